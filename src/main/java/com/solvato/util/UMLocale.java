/*
 * Wraps a Locale for a language list: equality and hash come from the locale, and toString gives
 * the language's name in that language.
 */
package com.solvato.util;

import java.util.Locale;

/**
 * A language the program offers, shown in its own language ("Deutsch", "English", ...). Two are
 * equal when their locales are.
 */
public class UMLocale {

	private final Locale locale;

	public UMLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public boolean equals(Object o) {
		// The wrapped locale must not be null, because equals and hashCode call it.
		return o instanceof UMLocale && locale.equals(((UMLocale) o).locale);
	}

	@Override
	public int hashCode() {
		return locale.hashCode();
	}

	@Override
	public String toString() {
		String name = locale.getDisplayLanguage(locale);
		// Capitalises the first letter, so "français" becomes "Français"; a locale with no display
		// language falls back to its own code.
		return name.isEmpty() ? locale.toString() : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
