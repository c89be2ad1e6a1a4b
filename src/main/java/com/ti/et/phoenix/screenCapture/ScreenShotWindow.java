package com.ti.et.phoenix.screenCapture;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The window of captured screen images. getInstance() provides the shared window; selectAll and
 * delete together empty it.
 */
public class ScreenShotWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private static ScreenShotWindow instance = null;

    private final DefaultListModel<ImageIcon> screenShots = new DefaultListModel<>();
    private final JList<ImageIcon> screenShotList = new JList<>(screenShots);

    public static synchronized ScreenShotWindow getInstance() {
        if (instance == null) {
            instance = new ScreenShotWindow();
        }
        return instance;
    }

    private ScreenShotWindow() {
        getContentPane().add(new JScrollPane(screenShotList), BorderLayout.CENTER);
        setSize(400, 300);
    }

    /**
     * Selects every captured image.
     */
    public void selectAll() {
        screenShotList.setSelectionInterval(0, screenShots.getSize() - 1);
    }

    /**
     * Removes the selected images, from the last one back so the indices stay valid.
     */
    public void delete() {
        int[] selected = screenShotList.getSelectedIndices();
        for (int i = selected.length - 1; i >= 0; i--) {
            screenShots.remove(selected[i]);
        }
    }
}
