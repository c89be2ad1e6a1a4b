/*
 * The action checks that handhelds are connected, lets the tester choose one node ID, sends it a
 * "livePresenter" request through HandheldLink, then logs and shows either the response or the
 * failure.
 */
package com.ti.et.app.nav.debug;

import com.ti.et.hhlink.HandheldLink;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Lets the tester pick a connected handheld by its node ID and asks it to become the live
 * presenter, then shows its response.
 */
public class NodeIDLivePresenterAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(NodeIDLivePresenterAction.class.getName());

	public NodeIDLivePresenterAction() {
		super(MessageUtils.lookupMessage("debug.livePresenter"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component parent = (Component) e.getSource();
		// The action's own name serves as the title of every dialog it shows.
		String title = (String) getValue(NAME);
		List<String> handhelds = HandheldLink.getConnectedHandhelds();
		// With no handheld connected there is nothing to choose, so the action stops after saying
		// so.
		if (handhelds.isEmpty()) {
			JOptionPane.showMessageDialog(parent, MessageUtils.lookupMessage("debug.handhelds.none"), title,
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// A choice list of the node IDs with the first preselected; null means the tester
		// cancelled.
		String nodeId = (String) JOptionPane.showInputDialog(parent, MessageUtils.lookupMessage("debug.livePresenter.choose"),
				title, JOptionPane.QUESTION_MESSAGE, null, handhelds.toArray(), handhelds.get(0));
		if (nodeId == null) {
			return;
		}
		String report;
		try {
			report = MessageUtils.formatMessage("debug.handhelds.response", nodeId,
					HandheldLink.sendRequest(nodeId, "livePresenter"));
		} catch (IOException ex) {
			LOG.log(Level.WARNING, "Live presenter request to " + nodeId + " failed", ex);
			// The failure is logged as a warning and shown, with the exception message, in place
			// of a response.
			report = MessageUtils.formatMessage("debug.handhelds.failed", nodeId, ex.getMessage());
		}
		// Success and failure reports are both logged at INFO before they are shown.
		LOG.log(Level.INFO, report);
		JOptionPane.showMessageDialog(parent, report, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
