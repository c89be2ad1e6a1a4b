package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A page of the publish view: a top margin (DocumentData) and the sheet (DrawPanel).
 */
public class PublishViewPage extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Refreshes the page's components, e.g. when the focus leaves them. */
    public class PublishViewPageListener {
        /**
         * @param revalidate lay the sheet out again
         * @param updateActions make the Edit actions follow the focus
         */
        public void updateComponents(boolean revalidate, boolean updateActions) {
            if (revalidate) {
                drawPanel.getLayeredPane().revalidate();
            }
            drawPanel.repaint();
            if (updateActions) {
                PublishViewUtilities.publishViewFocusChanged();
            }
        }
    }

    private final PagePanel mParent;
    private final int pageNumber;
    private final DrawPanel drawPanel;
    private final PublishViewPageListener publishViewPageListener = new PublishViewPageListener();

    public PublishViewPage(PagePanel parent, int pageNumber, Dimension sheetSize) {
        super(new BorderLayout());
        this.mParent = parent;
        this.pageNumber = pageNumber;
        setBackground(Color.WHITE);
        DocumentData documentData = new DocumentData(sheetSize.width, 0, parent.getmParent().getPublisherViewTempDir());
        drawPanel = new DrawPanel(this, sheetSize);
        add(documentData, BorderLayout.NORTH);
        add(drawPanel, BorderLayout.CENTER);
        Dimension size = new Dimension(sheetSize.width, sheetSize.height + DocumentData.TEXTFIELD_HEIGHT);
        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);
    }

    public DrawPanel getDrawPanel() {
        return drawPanel;
    }

    /** The page's number, from 1. */
    public int getPageNumber() {
        return pageNumber;
    }

    public PagePanel getmParent() {
        return mParent;
    }

    public PublishViewPageListener getPublishViewPageListener() {
        return publishViewPageListener;
    }
}
