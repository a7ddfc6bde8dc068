/*
 * Passes error-level messages with their tag straight to Log.e.
 */
package com.pribebex.intermodal.tools;

import android.util.Log;

/**
 * Writes the app's log lines to Android's log.
 */
public class MCLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
