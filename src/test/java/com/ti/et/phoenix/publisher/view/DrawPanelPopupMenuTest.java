/*
 * Each test creates an application, takes its current document window, page panel and execution
 * context id, and fetches the sheet's popup menu on the event thread. Menu items are found by the
 * action they carry, looked up by key in the document action manager, not by their text. Tests
 * click items on the event thread and then check both the engine, through ApplWrapper, and the
 * components the page panel holds.
 */
package com.ti.et.phoenix.publisher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.document.actions.controller.insert.InsertImageAction;
import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.publisher.model.NspireObject;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The sheet's context menu: every item and what it does to the engine and the sheet.
 */
public class DrawPanelPopupMenuTest {

    private DocController wnd;
    private PagePanel pagePanel;
    private DrawPanelPopupMenu menu;
    /**
     * The execution context id that every ApplWrapper query here is given.
     */
    private long ctx;

    @Before
    public void setUp() throws Exception {
        Application app = Application.create(new String[] {"-nosplash"});
        wnd = app.getDocumentApp().focusManager().getCurrentDocController();
        pagePanel = wnd.getPublishViewPanel().getPagePanel();
        ctx = wnd.getExecContext().getId();
        SwingUtilities.invokeAndWait(() -> menu = pagePanel.getDrawPanelPopupMenu());
    }

    /**
     * Flattens the menu one level: each submenu is replaced by the items inside it, and the other
     * top-level components are taken as items.
     */
    private List<JMenuItem> items() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenu) {
                for (Component i : ((JMenu) c).getMenuComponents()) {
                    if (i instanceof JMenuItem) {
                        items.add((JMenuItem) i);
                    }
                }
            } else {
                items.add((JMenuItem) c);
            }
        }
        return items;
    }

    /**
     * Compares by identity with the action registered under the key; throws an AssertionError
     * carrying the key when no item has it.
     */
    private JMenuItem item(String key) {
        Object action = Application.getINSTANCE().getDocumentApp().getActionManager().getAction(key);
        for (JMenuItem i : items()) {
            if (i.getAction() == action) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * Sends a left-button mouse event at x 30 and the given y straight to the draw panel; the id
     * picks moved, pressed, dragged or released.
     */
    private static void mouse(DrawPanel dp, int id, int y) {
        dp.dispatchEvent(new MouseEvent(dp, id, 0, InputEvent.BUTTON1_DOWN_MASK, 30, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void everyItemHasANamedAction() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JMenuItem> items = items();
            // 2 + 9 applications (with the classroom edition's question picker) + 3; 3 edit items; show/hide
            assertEquals(18, items.size());
            for (JMenuItem i : items) {
                assertNotNull(i.getAction());
                // A text starting with "action." would be the raw key form, not a shown label.
                assertFalse(i.getText(), i.getText().startsWith("action."));
            }
        });
    }

    @Test
    public void theInsertItemsAddCardsToTheCurrentProblemAndDeleteCardRemovesOne() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            item("action.insertGrapher").doClick();
            item("action.insertNotepad").doClick();
            item("action.insertCard").doClick();
            // After the grapher, notepad and card inserts, the engine query gives 3, and the card
            // at 1, 3 runs "notes", as does its component on the sheet.
            assertEquals(3, ApplWrapper.GetIntegerProperty(ctx, 1, 5));
            assertEquals("notes", ApplWrapper.GetCardApplication(ctx, 1, 3));
            NspireObject third = (NspireObject) pagePanel.getPVComponentOfCard(1, 3).getCompToResize();
            assertEquals("notes", third.getApplication());

            // Deleting brings the same engine value to 2, leaves two components on the sheet and
            // marks the document dirty.
            item("action.deleteCard").doClick();
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 1, 5));
            assertEquals(2, pagePanel.getPublishViewComponents().size());
            assertTrue(wnd.getDocument().isDirty());
        });
    }

    @Test
    public void textPasteImageAndVideoGoBelowTheSheetsContent() throws Exception {
        // One 20×10 PNG serves as both the image and the video file; Paste takes the clipboard
        // text "pasted".
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("pasted"), null);
        SwingUtilities.invokeAndWait(() -> {
            item("action.publishView.insertText").doClick();
            item("action.Paste").doClick();
            try {
                ((InsertImageAction) item("action.insertImage").getAction()).insertImage(png, null);
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
            NspireActionManager actions = (NspireActionManager) Application.getINSTANCE().getDocumentApp().getActionManager();
            actions.insertVideo(png, null);
            List<PublishViewComponent> comps = pagePanel.getPublishViewComponents();
            assertEquals(4, comps.size());
            // Walking from the last component to the first, each must lie strictly lower than the
            // one before it, starting below problem 1's break. Each insert therefore lands below
            // the previous one, and the list holds them newest first: index 3 is the text box, 0
            // the video.
            int y = pagePanel.getProblem(1).getY();
            for (int i = comps.size() - 1; i >= 0; i--) {
                assertTrue(comps.get(i).getY() > y);
                y = comps.get(i).getY();
            }
            assertEquals(PublishViewTextPane.TEXT_BOX, ((PublishViewTextPane) comps.get(3).getCompToResize()).getType());
            assertEquals("pasted", ((PublishViewTextPane) comps.get(2).getCompToResize()).getText());
            assertEquals(png.getAbsolutePath(), ((PublishViewImage) comps.get(1).getCompToResize()).getImageUndoPath());
            assertTrue(comps.get(0).getCompToResize() instanceof PublishViewVideo);
        });
    }

    @Test
    public void aBreakGoesToTheRightClickedPointAndTheSpaceBarMovesWhatIsBelowIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The frame is sized and shown because Swing shows a popup only over a component that
            // is on screen.
            Application.getINSTANCE().getMainFrame().setSize(1000, 800);
            Application.getINSTANCE().getMainFrame().setVisible(true);
            DrawPanel dp = pagePanel.getReportPage().getDrawPanel();
            // A right-button press at y 300 marked as the popup trigger opens the menu at that
            // point.
            dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 30, 300, 1, true, MouseEvent.BUTTON3));
            assertTrue(menu.isVisible());
            item("action.publishView.problemBreak").doClick();
            menu.setVisible(false);
            ProblemBreak pb2 = pagePanel.getProblem(2);
            // The new break lands at the y that was clicked, and the engine query now gives 2.
            assertEquals(300, pb2.getY());
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 0, 4));

            // The space bar is alive once started, turns zombie on the press at y 200, and ends on
            // release after the drag to 250. Everything below 200 then moves down by 50: break 2
            // goes from 300 to 350, while break 1 at 0 stays where it is.
            item("action.publishView.spaceBar").doClick();
            assertTrue(pagePanel.isSpaceBarAlive());
            mouse(dp, MouseEvent.MOUSE_MOVED, 200);
            mouse(dp, MouseEvent.MOUSE_PRESSED, 200);
            assertTrue(pagePanel.isSpaceBarZombie());
            mouse(dp, MouseEvent.MOUSE_DRAGGED, 250);
            mouse(dp, MouseEvent.MOUSE_RELEASED, 250);
            assertFalse(pagePanel.isSpaceBarAlive() || pagePanel.isSpaceBarZombie());
            assertEquals(350, pb2.getY());
            assertEquals(0, pagePanel.getProblem(1).getY());
            Application.getINSTANCE().getMainFrame().dispose();
        });
    }
}
