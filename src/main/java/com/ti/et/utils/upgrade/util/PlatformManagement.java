package com.ti.et.utils.upgrade.util;

/**
 * The same thing as com.ti.et.phoenix.utils.PlatformManagement, under the upgrade utilities' name.
 */
public class PlatformManagement {

    private PlatformManagement() {
    }

    public static boolean isMac() {
        return com.ti.et.phoenix.utils.PlatformManagement.isMac();
    }
}
