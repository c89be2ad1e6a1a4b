/*
 * Serves messages and wrapping through MessageUtils and loads images through GuiUtils. An image
 * argument that is a message key is first replaced by its message. createImageIcon loads anew on
 * every call, while getImageIcon keeps one icon per argument string. wordWrap breaks lines with
 * "<br>" for use in HTML text.
 */
package com.ti.et.resourceManagement.implementation;

import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The program's resources: the one message bundle and the images it names.
 */
public class ResourceManager implements IResourceManagement {

    /**
     * Keyed by the exact argument string, so a key and the path it resolves to are cached as two
     * separate entries.
     */
    private final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    @Override
    public String lookupMessage(String key) {
        return MessageUtils.lookupMessage(key);
    }

    @Override
    public ImageIcon createImageIcon(String pathOrKey) {
        // hasMessage is checked first, so a plain path that is not a key never reaches
        // lookupMessage's missing-key warning.
        String path = MessageUtils.hasMessage(pathOrKey) ? MessageUtils.lookupMessage(pathOrKey) : pathOrKey;
        return GuiUtils.createImageIcon(path);
    }

    @Override
    public ImageIcon createImageIcon(String pathOrKey, int size) {
        // The image is scaled to a size×size square whatever its aspect ratio, so non-square
        // images are stretched.
        Image image = createImageIcon(pathOrKey).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
        return new ImageIcon(image);
    }

    @Override
    public ImageIcon getImageIcon(String pathOrKey) {
        // Under the Map contract, a null icon from createImageIcon is not stored, so a failed load
        // is tried again on the next call.
        return icons.computeIfAbsent(pathOrKey, this::createImageIcon);
    }

    @Override
    public String wordWrap(String text, int width) {
        return MessageUtils.wrap(text, width, "<br>");
    }
}
