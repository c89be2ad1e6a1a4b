package com.ti.et.phoenix.app;

import com.ti.et.phoenix.document.controller.DocController;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import java.awt.event.ActionEvent;

/**
 * Keeps the menu that lists the opened documents; choosing one makes it the current window.
 */
public class OpenedDocumentsManager {

    private final ADocumentApplication app;
    private JMenu menu;

    public OpenedDocumentsManager(ADocumentApplication app) {
        this.app = app;
    }

    /** The items of the menu are kept up to date with the opened documents. */
    public void setMenu(JMenu menu) {
        this.menu = menu;
        updateOpenedDocumentsMenuItems();
    }

    public void updateOpenedDocumentsMenuItems() {
        menu.removeAll();
        for (final DocController wnd : app.getWindows()) {
            JMenuItem item = new JMenuItem(new AbstractAction(wnd.getDocument().getDocumentFileName()) {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    app.focusManager().setCurrentDocController(wnd);
                    app.showWindow(wnd);
                    app.getParentApp().updateTitle();
                }
            });
            menu.add(item);
        }
        menu.setEnabled(!app.getWindows().isEmpty());
    }
}
