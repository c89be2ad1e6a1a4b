package com.ti.et.phoenix.utils;

import com.ti.et.phoenix.app.ProductConfig;

import java.io.File;

/**
 * What the operating system is, and where the user's folders are. os.name is read on every call.
 */
public class PlatformManagement {

    private PlatformManagement() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").startsWith("Mac");
    }

    public static String getDocumentsFolder() {
        return System.getProperty("user.home") + File.separator + "Documents";
    }

    public static String getApplicationDocumentsFolder() {
        return getDocumentsFolder() + File.separator + ProductConfig.getAppDefaultName();
    }

    /**
     * @return the images shipped with the program, under the application home
     */
    public static String getPreLoadedImagesFolder() {
        return AppLaunchUtils.getAppHome() + "preloaded_images";
    }
}
