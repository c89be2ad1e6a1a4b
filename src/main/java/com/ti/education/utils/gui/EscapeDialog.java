/*
 * A JDialog that hides itself when Escape is pressed, through a key binding on its root pane.
 */
package com.ti.education.utils.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that the Escape key closes.
 */
public class EscapeDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public EscapeDialog(Frame owner, boolean modal) {
        super(owner, modal);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog holds the
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog; it is not disposed and can be shown again.
                setVisible(false);
            }
        });
    }
}
