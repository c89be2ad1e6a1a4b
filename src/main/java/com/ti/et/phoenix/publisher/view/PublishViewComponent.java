/*
 * Wraps one piece of sheet content (a card, image, video or text pane) in a light gray frame,
 * sizes the frame to the content's preferred size, places it at the given point and copies the
 * content's problem number. The frame passes mouse presses, releases, drags and moves to the page
 * panel, in sheet coordinates, but only while that panel's space bar is alive or zombie.
 * setProblemNumber pushes a new number down into the content so frame and content agree. Images
 * are also entered in the root panel's tracker when framed.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.publisher.model.NspireObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A component on a sheet: a card (NspireObject), an image, a video or a text, in a frame. It
 * belongs to a problem.
 */
public class PublishViewComponent extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Border thickness in pixels, counted once on each side when the frame is sized.
     */
    private static final int FRAME = 1;

    private final Component compToResize;
    private DrawPanel drawPanel;
    private int problemNumber;
    /**
     * Stays -1 until the page assigns the frame a place.
     */
    private int indexInPage = -1;
    private int savedZOrder;

    public PublishViewComponent(Component content, DrawPanel drawPanel, Point location) {
        super(new BorderLayout());
        this.compToResize = content;
        this.drawPanel = drawPanel;
        setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, FRAME));
        add(content, BorderLayout.CENTER);
        Dimension d = content.getPreferredSize();
        // The frame is the content plus the border on both sides, so content preferring 100x50
        // gives a 102x52 frame.
        setSize(d.width + 2 * FRAME, d.height + 2 * FRAME);
        setLocation(location);
        // Content of any other kind leaves the problem number at 0.
        if (content instanceof NspireObject) {
            problemNumber = ((NspireObject) content).getProblemNumber();
        } else if (content instanceof PublishViewImage) {
            problemNumber = ((PublishViewImage) content).getProblemNumber();
            // Only images are registered, keyed by hash code, so a second component with the same
            // hash code replaces the first entry.
            drawPanel.getRootComponent().getPublishViewTracker().put(content.hashCode(), content);
        } else if (content instanceof PublishViewVideo) {
            problemNumber = ((PublishViewVideo) content).getProblemNumber();
        } else if (content instanceof PublishViewTextPane) {
            problemNumber = ((PublishViewTextPane) content).getProblemNumber();
        }
        // One adapter serves both listener kinds, so clicks and motion reach the page panel by the
        // same path.
        MouseInputAdapter spaceBarForwarder = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                forward(e);
            }
        };
        addMouseListener(spaceBarForwarder);
        addMouseMotionListener(spaceBarForwarder);
    }

    /** While the space bar lives, the mouse over the component works it. */
    private void forward(MouseEvent e) {
        PagePanel pagePanel = drawPanel.getPublishViewPage().getmParent();
        if (pagePanel.isSpaceBarAlive() || pagePanel.isSpaceBarZombie()) {
            // The page panel gets the point as on the sheet: with the frame at (40,30) in the
            // sheet, a press at (5,5) in the frame becomes (45,35).
            Point p = SwingUtilities.convertPoint(this, e.getPoint(), drawPanel);
            pagePanel.processMouseInputEvent(p.x, p.y, drawPanel, e);
        }
    }

    /** The content: a card, an image, a video or a text. */
    public Component getCompToResize() {
        return compToResize;
    }

    public DrawPanel getDrawPanel() {
        return drawPanel;
    }

    public void setDrawPanel(DrawPanel drawPanel) {
        this.drawPanel = drawPanel;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
        // Content of another kind keeps no number of its own, so only the frame's field changes.
        if (compToResize instanceof NspireObject) {
            ((NspireObject) compToResize).setProblemNumber(problemNumber);
        } else if (compToResize instanceof PublishViewImage) {
            ((PublishViewImage) compToResize).setProblemNumber(problemNumber);
        } else if (compToResize instanceof PublishViewVideo) {
            ((PublishViewVideo) compToResize).setProblemNumber(problemNumber);
        } else if (compToResize instanceof PublishViewTextPane) {
            ((PublishViewTextPane) compToResize).setProblemNumber(problemNumber);
        }
    }

    /** The card number of a card, 0 for the other kinds. */
    public int getCardNumber() {
        return compToResize instanceof NspireObject ? ((NspireObject) compToResize).getCardNumber() : 0;
    }

    /** The viewer of a card, null for the other kinds. */
    public CardViewer getCardViewer() {
        return compToResize instanceof NspireObject ? ((NspireObject) compToResize).getCardViewer() : null;
    }

    public int getIndexInPage() {
        return indexInPage;
    }

    public void setIndexInPage(int indexInPage) {
        this.indexInPage = indexInPage;
    }

    public int getSavedZOrder() {
        return savedZOrder;
    }

    public void setSavedZOrder(int savedZOrder) {
        this.savedZOrder = savedZOrder;
    }
}
