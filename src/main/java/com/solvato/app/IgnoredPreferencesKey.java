/*
 * Immutable value with public final fields, set once by the constructor, that describes one
 * preference key by name, value class and array flag.
 */
package com.solvato.app;

/**
 * A preferences key that an export leaves out (licence, skin and machine-bound values): its name,
 * its value type and whether the value is an array of that type.
 */
public class IgnoredPreferencesKey {

	public final String name;
	public final Class<?> type;
	public final boolean array;

	public IgnoredPreferencesKey(String name, Class<?> type, boolean array) {
		this.name = name;
		this.type = type;
		this.array = array;
	}
}
