package com.solvato.app;

import org.apache.commons.configuration.ap;

/**
 * Every accessor locks the wrapper, so calls through it are serialized; using the object from
 * getConfig() directly bypasses that lock.
 */
public class ConfigWrapper {
	private ap config;

	public synchronized ap getConfig() {
		return config;
	}

	public synchronized void setConfig(ap config) {
		this.config = config;
	}

	public ConfigWrapper(ap config) {
		super();
		this.config = config;
	}

	public synchronized long getLong(String key, long defaultValue) {
		return this.config.a(key, defaultValue);
	}

	public synchronized void setLong(String key, long value) {
		config.c(key, value);
	}

	public synchronized String getString(String key, String defaultValue) {
		return config.a(key, defaultValue);
	}

	public synchronized void setString(String key, String value) {
		config.c(key, value);
	}

	public synchronized void setInt(String key, int value) {
		config.c(key, value);
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		return config.a(key, defaultValue);
	}

	public synchronized void setBoolean(String key, boolean value) {
		config.c(key, value);
	}

	public synchronized double getDouble(String key, double defaultValue) {
		return config.a(key, defaultValue);
	}

	public synchronized void setDouble(String key, double value) {
		config.c(key, value);
	}

	public synchronized int getInt(String key, int defaultValue) {
		// Read as long and narrowed, so out-of-range values wrap, e.g. 4294967297 becomes 1.
		return (int) config.a(key, (long) defaultValue);
	}

	/**
	 * Same as setString.
	 */
	public synchronized void putString(String key, String value) {
		this.config.c(key, value);
	}

	/**
	 * defaultKey is passed as the default value itself, not looked up as a key.
	 */
	public synchronized String getStringOrDefault(String key, String defaultKey) {
		return this.config.a(key, defaultKey);
	}

	public synchronized String getStringValue(String key) {
		return this.config.p(key);
	}
}
