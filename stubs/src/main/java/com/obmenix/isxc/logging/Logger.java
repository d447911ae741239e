/*
 * Stand-in for the client application's logger (another plug-in of the client), over java.util.logging.
 */
package com.obmenix.isxc.logging;

import java.util.logging.Level;

public final class Logger {

	private static final Logger INSTANCE = new Logger();
	private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("com.obmenix.isxc"); //$NON-NLS-1$

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void logError(String message) {
		log.severe(message);
	}

	public void logError(String message, Throwable problem) {
		log.log(Level.SEVERE, message, problem);
	}

	public void logInfo(String message) {
		log.info(message);
	}
}
