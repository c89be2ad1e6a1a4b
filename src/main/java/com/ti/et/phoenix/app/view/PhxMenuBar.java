/*
 * Keeps each menu in a map by key as well as in the bar, so a menu can be looked up by key or
 * replaced in its place.
 */
package com.ti.et.phoenix.app.view;

import com.ti.education.utils.gui.JTIMenu;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * A perspective's menu bar, its menus kept by message key.
 */
public class PhxMenuBar extends JMenuBar implements IPhxMenuBar {
    private static final long serialVersionUID = 1L;

    private final Map<String, JMenu> menus = new HashMap<String, JMenu>();

    @Override
    public JTIMenu getMenu(String key) {
        // A menu read here must be a JTIMenu; any other JMenu put under the key fails the cast.
        return (JTIMenu) menus.get(key);
    }

    @Override
    public void putMenu(String key, JMenu menu) {
        // Map.put returns the menu that was under the key; the new menu takes that menu's index so
        // the bar's order stays, and a menu under a new key is appended at the end.
        JMenu old = menus.put(key, menu);
        if (old != null) {
            int index = getComponentIndex(old);
            remove(old);
            add(menu, index);
        } else {
            add(menu);
        }
        revalidate();
    }
}
