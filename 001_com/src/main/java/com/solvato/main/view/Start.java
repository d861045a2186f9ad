/*
 * Program entry point. It sets MigLayout's default units to pixels, configures the skin cache and
 * image cache, starts UMAppRestorer2, loads lib/config.ini and initialises the UI manager. On Mac
 * OS X below 10.7 it also runs XercesChecker, then hands control to the splash window, which
 * starts the application. The command-line arguments are kept in a static field so that
 * isShowActivationScreen can later check for an activate request.
 */
package com.solvato.main.view;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_System;
import com.solvato.util.XercesChecker;

import java.io.File;
import java.util.logging.Logger;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.layout.UnitValue;

public class Start {
	public static String args[];
	public static final String CMD_ACTIVATE="activate";
	
	private static Logger logger;

	public static void main(String[] commandArgs) {
		System.setSecurityManager(null);
		
        // use pixels as default unit
        PlatformDefaults.setDefaultHorizontalUnit(UnitValue.PIXEL);
        PlatformDefaults.setDefaultVerticalUnit(UnitValue.PIXEL);
        
        SkinningCacheManager.setCacheDirectory( SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath() );

        ImageLoader.setCacheEnabled(false);

        UMAppRestorer2.setAppRestorerActive(true);
        
        // Recorded before configuration is loaded, so measured start-up time includes every step
        // below.
        StartSolvato.startTime = System.currentTimeMillis();
        
        args = commandArgs;

        // load list of properties
        HC_System.loadProperties(new File("lib/config.ini"));
        
        // Init UM UI Manager
        UMUIManager.getInstance().initialize();

        if (HC_OS.isMacOSX()) {
            if (!HC_OS.isMacOSX107OrHigher()) {
                // Start Check for Dependencies
               XercesChecker.checkForXerces();
            }
        }

        SplashWindow.getInstance().startApplication();
	}
	
	/**
	 * Returns args[1] when the first argument is activate and at least two are given, so activate
	 * path yields path. Otherwise it returns null, including before main has stored args.
	 */
	public static String isShowActivationScreen() {
		if ((args != null) && (args.length>=2)) {
			String cmd = args[0];
			if (cmd!=null && cmd.equals(Start.CMD_ACTIVATE)) {
				String file=args[1];
				return file;
			}
		}
		return null;
	}
}
