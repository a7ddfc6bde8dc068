/*
 * Writes one boolean flag into a private preferences file, FILE_NAME, under KEY_SHOW_AGREEMENT.
 */
package com.pribebex.intermodal.tools;

import android.content.Context;

/**
 * Keeps the app's settings in one SharedPreferences file.
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "intermodal";
	private static final String KEY_SHOW_AGREEMENT = "show_agreement";

	/**
	 * Stores whether the agreement still has to be shown.
	 */
	public static void setShowAgreement(Context context, boolean show) {
		// apply() updates the in-memory value at once but writes the file later, off the calling
		// thread.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_SHOW_AGREEMENT, show).apply();
	}
}
