/*
 * Drives application startup. main may redirect the error stream, then records the start time and
 * builds the singleton splash window. setUpSplash centres and shows that window, then runs
 * initializeServices and startMainWindow in that order on the calling thread. initializeServices
 * calls setProgress before each step, so the bar and the status text drawn by paint move from 1 to
 * 100. startMainWindow measures the startup time, stores the process id, replaces the splash with
 * the main frame and may start an update check on its own thread.
 */
package com.solvato.main.view;

import com.bley.java.lang.RunTime_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.main.debug.DebugLogger;
import com.solvato.main.model.io.BugReportStream;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.Frame;
import com.solvato.midi.MidiInputManager;
import com.solvato.model.ModelManager;
import com.solvato.preferences.AppPreferences;
import com.solvato.updater.UpdateDialog;
import com.solvato.util.LicenceChecker;
import com.solvato.widgets.filearchive.FileArchive;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

/**
 * Main class of the player.<br>
 * <p>
 * <br>The initialization (like loading AudioEngine, initializing Swing UI etc)
 * is processed here.
 */
public class StartSolvato extends Frame {

  /**
   * Created lazily by getInstance, so each run has a single splash frame.
   */
  private static StartSolvato instance = null;

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized StartSolvato getInstance() {
    if (instance == null) {
      instance = new StartSolvato();
    }
    return instance;
  }

  /**
   * The splash has no window decorations, and closing it ends the JVM.
   */
  private StartSolvato() {
    super();
    setUndecorated(true);
    setTitle("MixDeck");

    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }

  /**
   * Replaced in setUpSplash once the preferences are read; until then paint draws this
   * placeholder.
   */
  private String versionText = "corrupt";
  /**
   * Read from the JVM system property when the object is constructed, and drawn below the audio
   * engine text.
   */
  private String javaVersion = "Java: "+System.getProperty("java.vm.version");

  private String audioEngineText = "";

  private Image splashImage;

  private MainFrame mainFrame;

  /**
   * Current step description, set by setProgress and drawn in white by paint at textX/textY.
   */
  private String statusText = "";

  private int textX = 0;
  private int textY = 0;

  private Logger logger;

  private Font versionFont;
  private Font labelFont;

  /**
   * Set in main just before the splash is built; startMainWindow subtracts it from the current
   * time.
   */
  private static long startTime;

  /**
   * Milliseconds from main setting startTime until startMainWindow runs; stays 0 until then.
   */
  public static long startUpTime = 0;

  /**
   * Clicks inside this rectangle (x 350 to 505, y 383 to 440 in frame coordinates) open a web
   * page, and the cursor becomes a hand while it is over the rectangle.
   */
  private Rectangle clickArea = new Rectangle(350,383,155,57);

  private JProgressBar progressBar;

  /**
   * creates the splash graphics and starts the initialization
   */
  public final void setUpSplash() {
    // Loaded from the classpath; setSize below uses the image's dimensions, so the frame matches
    // the image exactly.
    ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/main/splash_start.png"));
    splashImage = icon.getImage();

    // Null layout, so the progress bar and the label keep the absolute positions and sizes set
    // below.
    setLayout(null);
    versionFont = ThemeManager.getInstance().boldLabelFont.deriveFont(14.0f);
    labelFont = ThemeManager.getInstance().smallFont;
    addMouseListener(new MouseAdapter(){
      public final void mouseClicked(MouseEvent e){
        // The event point is relative to the frame, which matches the frame-relative click
        // rectangle.
        if (clickArea.contains(e.getPoint())){
          try {
            // If the browser cannot be opened or the URL cannot be built, the failure is ignored.
            Desktop.browse(new URL("http://www.mixdeck.example/index.php?c=splash"));
          } catch (DesktopException e1) {
          } catch (MalformedURLException e1) {
          }
        }
      }
    });
    addMouseMotionListener(new MouseMotionAdapter(){
      public final void mouseMoved(MouseEvent e){
        if (clickArea.contains(e.getPoint())){
          setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
      }
    });

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    int splashWidth = splashImage.getWidth(null);
    int splashHeight = splashImage.getHeight(null);
    // Centres the splash: on a 1920x1080 screen a 600x450 image gets x=(1920-600)/2=660 and
    // y=(1080-450)/2=315.
    int x = (screenSize.width - splashWidth) / 2;
    int y = (screenSize.height - splashHeight) / 2;
    setSize(splashWidth,splashHeight);
    setLocation(x,y);
    setBackground(Color.gray);

    this.textX = 25;
    // The status baseline sits 130 pixels above the bottom edge; the progress bar is placed 3
    // pixels left of it and 4 pixels below it.
    this.textY = splashHeight - 130;
    progressBar = new JProgressBar(0, 0, 100);
    progressBar.setLocation(textX-3, textY+4);
    progressBar.setSize(160, 10);
    add(progressBar);
    // The bar is added before the image label, so with a null layout Swing paints the bar above
    // the image.
    AntiAliasedLabel splashLabel = new AntiAliasedLabel(icon);

    splashLabel.setSize(icon.getIconWidth(),icon.getIconHeight());
    add(splashLabel);
    // The frame is shown before the version and engine texts are filled in; the repaint after them
    // redraws it with the real values.
    setVisible(true);
    this.versionText = "V. "+AppPreferences.getInstance().getVersion();
    this.audioEngineText = "AudioEngine: "+ModelManager.getInstance().getPlayerName();
    repaint();
    // Initialization and the main window start run synchronously here, and each setProgress
    // repaint updates the splash between steps.
    initializeServices();
    startMainWindow();
  }

  /**
   * Initializes logging, preferences, skinning, the model, the FileArchive
   * and the user interface.
   */
  public final void initializeServices() {

    // Logging comes first because logger is only assigned here, and prepareDirectories and
    // startMainWindow both write through it.
    setProgress(1, "Init Logging...");

    DebugLogger.getInstance().initLogging();
    logger = Logger.getLogger(getClass().getName());

    setProgress(5, "Loading Preferences...");

    // A stored locale wins; otherwise the frame's own locale is used and written back, so later
    // reads find it set.
    Locale locale = AppPreferences.getInstance().getLocale() == null ?
        getLocale() :
          AppPreferences.getInstance().getLocale();
    AppPreferences.getInstance().setLocale(locale);

    // on JVM shutdown: reset the stored pid and restore the display mode
    Runnable runnable =
      new Runnable(){
        public void run(){
          // -1 clears the process id that startMainWindow stored.
          AppPreferences.getInstance().setPid(-1);

          // Reaches the frame through MainFrame.getInstance, so if the JVM stops before the frame
          // exists, this call creates it.
          MainFrame.getInstance().restoreDisplayMode();
        }
      };
      Runtime.getRuntime().addShutdownHook(new Thread(runnable));


      setProgress(10, "Prepare Directories...");
      // Must run after logging is set up, because prepareDirectories logs through logger.
      prepareDirectories();

      setProgress(20, "Init Skinning...");

      ThemeManager.getInstance().initTheme();

      setProgress(30, "Init Model...");

      // Called only to create the model singleton now, while the splash shows progress.
      ModelManager.getInstance();

      setProgress(40, "Loading FileArchive Database...");

      // Same for the file archive; the optional consistency step below then asks the loaded
      // archive for its file count.
      FileArchive.getInstance();

      if (AppPreferences.getInstance().isConsistencyCheck()){
        setProgress(45, "Checking Consistency of FileArchive...");
        FileArchive.getInstance().getFileCount();
      }


      setProgress(50, "Loading Presets...");

      AppPreferences.getInstance();
      // Sets up SwingProperties with the data directory before MainFrame's constructor registers
      // itself through SwingProperties.getInstance().
      SwingProperties.getInstance(AppPreferences.getDataDir());
      setProgress(55, "Creating User Interface...");

      // Building the frame and running initPanel are separate steps, so the splash can report
      // progress between them.
      mainFrame = MainFrame.getInstance();

      setProgress(65, "Initializing User Interface...");
      mainFrame.initPanel();
      setProgress(100, "Initialization ready.");
  }

  /**
   * Creates the data directory and the file archive directory, including any missing parents.
   * Existing directories are left alone, and the result of mkdirs is only logged at finest level.
   */
  private void prepareDirectories() {
      File dirData = AppPreferences.getInstance().getDataDir();
      if (!dirData.exists()) {
          boolean dirCreated = dirData.mkdirs();
          logger.finest("Create dirData /data: " + dirCreated);
      }
      File dirFileArchive = AppPreferences.getInstance().getFileArchiveDir();

        if (!dirFileArchive.exists()){
          int reducedFileSize = 0;
          boolean dirCreated = dirFileArchive.mkdirs();
          logger.finest("Create dirData /data/filearchive: " + dirCreated);
      }
  }

  /**
   * starts everything
   * - disposes splash
   * - shows mainframe
   * - ...
   */
  public final void startMainWindow() {

    // startTime is set in main, so this measures from entry into main until now, splash and all
    // initialization included.
    startUpTime = System.currentTimeMillis()-startTime;
    // Example: 4321 ms is shown as 4.321s.
    this.setProgress(100, "StartUp-Time: "+((double)startUpTime/1000)+"s");
    logger.info("----StartUp-time: "+((double)startUpTime/1000)+"s");
    // The licence window is created before the splash hides but initialized only after the main
    // frame is visible; both steps check the licence separately.
    StartupLicenceWindow wnd = null;
    if (!LicenceChecker.isLicensed()){
      wnd = StartupLicenceWindow.getInstance();
    }

    // Stored so the shutdown hook can reset it to -1.
    AppPreferences.getInstance().setPid(RunTime_HC.getPID());
    hideSplash();
    mainFrame.toFront();
    mainFrame.setVisible(true);
    // Pauses both players of the dual sound player once the frame is visible.
    mainFrame.getSoundPlayer().pauseBoth();
    long t_start = System.currentTimeMillis();
    MidiInputManager.getInstance().refresh();
    // Hide first and dispose later: the splash is invisible while the MIDI inputs refresh and is
    // released only afterwards.
    disposeSplash();

    if (!LicenceChecker.isLicensed()){
      wnd.initComponents();
    }

    // checks for update.
    Thread updateThread = new Thread(new Runnable(){
      public void run(){
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.checkForUpdates(false);
      }
    });
    // The thread is always created but only started when the preference allows update checks, so
    // checkForUpdates(false) runs away from the startup thread.
    if (AppPreferences.getInstance().isCheckForUpdates()){
      updateThread.start();
    }
  }

  /**
   * Set progressbar and statustext for StartUp
   * @param value - the progress value
   * @param statusText - described what is currently initialized.
   */
  public final void setProgress(int value, String statusText) {
    // The bar's range is 0 to 100, and callers pass rising values.
    progressBar.setValue(value);
    this.statusText = statusText;
    repaint();
  }

  /**
   * Hides the splash.
   */
  public final void hideSplash() {
    setVisible(false);
  }

  /**
   * Disposes the splash
   */
  public final void disposeSplash() {
    dispose();
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(Color.white);
    g2d.drawString(statusText, textX, textY);

    g2d.setColor(Color.black);

    g2d.setFont(versionFont);
    // the texts are centered within a 171 pixel wide area
    int xPos=(171 - (int)versionFont.getStringBounds(versionText,g2d.getFontRenderContext()).getWidth())/2;
    // Example: a 100 pixel wide version text gives xPos=(171-100)/2=35 and starts at x=332. The
    // three texts use baselines 278, 292 and 303.
    g2d.drawString(versionText,297+xPos,278);
    g2d.setFont(labelFont);

    xPos=(171 - (int)labelFont.getStringBounds(audioEngineText,g2d.getFontRenderContext()).getWidth())/2;
    g2d.drawString(audioEngineText,297+xPos,278+14);

    xPos=(171 - (int)labelFont.getStringBounds(javaVersion,g2d.getFontRenderContext()).getWidth())/2;
    g2d.drawString(javaVersion,297+xPos,278 + 25);
  }

  public static void main(String[] args) {
    int instancesRunning = 0;

  // if the home directory was newly created, System.err is redirected to the bug report stream
  File dirData = new File(AppPreferences.getAppHomeDir());
  // mkdir creates only the last path element and returns false if it already exists, so the
  // redirect happens only on a run that newly creates the home directory.
  boolean createDir = dirData.mkdir();
  if (createDir){
    try {
      // If the log file cannot be opened, the trace goes to the original System.err and startup
      // continues.
      BugReportStream stream = new BugReportStream(DebugLogger.getErrorLogPath());
      System.setErr(stream);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

  }

    // Recorded before the splash is built, so startUpTime covers the whole startup.
    startTime = System.currentTimeMillis();
    StartSolvato.getInstance().setUpSplash();
  }
}
