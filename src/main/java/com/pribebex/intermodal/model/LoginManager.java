/*
 * Keeps one eagerly created instance that every caller shares; isAgree is a public field any code
 * may set or reset.
 */
package com.pribebex.intermodal.model;

/**
 * Holds the login state shared by the whole app. isAgree stays false until the user agrees to the
 * privacy policy.
 */
public class LoginManager {

	private static final LoginManager sInstance = new LoginManager();
	public boolean isAgree;

	private LoginManager() {}

	public static LoginManager getInstance() {
		return sInstance;
	}
}
