package com.ti.et.phoenix.utils;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.education.utils.gui.JTIMenuItem;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GuiUtils {

    private static final String PLACEHOLDER = "/appicons/blank.png";

    private GuiUtils() {
    }

    public static JTIMenuItem createMenuItem(Action action) {
        return new JTIMenuItem(action);
    }

    public static JTIMenu createMenu(IResourceManagement resourceManager, String key) {
        return new JTIMenu(resourceManager.lookupMessage(key));
    }

    /**
     * @param path a class path resource, else a file; the blank placeholder stands in for a missing
     *            image
     */
    public static ImageIcon createImageIcon(String path) {
        URL url = path == null ? null : GuiUtils.class.getResource(path.startsWith("/") ? path : "/" + path);
        if (url != null) {
            return new ImageIcon(url);
        }
        if (path != null && new File(path).isFile()) {
            return new ImageIcon(path);
        }
        return new ImageIcon(GuiUtils.class.getResource(PLACEHOLDER));
    }

    /**
     * Opens the page with the desktop: java.awt.Desktop where it can, else xdg-open. With the system
     * property "app.browser.log" set to a file, the page is added to that file instead.
     *
     * @throws IllegalStateException when the page cannot be opened, also a local file that is missing
     */
    public static void launchDefaultBrowser(String uri) {
        String log = System.getProperty("app.browser.log");
        try {
            if (uri.startsWith("file:") && !new File(java.net.URI.create(uri)).isFile()) {
                throw new IOException("No file " + uri);
            } else if (log != null) {
                try (Writer out = new FileWriter(log, true)) {
                    out.write(uri + System.lineSeparator());
                }
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(java.net.URI.create(uri));
            } else {
                new ProcessBuilder("xdg-open", uri).start();
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("Could not open " + uri, e);
        }
    }

    /** Opens the page as launchDefaultBrowser does; when it cannot be opened, the user is told so. */
    public static void launchDefaultBrowserOrTell(String uri) {
        try {
            launchDefaultBrowser(uri);
        } catch (IllegalStateException e) {
            JOptionPane.showMessageDialog(null, MessageUtils.wordWrap(MessageUtils.lookupMessage("guiUtils.launchDefaultBrowser")),
                    MessageUtils.lookupMessage("app.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
