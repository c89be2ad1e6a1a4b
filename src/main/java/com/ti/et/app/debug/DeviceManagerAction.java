/*
 * Asks HandheldLink for the connected handhelds, builds a one-line report, logs it at INFO and
 * shows it in an information dialog over the event source.
 */
package com.ti.et.app.debug;

import com.ti.et.hhlink.HandheldLink;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Shows the handhelds the device manager sees connected.
 */
public class DeviceManagerAction implements ActionListener {

	private static final Logger LOG = Logger.getLogger(DeviceManagerAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent e) {
		List<String> handhelds = HandheldLink.getConnectedHandhelds();
		// An empty list gives the "none" message; otherwise the count and the comma-joined IDs
		// fill the report, so handhelds a and b give "2" and "a, b".
		String report = handhelds.isEmpty() ? MessageUtils.lookupMessage("debug.handhelds.none")
				: MessageUtils.formatMessage("debug.deviceManager.report", String.valueOf(handhelds.size()),
						String.join(", ", handhelds));
		LOG.log(Level.INFO, report);
		JOptionPane.showMessageDialog((Component) e.getSource(), report,
				MessageUtils.lookupMessage("debug.deviceManager"), JOptionPane.INFORMATION_MESSAGE);
	}
}
