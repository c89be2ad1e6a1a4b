// Stand-in for the maker's SDA licensing client (not served by any registry): its prompts, here
// plain modal Swing dialogs with the texts of SDACoreResourceBundle.
package com.ti.et.sda.ui.utils;

import com.ti.et.utils.SDACoreResourceBundle;
import com.ti.et.utils.TILogger;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javafx.scene.image.Image;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class SDAPromptDialog {

    private static Image dialogIcon;

    /** Index of the reminder choice last confirmed in the reminder settings. */
    private static int reminderChoice = 0;

    private SDAPromptDialog() {
    }

    public static void setDialogIcon(Image icon) {
        dialogIcon = icon;
    }

    /**
     * Shows the subscription reminder settings; OK keeps the chosen reminder.
     */
    public static void showSubscriptionDialog() {
        ResourceBundle bundle = SDACoreResourceBundle.BUNDLE;
        JComboBox<String> choices = new JComboBox<String>(bundle.getString("reminder.settings.choices").split("\\|"));
        choices.setSelectedIndex(reminderChoice);
        JOptionPane pane = new JOptionPane(new Object[] { bundle.getString("reminder.settings.message"), choices },
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        showAndWait(pane, bundle.getString("reminder.settings.title"), "dialogReminderSettings");
        if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
            reminderChoice = choices.getSelectedIndex();
        }
    }

    /**
     * Shows the error code with the text asking to contact the maker, and returns once it is closed.
     */
    public static void showContactTIDialogAndWait(String code, String dialogName) {
        ResourceBundle bundle = SDACoreResourceBundle.BUNDLE;
        String text = MessageFormat.format(bundle.getString("contact.text"), code);
        if (code != null && bundle.containsKey(code)) {
            text = bundle.getString(code) + "\n" + text;
        }
        showAndWait(new JOptionPane(text, JOptionPane.ERROR_MESSAGE), bundle.getString("app.activation.error.title"),
                dialogName);
    }

    private static void showAndWait(final JOptionPane pane, final String title, final String name) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                JDialog dialog = pane.createDialog(null, title);
                dialog.setName(name);
                dialog.setVisible(true);
                dialog.dispose();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException | InvocationTargetException e) {
                TILogger.logError(SDAPromptDialog.class.getSimpleName(), "Prompt failed", e);
            }
        }
    }
}
