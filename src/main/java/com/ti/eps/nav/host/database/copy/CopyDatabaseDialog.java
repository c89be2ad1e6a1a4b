/*
 * Shows a two-button prompt asking whether an existing database should be copied over or a new one
 * started, and records the choice on the shared CopyDatabaseController. The constructor builds the
 * components, fills the title and message from localized resources, puts the message in the main
 * panel and then calls the inherited two-button setup. The new-database button sets the controller
 * state to NEW before hiding the dialog. The copy button only hides it.
 */
package com.ti.eps.nav.host.database.copy;

import com.ti.eps.nav.host.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTextPane;

/**
 * {@link JDialog} to get if the user wants to copy an existing database over to new or not
 *
 */
public class CopyDatabaseDialog extends GenericCopyDatabaseDialog {
    private static final long serialVersionUID = 1L;
    private JTextPane labelText;
    /**
     * Receives the NEW choice; this dialog only writes the state and never reads it back.
     */
    private final CopyDatabaseController copyDBController;

    /**
     * Create the dialog.
     * @param parent - parent {@link JFrame}
     * @param copyDBController 
     */
    public CopyDatabaseDialog(JFrame parent, CopyDatabaseController copyDBController) {
        super(parent);
        this.copyDBController = copyDBController;
        setName("dlgCopyDatabaseDialog");
        createDialog();
    }

    private void createDialog() {

        initComponents();

        setTitle(MessageUtils.lookupMessage("Dialog.CopyDatabase.Copy.Title"));
        labelText.setText(MessageUtils.lookupMessage("Dialog.CopyDatabase.Copy.Message"));

        setPanelTexts();

        doubleButtonDialog();

    }

    private void initComponents() {
        labelText = new JTextPane();
        labelText.setEditable(false);
        labelText.setFocusable(false);
        labelText.setBackground(Color.WHITE);

        // The second button starts a new database and the first one copies; each action supplies
        // its button's label through its NAME value.
        getSecondButton().setAction(new NewDBAction());
        getFirstButton().setAction(new CopyDBAction());

    }

    private void setPanelTexts() {
        getMainPanel().setLayout(new BorderLayout());
        getMainPanel().add(labelText);
    }

    private class NewDBAction extends AbstractAction {
        
        private static final long serialVersionUID = 1L;

        public NewDBAction() {
            putValue(AbstractAction.NAME, MessageUtils.lookupMessage("Dialog.CopyDatabase.Copy.NewText.Button"));
            
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            copyDBController.setState(CopyDatabaseController.State.NEW);
            setVisible(false);

        }

    }

    private class CopyDBAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public CopyDBAction() {
            putValue(AbstractAction.NAME, MessageUtils.lookupMessage("Dialog.CopyDatabase.Copy.CopyText.Button"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // No state is set here, so choosing copy leaves the controller in whatever state it
            // already holds.
            setVisible(false);
        }

    }

}
