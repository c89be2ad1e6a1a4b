package com.ti.et.phoenix.utils;

import java.io.File;

/**
 * Where the program runs from.
 */
public class AppLaunchUtils {

    private AppLaunchUtils() {
    }

    /**
     * @return the application home: the "app.home" system property, else the folder the program
     *         was started in; it always ends with a separator
     */
    public static String getAppHome() {
        String home = System.getProperty("app.home", System.getProperty("user.dir"));
        return home.endsWith(File.separator) ? home : home + File.separator;
    }
}
