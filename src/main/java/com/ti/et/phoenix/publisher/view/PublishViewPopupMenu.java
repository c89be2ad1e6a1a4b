package com.ti.et.phoenix.publisher.view;

import javax.swing.JPopupMenu;

/**
 * The base of the publish view's context menus.
 */
public class PublishViewPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    public PublishViewPopupMenu() {
        super();
    }
}
