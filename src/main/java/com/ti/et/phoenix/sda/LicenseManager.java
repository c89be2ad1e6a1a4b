/*
 * Holds the one ActivationController in static state and the flag that says whether licensing was
 * launched from the app. initController must run first, and creates the controller only when
 * licence checking is enabled. Until then, getController, setLaunchedFromApp and a license-enabled
 * startLicense throw IllegalStateException.
 */
package com.ti.et.phoenix.sda;

import com.ti.et.host.sda.security.SDAVerifier;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.sda.SDAParentWindow;
import com.ti.et.sda.app.ActivationController;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.utils.TILogger;

public final class LicenseManager {
	
	private static ActivationController controller;
	/**
	 * Starts false, and LicenseListener reads it to choose between staying open and closing.
	 */
	private static boolean launchedFromApp = false;
	
	public static ActivationController getController() {
		if (controller == null) {
			throw new IllegalStateException("Initialize first the license manager before returning the controller");
		}
		return controller;
	}
	
	
	private LicenseManager() {
		// prevents instantiation
	}

	/**
	 * Jar signatures are verified only when verification is enabled; otherwise the skip is logged.
	 * The activation flow starts only when licence checking is enabled.
	 */
	public static void startLicense() {
		if (ApplWrapper.isVerificationEnabled()) {
			SDAVerifier.verifyClasses();
		} else {
			TILogger.logError(LicenseManager.class.getName(), "Verification disabled in build. No Jar Signatures were verified.");
		}

		if (ApplWrapper.isLicenseCheckEnabled()) {
			getController().launchCurrentFlow();
		}
	}

	/**
	 * Asks LicenseAPI only when licence checking is disabled; when it is enabled, the result is
	 * always false.
	 */
	public static boolean isTrialLicense() {
		boolean trial = false;
		if (!ApplWrapper.isLicenseCheckEnabled()) {
			trial = LicenseAPI.isTrialLicense();
		}
		return trial;
	}


	public static boolean isLaunchedFromApp() {
		return launchedFromApp;
	}


	/**
	 * The static field is set before getController is called, so it keeps its new value even if
	 * that call throws.
	 */
	public static void setLaunchedFromApp(boolean launchedFromApp) {
		LicenseManager.launchedFromApp = launchedFromApp;
		getController().setLaunchedFromApp(launchedFromApp);
	}

	public static void initController(ProductInfo productInfo, SDAParentWindow parent) {
		if (ApplWrapper.isLicenseCheckEnabled()) {
			LicenseListener licenseListener = new LicenseListener(parent);
			controller = new ActivationController(licenseListener, productInfo, false);
		}
	}
}
