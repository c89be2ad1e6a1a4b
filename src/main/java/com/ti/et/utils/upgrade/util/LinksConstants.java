package com.ti.et.utils.upgrade.util;

/**
 * The maker's web pages that the program links to.
 */
public final class LinksConstants {

    public static final String TI_EDUCATION_HOME = "https://education.ti.com";

    private LinksConstants() {
    }
}
