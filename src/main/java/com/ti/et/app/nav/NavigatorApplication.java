package com.ti.et.app.nav;

/**
 * The class session of the classroom edition: keeps whether one is started.
 */
public final class NavigatorApplication {

    private static volatile boolean navSessionStarted = false;

    private NavigatorApplication() {
    }

    public static boolean isNavSessionStarted() {
        return navSessionStarted;
    }

    public static void setNavSessionStarted(boolean started) {
        navSessionStarted = started;
    }
}
