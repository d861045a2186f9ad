/*
 * Wraps a PropertiesConfiguration in methods that all lock on the accessor, so reads and writes
 * made through it do not interleave. Getters fall back to the given default when the key is
 * absent. Code holding the object from getConfig is not covered by that lock.
 */
package com.solvato.app;

import org.apache.commons.configuration.PropertiesConfiguration;

public class ConfigAccessor
{
	private PropertiesConfiguration config;

	public synchronized PropertiesConfiguration getConfig()
	{
		return config;
	}

	public synchronized void setConfig(PropertiesConfiguration config)
	{
		this.config = config;
	}

	public ConfigAccessor(PropertiesConfiguration config)
	{
		this.config = config;
	}

	public synchronized long getLong(String key, long defaultValue)
	{
		return config.getLong(key, defaultValue);
	}

	public synchronized void setLong(String key, long value)
	{
		config.setProperty(key, value);
	}
	
	public synchronized String getString(String key, String defaultValue)
	{
		return config.getString(key, defaultValue);
	}
	
	public synchronized void setString(String key, String value)
	{
		config.setProperty(key, value);
	}
	
	public synchronized void setInt(String key, int value)
	{
		config.setProperty(key, value);
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue)
	{
		return config.getBoolean(key, defaultValue);
	}

	public synchronized void setBoolean(String key, boolean value)
	{
		config.setProperty(key, value);
	}
	
	public synchronized double getDouble(String key, double defaultValue)
	{
		return config.getDouble(key, defaultValue);
	}
	
	public synchronized void setDouble(String key, double value)
	{
		config.setProperty(key, value);
	}

	public synchronized int getInt(String key, int defaultValue)
	{
		return config.getInt(key, defaultValue);
	}
	
	/**
	 * Same effect as setString.
	 */
	public synchronized void putString(String key, String value)
	{
		config.setProperty(key, value);
	}
	
	/**
	 * defaultKey is returned as the value itself when key is missing; it is not looked up as
	 * another key.
	 */
	public synchronized String getStringWithDefault(String key, String defaultKey)
	{
		return config.getString(key, defaultKey);
	}

	/**
	 * Without a default, a missing key gives null.
	 */
	public synchronized String getString(String key)
	{
		return config.getString(key);
	}
}
