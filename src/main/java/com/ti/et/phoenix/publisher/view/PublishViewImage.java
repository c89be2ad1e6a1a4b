package com.ti.et.phoenix.publisher.view;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * An image on a sheet, shown at most MAX_WIDTH pixels wide.
 */
public class PublishViewImage extends JLabel {

    private static final long serialVersionUID = 1L;

    public static final int MAX_WIDTH = 320;

    private final String imagePath;
    private int problemNumber;

    public PublishViewImage(BufferedImage image, String imagePath) {
        this.imagePath = imagePath;
        Image shown = image;
        if (image.getWidth() > MAX_WIDTH) {
            shown = image.getScaledInstance(MAX_WIDTH, image.getHeight() * MAX_WIDTH / image.getWidth(), Image.SCALE_SMOOTH);
        }
        setIcon(new ImageIcon(shown));
    }

    /** The image's file, read again when a deleted problem is put back. */
    public String getImageUndoPath() {
        return imagePath;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
    }
}
