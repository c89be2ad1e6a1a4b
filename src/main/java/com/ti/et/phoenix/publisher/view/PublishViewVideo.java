package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A video on a sheet, shown as a still that names its file: the publish view plays no video.
 */
public class PublishViewVideo extends JPanel {

    private static final long serialVersionUID = 1L;

    /** A player of the video; the publish view has none. */
    public interface Player {
        void close();
    }

    private final File file;
    private final JLabel visualComponent;
    private int problemNumber;

    public PublishViewVideo(File file, PublisherViewDirHandler dirHandler) {
        this.file = file;
        visualComponent = new JLabel(MessageUtils.formatMessage("publishView.video.still", file.getName()), SwingConstants.CENTER);
        visualComponent.setOpaque(true);
        visualComponent.setBackground(Color.DARK_GRAY);
        visualComponent.setForeground(Color.WHITE);
        visualComponent.setPreferredSize(new Dimension(320, 240));
    }

    /** The still to show. */
    public JLabel getVisualComponent() {
        return visualComponent;
    }

    /** There is no player: null. */
    public Player getPlayer() {
        return null;
    }

    /** The still listens to no document, so there is nothing to unregister. */
    public void unregisterDocumentListenerVideo() {
    }

    public URL getUrlPlayer() {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public File getFile() {
        return file;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
    }
}
