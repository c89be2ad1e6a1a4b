/*
 * Builds a modal, fixed-size dialog that reports a failed license activation, and ends the process
 * when it is dismissed. The caller constructs it, which chooses the dialog size, and then calls
 * initDialog with the window icons before showing it. initDialog assembles three panes: an error
 * icon on the leading edge, a centre column with the wrapped message, an information line and a
 * clickable URL, and a bottom row of buttons. Closing the window or pressing OK calls
 * System.exit(0), while the second button opens a contact page and leaves the dialog up.
 */
package com.ti.et.phoenix.app;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.utils.SDACoreResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Error dialog which is shown when the license activation fails.
 *
 */
public class TISDAErrorDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Static and overwritten by every constructor, so the size used by initDialog is the one
     * chosen by the most recently constructed dialog.
     */
    private static Dimension DIALOG_SIZE = null;

    /**
     * Supplies the icon, word wrapping and OK label; every other text comes from
     * SDACoreResourceBundle.
     */
    private final IResourceManagement rscMngmt;

    /**
     * Constructor
     *
     * @param rscMngmt
     * @param compactLayout
     */
    public TISDAErrorDialog(IResourceManagement rscMngmt, boolean compactLayout) {

        super();
        this.rscMngmt = rscMngmt;

        if (compactLayout) {
            // Compact layout gives 450 x 220; the normal layout is 20 pixels taller at 450 x 240.
            DIALOG_SIZE = new Dimension(450, 220);
        } else {
            DIALOG_SIZE = new Dimension(450, 240);
        }
    }

    /**
     * Method initDialog
     *
     * @param iconImages
     */
    public void initDialog(List<? extends Image> iconImages) {
        // Relies on the constructor having set DIALOG_SIZE; pack() at the end then sizes the
        // dialog from this preferred size.
        setPreferredSize(DIALOG_SIZE);
        setTitle(SDACoreResourceBundle.BUNDLE.getString("app.activation.error.title"));

        setLocationRelativeTo(null);
        setResizable(false);

        setIconImages(iconImages);

        // Modal, so while it is shown the user cannot work in the application's other windows.
        setModal(true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // windowClosing runs before the DISPOSE_ON_CLOSE operation, so closing from the title bar
        // ends the process with status 0 instead of returning to the caller.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // exit application
                System.exit(0);
            }
        });

        add(createMainPane());
        pack();
    }

    /**
     * Method createMainPane returns the mainPane of this TISDAErrorDialog object
     *
     * @return the mainPane (type JPanel) of this TISDAErrorDialog object
     */
    private JPanel createMainPane() {

        // Gaps of 25 vertically and 15 horizontally separate the icon, text and button regions.
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(25);
        borderLayout.setHgap(15);

        JPanel mainPane = new JPanel();
        mainPane.setLayout(borderLayout);
        mainPane.add(createIconPanel(), BorderLayout.LINE_START);
        mainPane.add(createTextPane(), BorderLayout.CENTER);
        mainPane.add(createButtonsPane(), BorderLayout.PAGE_END);

        return mainPane;
    }

    /**
     * Method createIconPanel returns the iconPanel of this TISDAErrorDialog object
     *
     * @return the iconPanel (type JPanel) of this TISDAErrorDialog object
     */
    private JPanel createIconPanel() {

        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.LINE_AXIS));

        ImageIcon dialogIcon = rscMngmt.createImageIcon("dialog.LicensePathError.Icon", 44);

        iconPanel.add(Box.createHorizontalStrut(20));
        iconPanel.add(new JLabel(dialogIcon), ComponentOrientation.RIGHT_TO_LEFT);

        return iconPanel;
    }

    /**
     * Method createTextPane returns the textPane of this TISDAErrorDialog object
     *
     * @return the textPane (type JPanel) of this TISDAErrorDialog object
     */
    private JPanel createTextPane() {

        JPanel textPane = new JPanel();
        textPane.setLayout(new BoxLayout(textPane, BoxLayout.Y_AXIS));

        // Configure message label
        final JLabel textLabel = new JLabel();
        // The message is wrapped at 40 and enclosed in html tags so the JLabel renders it over
        // several lines instead of one long line.
        textLabel.setText("<html>" + rscMngmt.wordWrap(SDACoreResourceBundle.BUNDLE.getString("c01"), 40) + "</html>");

        final JLabel informationLabel = new JLabel();
        informationLabel.setText(SDACoreResourceBundle.BUNDLE.getString("app.activation.information"));

        // Configure URL label
        final StringBuffer urlStringBuffer = new StringBuffer();
        // The errorURL pattern gets "nspire" for its {0} placeholder, then the same "c01" key used
        // for the message text is appended, so the link ends with that code.
        urlStringBuffer.append(MessageFormat.format(
                SDACoreResourceBundle.BUNDLE.getString("app.activation.errorURL"), "nspire"));
        urlStringBuffer.append("c01");

        final JLabel urlLabel = new JLabel();
        // The label displays the exact string that a click will open; the darker blue and hand
        // cursor only make it look like a link.
        urlLabel.setText(urlStringBuffer.toString());
        urlLabel.setForeground(Color.BLUE.darker());
        urlLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        urlLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                try {
                    // Opens the default browser on the displayed text; an invalid URI or browser
                    // failure is only printed, and the dialog stays open.
                    Desktop.getDesktop().browse(new URI(urlStringBuffer.toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                // Nothing to do
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                // Nothing to do
            }
        });

        // Vertical struts of 20, 15 and 15 pixels put space above each of the three labels.
        textPane.add(Box.createVerticalStrut(20));
        textPane.add(textLabel, ComponentOrientation.LEFT_TO_RIGHT);
        textPane.add(Box.createVerticalStrut(15));
        textPane.add(informationLabel, ComponentOrientation.LEFT_TO_RIGHT);
        textPane.add(Box.createVerticalStrut(15));
        textPane.add(urlLabel, ComponentOrientation.RIGHT_TO_LEFT);

        return textPane;
    }

    /**
     * Method createButtonsPane returns the buttonsPane of this TISDAErrorDialog object
     *
     * @return the buttonsPane (type JPanel) of this TISDAErrorDialog object
     */
    private JPanel createButtonsPane() {

        JPanel buttonsPane = new JPanel();

        JButton okButton = new JButton();
        okButton.setText(rscMngmt.lookupMessage("common.button.text.OK"));
        // OK hides and disposes the dialog and then exits with status 0, so pressing it never
        // returns control to the application.
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // close dialog
                setVisible(false);
                dispose();
                // exit application
                System.exit(0);
            }
        });

        JButton launchButton = new JButton();
        launchButton.setText(SDACoreResourceBundle.BUNDLE.getString("app.CustomWizard.launchButtonText"));
        launchButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Unlike OK, this button opens the contact.url page in the browser and leaves the
                // dialog and application running.
                String web = SDACoreResourceBundle.BUNDLE.getString("contact.url");
                try {
                    Desktop.getDesktop().browse(new URI(web));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonsPane.add(okButton);
        buttonsPane.add(Box.createHorizontalGlue());
        buttonsPane.add(launchButton);

        return buttonsPane;
    }
}
