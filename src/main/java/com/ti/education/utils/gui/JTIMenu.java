/*
 * A JMenu titled with the given text, adding nothing else.
 */
package com.ti.education.utils.gui;

import javax.swing.JMenu;

public class JTIMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    public JTIMenu(String text) {
        super(text);
    }
}
