package com.solvato.main.view;

import com.solvato.license.LoginManager;
import com.solvato.license.LoginOrigin;
import com.solvato.main.debug.CrashDetector;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_System;
import com.solvato.util.UMS;
import com.solvato.util.XercesChecker;

import java.awt.Window;
import java.io.File;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.layout.UnitValue;

/**
 * Program entry: takes the single-instance lock, then either starts SolvaTo or opens the login.
 */
public class SolvaTo6 {

    private static String[] _args;

    public static boolean isRunning = false;

	public static void main(String[] args) {
		// Args kopieren
		SolvaTo6._args=new String[args.length];
		// A private copy, so later changes to the caller's array do not reach StartSolvato.
		System.arraycopy(args, 0, SolvaTo6._args, 0, args.length);
		//------ Single-Instance-Lock fuer die SolvaTo6-Instanz
		SingleInstanceLock instanceLock = SingleInstanceLock.getInstance();
		// Lock anfordern mit Timeout
		if(!instanceLock.acquire(10000L)) {
			// Reached only if the lock is not obtained within 10 seconds. The process exits only
			// when handleAlreadyRunning returns false; otherwise startup continues.
			if(!instanceLock.handleAlreadyRunning()) {
				System.exit(0);
			}
		}

		CrashDetector crashDetector = CrashDetector.getInstance();
		crashDetector.onStartup();

		// Migration der Login-Daten
		SystemPreferences.getInstance().enforceLoginSchemaMigration();

		// Prüfen, ob bereits eine License-File existiert.
		boolean hasLicense;
		// The existence of the licence key file alone counts as licensed.
		hasLicense=UMS.getInstance().getAELicenceKeyFile().exists();
		boolean isLoggedIn = SystemPreferences.getInstance().isLoggedIn(); // true => already logged in
		FirstInstallationState.getInstance().isFirstStart();

		// Wenn bereits Lizensiert - Solvato starten, sonst LoginManager wählen
		if (hasLicense && isLoggedIn) {
			JCef jcef=JCef.getInstance();
			// isRunning is set only when a JCef instance exists, but startUM6 runs either way.
			if(jcef!=null) isRunning=true;
			startUM6();
		} else {
            // Without web, startup skips LoginManager and begins directly.
            if (JCef.isWebOff()) {
                isRunning = true;
                startUM6();
                return;
            }
		    LoginManager.getInstance().show(LoginOrigin.FROM_MAIN);
		}
	}

    public static void startUM6(){
        // Started before the worker so a non-daemon thread exists while the SwingWorker, which
        // runs on a daemon thread, loads the UI.
        if (!JCef.isWebAvailable()) {
            startWebOffKeepAlive();
        }
        LoadUMWorker worker=new LoadUMWorker();
        worker.execute();
    }

    /**
     * Startet einen NON-daemon-Thread, der die JVM am Leben haelt, bis ein Fenster
     * angezeigt wird (maximal 2 Minuten).
     */
    private static void startWebOffKeepAlive() {
        Thread keepAlive = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 120000; // maximal 2min warten
            try {
                while (System.currentTimeMillis() < deadline) {
                    for (Window w : Window.getWindows()) {
                        // isDisplayable turns true once a window is packed or shown.
                        if (w.isDisplayable()) {
                            return; // ein Fenster ist da
                        }
                    }
                    // Polls every 100 ms, giving at most about 1200 checks within the 2 minutes.
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // nichts -> JVM darf jetzt beenden
            }
        }, "um-weboff-keepalive");
        // Set explicitly because a thread inherits the daemon status of the thread that creates
        // it.
        keepAlive.setDaemon(false);
        keepAlive.start();
    }

	/**
	 * Einstieg zum Starten des UM.
	 */
	public static void startApplication(){
		SplashWindow splashWindow = SplashWindow.getInstance();

		// MigLayout-Standardeinheiten auf Pixel setzen
		PlatformDefaults.setDefaultHorizontalUnit(UnitValue.PIXEL);
		PlatformDefaults.setDefaultVerticalUnit(UnitValue.PIXEL);

		//Setzt das Skins Cache-Verzeichnis in die objekte Skin-Cashe-Manager klasse
		SkinningCacheManager.setCacheDirectory(SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath());

		//Schaltet für die ImageLoader klasse das cashing ab.
		ImageLoader.setCaching(false);
		//Aktiviert den UMAppRestorer
		UMAppRestorer2.setAppRestorerActive(true);
		//Setzt die Startzeit
		StartSolvato.startTime=System.currentTimeMillis();

		//Setzt startargument in der startklasse StartSolvato - 
		if (_args != null && _args.length>0) {
			// Passed on only when there are arguments.
			StartSolvato.getInstance().setArgs(_args);
		}
		
		// Mac: Anwendungsname setzen
		if(HC_OS.isMacOSX()){
			System.setProperty("apple.awt.application.name", "SolvaTo6");			
		}

		// Lade die "config.ini"
		HC_System.loadProperties(new File("lib/config.ini"));
		
		// Look-and-Feel-Vorgaben anwenden
		UMUIManager.getInstance().applyLookAndFeelDefaults();
		
		// Finaler Kick, um mit dem Starten des SolvaTo6 zu beginnen.
		splashWindow.startApplication();
		//Auf alten Mac-OS-X-Versionen Xerces pruefen
		if (HC_OS.isMacOSX() && !HC_OS.isMacOSX107OrHigher()) {
			XercesChecker.checkForXerces();
		}
	}

}
