/*
 * Reads feature flags and tuning values by key from JVM system properties, falling back to the
 * caller's default when a key is unset. The class initializer passes lib/config.ini, relative to
 * the working directory, to HC_System.loadProperties, and it does so before any getter runs. The
 * constants below name the property keys.
 */
package com.solvato.monitor;

import com.solvato.util.HC_System;

import java.io.File;

/**
 * Feature Flags
 */
@SuppressWarnings("all")
public class FeatureFlags {
	
	
	static {
		HC_System.loadProperties(new File("lib/config.ini"));
	}
	
	
	public static final String SHOW_PERFORMANCE_MONITOR = "debug.show_performance_monitor";
	public static final String SHOW_AUTOMATOR = "test.show_automator";
	public static final String CALC_METER_ON_ANALYSE = "test.calc_meter_on_analyse";
	public static final String SHOW_BEATGRID = "test.show_beatgrid";
	public static final String SHOW_HOME_DEMO = "test.show_home_demo";
	public static final String MIC_TIME0 = "tst.mic.time0";
	public static final String FA_USE_READ_BUFFER = "test.fa.use_read_buffer";
	public static final String FA_USE_LUCENE = "test.fa.use_lucene";
	public static final String WIDGETS_EFFECTS = "test.widgets.effects";
	public static final String WIDGETS_HOTCUES = "test.widgets.hotcues";
	public static final String FILEARCHIVE_CHECK_FILE_EXISTS = "settings.filearchive.check_file_exists";
	public static final String VIDEO_FORCE_POWER_OF_TWO = "settings.video.force_power_of_two";
	public static final String FA_INTELLIGENT_LOADING = "settings.fa.use_intelligent_fa_loading";
	public static final String MULTIINSTANCE_SERVER = "settings.solvato.multiinstance.server";
	public static final String MULTIINSTANCE_CLIENT = "settings.solvato.multiinstance.client";
	public static final String MULTIINSTANCE = "settings.solvato.multiinstance";
	public static final String ENABLE_DIRMI = "test.enable_dirmi";
	public static final String ENABLE_GASTRO = "test.enable_gastro";
	
	// simon
	public static final String SIMON_CONNECTION_TIMEOUT = "settings.simon.connection_timeout";
	public static final String SIMON_KEEPALIVE_INTERVAL = "settings.simon.keepalive_interval";
	public static final String SIMON_KEEPALIVE_TIMEOUT = "settings.simon.keepalive_timeout";
	
	public static final String VIDEO_BLOCK_INTEL_DEVICES = "settings.video.block_intel_devices";
	
	
	
	public static boolean getBoolean(String property, boolean defaultValue) {
		String prop = System.getProperty(property);
		if (prop == null)  {
			return defaultValue;
		}
		// Boolean.valueOf yields true only for "true" in any letter case, so a value such as "yes"
		// or "1" reads as false rather than as the default.
		return Boolean.valueOf(prop);
	}
	
	/**
	 * Unlike getBoolean, this lets a null default pass through, so callers can tell an unset key
	 * from an explicit false.
	 */
	public static Boolean getBooleanObject(String property, Boolean defaultValue) {
		String prop = System.getProperty(property);
		if (prop == null)  {
			return defaultValue;
		}
		return Boolean.valueOf(prop);
	}
	
	
	public static int getInt(String property, int defaultValue) {
		String prop = System.getProperty(property);
		if (prop == null)  {
			return defaultValue;
		}
		// Integer.valueOf throws NumberFormatException for a set but non-numeric value such as
		// "abc" or " 5" instead of falling back to the default.
		return Integer.valueOf(prop);
	}
	
	
	/**
	 * Gastro stays off unless the property is set to true.
	 */
	public static boolean isGastroEnabled() {
		return getBoolean(ENABLE_GASTRO, false);
	}
	
}
