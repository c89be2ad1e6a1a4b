/*
 * Gives the rest of the application a single entry point to the license layer: LicenseManager
 * starts licensing, LicenseAPI answers queries and releases the license, and this class turns the
 * answers into title and About text. initializeLicenseManager must run first, because it stores
 * the Application that setTitleAfterActivation later reads. Silent activation comes from a system
 * property or, failing that, an environment variable; when it is set, startup stops right after
 * licensing begins. Many methods first check ApplWrapper.isLicenseCheckEnabled and return
 * developer-build text or empty values when checking is off.
 */
package com.ti.et.phoenix.app;

import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.sda.LicenseManager;
import com.ti.et.phoenix.sda.ProductInfo;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.sda.components.SDASwingWindow;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.sda.ui.utils.SDAPromptDialog;
import com.ti.et.utils.TILogger;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javafx.scene.image.Image;

import javax.swing.SwingUtilities;

/**
 * Wrapper class for the SDA license manager.<br>
 *
 */
public class TISDAWrapper {

	private static final String	LOG_TAG	= TISDAWrapper.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so getInstance only returns it and needs no locking.
	 */
	private static volatile TISDAWrapper instance = new TISDAWrapper();
	
	/**
	 * Built lazily once from the default app name and the silent flag; later changes to the
	 * property or variable do not reach it.
	 */
	private static ProductInfo productInfo;

	private Application mApp;

	private TISDAWrapper() {
	}

	public static ProductInfo getProductInfo() {
		// productInfo is written only inside this block, so concurrent first calls still create
		// just one ProductInfo.
		synchronized (ProductInfo.class) {
			if (productInfo == null) {
				productInfo = 
						new ProductInfo(
								ProductConfig.getAppDefaultName(), 
								isSilentActivation());
			}
		}

		return productInfo;
	}

	public static boolean isSilentActivation() {
		boolean isSilent = false;
		
		// The system property wins. Only when it is absent (the "NOT_DEFINED" default, matched
		// ignoring case) is the environment variable read, so -Dapp.nspire.silentActivation=false
		// gives false even if the variable is true.
		String silent = System.getProperty("app.nspire.silentActivation","NOT_DEFINED");
		
		if (silent.equalsIgnoreCase("NOT_DEFINED")) {
			silent = System.getenv("appNspireSilentActivation");
		}
		
		// A missing environment variable (null) or any value other than "true", ignoring case,
		// means not silent.
		if( (silent != null) && (silent.equalsIgnoreCase("true")))  {
			isSilent = true;
		}
		
		return isSilent;
	}

	public static TISDAWrapper getInstance() {
		return instance;
	}


	public void releaseLicense() {
		LicenseAPI.releaseLicense();
	}

	public void shutdownLicense() {
		LicenseAPI.shutdownLicense();
	}

	public void initializeLicenseManager(final Window window) {
		try {
			mApp = Application.getINSTANCE();

			final SDASwingWindow sdaWindow = new SDASwingWindow(window);
			// The controller must be given the product info and the wrapped window before
			// startLicense is called.
			LicenseManager.initController(getProductInfo(), sdaWindow);
			LicenseManager.startLicense();

			if (!mApp.isNoSplash()) {
				mApp.getSplashScreen().setMinVisibleTime(3000);
				mApp.getSplashScreen().setVisible(true);
				mApp.getSplashScreen().setSplashMessage(
						mApp.getResourceManager().lookupMessage("app.splashScreen.progressTxt8"));
			}

			// In silent mode the process exits with status 0 once licensing has started, without
			// opening the application.
			if (isSilentActivation()) {
				TILogger.logInfo(LOG_TAG, "Exiting app since silent flag is present...");
				System.exit(0);
			}
		} catch (SecurityException e) {
			TILogger.logError(getClass().getName(), "Error verifying SDA classes.", e);
			System.exit(-1);
		}
	}

	public boolean isPerpetualLicense() {
		return LicenseAPI.isPerpetualLicense();
	}

	public boolean isConcurrentLicense() {
		return LicenseAPI.isConcurrentLicense();
	}

	public boolean isSubscriptionLicense() {
		return LicenseAPI.isSubscriptionLicense();
	}

	public boolean isTrialLicense() {
		return LicenseAPI.isTrialLicense();
	}

	public boolean isVolumeLicense() {
		return LicenseAPI.isVolumeLicense();
	}

	public boolean isSingleLicense() {
		return LicenseAPI.isSingleLicense();
	}

	public boolean isCompanionLicense() {
		return LicenseAPI.isCompanionLicense();
	}

	public void setSDAPromptDialogIcon(Image dialogIcon) {
		SDAPromptDialog.setDialogIcon(dialogIcon);
	}

	public long getLicenseRemainingDays() {
		return LicenseAPI.getLicenseRemainingDays();
	}
	
	public String getLicenseNumber() {
		String sLicenseNumber = "";
		// With license checking off, LicenseAPI is not queried and the number is an empty string.
		if( ApplWrapper.isLicenseCheckEnabled() ){
			sLicenseNumber = LicenseAPI.getLicenseNumber();
		}
		return sLicenseNumber;
	}

	/**
	 * Return true if the license vendor system property is set to SAFENET.
	 * 
	 * @return
	 */
	public boolean isSafenet() {
		boolean result = false;

		String propertyValue = System.getProperty("license.vendor",
				"NOT_DEFINED");
		if ("SAFENET".equalsIgnoreCase(propertyValue)) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns only a suffix for the window title: empty for a normal licensed run, a trial tag
	 * only for the vendor-checked trial, and a developer tag when checking is off.
	 */
	public String getAppTitle() {
		String title = "";

		if( ApplWrapper.isLicenseCheckEnabled() ){
			if (isSafenet() && isTrialLicense()) {
				title = " [" + MessageUtils.lookupMessage("app.versionType.trial") + "]";
			}
		} else {
			title = " [DEV BUILD - DO NOT DISTRIBUTE]";
		}
		return title;
	}

	public boolean isPaidVersion() {
		boolean isPaidVersion = false;

		// Outside the isSafenet vendor the result is always false; there it is true only for a
		// non-trial license of at least one of the five listed types.
		if (isSafenet()) {
			if (isTrialLicense()) {
				isPaidVersion = false;
			} else {
				isPaidVersion = isSingleLicense()
						|| isVolumeLicense()
						|| isCompanionLicense()
						|| isSubscriptionLicense()
						|| isConcurrentLicense()
						? true
						: false;
			}
		}
		return isPaidVersion;
	}

	public boolean hasAdminPrivileges() {
		return LicenseAPI.isLicenseWriteable();
	}

	public boolean isConnectedToServer() {
		return LicenseAPI.isConnectedToServer();
	}

	public void reloadLicense() {
		if( ApplWrapper.isLicenseCheckEnabled() ){
			if (isSafenet()) {
				LicenseAPI.loadLicense();
			}
		}
	}

	/**
	 * The license is released and then shut down, in that order, and only while LicenseAPI reports
	 * an active license.
	 */
	protected void shutdownSDALicenseManager() {
		if( ApplWrapper.isLicenseCheckEnabled() ){
			if (LicenseAPI.isActiveLicense()) {
				TILogger.logInfo(LOG_TAG, "Releasing license...");
				releaseLicense();
				shutdownLicense();
			}
		}
	}

	
	/**
	 * The work is posted to the Swing event thread. After the prompt returns, or throws and is
	 * logged, closeApp is called again and again until the "nspire" delegate reports no open
	 * windows.
	 */
	public void closeWithPrompt() {
		// Prompt the user about issue
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// Display Prompt to user.
					SDAPromptDialog.showContactTIDialogAndWait("c03",
							"errorDialog");
				} catch (Exception e) {
					TILogger.logError(LOG_TAG, "", e);
				}
				
				// close every open document window
				while( ((ADocumentApplication) Application.getINSTANCE().getAppDelegateManager()
						.getDelegate("nspire")).getWindowCount() > 0 ){
					Application.getINSTANCE().closeApp();
				}
			}
		});
	}

	/**
	 * Later branches overwrite earlier text: a trial that is also a subscription shows only the
	 * subscription line. The method returns null when no branch applies and checking is enabled.
	 */
	public String getLicenseInfo() {

		String licenseInfo = null;

		if( !ApplWrapper.isLicenseCheckEnabled() ){
			// This will only show up in a DEV Build
			return "<html><center><font color=black>Developer Build [DISABLE_LICENSE_CHECK]</font></center></html>";
		}

		if( isPaidVersion() == false && isSafenet() == true ) {
			// Calendar is the representation of now
			Calendar now = Calendar.getInstance();
			// Days remaining plus now is the representation of expiration day
			now.add(Calendar.DATE,
					(int) getLicenseRemainingDays());

			try {
				SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd"); 
				
				String expiresStr = MessageUtils.formatMessage("app.trial.expires", "" + LicenseAPI.getLicenseRemainingDays()) + " " + dFormat.format(now.getTime());
				
					if (licenseInfo == null) {
						licenseInfo = "<html>";
					}
					licenseInfo += "<center><font color=red>" + expiresStr + "</font></center>";
	
			} catch (Exception ignore) {
				licenseInfo = "<center>Problem retrieving Date</center>";
			}
		}

		if( isSubscriptionLicense() == true ) {
			Calendar expirationCal = Calendar.getInstance();
			expirationCal.setTime(LicenseAPI.getExpirationDate());

			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			String expiresStr = "";

			
			expiresStr = MessageUtils.lookupMessage("about.subscription.expires")
					+ " "
					+ dFormat.format(expirationCal.getTime());
			
			String htmlStart = null;
			if (htmlStart == null) {
				htmlStart = "<html>";
			}

			licenseInfo = htmlStart + "<center><font color=red>" + expiresStr + "</font></center>";
		}

		// A companion license replaces any earlier text with a centred black block whose text is
		// empty.
		if (isCompanionLicense()) {
			String LicenseInfo = "";

			String htmlStart = null;
			if (htmlStart == null) {
				htmlStart = "<html>";
			}
			// Have the color be black in the following statement
			licenseInfo = htmlStart + "<center><div style=font-family:arial><font color=black>" + LicenseInfo + "</div></center>";
		}

		// The closing tag is added only when some branch produced text, so a null result stays
		// null.
		if (licenseInfo != null) {
			licenseInfo += "</html>";
		}

		return licenseInfo;
	}

	public void setTitleAfterActivation() {
		TILogger.logInfo(LOG_TAG, "setTitleAfterActivation...");
		String[] actions = { "action.activate" };
		boolean[] booleans = { false };
		try {
			if (mApp.getActionManager() != null) {
				mApp.updateTitle();
				// The condition is false only when the license is both a subscription and a trial;
				// otherwise the activate action is disabled through updateActions with false.
				if ((isSubscriptionLicense() == false)
						|| (isTrialLicense() == false)) {
					mApp.getActionManager().updateActions(actions, booleans);
				}
			}
		} catch (Exception e) {
			TILogger.logError(LOG_TAG, "Could not disable the action...");
		}
	}

	public void closeAbruptly(final int status) {
		// The given status is only logged; the process always exits with status 1.
		TILogger.logError(LOG_TAG, "Application closed abruptly " + status);
		System.exit(1);
	}
}
