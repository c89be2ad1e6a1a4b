package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.utils.GuiUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * A text on a sheet. Type 1 is a text box the user writes in; a text box whose document is marked
 * as a hyperlink shows its address as a link and opens it when clicked.
 */
public class PublishViewTextPane extends JTextPane {

    private static final long serialVersionUID = 1L;

    public static final int TEXT_BOX = 1;

    /** The document property that marks a hyperlink: it goes with the document, so also through undo. */
    private static final String HYPERLINK = "publishView.hyperlink";

    private final int type;
    private int problemNumber;

    public PublishViewTextPane(String text, int type, PublisherViewDirHandler dirHandler) {
        this.type = type;
        if (text != null) {
            setText(text);
        }
        if (type == TEXT_BOX) {
            setPreferredSize(new Dimension(240, 60));
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isHyperlink()) {
                    GuiUtils.launchDefaultBrowserOrTell(getText());
                }
            }
        });
    }

    /** A text box that is a hyperlink to the address. */
    public static PublishViewTextPane createHyperlink(String address, PublisherViewDirHandler dirHandler) {
        PublishViewTextPane pane = new PublishViewTextPane(address, TEXT_BOX, dirHandler);
        pane.getStyledDocument().putProperty(HYPERLINK, Boolean.TRUE);
        pane.setStyledDocument(pane.getStyledDocument());
        return pane;
    }

    public boolean isHyperlink() {
        return getDocument().getProperty(HYPERLINK) != null;
    }

    /** A hyperlink's document makes the pane show it as a link that is not edited. */
    @Override
    public void setStyledDocument(StyledDocument doc) {
        super.setStyledDocument(doc);
        if (isHyperlink()) {
            setEditable(false);
            setForeground(Color.BLUE);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public int getType() {
        return type;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
    }
}
