/*
 * Holds static strings for the privacy dialogs, where each title is found in the dialog text and
 * tapping it opens the URL paired with it.
 */
package com.pribebex.intermodal.tools;

/**
 * Titles and pages of the user agreement and the privacy policy. The titles are used as regular
 * expressions, so each must match itself.
 */
public class Constant {

	public static final String AGREEMENT_TITLE = "《用户协议》";
	public static final String YINSI_TITLE = "《隐私政策》";
	// Placeholder addresses: set the real pages before release.
	public static final String AGREEMENT_URL = "https://example.com/agreement";
	public static final String YINSI_URL = "https://example.com/privacy";
}
