package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.publisher.model.NspireObject;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The pages of a publish view, one under the other. Positions "real" are document-wide: the y of
 * a sheet plus the heights of the sheets above it. It also runs the space bar, which moves what is
 * below a point down or up.
 */
public class PagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Space between the pages. */
    private static final int PAGE_GAP = 10;

    /** Where a component of a sheet was and what it belonged to. */
    public static class ComponentHash {
        private Component component;
        private final int problemNumber;
        private final int problemId;
        private final int sheet;
        private final Point location;
        private final int cardNumber;
        private final int indexInPage;

        public ComponentHash(Component component, int problemNumber, int problemId, int sheet, Point location,
                int cardNumber, int indexInPage) {
            this.component = component;
            this.problemNumber = problemNumber;
            this.problemId = problemId;
            this.sheet = sheet;
            this.location = location;
            this.cardNumber = cardNumber;
            this.indexInPage = indexInPage;
        }

        public Component getComponent() {
            return component;
        }

        public int getProblemNumber() {
            return problemNumber;
        }

        public int getSheet() {
            return sheet;
        }

        public Point getLocation() {
            return location;
        }
    }

    private enum SpaceBar { DEAD, ALIVE, ZOMBIE }

    private final PublishViewPanel mParent;
    private final List<PublishViewPage> reportPages = new ArrayList<PublishViewPage>();
    private final Dimension sheetSize;
    private int currentReportPageIndex = 0;
    private boolean showProblemBreaks = true;
    private boolean showBorders = true;
    private DrawPanelPopupMenu drawPanelPopupMenu;

    private SpaceBar spaceBar = SpaceBar.DEAD;
    private DrawPanel spaceBarPanel;
    private int spaceBarY;
    private int spaceBarPressY;

    private PublishViewUtilities.UndoableNavigationAvailableTypes prevTypeForNavigation;
    private int prevParameter1;

    public PagePanel(PublishViewPanel parent) {
        this.mParent = parent;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.LIGHT_GRAY);
        sheetSize = ((ADocumentApplication) parent.getmWnd().getApplication()).getIntendedPageSize();
        addPage();
    }

    public PublishViewPanel getmParent() {
        return mParent;
    }

    private DocController getWnd() {
        return mParent.getmWnd();
    }

    private long getContext() {
        return getWnd().getExecContext().getId();
    }

    /** Adds a page at the end. */
    public PublishViewPage addPage() {
        PublishViewPage page = new PublishViewPage(this, reportPages.size() + 1, sheetSize);
        page.setAlignmentX(Component.CENTER_ALIGNMENT);
        page.getDrawPanel().showBorder(showBorders);
        reportPages.add(page);
        add(Box.createVerticalStrut(PAGE_GAP));
        add(page);
        revalidate();
        return page;
    }

    /** The page of that number (from 1), adding pages up to it. */
    public PublishViewPage getOrAddPage(int pageNumber) {
        while (reportPages.size() < pageNumber) {
            addPage();
        }
        return reportPages.get(pageNumber - 1);
    }

    public List<PublishViewPage> getReportPages() {
        return reportPages;
    }

    /** The current page. */
    public PublishViewPage getReportPage() {
        return reportPages.get(currentReportPageIndex);
    }

    public void setCurrentReportPageIndex(int index) {
        currentReportPageIndex = Math.max(0, Math.min(index, reportPages.size() - 1));
    }

    /** The break of the problem, null if there is none. */
    public ProblemBreak getProblem(int problemNumber) {
        for (ProblemBreak pb : getProblemBreaks()) {
            if (pb.getProblemNumber() == problemNumber) {
                return pb;
            }
        }
        return null;
    }

    public List<ProblemBreak> getProblemBreaks() {
        List<ProblemBreak> list = new ArrayList<ProblemBreak>();
        for (PublishViewPage page : reportPages) {
            for (Component c : page.getDrawPanel().getLayeredPane().getComponents()) {
                if (c instanceof ProblemBreak) {
                    list.add((ProblemBreak) c);
                }
            }
        }
        return list;
    }

    public List<PublishViewComponent> getPublishViewComponents() {
        List<PublishViewComponent> list = new ArrayList<PublishViewComponent>();
        for (PublishViewPage page : reportPages) {
            for (Component c : page.getDrawPanel().getLayeredPane().getComponents()) {
                if (c instanceof PublishViewComponent) {
                    list.add((PublishViewComponent) c);
                }
            }
        }
        return list;
    }

    private int sheetHeight() {
        return sheetSize.height;
    }

    /** The document-wide coordinates of a point of a page's sheet. */
    public Point getRealCoordinates(int pageNumber, int x, int y) {
        return new Point(x, (pageNumber - 1) * sheetHeight() + y);
    }

    private PublishViewPage pageOf(Component c) {
        return (PublishViewPage) SwingUtilities.getAncestorOfClass(PublishViewPage.class, c);
    }

    /** Moves the sheet's component to the document-wide y, onto another page if need be. */
    private void moveToReal(Component c, int x, int realY) {
        realY = Math.max(0, realY);
        PublishViewPage to = getOrAddPage(realY / sheetHeight() + 1);
        moveToPage(c, to);
        c.setLocation(x, realY % sheetHeight());
    }

    private void moveToPage(Component c, PublishViewPage to) {
        PublishViewPage from = pageOf(c);
        if (from != to) {
            if (from != null) {
                from.getDrawPanel().remove(c);
            }
            to.getDrawPanel().add(c);
        }
    }

    /** The document-wide y below everything on the sheets. */
    private int contentBottom() {
        int bottom = 0;
        for (PublishViewPage page : reportPages) {
            for (Component c : page.getDrawPanel().getLayeredPane().getComponents()) {
                bottom = Math.max(bottom, getRealCoordinates(page.getPageNumber(), 0, c.getY() + c.getHeight()).y);
            }
        }
        return bottom;
    }

    /**
     * Moves everything whose top is at or below the document-wide y by dy (up when negative).
     * Problem 1's break is not moved down from the top.
     */
    public void moveUpWithRelativePosition(int y, int dy) {
        List<Component> toMove = new ArrayList<Component>();
        for (PublishViewPage page : reportPages) {
            for (Component c : page.getDrawPanel().getLayeredPane().getComponents()) {
                if (dy > 0 && c instanceof ProblemBreak && ((ProblemBreak) c).getProblemNumber() == 1) {
                    continue;
                }
                if (getRealCoordinates(page.getPageNumber(), 0, c.getY()).y >= y) {
                    toMove.add(c);
                }
            }
        }
        for (Component c : toMove) {
            PublishViewPage page = pageOf(c);
            moveToReal(c, c.getX(), getRealCoordinates(page.getPageNumber(), 0, c.getY()).y + dy);
        }
        repaint();
    }

    /** After problem n was deleted, the later problems take one number less. */
    public void reindexProblemsAfterDelete(int problemNumber) {
        for (ProblemBreak pb : getProblemBreaks()) {
            if (pb.getProblemNumber() > problemNumber) {
                pb.setProblemNumber(pb.getProblemNumber() - 1);
            }
        }
        for (PublishViewComponent pvc : getPublishViewComponents()) {
            if (pvc.getProblemNumber() > problemNumber) {
                pvc.setProblemNumber(pvc.getProblemNumber() - 1);
            }
        }
    }

    private void reindexProblemsAfterInsert(int problemNumber) {
        for (ProblemBreak pb : getProblemBreaks()) {
            if (pb.getProblemNumber() >= problemNumber) {
                pb.setProblemNumber(pb.getProblemNumber() + 1);
            }
        }
        for (PublishViewComponent pvc : getPublishViewComponents()) {
            if (pvc.getProblemNumber() >= problemNumber) {
                pvc.setProblemNumber(pvc.getProblemNumber() + 1);
            }
        }
    }

    /** Where the page's context menu was opened, while an action of it runs; else null. */
    public Point getContextPoint() {
        if (drawPanelPopupMenu != null && drawPanelPopupMenu.isInsertOriginator()) {
            return new Point(ProblemBreak.getLastX(), ProblemBreak.getLastY());
        }
        return null;
    }

    public DrawPanelPopupMenu getDrawPanelPopupMenu() {
        if (drawPanelPopupMenu == null) {
            drawPanelPopupMenu = new DrawPanelPopupMenu();
        }
        return drawPanelPopupMenu;
    }

    /**
     * Adds a problem after the current one in the engine and its break: at the context menu's
     * point, else at the next problem's break or below everything.
     */
    public ProblemBreak insertProblem() {
        boolean context = getContextPoint() != null;
        ProblemBreak.setContextInsertion(context);
        if (context) {
            // The new problem follows the problem whose area holds the point.
            getWnd().getDocument().noVisibleGoToPVCard(PublishViewUtilities.getFirstCardOfProblem(problemAt(ProblemBreak.getLastY())));
        }
        int number = ApplWrapper.DoCommand(getContext(), 2021, 0);
        reindexProblemsAfterInsert(number);
        ProblemBreak pb = addProblemBreak(number);
        ProblemBreak.setContextInsertion(false);
        getWnd().getDocument().setDirty(true);
        return pb;
    }

    /** The problem whose area holds the y of the current sheet: the last that starts above it. */
    public int problemAt(int y) {
        int realY = getRealCoordinates(getReportPage().getPageNumber(), 0, y).y;
        int above = 1;
        for (ProblemBreak pb : getProblemBreaks()) {
            if (getRealCoordinates(pb.getParentPage().getPageNumber(), 0, pb.getY()).y <= realY) {
                above = Math.max(above, pb.getProblemNumber());
            }
        }
        return above;
    }

    /** Shows the engine's document: each problem's break with its cards below it. */
    public void buildFromEngine() {
        long ctx = getContext();
        for (int n = 1, count = ApplWrapper.GetIntegerProperty(ctx, 0, 4); n <= count; n++) {
            ProblemBreak pb = addProblemBreak(n);
            if (ApplWrapper.IsUserGivenProblemName(ctx, n) != 0) {
                pb.setProblemName(ApplWrapper.GetProblemName(ctx, n));
            }
            for (int card = 1, cards = ApplWrapper.GetIntegerProperty(ctx, n, 5); card <= cards; card++) {
                int realY = contentBottom() + ProblemBreak.BOTTOM_BORDER_HEIGHT;
                new NspireObject(n, card, getWnd()).addToSheet(new Point(ProblemBreak.PROBLEM_NAME_AREA_INDENT,
                        realY % sheetHeight()), getOrAddPage(realY / sheetHeight() + 1).getDrawPanel());
            }
        }
    }

    /** Puts the break of the problem where ProblemBreak.initProblemBreak or the problems say. */
    private ProblemBreak addProblemBreak(int problemNumber) {
        int realY;
        if (ProblemBreak.isContextInsertion()) {
            realY = getRealCoordinates(getReportPage().getPageNumber(), 0, ProblemBreak.getLastY()).y;
        } else if (getProblem(problemNumber + 1) != null) {
            ProblemBreak next = getProblem(problemNumber + 1);
            realY = getRealCoordinates(next.getParentPage().getPageNumber(), 0, next.getY()).y;
        } else {
            realY = contentBottom() + ProblemBreak.BOTTOM_BORDER_HEIGHT;
        }
        if (PublishViewUtilities.isMakeSpaceBeforeAddingProblem()) {
            moveUpWithRelativePosition(realY, ProblemBreak.PROBLEMBREAK_DEFAULT_HEIGHT + ProblemBreak.BOTTOM_BORDER_HEIGHT);
        }
        PublishViewPage page = getOrAddPage(realY / sheetHeight() + 1);
        ProblemBreak pb = new ProblemBreak(page, problemNumber);
        pb.addAt(realY % sheetHeight());
        pb.setVisible(showProblemBreaks);
        ProblemBreak.setLastX(pb.getX());
        ProblemBreak.setLastY(pb.getY());
        return pb;
    }

    /**
     * Puts an image, video or text on the current sheet: at the point, of the problem whose area
     * holds it, else below everything, of the current problem.
     */
    public PublishViewComponent insertMultimedia(JComponent content, Point where) {
        int problem = where != null ? problemAt(where.y) : ApplWrapper.GetIntegerProperty(getContext(), 0, 2);
        PublishViewPage page = getReportPage();
        if (where == null) {
            int realY = contentBottom() + ProblemBreak.BOTTOM_BORDER_HEIGHT;
            page = getOrAddPage(realY / sheetHeight() + 1);
            where = new Point(ProblemBreak.PROBLEM_NAME_AREA_INDENT, realY % sheetHeight());
        }
        PublishViewComponent pvc = new PublishViewComponent(content, page.getDrawPanel(), where);
        pvc.setProblemNumber(problem);
        page.getDrawPanel().add(pvc);
        getWnd().getDocument().setDirty(true);
        return pvc;
    }

    /** Removes the current card of the engine and its view; later cards take one number less. */
    public void deleteCurrentCard() {
        long ctx = getContext();
        int problem = ApplWrapper.GetIntegerProperty(ctx, 0, 2);
        int slot = ApplWrapper.GetIntegerProperty(ctx, 0, 3);
        int card = slot - PublishViewUtilities.getFirstCardOfProblem(problem) + 1;
        if (ApplWrapper.DoCommand(ctx, 2024, 0) == 0) {
            return;
        }
        PublishViewComponent pvc = getPVComponentOfCard(problem, card);
        if (pvc != null) {
            pvc.getCardViewer().getMediator().removeColleague(pvc.getCardViewer());
            pvc.getDrawPanel().remove(pvc);
        }
        for (PublishViewComponent c : getPublishViewComponents()) {
            if (c.getCompToResize() instanceof NspireObject && c.getProblemNumber() == problem && c.getCardNumber() > card) {
                ((NspireObject) c.getCompToResize()).setCardNumber(c.getCardNumber() - 1);
            }
        }
        getWnd().getDocument().setDirty(true);
    }

    /** The state of every break and component, to put back or to compare with later. */
    public ArrayList<ComponentHash> createInitialStateListOfComponents() {
        ArrayList<ComponentHash> list = new ArrayList<ComponentHash>();
        long ctx = getContext();
        for (PublishViewPage page : reportPages) {
            for (Component c : page.getDrawPanel().getLayeredPane().getComponents()) {
                if (c instanceof ProblemBreak) {
                    int n = ((ProblemBreak) c).getProblemNumber();
                    list.add(new ComponentHash(c, n, ApplWrapper.GetIntegerProperty(ctx, n, 6), page.getPageNumber(),
                            c.getLocation(), 0, -1));
                } else if (c instanceof PublishViewComponent) {
                    PublishViewComponent pvc = (PublishViewComponent) c;
                    list.add(new ComponentHash(c, pvc.getProblemNumber(), 0, page.getPageNumber(), c.getLocation(),
                            pvc.getCardNumber(), pvc.getIndexInPage()));
                }
            }
        }
        return list;
    }

    /** Brings the view in line with the engine: the breaks of problems it no longer has go. */
    public void updateFinalStateOfComponents(ArrayList<ComponentHash> list) {
        long ctx = getContext();
        Set<Integer> ids = new HashSet<Integer>();
        for (int n = 1, count = ApplWrapper.GetIntegerProperty(ctx, 0, 4); n <= count; n++) {
            ids.add(ApplWrapper.GetIntegerProperty(ctx, n, 6));
        }
        for (ComponentHash h : list) {
            if (h.component instanceof ProblemBreak && !ids.contains(h.problemId) && h.component.getParent() != null) {
                ((ProblemBreak) h.component).removeProblem();
            }
        }
        getWnd().getDocument().setDirty(true);
        revalidate();
        repaint();
    }

    /**
     * Before problem n comes back: the list's components that were made anew since it was taken
     * are looked up among those now on the sheets (where the later problems have one number less).
     */
    public void searchComponentsBasedOnFinalState(ArrayList<ComponentHash> list, int problemNumber) {
        for (ComponentHash h : list) {
            if (h.component.getParent() != null || h.problemNumber == problemNumber) {
                continue;
            }
            int now = h.problemNumber > problemNumber ? h.problemNumber - 1 : h.problemNumber;
            Component found = null;
            if (h.component instanceof ProblemBreak) {
                found = getProblem(now);
            } else if (((PublishViewComponent) h.component).getCompToResize() instanceof NspireObject) {
                found = getPVComponentOfCard(now, h.cardNumber);
            } else {
                for (PublishViewComponent pvc : getPublishViewComponents()) {
                    if (!(pvc.getCompToResize() instanceof NspireObject) && pvc.getProblemNumber() == now
                            && pvc.getIndexInPage() == h.indexInPage) {
                        found = pvc;
                    }
                }
            }
            if (found != null) {
                h.component = found;
            }
        }
    }

    /**
     * Puts the breaks and components of the list back at their places and numbers; a break no
     * longer on a sheet is made anew. Components no longer on a sheet are left to the caller.
     */
    public void recreateComponentsWithInitialState(ArrayList<ComponentHash> list) {
        long ctx = getContext();
        for (ComponentHash h : list) {
            PublishViewPage page = getOrAddPage(h.sheet);
            if (h.component.getParent() != null) {
                moveToPage(h.component, page);
                h.component.setLocation(h.location);
                if (h.component instanceof ProblemBreak) {
                    ((ProblemBreak) h.component).setProblemNumber(h.problemNumber);
                } else {
                    ((PublishViewComponent) h.component).setProblemNumber(h.problemNumber);
                }
            } else if (h.component instanceof ProblemBreak) {
                ProblemBreak pb = new ProblemBreak(page, h.problemNumber);
                if (ApplWrapper.IsUserGivenProblemName(ctx, h.problemNumber) != 0) {
                    pb.setProblemName(ApplWrapper.GetProblemName(ctx, h.problemNumber));
                }
                pb.addAt(h.location.y);
                pb.setVisible(showProblemBreaks);
                h.component = pb;
            }
        }
        revalidate();
        repaint();
    }

    public void setOriginalZOrderForAllItems() {
        for (PublishViewPage page : reportPages) {
            page.getDrawPanel().applySavedZOrder();
        }
    }

    /** The engine draws every card itself, so no viewer is made current for the next card. */
    public void setCurrentCardViewer(CardViewer cardViewer) {
    }

    public PublishViewComponent getPVComponentOfCard(int problemNumber, int cardNumber) {
        for (PublishViewComponent pvc : getPublishViewComponents()) {
            if (pvc.getCompToResize() instanceof NspireObject && pvc.getProblemNumber() == problemNumber
                    && pvc.getCardNumber() == cardNumber) {
                return pvc;
            }
        }
        return null;
    }

    /** The image, video or text of the sheet (from 1) with that index in its page. */
    public PublishViewComponent getPVComponentOfMM(int sheet, int indexInPage) {
        if (sheet < 1 || sheet > reportPages.size()) {
            return null;
        }
        for (Component c : reportPages.get(sheet - 1).getDrawPanel().getLayeredPane().getComponents()) {
            if (c instanceof PublishViewComponent && !(((PublishViewComponent) c).getCompToResize() instanceof NspireObject)
                    && ((PublishViewComponent) c).getIndexInPage() == indexInPage) {
                return (PublishViewComponent) c;
            }
        }
        return null;
    }

    /** The focused item is the focus manager's (IFocusManager); the page keeps no copy. */
    public void updateItemFocused(Component c) {
    }

    public boolean isShowProblemBreaks() {
        return showProblemBreaks;
    }

    public boolean isShowBorders() {
        return showBorders;
    }

    /** Shows or hides the problem breaks of every page. */
    public void showHideProblemBreak(boolean show) {
        showProblemBreaks = show;
        for (ProblemBreak pb : getProblemBreaks()) {
            pb.setVisible(show);
        }
        repaint();
    }

    /** Shows or hides the borders of every page's sheet. */
    public void showHideBorders(boolean show) {
        showBorders = show;
        for (PublishViewPage page : reportPages) {
            page.getDrawPanel().showBorder(show);
        }
    }

    // ---- Navigation recorded for undo

    public PublishViewUtilities.UndoableNavigationAvailableTypes getPrevTypeForNavigation() {
        return prevTypeForNavigation;
    }

    public void setPrevTypeForNavigation(PublishViewUtilities.UndoableNavigationAvailableTypes type) {
        prevTypeForNavigation = type;
    }

    public int getPrevParameter1() {
        return prevParameter1;
    }

    public void setPrevParameter1(int parameter1) {
        prevParameter1 = parameter1;
    }

    /** Whether the problem navigated to last is still there (or nothing was navigated to yet). */
    public boolean prevNavCompIsPresent() {
        return prevTypeForNavigation != PublishViewUtilities.UndoableNavigationAvailableTypes.PROBLEM_BREAK
                || getProblem(prevParameter1) != null;
    }

    // ---- The space bar

    /** Starts the space bar: it follows the mouse over the sheets until a press and release. */
    public void startSpaceBar() {
        killSpaceBar();
        spaceBar = SpaceBar.ALIVE;
    }

    public boolean isSpaceBarAlive() {
        return spaceBar == SpaceBar.ALIVE;
    }

    /** After the press, until the release. */
    public boolean isSpaceBarZombie() {
        return spaceBar == SpaceBar.ZOMBIE;
    }

    public void killSpaceBar() {
        spaceBar = SpaceBar.DEAD;
        if (spaceBarPanel != null) {
            spaceBarPanel.repaint();
        }
        spaceBarPanel = null;
    }

    DrawPanel getSpaceBarPanel() {
        return spaceBarPanel;
    }

    int getSpaceBarY() {
        return spaceBarY;
    }

    /**
     * A mouse event for the space bar at (x, y) of the source (a sheet, or a component of a
     * page). A press fixes the point; the release moves what is below it by the drag.
     */
    public void processMouseInputEvent(int x, int y, Component source, MouseEvent e) {
        PublishViewPage page = source instanceof DrawPanel ? ((DrawPanel) source).getPublishViewPage() : pageOf(source);
        if (page == null) {
            return;
        }
        DrawPanel dp = page.getDrawPanel();
        Point p = source == dp ? new Point(x, y) : SwingUtilities.convertPoint(source, x, y, dp);
        int realY = getRealCoordinates(page.getPageNumber(), 0, p.y).y;
        DrawPanel old = spaceBarPanel;
        spaceBarPanel = dp;
        spaceBarY = p.y;
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                if (spaceBar == SpaceBar.ALIVE) {
                    spaceBarPressY = realY;
                    spaceBar = SpaceBar.ZOMBIE;
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (spaceBar == SpaceBar.ZOMBIE) {
                    int dy = realY - spaceBarPressY;
                    killSpaceBar();
                    if (dy != 0) {
                        moveUpWithRelativePosition(spaceBarPressY, dy);
                        getWnd().getDocument().setDirty(true);
                    }
                }
                break;
            default:
                break;
        }
        if (old != null && old != spaceBarPanel) {
            old.repaint();
        }
        if (spaceBarPanel != null) {
            spaceBarPanel.repaint();
        }
    }
}
