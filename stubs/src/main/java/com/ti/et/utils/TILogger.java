// Stand-in for the logger of the maker's SDA licensing client (not served by any registry):
// writes through java.util.logging, one logger per tag.
package com.ti.et.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class TILogger {

    private TILogger() {
    }

    public static void logError(String tag, String msg) {
        Logger.getLogger(tag).log(Level.SEVERE, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Logger.getLogger(tag).log(Level.SEVERE, msg, t);
    }

    public static void logInfo(String tag, String msg) {
        Logger.getLogger(tag).log(Level.INFO, msg);
    }
}
