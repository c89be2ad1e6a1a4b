/*
 * A single logging Handler on the root logger that keeps each record carrying a throwable as
 * formatted text and counts them. publish updates the shared text and count under the instance
 * lock and schedules the button label on the Swing thread; getPanel makes the button that shows
 * the count and opens a window with the text.
 */
package com.ti.et.app.nav.debug;

import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Keeps the log records that carry a throwable (a handler on the root logger, installed by the
 * first getInstance) and shows them in the debug toolkit.
 */
public final class ExceptionLogger extends Handler {

	private static ExceptionLogger instance;

	private final StringBuilder exceptions = new StringBuilder();

	private int count;

	private JButton button;

	/**
	 * Synchronized so the handler is created and added to the root logger only once.
	 */
	public static synchronized ExceptionLogger getInstance() {
		if (instance == null) {
			instance = new ExceptionLogger();
			Logger.getLogger("").addHandler(instance);
		}
		return instance;
	}

	private ExceptionLogger() {
		// The handler's own level filters nothing; the loggers' levels still decide what reaches
		// it.
		setLevel(Level.ALL);
		setFormatter(new SimpleFormatter());
	}

	@Override
	public void publish(LogRecord record) {
		if (record.getThrown() == null) {
			return;
		}
		// Formatted outside the lock; only the append and the count share it.
		String entry = getFormatter().format(record);
		synchronized (this) {
			exceptions.append(entry);
			count++;
		}
		// Label changes are handed to the Swing thread, since publish can run on any thread.
		SwingUtilities.invokeLater(this::updateButton);
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}

	/**
	 * A button telling how many exceptions were logged; it opens a window listing them.
	 */
	public JPanel getPanel() {
		button = new JButton();
		updateButton();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showExceptions();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(button);
		return panel;
	}

	private synchronized void updateButton() {
		// Does nothing until getPanel has made the button.
		if (button != null) {
			button.setText(MessageUtils.formatMessage("debug.exceptions.button", String.valueOf(count)));
		}
	}

	private synchronized void showExceptions() {
		// Shows the text collected when opened; later records do not appear in this window.
		JTextArea text = new JTextArea(exceptions.toString(), 30, 100);
		text.setEditable(false);
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(button),
				MessageUtils.lookupMessage("debug.exceptions.title"));
		dialog.getContentPane().add(new JScrollPane(text));
		dialog.pack();
		dialog.setLocationRelativeTo(button);
		dialog.setVisible(true);
	}
}
