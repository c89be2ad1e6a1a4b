/*
 * Checks WinShortcut.isBlocked against the modifier keys that are really held down, pressing and
 * releasing Ctrl, Alt and Shift through an AWT Robot and waiting for the events to settle after
 * each step. The expected tables show that a state list is judged by the last state that matches
 * the current modifiers: Ctrl alone blocks a CTRL_BLOCKED then SHIFT_WHITELISTED shortcut, while
 * Ctrl with Shift frees it. After every test all three modifiers are released, so no key stays
 * held into the next one.
 */
package com.ti.et.phoenix.exammode.controller;

import static org.junit.Assert.assertEquals;

import com.sun.jna.platform.win32.Win32VK;
import com.ti.et.phoenix.exammode.controller.WinShortcut.WinShortcutState;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * WinShortcut reads the live modifier keys through JNA's KeyboardUtils, which asks the X server:
 * the keys are really pressed with a Robot (run under Xvfb).
 */
public class WinShortcutTest {

    /**
     * The keys released after every test, whether or not that test pressed them.
     */
    private static final int[] MODIFIERS = {KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_SHIFT};

    private Robot robot;

    @Before
    public void createRobot() throws Exception {
        robot = new Robot();
    }

    @After
    public void releaseKeys() {
        for (int key : MODIFIERS) {
            robot.keyRelease(key);
        }
        robot.waitForIdle();
    }

    @Test
    public void lastMatchingStateWins() {
        // A null state array is expected to block in none of the four key situations tested.
        WinShortcut none = new WinShortcut(Win32VK.VK_F1, (WinShortcutState[]) null);
        WinShortcut always = new WinShortcut(Win32VK.VK_LWIN, WinShortcutState.KEY_BLOCKED);
        WinShortcut ctrl = new WinShortcut(Win32VK.VK_C, WinShortcutState.CTRL_BLOCKED);
        WinShortcut alt = new WinShortcut(Win32VK.VK_TAB, WinShortcutState.ALT_BLOCKED);
        WinShortcut ctrlUnlessShift = new WinShortcut(Win32VK.VK_V, WinShortcutState.CTRL_BLOCKED,
                WinShortcutState.SHIFT_WHITELISTED);
        WinShortcut shiftThenBlocked = new WinShortcut(Win32VK.VK_ESCAPE, WinShortcutState.SHIFT_WHITELISTED,
                WinShortcutState.KEY_BLOCKED);
        WinShortcut[] all = {none, always, ctrl, alt, ctrlUnlessShift, shiftThenBlocked};

        // Entries follow the order of all. With nothing held, only the shortcuts that carry
        // KEY_BLOCKED block.
        assertBlocked(all, new boolean[] {false, true, false, false, false, true});
        press(KeyEvent.VK_CONTROL);
        assertBlocked(all, new boolean[] {false, true, true, false, true, true});
        press(KeyEvent.VK_SHIFT);
        // With Ctrl and Shift both held, SHIFT_WHITELISTED comes after CTRL_BLOCKED for the V
        // shortcut, so it is no longer blocked. Shift before KEY_BLOCKED still leaves Escape
        // blocked.
        assertBlocked(all, new boolean[] {false, true, true, false, false, true});
        release(KeyEvent.VK_CONTROL);
        release(KeyEvent.VK_SHIFT);
        press(KeyEvent.VK_ALT);
        assertBlocked(all, new boolean[] {false, true, false, true, false, true});
    }

    private void press(int key) {
        robot.keyPress(key);
        robot.waitForIdle();
    }

    private void release(int key) {
        robot.keyRelease(key);
        robot.waitForIdle();
    }

    private static void assertBlocked(WinShortcut[] shortcuts, boolean[] expected) {
        for (int i = 0; i < shortcuts.length; i++) {
            // The message names the shortcut's key, so a failure shows which entry broke.
            assertEquals(shortcuts[i].getKey() + " blocked", expected[i], shortcuts[i].isBlocked());
        }
    }
}
