/*
 * Tests the Help menu of one application created once for the class with the English locale. The
 * tests cover the order of item texts, with separators written as "-", and the extra item added
 * when isClassroom is "1". They also cover which page each help item opens, read from the browser
 * log named by app.browser.log, and the error shown when the help file can't be found. Further
 * tests cover the Manage Subscriptions submenu added after a refused licence and the warning given
 * instead of a licence update during a class session. Dialogs are closed through
 * LicenseListenerTest.closeNextDialog, whose future gives back a text the tests compare with
 * title, ": " and message.
 */
package com.ti.et.app.actions.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.sda.LicenseListenerTest;
import com.ti.et.phoenix.sda.LicenseManager;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpMenuFactoryTest {

    private static Application app;

    @BeforeClass
    public static void createApplication() {
        app = Application.create(new String[] { "-nosplash" });
        app.getUserPropertyManager().setUserProperty("locale", "en");
    }

    /**
     * Reads the Help menu from the Nspire perspective's menu bar; the cast holds only while that
     * menu is a JTIHelpMenu.
     */
    private static JTIHelpMenu helpMenu() {
        return (JTIHelpMenu) ((IPhxMenuBar) app.getMainFrame().getPerspectiveManager()
                .getPerspective(MainFrame.NSPIRE_PERSPECTIVE).getMenuBar()).getMenu("menu.help");
    }

    /**
     * Gives one entry per menu component: the item's text, or "-" for anything that isn't a
     * JMenuItem, such as a separator.
     */
    private static List<String> texts(JMenu menu) {
        List<String> texts = new ArrayList<String>();
        for (Component c : menu.getMenuComponents()) {
            texts.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
        }
        return texts;
    }

    @Test
    public void helpMenuOrder() {
        // A mutable copy, so the classroom item can be appended to the same expected list.
        List<String> expected = new ArrayList<String>(List.of("Help", "Online Help", "Activate", "-", "Guidebook", "-",
                "Education Home Page", "Activities Exchange", "Knowledge Base", "-", "Product Improvement Program", "-",
                "Check for Software Updates and Notifications", "Check for Handheld OS Updates", "Check Hub Details", "-",
                "About " + ProductConfig.getAppTitle()));
        assertEquals(expected, texts(app.getActionManager().createHelpMenu("nspire")));

        IUserPropertyManagement properties = app.getUserPropertyManager();
        // The finally block puts isClassroom back to "0", so other tests build the non-classroom
        // menu.
        try {
            properties.setUserProperty("isClassroom", "1");
            expected.add("Teacher Startup Screen");
            assertEquals(expected, texts(app.getActionManager().createHelpMenu("nspire")));
        } finally {
            properties.setUserProperty("isClassroom", "0");
        }
    }

    @Test
    public void itemsOpenTheirPages() throws Exception {
        Path log = Paths.get(System.getProperty("app.browser.log"));
        // Counts the lines already logged, so only the lines added by the three clicks are
        // compared; a missing log counts as 0 lines.
        int before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        for (String key : new String[] { "action.help", "action.onlineHelp", "action.guideBook" }) {
            helpMenu().getMenuItemMap().get(key).doClick();
        }
        List<String> opened = Files.readAllLines(log);
        // Expected in click order: the local help page as a file URI, then the two web addresses.
        assertEquals(List.of(new File("help/software-help.html").toURI().toString(),
                "https://education.ti.com/help/NAVHH/6.2/EN", "https://education.ti.com/guidebooks"),
                opened.subList(before, opened.size()));
    }

    @Test
    public void helpWithNoHelpFileTellsTheUser() throws Exception {
        // Points app.home at a new empty folder, so the help file is not found there; the finally
        // block clears the property again.
        System.setProperty("app.home", Files.createTempDirectory("home").toString());
        try {
            // The closer is armed before the click, so it catches the dialog the click opens; get
            // then waits at most 15 seconds for its text.
            Future<String> message = LicenseListenerTest.closeNextDialog();
            helpMenu().getMenuItemMap().get("action.help").doClick();
            // Expected text: the error title, ": ", then the word-wrapped browser-launch message.
            assertEquals(MessageUtils.lookupMessage("app.error") + ": "
                    + MessageUtils.wordWrap(MessageUtils.lookupMessage("guiUtils.launchDefaultBrowser")), message.get(15, TimeUnit.SECONDS));
        } finally {
            System.clearProperty("app.home");
        }
    }

    @Test
    public void refusedLicenceAddsTheSubscriptionsSubmenuOnce() throws Exception {
        // Activate runs twice, closing each prompt, so the count below shows that a second refusal
        // does not add the submenu again.
        for (int i = 0; i < 2; i++) {
            Future<String> prompt = LicenseListenerTest.closeNextDialog();
            app.getActionManager().getAction("action.activate").actionPerformed(null);
            prompt.get(15, TimeUnit.SECONDS);
        }
        // The submenu sits at index 3 of the Help menu, has the Manage Subscriptions label and is
        // the same object registered under menu.manageSubscriptions.
        JMenu submenu = (JMenu) helpMenu().getItem(3);
        assertEquals("Manage Subscriptions", submenu.getText());
        assertSame(submenu, helpMenu().getMenuItemMap().get("menu.manageSubscriptions"));
        assertEquals(1, texts(helpMenu()).stream().filter("Manage Subscriptions"::equals).count());
        assertEquals(0, submenu.getItemCount());
    }

    @Test
    public void updateLicenseDuringAClassSessionOnlyWarns() throws Exception {
        Action update = app.getActionManager().getAction("action.updateLicense");
        // Starting with the launched flag false lets the assert below show that a warned update
        // leaves it unchanged.
        LicenseManager.setLaunchedFromApp(false);
        NavigatorApplication.setNavSessionStarted(true);
        try {
            Future<String> warning = LicenseListenerTest.closeNextDialog();
            update.actionPerformed(null);
            assertEquals(MessageUtils.lookupMessage("dialog.update.warn.ttl") + ": "
                    + MessageUtils.lookupMessage("dialog.update.warn.msg"), warning.get(15, TimeUnit.SECONDS));
            assertFalse(LicenseManager.isLaunchedFromApp());
        } finally {
            NavigatorApplication.setNavSessionStarted(false);
        }
        // Once the session has ended, the same action prompts with a message holding "error code
        // c01" and sets the launched flag.
        Future<String> prompt = LicenseListenerTest.closeNextDialog();
        update.actionPerformed(null);
        assertTrue(prompt.get(15, TimeUnit.SECONDS).contains("error code c01"));
        assertTrue(LicenseManager.isLaunchedFromApp());
    }
}
