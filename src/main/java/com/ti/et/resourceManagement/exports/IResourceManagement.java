package com.ti.et.resourceManagement.exports;

import javax.swing.ImageIcon;

/**
 * Messages and images of the program.
 */
public interface IResourceManagement {

    /**
     * @return the message, or the key itself when the bundle has none
     */
    String lookupMessage(String key);

    /**
     * @param pathOrKey an image path, or a message key whose message is one
     */
    ImageIcon createImageIcon(String pathOrKey);

    ImageIcon createImageIcon(String pathOrKey, int size);

    ImageIcon getImageIcon(String pathOrKey);

    /**
     * Breaks the text into lines of at most width characters, at spaces, with "&lt;br&gt;".
     */
    String wordWrap(String text, int width);
}
