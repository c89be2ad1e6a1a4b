/*
 * Tests the test mode controller on a student-edition application created once for the class.
 * Entering test mode is checked for the event sent to listeners, the cleared system clipboard, the
 * emptied screenshot list, the exam code passed to ApplWrapper and the disabled Help item. Leaving
 * test mode is checked for the second event, exam mode off, Help enabled again and a single
 * document window that is a new object. A second test answers the save question with Cancel
 * through a background clicker and then checks that canChangeTestMode returns false while the
 * document is dirty.
 */
package com.ti.et.phoenix.exammode.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.screenCapture.ScreenShotWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestModeControllerTest {

    private static Application app;

    @BeforeClass
    public static void createStudentApplication() {
        System.setProperty("edition", "student");
        app = Application.create(new String[] {"-nosplash"});
    }

    @AfterClass
    public static void resetEdition() {
        System.clearProperty("edition");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enteringAndLeavingTestMode() throws Exception {
        TestModeController controller = TestModeController.getInstance();
        List<Object> events = new ArrayList<>();
        // Collects each new value, so the list records the order of changes: [true] after entering
        // and [true, false] after leaving.
        controller.addPropertyChangeListener(e -> events.add(e.getNewValue()));
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection("answer"), null);
        // Reaches the screenshot list model through the window's first component, a scroll pane
        // whose view is a JList; this is the unchecked cast the annotation covers.
        DefaultListModel<ImageIcon> screenShots = (DefaultListModel<ImageIcon>) ((JList<?>) ((JScrollPane) ScreenShotWindow
                .getInstance().getContentPane().getComponent(0)).getViewport().getView()).getModel();
        // A 4×4 image gives the list one entry, which entering test mode must remove.
        screenShots.addElement(new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)));

        TestModeController.setPTTSettings(() -> "EXAM-7");
        SwingUtilities.invokeAndWait(() -> controller.setTestModeEnabled(true));
        // The empty task waits for any work the switch queued on the event thread.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(List.of(true), events);
        assertEquals(0, clipboard.getAvailableDataFlavors().length);
        assertEquals(0, screenShots.getSize());
        assertEquals("EXAM-7", ApplWrapper.getExamCode());
        assertFalse(helpItem().isEnabled());

        // The window is kept from before leaving, so its identity can be compared after the
        // switch.
        DocController before = documentApp().getWindows().get(0);
        SwingUtilities.invokeAndWait(() -> controller.setTestModeEnabled(false));
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(List.of(true, false), events);
        assertFalse(ApplWrapper.isInExamMode());
        assertTrue(helpItem().isEnabled());
        assertEquals(1, documentApp().getWindowCount());
        assertNotSame(before, documentApp().getWindows().get(0));
    }

    @Test
    public void cancellingTheSaveQuestionKeepsTestMode() throws Exception {
        TestModeController controller = TestModeController.getInstance();
        DocController doc = documentApp().getWindows().get(0);
        doc.getDocument().setDirty(true);
        // The clicker starts before the check because canChangeTestMode runs on the event thread
        // and the save question appears during that call; the clicker presses the button whose
        // text holds "cancel".
        clickWhenShown("cancel");
        // A one-element array lets the lambda on the event thread hand its result back to the test
        // thread.
        boolean[] changeable = new boolean[1];
        SwingUtilities.invokeAndWait(() -> changeable[0] = controller.canChangeTestMode());
        assertFalse(changeable[0]);

        // With the document clean, the check returns true.
        doc.getDocument().setDirty(false);
        SwingUtilities.invokeAndWait(() -> changeable[0] = controller.canChangeTestMode());
        assertTrue(changeable[0]);
    }

    private static ADocumentApplication documentApp() {
        return (ADocumentApplication) app.getDocumentApp();
    }

    private static JMenuItem helpItem() {
        IPhxMenuBar menuBar = (IPhxMenuBar) app.getMainFrame().getPerspectiveManager()
                .getPerspective(MainFrame.NSPIRE_PERSPECTIVE).getMenuBar();
        return ((JTIHelpMenu) menuBar.getMenu("menu.help")).getMenuItemMap().get("action.help");
    }

    /** Clicks the button whose text holds the given word in the next dialog that shows. */
    private static void clickWhenShown(String word) {
        // Polls every 50 ms for up to 10 seconds, clicks the first match on the event thread
        // through invokeLater and stops; after the time runs out or on interrupt it ends without
        // clicking.
        Thread clicker = new Thread(() -> {
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    AbstractButton button = w instanceof Dialog && w.isShowing() ? find(w, word) : null;
                    if (button != null) {
                        SwingUtilities.invokeLater(button::doClick);
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a clicker that never finds a dialog does not keep the JVM alive.
        clicker.setDaemon(true);
        clicker.start();
    }

    /**
     * Depth-first search of the component tree that returns the first button whose lower-cased
     * text contains the word, or null. Only the button text is lower-cased, so the word must
     * already be lower case.
     */
    private static AbstractButton find(Container root, String word) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null
                    && ((AbstractButton) c).getText().toLowerCase().contains(word)) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
