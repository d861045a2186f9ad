package com.solvato.main.view;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_System;
import com.solvato.util.XercesChecker;

import java.io.File;
import java.util.logging.Logger;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.layout.UnitValue;

public class Start {

	/** Command line arguments of the application */
	public static String[] args;

	public static final String CMD_ACTIVATE = "activate";

	/** Logger */
	private static Logger logger;

	/**
	 * Pixel units are set before any layout constraint is parsed, because SplashWindow's numeric
	 * positions rely on them.
	 */
	public static void main(String[] _args) {

		/*
		 * Use this as first code to deactivate the SecurityManager.
		 */
		System.setSecurityManager(null);

		// Use pixels as default unit
		PlatformDefaults.setDefaultHorizontalUnit(UnitValue.PIXEL);
		PlatformDefaults.setDefaultVerticalUnit(UnitValue.PIXEL);

		// Use Cache
		SkinningCacheManager.setCacheDirectory(SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath());

		// Disable the memory image caching
		ImageUtils.setUseMemoryCaching(false);

		UMAppRestorer2.setAppRestorerActive(true);

		// ----------------------
		// Preload Application
		// ----------------------
		StartSolvato.startTime = System.currentTimeMillis();

		// Stored before startup so isShowActivationScreen can read it later.
		args = _args;

		// Load all Static System-Properties
		HC_System.loadProperties(new File("lib/config.ini"));

		// Apply look and feel
		UMUIManager.getInstance().applyLookAndFeelDefaults();

		// Check for Xerces on Mac OS X older than 10.7
		if (HC_OS.isMacOSX() && !HC_OS.isMacOSX107OrHigher()) {
			XercesChecker.checkForXerces();
		}

		// Finally start the application.
		SplashWindow.getInstance().startApplication();
	}

	/**
	 * Repeats main step by step for callers holding an instance. A change to one start sequence
	 * must be made in the other too.
	 */
	public void start(String[] _args) {
		System.setSecurityManager(null);
		PlatformDefaults.setDefaultHorizontalUnit(UnitValue.PIXEL);
		PlatformDefaults.setDefaultVerticalUnit(UnitValue.PIXEL);
		SkinningCacheManager.setCacheDirectory(SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath());
		ImageUtils.setUseMemoryCaching(false);
		UMAppRestorer2.setAppRestorerActive(true);
		StartSolvato.startTime = System.currentTimeMillis();
		args = _args;
		HC_System.loadProperties(new File("lib/config.ini"));
		UMUIManager.getInstance().applyLookAndFeelDefaults();

		// Check for Xerces on Mac OS X older than 10.7
		if (HC_OS.isMacOSX() && !HC_OS.isMacOSX107OrHigher()) {
			XercesChecker.checkForXerces();
		}

		// Finally start the application.
		SplashWindow.getInstance().startApplication();
	}

	/**
	 * Returns args[1] only when there are at least two arguments and the first is "activate". For
	 * example, {"activate", "a.lic"} gives "a.lic". Otherwise it returns null.
	 */
	public static String isShowActivationScreen() {
		if (args != null && args.length >= 2) {
			String cmd = args[0];

			if (cmd != null && cmd.equals(CMD_ACTIVATE)) {
				String file = args[1];
				return file;
			}
		}

		return null;
	}
}
