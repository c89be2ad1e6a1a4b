/*
 * Builds the Help menu for a perspective from named actions, and later adds or removes its
 * subscription submenu on the workspace Help menus after a license change. constructHelpMenu
 * creates items from the caller's action map and adds them in a fixed order. That order depends on
 * edition, network, locale, analytics and platform, and each item is recorded in the caller's item
 * map. updateAfterLicenseInstalled then works on Help menus gathered lazily from five named
 * perspectives, and the manageSubscriptionMenuPresent flag stops inserts or removals from
 * repeating.
 */
package com.ti.et.app.actions.view;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.education.utils.gui.JTIMenuItem;
import com.ti.et.framework.IPerspective;
import com.ti.et.framework.IPerspectiveManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.TISDAWrapper;
import com.ti.et.phoenix.app.analytics.AnalyticsManager;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.exammode.controller.TestModeController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class HelpMenuFactory {

    private IApplication                 mApp;

    /**
     * Index of the subscription submenu in a Help menu: help is 0, online help 1 and activate 2,
     * so the submenu added right after activate sits at 3.
     */
    private static final int             SUBSCRIPTION_MENU_POSITION = 3;

    /**
     * Shared by all Help menus. It is set whenever a submenu is built, including during
     * constructHelpMenu, and cleared only after the submenus are removed, so create and dispose
     * each act once per state change.
     */
    private boolean                      manageSubscriptionMenuPresent;

    private List<JTIHelpMenu>            helpMenus;

    /**
     * Collects the Help menus of the five named perspectives on the first call and caches the
     * list. A perspective that does not exist at that moment is skipped and is never picked up
     * later, because the list is not rebuilt.
     */
    private List<JTIHelpMenu> getWorkspaceHelpMenu() {
        if (helpMenus == null) {
            helpMenus = new ArrayList<JTIHelpMenu>();
            addMenubar("classroom");
            addMenubar("myfiles");
            addMenubar("nspire");
            addMenubar("portfolio");
            addMenubar("review");
        }
        return helpMenus;
    }

    private void addMenubar(String name) {
        JTIMenu helpMenu = null;
        // A missing perspective is skipped; the cast below requires the menu registered as
        // menu.help to be a JTIHelpMenu.
        IPerspective perspective = getPerspectiveManager().getPerspective(name);
        if (perspective != null) {
            IPhxMenuBar menuBar = (IPhxMenuBar) perspective.getMenuBar();
            helpMenu = menuBar.getMenu("menu.help");
            helpMenus.add((JTIHelpMenu) helpMenu);
        }
    }

    private IPerspectiveManager getPerspectiveManager() {
        return Application.getINSTANCE().getMainFrame().getPerspectiveManager();
    }

    public HelpMenuFactory(IApplication app, AppActionManager actionManager) {
        mApp = app;
    }

    /**
     * Creates the items up front, adds those that apply in display order, then registers them
     * under their action keys in menuItemMap so other code can look them up. Some entries are put
     * even when their item is not shown, such as the knowledge base outside English locales. The
     * menu keeps both maps, and later subscription updates reuse them.
     */
    public JTIHelpMenu constructHelpMenu(String perspectiveId, Map<String, JMenuItem> menuItemMap, HashMap<String, AbstractAction> menuActionsMap) {

        JTIHelpMenu helpMenu = new JTIHelpMenu(mApp.getResourceManager(), perspectiveId);
        helpMenu.setMenuItemMap(menuItemMap);
        helpMenu.setMenuActionsMap(menuActionsMap);

        JTIMenuItem helpMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.help"));
        JTIMenuItem onlineHelpMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.onlineHelp"));
        JTIMenuItem activateMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.activate"));
        JTIMenuItem updateLicenseMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.updateLicense"));
        JTIMenuItem guideBookMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.guideBook"));
        JTIMenuItem educationAtTIMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.educationAtTI"));
        JTIMenuItem exchangeActivityMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.activitiesExchange"));
        JTIMenuItem productImprovementsMenuItem = null;
        // The product improvements item exists only when analytics have no setting of their own;
        // the same test guards its insertion below, so a null item is never added.
        if (!AnalyticsManager.isAnalyticsSettingAvailable()) {
            productImprovementsMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.productImprovements"));            
        }
        JTIMenuItem checkForNotificationsMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.checkUpgradesNotifications"));
        JTIMenuItem checkForHubDetailsMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.checkHubDetails"));
        JTIMenuItem aboutMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.about"));
        // Text and tooltip are each a looked-up message followed by a space and the app title.
        aboutMenuItem.setText(MessageUtils.lookupMessage("action.about.text") + " " + ProductConfig.getAppTitle());
        aboutMenuItem.setToolTipText(MessageUtils.lookupMessage("action.about.desc") + " " + ProductConfig.getAppTitle());

        JTIMenuItem teacherScreenMenuItem = null;
        if (ProductConfig.isClassroomEdition() && ProductConfig.isNetworkEnabled()) {
            teacherScreenMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.startUpScreen"));
        }

        JTIMenuItem knowledgeBaseMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.knowledgeBase"));

        // build the menu
        helpMenu.add(helpMenuItem);
        helpMenu.add(onlineHelpMenuItem);
        helpMenu.add(activateMenuItem);
        // Placing the subscription submenu right after activate puts it at
        // SUBSCRIPTION_MENU_POSITION, which the later removal by index relies on.
        if (ApplWrapper.isLicenseCheckEnabled()) {
            if (TISDAWrapper.getInstance().isSubscriptionLicense()) {
                helpMenu.add(manageSubscriptionsSubMenu(menuItemMap, menuActionsMap));
            }
        }
        helpMenu.addSeparator();
        helpMenu.add(guideBookMenuItem);
        helpMenu.addSeparator();
        helpMenu.add(educationAtTIMenuItem);
        helpMenu.add(exchangeActivityMenuItem);

        // The locale is lower-cased and then matched by prefix, so en_US becomes en_us and shows
        // the knowledge base, while fr_FR does not.
        final String locale = Application.getINSTANCE().getUserPropertyManager().getLocale().toLowerCase();
        if (locale.startsWith("en")) {
            helpMenu.add(knowledgeBaseMenuItem);
        }       
        
        if (!AnalyticsManager.isAnalyticsSettingAvailable()) {
            helpMenu.addSeparator();
            helpMenu.add(productImprovementsMenuItem);
        }

        helpMenu.addSeparator();
        helpMenu.add(checkForNotificationsMenuItem);

        // Created here rather than with the other items, with its icon cleared, and registered
        // straight away.
        JTIMenuItem checkForHandheldOSUpdatesMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.checkHandheldOSUpdates"));
        checkForHandheldOSUpdatesMenuItem.setIcon(null);
        helpMenu.add(checkForHandheldOSUpdatesMenuItem);
        menuItemMap.put("action.checkHandheldOSUpdates", checkForHandheldOSUpdatesMenuItem);

        helpMenu.add(checkForHubDetailsMenuItem);

        // The About item and its separator are left out on Mac; the Mac branch below then supplies
        // the separator before the teacher screen item.
        if (!PlatformManagement.isMac()) {
            helpMenu.addSeparator();
            helpMenu.add(aboutMenuItem);
        }

        if (ProductConfig.isClassroomEdition() && ProductConfig.isNetworkEnabled()) {
            if (PlatformManagement.isMac()) {
                helpMenu.addSeparator();
            }
            helpMenu.add(teacherScreenMenuItem);
        }

        menuItemMap.put("action.help", helpMenuItem);
        menuItemMap.put("action.onlineHelp", onlineHelpMenuItem);
        menuItemMap.put("action.activate", activateMenuItem);
        menuItemMap.put("action.updateLicense", updateLicenseMenuItem);
        menuItemMap.put("action.guideBook", guideBookMenuItem);
        menuItemMap.put("action.about", aboutMenuItem);
        menuItemMap.put("action.educationAtTI", educationAtTIMenuItem);
        menuItemMap.put("action.activitiesExchange", exchangeActivityMenuItem);
        menuItemMap.put("action.knowledgeBase", knowledgeBaseMenuItem);
        menuItemMap.put("action.checkUpgradesNotifications", checkForNotificationsMenuItem);
        menuItemMap.put("action.checkHubDetails", checkForHubDetailsMenuItem);

        if (ProductConfig.isClassroomEdition() && ProductConfig.isNetworkEnabled()) {
            menuItemMap.put("action.startUpScreen", teacherScreenMenuItem);
        }

        return helpMenu;
    }

    /**
     * Builds the subscription submenu, registers it in menuItemMap and in the main frame's input
     * map, and sets manageSubscriptionMenuPresent. On Windows student edition it also follows test
     * mode, so each call adds another listener to the controller.
     */
    private JTIMenu manageSubscriptionsSubMenu(Map<String, JMenuItem> menuItemMap, HashMap<String, AbstractAction> menuActionsMap) {

        JTIMenu manageSubscriptionsSubMenu = GuiUtils.createMenu(mApp.getResourceManager(), "menu.manageSubscriptions");
        menuItemMap.put("menu.manageSubscriptions", manageSubscriptionsSubMenu);
        mApp.getMainFrame().getRootPane().getInputMap().put(KeyStroke.getKeyStroke("alt menu.manageSubscriptions.mnemonic"), manageSubscriptionsSubMenu);

        // Keep the menu disabled while test mode is active
        if(PlatformManagement.isWindows() && ProductConfig.isStudentEdition()) {            
            TestModeController.getInstance().addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // A new value of true means test mode is on, which disables the submenu.
                    manageSubscriptionsSubMenu.setEnabled(!(Boolean) evt.getNewValue());
                }
            });
            // Applies the current test mode state now, because the listener only reacts to later
            // changes.
            manageSubscriptionsSubMenu.setEnabled(!TestModeController.getInstance().isTestModeEnabled());
        }

        // Its two items are added only while the license is a subscription; otherwise the submenu
        // is returned empty.
        if (TISDAWrapper.getInstance().isSubscriptionLicense()) {
            JTIMenuItem purchaseNowMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.purchaseNow"));
            JTIMenuItem reminderSettingsMenuItem = GuiUtils.createMenuItem(menuActionsMap.get("action.reminderSettings"));

            manageSubscriptionsSubMenu.add(purchaseNowMenuItem);
            manageSubscriptionsSubMenu.add(reminderSettingsMenuItem);

            menuItemMap.put("action.purchaseNow", purchaseNowMenuItem);
            menuItemMap.put("action.reminderSettings", reminderSettingsMenuItem);
            
        }
        manageSubscriptionMenuPresent = true;
        return manageSubscriptionsSubMenu;
    }

    /**
     * A trial license changes nothing. A license that is neither concurrent nor perpetual is
     * handled as a subscription and gets the submenu at index 3. A concurrent or perpetual license
     * disables activate and removes whatever sits at index 3 in each workspace Help menu.
     */
    public void updateAfterLicenseInstalled() {
        
        if (!TISDAWrapper.getInstance().isTrialLicense()) {
            if (!TISDAWrapper.getInstance().isConcurrentLicense() && !TISDAWrapper.getInstance().isPerpetualLicense()) {
                // Subscription license: make sure the manage subscriptions menu is there
                createManageSubscriptionMenuForAllHelpMenus(SUBSCRIPTION_MENU_POSITION);
            } else {
                disableActivateButton();
                disposeManageSubscriptionMenuForAllHelpMenus(SUBSCRIPTION_MENU_POSITION);
            }
        }
    }
    
    /**
     * Removes by index, so it depends on the submenu still sitting at that position in every
     * collected menu; the flag prevents a second removal.
     */
    private void disposeManageSubscriptionMenuForAllHelpMenus(int position) {
        if (manageSubscriptionMenuPresent) {
            for (JTIHelpMenu helpMenu : getWorkspaceHelpMenu()) {
                helpMenu.remove(position);
            }
            manageSubscriptionMenuPresent = false;
        }
    }

    /**
     * Each menu gets its own submenu, built from the maps it stored at construction and inserted
     * at the given position.
     */
    private void createManageSubscriptionMenuForAllHelpMenus(int position) {
        if (!manageSubscriptionMenuPresent) {
            for (JTIHelpMenu helpMenu : getWorkspaceHelpMenu()) {
                helpMenu.add(manageSubscriptionsSubMenu(helpMenu.getMenuItemMap(), helpMenu.getMenuActionsMap()), position);
            }
        }
    }

    private void disableActivateButton() {
        Application.getINSTANCE().getActionManager().disableActions(new String[] { "action.activate" });
    }
}
