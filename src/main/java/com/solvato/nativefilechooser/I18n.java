/*
 * Creates one shared instance lazily under a class lock; that instance loads the Messages bundle
 * once, at construction, for the default locale.
 */
package com.solvato.nativefilechooser;

import java.util.ResourceBundle;

/**
 * Texts of the native file choosers, from the Messages bundle of the current locale.
 */
public class I18n {

	private static I18n instance;

	private final ResourceBundle rb = ResourceBundle.getBundle("com.solvato.nativefilechooser.Messages");

	public static synchronized I18n getInstance() {
		if (instance == null) {
			instance = new I18n();
		}
		return instance;
	}

	public ResourceBundle getRb() {
		return rb;
	}
}
