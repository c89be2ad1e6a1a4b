/*
 * A JMenuItem whose text, icon and handler come from the given Action.
 */
package com.ti.education.utils.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class JTIMenuItem extends JMenuItem {
    private static final long serialVersionUID = 1L;

    public JTIMenuItem(Action action) {
        super(action);
    }
}
