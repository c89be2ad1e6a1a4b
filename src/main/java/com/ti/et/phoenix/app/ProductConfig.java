package com.ti.et.phoenix.app;

import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.utils.AppLaunchUtils;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The primary purposes of this class is to normalize Strings with in specific collection of product; i.e. all student
 * edition or all classroom edition applications.<br>
 *
 */
public class ProductConfig {
    private static final Logger LOG = Logger.getLogger(ProductConfig.class.getName());

    /**
     * user.home is read once, when the class loads.
     */
    private static final String KS_HOME_FOLDER_PATH = System.getProperty("user.home");

    private static final String APP = "app";

    /**
     * Default constructor
     */
    public ProductConfig() {
        // Intentionally left empty
    }

    /**
     * @return the product executable name for the current edition and platform.
     */
    public String getProductExe() {
        StringBuffer caption = null;

        // The executable name depends on edition first, then CAS, and takes ".App" on Mac or
        // ".exe" elsewhere. For example, student edition without CAS on Windows gives "TI-Nspire
        // CX Student Software.exe".
        if (isClassroomEdition()) {
            if (isCASEnabled()) {
                caption = new StringBuffer("TI-Nspire CX CAS Premium Teacher Software");
            } else {
                caption = new StringBuffer("TI-Nspire CX Premium Teacher Software");
            }
        } else {
            if (isCASEnabled()) {
                caption = new StringBuffer("TI-Nspire CX CAS Student Software");
            } else {
                caption = new StringBuffer("TI-Nspire CX Student Software");
            }
        }

        if (PlatformManagement.isMac()) {
            caption.append(".App");
        } else {
            caption.append(".exe");
        }

        return caption.toString();
    }

    /**
     * Returns the splash screen icon.
     */
    protected Icon getSplashScreenIcon() {
        return GuiUtils.createImageIcon(MessageUtils.lookupMessage(APP + getConfigResourceSuffix(".splashScreen")));
    }

    public List<? extends Image> getAppImageIcons() {
        List<Image> lstIcons = new ArrayList<Image>();

        // icon sizes 24, 32, 64, 128
        long pic = 24;
        // count is the power-of-two exponent for the size after the current one. The sizes run 24,
        // then 2^5 = 32, 64 and 128. The next value, 2^8 = 256, ends the loop, so exactly four
        // icons are loaded.
        int count = 5;
        while (pic <= 128) {
            ImageIcon pictureIcon = GuiUtils.createImageIcon(MessageUtils.lookupMessage(APP
                    + getConfigResourceSuffix(".icon." + pic)));
            Image img = pictureIcon.getImage();
            lstIcons.add(img);
            pic = Math.round(Math.pow(2, count));
            count++;
        }

        return lstIcons;
    }

    /**
     * Get the title for this application
     *
     * @return "TI-Nspire(TM) CX CAS Student Software"
     */
    public static String getAppTitle() {
        return MessageUtils.lookupMessage(APP + getConfigResourceSuffix(".title"));
    }

    /**
     * gets the name preference folder name that is used on the local file system. This things of it as follows:
     * <code>&lt;ApplicationHome&gt;\[Library]\Preferences\[Company]\[Product]\</code>
     *
     * @return "TI-Nspire Student Software"
     */
    public static String getAppPrefsFolder() {
        return MessageUtils.lookupMessage(APP + getConfigResourceSuffix(".preferences.folder"));
    }

    /**
     * The default application name is the same string as the preferences folder name.
     */
    public static String getAppDefaultName() {
        return getAppPrefsFolder();
    }

    /**
     * This method allows for conditional lookup of localized strings such as "app.se.title" verses
     * "app.ce.title". The edition specific part is inserted in front of the incoming suffix.
     *
     * @param suffix: Messages bundle key suffix, e.g. ".title"
     *
     * @return the suffix prefixed with ".ce", ".ce.nonCAS", ".se" or ".se.nonCAS".
     */
    public static String getConfigResourceSuffix(final String suffix) {

        // Edition is tested before CAS. For example, ".title" becomes ".ce.nonCAS.title" for a
        // classroom build without CAS, and the lookup key is then "app.ce.nonCAS.title".
        StringBuffer configSuffix = new StringBuffer(suffix);
        if (isClassroomEdition()) {
            StringBuffer classroom = new StringBuffer(".ce");

            if (isCASEnabled()) {
                configSuffix.insert(0, classroom);
            } else {
                configSuffix.insert(0, classroom + ".nonCAS");
            }

        } else {
            if (isCASEnabled()) {
                configSuffix.insert(0, ".se");
            } else {
                configSuffix.insert(0, ".se.nonCAS");
            }
        }

        return configSuffix.toString();
    }

    /**
     * @return the product id for the current edition.
     */
    public int getProductID() {
        // Classroom is tested before CAS, so classroom builds get the same ID whether or not CAS
        // is enabled.
        int pid = 0;

        if (ProductConfig.isClassroomEdition()) {
            pid = 64;
        } else if (isCASEnabled()) {
            pid = 54;
        } else {
            pid = 53;
        }

        return pid;
    }

    /**
     * SDA needs this
     *
     * @return
     */
    public String getFeatureName() {
        StringBuffer featureName = new StringBuffer("TI-Nspire");

        if (isClassroomEdition()) {
            // Classroom replaces the base name entirely. Student builds yield "TI-NspireCASSE" or
            // "TI-NspireSE".
            featureName = new StringBuffer("TINspirePremTS");
        } else {
            if (isCASEnabled()) {
                featureName.append("CAS");
            }
            if (isStudentEdition()) {
                featureName.append("SE");
            }
        }

        return featureName.toString();
    }

    /**
     * Build the URL that points to the section in the Online Help document that contains the application
     * translated help communication.
     *
     * @return the base URL followed by product/version/language, or an empty string if no URL is configured.
     */
    public String getOnlineHelpURL() {
        StringBuffer sb = null;

        // Normalize the url IF not set to < ### >
        String url = MessageUtils.lookupMessage("app.onlineHelp.url");
        sb = new StringBuffer(url);
        // "###" must be the whole configured value. It marks that no online help exists, and this
        // method then returns "".
        if (sb.toString().equals("###")) {
            // Don't make any changes..this will return an empty string
            sb = new StringBuffer();
        } else {
            String product = null;
            if (isClassroomEdition()) {
                product = "NAVHH";
            } else if (isStudentEdition()) {
                product = "SS";
            }

            // isStudentEdition is the negation of isClassroomEdition, so product is always set
            // here. It is appended directly, so the configured base URL must supply its own
            // trailing separator.
            sb.append(product);
            sb.append('/');
            int[] version = getVersionIntArray();
            // Only major and minor are used. Version 5.4 with locale "en" gives "<base>SS/5.4/EN"
            // in the student edition.
            sb.append(version[0] + "." + version[1]);
            sb.append('/');
            sb.append(Application.getINSTANCE().getUserPropertyManager().getLocale().toUpperCase());
        }

        return sb.toString();

    }

    public String getOnlineHelpURL(String csh) {

        // When no help URL is configured, the result is just "#" plus the help ID.
        StringBuffer sb = new StringBuffer(getOnlineHelpURL() + "#");
        String helpID = null;

        // The properties file is read on every call. AppHome and "CSH" are joined with no
        // separator in between.
        String fileName = AppLaunchUtils.getAppHome() + "CSH" + File.separator + "Luna_Help_CSH_IDs.properties";

        FileInputStream in = null;
        try {

            in = new FileInputStream(fileName);
            Properties props = new Properties();
            props.load(in);

            helpID = (String) props.get(csh);

        } catch (Exception e) {
            LOG.log(Level.WARNING, "Not able to load CSH file");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Exception while Closing FileInputStream");
            }
        }

        // A missing key, an empty value or any failure reading the file falls back to this ID.
        if (helpID == null || helpID.isEmpty()) {
            helpID = "1000"; // Default is Luna_1000
        }

        sb.append(helpID);
        return sb.toString();
    }

    /**
     * Get the verion numbers for this application
     * 
     * @return
     */
    public int[] getVersionIntArray() {
        int major = 0;
        int minor = 0;
        int release = 0;
        int build = 0;

        try {
            String version = MessageUtils.lookupMessage("version");

            String sMajor = MessageUtils.lookupMessage("version.major");
            String sMinor = MessageUtils.lookupMessage("version.minor");
            String sRelease = MessageUtils.lookupMessage("version.patch");
            String sBuild = MessageUtils.lookupMessage("version.build");

            LOG.log(Level.INFO, "Version:: " + sMajor + "-" + sMinor + "-" + sRelease);
            // "@VERSION@" is an unsubstituted build token and leaves all four parts at 0. If
            // parsing stops partway, the parts parsed so far keep their values. For example, a bad
            // minor gives {major, 0, 0, 0}.
            if (!version.equalsIgnoreCase("@VERSION@")) {
                major = Integer.parseInt(sMajor);
                minor = Integer.parseInt(sMinor);
                release = Integer.parseInt(sRelease);
                build = Integer.parseInt(sBuild);
            }
        } catch (Exception e) {
            // Version numbers won't be significant
            LOG.log(Level.SEVERE, ("Exception while Retrieving build info, using default to 0: " + e.getMessage()));
        }

        return new int[] { major, minor, release, build };
    }

    public static String getVersionString() {
        return MessageUtils.lookupMessage("version");
    }

    public static boolean isExactEnabled() {
        // CAS builds take the ExactController answer, and a null answer counts as disabled. Other
        // builds use the native flag.
        Boolean enabledByHTML5 = ExactController.getInstance().isExactEnabled();

        if (isCASEnabled()) {
            return null == enabledByHTML5 ? false : enabledByHTML5.booleanValue();
        } else {
            return ApplWrapper.isExactEnabled() == 1;
        }
    }

    public static boolean isCASEnabled() {
        return ApplWrapper.isCasEnabled() == 1;
    }

    public static boolean isCopyrightEditable() {
        return isClassroomEdition();
    }

    public static boolean isQuestionAppAuthoringEnabled() {
        return isClassroomEdition();
    }

    public static boolean isClassroomEdition() {
        return ApplWrapper.isClassroomEdition() == 1;
    }

    public static boolean isStudentEdition() {
        return !isClassroomEdition();
    }

    public static boolean isNetworkEnabled() {
        boolean result = false;
        // Network mode is reported only when exact mode is off. The user property "isClassroom"
        // defaults to 0, which means off.
        if (!isExactEnabled()) {
            result = Application.getINSTANCE().getUserPropertyManager().getInteger("isClassroom", 0) == 1;
        }
        return result;
    }

    public static String getLogsFolder() {
        String folder = null;
        if (PlatformManagement.isMac()) {
            folder = KS_HOME_FOLDER_PATH + "/Library/Logs";
        } else {
            // Outside Mac, logs share the preferences folder.
            folder = getPreferencesFolder();
        }

        return folder;
    }

    /**
     * Attempts to get the MAC (Library) or MIcroSoft Windows (Application Data) folder location.<br>
     * <i>I.E.<code>C:\Users\<username>\AppData\Roaming\</code> - MicroSoft Windows XP/7</i>.
     *
     * @return
     */
    public static String getPreferencesFolder() {
        String folder = null;
        if (PlatformManagement.isMac()) {
            folder = KS_HOME_FOLDER_PATH + "/Library/Preferences";
        } else {
            // Application Data folder on MicroSoft Windows.
            folder = System.getenv("AppData");
            if (null == folder) {
                folder = KS_HOME_FOLDER_PATH + "\\Application Data";
            }
        }

        return folder;
    }

    /**
     * This returns: <code>&lt;OS&gt;\Preferences\TEXAS INSTRUMENTS\TI-Nspire™ CAS Student Software\</code>
     *
     * @return
     */
    public String getApplicationPreferencesFolder() {
        // This call also creates the folder if it is missing. The path ends with a separator, e.g.
        // "<prefs>/Texas Instruments/<app name>/".
        String prefsFolder = getPreferencesFolder() + File.separatorChar + "Texas Instruments" + File.separatorChar
                + getAppDefaultName() + File.separatorChar;
        File preferenceFolder = new File(prefsFolder);
        if (!preferenceFolder.exists()) {
            preferenceFolder.mkdirs();
        }
        return prefsFolder;
    }

    public String getApplicationLogsFolder() {
        // This creates the folder as a side effect. On Mac it sits under ~/Library/Logs.
        String logFolder = getLogsFolder() + File.separatorChar + "Texas Instruments" + File.separatorChar
                + getAppDefaultName() + File.separatorChar;
        File preferenceFolder = new File(logFolder);
        if (!preferenceFolder.exists()) {
            preferenceFolder.mkdirs();
        }
        return logFolder;
    }

}
