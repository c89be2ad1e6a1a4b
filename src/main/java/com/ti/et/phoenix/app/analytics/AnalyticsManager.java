package com.ti.et.phoenix.app.analytics;

/**
 * Analytics: this program has no analytics setting of its own.
 */
public class AnalyticsManager {

    public static boolean isAnalyticsSettingAvailable() {
        return false;
    }
}
