/*
 * Builds and runs the application's main window as a lazily created singleton frame, and drives
 * its life cycle from startup through restoring state, overlays and shutdown. createMainGUI must
 * run before any overlay call, because createGUI builds the JXLayer whose glass pane every overlay
 * is written into. The static flags startupInProgress and isInitialized tie startup to quitting: a
 * quit during startup is deferred, and one before startup halts without the UI shutdown. A normal
 * quit asks for confirmation if needed, then runs Task_ShutdownUM in the background behind a
 * progress dialog. That task saves lists, closes the file archive and databases and frees native
 * players. The process then ends with Runtime.halt, and watchdog threads halt it if any step
 * hangs.
 */
package com.solvato.main.view;

import com.bley.javax.swing.JXMultiSplitPane_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.gui.components.ObservableCheckboxStates;
import com.solvato.gui.fonts.SwingUtils;
import com.solvato.gui.overlay.Sheet;
import com.solvato.gui.overlay.SheetGlassPane;
import com.solvato.id3.TrackGroup;
import com.solvato.jnative.JNative;
import com.solvato.jnative.ProcessPriorityEnum;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.main.debug.CrashDetector;
import com.solvato.main.debug.EdtHangWatchdog;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.toolswitchpanel.UMMenu;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.OverlayLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSpinnerNumberModel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.monitor.PerformanceMonitorPanel;
import com.solvato.mcp.UMMcpServerManager;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.model.FeatureGate;
import com.solvato.model.Player_IF;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.multiinstance.MultiInstanceDetector;
import com.solvato.multiinstance.MultiInstanceListener;
import com.solvato.musiclibraryexchange.MusicLibraryUpdateCheckerManager;
import com.solvato.options.RestartDialog;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remotecontrol.UMRemoteControlManager;
import com.solvato.updater.UMUpdater;
import com.solvato.usermanagement.LoginScreen;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.ApplicationUtils;
import com.solvato.util.HC_OS;
import com.solvato.util.KeyBlackListChecker;
import com.solvato.util.MarketingActionChecker;
import com.solvato.util.MonitorUtils;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMAlyEventSenderTask;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.util.logging.ThreadDiagnostics;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestTypesEnum;
import com.solvato.widgets.automation.AutomationPanel;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveAutoBackupManager;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.RemoveFilesWithoutGroupTaskManager;
import com.solvato.widgets.filearchive.SavePlaylistsTaskManager;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.widgets.filearchive.tree.FileArchiveTreeWidget;
import com.solvato.widgets.history.ChartsTrackingConsent;
import com.solvato.widgets.history.HistoryTrackList;
import com.solvato.widgets.history.HttpPostSongTracking;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.inputs.InputsMainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.MasterLevelMeter;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import model.playernative.gotcha.GFeature;

import org.jdesktop.jxlayer.JXLayer;

/**
 * Extends UMAppRestorer2, whose storeAppState and fullscreen methods this class calls. The
 * constructor is private, so getInstance is the only way to obtain the frame.
 */
public class SolvaTo_GUI
		extends UMAppRestorer2
{

	/**
	 * Whether the GUI has been initialized
	 */
	public static boolean isInitialized = false;

	/**
	 * True von Beginn der Startup-Sequenz bis zum Abschluss (startupFinished).
	 * Solange true, wird ein quit() bis zum Abschluss des Startups zurückgestellt.
	 */
	public static volatile boolean startupInProgress = false;

	/** Timeout (ms), nach dem der Prozess bei zurückgestelltem Quit und hängendem Startup beendet wird. */
	private static final long STARTUP_QUIT_TIMEOUT_MS = 180_000L;

	/** True, wenn ein Quit während des Startups angefordert wurde. */
	private volatile boolean quitPendingAfterStartup = false;
	/** Parameter des zurückgestellten Quits. */
	private boolean pendingForceQuit;
	/**
	 * Routines handed to the deferred quit. When startup succeeds, startupFinished passes them to
	 * quit on the EDT together with pendingForceQuit.
	 */
	private Runnable[] pendingQuitTasks;

	/** Single-Shot-Guard gegen mehrfaches Beenden. */
	private final QuitGuard quitGuard = new QuitGuard();

	/**
	 * Runs once when the class loads and replaces the system event queue for the whole
	 * application, so every AWT event from then on is dispatched through this subclass.
	 */
	static
	{
		// Fängt Layout-NullPointerExceptions ab und sucht nach dem fehlerhaften Slider
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue()
		{
			@Override
			protected void dispatchEvent(AWTEvent newEvent)
			{
				try
				{
					super.dispatchEvent(newEvent);
				}
				catch (NullPointerException e)
				{
					// Only a NullPointerException whose topmost stack frame lies in a class whose
					// name contains Dimension is caught. The scan and the trace then go to
					// standard error, and that event is not dispatched further. Any other
					// NullPointerException is rethrown, so normal handling still applies.
					if (e.getStackTrace().length > 0
							&& e.getStackTrace()[0].getClassName().contains("Dimension"))
					{
						System.err.println("!!! LAYOUT-CRASH ANALYSE STARTET...");

						// Durchsuche alle offenen Fenster nach Slidern mit defektem Layout
						for (Window w : Window.getWindows())
						{
							// Scans every window the JVM knows of, including hidden windows that
							// have not been disposed.
							findFaultyComponent(w);
						}
						e.printStackTrace();
					}
					else
					{
						throw e;
					}
				}
			}
		});
	}


	/**
	 * Walks the component tree depth first and reports each JSlider whose setSize call throws a
	 * NullPointerException when given its own current width and height. Re-running the size path
	 * this way points at the component that broke layout.
	 */
	static void findFaultyComponent(Container container)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JSlider)
			{
				JSlider slider = (JSlider) c;

				// Wir versuchen, den Slider auf seine jetzige Größe zu zwingen.
				try
				{
					slider.setSize(slider.getWidth(), slider.getHeight());
				}
				catch (java.lang.NullPointerException npe)
				{
					System.err.println(
							"!!! SLIDER-T\u00c4TER GEFUNDEN: " + slider.getClass().getName() + " [Name: " + slider.getName() + "]");

					if (slider.getParent() != null)
					{
						System.err.println("   Parent: " + slider.getParent().getClass().getName());
					}
				}
			}

			// A JSlider is itself a Container, so its children are searched as well after the
			// check above.
			if (c instanceof Container)
			{
				findFaultyComponent((Container) c);
			}
		}
	}


	/**
	 * Set by skinIt to the skin size, which then also becomes the minimum window size.
	 */
	public Dimension dimension = new Dimension(0, 0);

	/**
	 * Holds the SolvaToPanel
	 */
	SolvaToPanel solvaToPanel;

	/**
	 * Holds the instance of this class
	 */
	public static SolvaTo_GUI instance;

	/**
	 * Holds a list with all files whose tags still need to be written.
	 */
	private List<UMFileArchiveFile> id3SavingQueue;

	/**
	 * The Logger
	 */
	final transient Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The tray mode window
	 */
	private transient TrayMode trayMode;

	/**
	 * The old display mode
	 */
	private transient DisplayMode oldDisplayMode;

	/**
	 * The default screen device
	 */
	private transient GraphicsDevice screen;

	/**
	 * Last location of the main GUI
	 */
	private Point lastLocation;

	/**
	 * Holds the current skin
	 */
	private final transient UMSkin umSkin;

	/**
	 * Holds the system preferences
	 */
	transient SystemPreferences prefs;

	private final boolean startup = true;

	// --- Overlay Implementation ---
	/**
	 * Layer um das SolvaToPanel für Overlays
	 */
	private JXLayer layer;
	/**
	 * Fade overlay that wraps the layer. fadeIn and fadeOut install it as the overlay only while a
	 * fade runs.
	 */
	private OverlayLayer overlayPanel;

	/**
	 * Für das UMSheet-Popup (Master)
	 */
	private SheetGlassPane masterSheet;

	/**
	 * Für das UMSheet-Popup (Inputs)
	 */
	private SheetGlassPane inputsSheet;
	/**
	 * Content of inputsSheet. It is kept so that readState can restore its microphone and input
	 * panels and getInputsPanel can hand it out.
	 */
	private InputsMainPanel inputsPanel;
	// ------------------------------

	/**
	 * Das Overlay, das vor dem Einblenden aktiv war.
	 */
	private JPanel currentOverlay;

	/**
	 * Default overlay. createMainGUI installs it, and hiding a sheet, the shortcuts or the login
	 * screen returns to it.
	 */
	private ValuePainterManager valuePainter;

	/**
	 * MultiInstanceChecker
	 */
	transient MultiInstanceDetector multiInstanceChecker;

	/**
	 * Only stored through setInternetConnection; nothing in this class tests connectivity itself.
	 */
	private boolean hasInternetConnection;

	/**
	 * Rebuilt by refreshTitle. setFullScreen reapplies it on macOS when leaving fullscreen.
	 */
	private String currentWindowTitle = "";

	/**
	 * Monitor the window was last on. The move listener in the constructor updates it, and
	 * saveLayout writes it back to the preferences.
	 */
	String currentMonitorID;

	/**
	 * Guards construction of the singleton in getInstance.
	 */
	private static final Object lock = new Object();

	/**
	 * Set by init on first start. applyWindowStateAfterVisible maximizes the window once and then
	 * clears it.
	 */
	private boolean firstStartNeedsMaximize = false;

	/**
	 * Read in runStuffAfterUMStart, which clicks the jukebox button only when the automatic
	 * library update feature is enabled as well.
	 */
	private boolean startDirectlyToJukeBox = false;

	/**
	 * Checked by init together with isFullScreenSkin to enter fullscreen right away.
	 */
	private boolean startInFullscreen = false;

	/** True once the window geometry (bounds + fullscreen) has been restored. */
	private boolean frameGeometryRestored = false;

	/** Whether window geometry has been restored. */
	public boolean isFrameGeometryRestored()
	{
		// Becomes true in applyWindowStateAfterVisible, including the maximize path, or in
		// readState when fullscreen is restored. This class never resets it to false.
		return frameGeometryRestored;
	}


	/**
	 * Creates a new instance of SolvaTo_GUI
	 */
	private SolvaTo_GUI(GraphicsConfiguration gc)
	{
		// Places the frame on the device of the given configuration, which getInstance takes from
		// the monitor stored by the previous run.
		super(gc);

		umSkin = UMSkin.getInstance();
		prefs = SystemPreferences.getInstance();

		// Seeded with the stored value, so saveLayout writes the same ID back if the window never
		// moves to another monitor.
		currentMonitorID = prefs.getLastMonitorID();

		this.id3SavingQueue = new ArrayList<>(2);

		// The monitor tracking and the bounds restore below are set up only when hasStoredAppState
		// reports saved state.
		if (hasStoredAppState())
		{
			setLocationRelativeToCurrentMonitor();

			// Monitorwechsel merken und das Fenster an den neuen Monitor anpassen
			addComponentListener(new ComponentAdapter()
			{
				private String previousDeviceID = "";

				@Override
				public void componentMoved(ComponentEvent e)
				{
					// Each move compares the device the window now sits on with the one recorded
					// at the previous switch. Only a change is stored, and only a change may
					// shrink the window.
					Component c = (Component) e.getSource();

					// Prüfen, auf welchem Monitor das Fenster sich befindet
					GraphicsDevice currentDevice = c.getGraphicsConfiguration().getDevice();
					String currentDeviceID = MonitorUtils.getMonitorIDAsString(currentDevice);

					// Wurde das Fenster auf einen anderen Monitor geschoben?
					if (previousDeviceID != null && !currentDeviceID.equals(previousDeviceID))
					{
						// Status speichern
						prefs.setLastMonitorID(currentDeviceID);
						previousDeviceID = currentDeviceID;
						currentMonitorID = currentDeviceID;

						// Fenster auf die Größe des neuen Monitors verkleinern
						Rectangle bounds = currentDevice.getDefaultConfiguration().getBounds();

						// Shrinks each dimension that exceeds the new monitor's bounds and keeps
						// the other one. For example, 2560x1200 moved to a 1920x1080 monitor
						// becomes 1920x1080, while 1600x1200 becomes 1600x1080. The window's
						// position is not changed here.
						if (c.getWidth() > bounds.width || c.getHeight() > bounds.height)
						{
							c.setSize(Math.min(c.getWidth(), bounds.width), Math.min(c.getHeight(), bounds.height));
						}
					}
				}
			});

			// restore previous window bounds (position + size)
			appFrameShown();
		}
	}

	/**
	 * Returns the instance of SolvaTo_GUI
	 * 
	 * @return the instance of SolvaTo_GUI
	 */
	public static SolvaTo_GUI getInstance()
	{
		// The first call creates the frame on the GraphicsConfiguration of the monitor stored from
		// the previous run; later calls return the same frame.
		if (instance == null)
		{
			// Ermittle den Monitor, auf dem UM beim letzten Start war
			GraphicsDevice lastMonitor = MonitorUtils.getMonitorForID(SystemPreferences.getInstance().getLastMonitorID());
			GraphicsConfiguration gc = lastMonitor.getDefaultConfiguration();

			synchronized (lock)
			{
				// Übergabe der GC an den Konstruktor
				instance = new SolvaTo_GUI(gc);
			}
		}
		return instance;
	}

	/**
	 * Returns the instance of SolvaTo_GUI if it was created.
	 * 
	 * @return the instance of SolvaTo_GUI if it was created
	 */
	public static Window getInstanceIfCreated()
	{
		// Unlike getInstance, this never creates the frame: it returns null until the frame
		// exists, so it can be used from code that must not trigger construction.
		if (instance != null)
		{
			return instance;
		}
		else
		{
			return null;
		}
	}

	public void setLocationRelativeToCurrentMonitor()
	{
		setLocationRelativeTo(this);
	}

	@Override
	public File getStorageLocation()
	{
		// Application state kept by the inherited restore logic is stored in the app data
		// directory taken from the system preferences.
		return SystemPreferences.getInstance().getAppDataDirectory();
	}

	public void createMainGUI()
	{
		// On macOS the integration class is loaded by name through reflection and constructed with
		// this frame. Because the class is referenced only as a string here, its absence surfaces
		// as ClassNotFoundException, which is logged instead of stopping startup.
		if (HC_OS.isMacOSX())
		{
			// MacIntegration wird per Reflection geladen
			try
			{
				Class<?> macIntegrationClass = Class.forName("com.solvato.main.view.MacIntegration");
				Constructor<?> constructor = macIntegrationClass.getConstructor(SolvaTo_GUI.class);
				try
				{
					constructor.newInstance(this);
				}
				catch (InvocationTargetException e)
				{
					throw new RuntimeException(e);
				}
			}
			catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		this.refreshTitle();

		// Closing the window does nothing by itself; reacting to close requests is left to the
		// window listener added below.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		// createGUI must run before setOverlay below, because setOverlay writes into the layer
		// that createGUI creates.
		createGUI();

		Solvato_WL wl = new Solvato_WL(this);
		addWindowListener(wl);
		addWindowStateListener(wl);
		// The value painter becomes the default overlay that sheets, the shortcuts and the login
		// screen later return to.
		this.valuePainter = ValuePainterManager.getInstance();
		this.setOverlay(valuePainter);
		this.setResizable(true);
	}	// createMainGUI()

	public void refreshTitle()
	{
		String version = AppVersionInfo.getInstance().getDisplayVersion();
		String user = "";
		String clientServer;

		// The mode text has three outcomes: in multi-instance mode it is Server or Client,
		// depending on whether this is the server instance; otherwise it is Standalone.
		if (prefs.fa_isMultiInstanceMode())
		{
			if (prefs.fa_isServerInstance())
			{
				clientServer = "Mode: Server";
			}
			else
			{
				clientServer = "Mode: Client";
			}
		}
		else
		{
			clientServer = "Mode: Standalone";
		}

		// The user part is added only when UserManager already exists, so refreshing the title
		// never creates it. For example, user admin gives " - logged in as: admin".
		if (UserManager.isInstantiated() && UserManager.getInstance().getCurrentUser() != null)
		{
			String userName = UserManager.getInstance().getCurrentUser().getName();
			user = String.format(" - logged in as: %s", userName);
		}


		String versionsstring;
		if (prefs.isUM_BildVersion())
		{
			versionsstring = "SoundDesk Home Partner Edition";
		}
		else
		{
			versionsstring = PlayerFmod4.getVersionString();
		}

		// For example, with edition <edition>, version <version>, client mode and user admin, the
		// title is "<edition> - V.<version> (Mode: Client - logged in as: admin)". Without a user,
		// the parentheses hold only the mode.
		this.currentWindowTitle = String.format("%s - V.%s (%s%s)", versionsstring, version, clientServer, user);

		this.setTitle(this.currentWindowTitle);
	}


	/**
	 * Creates the SolvaToPanel
	 */
	private void createGUI()
	{
		// Builds the nesting: the main panel sits inside a JXLayer whose glass pane serves as the
		// overlay slot, and the fade overlay wraps that layer.
		this.solvaToPanel = new SolvaToPanel();

		// Globalen Hintergrund auf Schwarz setzen
		this.setBackground(Color.BLACK);

		// 1. JXLayer erstellen und das eigentliche Panel darin "einwickeln"
		this.layer = new JXLayer(solvaToPanel);

		// 2. Der Overlay-Manager wickelt den Layer ein
		this.overlayPanel = new OverlayLayer(layer);

		// 3. Alles ins Frame packen
		this.add(layer);

		// Both sheets are attached to the same layer, so at most one of them can be the glass pane
		// at a time; showMaster and showInputs switch between them.
		this.masterSheet = new SheetGlassPane(layer, MasterEffectsPanel.getInstance(), 8, 10, null, 0.6f);

		// Das Inputs-Panel erzeugen und seinen Versatz im Sheet setzen
		inputsPanel = new InputsMainPanel();
		Sheet inputsSheetContent = inputsPanel;
		// Gives the inputs sheet a location offset of 39 on the vertical axis; the master sheet
		// keeps its default offset.
		inputsSheetContent.locationOffset = new Point(0, 39);

		// Die Kapselung im Sheet durchführen
		inputsSheet = new SheetGlassPane(layer, inputsPanel, 8, 10, null, 0.6f);

		// The overlay slot starts hidden. setOverlay makes the glass pane visible when it installs
		// a panel.
		layer.getGlassPane().setVisible(false);
	}

	/**
	 * Returns the JXLayer surrounding the SolvaTo Panel
	 * 
	 * @return the JXLayer surrounding the SolvaTo Panel
	 */
	public JXLayer getLayer()
	{
		return layer;
	}


	/**
	 * Gets the old DisplayMode
	 * 
	 * @return the old DisplayMode
	 */
	public DisplayMode getOldDisplayMode()
	{
		// The display mode is read once from the default screen device and cached, so later calls
		// return that first mode even if the screen mode changes. If the environment or the device
		// is missing, the value stays null and the lookup is retried on the next call.
		if (this.oldDisplayMode == null)
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			if (ge == null)
			{
				logger.info("!graphics environment is null");
			}
			else
			{
				this.screen = ge.getDefaultScreenDevice();
				if (this.screen == null)
				{
					logger.info("!defaultScreenDevice is null!");
				}
				else
				{
					this.oldDisplayMode = this.screen.getDisplayMode();
				}
			}
		}

		return this.oldDisplayMode;

	}

	/**
	 * Gets the SolvaToPanel
	 * 
	 * @return the SolvaToPanel
	 */
	public SolvaToPanel getSolvaToPanel()
	{
		return this.solvaToPanel;
	}

	/**
	 * Adds a file to the id3SavingQueue
	 * 
	 * @param f File to add to the id3SavingQueue
	 */
	public synchronized void addToID3SavingQueue(UMFileArchiveFile f)
	{
		// contains compares with equals, so adding a file that is already queued is ignored. The
		// method is synchronized so concurrent adds do not interleave.
		if (!id3SavingQueue.contains(f))
		{
			id3SavingQueue.add(f);
		}
	}

	/**
	 * Checks for updates of the application
	 */
	public void checkForUpdates()
	{
		// The update check runs on the worker's background thread while the waiting dialog is
		// shown. It passes true here, whereas the startup check passes false.
		SwingWorker task = new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				UMUpdater updater = new UMUpdater();

				updater.checkForNewVersionGUI(true);
				return null;
			}
		};

		GeneralWaitingForTaskDialog dialog = new GeneralWaitingForTaskDialog(task, "Updates", "Checking for updates");

		dialog.startTask();

		// The key blacklist check is started as well, once startTask has returned.
		KeyBlackListChecker checker = new KeyBlackListChecker();
		checker.execute();
	}


	/**
	 * Writes the pending tags and removes the successfully written files from the queue
	 */
	public void checkID3SavingQueue()
	{
		TagManager tagManager = TagManager.getInstance();

		// Uses the iterator's remove so entries can be dropped while looping. Files whose tags
		// could not be written stay in the queue.
		Iterator<UMFileArchiveFile> it = this.id3SavingQueue.iterator();

		while (it.hasNext())
		{
			UMFileArchiveFile f = it.next();
			boolean bTagged = tagManager.writeTags(f, false);
			if (bTagged)
			{
				it.remove();
				logger.info(() -> {
					return "ID3 tag for " + f + " successfully updated and removed from IDSavingQueue.";
				});

			}
		}

	}

	/**
	 * Fades in the overlay and runs the tasks afterwards.
	 * 
	 * @param msg  message shown while fading
	 * @param post tasks to run after fading in
	 */
	public void fadeIn(String msg, Runnable... post)
	{
		// Remembers the overlay that was active before the fade, so fadeOut can put it back.
		currentOverlay = getOverlay();
		// A fade only happens when some overlay is installed and the fade layer exists; otherwise
		// the tasks run at once. Either way the caller's tasks run.
		if (currentOverlay != null && this.overlayPanel != null)
		{
			// setOverlay may refuse the fade layer, in which case the tasks run immediately
			// without a fade. When it accepts, the fade lasts 500 ms and the tasks run after it.
			if (setOverlay(overlayPanel))
			{
				overlayPanel.fadeIn(500, msg, post);
			}
			else
			{
				//someone's already using the overlay, so just execute the post tasks.
				if (post != null)
				{
					for (Runnable r : post)
					{
						if (r != null)
						{
							r.run();
						}
					}
				}
				return;
			}
		}
		else
		{
			if (post != null)
			{
				for (Runnable r : post)
				{
					if (r != null)
					{
						r.run();
					}
				}
			}
		}
	}

	/**
	 * Fades out the overlay, runs the tasks and restores the previous overlay.
	 * 
	 * @param post tasks to run after fading out
	 */
	public void fadeOut(Runnable... post)
	{
		// Copies the caller's tasks into an array one slot longer and puts a task that reinstalls
		// the overlay saved by fadeIn into the last slot, so the restore runs after the caller's
		// tasks. For example, two tasks become three.
		Runnable[] fadeOutPost = Arrays.copyOf(post, post.length + 1);
		fadeOutPost[fadeOutPost.length - 1] = new Runnable()
		{
			@Override
			public void run()
			{
				setOverlay(currentOverlay);
			}
		};

		if (this.overlayPanel != null)
		{
			if (setOverlay(overlayPanel))
			{
				// Fades out over 1000 ms, twice the fade-in time. In the two branches without a
				// fade only the caller's tasks run, and the saved overlay is not reinstalled.
				overlayPanel.fadeOut(1000, fadeOutPost);
			}
			else
			{
				//someone's already using the overlay, so just execute the post tasks.
				for (Runnable r : post)
				{
					if (r != null)
					{
						r.run();
					}
				}
			}
		}
		else
		{
			for (Runnable r : post)
			{
				if (r != null)
				{
					r.run();
				}
			}
		}

	}


	public DualSoundPlayer getDualSoundPlayer()
	{
		return this.solvaToPanel.getDualSoundPlayer();
	}



	/**
	 * Initializes the GUI after the components were created.
	 */
	public void init()
	{
		// Initializes each registered widget first, skipping null slots, so the panels set up
		// below find them ready.
		logger.info("Initializing WidgetManager...");
		WidgetManager wam = WidgetManager.getInstance();
		for (UMWidget_AC widg : wam.widgets)
		{
			if (widg != null)
			{
				wam.logger.info(String.format("Initializing Widget %s", widg.getName()));

				widg.init();

			}
		}

		// Video mixing is switched on only when isSolvaToProEntertain is set; the shutdown task
		// switches it off under the same check.
		if (wam.preferences.isSolvaToProEntertain())
		{
			VideoMixController.getInstance().setEnabled(true);
		}


		logger.info("Initializing SolvaToPanel...");
		this.solvaToPanel.init();

		UMUIManager uimanager = UMUIManager.getInstance();
		// Dark appearance is derived from the main panel only after that panel's init has run.
		uimanager.darkAppearance = UMUIManager.isDarkAppearance(solvaToPanel);


		logger.info("Initializing FileArchivePanel...");
		final FileArchivePanel faPanel = FileArchivePanel.getInstance();


		final FileArchiveTablePanel faTablePanel = faPanel.getTablePanel();


		// Listener für Gruppe -> Dateiliste
		final FileArchiveTreeWidget faTreeWidget = WidgetManager.getInstance().fileArchiveTreeWidget;
		// Selecting a group in the tree shows that group's files in the file archive table.
		faTreeWidget.fileArchiveGroupsTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent ev)
			{
				TrackGroup tg = faTreeWidget.fileArchiveGroupsTree.getSelectedGroup();
				faPanel.showGroup(tg);
			}
		});


		WidgetChooserManager wcManager = WidgetChooserManager.getInstance();

		// Fills the five named areas of the split pane, with two widget choosers on each side and
		// the table in the middle; revalidate then lays them out.
		faPanel.splitPane.add(wcManager.findChooser("wc_fa_left_1"), "fa_left_1");
		faPanel.splitPane.add(wcManager.findChooser("wc_fa_left_2"), "fa_left_2");
		faPanel.splitPane.add(faPanel.getTablePanel(), "fa_table");
		faPanel.splitPane.add(wcManager.findChooser("wc_fa_right_1"), "fa_right_1");
		faPanel.splitPane.add(wcManager.findChooser("wc_fa_right_2"), "fa_right_2");

		faPanel.splitPane.revalidate();

		GUIStateChecker.getInstance().start();

		UMFocusTraversalPolicy ftp = UMFocusTraversalPolicy.getInstance();
		this.setFocusTraversalPolicy(ftp);
		this.setFocusCycleRoot(true);

		// Fullscreen takes precedence over first-start handling. When the skin matches the screen
		// size or a fullscreen start was requested, the window goes fullscreen and no maximize is
		// scheduled.
		if (isFullScreenSkin() || this.isStartInFullscreen())
		{
			setFullScreen(true);
		} else {
			// Bei einer neuen Installation wird das Fenster zentriert und
			// nach dem Sichtbarwerden maximiert.
			if (FirstInstallationState.getInstance().isFirstStart())
			{
				// The maximize itself must wait until the window is visible, so
				// applyWindowStateAfterVisible performs it.
				firstStartNeedsMaximize = true;
				setLocationRelativeTo(null);
			}

		}

		lastLocation = getLocation();

	}


	/** Applies geometry to window after it became visible */
	public void applyWindowStateAfterVisible()
	{
		try
		{
			// At most one of the two restore paths runs: the first-start maximize, or registering
			// the frame with SwingProperties when not in fullscreen. In fullscreen without first
			// start, neither runs.
			if (firstStartNeedsMaximize)
			{
				setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
				firstStartNeedsMaximize = false;
			}
			else
			{
				if (!isFullscreenMode())
				{
					// The SwingProperties instance is taken for the data directory from the
					// preferences, and the frame is registered with it there.
					SwingProperties swingProps = SwingProperties.getInstance(prefs.getUMDataDirectory());
					swingProps.addJFrame(this);
				}
			}
			// Geometry fully restored
			frameGeometryRestored = true;

			// Skin-Schutz (falls Frame zu klein für das Skin-Design ist), nur außerhalb des Fullscreens
			if (!isFullscreenMode() && umSkin != null && umSkin.getSkinSize() != null)
			{
				// A frame smaller than the skin in either dimension is set to exactly the skin
				// size and centred. For example, with a 1280x800 skin a 1400x700 frame becomes
				// 1280x800, because its height is too small.
				Dimension skinSize = umSkin.getSkinSize();
				if (getWidth() < skinSize.width || getHeight() < skinSize.height)
				{
					setSize(skinSize);
					setLocationRelativeTo(null);
				}
			}
		}
		catch (Exception ex)
		{
			logger.log(Level.WARNING, "Could not apply window state", ex);
			// On failure the same minimum-size guard runs, here without the fullscreen check, and
			// frameGeometryRestored keeps its previous value.
			if (umSkin != null && umSkin.getSkinSize() != null)
			{
				Dimension skinSize = umSkin.getSkinSize();
				if (getWidth() < skinSize.width || getHeight() < skinSize.height)
				{
					setSize(skinSize);
					setLocationRelativeTo(null);
				}
			}
		}
	}

	/**
	 * Returns whether the given skin size corresponds to the screen size
	 */
	public boolean isFullScreenSkin()
	{


		// For example, a 1920x1080 skin on a 1920x1080 display mode returns true. A 1280x800 skin
		// on that display returns false, as does a missing skin size or display mode.
		Dimension skinSkize = this.umSkin.getSkinSize();
		DisplayMode dm = this.getOldDisplayMode();

		if (skinSkize != null && dm != null
				&& (dm.getWidth() == skinSkize.width && dm.getHeight() == skinSkize.height))
		{

			return true;
		}
		return false;
	}

	/**
	 * Returns whether the mac dock is visible
	 */
	public boolean isMacDockVisible()
	{
		// Only macOS can report a visible dock; every other system gets false.
		if (HC_OS.isMacOSX())

		{
			if (!JNativeMac.isDockHidden())
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		return false;
	}

	public boolean isWaveformVisible()
	{
		return this.solvaToPanel.isWaveformVisible();
	}

	public void minimizeToTray()
	{
		// The tray window is created once and reused on later calls.
		if (this.trayMode == null)
		{
			this.trayMode = new TrayMode();
		}

		this.trayMode.setVisible(true);
	}


	private void openWebpageForDemo()
	{
		// Throwable is caught, so any failure to open the browser falls back to a message telling
		// the user which site to visit.
		try
		{
			Native_HC.openURLInBrowser(new URL("http://www.vendor.example/demo"));
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			JOptionPane.showMessageDialog(
					Swing_HC.getTopFrame(),
					"Could not open web browser. Go to www.vendor.example please.",
					SystemPreferences.getInstance().getAppNameAndVersion(),
					JOptionPane.INFORMATION_MESSAGE);

		}
	}


	/**
	 * Quits and shuts down the application, showing a {@link UMQuitDialog}. The
	 * {@link Runnable}s passed by <code>additionalShutdownRoutines</code> will be
	 * executed when the quit process is finished.
	 * 
	 * @param additionalShutdownRoutines List of runnables to execute after the
	 *                                   application has shut down
	 * @return false if the quit was cancelled in the confirmation dialog
	 */
	public boolean quit(boolean force, Runnable... additionalShutdownRoutines)
	{
		// Returns false only when the user declines the confirmation dialog. It also returns true
		// when the quit is deferred, refused for lack of the QUIT_SOLVATO right, or already
		// running, so true does not mean the application is going down.
		String caller = describeQuitCaller();
		// QuitPhase uses the two static flags to decide which path follows: deferring, quitting
		// without the UI, or the normal shutdown below.
		QuitPhase phase = QuitPhase.of(startupInProgress, isInitialized);

		if (phase == QuitPhase.DEFER_UNTIL_STARTED)
		{
			deferQuitUntilStartupComplete(force, caller, additionalShutdownRoutines);
			return true;
		}
		if (phase == QuitPhase.BEFORE_START)
		{
			// Quit vor Start-Abschluss (Login-Fenster, fehlgeschlagener Start):
			// direkt beenden, ohne UI-Shutdown.
			if (quitGuard.tryBegin())
			{
				quitBeforeStartup(caller, additionalShutdownRoutines);
			}
			else
			{
				logger.info("Quit requested again - already in progress (by " + caller + ")");
			}
			return true;
		}

		// Without force, a user lacking the quit right gets neither a shutdown nor a message.
		// Force skips this check, as restartSolvaTo and the licence instance limit both do.
		if (!force && !UserManager.getInstance().hasRight(UserRightsEnum.QUIT_SOLVATO))
		{
			return true;
		}

		// Single-Shot: quit() darf nur einmal laufen.
		if (!quitGuard.tryBegin())
		{
			logger.info("Quit requested again - already in progress (by " + caller + ")");
			return true;
		}
		// Sperre nur freigeben, wenn der Shutdown nicht gestartet wurde.
		boolean startedShutdown = false;
		// startedShutdown stays false when runQuit throws or the user cancels, so the finally
		// block releases the guard and a later quit can try again. After a started shutdown the
		// guard stays taken.
		try
		{
			startedShutdown = runQuit(force, caller, additionalShutdownRoutines);
			return startedShutdown;
		}
		finally
		{
			if (!startedShutdown)
			{
				quitGuard.release();
			}
		}
	}


	/**
	 * Quit deferred until the startup task has completed.
	 */
	private synchronized void deferQuitUntilStartupComplete(boolean force, String caller,
			Runnable... additionalShutdownRoutines)
	{
		// Only the first deferred request is kept. Later requests during startup are logged, and
		// their force flag and routines are dropped.
		if (quitPendingAfterStartup)
		{
			logger.info("Quit requested again during startup - already pending (by " + caller + ")");
			return;
		}
		logger.info("Quit requested during startup (forceQuit=" + force + ") by " + caller
				+ " - deferred until startup is complete");
		// The parameters are stored under this object's lock, and startupFinished reads them when
		// startup ends.
		quitPendingAfterStartup = true;
		pendingForceQuit = force;
		pendingQuitTasks = additionalShutdownRoutines;
		// Safety net: if startup hangs, do not block quit forever
		Thread watchdog = new Thread(() ->
		{
			try
			{
				// Sleeps 180 s (180_000 ms). If startupFinished ran in the meantime,
				// quitPendingAfterStartup is false and the thread ends without effect.
				Thread.sleep(STARTUP_QUIT_TIMEOUT_MS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
			// Halting here skips shutdown hooks and every save step of the normal quit.
			// CrashDetector is told first that the exit is clean.
			if (quitPendingAfterStartup && startupInProgress)
			{
				logger.warning("Startup did not complete within " + (STARTUP_QUIT_TIMEOUT_MS / 1000)
						+ " s after quit request - halting");
				CrashDetector.getInstance().markCleanExit();
				Runtime.getRuntime().halt(0);
			}
		}, "UM-Startup-Quit-Watchdog");
		// A daemon thread, so this thread alone never keeps the JVM running.
		watchdog.setDaemon(true);
		watchdog.start();
	}

	/**
	 * Called when the startup task finished (success or failure). Executes a
	 * deferred quit if one was requested during startup.
	 */
	public static void startupFinished(boolean success)
	{
		// Cleared first, so the quit re-entered below no longer sees a running startup.
		startupInProgress = false;
		if (success)
		{
			// Erst nach erfolgreichem Start den EDT-Watchdog starten.
			EdtHangWatchdog.getInstance().start();
		}
		SolvaTo_GUI gui = instance;
		if (gui == null || !gui.quitPendingAfterStartup)
		{
			return;
		}
		// Consumed once. Clearing the flag also makes a waiting deferred-quit watchdog stand down.
		gui.quitPendingAfterStartup = false;
		if (success)
		{
			gui.logger.info("Startup complete - executing deferred quit");
			// Posts the deferred quit to the EDT with the stored force flag and routines, so it
			// runs after the current event has completed.
			SwingUtilities.invokeLater(() -> gui.quit(gui.pendingForceQuit, gui.pendingQuitTasks));
		}
		else
		{
			gui.logger.warning("Startup failed with pending quit - halting");
			CrashDetector.getInstance().markCleanExit();
			// After a failed startup, the pending quit ends the process at once without the UI
			// shutdown.
			Runtime.getRuntime().halt(0);
		}
	}


	/**
	 * Quits without UI shutdown when the startup has not completed.
	 */
	private void quitBeforeStartup(String caller, Runnable... additionalShutdownRoutines)
	{
		logger.info("Quit requested before startup (login window or failed start) by " + caller
				+ " - quitting without UI shutdown");
		try
		{
			// JCef is shut down even before startup completes; a failure there is logged and does
			// not stop the exit.
			JCef.getInstance().quit();
		}
		catch (Throwable t)
		{
			logger.log(Level.WARNING, "JCEF-Shutdown vor dem Start fehlgeschlagen: " + t, t);
		}
		// Each routine is guarded separately, so one failing routine skips neither the rest nor
		// the halt.
		for (Runnable r : additionalShutdownRoutines)
		{
			try
			{
				r.run();
			}
			catch (Throwable t)
			{
				logger.log(Level.WARNING, "Post-Task beim Beenden vor dem Start fehlgeschlagen: " + t, t);
			}
		}
		CrashDetector.getInstance().markCleanExit();
		// halt ends the JVM at once without running shutdown hooks; no application state is saved
		// on this path.
		Runtime.getRuntime().halt(0);
	}

	/** @return true if a shutdown task was started (guard stays set); false on early abort. */
	private boolean runQuit(boolean force, String caller, Runnable... additionalShutdownRoutines)
	{
		boolean isConfirmationDialogOnQuit = SystemPreferences.getInstance().isShowConfirmationOnQuit();
		// A null panel counts as nothing playing, so a very early quit skips the confirmation
		// unless the preference asks for it.
		boolean isAnyPlayerPlaying = this.solvaToPanel != null && this.solvaToPanel.isAnyPlayerPlaying();

		logger.info("Quit requested (forceQuit=" + force + ", playerIsPlaying=" + isAnyPlayerPlaying
				+ ", confirmationEnabled=" + isConfirmationDialogOnQuit + ") by " + caller);

		if (!force)
		{
			// Confirmation is asked only when not forced and either a player is playing or the
			// preference requires it. Any answer other than YES, including closing the dialog,
			// cancels the quit.
			if (isAnyPlayerPlaying || isConfirmationDialogOnQuit)
			{
				String msg = UMSwingFactory_HC.getInstance().createMessageNew("main/quit_confirmation/message");
				String title = UMSwingFactory_HC.getInstance().createMessageNew("main/quit_confirmation/title");
				int confirmResult = MyUMJOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE);
				if (confirmResult != JOptionPane.YES_OPTION)
				{
					logger.info("Quit cancelled in confirmation dialog");
					return false;
				}
			}
		}

		// From here on the quit cannot be cancelled. The samplers stop, an open setup dialog is
		// disposed and the app state is stored before the dialog appears.
		logger.info("Quit confirmed - stopping samplers, storing app state, shutting down JCEF");

		// Sampler sofort komplett stoppen, damit sie während des Herunterfahrens nicht weiterspielen.
		stopSamplersImmediately();

		// Evtl. noch geöffneten Setup Dialog schließen
		SetupDialog.disposeInstance();

		// Store App State
		storeAppState();

		String shutdown_message = UMSwingFactory_HC.getUMInstance()
				.createMessageNew("main/shutdown_dialog/label[@id='shutdown_solvato']");
		// JCEF vor dem Quit-Dialog beenden
		try
		{
			// JCef is shut down before the quit dialog appears; a failure is logged with its full
			// stack trace and the quit continues.
			JCef.getInstance().quit();
		}
		catch (Throwable t)
		{
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			logger.log(Level.SEVERE, "JCEF-Shutdown fehlgeschlagen, SoundDesk wird trotzdem beendet:\n" + sw);
		}

		UMQuitDialog monitor = new UMQuitDialog(SolvaTo_GUI.this);
		monitor.setTitle(shutdown_message);

		Task_ShutdownUM shutdownUMTask = new Task_ShutdownUM();

		// SwingWorker delivers property changes on the EDT, so the dialog is updated there and the
		// post routines also run on the EDT.
		shutdownUMTask.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("progress".equals(evt.getPropertyName()))
				{
					int progress = (Integer) evt.getNewValue();
					monitor.setProgress(progress);
				}
				else if (Task_ShutdownUM.PROPERTY_PROGRESS_MSG.equals(evt.getPropertyName()))
				{
					String progress_msg = (String) evt.getNewValue();
					monitor.setProgressMessage(progress_msg);
				}
				else
				{
					// Any other event is checked for task completion; only a completed task closes
					// the dialog and ends the process.
					if (Swing_HC.isTaskDone(evt))
					{
						monitor.dispose();
						// Post tasks run here, after all saving and native cleanup.
						// restartSolvaTo depends on this to launch the successor only after the
						// current instance has released its resources.
						for (int i = 0; i < additionalShutdownRoutines.length; i++)
						{
							// Routines run in array order, each one after the previous has
							// returned. They run after all saving and native cleanup, which
							// restartSolvaTo relies on.
							Runnable r = additionalShutdownRoutines[i];
							r.run();
						}

						// Sobald alles beendet ist: Threads auflisten
						ThreadDiagnostics.dumpAllThreads(logger, "QUIT: ");

						SwingUtilities.invokeLater(SolvaTo_GUI.this::dispose);
						// Reguläres Herunterfahren gelungen - CrashDetector markieren
						CrashDetector.getInstance().markCleanExit();
						// halt skips shutdown hooks; CrashDetector is marked first so the exit
						// counts as clean.
						Runtime.getRuntime().halt(0);
					}
				}
			}
		});

		// Disables the main frame so no input reaches it while the shutdown dialog is up.
		setEnabled(false);
		monitor.setVisible(true);

		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				shutdownUMTask.execute();
			}
		};
		// Leaving fullscreen writes false to the preference through setFullScreen, so true is
		// written back right after; the stored flag then asks readState to restore fullscreen at
		// the next start.
		if (this.isFullscreenMode())
		{
			this.setFullScreen(false);
			SystemPreferences.getInstance().g_setFullscreen(true);
		}

		// The shutdown task starts only after the fade-in, or at once if no fade can be shown.
		this.fadeIn("", r);
		return true;
	}	// runQuit()


	/** Stoppt beide Sampler sofort. */
	private void stopSamplersImmediately()
	{
		// Either sampler slot may be empty; each sampler that exists is stopped immediately.
		WidgetManager wm = WidgetManager.getInstance();
		if (wm.samplePlayerWidget1 != null)
		{
			wm.samplePlayerWidget1.stopImmediately();
		}
		if (wm.samplePlayerWidget2 != null)
		{
			wm.samplePlayerWidget2.stopImmediately();
		}
	}


	/**
	 * Reads the layout of SolvaToPanel
	 */
	public void readLayout()
	{
		// Counterpart of saveLayout: restores the file archive layout and the middle console split
		// pane that saveLayout stores.
		FileArchivePanel faPanel = FileArchivePanel.getInstance();
		faPanel.restoreLayout();
		faPanel.restoreLayoutFromPrefs();

		DualSoundPlayer dualSoundPlayer = this.solvaToPanel.getDualSoundPlayer();

		dualSoundPlayer.middleConsolePanel.restoreSplitPaneState();
	}	// readLayout()

	/**
	 * Reads the state of the main GUI and its panels
	 */
	public void readState()
	{
		// In waitlist mode only the waitlist widget restores its state; otherwise the multi sound
		// player manager is initialized instead.
		if (SystemPreferences.getInstance().isWaitlistMode())
		{
			WidgetManager wam = WidgetManager.getInstance();
			wam.waitListWidget.readState();
		}
		else
		{
			MultiSoundPlayerManager.getInstance().init();
		}

		this.solvaToPanel.readState();


		// A stored fullscreen flag switches the window to fullscreen here and marks its geometry
		// as restored.
		if (SystemPreferences.getInstance().g_getFullscreen())
		{
			setFullScreen(true);
			frameGeometryRestored = true;
		}

		InputsMainPanel inputsMainPanel = this.inputsPanel;
		inputsMainPanel.microphonePanel.readState();
		inputsMainPanel.inputPanel_1.readState();
		inputsMainPanel.inputPanel_2.readState();

		// Help Screen
		showShortcuts(SystemPreferences.getInstance().isShowShortcuts());
	}	// readState()

	@Override
	public void setFullScreen(boolean fullscreen)
	{
		// The window is resizable only outside fullscreen. Every call writes the new state to the
		// preferences, which runQuit relies on to put true back after leaving fullscreen.
		super.setFullScreen(fullscreen);
		super.setResizable(!fullscreen);

		SystemPreferences.getInstance().g_setFullscreen(fullscreen);
		if (HC_OS.isMacOSX() && !fullscreen)
		{
			this.setTitle(this.currentWindowTitle);
		}
		// The fullscreen menu item is updated only when neither macOS check is true, and only once
		// the toolswitch panel exists.
		if (!HC_OS.isMacOSX() && !HC_OS.isMacOSX108OrHigher())
		{
			if (ToolswitchPanel.instance != null)
			{
				UMMenu.getInstance(ToolswitchPanel.getInstance().b_menu).updateFullscreenItem();
			}
		}
	}


	/**
	 * Enables TurboBoost when enabled in GUI Preferences
	 */
	private void checkTurboBooth()
	{
		// Turbo boost is only switched on here; switching it off is left to
		// enableTurboBoost(false).
		if (SystemPreferences.getInstance().gui_isTurboBoost())
		{
			enableTurboBoost(true);
		}
	}

	/**
	 * Enables or disables the turboboost
	 * 
	 * @param enable
	 */
	public void enableTurboBoost(boolean enable)
	{
		if (enable)
		{
			logger.info("Starting Turbo Boost...");
			// Runs a garbage collection before raising the process priority to above normal;
			// disabling does the same before returning to normal.
			System.gc();
			JNative.setProcessPriority(JNative.getCurrentProcessID(),
					ProcessPriorityEnum.ABOVE_NORMAL);
		}
		else
		{
			logger.info("Stopping Turbo Boost...");
			System.gc();
			JNative.setProcessPriority(JNative.getCurrentProcessID(), ProcessPriorityEnum.NORMAL);
		}

	}

	public void runStuffAfterUMStart()
	{
		// Counts this start in the preferences before any other step.
		SystemPreferences.getInstance().increaseNoAppStarts();

		checkTurboBooth();
		CrashReportDialog.showIfCrashDetected();

		StartSolvato starter = StartSolvato.getInstance();

		// Demo starts show the demo dialog. Other starts load announcements instead and may send
		// usage events.
		if (starter.isbIsDemo())
		{

			showDemoStartDialog();
		}
		else
		{
			StartupManager startupManager = StartupManager.getInstance();

			startupManager.showAnnouncementsThreaded(SolvaToAppRequestTypesEnum.REQUEST_TYPE_AFTER_START_URL,
					Swing_HC.getTopFrame());
			// Das hier wartet nicht auf ein Ergebnis!
			CompletableFuture.runAsync(() -> {
				// Runs on the common fork-join pool, so the endpoint check and the event sending
				// never block startup; the result is ignored.
				ServiceEndpoints eps = ServiceEndpoints.getInstance();
				if (eps.isTrackingOnline())
				{
					UMAlyEventSenderTask umAlyEventSenderTask = new UMAlyEventSenderTask();
					umAlyEventSenderTask.execute();
				}
			});
		}

		if (SystemPreferences.getInstance().isCheckForUpdatesOnStartup())
		{

			// The startup update check runs on a plain thread and passes false, unlike
			// checkForUpdates, which passes true and shows a waiting dialog.
			Thread checkThread = new Thread()
			{
				@Override
				public void run()
				{
					UMUpdater updater = new UMUpdater();
					updater.checkForNewVersionGUI(false);
				}
			};
			checkThread.start();
		}


		AutoSyncManager asm = AutoSyncManager.getInstance();

		final FileArchivePanel faPanel = FileArchivePanel.getInstance();
		// The auto-sync manager needs the file panel before groups can be resolved and synced.
		asm.filePanel = faPanel;
		
		String autoSyncedGroups = SystemPreferences.getInstance().fa_getAutoSyncedGroups();
		
		// The preference holds comma-separated group IDs. For example, "12,40" yields groups 12
		// and 40; IDs that resolve to no group are skipped.
		String[] groupIds = autoSyncedGroups.split(",");
		
		for (String groupId : groupIds)
		{
			TrackGroup tg = asm.filePanel.getFileArchive().getGroupById(groupId);
			if (tg != null)
			{
				asm.addAutoSyncedGroup(tg);
			}
		}

		// The watch service is created once. On IOException it stays null: the groups are still
		// registered and synced, but startWatching is skipped.
		if (asm.watchService == null)
		{
			try
			{
				asm.watchService = FileSystems.getDefault().newWatchService();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Every group is registered for watching before the first sync, and then each group is
		// synced once.
		for (TrackGroup grp : asm.autoSyncedGroups)
		{
			asm.registerWatch(grp);
		}
		
		for (TrackGroup grp : asm.autoSyncedGroups)
		{
			asm.filePanel.syncGroup(grp);
		}

		if (asm.watchService != null)
		{			
			asm.startWatching();
		}
		else
		{
			asm.logger.warning("No watcher!");
		}
		//Multiinstance Checker

		String quantity = PlayerFmod4.gd().getProperty(
				UMS.getInstance().decrypt(PNGDKeys.QUANTITY.encrytedKey));

		// Both licence values are read from the player's properties under keys decrypted at
		// runtime.
		String purchaseID = PlayerFmod4.gd().getProperty(
				UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey));

		// Instanzprüfung nur, wenn die Policy sie für die Kauf-ID erlaubt (nicht bei Free/Demo)
		if (MultiInstanceCheckPolicy.isEnabled(purchaseID))
		{
			// Instance checking runs only when MultiInstanceCheckPolicy accepts the purchase ID.
			startMultiInstanceChecker(purchaseID, quantity);
		}
		else
		{
			logger.info("MIC: no purchase ID (free/demo) - licence instance check disabled (#384)");
		}
		// Library update checking, auto backup and starting straight into the jukebox all require
		// this feature flag, and each also needs its own setting.
		if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()))
		{
			if (this.prefs.fa_isMusicLibraryUpdateCheckerEnabled())
			{
				MusicLibraryUpdateCheckerManager.getInstance().start();
			}
			if (this.prefs.fa_isAutoBackupEnabled())
			{
				FileArchiveAutoBackupManager.getInstance().restart();
			}
			if (startDirectlyToJukeBox)
			{
				ToolswitchPanel toolswitchPanel = ToolswitchPanel.getInstance();
				if (toolswitchPanel.b_jukebox != null)
				{
					// Starts in the jukebox by clicking its toolswitch button, so the button's
					// normal handling runs.
					toolswitchPanel.b_jukebox.doClick();
				}
			}
		}


		// Debug and test tools are switched on through config properties; both default to off.
		if (ConfigProperties.getBoolean("debug.show_performance_monitor", false))
		{
			PerformanceMonitorPanel performanceMonitor = new PerformanceMonitorPanel();
			performanceMonitor.init();
			SwingUtilities.invokeLater(performanceMonitor::showWindow);
		}

		// Builds a test window around the automation panel, with a file archive test tab and a
		// MIDI recorder tab.
		if (ConfigProperties.getBoolean("test.show_automator", false))
		{
			AutomationPanel panel = new AutomationPanel();
			// The recorder works on the receiver of the MIDI controller.
			panel.receiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();

			panel.tabs = new JTabbedPane();

			// When the Next toggle is switched on, the spinner value is passed as an int to
			// startFileArchiveTest; switching it off stops the test.
			final UMSpinnerNumberModel model = new UMSpinnerNumberModel(400, 0, 10000, 100);
			final UMJSpinner spinner = new UMJSpinner(model);
			final UMJToggleButton next = new UMJToggleButton("Press Next");
			next.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						panel.startFileArchiveTest(((Number) spinner.getValue()).intValue());
					}
					else
					{
						panel.stopFileArchiveTest();
					}
				}
			});

			// The three memory labels start as "-" and are shown side by side in the stats panel.
			panel.labelMemoryStart = new UMJLabel("-");
			panel.labelCurrentMemory = new UMJLabel("-");
			panel.labelMemoryDiff = new UMJLabel("-");

			JPanel memoryStatPanel = new JPanel(
					new MyMigLayout("", "10:push[][][]10:push", "[]"));

			memoryStatPanel.setBorder(UMBorderFactory.createTitledBorder("Memory Stats", memoryStatPanel));

			memoryStatPanel.add(panel.labelMemoryStart, "");
			memoryStatPanel.add(panel.labelCurrentMemory, "");
			memoryStatPanel.add(panel.labelMemoryDiff, "");


			JPanel fileArchiveContent = new JPanel(new MyMigLayout("flowx", "[grow,center]", "[]"));
			fileArchiveContent.add(spinner, "newline");
			fileArchiveContent.add(next, "newline");
			fileArchiveContent.add(memoryStatPanel, "newline,grow");

			panel.tabs.addTab("FILEARCHIVE", fileArchiveContent);

			// Record and Play are toggles: selecting one starts its action and deselecting stops
			// it.
			panel.b_record = new UMJToggleButton("Record");
			panel.b_record.addItemListener(new ItemListener()
			{

				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						panel.startRecording();
					}
					else
					{
						panel.stopRecording();
					}

				}
			});

			panel.b_play = new UMJToggleButton("Play");
			panel.b_play.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						panel.startPlayback();
					}
					else
					{
						panel.stopPlayback();
					}
				}
			});

			// Import is enabled from the start. Play and Export are enabled after both a
			// successful and a failed import, because the IOException is only printed.
			panel.b_import = new UMJButton("Import");
			panel.b_import.setEnabled(true);
			panel.b_import.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						panel.importFromFile();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
					panel.b_play.setEnabled(true);
					panel.b_export.setEnabled(true);

				}
			});

			// Export starts disabled and becomes enabled through the Import button.
			panel.b_export = new UMJButton("Export");
			panel.b_export.setEnabled(false);
			panel.b_export.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						panel.exportToFile();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}

				}
			});

			// Speed ranges from 0 to 200 and starts at 100. Each change passes the value on and
			// shows it as a percentage; for example, 150 gives "150%".
			panel.speedSlider = new JSlider(0, 200, 100);
			panel.speedSlider.addChangeListener(new ChangeListener()
			{

				@Override
				public void stateChanged(ChangeEvent e)
				{
					panel.setSpeedValue(panel.speedSlider.getValue());
					panel.l_speed.setText(panel.speedSlider.getValue() + "%");
				}
			});

			// The label is created after the listener that uses it but before the window is shown,
			// so it exists before any change can fire.
			panel.l_speed = new UMJLabel("100%");

			// This layout is replaced by the one set further down before the panel is shown.
			panel.setLayout(new MyMigLayout("", "push[][][]push", "push[]10[]push"));
			UMJLabel title = new UMJLabel("Midi Recorder");
			SwingUtils.setLargeFont(title, 24f);
			JPanel midiPanel = new JPanel();
			midiPanel.add(title, "spanx 3");
			midiPanel.add(panel.b_record, "newline");
			midiPanel.add(panel.b_play, "");
			midiPanel.add(panel.b_import, "");
			midiPanel.add(panel.b_export, "");
			midiPanel.add(panel.speedSlider, "newline, spanx 3, grow");
			panel.tabs.addTab("MIDI", midiPanel);


			panel.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
			panel.add(panel.tabs, "grow");


			panel.frame = new UMJFrame("Midi Recorder");
			panel.frame.setSize(800, 600);
			// Closing the test window disposes only that window when the main frame exists;
			// without a main frame it exits the application.
			if (instance != null)
			{
				panel.frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			}
			else
			{
				panel.frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			}
			panel.frame.add(panel);
			panel.frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
			panel.frame.setVisible(true);
		}

		// The remote control and MCP servers start on their own threads when enabled; the shutdown
		// task stops both.
		if (SystemPreferences.getInstance().isRemoteControlEnabled())
		{
			UMRemoteControlManager.getInstance().startThreaded();
		}

		if (SystemPreferences.getInstance().isMcpEnabled())
		{
			UMMcpServerManager.getInstance().startThreaded();
		}

		// Check for blacklisted keys
		KeyBlackListChecker checker = new KeyBlackListChecker();
		// The blacklist check runs on every start, independent of the demo branch above.
		checker.execute();

		ChartsTrackingConsent.askIfDue();

		MarketingActionChecker marketingActionChecker = new MarketingActionChecker();
		marketingActionChecker.execute();

		// With rights management available, the login overlay covers the window as the last start
		// step.
		if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue()))
		{
			showLoginScreen(true);
		}

	}	// runStuffAfterUMStart()

	/**
	 * Saves the layout of SolvaToPanel
	 */
	public void saveLayout()
	{
		FileArchivePanel faPanel = FileArchivePanel.getInstance();
		faPanel.saveLayoutSettings();

		DualSoundPlayer dualSoundPlayer = this.solvaToPanel.getDualSoundPlayer();

		dualSoundPlayer.middleConsolePanel.saveSplitPaneState();

		// Stores the current monitor ID so that getInstance creates the frame on that monitor at
		// the next start.
		SystemPreferences.getInstance().setLastMonitorID(currentMonitorID);
	}

	@Deprecated
	public void showMiniMode()
	{
	}
	
	/**
	 * Shows or hides the Mac Osx Dock
	 */
	public void showOrHideMacMenuBar()
	{
		// Toggles the dock: a hidden dock is shown and a visible one hidden.
		JNativeMac.HideDock(!JNativeMac.isDockHidden());
	}


	public void showPreferencesDialog()
	{
		// Without the EDIT_PREFERENCES right the call does nothing and shows no message.
		if (UserManager.getInstance().hasRight(UserRightsEnum.EDIT_PREFERENCES))
		{
			SetupDialog setupDialog = SetupDialog.getInstance();
			setupDialog.show(null, null);
		}
	}


	public HelpPane getHelpPane()
	{
		Component glassPane = getOverlay();
		// Returns null whenever another overlay, such as the value painter or a sheet, is
		// installed.
		if (glassPane instanceof HelpPane)
		{
			return (HelpPane) glassPane;
		}
		return null;
	}

	public void showShortcuts(boolean show)
	{
		if (show)
		{
			// Shortcuts replace whatever overlay is active, and hiding them returns to the value
			// painter rather than to the previous overlay.
			setOverlay(HelpPane.getInstance());
		}
		else
		{
			setOverlay(ValuePainterManager.getInstance());
		}
	}

	public void showLoginScreen(boolean show)
	{
		if (show)
		{
			// Video mixing is disabled temporarily while the login overlay is shown, and
			// re-enabled when the value painter replaces it.
			VideoMixConfig.getInstance().setDisableTemporarily(true);
			LoginScreen panel = new LoginScreen(this);
			setOverlay(panel);
		}
		else
		{
			setOverlay(ValuePainterManager.getInstance());
			VideoMixConfig.getInstance().setDisableTemporarily(false);
		}
	}

	public boolean setOverlay(JPanel panel)
	{

		// When isSolvaToProEntertain is set and no heavyweight mixing runs, any panel is installed
		// and the glass pane's visibility is left as it is.
		if (this.prefs.isSolvaToProEntertain() && !VideoMixController.isHeavyWeightMixing())
		{
			layer.setGlassPane(panel);
			return true;
		}

		// Mit Pro Entertain dürfen nur bekannte Overlays angezeigt werden
		boolean mayHide = true;

		// With heavyweight mixing, only the sheet, help, login, fade and value painter overlays
		// are allowed; any other panel leaves the current glass pane in place and hides it.
		// Without isSolvaToProEntertain every panel is installed and shown. The result tells
		// callers such as fadeIn whether their panel is now the overlay.
		if (this.prefs.isSolvaToProEntertain() && !(panel instanceof SheetGlassPane
				|| panel instanceof HelpPane || panel instanceof LoginScreen
				|| panel instanceof OverlayLayer || panel instanceof ValuePainterManager))
		{
			mayHide = false;
		}
		else
		{
			layer.setGlassPane(panel);
		}
		if (layer.getGlassPane() != null)
		{
			layer.getGlassPane().setVisible(mayHide);
		}
		return mayHide;
	}

	public JPanel getOverlay()
	{
		// Before createGUI there is no layer, and thus no overlay.
		if (layer == null)
		{
			return null;
		}
		// This returns the layer's glass pane
		return layer.getGlassPane();
	}

	public void showWaveform(boolean show)
	{
		this.solvaToPanel.showWaveform(show);
	}

	/**
	 * Updates the UI
	 */
	public void updateUI()
	{
		if (this.umSkin != null)
		{
			this.updateSkin();
		}
	}

	/**
	 * Updates the skin
	 */
	public void updateSkin()
	{

		this.skinIt();
	}

	/**
	 * Applies the skin size as minimum size
	 */
	protected void skinIt()
	{
		// Applies the skin size as the minimum window size. Any exception while reading the skin
		// is logged and leaves the previous minimum size.
		if (this.umSkin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}

		logger.info("Creating Main GUI Skin...");
		try
		{
			this.dimension = umSkin.getSkinSize();

			this.setMinimumSize(this.dimension);
		}
		catch (Exception e)
		{
			logger.warning(() -> { return "Skin is corrupt! Couldn't read all settings: " + e; });
		}
	}	// skinIt()


	public void toggleFullscreen()
	{
		this.setFullScreen(!this.isFullscreenMode());
	}
	
	public void showMaster(boolean show)
	{
		// Installs the master sheet as the overlay even when hiding, so its hide animation runs on
		// it. The inputs sheet is hidden at once and its button switched off.
		setOverlay(masterSheet);
		// Andere Sheet sofort verstecken
		inputsSheet.setVisible(false);
		masterSheet.setVisible(true);
		ToolswitchPanel.getInstance().b_inputs.setObservableCheckboxState(ObservableCheckboxStates.STATE_OFF);
		// Button-Status synchronisieren
		ToolswitchPanel.getInstance().b_master.setObservableCheckboxState(show ? ObservableCheckboxStates.STATE_ON : ObservableCheckboxStates.STATE_OFF);
		if(show)
		{
			// Showing positions the sheet and starts the level meter timer. Hiding lets the sheet
			// animate out, then restores the value painter, and stops the timer.
			masterSheet.updateLocation();
			MasterLevelMeter levels = MasterEffectsPanel.getInstance().masterVolumeGainPanel.levels;
			levels.timer.start();
		}
		else
		{
			// Sheet ausblenden
			masterSheet.hideSheet(()-> setOverlay(valuePainter));
			MasterLevelMeter levels = MasterEffectsPanel.getInstance().masterVolumeGainPanel.levels;
			levels.timer.stop();
		}
	}

	public void showInputs(boolean b)
	{
		// Same scheme as showMaster with the roles swapped, except that the inputs sheet has no
		// meter timer to start or stop.
		setOverlay(inputsSheet);
		
		// Andere Sheet sofort verstecken
		masterSheet.setVisible(false);
		inputsSheet.setVisible(true);
		
		ToolswitchPanel.getInstance().b_master.setObservableCheckboxState(ObservableCheckboxStates.STATE_OFF);
		// Button-Status synchronisieren
		ToolswitchPanel.getInstance().b_inputs.setObservableCheckboxState(b ? ObservableCheckboxStates.STATE_ON : ObservableCheckboxStates.STATE_OFF);
		
		if (b)
		{
			inputsSheet.updateLocation();
		}
		else
		{
			// Sheet ausblenden
			inputsSheet.hideSheet(()-> setOverlay(valuePainter));
		}
	}

	public void changeUser()
	{
		showLoginScreen(true);
	}


	public void showDemoStartDialog()
	{
		// Creating the dialog is posted to the EDT, so this method may be called from any thread.
		SwingUtilities.invokeLater(() -> {
			DemoStartDialog dlg = new DemoStartDialog(this);
			dlg.setVisible(true);
		});
	}

	public void restartSolvaToAsDemo()
	{
		// The executable is checked first, so the key file is only deleted when a restart can
		// actually follow.
		if (resolveRestartExecutable() == null)
		{
			return;
		}

		// Delete key file to force demo mode
		File aeLicenceKeyFile = UMS.getInstance().getAELicenceKeyFile();
		// If the file cannot be deleted now, it is scheduled for deletion when the JVM exits.
		if (!aeLicenceKeyFile.delete())
		{
			aeLicenceKeyFile.deleteOnExit();
		}

		restartSolvaTo();
	}

	/**
	 * @return the application executable to restart, or null if none is available
	 */
	private File resolveRestartExecutable()
	{
		// A missing or nonexistent executable aborts the restart and the application keeps
		// running. IDE launches get a plain warning, all others the restart dialog.
		File app = SystemPreferences.getInstance().getApplicationExecutableFile();
		if (app == null || !app.exists())
		{
			logger.warning("RESTART: no executable path determined - aborting restart, application keeps running");
			if (ApplicationUtils.isIDELaunch())
			{
				JOptionPane.showMessageDialog(this, "Restart is not possible when running from the IDE!", "Warning",
						JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				RestartDialog dlg = new RestartDialog();
				dlg.showFailure(app);
			}
			return null;
		}
		return app;
	}


	/**
	 * Liefert die ersten Aufrufer außerhalb dieser Klasse und außerhalb der
	 * JDK-Pakete als kurze Kette "Klasse.Methode:Zeile" für das Logging.
	 */
	private static String describeQuitCaller()
	{
		try
		{
			String self = SolvaTo_GUI.class.getName();
			// Skips the leading frames of this method and quit, drops JDK frames, and joins up to
			// four callers with " < ", innermost first; for example "Foo.bar:42 < Baz.run:7". Any
			// failure yields "?".
			return StackWalker.getInstance().walk(frames -> frames
					.dropWhile(f -> f.getClassName().equals(self)
							&& (f.getMethodName().equals("describeQuitCaller") || f.getMethodName().equals("quit")))
					.filter(f -> !f.getClassName().startsWith("java.") && !f.getClassName().startsWith("javax.")
							&& !f.getClassName().startsWith("jdk.") && !f.getClassName().startsWith("sun."))
					.limit(4)
					.map(f -> (f.getClassName().substring(f.getClassName().lastIndexOf('.') + 1) + "."
							+ f.getMethodName() + ":" + f.getLineNumber()))
					.collect(Collectors.joining(" < ")));
		}
		catch (Throwable t)
		{
			return "?";
		}
	}


	public void restartSolvaTo()
	{
		logger.info("Restart requested by " + describeQuitCaller());

		// The forced quit below skips confirmation and the quit right, and the launch runs as a
		// post routine only after the shutdown task has saved everything.
		final File app = resolveRestartExecutable();
		if (app == null)
		{
			return;
		}

		// Start the new instance once the current instance has shut down.
		Runnable startNewInstance = () -> {
			logger.fine("RESTART: about to start new instance: " + app.getAbsolutePath());
			try
			{
				List<String> command = new ArrayList<String>();
				// On macOS the app is started through open -n, which starts a new instance even if
				// one is running; elsewhere the executable runs directly. The working directory is
				// the executable's folder.
				if (HC_OS.isMacOSX())
				{
					// "open -n" opens a new instance of the application
					command.add("open");
					command.add("-n");
					command.add(app.getAbsolutePath());
				}
				else
				{
					command.add(app.getAbsolutePath());
				}
				ProcessBuilder pb = new ProcessBuilder(command);
				pb.directory(app.getParentFile());
				// Release the single-instance lock right before launching the successor
				SingleInstanceLock.getInstance().release();
				// The single-instance lock is released just before the launch so that the
				// successor can take it.
				pb.start();
			}
			catch (Exception ex)
			{
				// A failed launch shows the restart dialog; the shutdown still ends this process.
				logger.log(Level.WARNING, "RESTART: failed to start new instance", ex);
				// Fallback: show the restart hint dialog
				RestartDialog dlg = new RestartDialog();
				dlg.showFailure(app);
			}
		};

		// The launch runs as post task at the end of the shutdown.
		quit(true, startNewInstance);
	}


	private void startMultiInstanceChecker(String purchaseID, String quantityStr)
	{
		// A missing or non-numeric quantity counts as one licence. For example, "3" allows 3,
		// while "x" is logged and the count stays 1.
		int licenceQuantity = 1;
		if (quantityStr != null)
		{

			try
			{
				licenceQuantity = Integer.parseInt(quantityStr);
			}
			catch (NumberFormatException ex)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}

		// Demo starts allow one instance; all other starts allow three.
		int maxNoInstances = 1;
		if (!StartSolvato.getInstance().isbIsDemo())
		{
			maxNoInstances = 3;
		}

		multiInstanceChecker = new MultiInstanceDetector(purchaseID, licenceQuantity, maxNoInstances);
		final int finalQuantity = licenceQuantity;
		multiInstanceChecker.addListener(new MultiInstanceListener()
		{
			@Override
			public void multiInstanceDetected(String appID)
			{
				String title = UMSwingFactory_HC.getInstance()
						.createMessageNew("general/dialogs/jdialog[@id='max_no_licences_reached']/title");

				String message = UMSwingFactory_HC.getInstance()
						.createMessageNew("general/dialogs/jdialog[@id='max_no_licences_reached']/message");

				// Replaces the {no_licences} placeholder with the licence count (for example 2
				// gives "2"), shows the message, and then quits with force.
				message = message.replaceAll("\\{no_licences\\}", "" + finalQuantity);
				UMJOptionPane.showHTMLMessageDialog(SolvaTo_GUI.this, 300, message, title);
				quit(true);
			}
		});
		Timer t = new java.util.Timer();
		TimerTask ct = new TimerTask()
		{
			@Override
			public void run()
			{
				multiInstanceChecker.start();
			}
		};

		// The checker starts 10 minutes (600000 ms) after startup, or immediately when the test
		// flag tst.mic.time0 is set.
		long timer0 = 10 * 60 * 1000l;

		if (ConfigProperties.getBoolean("tst.mic.time0", false))
		{
			timer0 = 0l;
		}
		t.schedule(ct, timer0);
	}

	public InputsMainPanel getInputsPanel()
	{
		return inputsPanel;
	}

	public void purchaseSolvaTo()
	{
		SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
		String title = swingFactory.createMessageNew(
				"activation/jdialog[@id='activation']/jbutton[@id='purchase']");

		String msg = swingFactory.createMessageNew("activation/messages/message[@id='open_website']");
		// Only YES opens the buy page in the browser, using the address chosen for the user's
		// locale.
		int result = UMJOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);

		if (result == JOptionPane.YES_OPTION)
		{
			try
			{
				String strBuyService = ServiceEndpoints.getInstance().getUrl("buyservice",
						SystemPreferences.getInstance().getLocale());

				URL url = new URL(strBuyService);

				Native_HC.openURLInBrowser(url);
			}
			catch (MalformedURLException ex)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}
	}

	public boolean isStartDirectlyToJukeBox()
	{
		return startDirectlyToJukeBox;
	}

	public void setStartDirectlyToJukeBox(boolean startDirectlyToJukeBox, boolean bStartInFullScreen)
	{
		// Sets both start flags at once: runStuffAfterUMStart reads the jukebox flag, and init
		// reads the fullscreen one.
		this.startDirectlyToJukeBox = startDirectlyToJukeBox;

		this.startInFullscreen = bStartInFullScreen;
	}

	public void setStartInFullscreen(boolean start)
	{
		this.startInFullscreen = start;
	}

	public boolean isStartInFullscreen()
	{
		return startInFullscreen;
	}

	public void showMultiPlayerMode(boolean show)
	{
		this.solvaToPanel.showMultiPlayerMode(show);
	}

	/**
	 * Background shutdown task that runQuit executes after the fade-in. It publishes step messages
	 * and progress values for the quit dialog and ends the process itself.
	 */
	class Task_ShutdownUM extends SwingWorker
	{
		/**
		 * Property name for progress messages; process turns published messages into events with
		 * this name.
		 */
		public static final String PROPERTY_PROGRESS_MSG = "progress_msg";

		public Task_ShutdownUM()
		{

		}

		private void quit()
		{
			logger.info("Shutdown task started");

			// Set only when a checker exists. It is joined near the end, so unregistering finishes
			// before the players are freed.
			Thread multiInstanceCheckerStoppingThread = null;

			UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
			// Progress climbs from 1 to 100 in fixed steps, and the dialog shows it through the
			// listener in runQuit.
			setProgress(1);
			if (UMRemoteControlManager.instance != null && UMRemoteControlManager.getInstance().isStarted())
			{
				UMRemoteControlManager.getInstance().stop();
			}

			if (UMMcpServerManager.isCreated() && UMMcpServerManager.getInstance().isStarted())
			{
				UMMcpServerManager.getInstance().stop();
			}

			if (multiInstanceChecker != null)
			{
				// Unregistering and closing the multicast DNS service runs on its own thread while
				// the rest of the shutdown goes on.
				multiInstanceCheckerStoppingThread = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							if (multiInstanceChecker.jmdns != null)
							{
								if (multiInstanceChecker.localServiceInfo != null)
								{
									multiInstanceChecker.jmdns.unregisterService(multiInstanceChecker.localServiceInfo);
								}

								multiInstanceChecker.jmdns.close();
							}
						}
						catch (IOException ex)
						{
							multiInstanceChecker.logger.log(Level.WARNING, "", ex);
						}
					}
				};
				multiInstanceCheckerStoppingThread.start();
			}


			setProgress(10);

			// Entferne alle Files ohne Gruppe
			RemoveFilesWithoutGroupTaskManager.getInstance().awaitTask();

			// Waits for the pending orphan removal and the playlist saves to finish before the
			// later shutdown steps start.
			SavePlaylistsTaskManager.getInstance().awaitTask();

			try
			{
				// The waveform panel is a Swing component, so it is disabled on the EDT and the
				// task waits until that is done.
				UMSwingUtilities.invokeAndWait(() -> {
					try
					{
						solvaToPanel.getUmWaveformPanel().setEnabled(false);
					}
					catch (Throwable t)
					{
						t.printStackTrace();
					}
				});
			}
			catch (Exception ex)
			{
				logger.log(Level.WARNING, "", ex);
			}

			if (prefs.isSolvaToProEntertain())
			{
				VideoMixController.getInstance().setEnabled(false);
			}


			try
			{
				// Hides the jukebox only if one was created; any error there is logged without
				// details.
				if (JukeboxManager.instance != null)
				{
					JukeboxManager.getInstance().hideJukeBox();
				}

			}
			catch (Throwable t)
			{
				logger.log(Level.WARNING, "");


			}

			// AutoDJ and the GUI state checker stop before the players do.
			AutoDJManager.getInstance().stop(false);

			GUIStateChecker.getInstance().stop();

			// A second worker stops the players so that the saving below can run in the meantime.
			// sw.get further down waits for it before tags are written and native players are
			// freed.
			setProgress(20);
			// stoppt die Player im Hintergrund
			SwingWorker sw = new SwingWorker()
			{
				@Override
				protected Object doInBackground() throws Exception
				{
					String msg_shutdown = sf.createMessageNew("main/shutdown_dialog/label[@id='shutdown_solvato']");
					publish(msg_shutdown);

					try
					{
						DualSoundPlayer dualSoundPlayer = solvaToPanel.getDualSoundPlayer();
						// The brake preference decides whether the two main players stop with
						// braking; the multi players below always stop without it.
						boolean brakePlayers = SystemPreferences.getInstance().sp_isBrakePlayersOnQuit();
						ThreadGroup soundplayerThreadGroup = new ThreadGroup("Shutdown SoundPlayer");
						Thread t1 = new Thread(soundplayerThreadGroup, "shutdown player 1 thread")
						{
							@Override
							public void run()
							{
								dualSoundPlayer.soundPlayerPanel1.stopPlayback(brakePlayers);
							}
						};
						t1.start();
						Thread t2 = new Thread(soundplayerThreadGroup, "shutdown player 2 thread")
						{
							@Override
							public void run()
							{
								dualSoundPlayer.soundPlayerPanel2.stopPlayback(brakePlayers);
							}
						};
						t2.start();
						// Wartet, bis die Shutdown-Threads der Player beendet sind
						Thread t3 = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// Polls the group every 500 ms until both stop threads have ended.
								while (soundplayerThreadGroup.activeCount() > 0)
								{
									try
									{
										Thread.sleep(500);
									}
									catch (InterruptedException e)
									{
										Thread.currentThread().interrupt();
										return;
									}
								}
							}
						});
						t3.start();
						// Waits at most 20 s (20000 ms) for the stop threads. After that the
						// shutdown continues even if a player is still stopping.
						t3.join(20000L);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1)
								.getSoundPlayerPanel().stopPlayback(false);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2)
								.getSoundPlayerPanel().stopPlayback(false);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3)
								.getSoundPlayerPanel().stopPlayback(false);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4)
								.getSoundPlayerPanel().stopPlayback(false);

						dualSoundPlayer.logger.info("Saving State...");
						// Column visibility of both playlists and of the waitlist is saved once
						// the players have stopped.
						dualSoundPlayer.soundPlayerPanel1.playListPanel.getPlayListTable().saveHiddenColumns();

						dualSoundPlayer.soundPlayerPanel2.playListPanel.getPlayListTable().saveHiddenColumns();

						dualSoundPlayer.middleConsolePanel.saveSplitPaneState();

						WidgetManager wam = WidgetManager.getInstance();

						wam.waitListWidget.waitListPanel.waitListTable.saveHiddenColumns();
					}
					catch (Exception ex)
					{
						// Only the error's message is logged. The worker then returns normally, so
						// sw.get does not fail.
						logger.log(Level.WARNING, "Error Shutdown Players: ", ex.getMessage());
					}

					return "Shutdown Players done.";
				}
			};
			sw.execute();

			// Clearing search results is optional and runs on the EDT through invokeAndWait.
			if (SystemPreferences.getInstance().isClearFASearchEnabled())
			{
				String msgClearSearchResults = sf
						.createMessageNew("main/shutdown_dialog/label[@id='clear_search_results']");
				publish(msgClearSearchResults);
				if (solvaToPanel != null)
				{
					if (solvaToPanel.getFileArchivePanel() != null)
					{
						try
						{
							UMSwingUtilities
									.invokeAndWait(() -> solvaToPanel.getFileArchivePanel().clearSearchGroup(true));
						}
						catch (Exception ex)
						{
							logger.log(Level.WARNING, "", ex);
						}
					}
				}
			}

			setProgress(30);
			publish("Saving lists...");

			logger.info("saveLoadedTracksToPreferences...");
			DualSoundPlayer.getInstance();

			logger.info("save waitlist...");
			WidgetManager wam = WidgetManager.getInstance();

			// Saves the waitlist, playlists 1 to 4, the wish list and, if present, the blacklist,
			// in that order.
			wam.waitListWidget.waitListPanel.waitList.saveAll();

			logger.info("save playlist 1...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1)
					.getSoundPlayerPanel().playListPanel.getPlayList().saveAll();

			logger.info("save playlist 2...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2)
					.getSoundPlayerPanel().playListPanel.getPlayList().saveAll();

			logger.info("save playlist 3...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3)
					.getSoundPlayerPanel().playListPanel.getPlayList().saveAll();

			logger.info("save playlist 4...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4)
					.getSoundPlayerPanel().playListPanel.getPlayList().saveAll();

			logger.info("save wistlist...");
			wam.wishListWidget.getWishListPanel().getWishList().saveAll();

			if (wam.blackListWidget != null)
			{
				logger.info("save blacklist...");
				wam.blackListWidget.getBlackListPanel().getWishList().saveAll();
			}

			logger.info("checkForEmptySessions...");

			PlayHistoryManager historyManager = PlayHistoryManager.getInstance();

			// An empty current history session is deleted from the file archive instead of being
			// kept.
			if (historyManager.currentSession.isEmpty())
			{
				FileArchive.getInstance().deleteHistorySession(historyManager.currentSession.getId());
			}
			HttpPostSongTracking httpPost = historyManager.songTracking;
			HistoryTrackList list = httpPost.history;
			// The tracking history is written to its file when it holds tracks; otherwise any
			// existing file is deleted.
			if (!list.tracks.isEmpty())
			{
				try
				{
					list.saveToFile(historyManager.historyFilePath);
				}
				catch (IOException e)
				{
					historyManager.logger.warning("Error saving history track list");
				}
			}
			else
			{

				try
				{
					Files.deleteIfExists(Paths.get(historyManager.historyFilePath));
				}
				catch (IOException e)
				{
					historyManager.logger.warning("Error deleting history file");
				}
			}

			logger.info("saveTrackingQueue...");
			StartupManager.getInstance().shutdown();

			logger.info("removeFilesWithoutGroup...");
			FileArchive fa = FileArchive.getInstance();

			// Orphan files are removed through the database before the file archive and the
			// databases shut down.
			fa.database.removeOrphanFiles();
			
			ProfilerX prof = new ProfilerX(true);
			prof.start("Shutdown FA");
			String msgShutdownFilearchive = sf
					.createMessageNew("main/shutdown_dialog/label[@id='shutdown_filearchive']");
			publish(msgShutdownFilearchive);
			setProgress(40);
			// Shuts down the file archive, then its database with compaction, then the UM
			// database; progress jumps from 40 to 70 around these steps.
			FileArchive.getInstance().shutdown();
			FileArchiveDBHSQL.getInstance().shutdownCompact();
			UMDatabase.getInstance().shutdown();

			setProgress(70);

			prof.stop(" ");

			String msgSaveState = sf.createMessageNew("main/shutdown_dialog/label[@id='save_state']");
			publish(msgSaveState);
			prof.start(msgSaveState);

			// The main panel's state is saved after the databases have been closed.
			solvaToPanel.saveState();
			
			FileArchivePanel.getInstance();

			setProgress(80);
			prof.stop("");

			String msgShutdownMixer = sf.createMessageNew("main/shutdown_dialog/label[@id='shutdown_mixer']");
			publish(msgShutdownMixer);
			prof.start(msgShutdownMixer);
			MixerPanel.getInstance();
			MixerPanel.stopMixerTimer();
			setProgress(81);
			prof.stop("");
			
			publish(msgSaveState);			
			
			// Swing properties and system preferences are saved after the earlier steps that write
			// preferences, such as the split pane state.
			SwingProperties.getInstance().saveSwingProperties();
			
			SystemPreferences.getInstance().save();
			setProgress(87);
			// Wichtig: Warte bis der SoundPlayerStop Thread fertig ist
			try
			{
				// Waits for the player-stopping worker; its errors are logged and the shutdown
				// goes on.
				sw.get();
			}
			catch (InterruptedException e1)
			{
				logger.log(Level.WARNING, "", e1);
			}
			catch (ExecutionException e1)
			{
				logger.log(Level.WARNING, "", e1);
			}

			// Tags are written only now, after the players have stopped. Files that fail stay in
			// the queue and are not retried.
			checkID3SavingQueue();

			setProgress(88);

			if (SystemPreferences.getInstance().isShowErrorReportDialog())
			{
				String msgCheckForErrors = sf
						.createMessage("main/shutdown_dialog/label[@id='check_for_errors']");
				publish(msgCheckForErrors);
				UMLogger.getInstance().checkIfExceptionsOccured(true);
			}

			String msgWaitingForSoundplayers = sf
					.createMessage("main/shutdown_dialog/label[@id='waiting_for_soundplayers']");
			publish(msgWaitingForSoundplayers);
			prof.start(msgWaitingForSoundplayers);


			setProgress(89);
			prof.stop("");

			// The MIDI cleanup runs only when isfa(4) is true and a MIDI controller was created.
			if (PlayerFmod4.isfa(4) && MidiControllerOldWay.instance != null)
			{
				String msgShutdownMidicontroller = sf
						.createMessageNew("main/shutdown_dialog/label[@id='shutdown_midicontroller']");
				publish(msgShutdownMidicontroller);
				prof.start(msgShutdownMidicontroller);
				MidiManagerOldAndNewWay.getInstance().cleanUp();
				prof.stop(">");
			}
			prof.stop("");
			setProgress(90);

			publish(" ");

			UMLogObject log = new UMLogObject();
			String runTime = log.getCurrentRunningTime();
			logger.info("UM Runtime: " + runTime);

			String msgCleanupAudioEngine = sf
					.createMessageNew("main/shutdown_dialog/label[@id='cleanup_audio_engine']");
			publish(msgCleanupAudioEngine);

			// Free JNI stuff
			PlayerManager pm = PlayerManager.getInstance();

			// Native player resources are freed under each list's lock, recorder players first and
			// then all players. Both lists are cleared so that nothing refers to freed players.
			PlayerManager.enableCleanupTrace();

			synchronized (pm.recorderPlayers)
			{
				for (PlayerFmod4 fmod : pm.recorderPlayers)
				{
					fmod.cleanUp();
				}
				pm.recorderPlayers.clear();
			}
			synchronized (pm.players)
			{
				for (Player_IF pif : pm.players)
				{
					pif.cleanUp();
				}
				pm.players.clear();
			}

			if (multiInstanceCheckerStoppingThread != null)
			{
				try
				{
					// Waits up to 60 s (60000 ms) for the unregistering thread started at the
					// beginning.
					multiInstanceCheckerStoppingThread.join(60 * 1000);
				}
				catch (InterruptedException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}
			}
			setProgress(100);
			// Fires a state change to DONE from within the task, before doInBackground returns;
			// SwingWorker sends its own DONE later as well.
			firePropertyChange("state", null, SwingWorker.StateValue.DONE);
		}

		@Override
		protected Object doInBackground() throws Exception
		{
			// Catching Throwable makes sure the halt watchdog is started even if a step fails.
			try
			{
				quit();
			}
			catch (Throwable t)
			{
				logger.log(Level.WARNING, "", t);
			}
			startHaltWatchdog();
			return "Shutdown done.";
		}

		/**
		 * Erzwingt nach 10 s ein hartes Beenden, falls das reguläre halt() bis
		 * dahin nicht erfolgt ist.
		 */
		private void startHaltWatchdog()
		{
			// Halts 10 s (10000 ms) after the work ends, in case neither the listener in runQuit
			// nor done has halted by then. An interrupt ends the sleep early and leads to an
			// immediate halt.
			Thread watchdog = new Thread(() -> {
				try
				{
					Thread.sleep(10_000L);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				logger.warning(
						"Shutdown: regulaeres halt() nach 10 s nicht erfolgt - Prozess wird beendet (#349)");
				// Auch der Watchdog-Fall gilt als geregelter Shutdown-Abschluss
				CrashDetector.getInstance().markCleanExit();
				Runtime.getRuntime().halt(0);
			}, "UM-Shutdown-Watchdog");
			watchdog.setDaemon(true);
			watchdog.start();
		}

		@Override
		protected void done()
		{
			// Called on the EDT after doInBackground returns. It also halts, so whichever of this,
			// the runQuit listener or the watchdog comes first ends the process.
			ThreadDiagnostics.dumpAllThreads(logger, "SHUTDOWN: ");
			// Reguläres Herunterfahren gelungen - CrashDetector markieren
			CrashDetector.getInstance().markCleanExit();
			Runtime.getRuntime().halt(0);
		}

		@Override
		protected void process(List chunks)
		{
			// Several published messages can arrive in one call; only the first of them is
			// forwarded to the dialog.
			firePropertyChange(PROPERTY_PROGRESS_MSG, null, (String) chunks.get(0));
		}

		protected void process(Object... objects)
		{
			// Forwards the first argument as a progress message in the same way.
			firePropertyChange(PROPERTY_PROGRESS_MSG, null, (String) objects[0]);
		}

	}

	public String getCurrentWindowTitle()
	{
		return this.currentWindowTitle;
	}

	public boolean hasInternetConnection()
	{
		return hasInternetConnection;
	}

	public void setInternetConnection(boolean hasInternetConnection)
	{
		this.hasInternetConnection = hasInternetConnection;
	}


}
