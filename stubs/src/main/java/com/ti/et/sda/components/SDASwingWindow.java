// Stand-in for the maker's SDA licensing client (not served by any registry): a Swing window used
// as the parent of the licensing dialogs.
package com.ti.et.sda.components;

import com.ti.et.sda.SDAParentWindow;

import java.awt.Window;

public class SDASwingWindow implements SDAParentWindow {

    private final Window window;

    public SDASwingWindow(Window window) {
        this.window = window;
    }
}
