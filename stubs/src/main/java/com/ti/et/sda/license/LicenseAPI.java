// Stand-in for the maker's SDA licensing client (not served by any registry). No licence of any
// kind is ever present, and nothing here can install one.
package com.ti.et.sda.license;

import java.util.Date;

public final class LicenseAPI {

    private LicenseAPI() {
    }

    public static boolean isPerpetualLicense() {
        return false;
    }

    public static boolean isConcurrentLicense() {
        return false;
    }

    public static boolean isSubscriptionLicense() {
        return false;
    }

    public static boolean isTrialLicense() {
        return false;
    }

    public static boolean isVolumeLicense() {
        return false;
    }

    public static boolean isSingleLicense() {
        return false;
    }

    public static boolean isCompanionLicense() {
        return false;
    }

    public static boolean isActiveLicense() {
        return false;
    }

    public static boolean isLicenseWriteable() {
        return false;
    }

    public static boolean isConnectedToServer() {
        return false;
    }

    public static long getLicenseRemainingDays() {
        return 0;
    }

    public static String getLicenseNumber() {
        return "";
    }

    /** No licence, so no expiration date. */
    public static Date getExpirationDate() {
        return null;
    }

    public static void loadLicense() {
        // no licence to load
    }

    public static void releaseLicense() {
        // no licence to release
    }

    public static void shutdownLicense() {
        // nothing was started
    }
}
