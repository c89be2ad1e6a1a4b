/*
 * Checks how LicenseListener reacts to activation results, against one Application and one
 * listener built for the class. closeNextDialog polls from a pool thread for a showing dialog,
 * returns its title and message and disposes it, so a test can trigger a prompt and read what it
 * said. Outcomes that end the program are checked through run, which starts a second JVM with the
 * same class path and home and returns its output after checking the exit status. main is that
 * second program's entry for a cancelled flow.
 */
package com.ti.et.phoenix.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.activation.ActivationResultEvent.StatusCode;
import com.ti.et.sda.components.SDASwingWindow;
import com.ti.et.utils.SDACoreResourceBundle;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The licence flow behind the check, with the refusing licence server of the stand-in. */
public class LicenseListenerTest {

    private static Application app;
    private static LicenseListener listener;

    @BeforeClass
    public static void createApplication() {
        app = Application.create(new String[] { "-nosplash" });
        // The listener reports through a window built on the main frame.
        listener = new LicenseListener(new SDASwingWindow(app.getMainFrame()));
    }

    /** Run in a second program: a cancelled flow outside the app ends it. */
    public static void main(String[] args) {
        createApplication();
        // False marks a start outside the app, where a cancelled result is expected to end the
        // program; the exit(0) after it is only reached if it does not.
        LicenseManager.setLaunchedFromApp(false);
        listener.validateLicenseResult(new ActivationResultEvent(StatusCode.CANCEL, ""));
        System.exit(0);
    }

    /** Answers the title and message of the next option dialog that shows, and closes it. */
    public static Future<String> closeNextDialog() {
        return CompletableFuture.supplyAsync(() -> {
            // Up to 200 polls at 50 ms, about 10 s; an interrupt stops early and the answer is "no
            // dialog".
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // The first child of an option dialog's content pane is its JOptionPane;
                        // the dispose is queued on the event thread because this runs on a pool
                        // thread.
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(w::dispose);
                        return ((JDialog) w).getTitle() + ": " + pane.getMessage();
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return "no dialog";
        });
    }

    @Test
    public void activateFromHelpIsRefusedAndTheProgramStays() throws Exception {
        Future<String> prompt = closeNextDialog();
        // The activate action is expected to prompt with the c01 text and code while the program
        // and its single document window stay.
        app.getActionManager().getAction("action.activate").actionPerformed(null);
        String text = prompt.get(15, TimeUnit.SECONDS);
        assertTrue(text, text.contains(SDACoreResourceBundle.BUNDLE.getString("c01")) && text.contains("error code c01"));
        assertTrue(LicenseManager.isLaunchedFromApp());
        assertEquals(1, app.getDocumentApp().getWindows().size());
    }

    @Test
    public void licenceAndServerErrorsPromptWithTheirCode() throws Exception {
        // Outside the app, both licence and server errors are expected to prompt with the code
        // they carry.
        LicenseManager.setLaunchedFromApp(false);
        for (StatusCode status : new StatusCode[] { StatusCode.LICENSE_ERROR, StatusCode.SERVER_ERROR }) {
            Future<String> prompt = closeNextDialog();
            listener.validateLicenseResult(new ActivationResultEvent(status, "c07"));
            assertTrue(prompt.get(15, TimeUnit.SECONDS).contains("error code c07"));
        }
    }

    @Test(timeout = 20000)
    public void foundIgnoredOrCancelledFromTheAppLeavesTitleAndActivate() throws Exception {
        // From the app, none of these results changes the title or disables activate; the timeout
        // stops a dialog that blocks.
        LicenseManager.setLaunchedFromApp(true);
        for (StatusCode status : new StatusCode[] { StatusCode.LICENSE_FOUND, StatusCode.TRIAL_CONTINUE,
                StatusCode.ACTIVATION_FINISHED, StatusCode.IGNORE, StatusCode.CANCEL }) {
            listener.validateLicenseResult(new ActivationResultEvent(status, ""));
            assertEquals(ProductConfig.getAppTitle(), app.getMainFrame().getTitle());
            assertTrue(app.getActionManager().getAction("action.activate").isEnabled());
        }
    }

    @Test
    public void cancelOutsideTheAppEndsTheProgram() throws Exception {
        assertTrue(run(LicenseListenerTest.class.getName(), 1).contains("Application closed abruptly -1"));
    }

    @Test
    public void theStartStopsAtTheLicenceCheck() throws Exception {
        // Starting the Application's own main in a fresh JVM is expected to exit with 255 at the
        // licence check.
        assertTrue(run(Application.class.getName(), 255).contains("Error verifying SDA classes."));
    }

    /** Runs the main class in a second program and answers its output once it ended with the status. */
    private static String run(String mainClass, int status) throws Exception {
        // user.home is passed on so the child uses the same preferences folder, and stderr is
        // merged into the output read below.
        Process run = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
                mainClass, "-nosplash").redirectErrorStream(true).start();
        // All output is read before waitFor so the child cannot stall on a full pipe; the output
        // is the assertion message, so a failure shows it.
        String out = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, status, run.waitFor());
        return out;
    }
}
