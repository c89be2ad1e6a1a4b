/*
 * Launches the current license flow from the application and then refreshes the help menu. In the
 * student edition on Windows, the action also listens to the test mode controller. It disables
 * itself while exam mode is on and restores the enabled state it saved when exam mode began.
 */
package com.ti.et.app.actions.controller;

import com.ti.et.app.actions.view.HelpMenuFactory;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.exammode.controller.TestModeController;
import com.ti.et.phoenix.sda.LicenseManager;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActivateAction extends MasterBaseAbstractAction implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private final HelpMenuFactory factory;
    /**
     * The enabled state saved when exam mode turns on. It starts as false, so if an exam-off event
     * arrives before any exam-on event, the action is disabled.
     */
    private boolean lastState = false;

    /**
     * Create the action.
     * @param application
     * @param actionKey
     * @param factory 
     */
    public ActivateAction(Application application, String actionKey, HelpMenuFactory factory) {
        super(application.getResourceManager(), actionKey);
        this.factory = factory;
        registerListenerForTestMode();

    }

    /**
     * Create the action.
     * 
     * @param resourceManager
     *            IResourceManagement Instance
     * @param actionKey
     *            Key used to look up the Internationalized resources
     * @param factory
     *            Help menu factory updated after a license is installed
     */
    public ActivateAction(IResourceManagement resourceManager, String actionKey, HelpMenuFactory factory) {
        super(resourceManager, actionKey);
        this.factory = factory;
        registerListenerForTestMode();
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Marks the launch as coming from the app before the flow starts on the next line.
        setActivatorLaunchedFromApp();
        LicenseManager.getController().launchCurrentFlow();
        updateHelpMenu();
    }

    protected void setActivatorLaunchedFromApp() {
        LicenseManager.setLaunchedFromApp(true);
    }

    protected void updateHelpMenu() {
        factory.updateAfterLicenseInstalled();
    }

    private void registerListenerForTestMode() {
        // In any other edition or platform, no listener is registered and the action ignores test
        // mode.
        if (ProductConfig.isStudentEdition() && PlatformManagement.isWindows()) {
            TestModeController.getInstance().addPropertyChangeListener(this);
            // If test mode is already on at construction, the action is disabled at once.
            // lastState stays false, so when exam mode ends the action remains disabled.
            if (TestModeController.getInstance().isTestModeEnabled()) {
                setEnabled(false);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Treats the event's new value as the test mode flag. On true, the current enabled state
        // is saved before disabling; on false, that saved state is restored.
        Boolean exam = (Boolean) evt.getNewValue();
        if (exam.booleanValue()) {
            this.lastState = isEnabled();
            setEnabled(false);
        } else {
            setEnabled(this.lastState);
        }
    }
}
