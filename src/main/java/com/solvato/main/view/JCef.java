/*
 * Sets up and shuts down one embedded Chromium runtime through JCEF and provides the shared
 * CefClient. getInstance builds the singleton with double-checked locking and runs init unless the
 * um.web.off property is set. init configures a CefAppBuilder for each OS (bundle and helper
 * paths, cache and profile folders, user agent, language and switches), builds the CefApp and
 * passes it to setUpClient. setUpClient creates the client and registers the JS bridge router and
 * the request, display, life-span and load handlers, and only then marks JCEF as available. quit
 * flushes cookies and disposes client and app.
 */
package com.solvato.main.view;

import com.bley.java.lang.SystemProperties_HC;
import com.solvato.license.JsBridgeHandler;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_OS;

import java.awt.Desktop;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import me.friwi.jcefmaven.CefAppBuilder;
import me.friwi.jcefmaven.CefInitializationException;
import me.friwi.jcefmaven.MavenCefAppHandlerAdapter;
import me.friwi.jcefmaven.UnsupportedPlatformException;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefCompletionCallback;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefPermissionHandler;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.network.CefCookieManager;
import org.cef.network.CefRequest;

public class JCef {

	/**
	 * volatile so that a thread reading a non-null instance in getInstance's unlocked check also
	 * sees the fully built object.
	 */
	private static volatile JCef instance;


	/**
	 * Stays null when the build fails or init never ran; quit sets it back to null.
	 */
	private CefApp cefApp_;

	private CefClient client_;

	private CefPermissionHandler permissionHandler;

	// true, sobald der JCEF-Client vollstaendig eingerichtet ist
	private volatile boolean available;

	// Status des Entwicklertools-Fensters
	private JDialog devToolsDialog = null;
	private boolean  devToolsOpen = false;



	// Logger
	static final Logger logger = Logger.getLogger(JCef.class.getName());

	/**
	 * Monitor for the locked second check in getInstance.
	 */
	private static final Object lock = new Object();

	/**
	 * Default JCEF cookie-flush timeout during normal quit.
	 */
	static final long COOKIE_FLUSH_TIMEOUT_MS = 2_000L;

	/**
	 * Laufzeit-Schalter {@code -Dum.web.off=true}. Wenn {@code true}, wird JCEF nicht
	 * initialisiert und Web-Features sind deaktiviert.
	 */
	public static boolean isWebOff() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case;
		// an unset property or any other value gives false.
		return Boolean.getBoolean("um.web.off");
	}

	/**
	 * Platzhalter-Komponente, die an die Stelle eines JCEF-Panels tritt, wenn keine
	 * Web-Inhalte angezeigt werden koennen.
	 */
	public static JComponent createWebOffPlaceholder() {
		JPanel panel = new JPanel(new java.awt.GridBagLayout());
		panel.setOpaque(false);
		// The fixed text is used only for the property switch; otherwise a localized message is
		// shown, so the placeholder also covers a failed JCEF start.
		String text = isWebOff()
				? "Web-Ansicht deaktiviert (um.web.off)"
				: UMSwingFactory_HC.getInstance().createMessageNew("main/web_unavailable/placeholder");
		JLabel label = new JLabel(text);
		label.setForeground(java.awt.Color.GRAY);
		panel.add(label);
		return panel;
	}

	public static JCef getInstance(){
		if(instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// The instance is published only after init returns, so concurrent callers
					// wait on the lock until setup is done. A failed init still yields an
					// instance, with available false, and it is never retried.
					JCef created = new JCef();
					// Bei um.web.off=true JCEF nicht initialisieren.
					if (isWebOff()) {
						logger.warning("um.web.off=true — JCEF wird nicht initialisiert, Web-Features sind deaktiviert.");
					} else {
						created.init();
					}
					instance = created;
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing; init has to be called separately, which getInstance does.
	 */
	JCef() {
		
	}

	public void init() {
        // macOS: Anwendung nicht als Hintergrund-Agent (UIElement) starten.
        if (HC_OS.isMacOSX()) {
            System.setProperty("apple.awt.UIElement", "false");
        }

		CefAppBuilder builder = new CefAppBuilder();
		System.setProperty("apple.eawt.quitStrategy", "CLOSE_ALL_WINDOWS");
		// Nothing is downloaded, so the native bundle must already exist under installDir, a path
		// resolved against the working directory.
		builder.setSkipInstallation(true);
		File installDir = null;
		String subprocessPath = "";
		String frameworkPath = "";

		String mainBundlePath = "";
		
		if(HC_OS.isMacOSX()) {
			if (isMacArm64()) {
				logger.info("JCEF MacOS ARM 64");
				installDir = new File("native/mac/arm64/jcef-bundle");
			} else {
				logger.info("JCEF MacOS 64 bit");
				installDir = new File("native/mac/x86_64/jcef-bundle");
			}
			builder.setInstallDir(installDir);

			String absoluteInstallPath = installDir.getAbsolutePath();
			// Subprocess Helper
			subprocessPath = absoluteInstallPath + "/jcef Helper.app/Contents/MacOS/jcef Helper";
			frameworkPath = absoluteInstallPath + "/Chromium Embedded Framework.framework";
			mainBundlePath = absoluteInstallPath + "/jcef Helper.app";
			if (new File(subprocessPath).exists()) {
				builder.getCefSettings().browser_subprocess_path = subprocessPath;
				logger.info("JCEF Subprocess Path gesetzt: " + subprocessPath);
			}
		} else if(HC_OS.isWindows()){
			String osArchitecture = System.getProperty("os.arch");
			// "64" is tested first. "amd64" and "aarch64" select the x86_64 bundle, "x86" selects
			// x86_32, and any other value leaves installDir null, so no install dir or helper is
			// set.
			if (osArchitecture.contains("64")) {
				logger.info("JCEF Windows 64 bit");
				installDir = new File("native\\windows\\x86_64\\jcef-bundle");
				builder.setInstallDir(installDir);
			} else if (osArchitecture.contains("x86")) {
				logger.info("JCEF Windows 32 bit");
				installDir = new File("native\\windows\\x86_32\\jcef-bundle");
				builder.setInstallDir(installDir);
			} else {
				logger.warning(() -> "Unsupported Windows architecture detected. Unknown os.arch: " + osArchitecture);
			}
			if (installDir != null) {
				File subProcessFile = new File(installDir.getAbsoluteFile(), "jcef_helper.exe");
				subprocessPath = subProcessFile.getAbsolutePath();
				if (subProcessFile.exists()) {
					builder.getCefSettings().browser_subprocess_path = subprocessPath;
					logger.info("JCEF Subprocess Path gesetzt: " + subprocessPath);
				} else {
					logger.warning("JCEF Subprocess Path nicht gefunden: " + subprocessPath);
				}

			}
		}
		// Native windowed rendering instead of off-screen rendering.
		builder.getCefSettings().windowless_rendering_enabled = false;
		
		// Root-Cache und Browser-Profil (Cookies, Sessions) im Browser-Cache-Verzeichnis ablegen.
		Path cacheDir = getBrowserCachePath();
		// root_cache_path is the browser-cache folder; cache_path is its "webprofile" subfolder,
		// created here if missing.
		if (cacheDir != null) {
			String cachePath = cacheDir.toAbsolutePath().toString();
			builder.getCefSettings().root_cache_path = cachePath;
			// 'webprofile' ist der Browser-Ordner fuer Cookies und Sessions
			String browserProfilePath = cachePath + File.separator + "webprofile";
			File profileDir = new File(browserProfilePath);
			if (!profileDir.exists()) {
				profileDir.mkdirs();
			}
			builder.getCefSettings().cache_path = browserProfilePath;
			
			logger.info("JCEF Root-Cache: " + cachePath);
			logger.info("JCEF Browser-Daten: " + browserProfilePath);
		}
		builder.getCefSettings().log_severity = CefSettings.LogSeverity.LOGSEVERITY_VERBOSE;
		// Session-Cookies auf der Festplatte speichern.
		builder.getCefSettings().persist_session_cookies = true;

		// Pfad der Chromium-Logdatei setzen.
		JCefLogFileHandler.configureLogFilePath(builder);

		// Keeps command-line processing enabled so that the switches added with addJcefArgs are
		// applied.
		builder.getCefSettings().command_line_args_disabled = false;

		// Fester User-Agent je Plattform
		String userAgent;
		if (HC_OS.isMacOSX()) {
			userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36";
		} else {
			userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36";
		}
		builder.getCefSettings().user_agent = userAgent;
		logger.info("JCEF User-Agent gesetzt auf: " + userAgent);

        // setLanguageArgument liest die Locale aus den SystemPreferences
        setLanguageArgument(builder);

		if (HC_OS.isMacOSX()) {
            // Calls getBrowserCachePath again, which returns the same folder and creates it if
            // needed; UserData sits beside webprofile under it.
            String baseCachePath = getBrowserCachePath().toAbsolutePath().toString();
            String resolvedFrameworkFile = frameworkPath;
            String resolvedMainBundleFile = mainBundlePath;
            builder.addJcefArgs("--framework-bundle-path=" + resolvedFrameworkFile);
            builder.addJcefArgs("--main-bundle-path=" + resolvedMainBundleFile);
            // Eigenes UserData-Verzeichnis im Browser-Cache
            String userDataPath = baseCachePath + "/UserData";
            File userDataDir = new File(userDataPath);
            if (!userDataDir.exists()) {
                userDataDir.mkdirs();
            }
            builder.addJcefArgs("--user-data-dir=" + userDataPath);
            logger.info("JCEF MacOS UserData gesetzt: " + userDataPath);
        }
		if (HC_OS.isWindows() ) {
			builder.addJcefArgs("--disable-features=WebGPU", "--ignore-gpu-blocklist", "--disable-gpu-sandbox");
			logger.info("JCEF Windows: GPU-Fixes nach CEF-Standard angewendet.");
		}

		// These two switches are added on every platform, after the OS-specific ones.
		builder.addJcefArgs(
				"--enable-local-file-accesses",
				"--allow-insecure-localhost"
				);

				// Runs when CEF is about to terminate. The work is deferred to the EDT, and
				// returning true cancels CEF's own termination, so the application's quit path is
				// used instead.
				builder.setAppHandler(new MavenCefAppHandlerAdapter() {
					@Override
					public boolean onBeforeTerminate() {
						// Auf dem EDT: Cookies speichern und SolvaTo beenden,
						// falls der Nutzer das Recht dazu hat.
						SwingUtilities.invokeLater(() -> {
							if (SolvaTo_GUI.getInstance() != null) {
								// Cookies explizit flushen
								CefCookieManager manager;
								if ((manager = CefCookieManager.getGlobalManager()) != null) {
									// The flush is asynchronous and its callback only logs; the
									// quit below does not wait for it.
									manager.flushStore(new CefCompletionCallback() {
										@Override
										public void onComplete() {
											logger.fine("Flushing JCEF cookies to disk...");
										}
									});
								}

								// Shutdown-Prozess von SolvaTo einleiten
								if (UserManager.getInstance().hasRight(UserRightsEnum.QUIT_SOLVATO)) {
									// Asks for confirmation unless the preference turns it off.
									boolean forceWithoutConfirmation = !SystemPreferences.getInstance().isShowConfirmationOnQuit();

									SolvaTo_GUI.getInstance().quit(forceWithoutConfirmation);
								}
							}
						});

						return true;
					}

					@Override
					public void stateHasChanged(CefApp.CefAppState state) {
						logger.info("JCEF State: "+ state);
					}
				});

			    // Each of the four caught exceptions is only logged and leaves cefApp_ null, so
			    // setUpClient returns early and available stays false.
			    try {
					this.cefApp_ = builder.build();
				} catch (IOException e) {
					logger.severe("IOException occurred while building CefApp: " + e.getMessage());
				} catch (UnsupportedPlatformException e) {
					logger.severe(" JCEF Unsupported platform: " + e.getMessage());
				} catch (InterruptedException e) {
					logger.severe("JCEF Thread was interrupted: " + e.getMessage());
					// Restores the interrupt flag that catching InterruptedException cleared.
					Thread.currentThread().interrupt(); // wichtig!
				} catch (CefInitializationException e) {
					logger.severe("JCEF initialization error: " + e.getMessage());
				}

		setUpClient(cefApp_);
	}

	// Erzeugt den CefClient und registriert die Handler.
	void setUpClient(CefApp cefApp_) {
		// Ohne CefApp bleiben client_ null und available false.
		if (cefApp_ == null) {
			logger.severe("JCEF nicht gestartet - Web-Inhalte und Login sind nicht verfügbar (#555).");
			return;
		}
		// On macOS ARM the client is created on the EDT: directly if already on it, otherwise
		// through invokeAndWait, which must not be called from the EDT.
		if (isMacArm64()) {
			// Auf macOS ARM den Client auf dem EDT erzeugen
			if (SwingUtilities.isEventDispatchThread()) {
				client_ = cefApp_.createClient();
			} else {
				try {
					SwingUtilities.invokeAndWait(() -> client_ = cefApp_.createClient());
				} catch (Exception e) {
					logger.severe("CEF Client Creation failed: " + e.getMessage());
				}
			}
		} else {
			// Elsewhere a worker thread creates the client while the caller blocks in join, so
			// client_ is normally set or still null when checked below.
			Thread t = new Thread(() -> {
				try {
					client_ = cefApp_.createClient();
				} catch (Exception e) {
					logger.warning("Failed to create CEF client: " + e.getMessage());
				}
			});
			t.start();

			try {
				t.join();
			} catch (InterruptedException e) {
				// If join is interrupted, the flag is restored and the check below may find
				// client_ still null.
				Thread.currentThread().interrupt();
			}
		}

		// Ohne Client ist JCEF nicht einsatzbereit.
		if (client_ == null) {
			logger.severe("JCEF-Client konnte nicht erzeugt werden - Web-Inhalte und Login sind nicht verfügbar (#555).");
			return;
		}

		// Nur bei vollstaendig initialisiertem Client registrieren.
		CefMessageRouter msgRouter = CefMessageRouter.create();
		// true places the JS bridge handler at the front of the router's handler list.
		msgRouter.addHandler(new JsBridgeHandler(), true);
		client_.addMessageRouter(msgRouter);

		client_.addRequestHandler(new CefRequestHandlerAdapter() {
			@Override
			public boolean onBeforeBrowse(CefBrowser browser, CefFrame frame, CefRequest request, boolean user_gesture, boolean is_redirect) {
				String url = request.getURL();

				// Prüfen ob es sich um ein mailto-Link handelt
				if (url.startsWith("mailto:")) {
					openMailClient(url);
					return true; // true bedeutet: Browser-Navigation abbrechen
				}
				return false;
			}
		});

		client_.addDisplayHandler(new CefDisplayHandlerAdapter() {
			@Override
			public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {

				// Markierte Konsolenmeldungen (@@UM6@@) immer ausgeben
				if (message != null && message.contains("@@UM6@@")) {
					logger.warning("[WEB][" + level + "] " + source + ":" + line + " -> " + message );
					return false;
				}
				// Bei Log-Level ALL oder FINEST alles ausgeben,
				// ansonsten nur Warnungen und Fehler anzeigen.
				java.util.logging.Level currentLevel = logger.getLevel();
				if (currentLevel == java.util.logging.Level.ALL || currentLevel == java.util.logging.Level.FINEST) {
					logger.warning("[WEB][" + level + "] " + source + ":" + line + " -> " + message);
				}
				else if (level == CefSettings.LogSeverity.LOGSEVERITY_WARNING ||
						level == CefSettings.LogSeverity.LOGSEVERITY_FATAL ||
						level == CefSettings.LogSeverity.LOGSEVERITY_ERROR) {
					logger.warning("[WEB][" + level + "] " + source + ":" + line + " -> " + message);
				}
				// Returning false leaves CEF's own console handling in place.
				return false;
			}
		});

		client_.addLifeSpanHandler(new CefLifeSpanHandlerAdapter() {
			@Override
			public void onAfterCreated(CefBrowser browser) {
				// Layout anstossen, sobald die Browser-Komponente angezeigt wird
				nudgeBrowserLayout(browser, "onAfterCreated");
			}
		});

		// Zoom bei jedem Laden zuruecksetzen; nach dem Laden des Hauptframes das Layout anstossen
		client_.addLoadHandler(new CefLoadHandlerAdapter() {

			@Override
			public void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transitionType) {
				resetZoomLevel(browser);
			}

			@Override
			public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
				resetZoomLevel(browser);

				// Only main-frame loads start a layout nudge; subframe loads do not.
				if (frame != null && frame.isMain()) {
					nudgeBrowserLayout(browser, "onLoadEnd");
				}
			}
		});
		// Set last, so isAvailable returning true means every handler is registered.
		available = true;
	}

	/**
	 * @return true, wenn der JCEF-Client einsatzbereit ist.
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * true nur, wenn die Web-Schicht nicht per um.web.off deaktiviert ist UND JCEF
	 * einsatzbereit ist.
	 */
	public static boolean isWebAvailable() {
		// The first call may trigger the complete JCEF initialization through getInstance.
		if (isWebOff() || !getInstance().isAvailable()) {
			return false;
		}
		return true;
	}


	public static void resetZoomLevel(CefBrowser browser) {
		if (browser == null) return;
		try {
			// Prüfen, ob der Zoom überhaupt ungleich 0 ist, um unnötige Aufrufe zu meiden
			if (browser.getZoomLevel() != 0.0) {
				browser.setZoomLevel(0.0);
				logger.info("JCEF Zoomlevel auf Ausgangsgroesse zurueckgesetzt.");
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Konnte JCEF Zoomlevel nicht zuruecksetzen: "+ e.getMessage(), e);
		}
	}

	/**
	 * Re-applies the browser component's layout bounds on the EDT, deferred until the
	 * component is showing.
	 */
	static void nudgeBrowserLayout(CefBrowser browser, String reason) {
		// Runs later on the EDT. If the component is not yet showing, a one-shot hierarchy
		// listener waits for it to become showing and then removes itself.
		SwingUtilities.invokeLater(() -> {
			final java.awt.Component c = browser.getUIComponent();
			if (c == null) return;
			if (c.isShowing()) {
				nudgeNow(c, reason);
				return;
			}
			logger.info(() -> "[JCEF] layout nudge (" + reason + ") deferred: component not showing yet");
			c.addHierarchyListener(new java.awt.event.HierarchyListener() {
				@Override public void hierarchyChanged(java.awt.event.HierarchyEvent e) {
					if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0
							&& c.isShowing()) {
						c.removeHierarchyListener(this);
						nudgeNow(c, reason + "/showing");
					}
				}
			});
		});
	}

	static void nudgeNow(java.awt.Component c, String reason) {
		java.awt.Rectangle b = c.getBounds();
		java.awt.Window w = SwingUtilities.getWindowAncestor(c);
		logger.info(() -> "[JCEF] layout nudge (" + reason + "): bounds=" + b
			+ " window=" + (w == null ? "-" : String.valueOf(w.getBounds())));
		// Growing by one pixel and restoring forces two real size changes so the embedded browser
		// re-reads its size, for example 800x600, then 801x601, then back to 800x600.
		c.setBounds(b.x, b.y, b.width + 1, b.height + 1);
		c.validate();
		c.setBounds(b);
		c.validate();
	}


	public void quit(){
		// With the property set, no CEF objects were created, so there is nothing to flush or
		// dispose.
		if (isWebOff()) {
			logger.info("um.web.off aktiv — kein JCEF-Shutdown noetig.");
			return;
		}
		logger.info("Initiating JCEF shutdown...");
		try {
			CefCookieManager manager;
			if ((manager = CefCookieManager.getGlobalManager()) == null) {
				logger.warning("JCEF nicht initialisiert - Cookies werden nicht gespeichert.");
			} else if (HC_OS.isMacOSX()) {
				// macOS: mit Timeout auf den Abschluss des Cookie-Flushs warten
				long started = System.currentTimeMillis();
				// Only macOS waits, for at most COOKIE_FLUSH_TIMEOUT_MS; other platforms start the
				// flush with no callback and continue at once.
				boolean flushed = awaitCookieFlush(manager::flushStore, COOKIE_FLUSH_TIMEOUT_MS);
				logger.info("JCEF-Cookies gespeichert: " + flushed + " ("
					+ (System.currentTimeMillis() - started) + " ms)");
			} else {
				manager.flushStore(null);
			}
			if(client_ != null) {
				// The client is disposed before the app.
				client_.dispose();
				client_ = null;
			}
			if(cefApp_ != null) {
				if (HC_OS.isMacOSX()) {
					logger.info("macOS: CefApp.dispose() übersprungen (#525).");
				} else {
					cefApp_.dispose();
				}
				// Cleared on every platform, including macOS where dispose is skipped, so a second
				// quit only repeats the cookie flush.
				cefApp_ = null;
			}
			logger.info("JCEF shutdown complete.");
		} catch (Exception e) {
			logger.log(Level.WARNING, "Error during JCEF quit: " + e.getMessage(), e);
		}
	}

	/**
	 * Startet den asynchronen JCEF-Cookie-Flush und wartet mit Timeout auf seinen
	 * Abschluss. Auf dem AWT/Swing-EDT wird dabei eine Secondary-Loop betreten, damit
	 * der EDT weiter Ereignisse verarbeitet.
	 */
	static boolean awaitCookieFlush(java.util.function.Predicate<CefCompletionCallback> flusher, long timeoutMs) {
		final CountDownLatch flushed = new CountDownLatch(1);
		try {
			// The flusher returns false when the flush could not be started; in that case there is
			// nothing to wait for.
			if (!flusher.test(flushed::countDown)) {
				return false;
			}
			// Off the EDT, simply block on the latch until the callback fires or the timeout ends.
			if (!java.awt.EventQueue.isDispatchThread()) {
				return flushed.await(timeoutMs, TimeUnit.MILLISECONDS);
			}

			// On the EDT, blocking would stop event dispatching. The secondary loop keeps pumping
			// events while a 10 ms Swing timer exits it once the latch is released or the deadline
			// passes; with 2000 ms the wait ends at the latest one tick after 2000 ms.
			java.awt.SecondaryLoop loop =
				java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			final long deadline = System.currentTimeMillis() + timeoutMs;
			javax.swing.Timer timer = new javax.swing.Timer(10, e -> {
				if (flushed.getCount() == 0 || System.currentTimeMillis() >= deadline) {
					((javax.swing.Timer) e.getSource()).stop();
					loop.exit();
				}
			});
			timer.start();
			loop.enter();
			// false when the deadline came before the callback.
			return flushed.getCount() == 0;
		} catch (InterruptedException ignore) {
			Thread.currentThread().interrupt();
			return false;
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "JCEF-Cookies konnten nicht gespeichert werden: " + e.getMessage(), e);
			return false;
		}
	}
	
	public void openDevTools(CefBrowser cefBrowser, Point inspectAt) {
	    // Wir nutzen einfach die NATIVE API von JCEF
	    if (devToolsOpen) {
	        cefBrowser.openDevTools(inspectAt);
	        return;
	    }

	    devToolsOpen = true;
	    logger.info("Öffne native DevTools bei Koordinate: " + inspectAt);
	    
	    // Diese Methode öffnet das native Fenster von JCEF
	    cefBrowser.openDevTools(inspectAt);
	}
	
	private void setLanguageArgument(CefAppBuilder builder) {
        Locale locale = SystemPreferences.getInstance().getLocale(); // Holt die Spracheinstellung aus den Prefs
        // Only the language part is used; a locale of de_CH yields --lang=de.
        String languageCode = locale.getLanguage(); // Extrahiert z.B. "de"
        builder.addJcefArgs("--lang=" + languageCode);
        logger.info(() -> "Added language argument to JCEF: --lang=" + languageCode);
    }
	
	// Liefert das Verzeichnis 'browser-cache' im Cache-Verzeichnis der Anwendung
	// und legt es bei Bedarf an; bei einem Fehler dient das Temp-Verzeichnis als Fallback.
	public static Path getBrowserCachePath() {
		File cacheDir = SystemPreferences.getInstance().getCacheDirectory();
		
		// Resolves to <cache directory>/browser-cache.
		Path browserCache = java.nio.file.Paths.get(cacheDir.getAbsolutePath(), "browser-cache");
		
		try {
			if (!java.nio.file.Files.exists(browserCache)) {
				java.nio.file.Files.createDirectories(browserCache);
			}

			return browserCache;
		} catch (java.io.IOException e) {
			logger.warning("Konnte Browser-Cache nicht in AppData erstellen, nutze Temp-Fallback: " + e.getMessage());
			// The temp fallback folder is returned without being created here.
			return java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "solvato-browser-cache");
		}
	}
	
	public void openMailClient(String mailtoUrl) {
		try {
			// Does nothing when Desktop is unsupported; URI or mail errors are printed and
			// swallowed.
			if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().mail(new java.net.URI(mailtoUrl));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public CefClient getClient() {
		return client_;
	}

	/**
	 * CefClient takes no permission handler, so the handler is kept here and never called.
	 */
	public void addPermissionHandler(CefPermissionHandler handler) {
		permissionHandler = handler;
	}
	
	public static boolean isDebugging() {
	    // Detects a JDWP agent among the JVM start arguments.
	    return ManagementFactory.getRuntimeMXBean().getInputArguments().toString().contains("-agentlib:jdwp");
	}


	public boolean isDevToolsOpen() {
		return devToolsOpen;
	}

	private static boolean isMacArm64(){
		// Architektur 2 steht fuer ARM 64
		return HC_OS.isMacOSX() && (SystemProperties_HC.getOSArchitecture() == 2);
	}
}
