/*
 * Handles the licensing library's activation results and heartbeat validation callbacks. Each
 * activation status code leads to one action: refresh the title and help menu, show an error
 * dialog, or close. For CANCEL and any unlisted code, the action depends on the LicenseManager
 * launched-from-app flag. The static block starts the JavaFX runtime when the class loads, with
 * implicit exit turned off, so the runtime keeps running after its last window closes.
 */
package com.ti.et.phoenix.sda;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TISDAWrapper;
import com.ti.et.sda.SDAParentWindow;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.sda.sfnt.SDAValidationEvent;
import com.ti.et.sda.ui.utils.SDAPromptDialog;
import com.ti.et.utils.TILogger;

import javafx.application.Platform;

public class LicenseListener implements ActivationListener {

	/**
	 * Stored here and only returned by getParentWindow.
	 */
	private final SDAParentWindow parent;

	// Initialize JavaFX once at the class level
	static {
		Platform.setImplicitExit(false);
		Platform.startup(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public LicenseListener(SDAParentWindow parent) {
		this.parent = parent;
	}

	public SDAParentWindow getParentWindow() {
		return parent;
	}

	@Override
    public void validationPerformed(SDAValidationEvent event) {
        TILogger.logError(LicenseListener.class.getSimpleName(),"License HeartBeat Validation");

        if (!event.isValid()){
            TILogger.logError(LicenseListener.class.getSimpleName(),"License expired...");
        }
    }


    @Override
    public void validateLicenseResult(ActivationResultEvent activationResultEvent) {
        ActivationResultEvent.StatusCode statusCode = activationResultEvent.getStatusCode();

        // LICENSE_FOUND, TRIAL_CONTINUE and ACTIVATION_FINISHED share the success path;
        // LICENSE_ERROR and SERVER_ERROR show a dialog but keep the application open.
        switch (statusCode){
            case LICENSE_FOUND:
            case TRIAL_CONTINUE:
            case ACTIVATION_FINISHED:
            	updateHelpMenuOptions();
	            updateAppTitle();
                break;
            case ACTIVATION_ERROR:
                showErrorMessageAndClose(activationResultEvent);
                break;
            case LICENSE_ERROR:
            case SERVER_ERROR:
                showErrorMessage(activationResultEvent);
                break;
            case IGNORE:
                //do nothing
                break;
            case CANCEL:
            	// When launched from the app, a cancel leaves the application running and
            	// refreshes it; otherwise it closes the application.
            	if (LicenseManager.isLaunchedFromApp()) {
            		updateHelpMenuOptions();
            		updateAppTitle();
	            } else {
	            	closeApplication();
	            }
            	break;
            // Covers any status code not listed: a dialog only when launched from the app, a
            // dialog and then closing otherwise.
            default:
            	if (LicenseManager.isLaunchedFromApp()) {
            		showErrorMessage(activationResultEvent);
            	} else {
            		showErrorMessageAndClose(activationResultEvent);
	            }
	            break;
        }
    }

	private void updateAppTitle() {

		// The title is refreshed only for subscription or perpetual licences.
		if (LicenseAPI.isSubscriptionLicense() || LicenseAPI.isPerpetualLicense()) {
			Application.getINSTANCE().updateTitle();	
		}

	}

	private void updateHelpMenuOptions() {
		TISDAWrapper.getInstance().setTitleAfterActivation();
	}

	private void showErrorMessageAndClose(ActivationResultEvent activationResultEvent) {
		SDAPromptDialog.showContactTIDialogAndWait(activationResultEvent.getResultCode(), "dialogContactTI");
		// Runs only after the dialog call returns.
		closeApplication();
	}

	/**
	 * Does nothing when launched from the app; otherwise hides the splash screen if it is showing,
	 * then calls closeAbruptly with -1.
	 */
	private void closeApplication() {
		if (!LicenseManager.isLaunchedFromApp()) {
			if (Application.getINSTANCE().getSplashScreen().isShowing()) {
				Application.getINSTANCE().getSplashScreen().setVisible(false);
			}
			TISDAWrapper.getInstance().closeAbruptly(-1);
		}
	}

	private void showErrorMessage(ActivationResultEvent activationResultEvent) {
		SDAPromptDialog.showContactTIDialogAndWait(activationResultEvent.getResultCode(), "dialogContactTI");
	}

}
