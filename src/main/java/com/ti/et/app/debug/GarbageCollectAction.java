/*
 * Measures heap in use as total minus free memory, requests a collection with System.gc and logs
 * both figures with the total and max at INFO.
 */
package com.ti.et.app.debug;

import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * Runs the garbage collector and logs the memory in use before and after.
 */
public class GarbageCollectAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(GarbageCollectAction.class.getName());

	public GarbageCollectAction() {
		super(MessageUtils.lookupMessage("debug.garbageCollect"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Runtime runtime = Runtime.getRuntime();
		long before = runtime.totalMemory() - runtime.freeMemory();
		// System.gc is only a request, so the after figure may not drop.
		System.gc();
		long after = runtime.totalMemory() - runtime.freeMemory();
		// Bytes become KB by integer division, so 1,536,500 bytes is logged as 1500 KB.
		LOG.log(Level.INFO, "Memory in use before garbage collection: " + before / 1024 + " KB, after: " + after / 1024
				+ " KB (total " + runtime.totalMemory() / 1024 + " KB, max " + runtime.maxMemory() / 1024 + " KB)");
	}
}
