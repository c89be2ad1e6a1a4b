/*
 * Checks that entering test mode disables the Activate action and the fourth Help menu item of a
 * student-edition action manager, built while os.name reads as Windows, and that leaving test mode
 * enables them again. The os.name override lasts only while that manager and its help menu are
 * built, and the edition property is cleared after each test. The application's own action manager
 * keeps Activate enabled throughout. An action disabled before test mode stays disabled after it.
 */
package com.ti.et.app.actions.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.et.app.actions.view.HelpMenuFactory;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.exammode.controller.TestModeController;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class TestModeEnablementTest {

    @After
    public void resetEdition() {
        System.clearProperty("edition");
    }

    /**
     * Sets the settings supplier before switching, then runs the switch on the event thread. The
     * second, empty invokeAndWait waits until any work the switch queued on the event thread has
     * run, so the asserts see its result.
     */
    private static void testMode(boolean on) throws Exception {
        TestModeController.setPTTSettings(() -> "EXAM-3");
        SwingUtilities.invokeAndWait(() -> TestModeController.getInstance().setTestModeEnabled(on));
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void studentOnWindowsLocksActivateAndSubscriptionsDuringTestMode() throws Exception {
        Application app = Application.create(new String[] { "-nosplash" });
        String os = System.getProperty("os.name");
        AppActionManager windows;
        System.setProperty("edition", "student");
        System.setProperty("os.name", "Windows 10");
        // The finally block puts back the real os.name even if construction throws, so later tests
        // don't run as Windows.
        try {
            windows = new AppActionManager(app);
            new HelpMenuFactory(app, windows).updateAfterLicenseInstalled();
        } finally {
            System.setProperty("os.name", os);
        }
        Action activate = windows.getAction("action.activate");
        windows.disableActions(new String[] { "action.updateLicense" });
        JMenuItem subscriptions = ((IPhxMenuBar) app.getMainFrame().getPerspectiveManager()
                .getPerspective(MainFrame.NSPIRE_PERSPECTIVE).getMenuBar()).getMenu("menu.help").getItem(3);

        testMode(true);
        assertFalse(activate.isEnabled());
        assertFalse(subscriptions.isEnabled());
        assertTrue(app.getActionManager().getAction("action.activate").isEnabled());

        testMode(false);
        assertTrue(activate.isEnabled());
        assertTrue(subscriptions.isEnabled());
        assertFalse(windows.getAction("action.updateLicense").isEnabled());
    }
}
