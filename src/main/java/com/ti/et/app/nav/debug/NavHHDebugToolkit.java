package com.ti.et.app.nav.debug;

import com.ti.et.app.debug.DebugToolkit;
import com.ti.et.app.debug.TEDebugToolkit;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Debug toolkit of the networked classroom flavour: the common tools and the handheld tools.
 */
public class NavHHDebugToolkit extends DebugToolkit {

	private static final long serialVersionUID = 1L;

	@Override
	protected void addSpecificActions2ToolBar(JToolBar toolbar) {
		TEDebugToolkit.addSpecificActions2ToolBar4TEAndNavHH(toolbar);
	}

	@Override
	protected Action getRetrieveLogFilesFromHandheldsAction() {
		return RetrieveLogFilesFromHandheldsAction.getInstance();
	}
}
