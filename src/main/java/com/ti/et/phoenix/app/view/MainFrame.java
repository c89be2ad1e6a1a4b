/*
 * Builds the main window around a single perspective registered with the frame's own
 * PerspectiveManager: the perspective's menu bar becomes the frame's menu bar, and its content
 * panel fills the centre.
 */
package com.ti.et.phoenix.app.view;

import com.ti.et.framework.IPerspective;
import com.ti.et.framework.IPerspectiveManager;
import com.ti.et.framework.Perspective;
import com.ti.et.framework.PerspectiveManager;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * The program's main window. It shows one perspective: "nspire", the documents workspace.
 */
public class MainFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public static final String NSPIRE_PERSPECTIVE = "nspire";

    private final PerspectiveManager perspectiveManager = new PerspectiveManager();

    public MainFrame() {
        IPerspective perspective = new Perspective(NSPIRE_PERSPECTIVE, new PhxMenuBar());
        perspectiveManager.addPerspective(perspective);
        setJMenuBar(perspective.getMenuBar());
        getContentPane().add(perspective.getContentPanel(), BorderLayout.CENTER);
        // The close button does nothing on its own, so the frame stays open unless code listening
        // for the close event disposes of it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(1100, 800);
        // Centres the 1100x800 frame on the screen; setSize has to come first so the centring uses
        // that size.
        setLocationRelativeTo(null);
    }

    public IPerspectiveManager getPerspectiveManager() {
        return perspectiveManager;
    }
}
