/*
 * Writes errors at the error level under one shared log tag, so every caught failure in the app
 * can be filtered together; the two-argument form also logs the cause's stack trace.
 */
package kr.go.jaldatix.app.royaltomb;

import android.util.Log;

/**
 * The Class ErrorLogger. Writes caught errors to the Android log.
 */
public class ErrorLogger {

	/** The log tag. */
	private static final String TAG = "royaltomb";

	/**
	 * Logs an error.
	 *
	 * @param message the message
	 */
	public static void logError(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Logs an error with its cause.
	 *
	 * @param message the message
	 * @param throwable the cause
	 */
	public static void logError(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
