package com.ti.et.app.actions.controller;

import com.ti.et.phoenix.app.Application;
import com.ti.et.sda.ui.utils.SDAPromptDialog;

import java.awt.event.ActionEvent;

/**
 * Action to expose Reminder Settings dialog
 * 
 */
public class ReminderSettingsAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 4054927251418474893L;

    /**
     * Constructor
     * 
     * @param application
     *            Application Instance
     * @param actionKey
     *            Key used to look up the Internationalized resources
     */
    public ReminderSettingsAction(final Application application, final String actionKey) {
        super(application.getResourceManager(), actionKey);
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Shows the subscription prompt. This class sets no enablement rules of its own.
        SDAPromptDialog.showSubscriptionDialog();
    }

}
