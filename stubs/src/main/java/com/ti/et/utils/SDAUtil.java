// Stand-in for a utility of the maker's SDA licensing client (not served by any registry).
package com.ti.et.utils;

public final class SDAUtil {

    private SDAUtil() {
    }

    /** The maker's purchase page, from SDACoreResourceBundle. */
    public static String getPurchaseURL() {
        return SDACoreResourceBundle.BUNDLE.getString("purchase.url");
    }
}
