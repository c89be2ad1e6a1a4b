/*
 * Stand-in for the handheld link: the native USB/cradle connection to the handhelds, which no
 * registry serves. This plain stand-in has no handheld connected.
 */
package com.ti.et.hhlink;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class HandheldLink {

	private HandheldLink() {
	}

	/**
	 * @return the node IDs of the connected handhelds: none here.
	 */
	public static List<String> getConnectedHandhelds() {
		return Collections.emptyList();
	}

	/**
	 * Sends a request to a handheld and returns its response.
	 */
	public static String sendRequest(String nodeId, String request) throws IOException {
		throw new IOException("No handheld " + nodeId);
	}

	/**
	 * Copies the log files of a handheld into the folder.
	 */
	public static void retrieveLogFiles(String nodeId, File folder) throws IOException {
		throw new IOException("No handheld " + nodeId);
	}
}
