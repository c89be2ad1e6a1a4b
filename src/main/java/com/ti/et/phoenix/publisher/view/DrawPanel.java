/*
 * Represents one page's sheet as a fixed-size panel without a layout manager, whose only direct
 * child is a layered pane. Problem breaks go in the palette layer, drawn over the components in
 * the default layer. The mouse listener hands every event to the page panel while its space bar is
 * alive or pressed. Otherwise it focuses the sheet, makes this page current and opens the context
 * menu on a popup trigger. Each added component's z-order position is recorded so applySavedZOrder
 * can restore it, and paint draws the space bar's dashed line on the sheet that holds it.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * The sheet of a page. Its layered pane holds the page's problem breaks (above) and components.
 * A right click opens the page's context menu at that point.
 */
public class DrawPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final PublishViewPage publishViewPage;
    private final JLayeredPane layeredPane = new JLayeredPane();
    /**
     * Given to a component that arrives with a negative index, then kept one above the highest
     * index seen; components with indices 0 and 4 leave it at 5.
     */
    private int nextIndexInPage = 0;

    public DrawPanel(PublishViewPage publishViewPage, Dimension size) {
        // Null layout: the layered pane and its children are placed only by their own bounds.
        super(null);
        this.publishViewPage = publishViewPage;
        setBackground(Color.WHITE);
        // Setting all four sizes keeps a parent's layout from stretching or shrinking the sheet.
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        layeredPane.setBounds(0, 0, size.width, size.height);
        // Uses super.add because this class's add is overridden to put things into the layered
        // pane.
        super.add(layeredPane);
        setFocusable(true);
        showBorder(true);

        MouseInputAdapter listener = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // While the space bar runs, the event is its alone and the sheet does nothing
                // else.
                if (!processSpaceBar(e)) {
                    requestFocusInWindow();
                    // Nothing on the sheet itself is for the Edit menu.
                    Application.getINSTANCE().getDocumentApp().getFocusManager().setCurrentFocusedComponent(null);
                    // Page numbers start at 1, the page index at 0.
                    getPagePanel().setCurrentReportPageIndex(DrawPanel.this.publishViewPage.getPageNumber() - 1);
                    showPopup(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!processSpaceBar(e)) {
                    // The popup is checked on both press and release because platforms differ in
                    // which one is the popup trigger.
                    showPopup(e);
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                processSpaceBar(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                processSpaceBar(e);
            }
        };
        addMouseListener(listener);
        addMouseMotionListener(listener);
        PublishViewGalleryDnD.getInstance().registerDropTarget(this);
    }

    private PagePanel getPagePanel() {
        return publishViewPage.getmParent();
    }

    private boolean processSpaceBar(MouseEvent e) {
        PagePanel pagePanel = getPagePanel();
        // Alive means following the mouse; zombie means between press and release.
        if (pagePanel.isSpaceBarAlive() || pagePanel.isSpaceBarZombie()) {
            pagePanel.processMouseInputEvent(e.getX(), e.getY(), this, e);
            return true;
        }
        return false;
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopupMenu(e.getPoint());
        }
    }

    /** Opens the page's context menu at the point; an insert from it goes there. */
    public DrawPanelPopupMenu showPopupMenu(Point p) {
        PagePanel pagePanel = getPagePanel();
        // Opening the menu ends any running space bar.
        pagePanel.killSpaceBar();
        pagePanel.setCurrentReportPageIndex(publishViewPage.getPageNumber() - 1);
        // Records the point that getContextPoint later returns, so an insert from the menu lands
        // here.
        ProblemBreak.initProblemBreak(p.x, p.y, true);
        DrawPanelPopupMenu menu = pagePanel.getDrawPanelPopupMenu();
        Application.getINSTANCE().getDocumentApp().getActionManager().updateEditableActions();
        menu.setLastLocation(p);
        menu.show(this, p.x, p.y);
        return menu;
    }

    /** Shows or hides the sheet's border. */
    public void showBorder(boolean show) {
        setBorder(show ? BorderFactory.createLineBorder(Color.GRAY) : BorderFactory.createEmptyBorder());
        repaint();
    }

    /** Puts a problem break or a component on the sheet; a new component goes on top. */
    @Override
    public Component add(Component comp) {
        if (comp instanceof ProblemBreak) {
            // The palette layer lies above the default layer, so breaks are drawn over components.
            layeredPane.add(comp, JLayeredPane.PALETTE_LAYER);
            ((ProblemBreak) comp).setParentPage(publishViewPage);
        } else {
            // Position 0 is the top of a layer.
            layeredPane.add(comp, JLayeredPane.DEFAULT_LAYER, 0);
            if (comp instanceof PublishViewComponent) {
                PublishViewComponent pvc = (PublishViewComponent) comp;
                pvc.setDrawPanel(this);
                // A negative index means none yet; a component that brings its own index keeps it.
                if (pvc.getIndexInPage() < 0) {
                    pvc.setIndexInPage(nextIndexInPage);
                }
                nextIndexInPage = Math.max(nextIndexInPage, pvc.getIndexInPage() + 1);
                // Inserting at 0 shifts every other position by one, so all saved z-orders are
                // re-recorded: the new component gets 0 and the former top gets 1.
                for (Component c : layeredPane.getComponentsInLayer(JLayeredPane.DEFAULT_LAYER)) {
                    if (c instanceof PublishViewComponent) {
                        ((PublishViewComponent) c).setSavedZOrder(layeredPane.getPosition(c));
                    }
                }
            }
        }
        layeredPane.revalidate();
        layeredPane.repaint();
        return comp;
    }

    @Override
    public void remove(Component comp) {
        // Works on the layered pane. nextIndexInPage is not lowered, so indices are not reused.
        layeredPane.remove(comp);
        layeredPane.repaint();
    }

    /** Puts the components in the order of their saved z-order, 0 on top. */
    void applySavedZOrder() {
        List<PublishViewComponent> list = new ArrayList<PublishViewComponent>();
        for (Component c : layeredPane.getComponentsInLayer(JLayeredPane.DEFAULT_LAYER)) {
            if (c instanceof PublishViewComponent) {
                list.add((PublishViewComponent) c);
            }
        }
        // Ascending order placed at positions 0, 1, … makes the smallest saved z-order topmost.
        list.sort((a, b) -> Integer.compare(a.getSavedZOrder(), b.getSavedZOrder()));
        for (int i = 0; i < list.size(); i++) {
            layeredPane.setPosition(list.get(i), i);
        }
        layeredPane.repaint();
    }

    /** Pastes the clipboard's text as a text box. */
    public void doPaste() {
        try {
            // getData throws when the clipboard holds no string, which lands in the catch.
            String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            PublishViewTextPane pane = new PublishViewTextPane(text, PublishViewTextPane.TEXT_BOX,
                    getRootComponent().getPublisherViewTempDir());
            // The context point is null unless the menu started this, and insertMultimedia then
            // places the text below everything.
            getPagePanel().insertMultimedia(pane, getPagePanel().getContextPoint());
        } catch (Exception ex) {
            // No text on the clipboard: nothing to paste.
        }
    }

    @Override
    public void paint(Graphics g) {
        // Painting children and border first lets the line lie over them.
        super.paint(g);
        PagePanel pagePanel = getPagePanel();
        if (pagePanel.getSpaceBarPanel() == this) {
            // A copy, so the colour and stroke don't carry over to later painting; disposed after.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(new Color(57, 151, 189));
            // Two pixels wide, dashes of 6 on and 4 off.
            g2.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {6, 4}, 0));
            // spaceBarY is already in this sheet's coordinates, converted by the page panel.
            g2.drawLine(0, pagePanel.getSpaceBarY(), getWidth(), pagePanel.getSpaceBarY());
            g2.dispose();
        }
    }

    public JLayeredPane getLayeredPane() {
        return layeredPane;
    }

    public PublishViewPage getPublishViewPage() {
        return publishViewPage;
    }

    /** The publish view the sheet is in. */
    public PublishViewPanel getRootComponent() {
        return getPagePanel().getmParent();
    }
}
