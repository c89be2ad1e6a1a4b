/*
 * Shows a centred, borderless window holding a picture and a one-line message. It holds back a
 * hide until minVisibleTime milliseconds have passed since the window was last shown.
 */
package com.ti.et.phoenix.app.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The start's splash window: the edition's picture and a progress message. Once shown, it stays at
 * least the minimum visible time.
 */
public class SplashScreen extends JWindow {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as a single space so the label keeps its line height before the first message is set.
     */
    private final JLabel message = new JLabel(" ", SwingConstants.CENTER);
    private int minVisibleTime;
    private long shownAt;

    public SplashScreen(Icon icon, String title) {
        JLabel picture = new JLabel(title, icon, SwingConstants.CENTER);
        picture.setVerticalTextPosition(SwingConstants.BOTTOM);
        picture.setHorizontalTextPosition(SwingConstants.CENTER);
        getContentPane().add(picture, BorderLayout.CENTER);
        getContentPane().add(message, BorderLayout.SOUTH);
        getRootPane().setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        setSize(420, 200);
        setLocationRelativeTo(null);
    }

    public void setMinVisibleTime(int millis) {
        minVisibleTime = millis;
    }

    public void setSplashMessage(String text) {
        message.setText(text);
    }

    @Override
    public void setVisible(boolean visible) {
        // Milliseconds still owed before hiding is allowed: shown at 1000 with minVisibleTime
        // 2000, a hide at 1500 gives left = 1500.
        long left = shownAt + minVisibleTime - System.currentTimeMillis();
        if (!visible && isShowing() && left > 0) {
            // A one-shot Swing timer hides the window later on the event thread; super.setVisible
            // skips this override, so the delay is not checked again.
            Timer timer = new Timer((int) left, e -> super.setVisible(false));
            timer.setRepeats(false);
            timer.start();
            return;
        }
        if (visible) {
            // Only showing resets the start time; a hide with nothing owed, or of a window not on
            // screen, goes straight through.
            shownAt = System.currentTimeMillis();
        }
        super.setVisible(visible);
    }
}
