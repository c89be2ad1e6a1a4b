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

    /**
     * @throws IllegalStateException when the file is missing or cannot be opened
     */
    public void launch(File folder, String fileName) {
        File file = new File(folder, fileName);
        if (!file.isFile()) {
            throw new IllegalStateException("No help file " + file);
        }
        GuiUtils.launchDefaultBrowser(file.toURI().toString());
    }
}
