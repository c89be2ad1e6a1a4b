/*
 * A single shared action, reached through getInstance, that asks for a target folder and has
 * HandheldLink copy each connected handheld's log files into it. It builds a report of one header
 * line and one line per handheld, logs it at INFO and shows it in a dialog titled with the
 * action's name.
 */
package com.ti.et.app.nav.debug;

import com.ti.et.hhlink.HandheldLink;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Asks for a folder and copies the log files of every connected handheld into it.
 */
public final class RetrieveLogFilesFromHandheldsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(RetrieveLogFilesFromHandheldsAction.class.getName());

	private static RetrieveLogFilesFromHandheldsAction instance;

	/**
	 * Synchronized so concurrent first calls make only one instance; with the constructor private
	 * this is the only way to get one.
	 */
	public static synchronized RetrieveLogFilesFromHandheldsAction getInstance() {
		if (instance == null) {
			instance = new RetrieveLogFilesFromHandheldsAction();
		}
		return instance;
	}

	private RetrieveLogFilesFromHandheldsAction() {
		super(MessageUtils.lookupMessage("debug.retrieveLogs"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component parent = (Component) e.getSource();
		JFileChooser chooser = new JFileChooser();
		// Only folders can be chosen.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(MessageUtils.lookupMessage("debug.retrieveLogs.folder"));
		// Cancel or an error in the chooser ends the action before any handheld is contacted.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File folder = chooser.getSelectedFile();
		List<String> handhelds = HandheldLink.getConnectedHandhelds();
		// The header carries the handheld count and the folder's absolute path; with no handhelds
		// it is the whole report.
		StringBuilder report = new StringBuilder(MessageUtils.formatMessage("debug.retrieveLogs.report",
				String.valueOf(handhelds.size()), folder.getAbsolutePath()));
		for (String nodeId : handhelds) {
			try {
				HandheldLink.retrieveLogFiles(nodeId, folder);
				report.append('\n').append(MessageUtils.formatMessage("debug.retrieveLogs.done", nodeId));
			} catch (IOException ex) {
				// One handheld's failure is logged and reported on its own line and does not stop
				// the others.
				LOG.log(Level.WARNING, "Could not retrieve the log files of " + nodeId, ex);
				report.append('\n').append(MessageUtils.formatMessage("debug.retrieveLogs.failed", nodeId, ex.getMessage()));
			}
		}
		LOG.log(Level.INFO, report.toString());
		JOptionPane.showMessageDialog(parent, report.toString(), (String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
	}
}
