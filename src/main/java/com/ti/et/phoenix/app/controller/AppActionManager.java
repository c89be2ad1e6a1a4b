/*
 * Builds each application action once in the constructor and keeps it in one map by key.
 * getAction, disableActions and updateActions all work on that same map, and createHelpMenu hands
 * the map to the HelpMenuFactory to build a Help menu from.
 */
package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.controller.ActivateAction;
import com.ti.et.app.actions.controller.HelpAction;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.controller.OpenLinkAction;
import com.ti.et.app.actions.controller.PurchaseNowAction;
import com.ti.et.app.actions.controller.ReminderSettingsAction;
import com.ti.et.app.actions.controller.UpdateLicenseAction;
import com.ti.et.app.actions.view.HelpMenuFactory;
import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.gui.AboutDialog;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Creates the application actions once and keeps them by key, and builds the Help menus from them.
 */
public class AppActionManager {

    /** Help menu keys that open a page in the browser. */
    private static final String[] LINK_ACTION_KEYS = { "action.onlineHelp", "action.guideBook", "action.educationAtTI",
            "action.activitiesExchange", "action.knowledgeBase", "action.productImprovements",
            "action.checkUpgradesNotifications", "action.checkHandheldOSUpdates", "action.checkHubDetails",
            "action.startUpScreen" };

    private final HashMap<String, AbstractAction> actions = new HashMap<String, AbstractAction>();

    private final HelpMenuFactory helpMenuFactory;

    public AppActionManager(final Application app) {
        // The factory is created before the actions because ActivateAction and UpdateLicenseAction
        // take it; it receives this manager while the action map is still empty.
        helpMenuFactory = new HelpMenuFactory(app, this);

        actions.put("action.help", new HelpAction(app, "action.help"));
        actions.put("action.activate", new ActivateAction(app, "action.activate", helpMenuFactory));
        actions.put("action.updateLicense", new UpdateLicenseAction(app, "action.updateLicense", helpMenuFactory));
        actions.put("action.purchaseNow", new PurchaseNowAction(app, "action.purchaseNow"));
        actions.put("action.reminderSettings", new ReminderSettingsAction(app, "action.reminderSettings"));
        // The About action is the only one defined inline here; it opens a new AboutDialog each
        // time it fires.
        actions.put("action.about", new MasterBaseAbstractAction(app.getResourceManager(), "action.about") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                new AboutDialog(app).setVisible(true);
            }
        });
        // Every link key gets its own OpenLinkAction built from that key, so the link actions
        // differ only by key.
        for (String key : LINK_ACTION_KEYS) {
            actions.put(key, new OpenLinkAction(app.getResourceManager(), key));
        }
    }

    /**
     * Returns null for any key the constructor did not put.
     */
    public Action getAction(String key) {
        return actions.get(key);
    }

    /**
     * Builds the Help menu of the given perspective from the actions.
     */
    public JTIHelpMenu createHelpMenu(String perspectiveId) {
        return helpMenuFactory.constructHelpMenu(perspectiveId, new HashMap<String, JMenuItem>(), actions);
    }

    /**
     * Each key must be one the constructor put; otherwise actions.get returns null and setEnabled
     * throws a NullPointerException.
     */
    public void disableActions(String[] keys) {
        for (String key : keys) {
            actions.get(key).setEnabled(false);
        }
    }

    /**
     * Keys and states are paired by index, so states must be at least as long as keys: keys
     * {"action.help", "action.about"} with states {true, false} enables Help and disables About,
     * and any extra states are ignored.
     */
    public void updateActions(String[] keys, boolean[] states) {
        for (int i = 0; i < keys.length; i++) {
            actions.get(keys[i]).setEnabled(states[i]);
        }
    }
}
