package com.ti.et.phoenix.utils;

import java.io.File;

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
        GuiUtils.launchDefaultBrowserOrTell(new File(folder, fileName).toURI().toString());
    }
}
