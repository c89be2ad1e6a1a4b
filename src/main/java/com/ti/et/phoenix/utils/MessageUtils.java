/*
 * Resolves message keys against one resource bundle, then formats or word-wraps the text.
 * lookupMessage is the base of the other lookups: when the bundle has no entry for a key, it logs
 * a warning and returns the key itself. formatMessage passes the message it finds to MessageFormat
 * as the pattern. wrap packs space-separated words greedily into lines, and wordWrap calls it with
 * a fixed width and newline breaks.
 */
package com.ti.et.phoenix.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Looks up the program's messages in its one bundle.
 */
public class MessageUtils {
    private static final Logger LOG = Logger.getLogger(MessageUtils.class.getName());

    private static final String BUNDLE = "com.ti.et.phoenix.resources.Messages";

    /**
     * Line width that wordWrap passes to wrap.
     */
    private static final int WRAP_WIDTH = 60;

    private MessageUtils() {
    }

    public static boolean hasMessage(String key) {
        return ResourceBundle.getBundle(BUNDLE).containsKey(key);
    }

    /**
     * @return the message, or the key itself when the bundle has none
     */
    public static String lookupMessage(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            // A missing key does not throw to the caller; the key text is shown in place of the
            // message.
            LOG.warning("No message for " + key);
            return key;
        }
    }

    public static String formatMessage(String key, String... args) {
        // Each string fills the placeholders {0}, {1}, ... in order. When the key is missing, the
        // key itself becomes the pattern.
        return MessageFormat.format(lookupMessage(key), (Object[]) args);
    }

    /**
     * Breaks the text into lines of at most 60 characters, at spaces.
     */
    public static String wordWrap(String text) {
        return wrap(text, WRAP_WIDTH, "\n");
    }

    public static String wrap(String text, int width, String lineBreak) {
        StringBuilder result = new StringBuilder();
        int lineLength = 0;
        // split(" ") turns each extra space into an empty word, and that word still adds a
        // separating space. Empty text gives one empty word, so the result is "".
        for (String word : text.split(" ")) {
            // Width 10, "hello big world": "hello" gives length 5. For "big", 5+1+3=9 is at most
            // 10, so the line becomes "hello big" (9). For "world", 9+1+5=15 is over 10, so a
            // break comes first. A word longer than width sits alone on its line and goes past
            // width. The lineLength > 0 test keeps the output from starting with a break.
            if (lineLength > 0 && lineLength + 1 + word.length() > width) {
                result.append(lineBreak);
                lineLength = 0;
            } else if (lineLength > 0) {
                result.append(' ');
                lineLength++;
            }
            result.append(word);
            lineLength += word.length();
        }
        return result.toString();
    }
}
