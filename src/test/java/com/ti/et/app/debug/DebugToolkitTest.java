/*
 * Tests the debug toolkit of a teacher-edition Application. The ctrl shift D binding on the main
 * frame opens it with every button labelled. The frame's class follows the edition and the
 * isClassroom setting. Its level box sets the root logger's level. ExceptionLogger shows only log
 * records that carry a throwable. After each test the toolkit is cleared and the edition, console
 * level and root level are reset, so the next getFrame builds a fresh frame from the current
 * settings.
 */
package com.ti.et.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.app.nav.debug.ExceptionLogger;
import com.ti.et.app.nav.debug.NavHHDebugToolkit;
import com.ti.et.phoenix.app.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DebugToolkitTest {

	private static Application app;

	@BeforeClass
	public static void createApp() {
		// The edition is set before Application.create, so the application starts as the teacher
		// edition.
		System.setProperty("edition", "teacher");
		app = Application.create(new String[] { "-nosplash" });
	}

	@After
	public void clear() {
		// Drops the current toolkit so the next getFrame builds a new one.
		DebugToolkit.clearToolkit();
		System.setProperty("edition", "teacher");
		System.clearProperty("consoleLogLevel");
		Logger.getLogger("").setLevel(Level.INFO);
	}

	private static void setNetwork(boolean on) {
		// The classroom setting: "1" is on and "0" is off.
		app.getUserPropertyManager().setUserProperty("isClassroom", on ? "1" : "0");
	}

	/**
	 * Collects every match depth-first, including components nested inside a match.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	@Test
	public void keyOpensToolkitWithEveryButtonLabelled() throws Exception {
		setNetwork(false);
		JRootPane root = app.getMainFrame().getRootPane();
		// Finds the action name bound to the keystroke in the window-wide input map, then runs
		// that action on the event thread without a real key event.
		Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ctrl shift D"));
		SwingUtilities.invokeAndWait(() -> root.getActionMap().get(name).actionPerformed(new ActionEvent(root, 0, null)));

		assertTrue(DebugToolkit.getFrame().isVisible());
		List<AbstractButton> buttons = find(DebugToolkit.getFrame(), AbstractButton.class);
		// The toolkit must hold at least 9 buttons.
		assertTrue(buttons.size() >= 9);
		for (AbstractButton button : buttons) {
			// Buttons inside a combo box, such as its arrow button, carry no text and are skipped.
			if (!(button.getParent() instanceof JComboBox)) {
				assertFalse(button.getText() == null || button.getText().trim().isEmpty());
			}
		}
	}

	@Test
	public void flavourFollowsEditionAndNetwork() {
		setNetwork(false);
		// Classroom off gives TEDebugToolkit, classroom on gives NavHHDebugToolkit, and the
		// student edition gives no toolkit at all.
		assertEquals(TEDebugToolkit.class, DebugToolkit.getFrame().getClass());
		DebugToolkit.clearToolkit();

		setNetwork(true);
		assertEquals(NavHHDebugToolkit.class, DebugToolkit.getFrame().getClass());
		DebugToolkit.clearToolkit();

		System.setProperty("edition", "student");
		assertNull(DebugToolkit.getFrame());
	}

	@Test
	public void levelBoxSetsRootLoggerLevel() {
		setNetwork(false);
		// Set before getFrame builds the frame, so the box starts at FINE and the root logger is
		// set to FINE as well.
		System.setProperty("consoleLogLevel", "fine");
		JComboBox<?> levelBox = find(DebugToolkit.getFrame(), JComboBox.class).get(0);
		assertEquals(Level.FINE, levelBox.getSelectedItem());
		assertEquals(Level.FINE, Logger.getLogger("").getLevel());

		// Choosing WARNING sets the root logger to WARNING and sets fileLogLevel to FINEST.
		levelBox.setSelectedItem(Level.WARNING);
		assertEquals(Level.WARNING, Logger.getLogger("").getLevel());
		assertEquals("FINEST", System.getProperty("fileLogLevel"));
	}

	@Test
	public void loggedExceptionAppearsInPanel() throws Exception {
		// Called before logging, so ExceptionLogger is in place when the records below arrive.
		ExceptionLogger.getInstance();
		Logger.getLogger("test").log(Level.INFO, "no throwable here");
		Logger.getLogger("test").log(Level.WARNING, "failed", new IllegalStateException("kaboom"));
		JButton button = find(ExceptionLogger.getInstance().getPanel(), JButton.class).get(0);
		// The click opens a window with a text area. The loop takes the first text area of each
		// visible window that has one and disposes that window.
		SwingUtilities.invokeAndWait(button::doClick);

		String shown = null;
		for (Window window : Window.getWindows()) {
			List<JTextArea> areas = window.isVisible() ? find(window, JTextArea.class) : new ArrayList<JTextArea>();
			if (!areas.isEmpty()) {
				shown = areas.get(0).getText();
				window.dispose();
			}
		}
		assertTrue(shown.contains("kaboom"));
		assertFalse(shown.contains("no throwable here"));
		// After one logged exception, the button's label no longer shows a count of zero.
		assertFalse(button.getText().contains("(0)"));
	}
}
