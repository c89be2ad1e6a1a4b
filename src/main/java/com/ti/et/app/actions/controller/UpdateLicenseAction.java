package com.ti.et.app.actions.controller;

import com.ti.et.app.actions.view.HelpMenuFactory;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.sda.LicenseManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to update the license, refused while a Nav Session is started
 */
public class UpdateLicenseAction extends ActivateAction {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param application
     *            Application Instance
     * @param actionKey
     *            Key used to look up the Internationalized resources
     * @param factory
     *            Help menu factory updated after a license is installed
     */
    public UpdateLicenseAction(final Application application, final String actionKey, final HelpMenuFactory factory) {
        // Goes through the resource-manager constructor, so the test-mode registration in
        // ActivateAction still applies.
        super(application.getResourceManager(), actionKey, factory);
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {

        // Informs the user that updating license when a Nav Session is started is not possible
        if (NavigatorApplication.isNavSessionStarted()) {
            final String msg = Application.getINSTANCE().getResourceManager().lookupMessage("dialog.update.warn.msg");
            final String title = Application.getINSTANCE().getResourceManager().lookupMessage("dialog.update.warn.ttl");
            // While a session is started, only the error dialog is shown. The license flow is not
            // launched and the help menu is not refreshed.
            JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(), msg, title,
                    JOptionPane.ERROR_MESSAGE);
        } else {

            // Same steps and order as ActivateAction: mark the flow as launched from the app,
            // launch it, then refresh the help menu.
            super.setActivatorLaunchedFromApp();
            LicenseManager.getController().launchCurrentFlow();
            super.updateHelpMenu();

        }
    }
}
