package com.ti.et.phoenix.utils;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Opens the program's help files with the desktop.
 */
public class HelpLauncher {

    private static final HelpLauncher INSTANCE = new HelpLauncher();

    public static HelpLauncher getOSHelpLauncher() {
        return INSTANCE;
    }

    /** When the file is missing or cannot be opened, the user is told so. */
    public void launch(File folder, String fileName) {
        File file = new File(folder, fileName);
        try {
            if (!file.isFile()) {
                throw new IllegalStateException("No help file " + file);
            }
            GuiUtils.launchDefaultBrowser(file.toURI().toString());
        } catch (IllegalStateException e) {
            JOptionPane.showMessageDialog(null, MessageUtils.wordWrap(MessageUtils.lookupMessage("guiUtils.launchDefaultBrowser")),
                    MessageUtils.lookupMessage("app.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
