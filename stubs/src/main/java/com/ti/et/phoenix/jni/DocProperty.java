package com.ti.et.phoenix.jni;

/**
 * Stand-in for the native engine's document properties (native code, not served).
 * Property 2 is the current problem.
 */
public class DocProperty {

    private DocProperty() {
    }

    public static int getProperty(long ctx, int property) {
        return ApplWrapper.GetIntegerProperty(ctx, 0, property);
    }
}
