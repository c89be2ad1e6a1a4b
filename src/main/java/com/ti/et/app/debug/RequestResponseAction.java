/*
 * Sends a "status" request to each connected handheld through HandheldLink and gathers one line
 * per handheld into a report, which is logged at INFO and shown in a dialog.
 */
package com.ti.et.app.debug;

import com.ti.et.hhlink.HandheldLink;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Sends a status request to every connected handheld and shows their responses.
 */
public class RequestResponseAction implements ActionListener {

	private static final Logger LOG = Logger.getLogger(RequestResponseAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent e) {
		List<String> handhelds = HandheldLink.getConnectedHandhelds();
		StringBuilder report = new StringBuilder();
		if (handhelds.isEmpty()) {
			// With no handhelds the loop is skipped and the report is just this message.
			report.append(MessageUtils.lookupMessage("debug.handhelds.none"));
		}
		for (String nodeId : handhelds) {
			try {
				report.append(MessageUtils.formatMessage("debug.handhelds.response", nodeId,
						HandheldLink.sendRequest(nodeId, "status")));
			} catch (IOException ex) {
				// A failed request is logged as a warning and reported on its handheld's line, and
				// the loop goes on to the next handheld.
				LOG.log(Level.WARNING, "Status request to " + nodeId + " failed", ex);
				report.append(MessageUtils.formatMessage("debug.handhelds.failed", nodeId, ex.getMessage()));
			}
			// Ends each handheld's entry, success or failure.
			report.append('\n');
		}
		LOG.log(Level.INFO, report.toString());
		JOptionPane.showMessageDialog((Component) e.getSource(), report.toString(),
				MessageUtils.lookupMessage("debug.requestResponse"), JOptionPane.INFORMATION_MESSAGE);
	}
}
