package com.ti.eps.nav.host.database.copy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The modal frame of the database copy dialogs: a main panel above a row of buttons. Subclasses
 * fill the main panel, set the buttons' actions and then call doubleButtonDialog() or addPanels().
 */
public class GenericCopyDatabaseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JFrame parent;
    private final JPanel mainPanel = new JPanel();
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JButton firstButton = new JButton();
    private final JButton secondButton = new JButton();

    public GenericCopyDatabaseDialog(JFrame parent) {
        super(parent, true);
        this.parent = parent;
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JButton getFirstButton() {
        return firstButton;
    }

    public JButton getSecondButton() {
        return secondButton;
    }

    /**
     * Lays out the main panel with both buttons.
     */
    public void doubleButtonDialog() {
        buttonPanel.add(firstButton);
        buttonPanel.add(secondButton);
        layoutDialog();
    }

    /**
     * Lays out the main panel with the first button only.
     */
    public void addPanels() {
        buttonPanel.add(firstButton);
        layoutDialog();
    }

    private void layoutDialog() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(firstButton);
        pack();
        setLocationRelativeTo(parent);
    }
}
