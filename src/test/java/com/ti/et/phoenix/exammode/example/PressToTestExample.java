package com.ti.et.phoenix.exammode.example;

import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.exammode.controller.TestModeController;
import com.ti.et.phoenix.jni.ApplWrapper;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.SwingUtilities;

/**
 * Does the handheld link's part in test mode (Press-to-Test): the link is a host this code does not
 * hold. It builds the real application behind the licence check (student edition unless -Dedition
 * says otherwise), hands in the exam settings, enters test mode and leaves it, printing what changed.
 * <p>
 * Run from the project folder: {@code mvn -o -q test-compile dependency:build-classpath
 * -Dmdep.outputFile=target/cp.txt && xvfb-run -a java -cp target/test-classes:target/classes:$(cat target/cp.txt)
 * com.ti.et.phoenix.exammode.example.PressToTestExample}
 */
public class PressToTestExample {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("edition") == null) {
            System.setProperty("edition", "student");
        }
        Application app = Application.create(new String[] {"-nosplash"});
        TestModeController controller = TestModeController.getInstance();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("notes from before"), null);
        report(app, "before test mode");

        // the link hands in the settings of the exam, then switches test mode on
        TestModeController.setPTTSettings(() -> "EXAM-42");
        SwingUtilities.invokeAndWait(() -> {
            if (controller.canChangeTestMode()) {
                controller.setTestModeEnabled(true);
            }
        });
        report(app, "in test mode");

        SwingUtilities.invokeAndWait(() -> {
            if (controller.canChangeTestMode()) {
                controller.setTestModeEnabled(false);
            }
        });
        report(app, "after test mode");
        System.exit(0);
    }

    private static void report(Application app, String when) throws Exception {
        // the test-mode switch finishes its work in tasks queued on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            IPhxMenuBar menuBar = (IPhxMenuBar) app.getMainFrame().getPerspectiveManager()
                    .getPerspective(MainFrame.NSPIRE_PERSPECTIVE).getMenuBar();
            JTIHelpMenu help = (JTIHelpMenu) menuBar.getMenu("menu.help");
            System.out.println(when + ":");
            System.out.println("  exam mode: " + ApplWrapper.isInExamMode() + " (code " + ApplWrapper.getExamCode() + ")");
            System.out.println("  Help item enabled: " + help.getMenuItemMap().get("action.help").isEnabled());
            System.out.println("  clipboard flavors: "
                    + Toolkit.getDefaultToolkit().getSystemClipboard().getAvailableDataFlavors().length);
            System.out.println("  open documents: " + app.getDocumentApp().getWindows().size() + " "
                    + app.getDocumentApp().getWindows());
        });
    }
}
