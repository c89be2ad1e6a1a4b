/*
 * A plain IPerspective that returns the id and menu bar it was built with and a content panel of
 * its own.
 */
package com.ti.et.framework;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class Perspective implements IPerspective {

    private final String id;
    private final JMenuBar menuBar;
    /**
     * Made empty with a BorderLayout; each getContentPanel call returns this same panel.
     */
    private final JPanel contentPanel = new JPanel(new BorderLayout());

    public Perspective(String id, JMenuBar menuBar) {
        this.id = id;
        this.menuBar = menuBar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    @Override
    public JPanel getContentPanel() {
        return contentPanel;
    }
}
