/*
 * Prompts for a line of text and writes it to the log at INFO; the action's name is the
 * debug.addLogMessage message.
 */
package com.ti.et.app.debug;

import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Asks for a line and logs it, so that a tester can mark the log.
 */
public class AddLogMessageAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(AddLogMessageAction.class.getName());

	public AddLogMessageAction() {
		super(MessageUtils.lookupMessage("debug.addLogMessage"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source is cast to Component and used as the dialog's parent, so it must be
		// one.
		String line = JOptionPane.showInputDialog((Component) e.getSource(),
				MessageUtils.lookupMessage("debug.addLogMessage.prompt"));
		// showInputDialog returns null on cancel, so nothing is logged then; an empty line is
		// still logged.
		if (line != null) {
			LOG.log(Level.INFO, line);
		}
	}
}
