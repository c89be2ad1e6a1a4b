package com.ti.et.phoenix.app.view;

import com.ti.education.utils.gui.JTIMenu;

import javax.swing.JMenu;

public interface IPhxMenuBar {

    JTIMenu getMenu(String key);

    /**
     * Adds the menu at the end, or puts it in the place of the menu already kept under that key.
     */
    void putMenu(String key, JMenu menu);
}
