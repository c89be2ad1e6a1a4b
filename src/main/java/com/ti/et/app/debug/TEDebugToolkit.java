/*
 * Debug toolkit for the non-networked classroom edition. After the common tools it adds handheld
 * request, device manager, log retrieval, upgrade override and node ID tools, and it exposes the
 * shared log retrieval action.
 */
package com.ti.et.app.debug;

import com.ti.et.app.nav.debug.NodeIDLivePresenterAction;
import com.ti.et.app.nav.debug.RetrieveLogFilesFromHandheldsAction;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class TEDebugToolkit extends DebugToolkit {

	private static final long serialVersionUID = 1L;

	@Override
	protected void addSpecificActions2ToolBar(JToolBar toolbar) {
		addSpecificActions4TE2ToolBar(toolbar);
		addSpecificActions2ToolBar4TEAndNavHH(toolbar);
	}

	/**
	 * Static and public, so these buttons can be added to any toolbar without an instance. Each
	 * button gets a new listener, while the log retrieval entry is a shared instance.
	 */
	public static void addSpecificActions2ToolBar4TEAndNavHH(JToolBar toolbar) {
		final JButton manageHandhelds = new JButton(
				"Manage Handhelds Test");
		manageHandhelds.addActionListener(new RequestResponseAction());
		
		toolbar.add(manageHandhelds);

		
		final JButton mhhDeviceManager = new JButton(
				"MHH device Manager Test");
		mhhDeviceManager.addActionListener(new DeviceManagerAction());
		
		toolbar.add(mhhDeviceManager);

		toolbar.add(RetrieveLogFilesFromHandheldsAction.getInstance());

		final JButton overrideUpgradeResponse = new JButton(
				"Override Upgrade Service");
		overrideUpgradeResponse
				.addActionListener(new OverrideUpgradeResponseAction());
		
		toolbar.add(overrideUpgradeResponse);
		
		toolbar.add(new NodeIDLivePresenterAction());
	}

	private void addSpecificActions4TE2ToolBar(JToolBar toolbar) {
	}

	/**
	 * Returns the same shared instance that is placed on the toolbar, so both uses refer to one
	 * action.
	 */
	@Override
	protected Action getRetrieveLogFilesFromHandheldsAction() {
		return RetrieveLogFilesFromHandheldsAction.getInstance();
	}
}
