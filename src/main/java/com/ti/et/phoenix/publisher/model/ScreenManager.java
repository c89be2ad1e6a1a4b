/*
 * Reads the screen resolution once, in a lazily created shared instance, and converts inches to
 * pixels by multiplying by it.
 */
package com.ti.et.phoenix.publisher.model;

import java.awt.Toolkit;

/**
 * Converts the publish view's sizes from inches to the screen's pixels.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private final int resolution;

    private ScreenManager() {
        resolution = Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Synchronized, so only one instance is ever created.
     */
    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public int inchesToPixels(double inches) {
        // Rounds to the nearest pixel: at 96 dots per inch, 8.5 inches gives 816.
        return (int) Math.round(inches * resolution);
    }
}
