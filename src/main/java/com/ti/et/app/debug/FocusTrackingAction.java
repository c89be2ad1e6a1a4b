/*
 * A toggle action that, while on, listens to the keyboard focus manager's focusOwner property and
 * writes the focused component into the given text field. Each use flips the state, adds or
 * removes itself as listener and swaps its name between the start and stop messages.
 */
package com.ti.et.app.debug;

import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Toggles focus tracking: while on, the field shows the component that has the focus.
 */
public class FocusTrackingAction extends AbstractAction implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private final JTextField focusInformation;

	private boolean tracking;

	public FocusTrackingAction(JTextField focusInformation) {
		super(MessageUtils.lookupMessage("debug.focusTracking.start"));
		this.focusInformation = focusInformation;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		tracking = !tracking;
		if (tracking) {
			manager.addPropertyChangeListener("focusOwner", this);
			// The listener only fires on later changes, so the current owner is shown at once.
			showFocusOwner(manager.getFocusOwner());
		} else {
			manager.removePropertyChangeListener("focusOwner", this);
		}
		putValue(NAME, MessageUtils.lookupMessage(tracking ? "debug.focusTracking.stop" : "debug.focusTracking.start"));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		showFocusOwner((Component) evt.getNewValue());
	}

	private void showFocusOwner(Component owner) {
		String text = "";
		if (owner != null) {
			// Simple class name plus the component name when set, so a JButton named ok shows
			// "JButton ok".
			text = owner.getClass().getSimpleName() + (owner.getName() == null ? "" : " " + owner.getName());
		}
		focusInformation.setText(text);
		// The tooltip carries the full toString; a null owner clears both the text and the
		// tooltip.
		focusInformation.setToolTipText(owner == null ? null : owner.toString());
	}
}
