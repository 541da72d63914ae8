package com.d2002.misc;

/**
 * Reports the errors that the library catches.
 */
public class Logger {

	/**
	 * Prints the exception's stack trace to standard error.
	 */
	public static void logException(Exception e) {
		e.printStackTrace();
	}
}
