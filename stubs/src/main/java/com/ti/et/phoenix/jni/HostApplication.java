package com.ti.et.phoenix.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's host menu bridge (native code, not served): it keeps the
 * states it is given for the menu items of each document.
 */
public class HostApplication {

    private static final Map<String, Integer> MENU_STATES = new HashMap<String, Integer>();

    private HostApplication() {
    }

    public static synchronized void updateMenu(long ctx, int[] ids, int[] states) {
        for (int i = 0; i < ids.length; i++) {
            MENU_STATES.put(ctx + ":" + ids[i], states[i]);
        }
    }
}
