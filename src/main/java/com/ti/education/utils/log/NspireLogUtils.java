package com.ti.education.utils.log;

import java.util.Locale;
import java.util.logging.Level;

/**
 * Helpers for the program's java.util.logging set-up.
 */
public final class NspireLogUtils {

	private NspireLogUtils() {
	}

	/**
	 * Reads a level name in any case ("fine", "Warning") or a level number, as Level.parse knows
	 * it.
	 *
	 * @throws IllegalArgumentException
	 *             when the name is no level
	 */
	public static Level parseLogLevel(String name) {
		return Level.parse(name.trim().toUpperCase(Locale.ROOT));
	}
}
