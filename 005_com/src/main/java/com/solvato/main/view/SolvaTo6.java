/*
 * Starts the application. main keeps a copy of the command-line arguments and settles the login
 * schema. If no licence key file exists or no user is logged in, it hands start-up to the
 * dispatcher; otherwise it runs the loading worker directly. startApplication does the later
 * set-up in a fixed order, configuring layout units, the skin cache, the restorer and system
 * properties before the UI manager is initialised and the splash window starts.
 */
package com.solvato.main.view;

import com.solvato.jarutil.StartDispatcher;
import com.solvato.jarutil.StartSource;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_System;
import com.solvato.util.UMS;
import com.solvato.util.XercesChecker;

import java.io.File;

import net.miginfocom.layout.PlatformDefaults;

public class SolvaTo6
{

	private static String[] startArgs;
	public static boolean isRunning = false;

	public static void main(String[] args) {
		startArgs = new String[args.length];
		// A separate array, so later changes to args do not reach the arguments forwarded in
		// startApplication.
		System.arraycopy(args, 0, startArgs, 0, args.length);

		// Runs before isLoggedIn is read, so the login check sees the migrated schema.
		SystemPreferences.getInstance().enforceLoginSchemaMigration();
		boolean hasLicence = UMS.getInstance().getAELicenceKeyFile().exists();
		boolean isUserLoggedIn = SystemPreferences.getInstance().isLoggedIn();
		boolean firstStart = FirstInstallationState.getInstance().isFirstStart();

		if (!hasLicence || !isUserLoggedIn) {
			StartDispatcher.getInstance().start(StartSource.FROM_MAIN);
		} else {
			JCef cef = JCef.getInstance();
			if (cef != null) {
				isRunning = true;
			}
			startUM6();
		}

	}

	public static void startUM6() {

		LoadUMWorker loadWorker = new LoadUMWorker();
		loadWorker.execute();

	}

	public static void startApplication() {

		SplashWindow splash = SplashWindow.getInstance();

		PlatformDefaults.setDefaultHorizontalUnit(0);
		PlatformDefaults.setDefaultVerticalUnit(0);

		SkinningCacheManager.setCacheDirectory(SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath());
		ImageUtils.setUseCache(false);
		
		UMAppRestorer2.setAppRestorerActive(true);
		StartSolvato.startTime = System.currentTimeMillis();

		// Arguments are forwarded only when some were given; an empty array leaves the stored
		// start-up arguments as they were.
		if (startArgs != null && startArgs.length > 0) {
			StartSolvato.getInstance().setArgs(startArgs);
		}

		if (HC_OS.isMacOSX())
			System.setProperty("apple.awt.application.name", "SolvaTo6");
		HC_System.loadProperties(new File("lib/config.ini"));

		UMUIManager.getInstance().initialize();
		
		splash.startApplication();
		
		if (HC_OS.isMacOSX() && !HC_OS.isMacOSX107OrHigher())
			XercesChecker.checkForXerces();

	}

}
