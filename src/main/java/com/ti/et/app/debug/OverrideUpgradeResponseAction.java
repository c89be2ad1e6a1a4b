package com.ti.et.app.debug;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

/**
 * Lets the tester choose a response file for the upgrade check; its path is kept in the user
 * properties.
 */
public class OverrideUpgradeResponseAction implements ActionListener {

	/** User property holding the path of the response file the upgrade check reads instead of the service. */
	private static final String OVERRIDE_UPGRADE_RESPONSE_FILE = "upgrade.overrideResponseFile";

	private static final Logger LOG = Logger.getLogger(OverrideUpgradeResponseAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent e) {
		IUserPropertyManagement properties = Application.getINSTANCE().getUserPropertyManager();
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(MessageUtils.lookupMessage("debug.overrideUpgrade.choose"));
		String current = properties.getUserProperty(OVERRIDE_UPGRADE_RESPONSE_FILE);
		if (current != null) {
			chooser.setSelectedFile(new File(current));
		}
		if (chooser.showOpenDialog((Component) e.getSource()) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			properties.setUserProperty(OVERRIDE_UPGRADE_RESPONSE_FILE, path);
			LOG.log(Level.INFO, "Upgrade response overridden by " + path);
		}
	}
}
