package com.ti.et.framework;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * A workspace of the main frame, with its own menu bar and content.
 */
public interface IPerspective {

    String getId();

    JMenuBar getMenuBar();

    JPanel getContentPanel();
}
