/*
 * Checks how ProductConfig derives edition-specific resource suffixes, product IDs, online help
 * URLs and version numbers from the "edition" and "cas" system properties, the user "locale"
 * property and the default Locale. One Application is built for the whole class. Each test sets
 * the properties it needs before constructing a new ProductConfig, because the expected values
 * depend on what is in place at that moment. After every test both system properties are cleared,
 * so the next test starts with neither set.
 */
package com.ti.et.phoenix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.et.phoenix.utils.MessageUtils;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProductConfigTest {

    private static Application app;

    @BeforeClass
    public static void createApplication() {
        app = Application.create(new String[] { "-nosplash" });
    }

    @After
    public void resetEdition() {
        // Clearing both matters for onlineHelpUrlNamesProductVersionAndLocale, which first expects
        // the result for no edition at all.
        System.clearProperty("edition");
        System.clearProperty("cas");
    }

    /**
     * The flag is stored as the text "true" or "false", the form the "cas" property is read back
     * in.
     */
    private static void edition(String edition, boolean cas) {
        System.setProperty("edition", edition);
        System.setProperty("cas", Boolean.toString(cas));
    }

    @Test
    public void eachEditionHasItsSuffixProductIdAndMessages() {
        // Each row holds the edition, the cas flag, the expected suffix and the expected product
        // ID. For example, student with cas false must turn ".title" into ".se.nonCAS.title" and
        // give ID 53, while both teacher rows give 64.
        Object[][] editions = { { "teacher", true, ".ce", 64 }, { "teacher", false, ".ce.nonCAS", 64 },
                { "student", true, ".se", 54 }, { "student", false, ".se.nonCAS", 53 } };
        for (Object[] e : editions) {
            edition((String) e[0], (Boolean) e[1]);
            assertEquals(e[2] + ".title", ProductConfig.getConfigResourceSuffix(".title"));
            assertEquals(e[3], new ProductConfig().getProductID());
            // Every edition must define all five "app" keys under its own suffix, or hasMessage
            // fails with the key as its message.
            for (String key : new String[] { ".title", ".preferences.folder", ".splashScreen", ".icon", ".icon.128" }) {
                assertTrue(key, MessageUtils.hasMessage("app" + ProductConfig.getConfigResourceSuffix(key)));
            }
            // The help file name is the message under "action.help" plus the suffix plus
            // ".filename". It must name a regular file in a "help" folder relative to the working
            // directory.
            String helpFile = MessageUtils.lookupMessage("action.help" + ProductConfig.getConfigResourceSuffix(".filename"));
            assertTrue(helpFile, new File("help", helpFile).isFile());
        }
    }

    @Test
    public void onlineHelpUrlNamesProductVersionAndLocale() {
        // The finally block puts the locale back to "en" even when an assert fails, so later tests
        // see the usual locale.
        try {
            app.getUserPropertyManager().setUserProperty("locale", "fr");
            // With no edition set, the URL is expected to hold NAVHH, version 6.2 and the locale
            // in upper case ("fr" gives "FR"). Switching to student without CAS changes only the
            // product part, to SS.
            assertEquals("https://education.ti.com/help/NAVHH/6.2/FR", new ProductConfig().getOnlineHelpURL());
            edition("student", false);
            assertEquals("https://education.ti.com/help/SS/6.2/FR", new ProductConfig().getOnlineHelpURL());
        } finally {
            app.getUserPropertyManager().setUserProperty("locale", "en");
        }
    }

    @Test
    public void versionArray() {
        assertArrayEquals(new int[] { 6, 2, 0, 100 }, new ProductConfig().getVersionIntArray());
        Locale locale = Locale.getDefault();
        try {
            // The version is expected to follow the default Locale. Under "zz" all four parts are
            // 0 and the help URL is empty. Under "yy" only the first part is 6.
            Locale.setDefault(new Locale("zz"));
            assertArrayEquals(new int[] { 0, 0, 0, 0 }, new ProductConfig().getVersionIntArray());
            assertEquals("", new ProductConfig().getOnlineHelpURL());
            Locale.setDefault(new Locale("yy"));
            assertArrayEquals(new int[] { 6, 0, 0, 0 }, new ProductConfig().getVersionIntArray());
        } finally {
            Locale.setDefault(locale);
            // Drops bundles cached while the test locales were the default, so later lookups load
            // again under the restored locale.
            ResourceBundle.clearCache();
        }
    }
}
