package com.ti.et.app.debug;

import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Disabled placeholder for a tool the flavour does not have.
 */
public class DummyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public DummyAction() {
		super(MessageUtils.lookupMessage("debug.notAvailable"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing to do: the action stays disabled.
	}
}
