/*
 * Builds and runs the application's main window as a lazily created singleton frame, and carries
 * it from startup to shutdown. The content sits in a JXLayer whose glass pane is a single overlay
 * slot: setOverlay swaps the value painter, help pane, login screen, master and inputs sliding
 * sheets, or the fade overlay in and out of it. The calls must come in order: getInstance creates
 * the frame, createMainGUI builds the layer that every overlay method dereferences, init and
 * readState restore the widgets, and runStuffAfterUMStart starts background services. quit fades
 * in the overlay and then runs Task_ShutdownUM on a worker thread, which reports progress through
 * property events to a quit dialog and finally lets the process exit.
 */
package com.solvato.main.view;

import com.apple.eawt.AppEvent;
import com.apple.eawt.FullScreenListener;
import com.apple.eawt.FullScreenUtilities;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.gui.components.ButtonState2;
import com.solvato.gui.sheet.SlidingSheet;
import com.solvato.jnative.JNative;
import com.solvato.jnative.ProcessPriorityEnum;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.toolswitchpanel.UMMenu;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.OverlayLayer;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.model.ApplicationModel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.multiinstance.MultiInstanceDetector;
import com.solvato.multiinstance.MultiInstanceListener;
import com.solvato.musiclibraryexchange.MusicLibraryUpdateCheckerManager;
import com.solvato.options.RestartDialog;
import com.solvato.options.SetupDialog;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remote.RemoteControlServer;
import com.solvato.rights.LoginScreen;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.server.announcements.client.request.AnnouncementRequest;
import com.solvato.settings.FeatureFlags;
import com.solvato.settings.PerformanceMonitor;
import com.solvato.updatecheck.UpdateChecker;
import com.solvato.util.HC_OS;
import com.solvato.util.KeyBlackListChecker;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.automation.AutomationPanel;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveAutoBackupManager;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.RemoveFilesWithoutGroupTaskManager;
import com.solvato.widgets.filearchive.SavePlaylistsTaskManager;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.inputs.InputsMainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.zeroconf.ZeroConfService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import model.playernative.gotcha.GFeature;

import org.jdesktop.jxlayer.JXLayer;

public class SolvaTo_GUI extends UMAppRestorer2
{
	public static final int OBSERVER_FULLSCREEN_MODE = 0;
	public static boolean isInialized = false;
	/**
	 * Singleton set by getInstance; stays null until the first getInstance call, which
	 * getInstanceIfCreated relies on.
	 */
	public static SolvaTo_GUI instance;
	/**
	 * Skin size, set by skinIt or setSkinDimension and returned as both the minimum and the
	 * preferred size; null until a skin has been applied.
	 */
	public Dimension dimension;
	private SolvaToPanel solvaToPanel;
	/**
	 * Files whose tags still have to be written: addToID3SavingQueue rejects duplicates by equals,
	 * and checkID3SavingQueue removes only the entries that were written successfully, so failed
	 * ones stay queued.
	 */
	private Vector<UMFileArchiveFile> id3SavingQueue;
	private Logger logger = Logger.getLogger(getClass().getName());
	private TrayMode trayMode;
	/**
	 * Mode of the default screen, read once by getOldDisplayMode and cached from then on;
	 * isFullScreenSkin compares the skin size against it.
	 */
	private DisplayMode oldDisplayMode;
	private GraphicsDevice screen1;
	private DisplayMode fullScreenDisplayMode;
	private Observable observable = new Observable();
	private Point lastLocation;

	private UMSkin umSkin;
	private SystemPreferences prefs = SystemPreferences.getInstance();
	private boolean startup = true;
	/**
	 * Wraps solvaToPanel; its glass pane is the one overlay slot that setOverlay replaces, so at
	 * most one overlay panel is installed at a time.
	 */
	private JXLayer layer;
	private OverlayLayer overlayPanel;
	private SlidingSheet masterSheet;
	private SlidingSheet inputsSheet;
	private InputsMainPanel inputsPanel;
	/**
	 * Overlay that was active when fadeIn started; the task that fadeOut appends puts it back.
	 */
	private JPanel currentOverlay;
	private ValuePainterManager valuePainter;
	/**
	 * Created in runStuffAfterUMStart, so the shutdown task checks it for null before stopping it.
	 */
	private MultiInstanceDetector multiInstanceChecker;
	/**
	 * Read by runStuffAfterUMStart to open the jukebox after startup.
	 */
	private boolean startDirectlyToJukeBox = false;
	/**
	 * Read by init to decide whether to enter full screen.
	 */
	private boolean startInFullscreen = false;

	/**
	 * On macOS 10.8 or later the frame is set up for native full screen, and the listener keeps
	 * the menu's full-screen item in step with the window only once entering or leaving has
	 * finished; the entering and exiting callbacks do nothing.
	 */
	private SolvaTo_GUI(GraphicsConfiguration graphConf)
	{
		super(graphConf);
		if (HC_OS.isMacOSX108OrHigher())
		{
			JNativeMacJava7.DefineMainWindowAsFullscreen(this, true);
			FullScreenUtilities.setWindowCanFullScreen(this, true);
			FullScreenUtilities.addFullScreenListenerTo(this, new FullScreenListener()
			{

				@Override
				public void windowEnteringFullScreen(AppEvent.FullScreenEvent fullScreenEvent)
				{
				}

				@Override
				public void windowEnteredFullScreen(AppEvent.FullScreenEvent fullScreenEvent)
				{
					UMMenu.getMenu(ToolswitchPanel.getInstance().getMenuButton()).setFullScreenSelected(true);
				}

				@Override
				public void windowExitingFullScreen(AppEvent.FullScreenEvent fullScreenEvent)
				{
				}

				@Override
				public void windowExitedFullScreen(AppEvent.FullScreenEvent fullScreenEvent)
				{
					UMMenu.getMenu(ToolswitchPanel.getInstance().getMenuButton()).setFullScreenSelected(false);
				}
			});

		}
		umSkin = UMSkin.getInstance();
		// With a stored app state the frame is maximized, registered for Swing property
		// persistence and shown right away, so it can become visible before createMainGUI has
		// added any content.
		if (hasStoredAppState())
		{
			setState(NORMAL | MAXIMIZED_BOTH);
			setExtendedState(NORMAL | MAXIMIZED_BOTH);
			SwingProperties.getInstance(prefs.getUMDataDirectory()).addJFrame(this);
			setVisible(true);
			appFrameShown();
		}
		prefs = SystemPreferences.getInstance();

		id3SavingQueue = new Vector<>(2);
	}

	/**
	 * Synchronized so that concurrent first calls create only one frame, which is built on the
	 * default configuration of the default screen device.
	 */
	public static synchronized SolvaTo_GUI getInstance()
	{
		if (instance == null)
		{
			GraphicsEnvironment graphEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice graphDevice = graphEnv.getDefaultScreenDevice();
			GraphicsConfiguration graphicConf = graphDevice.getDefaultConfiguration();
			instance = new SolvaTo_GUI(graphicConf);
		}
		return instance;
	}

	/**
	 * Returns the frame without creating it, and null before getInstance has run, for callers that
	 * must not trigger construction.
	 */
	public static Window getInstanceIfCreated()
	{
		if (instance != null)
		{
			return instance;
		}
		return null;
	}

	/**
	 * Supplies the application data directory from SystemPreferences to the base class as the
	 * storage location.
	 */
	@Override
	public File getStorageLocation()
	{
		return SystemPreferences.getInstance().getAppDataDirectory();
	}

	/**
	 * Must run after construction and before init or any overlay call, because it creates the
	 * layer those methods use. DO_NOTHING_ON_CLOSE keeps the frame from closing by itself, which
	 * leaves closing to the listeners installed below. The value painter becomes the default
	 * overlay that other methods return to.
	 */
	public void createMainGUI()
	{
		// on Mac OS X the Mac integration is loaded by reflection
		if (HC_OS.isMacOSX())
		{
			try
			{
				// Loaded by name so the class is only needed on macOS; any failure, such as a
				// missing class or no constructor taking this frame, is logged and startup
				// continues without it.
				Class cls = Class.forName("com.solvato.main.view.MacIntegration");
				if (cls != null)
				{
					Constructor constr = cls.getConstructor(SolvaTo_GUI.class);
					if (constr != null)
					{
						constr.newInstance(this);
					}
				}
			}
			catch (Exception e1)
			{
				logger.log(Level.WARNING, "", e1);
			}
		}

		refreshTitle();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		createGUI();
		Solvato_WL wl = new Solvato_WL(this);
		addWindowListener(wl);
		addWindowStateListener(wl);

		valuePainter = ValuePainterManager.getInstance();
		setOverlay(valuePainter);
		setResizable(true);
	}

	/**
	 * Builds the title as name - V.release (mode plus optional user). For example, a
	 * multi-instance server instance with the user admin logged in gives "name - V.release (Mode:
	 * Server - logged in as: admin)", and a standalone instance without a user ends at "(Mode:
	 * Standalone)".
	 */
	public void refreshTitle()
	{
		String version = AppVersionInfo.getInstance().getReleaseWithBuild();
		String user = "";
		String clientServer = " ";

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

		// isInitialized is checked first so the rights manager is not fetched before it is set up;
		// with no current user the user part stays empty.
		if (RightsManager.isInitialized() && RightsManager.getInstance().getCurrentUser() != null)
		{
			String userName = RightsManager.getInstance().getCurrentUser().getUserName();
			user = String.format(" - logged in as: %s", userName);
		}

		String versionsstring = "";
		if (prefs.isUM_BildVersion())
		{
			versionsstring = "Mixer Home Magazine Edition";
		}
		else
		{
			versionsstring = NativeAudioPlayer.getProductName();
		}
		setTitle(String.format("%s - V.%s (%s%s)", versionsstring, version, clientServer, user));
	}

	/**
	 * The main panel, the fade overlay and both sliding sheets all hang on the same JXLayer. The
	 * glass pane starts hidden until setOverlay shows a panel, and the inputs content is placed at
	 * an offset of (0, 39).
	 */
	private void createGUI()
	{
		solvaToPanel = new SolvaToPanel();
		setBackground(Color.BLACK);
		layer = new JXLayer(solvaToPanel);
		overlayPanel = new OverlayLayer(layer);
		add(layer);
		masterSheet = new SlidingSheet(layer, MasterEffectsPanel.getInstance(), 8, Integer.valueOf(10), null, Float.valueOf((float) 0.6));
		inputsPanel = new InputsMainPanel();
		inputsPanel.setContentOffset(new Point(0, 39));
		inputsSheet = new SlidingSheet(layer, inputsPanel, 8, Integer.valueOf(10), null, Float.valueOf((float) 0.6));
		layer.getGlassPane().setVisible(false);
	}

	public JXLayer getLayer()
	{
		return layer;
	}

	/**
	 * Lazily reads and caches the default screen's current mode and also sets screen1 as a side
	 * effect. If the environment or the device is missing it logs and returns null, and because
	 * the cache stays null the next call tries again.
	 */
	public java.awt.DisplayMode getOldDisplayMode()
	{
		if (oldDisplayMode == null)
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			if (ge == null)
			{
				logger.info("!graphics environment is null");
			}
			else
			{
				screen1 = ge.getDefaultScreenDevice();
				if (screen1 == null)
				{
					logger.info("!defaultScreenDevice is null!");
				}
				else
				{
					oldDisplayMode = screen1.getDisplayMode();
				}
			}
		}
		return oldDisplayMode;
	}

	/**
	 * Null until getOldDisplayMode has found the default screen device.
	 */
	public GraphicsDevice getScreen1()
	{
		return screen1;
	}

	public SolvaToPanel getSolvaToPanel()
	{
		return solvaToPanel;
	}

	public void addObserver(Observer observer)
	{
		observable.addObserver(observer);
	}

	/**
	 * A file already queued, as judged by equals, is not added again, so each drain writes each
	 * file at most once.
	 */
	public void addToID3SavingQueue(UMFileArchiveFile umSoundFile)
	{
		if (!this.id3SavingQueue.contains(umSoundFile))
		{
			id3SavingQueue.add(umSoundFile);
		}
	}

	public void checkForUpdates()
	{
		SwingWorker task = new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				UpdateChecker updater = new UpdateChecker();
				updater.showUpdateResult(true);
				return null;
			}
		};
		GeneralWaitingForTaskDialog dialog = new GeneralWaitingForTaskDialog(task, "Updates", "Checking for updates");
		dialog.showDialog();
		KeyBlackListChecker keyChecker = new KeyBlackListChecker();
		keyChecker.execute();
	}

	/**
	 * Called near the end of shutdown. Files whose tags are written are removed, and files that
	 * fail stay in the queue.
	 */
	public void checkID3SavingQueue()
	{
		TagManager tm = TagManager.getInstance();
		// Example: with the queue [a, b, c], if a succeeds it is removed at index 0, i drops to -1
		// and the loop increment brings it back to 0, so b is checked next rather than skipped.
		for (int i = 0; i < id3SavingQueue.size(); i++)
		{
			UMFileArchiveFile file = id3SavingQueue.get(i);
			boolean succ = tm.writeTags(file, false);
			if (succ == true)
			{
				UMFileArchiveFile removedFaf = id3SavingQueue.remove(i);
				// the next entry has moved to the current index
				i--;
				if (removedFaf == null || !removedFaf.equals(file))
				{
					logger.warning("Failed removing file from id3SavingQueue. " + "File=" + file);
				}
				logger.info("ID3 tag for " + file + " successfully updated and removed from " + "IDSavingQueue.");
			}
		}
	}

	/**
	 * Saves the current overlay for fadeOut, then installs the fade overlay and hands the tasks to
	 * it with a duration of 500. If the overlay panel is missing or setOverlay refuses it, the
	 * tasks run right away on the calling thread, skipping nulls, and the overlay is not changed.
	 */
	public void fadeIn(String message, Runnable... tasks)
	{
		currentOverlay = getOverlay();
		if (overlayPanel != null && setOverlay(overlayPanel))
		{
			overlayPanel.fadeIn(500, message, tasks);
		}
		else
		{
			for (Runnable task : tasks)
			{
				if (task != null)
				{
					task.run();
				}
			}
		}

	}

	/**
	 * Copies the tasks into an array one longer and puts a task that restores the overlay saved by
	 * fadeIn in the last slot, so fadeIn should have run first. For example, two tasks become
	 * three, with the restore task last. The fallback branch runs only the caller's tasks.
	 */
	public void fadeOut(Runnable... tasks)
	{
		Runnable[] postTasks = Arrays.copyOf(tasks, tasks.length + 1);
		postTasks[postTasks.length - 1] = new Runnable()
		{
			@Override
			public void run()
			{
				SolvaTo_GUI.this.setOverlay(currentOverlay);
			}
		};
		if (overlayPanel != null && setOverlay(overlayPanel))
		{
			overlayPanel.fadeOut(1000, postTasks);
		}
		else
		{
			for (Runnable task : tasks)
			{
				if (task != null)
				{
					task.run();
				}
			}
		}
	}

	public DualSoundPlayer getDualSoundPlayer()
	{
		return solvaToPanel.getDualSoundPlayer();
	}

	/**
	 * The minimum and preferred sizes are both the skin dimension, which is null until skinIt or
	 * setSkinDimension has set it.
	 */
	@Override
	public Dimension getMinimumSize_()
	{
		return dimension;
	}

	@Override
	public Dimension getPreferredSize_()
	{
		return dimension;
	}

	/**
	 * Widgets are created before the main panel and the file archive panel initialize, and the GUI
	 * state checker starts afterwards. The frame enters full screen when the skin exactly matches
	 * the screen mode or a full-screen start was requested; otherwise it is maximized and centered
	 * only on the first start after installation.
	 */
	public void init()
	{
		logger.info("Initializing WidgetManager...");
		WidgetManager.getInstance().initWidgets();
		logger.info("Initializing SolvaToPanel...");
		solvaToPanel.init();
		logger.info("Initializing FileArchivePanel...");
		FileArchivePanel.getInstance().initPanel();
		GUIStateChecker.getInstance().start();
		UMFocusTraversalPolicy policy = UMFocusTraversalPolicy.getInstance();
		setFocusTraversalPolicy(policy);
		setFocusCycleRoot(true);
		SwingProperties.getInstance().addJFrame(this);

		if (isFullScreenSkin() || isStartInFullscreen())
		{
			setFullScreen(true);
		}
		else
		{
			if (StartSolvato.checkFirstStartAfterInstallation())
			{
				maximizeFrame(true);
				setLocationRelativeTo(null);
			}
		}
		// Taken after any full-screen or maximize change above, so it holds the final starting
		// position.
		lastLocation = getLocation();
	}

	/**
	 * true maximizes the frame in both directions; false returns it to the normal state.
	 */
	private void maximizeFrame(boolean maximize)
	{
		if (maximize)
		{
			if (!HC_OS.isMacOSX())
			{
				setExtendedState(JFrame.MAXIMIZED_BOTH);
			}
			else
			{
				setExtendedState(Frame.MAXIMIZED_BOTH);
			}
		}
		else
		{
			setExtendedState(JFrame.NORMAL);
			if (HC_OS.isMacOSX())
			{
			}
		}
	}

	private void frameMinimized()
	{
		if (HC_OS.isMacOSX())
		{
			if (isFullScreenSkin())
			{// dock is now hidden in which case a minimized
				// window would be invisible
				showMacDock(true);
			}
		}
	}

	/**
	 * True only when the skin size equals the cached screen mode in both width and height, for
	 * example a 1920x1080 skin on a 1920x1080 mode. It is false when either value is unknown, and
	 * since the mode is cached, a later change of resolution is not seen.
	 */
	public boolean isFullScreenSkin()
	{
		Dimension skinSkize = umSkin.getSkinSize();
		java.awt.DisplayMode oldDisplayMode = getOldDisplayMode();
		return skinSkize != null && oldDisplayMode != null && oldDisplayMode.getWidth() == skinSkize.width && oldDisplayMode.getHeight() == skinSkize.height;
	}

	/**
	 * Always false outside macOS.
	 */
	public boolean isMacDockVisible()
	{
		if (HC_OS.isMacOSX())
		{
			return !JNativeMacJava7.isDockHidden();
		}
		return false;
	}

	public boolean isWaveformVisible()
	{
		return solvaToPanel.isWaveformVisible();
	}

	/**
	 * The tray window is created on the first call and reused on later calls.
	 */
	public void minimizeToTray()
	{
		if (trayMode == null)
		{
			trayMode = new TrayMode();
		}
		trayMode.setVisible(true);
	}

	/**
	 * Catches Throwable so that any failure in launching the browser falls back to a message
	 * dialog that tells the user which site to visit.
	 */
	private void openWebpageForDemo()
	{
		try
		{
			Native_HC.openURLInBrowser(new URL("http://www.vendor.example/demo"));
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Swing_HC.getTopFrame(),
					"Could not open web browser. Go to www.vendor.example please.",
					SystemPreferences.getInstance().getAppNameAndVersion(),
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * forceQuit skips both the QUIT right check and the confirmation. Without the right the method
	 * returns true and does nothing. Confirmation is asked when a player is playing or the
	 * preferences require it, and declining returns false. Otherwise the shutdown starts and true
	 * is returned.
	 */
	public boolean quit(boolean forceQuit, final Runnable... postTasks)
	{
		if (!forceQuit && !RightsManager.getInstance().isPermitted(Right.QUIT_SOLVATO))
		{
			return true;
		}
		if (((solvaToPanel != null && solvaToPanel.isAnyPlayerPlaying()) || SystemPreferences.getInstance().isShowConfirmationOnQuit()) && !forceQuit)
		{
			String msg = UMSwingFactory_HC.getInstance().createMessageNew("main/quit_confirmation/message");
			String title = UMSwingFactory_HC.getInstance().createMessageNew("main/quit_confirmation/title");
			int ret = MyUMJOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if (ret != JOptionPane.YES_OPTION)
			{
				return false;
			}
		}
		// shutdown!
		String message = UMSwingFactory_HC.getUMInstance().createMessageNew("main/shutdown_dialog/label[@id='shutdown_solvato']");
		// Progress dialog that the shutdown task's property events feed.
		final UMQuitDialog monitor = new UMQuitDialog(this);
		monitor.setTitle(message);
		final Task_ShutdownUM shutdownUMTask = new Task_ShutdownUM();
		shutdownUMTask.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// "progress" is SwingWorker's bound property that setProgress updates, and the
				// message property comes from process. The DONE state disposes the dialog, runs
				// the post tasks and exits, which is how restartSolvaTo launches the new process
				// just before this one ends.
				if ("progress".equals(evt.getPropertyName()))
				{
					int i = (Integer) evt.getNewValue();
					monitor.setProgress(i);
				}
				else if (Task_ShutdownUM.PROPERTY_PROGRESS_MSG.equals(evt.getPropertyName()))
				{
					String msg = (String) evt.getNewValue();
					monitor.setProgressMessage(msg);
				}
				else if (Swing_HC.isTaskDone(evt))
				{
					monitor.dispose();
					for (Runnable pt : postTasks)
					{
						pt.run();
					}
					System.exit(0);
				}
			}
		});
		// The frame is disabled so it takes no further input while the app state is stored and the
		// shutdown starts.
		setEnabled(false);
		monitor.setVisible(true);
		storeAppState();
		final Runnable postTask = new Runnable()
		{
			@Override
			public void run()
			{
				shutdownUMTask.execute();
			}
		};
		// The shutdown task starts only as a fadeIn task, handed to the fade overlay or run at
		// once when no overlay can be shown.
		fadeIn("", postTask);
		return true;
	}

	/**
	 * Mirrors saveLayout: the file archive and the dual player's layout controller each read their
	 * own layout.
	 */
	public void readLayout()
	{
		FileArchivePanel.getInstance().readLayout();
		this.solvaToPanel.getDualSoundPlayer().getLayoutController().readLayout();
	}

	/**
	 * In waitlist mode only the wait list restores its state; otherwise the multi player manager
	 * is initialized. A stored full-screen flag is then applied again through setFullScreen, which
	 * writes the flag back.
	 */
	public void readState()
	{
		if (SystemPreferences.getInstance().isWaitlistMode())
		{
			WidgetManager.getInstance().getWaitListWidget().readState();
		}
		else
		{
			MultiSoundPlayerManager.getInstance().init();
		}
		solvaToPanel.readState();
		if (SystemPreferences.getInstance().g_getFullscreen())
		{
			setFullScreen(true);
		}
		inputsPanel.readState();
	}

	/**
	 * Saves the flag in the preferences on every change so readState can restore it. The menu item
	 * is refreshed here only outside macOS, and the instance null check keeps this from creating
	 * the toolswitch panel early; on macOS 10.8 or later the constructor's listener updates the
	 * item instead.
	 */
	@Override
	public void setFullScreen(boolean full)
	{
		super.setFullScreen(full);
		SystemPreferences.getInstance().g_setFullscreen(full);
		if (!HC_OS.isMacOSX() && !HC_OS.isMacOSX108OrHigher() && ToolswitchPanel.instance != null)
		{
			UMMenu.getMenu(ToolswitchPanel.getInstance().getMenuButton()).updateFullScreenItem();
		}

	}

	/**
	 * Applies the stored turbo boost preference at startup; it only turns boost on, never off.
	 */
	private void checkTurboBooth()
	{
		if (SystemPreferences.getInstance().gui_isTurboBoost())
		{
			enableTurboBoost(true);
		}
	}

	/**
	 * Either way it runs a garbage collection first, then sets the current process priority to
	 * above normal, or back to normal when disabled.
	 */
	public void enableTurboBoost(boolean enable)
	{
		if (enable)
		{
			logger.info("Starting Turbo Boost...");
			System.gc();
			JNative.setProcessPriority(JNative.getCurrentProcessID(), ProcessPriorityEnum.ABOVE_NORMAL);
		}
		else
		{
			logger.info("Stopping Turbo Boost...");
			System.gc();
			JNative.setProcessPriority(JNative.getCurrentProcessID(), ProcessPriorityEnum.NORMAL);
		}
	}

	/**
	 * Runs once after the GUI is up. It counts the start, applies turbo boost, shows either the
	 * demo dialog or the announcements, and starts the optional update check on its own thread. It
	 * then starts auto sync, schedules the multi-instance detector, starts the library services
	 * the feature allows, opens the debug panels behind their flags, runs the key blacklist check
	 * and finally shows the login screen when rights management is available.
	 */
	public void runStuffAfterUMStart()
	{
		SystemPreferences.getInstance().increaseNoAppStarts();
		checkTurboBooth();
		if (StartSolvato.getInstance().isbIsDemo())
		{
			showDemoStartDialog();
		}
		else
		{
			StartupManager.getInstance().showAnnouncementsThreaded(AnnouncementRequest.REQUEST_TYPE_AFTER_START_URL, this);
		}
		if (SystemPreferences.getInstance().isCheckForUpdatesOnStartup())
		{
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					UpdateChecker umUpdater = new UpdateChecker();
					umUpdater.showUpdateResult(false);
				}
			};
			t.start();
		}

		// The panel is set before the settings are loaded and before listening and syncing start,
		// since those steps work on it.
		AutoSyncManager.getInstance().setFileArchivePanel(FileArchivePanel.getInstance());
		AutoSyncManager.getInstance().loadSettings();
		AutoSyncManager.getInstance().startListening();
		AutoSyncManager.getInstance().startSync();

		// Both property names are stored encrypted and decrypted at run time. A missing purchase
		// ID becomes "0", and a missing or non-numeric quantity stays 1, with a warning logged in
		// the non-numeric case.
		String quantityStr = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt(PNGDKeys.QUANTITY.encrytedKey));
		String purchaseID = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey));

		if (purchaseID == null)
		{
			purchaseID = "0";
		}

		int quantity = 1;
		if (quantityStr != null)
		{
			try
			{
				quantity = Integer.valueOf(quantityStr);
			}
			catch (NumberFormatException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
		// Passes 3 as the last argument for a licensed start and 1 for a demo start.
		multiInstanceChecker = new MultiInstanceDetector(purchaseID, quantity,
				!StartSolvato.getInstance().isbIsDemo() ? 3 : 1);

		// Copied into a final local so the anonymous listener can read it.
		final int finalQuantity = quantity;
		multiInstanceChecker.addListener(new MultiInstanceListener()
		{
			@Override
			public void multiInstanceDetected(String appID)
			{
				String headline = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='max_no_licences_reached']/title");
				String message = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='max_no_licences_reached']/message");
				// Replaces the {no_licences} placeholder with the licence count; for example, a
				// quantity of 2 produces "2". The forced quit that follows skips the rights check
				// and the confirmation.
				message = message.replaceAll("\\{no_licences\\}", finalQuantity + "");
				UMJOptionPane.showHTMLMessageDialog(SolvaTo_GUI.this, 300, message, headline);
				SolvaTo_GUI.this.quit(true);
			}
		});

		// java.util.Timer delays are in milliseconds, so 36000000 starts the detector after 10
		// hours, or at once when the tst.mic.time0 flag is set.
		Timer t = new Timer();
		t.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				multiInstanceChecker.start();
			}
		}, FeatureFlags.getBooleanProperty("tst.mic.time0", false) ? 0L : 36000000L);

		// automatic library update.
		if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()))
		{
			// Music library update checker
			if (prefs.fa_isMusicLibraryUpdateCheckerEnabled())
			{
				// The library update checker, auto backup and the jukebox jump all sit inside the
				// automatic-library-update feature check, so without that feature
				// startDirectlyToJukeBox has no effect here.
				MusicLibraryUpdateCheckerManager.getInstance().start();
			}
			if (prefs.fa_isAutoBackupEnabled())
			{
				FileArchiveAutoBackupManager.getInstance().start();
			}

			if (startDirectlyToJukeBox)
			{
				ToolswitchPanel.getInstance().showJukebox();
			}
		}

		// The performance monitor and the automation panel are opened only through feature flags
		// that default to false.
		boolean showPerformanceMonitor = FeatureFlags.getBooleanProperty("debug.show_performance_monitor", false);

		if (showPerformanceMonitor)
		{
			new PerformanceMonitor();
		}

		boolean showAutomator = FeatureFlags.getBooleanProperty("test.show_automator", false);
		if (showAutomator)
		{
			AutomationPanel automationPanel = new AutomationPanel();
			automationPanel.showPanel();
		}

		if (SystemPreferences.getInstance().isRemoteControlEnabled())
		{
		}
		KeyBlackListChecker keyChecker = new KeyBlackListChecker();
		keyChecker.execute();
		// With rights management available, the login screen becomes the overlay at the end of
		// startup.
		if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue()))
		{
			showLoginScreen(true);
		}
	}

	public void saveLayout()
	{
		FileArchivePanel.getInstance().saveLayout();
		this.solvaToPanel.getDualSoundPlayer().getLayoutController().saveLayout();
	}

	/**
	 * Sets the size returned by getMinimumSize_ and getPreferredSize_ without calling
	 * setMinimumSize, unlike skinIt.
	 */
	public void setSkinDimension(Dimension skinDim)
	{
		this.dimension = skinDim;
		new Dimension(skinDim.width, skinDim.height);
	}

	@Deprecated
	public void showMiniMode()
	{
	}

	/**
	 * Toggles whether the macOS dock is hidden.
	 */
	public void showOrHideMacMenuBar()
	{
		JNativeMacJava7.HideDock(!JNativeMacJava7.isDockHidden());
	}

	/**
	 * Does nothing, with no message, when the EDIT_PREFERENCES right is missing.
	 */
	public void showPreferencesDialog()
	{
		if (RightsManager.getInstance().isPermitted(Right.EDIT_PREFERENCES))
		{
			SetupDialog.getInstance().showDialog();
		}
	}

	/**
	 * Returns the help pane only while it is the active glass pane, and null otherwise.
	 */
	public HelpPane getHelpPane()
	{
		Component helpPane = getOverlay();
		if (helpPane instanceof HelpPane)
		{
			return (HelpPane) helpPane;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Hiding the shortcuts returns to the value painter, the default overlay.
	 */
	public void showShortcuts(boolean showShortcuts)
	{
		if (showShortcuts)
		{
			setOverlay(HelpPane.getInstance());
		}
		else
		{
			setOverlay(ValuePainterManager.getInstance());
		}
	}

	/**
	 * The video mix config is told that the login screen is visible before it is shown, and is
	 * told it is hidden after the value painter has taken its place again.
	 */
	public void showLoginScreen(boolean show)
	{
		if (show)
		{
			VideoMixConfig.getInstance().setLoginScreenVisible(true);
			final LoginScreen loginScreen = new LoginScreen(this);
			setOverlay(loginScreen);
		}
		else
		{
			setOverlay(ValuePainterManager.getInstance());
			VideoMixConfig.getInstance().setLoginScreenVisible(false);
		}
	}

	/**
	 * In the Pro Entertain edition without heavyweight video mixing, any panel is installed and
	 * true is returned without touching visibility. Outside that edition any panel is allowed.
	 * Within it, only the listed overlay types are allowed; a refused panel leaves the old glass
	 * pane in place and hides it. Example: Pro Entertain with heavyweight mixing and a plain
	 * JPanel returns false and hides the current overlay.
	 */
	public boolean setOverlay(JPanel panel)
	{
		boolean allowed;
		if (prefs.isSolvaToProEntertain() && !VideoMixController.isHeavyWeightMixing())
		{
			layer.setGlassPane(panel);
			return true;
		}
		allowed = !(prefs.isSolvaToProEntertain() && !(panel instanceof SlidingSheet || panel instanceof HelpPane || panel instanceof LoginScreen
				|| panel instanceof OverlayLayer || panel instanceof ValuePainterManager));

		if (allowed)
		{
			layer.setGlassPane(panel);
		}
		if (layer.getGlassPane() != null)
		{
			layer.getGlassPane().setVisible(allowed);
		}

		return allowed;
	}

	public JPanel getOverlay()
	{
		return layer.getGlassPane();
	}

	public void showWaveform(boolean b)
	{
		solvaToPanel.showWaveform(b);
	}

	/**
	 * Does nothing until the constructor has set the skin instance.
	 */
	@Override
	public void updateUI()
	{
		if (umSkin != null)
		{
			updateSkin();
		}
	}

	public void updateSkin()
	{
		skinIt();
	}

	/**
	 * Uses the skin size as the frame's minimum size. If reading the size throws, the exception is
	 * logged and dimension keeps its old value.
	 */
	protected void skinIt()
	{
		if (umSkin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Creating Main GUI Skin...");
		try
		{
			dimension = umSkin.getSkinSize();
			setMinimumSize(dimension);
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
		}

	}

	/**
	 * Switches to the opposite of the current mode through setFullScreen, so the preference is
	 * saved as well.
	 */
	public void toggleFullscreen()
	{
		setFullScreen(!isFullscreenMode());
	}

	/**
	 * The master and inputs sheets share the glass pane, so showing one hides the other and turns
	 * the other's toolbar button off. On slide out, the value painter comes back only in the
	 * callback that runs after the sheet's slide out. Level metering runs only while the sheet is
	 * in.
	 */
	public void showMaster(boolean b)
	{
		setOverlay(masterSheet);
		inputsSheet.setVisible(false);
		masterSheet.setVisible(true);
		ToolswitchPanel.getInstance().getInputsButton().setButtonState(ButtonState2.STATE_OFF);
		ToolswitchPanel.getInstance().getMasterButton().setButtonState(b ? ButtonState2.STATE_ON : ButtonState2.STATE_OFF);

		if (b)
		{
			masterSheet.slideIn();
			MasterEffectsPanel.getInstance().getEffectsPanel().getLevelMeter().startMetering();
		}
		else
		{
			masterSheet.slideOut(new Runnable()
			{
				@Override
				public void run()
				{
					SolvaTo_GUI.this.setOverlay(SolvaTo_GUI.this.valuePainter);
				}
			});
			MasterEffectsPanel.getInstance().getEffectsPanel().getLevelMeter().stopMetering();
		}

	}

	/**
	 * Counterpart of showMaster for the inputs sheet, without any metering.
	 */
	public void showInputs(boolean b)
	{
		setOverlay(inputsSheet);
		masterSheet.setVisible(false);
		inputsSheet.setVisible(true);
		ToolswitchPanel.getInstance().getMasterButton().setButtonState(ButtonState2.STATE_OFF);
		ToolswitchPanel.getInstance().getInputsButton().setButtonState(b ? ButtonState2.STATE_ON : ButtonState2.STATE_OFF);
		if (b)
		{
			inputsSheet.slideIn();
		}
		else
		{
			inputsSheet.slideOut(new Runnable()
			{
				@Override
				public void run()
				{
					SolvaTo_GUI.this.setOverlay(SolvaTo_GUI.this.valuePainter);
				}
			});
		}
	}

	public void changeUser()
	{
		showLoginScreen(true);
	}

	public void showActivateDialog()
	{
		ActivationDialog.getInstance(Swing_HC.getTopFrame()).setVisible(true);
	}

	public void showDemoStartDialog()
	{
		DemoStartDialog dialog = new DemoStartDialog(this);
		dialog.setVisible(true);
	}

	/**
	 * Deletes the licence key file before restarting. If it cannot be deleted now, it is marked
	 * for deletion when the JVM exits, which the System.exit at the end of shutdown triggers.
	 */
	public void restartSolvaToAsDemo()
	{
		File licenceKeyFile = UMS.getInstance().getAELicenceKeyFile();
		boolean succ = licenceKeyFile.delete();
		if (succ == false)
		{// deleting now failed: delete on exit
			licenceKeyFile.deleteOnExit();
		}
		restartSolvaTo();
	}

	/*
	 * quits and starts the application executable again
	 */
	public void restartSolvaTo()
	{
		// Runs as a quit post task, after the shutdown work and just before System.exit, so the
		// new process is launched by the exiting one. The restart dialog appears only when the
		// executable is missing or cannot be opened.
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				boolean succ = false;
				File appFile = SystemPreferences.getInstance().getApplicationExecutableFile();
				if (appFile != null && appFile.exists())
				{
					logger.log(Level.INFO, "UM Restart Applicationfile", appFile);
					succ = Native_HC.openApplication(appFile);
				}
				if (succ == false)
				{
					new RestartDialog().presentFailure(appFile);// show only on failure
				}
			}
		};
		quit(true, task);
	}

	public InputsMainPanel getInputsPanel()
	{
		return inputsPanel;
	}

	/**
	 * Opens the purchase page only after the user confirms, with the app version placed in the
	 * query string; an invalid URL is only logged.
	 */
	public void purchaseSolvaTo()
	{
		String title = SwingFactory_HC.getInstance().createJLabel("activation/jdialog[@id='activation']/jbutton[@id='purchase']").getText();
		String msg = UMSwingFactory_HC.getInstance().createMessageNew("activation/messages/message[@id='open_website']");
		int ret = MyUMJOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (ret == JOptionPane.YES_OPTION)
		{
			try
			{
				Native_HC.openURLInBrowser(new URL(String.format("http://www.vendor.example/index.php?cn=purchase&c2=product&umv=UM%s", SystemPreferences.getInstance().getAppVersion())));
			}
			catch (MalformedURLException e1)
			{
				logger.log(Level.WARNING, "", e1);
			}
		}

	}

	public boolean isStartDirectlyToJukeBox()
	{
		return startDirectlyToJukeBox;
	}

	/**
	 * Sets both start flags: init reads the full-screen one and runStuffAfterUMStart reads the
	 * jukebox one.
	 */
	public void setStartDirectlyToJukeBox(boolean startDirectlyToJukeBox, boolean fullscreen)
	{
		this.startDirectlyToJukeBox = startDirectlyToJukeBox;
		this.startInFullscreen = fullscreen;
	}

	public void setStartInFullscreen(boolean startInFullscreen)
	{
		this.startInFullscreen = startInFullscreen;
	}

	public boolean isStartInFullscreen()
	{
		return startInFullscreen;
	}

	public void showMultiPlayerMode(boolean selected)
	{
		solvaToPanel.showMultiPlayerMode(selected);

	}

	/**
	 * Inner, non-static worker so it can reach the frame's fields. quit() runs in doInBackground
	 * on a worker thread and reports through setProgress and publish, which the listener added in
	 * SolvaTo_GUI.quit passes on to the quit dialog.
	 */
	class Task_ShutdownUM extends SwingWorker
	{
		/**
		 * Custom property name for status text, fired from process.
		 */
		public static final String PROPERTY_PROGRESS_MSG = "progress_msg";

		public Task_ShutdownUM()
		{
		}

		/**
		 * Stops the network services on their own threads and halts the background task managers.
		 * It disables the waveform on the event thread, then stops video, the jukebox, auto DJ and
		 * the GUI checker. A parallel worker stops the players while the lists, the archive, the
		 * database, the state and the preferences are saved. It then waits for that worker, writes
		 * the ID3 queue, checks for errors, cleans up MIDI and the audio engine, and waits for the
		 * stopper threads.
		 */
		private void quit()
		{
			Thread multiInstanceCheckerStoppingThread = null;
			Thread zeroConfStoppingThread = null;
			UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
			setProgress(1);

			// The thread is always created but started only when the ZeroConf service exists;
			// joining a thread that was never started returns at once, so the later wait is
			// harmless.
			zeroConfStoppingThread = new Thread()
			{
				@Override
				public void run()
				{
					ZeroConfService.getInstance().stop();
				}
			};

			if (ZeroConfService.instance != null)
			{
				zeroConfStoppingThread.start();
			}

			if (RemoteControlServer.instance != null && RemoteControlServer.getInstance().isRunning())
			{
				RemoteControlServer.getInstance().stop();
			}

			if (multiInstanceChecker != null)
			{
				multiInstanceCheckerStoppingThread = new Thread()
				{
					@Override
					public void run()
					{
						multiInstanceChecker.stop();
					}
				};
				multiInstanceCheckerStoppingThread.start();
			}

			setProgress(10);
			RemoveFilesWithoutGroupTaskManager.getInstance().stop();
			SavePlaylistsTaskManager.getInstance().stop();

			try
			{
				// Swing components are changed through invokeAndWait because this code runs off
				// the event dispatch thread.
				UMSwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							solvaToPanel.getUmWaveformPanel().setEnabled(false);
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}

			if (prefs.isSolvaToProEntertain())
			{
				VideoMixController.getInstance().setEnabled(false);
			}

			try
			{
				if (JukeboxManager.instance != null)
				{
					JukeboxManager.getInstance().close();
				}
			}
			catch (Throwable e)
			{
				logger.log(Level.WARNING, "");
			}

			AutoDJManager.getInstance().stopAutoDJNow(null);
			GUIStateChecker.getInstance().stop();

			setProgress(20);
			// The players stop on a separate worker so the saving below goes on in parallel.
			// stopPlayers returns a thread that is joined for at most 20 seconds (20000 ms), then
			// players 1 to 4 are stopped and the dual player is freed, with any exception logged.
			SwingWorker sw = new SwingWorker()
			{
				@Override
				protected Object doInBackground() throws Exception
				{
					// shutdown players
					String msg_shutdown = sf.createMessageNew("main/shutdown_dialog/label[@id='shutdown_solvato']");
					publish(msg_shutdown);
					try
					{
						SolvaTo_GUI.this.solvaToPanel.getDualSoundPlayer().stopPlayers(SystemPreferences.getInstance().sp_isBrakePlayersOnQuit()).join(
								20000);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().stopPlayer();
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().stopPlayer();
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().stopPlayer();
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().stopPlayer();
						logger.info("Freeing player 1...");
						SolvaTo_GUI.this.solvaToPanel.getDualSoundPlayer().freePlayer();
					}
					catch (Exception e)
					{
						logger.log(Level.WARNING, "", e);
					}
					return "Shutdown Players done.";
				}
			};
			sw.execute();

			// The search is cleared on the event thread and awaited, so it has finished before the
			// lists are saved.
			if (SystemPreferences.getInstance().isClearFASearchEnabled())
			{
				// clear search results
				String msg_clear_search_results = sf.createMessageNew("main/shutdown_dialog/label[@id='clear_search_results']");
				publish(msg_clear_search_results);
				if (SolvaTo_GUI.this.solvaToPanel != null && SolvaTo_GUI.this.solvaToPanel.getFileArchivePanel() != null)
				{
					try
					{
						UMSwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								SolvaTo_GUI.this.solvaToPanel.getFileArchivePanel().clearSearch(true);
							}
						});
					}
					catch (Exception e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
			setProgress(30);

			// save lists (1,2,3,4)
			publish("Saving lists...");
			logger.info("saveLoadedTracksToPreferences...");
			DualSoundPlayer.getInstance().onClose();
			logger.info("save waitlist...");
			WidgetManager.getInstance().getWaitListWidget().getListPanel().getPlaylistModel().save();
			logger.info("save playlist 1...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().save();
			logger.info("save playlist 2...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().save();
			logger.info("save playlist 3...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().save();
			logger.info("save playlist 4...");
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().save();
			logger.info("save wistlist...");
			WidgetManager.getInstance().getWishListWidget().getListPanel().getPlaylistModel().save();
			// The blacklist widget may not exist, so it is saved only when present.
			if (WidgetManager.getInstance().getBlackListWidget() != null)
			{
				logger.info("save blacklist...");
				WidgetManager.getInstance().getBlackListWidget().getListPanel().getPlaylistModel().save();
			}
			logger.info("checkForEmptySessions...");
			PlayHistoryManager.getInstance().removeCurrentSessionIfEmpty();
			logger.info("removeFilesWithoutGroup...");
			FileArchive.getInstance().getTotalCount();

			// Times the archive shutdown, the state saving and the mixer stop for the log.
			ProfilerX prof = new ProfilerX(true);
			prof.start("Shutdown FA");
			String msg_shutdown_filearchive = sf.createMessageNew("main/shutdown_dialog/label[@id='shutdown_filearchive']");
			publish(msg_shutdown_filearchive);
			setProgress(40);
			// The archive is shut down, the HSQL database is compacted and the connection is
			// closed, in that order.
			FileArchive.getInstance().shutdown();
			FileArchiveDBHSQL.getInstance().shutdownCompact();
			UMDatabase.getInstance().closeConnection();
			setProgress(70);
			prof.stop(" ");
			String msg_save_state = sf.createMessageNew("main/shutdown_dialog/label[@id='save_state']");
			publish(msg_save_state);
			prof.start(msg_save_state);
			SolvaTo_GUI.this.solvaToPanel.saveState();
			FileArchivePanel.getInstance().saveState();
			setProgress(80);
			prof.stop("");
			String msg_shutdown_mixer = sf.createMessageNew("main/shutdown_dialog/label[@id='shutdown_mixer']");
			publish(msg_shutdown_mixer);
			prof.start(msg_shutdown_mixer);
			MixerPanel.getInstance().stopTimers();
			setProgress(81);
			prof.stop("");
			publish(msg_save_state);
			SwingProperties.getInstance().saveSwingProperties();
			SystemPreferences.getInstance().save();
			setProgress(87);
			try
			{
				// Blocks until the player worker has finished; an interruption or a failure inside
				// it is only logged, so the shutdown continues.
				sw.get(); // wait for it to finish
			}
			catch (InterruptedException e)
			{
				logger.log(Level.WARNING, "", e);
			}
			catch (ExecutionException e)
			{
				logger.log(Level.WARNING, "", e);
			}
			// Save ID3 Tags =========================================
			SolvaTo_GUI.this.checkID3SavingQueue();

			setProgress(88); // check for Errors (Exceptions)

			if (SystemPreferences.getInstance().isShowErrorReportDialog())
			{
				String msg_check_for_errors = sf.createMessage("main/shutdown_dialog/label[@id='check_for_errors']");
				publish(msg_check_for_errors);
				UMLogger.getInstance().checkIfExceptionsOccured();
			}
			String msg_waiting_for_soundplayers = sf.createMessage("main/shutdown_dialog/label[@id='waiting_for_soundplayers']");
			publish(msg_waiting_for_soundplayers);
			prof.start(msg_waiting_for_soundplayers);
			setProgress(89);
			prof.stop("");

			// shutdown midi controller
			if (NativeAudioPlayer.isFeatureAvailable(4) && MidiControllerOldWay.instance != null)
			{
				String msg_shutdown_midiController = sf.createMessageNew("main/shutdown_dialog/label[@id='shutdown_midicontroller']");
				publish(msg_shutdown_midiController);
				prof.start(msg_shutdown_midiController);
				logger.info("Closing all midi devices...");
				MidiManagerOldAndNewWay.getInstance().cleanUp();
				prof.stop(">");
			}
			prof.stop("");

			setProgress(90);
			publish(" ");

			// log the runtime
			UMLogObject logObject = new UMLogObject();
			String runTime = logObject.getRunTime();
			logger.info("UM Runtime: " + runTime);

			String msg_cleanup_audio_engine = sf.createMessageNew("main/shutdown_dialog/label[@id='cleanup_audio_engine']");
			publish(msg_cleanup_audio_engine);

			ApplicationModel.getInstance().cleanUp();

			// Waits at most 60 seconds for each stopper thread before the DONE event is fired.
			if (multiInstanceCheckerStoppingThread != null)
			{
				try
				{
					logger.info("Waiting for MIC is stopped...");
					multiInstanceCheckerStoppingThread.join(60000);
				}
				catch (InterruptedException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}

			if (zeroConfStoppingThread != null)
			{
				try
				{
					logger.info("Waiting for ZeroConf service is stopped");
					zeroConfStoppingThread.join(60000);
				}
				catch (InterruptedException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}

			setProgress(100);

			// This DONE state event is fired by hand before doInBackground returns. The listener
			// registered in SolvaTo_GUI.quit reacts to it by running the post-tasks and calling
			// System.exit, so nothing placed after this line can be relied on to run.
			firePropertyChange("state", null, StateValue.DONE);
		}

		/**
		 * Any Throwable from quit is logged, so a failure part way through still lets the worker
		 * complete and reach done(), which ends the process.
		 */
		@Override
		protected Object doInBackground() throws Exception
		{
			try
			{
				quit();
			}
			catch (Throwable e)
			{
				logger.log(Level.WARNING, "", e);
			}
			return "Shutdown done.";
		}

		/**
		 * For the demo and licence checks listed, the demo web page is opened first; in every case
		 * the process then exits.
		 */
		@Override
		protected void done()
		{
			if (NativeAudioPlayer.isHomeDemo() || NativeAudioPlayer.isBasicDemo() || NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense()
					|| NativeAudioPlayer.isPrivateCloudDemo())
			{
				openWebpageForDemo();
			}
			System.exit(0);
		}

		/**
		 * Forwards only the first chunk of each batch as the status message; SwingWorker can merge
		 * several publish calls into one batch, so some intermediate messages may never be shown.
		 */
		@Override
		protected void process(List chunks)
		{
			firePropertyChange(PROPERTY_PROGRESS_MSG, null, (String) chunks.get(0));
		}

		protected void process(Object... chunks)
		{
			firePropertyChange(PROPERTY_PROGRESS_MSG, null, (String) chunks[0]);
		}
	}

}
