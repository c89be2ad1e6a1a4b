// Stand-in for the texts of the maker's SDA licensing client (not served by any registry): the
// bundle SDACoreResources.properties shipped with the stubs.
package com.ti.et.utils;

import java.util.ResourceBundle;

public final class SDACoreResourceBundle {

    public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ti.et.utils.SDACoreResources");

    private SDACoreResourceBundle() {
    }
}
