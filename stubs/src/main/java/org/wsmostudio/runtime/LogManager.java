// Stand-in for the host workbench's log: prints each message to standard error.
package org.wsmostudio.runtime;

public class LogManager {

	public static void logError(String message) {
		System.err.println("ERROR: " + message);
	}

	public static void logWarning(String message) {
		System.err.println("WARNING: " + message);
	}
}
