/*
 * Each test starts a fresh application and keeps the current document's page panel, its action
 * manager and its execution context id. Everything runs on the event thread through onEdt. Actions
 * are fired through run, which sends an ActionEvent whose command is the key. Results are checked
 * both in the engine through ApplWrapper and in the ProblemBreak components the page panel holds,
 * looked up by problem number starting at 1.
 */
package com.ti.et.phoenix.publisher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Problem breaks of a new document: rename, delete with undo and redo, show/hide; the page's top
 * margin.
 */
public class ProblemBreakTest {

    private DocController wnd;
    private PagePanel pagePanel;
    private NspireActionManager actions;
    private long ctx;

    @Before
    public void setUp() {
        Application app = Application.create(new String[] {"-nosplash"});
        wnd = app.getDocumentApp().focusManager().getCurrentDocController();
        pagePanel = wnd.getPublishViewPanel().getPagePanel();
        actions = (NspireActionManager) app.getDocumentApp().getActionManager();
        ctx = wnd.getExecContext().getId();
    }

    /**
     * An assertion failing inside r reaches the caller wrapped in an InvocationTargetException, so
     * the test still fails.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    void run(String key) {
        actions.getAction(key).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key));
    }

    /**
     * Calls every key listener directly with an Enter press instead of posting the event, so the
     * handling has finished before the next line runs.
     */
    private static void pressEnter(ProblemBreak.ProblemName field) {
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : field.getKeyListeners()) {
            l.keyPressed(enter);
        }
    }

    @Test
    public void enterNamesTheProblemInTheEngineAndAnEmptyNameGivesBackThePreviousOne() throws Exception {
        onEdt(() -> {
            ProblemBreak.ProblemName field = pagePanel.getProblem(1).getProblemName();
            // Before renaming, the engine query gives 0; after Enter it stores "Fractions" and
            // gives 1.
            assertEquals(0, ApplWrapper.IsUserGivenProblemName(ctx, 1));
            field.setText("Fractions");
            pressEnter(field);
            assertEquals("Fractions", ApplWrapper.GetProblemName(ctx, 1));
            assertEquals(1, ApplWrapper.IsUserGivenProblemName(ctx, 1));

            // Enter on empty text restores the previous name in the field, and the engine keeps
            // that name.
            field.setText("");
            pressEnter(field);
            assertEquals("Fractions", field.getText());
            assertEquals("Fractions", ApplWrapper.GetProblemName(ctx, 1));
        });
    }

    @Test
    public void theNameFieldHearsEachEventOnce() throws Exception {
        onEdt(() -> {
            ProblemBreak.ProblemName field = pagePanel.getProblem(1).getProblemName();
            // For each of the four listener kinds exactly one ProblemNameListener must be
            // registered; a second one would handle every event twice.
            for (EventListener[] listeners : new EventListener[][] {field.getKeyListeners(), field.getFocusListeners(),
                    field.getMouseListeners(), field.getMouseMotionListeners()}) {
                assertEquals(1, Arrays.stream(listeners).filter(l -> l instanceof ProblemBreak.ProblemName.ProblemNameListener).count());
            }
        });
    }

    @Test
    public void thePagesTopMarginHoldsItsTextPaneAndPassesTheSpaceBarOn() throws Exception {
        onEdt(() -> {
            // The report page's first component is taken as the top margin, and its text field
            // must sit directly inside it.
            DocumentData margin = (DocumentData) pagePanel.getReportPage().getComponent(0);
            assertSame(margin, margin.getTextField().getParent());
            // A press on it still reaches the space bar.
            pagePanel.startSpaceBar();
            margin.getTextField().dispatchEvent(new MouseEvent(margin.getTextField(), MouseEvent.MOUSE_PRESSED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
            assertTrue(pagePanel.isSpaceBarZombie());
        });
    }

    @Test
    public void deleteThroughTheEditMenuIsUndoneAndRedone() throws Exception {
        onEdt(() -> {
            // One graph card and two breaks give three problems, laid out as card, then break 2,
            // then break 3 from top to bottom.
            run("action.insertGrapher");
            run("action.publishView.problemBreak");
            run("action.publishView.problemBreak");
            ProblemBreak pb1 = pagePanel.getProblem(1);
            ProblemBreak pb2 = pagePanel.getProblem(2);
            ProblemBreak pb3 = pagePanel.getProblem(3);
            PublishViewComponent card = pagePanel.getPVComponentOfCard(1, 1);
            Point at2 = pb2.getLocation();
            Point at3 = pb3.getLocation();
            Point cardAt = card.getLocation();
            assertTrue(cardAt.y < at2.y && at2.y < at3.y);

            // Focusing the first break makes Delete act on it.
            Application.getINSTANCE().getDocumentApp().getFocusManager().setCurrentFocusedComponent(pb1);
            run("action.Delete");
            // After the delete, Delete is disabled and the engine query gives 2. Breaks 2 and 3
            // become problems 1 and 2, break 2 moves to y 0, and break 3 keeps its distance from
            // it. For example, with break 2 at 200 and break 3 at 350, break 3 goes to 150. The
            // card from the deleted problem is gone.
            assertFalse(actions.getAction("action.Delete").isEnabled());
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 0, 4));
            assertSame(pb2, pagePanel.getProblem(1));
            assertSame(pb3, pagePanel.getProblem(2));
            assertEquals(0, pb2.getY());
            assertEquals(at3.y - at2.y, pb3.getY());
            assertTrue(pagePanel.getPublishViewComponents().isEmpty());

            // Undo brings back three problems, the card and every original location, with a first
            // break again at y 0.
            run("action.Undo");
            assertEquals(3, ApplWrapper.GetIntegerProperty(ctx, 0, 4));
            assertEquals(1, ApplWrapper.GetIntegerProperty(ctx, 1, 5));
            assertEquals(0, pagePanel.getProblem(1).getY());
            assertSame(pb2, pagePanel.getProblem(2));
            assertEquals(at2, pb2.getLocation());
            assertEquals(at3, pb3.getLocation());
            PublishViewComponent back = pagePanel.getPVComponentOfCard(1, 1);
            assertEquals(cardAt, back.getLocation());

            // Redo repeats the delete with the same break objects: two breaks and no components.
            run("action.Redo");
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 0, 4));
            assertSame(pb2, pagePanel.getProblem(1));
            assertEquals(0, pb2.getY());
            assertEquals(2, pagePanel.getProblemBreaks().size());
            assertTrue(pagePanel.getPublishViewComponents().isEmpty());
        });
    }

    @Test
    public void clickingABreakMakesItsProblemCurrentAndUndoAndRedoMoveBackAndForth() throws Exception {
        onEdt(() -> {
            // After one break the engine query gives 2; a press on break 1 at (50, 5) makes it 1.
            // Undo and Redo then switch it between 2 and 1, so the change of current problem is an
            // undoable step.
            run("action.publishView.problemBreak");
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 0, 2));
            ProblemBreak pb1 = pagePanel.getProblem(1);
            pb1.dispatchEvent(new MouseEvent(pb1, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 50, 5, 1,
                    false, MouseEvent.BUTTON1));
            assertEquals(1, ApplWrapper.GetIntegerProperty(ctx, 0, 2));

            run("action.Undo");
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 0, 2));
            run("action.Redo");
            assertEquals(1, ApplWrapper.GetIntegerProperty(ctx, 0, 2));
        });
    }

    @Test
    public void theDialogShowsAndHidesBreaksAndBordersOfEveryPage() throws Exception {
        onEdt(() -> {
            run("action.publishView.problemBreak");
            // The dialog's boxes act as soon as they are clicked. Unticking problemBreaks hides
            // both breaks and marks the document dirty but leaves borders on, and ticking it again
            // shows them. A new dialog's borders box is unticked once borders are off.
            ShowHideDialog dialog = new ShowHideDialog();
            assertTrue(dialog.problemBreaks.isSelected());
            dialog.problemBreaks.doClick();
            assertFalse(pagePanel.isShowProblemBreaks());
            List<ProblemBreak> breaks = pagePanel.getProblemBreaks();
            assertFalse(breaks.get(0).isVisible() || breaks.get(1).isVisible());
            assertTrue(pagePanel.isShowBorders());
            assertTrue(wnd.getDocument().isDirty());
            dialog.borders.doClick();
            assertFalse(pagePanel.isShowBorders());
            dialog.problemBreaks.doClick();
            assertTrue(breaks.get(0).isVisible() && breaks.get(1).isVisible());
            assertFalse(new ShowHideDialog().borders.isSelected());
        });
    }
}
