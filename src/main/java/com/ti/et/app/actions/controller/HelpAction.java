/*
 * Opens the localized help file from the help folder under the application home. In the student
 * edition it stays disabled whenever test mode is on.
 */
package com.ti.et.app.actions.controller;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.exammode.controller.TestModeController;
import com.ti.et.phoenix.utils.AppLaunchUtils;
import com.ti.et.phoenix.utils.HelpLauncher;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * Action to open the help file, disabled while test mode is active
 */
public class HelpAction extends MasterBaseAbstractAction implements PropertyChangeListener {

    private static final long serialVersionUID = 8971896720369731716L;

    /**
     * Constructor
     * 
     * @param application
     *            Application Instance
     * @param actionKey
     *            Key used to look up the Internationalized resources
     */
    public HelpAction(final Application application, final String actionKey) {
        super(application.getResourceManager(), actionKey);
        // Unlike ActivateAction, this registers on any platform for the student edition.
        if (ProductConfig.isStudentEdition()) {
            TestModeController.getInstance().addPropertyChangeListener(this);
            // Sets the starting state, because a listener added now hears only later changes.
            setEnabled(!TestModeController.getInstance().isTestModeEnabled());
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // The key is action.help followed by the product-specific suffix for .filename, so each
        // product configuration can name its own file.
        final String helpFileName = MessageUtils.lookupMessage("action.help"
                + ProductConfig.getConfigResourceSuffix(".filename"));
        final String homeDir = AppLaunchUtils.getAppHome();

        HelpLauncher.getOSHelpLauncher().launch(new File(homeDir, "help"), helpFileName);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Boolean exams = (Boolean)evt.getNewValue();
        // Enabled is simply the inverse of test mode; no earlier state is remembered.
        setEnabled(!exams.booleanValue());
    }
}
