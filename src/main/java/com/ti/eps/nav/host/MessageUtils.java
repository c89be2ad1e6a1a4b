package com.ti.eps.nav.host;

/**
 * The program's messages under the name the database copy dialogs use: one bundle, read through
 * {@link com.ti.et.phoenix.utils.MessageUtils}.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static String lookupMessage(String key) {
        return com.ti.et.phoenix.utils.MessageUtils.lookupMessage(key);
    }
}
