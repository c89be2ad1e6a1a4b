/*
 * Tests CopyDatabaseDialog and ProgressDatabaseDialog on the Swing event thread, with a
 * CopyDatabaseController whose state records the outcome. The choice-dialog tests check the texts,
 * click one button, and expect the dialog hidden with the state NEW or COPY. The progress tests
 * run the modal copy dialog from a source tree to a destination. They expect DONE with
 * byte-identical files, a full progress bar and no leftover polling thread, or ERROR when the
 * destination cannot be created. Helpers build components on the event thread, wait for a dialog
 * to show, and search a component tree.
 */
package com.ti.eps.nav.host.database.copy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyDatabaseDialogsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test method, so each test starts with its own
     * controller.
     */
    private final CopyDatabaseController controller = new CopyDatabaseController();

    @Test
    public void newChoiceRecordsNewAndHides() throws Exception {
        // The dialog is built on the event thread through onEdt, as Swing components should be.
        CopyDatabaseDialog dialog = onEdt(() -> new CopyDatabaseDialog(null, controller));
        assertEquals("Copy Database", dialog.getTitle());
        assertTrue(find(dialog, JTextPane.class).getText().startsWith("A database already exists"));
        assertEquals("Copy", dialog.getFirstButton().getText());
        assertEquals("New", dialog.getSecondButton().getText());
        // Shown with invokeLater and then polled, so a setVisible call that blocks cannot stall
        // the test thread.
        show(dialog);
        // invokeAndWait returns only after the click's listeners have run, so the asserts below
        // see their effect.
        SwingUtilities.invokeAndWait(dialog.getSecondButton()::doClick);
        assertFalse(dialog.isVisible());
        assertEquals(CopyDatabaseController.State.NEW, controller.getState());
    }

    @Test
    public void copyChoiceHidesAndKeepsState() throws Exception {
        CopyDatabaseDialog dialog = onEdt(() -> new CopyDatabaseDialog(null, controller));
        show(dialog);
        SwingUtilities.invokeAndWait(dialog.getFirstButton()::doClick);
        assertFalse(dialog.isVisible());
        assertEquals(CopyDatabaseController.State.COPY, controller.getState());
    }

    @Test
    public void progressDialogCopiesTheTree() throws Exception {
        File src = tmp.newFolder("db");
        // The fixed seed 5 makes the contents repeatable. Random bytes mean any file that is
        // swapped, cut short or zeroed fails the byte comparison.
        Random random = new Random(5);
        byte[][] contents = new byte[3][];
        String[] names = {"a.dat", "sub/b.dat", "sub/deeper/c.dat"};
        for (int i = 0; i < names.length; i++) {
            // Sizes for i = 0, 1, 2 are 100,000, 200,000 and 300,000 bytes.
            contents[i] = new byte[100_000 * (i + 1)];
            random.nextBytes(contents[i]);
            File f = new File(src, names[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), contents[i]);
        }
        // Neither "new" nor "new/db" exists, so the copy has to create the missing parent folders
        // as well.
        File dest = new File(tmp.getRoot(), "new/db");
        ProgressDatabaseDialog dialog = runProgressDialog(src, dest);

        assertEquals(CopyDatabaseController.State.DONE, controller.getState());
        for (int i = 0; i < names.length; i++) {
            assertArrayEquals(contents[i], Files.readAllBytes(new File(dest, names[i]).toPath()));
        }
        assertEquals(100, find(dialog, JProgressBar.class).getValue());
        // the progress polling thread ends with the copy
        Thread.sleep(700);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.getClassName().startsWith(ProgressDatabaseDialog.class.getName() + "$CopyFiles$"));
            }
        }
    }

    @Test
    public void unwritableDestinationGivesError() throws Exception {
        File src = tmp.newFolder("db");
        Files.write(new File(src, "a.dat").toPath(), new byte[10]);
        // a folder cannot be made below a plain file
        File dest = new File(tmp.newFile("plain"), "db");
        runProgressDialog(src, dest);
        assertEquals(CopyDatabaseController.State.ERROR, controller.getState());
    }

    private ProgressDatabaseDialog runProgressDialog(File src, File dest) throws Exception {
        ProgressDatabaseDialog dialog = onEdt(() -> new ProgressDatabaseDialog(null, controller, src, dest));
        // modal: setVisible(true) returns when the copy has hidden the dialog
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
        // Reached only after the modal setVisible has returned, so the copy has finished and
        // hidden the dialog.
        assertFalse(dialog.isVisible());
        return dialog;
    }

    private static void show(JDialog dialog) throws Exception {
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        // Polls every 20 ms for up to 10 seconds. The assert below fails if the dialog never
        // shows.
        long end = System.currentTimeMillis() + 10_000;
        while (!dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(dialog.isShowing());
    }

    /**
     * Runs the callable on the event thread and hands its result back through a one-element array,
     * because a lambda cannot assign a local variable. A checked exception is wrapped in
     * IllegalStateException, which invokeAndWait rethrows to the test as
     * InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Depth-first in component order. Returns the first match, or null when there is none. A match
     * is returned without searching inside it.
     */
    private static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
