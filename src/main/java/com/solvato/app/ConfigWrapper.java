/*
 * Gives typed getters and setters over a PropertiesConfiguration, each synchronized on the
 * wrapper. Calls made through one wrapper are serialized by its monitor, but code that uses the
 * PropertiesConfiguration directly bypasses that lock.
 */
package com.solvato.app;

import org.apache.commons.configuration.PropertiesConfiguration;

public class ConfigWrapper {
	private PropertiesConfiguration config;

	public synchronized PropertiesConfiguration getConfig() {
		return config;
	}

	public synchronized void setConfig(PropertiesConfiguration config) {
		this.config = config;
	}

	public ConfigWrapper(PropertiesConfiguration config) {
		super();
		// The constructor takes no lock and stores the given config as is, without a null check,
		// and every later call dereferences it.
		this.config = config;
	}

	public synchronized long getLong(String key, long defaultValue) {
		return this.config.getLong(key, defaultValue);
	}

	public synchronized void setLong(String key, long value) {
		config.setProperty(key, value);
	}

	public synchronized String getString(String key, String defaultValue) {
		return config.getString(key, defaultValue);
	}

	public synchronized void setString(String key, String value) {
		config.setProperty(key, value);
	}

	public synchronized void setInt(String key, int value) {
		// The value is stored as an Integer, and getInt reads it back through getLong.
		config.setProperty(key, value);
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	public synchronized void setBoolean(String key, boolean value) {
		config.setProperty(key, value);
	}

	public synchronized double getDouble(String key, double defaultValue) {
		return config.getDouble(key, defaultValue);
	}

	public synchronized void setDouble(String key, double value) {
		config.setProperty(key, value);
	}

	public synchronized int getInt(String key, int defaultValue) {
		// The value is read as a long and narrowed with a cast, so a stored 4294967297 comes back
		// as 1 instead of causing an error.
		return (int) config.getLong(key, (long) defaultValue);
	}

	public synchronized void putString(String key, String value) {
		this.config.setProperty(key, value);
	}

	public synchronized String getStringOrDefault(String key, String defaultKey) {
		// Despite its name, defaultKey is returned as the fallback value; it is not looked up as a
		// key.
		return this.config.getString(key, defaultKey);
	}

	public synchronized String getStringValue(String key) {
		// Unlike the other getters this has no default; PropertiesConfiguration.getString(key)
		// returns null for a missing key by default.
		return this.config.getString(key);
	}
}
