/*
 * Defines the property keys for feature, test and settings switches and reads their values from
 * JVM system properties, falling back to a caller-supplied default when a key is absent. When the
 * class is initialized, its static block first passes lib/config.ini to HC_System.loadProperties,
 * so that call always comes before any getter here runs. The boolean, Boolean and int getters all
 * use the same lookup on System.getProperty and differ only in how they convert the string.
 */
package com.solvato.settings;

import com.solvato.util.HC_System;

import java.io.File;

/**
 * Feature and test flags, read from the system properties loaded from lib/config.ini.
 */
public class FeatureFlags
{
	public static final String SHOW_PERFORMANCE_MONITOR = "debug.show_performance_monitor";
	
	
	public static final String SHOW_AUTOMATOR            = "test.show_automator";
	public static final String CALC_METER_ON_ANALYSE     = "test.calc_meter_on_analyse";
	public static final String SHOW_BEATGRID             = "test.show_beatgrid";
	public static final String SHOW_HOME_DEMO            = "test.show_home_demo";
	public static final String MIC_TIME0                 = "tst.mic.time0";
	public static final String FA_USE_READ_BUFFER        = "test.fa.use_read_buffer";
	public static final String FA_USE_LUCENE             = "test.fa.use_lucene";
	public static final String WIDGETS_EFFECTS           = "test.widgets.effects";
	public static final String WIDGETS_HOTCUES           = "test.widgets.hotcues";
	
	public static final String FILEARCHIVE_CHECK_FILE_EXISTS = "settings.filearchive.check_file_exists";
	public static final String VIDEO_FORCE_POWER_OF_TWO = "settings.video.force_power_of_two";
	public static final String FA_USE_INTELLIGENT_FA_LOADING = "settings.fa.use_intelligent_fa_loading";
	
	public static final String MULTIINSTANCE_SERVER 	= "settings.solvato.multiinstance.server";
	public static final String MULTIINSTANCE_CLIENT 	= "settings.solvato.multiinstance.client";
	public static final String MULTIINSTANCE            = "settings.solvato.multiinstance";
	public static final String ENABLE_DIRMI				= "test.enable_dirmi";
	public static final String ENABLE_GASTRO	= "test.enable_gastro";
	
	public static final String SIMON_CONNECTION_TIMEOUT = "settings.simon.connection_timeout";
	public static final String SIMON_KEEPALIVE_INTERVAL = "settings.simon.keepalive_interval";
	public static final String SIMON_KEEPALIVE_TIMEOUT  = "settings.simon.keepalive_timeout";
	
	public static final String VIDEO_BLOCK_INTEL_DEVICES = "settings.video.block_intel_devices";
	
	
	/**
	 * Runs once, on first use of the class; the relative path is resolved against the process
	 * working directory, not against the class or jar location.
	 */
	static
	{
		HC_System.loadProperties(new File("lib/config.ini"));
	}
	
	public static boolean getBooleanProperty(String property, boolean defaultValue)
	{
		String prop = System.getProperty(property);
		
		if(prop == null)
			return defaultValue;
		
		// Boolean.valueOf yields true only for "true" in any letter case, so a present but
		// different value such as "yes" or "1" gives false instead of the default.
		return Boolean.valueOf(prop);
	}
	
	/**
	 * Returning the wrapper lets a caller pass null as the default and so tell an absent key apart
	 * from an explicit false.
	 */
	public static Boolean getBooleanWrapperProperty(String property, Boolean defaultValue)
	{
		String prop = System.getProperty(property);
		
		if(prop == null)
			return defaultValue;
		
		return Boolean.valueOf(prop);
	}
	
	public static int getIntProperty(String property, int defaultValue)
	{
		String prop = System.getProperty(property);
		
		if(prop == null)
			return defaultValue;
		
		// The string is not trimmed, so a value such as " 5" or "5s" makes Integer.valueOf throw
		// NumberFormatException instead of returning the default.
		return Integer.valueOf(prop);
	}
	
	public static boolean isGastroEnabled()
	{
		// Off unless the key is present and set to "true".
		return getBooleanProperty(ENABLE_GASTRO, false);
	}
}
