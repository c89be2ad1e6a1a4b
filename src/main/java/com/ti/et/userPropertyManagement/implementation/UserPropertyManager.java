/*
 * Keeps user settings in a Properties map that the constructor loads once from the file. After
 * that, every setUserProperty writes the whole map back to the file. Failed reads and writes are
 * logged, not thrown: an unreadable file leaves whatever load had read before it failed, and a
 * failed write leaves the new value only in memory. getInteger and getLocale read the same map and
 * fall back to a default.
 */
package com.ti.et.userPropertyManagement.implementation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * User properties kept in a properties file, written again on every change.
 */
public class UserPropertyManager implements IUserPropertyManagement {
    private static final Logger LOG = Logger.getLogger(UserPropertyManager.class.getName());

    private final Properties properties = new Properties();
    /**
     * The file need not exist yet. The first setUserProperty creates it, but the FileOutputStream
     * does not create missing parent folders.
     */
    private final File file;

    public UserPropertyManager(File file) {
        this.file = file;
        // A missing path, or a folder at that path, starts with no settings.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Could not read " + file, e);
            }
        }
    }

    @Override
    public String getUserProperty(String key) {
        return properties.getProperty(key);
    }

    @Override
    public void setUserProperty(String key, String value) {
        // Memory is updated before the write, so the value is visible for the rest of the run even
        // when the write fails. Properties rejects a null key or value with a
        // NullPointerException.
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Could not write " + file, e);
        }
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        try {
            // A missing key becomes "" and fails to parse, giving defaultValue. " 42 " trims to
            // 42, while "4.5" or "99999999999" (beyond int) also give defaultValue.
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getLocale() {
        String locale = getUserProperty("locale");
        // A stored value is returned unchanged. Otherwise the language of the JVM's default locale
        // is used, such as "en".
        return locale == null ? Locale.getDefault().getLanguage() : locale;
    }
}
