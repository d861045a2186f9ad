/*
 * Main application window, created once through a synchronized singleton and fixed to the skin
 * size. It holds one MainPanel and a label overlay glass pane, and passes closing and resizing
 * events to MainWindowListener. quit asks for confirmation when needed and starts a ShutdownWorker
 * tied to a progress monitor; that worker calls saveTags to write the queued tracks' tags.
 * Fullscreen saves the location, switches the screen to the skin size and maximizes; leaving it
 * restores the original mode and location.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.main.view.minimode.MiniModeWindow;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.Frame;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.preferences.AppPreferences;
import com.solvato.util.SystemUtils;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.MetadataReader;
import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

/**
 * This is the Main-Window of the application.
 */
public final class MainFrame extends Frame {

  private static MainFrame instance;

  /**
   * Synchronized lazy singleton. The shutdown hook in StartSolvato also reaches the frame
   * through this method.
   */
  public static synchronized MainFrame getInstance() {
    if (instance == null) {
      instance = new MainFrame();
    }
    return instance;
  }

  /**
   * Skin size read in the constructor and used as the minimum, maximum, preferred and maximized
   * size; MainWindowListener shrinks the frame back to it.
   */
  public Dimension windowSize;

  /**
   * Package-visible so ShutdownWorker and ShutdownPlayersWorker can reach the panel.
   */
  MainPanel mainPanel;

  private String resourcePath = "/res/pics/";

  /**
   * Raw Vector of TrackEntry objects waiting for a tag write; Vector methods are synchronized.
   */
  private Vector pendingTagQueue;

  Logger logger;

  /**
   * Created lazily by enableFullscreenHandler and then reused.
   */
  private SystemTrayController fullscreenHandler;

  /**
   * Captured on the first changeDisplayMode call and restored when fullscreen is left.
   */
  private DisplayMode originalDisplayMode;

  private GraphicsDevice graphicsDevice;

  private DisplayMode fullscreenDisplayMode;

  /**
   * True only after a switch to the fullscreen display mode succeeded; isFullscreen and
   * restoreDisplayMode read it.
   */
  private boolean fullscreen = false;

  private Observable observable = new Observable();

  /**
   * Location remembered on entering fullscreen and restored on leaving it.
   */
  private Point savedLocation;

  private MainFrame() {
    super();

    logger = Logger.getLogger(getClass().getName());

    String version = AppPreferences.getInstance().getVersion();
    setTitle("MixDeck  +++ V " + version + " +++");
    // Replaces the classpath path with the file part of the resource URL.
    resourcePath = getClass().getResource(resourcePath).getFile();
    pendingTagQueue = new Vector(1);

    // Closing is handled by MainWindowListener, so the window's close button does nothing by
    // itself.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    windowSize = SkinLoader.getInstance().getSkinSize();
    // windowSize must already be set, because setupLayout uses it for the size limits.
    setupLayout();

    MainWindowListener windowListener = new MainWindowListener(this);
    addWindowListener(windowListener);
    addComponentListener(windowListener);
    addWindowStateListener(windowListener);

    setSize(windowSize);
    java.awt.Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    Point relativeCenterPoint = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), screenSize.width, screenSize.height);
    // Relies on SwingProperties having been set up with the data directory, which StartSolvato
    // does before creating this frame.
    SwingProperties.getInstance().addJFrame(this);

    savedLocation = getLocation();

    // add overlay glass pane with labels
    setGlassPane(new LabelOverlay(mainPanel));
  }

  /**
   * Sets up the layout for the mainFrame
   */
  private void setupLayout() {
    mainPanel = new MainPanel();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.setResizable(true);
    // Minimum and maximum are both the skin size, so the frame is resizable in name but bounded to
    // that single size.
    this.setMaximizedBounds(new Rectangle(windowSize.width,windowSize.height));
    this.setMaximumSize(new Dimension(windowSize.width,windowSize.height));
    this.setMinimumSize(new Dimension(windowSize.width,windowSize.height));
  }

  public final DualSoundPlayer getSoundPlayer() {
    return mainPanel.getDualSoundPlayer();
  }

  /**
   * Grant other classes access to the current MainPanel.
   * @return the MainPanel.
   */
  public final MainPanel getMainPanel(){
    return mainPanel;
  }

  @Override
  public final Dimension getMinimumSize() {
    return windowSize;
  }

  @Override
  public final Dimension getPreferredSize() {
    return windowSize;
  }

  public final void initPanel() {
    // Builds the panel's components; StartSolvato calls this after construction as a separate
    // progress step.
    mainPanel.initComponents();
  }

  /**
   * Asks for confirmation if required and starts the shutdown worker.
   * @return true, if the shutdown was started.
   */
  public final boolean quit() {
    // Confirmation is asked when a track is active or the preference requires it. Only option 0
    // goes on; any other result, including closing the dialog, cancels and returns false.
    if (MainPanel.hasActiveTrack() || AppPreferences.getInstance().isShowConfirmationOnQuit()){
      int selectedOption = OptionPane.showDialogWithOptions(this, ComponentFactory.getInstance().createMessageNew("main/quit_confirmation/message"),
          ComponentFactory.getInstance().createMessageNew("main/quit_confirmation/title"),
          0, 1);
      if (selectedOption != 0) {
        return false;
      }
    }
    
    String message = ComponentFactory.getFactory().createMessage("main,shutdown_dialog,label","shutdown_solvato");
    final ProgressMonitor progressMonitor = new ProgressMonitor(getInstance(), message,"",0,100) {
      public boolean isCanceled(){
        return super.isCanceled();
      }
    };
    // The monitor decides after 100 ms whether to pop up, then appears with no further delay.
    progressMonitor.setMillisToDecideToPopup(100);
    progressMonitor.setMillisToPopup(0);
    
    ShutdownWorker shutdownWorker = new ShutdownWorker(this, progressMonitor);
    // Forwards the worker's progress property, which ShutdownWorker sets through setProgress, to
    // the monitor; other properties such as done are ignored here.
    shutdownWorker.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
          int progress = (Integer) evt.getNewValue();
          progressMonitor.setProgress(progress);	
        }
      }
    });
    // Runs the shutdown on a worker thread; the worker's done() ends the JVM, so quit returns true
    // before the application exits.
    shutdownWorker.execute();
    
    return true;
  }

  /**
   * Adds a track to the tag saving queue.
   */
  public final void addToSavingQueue(TrackEntry trackEntry) {
    // The same track may be queued more than once; each entry stays until a tag write for it
    // succeeds.
    pendingTagQueue.add(trackEntry);
  }

  /**
   * Starts saving ID3 Tags for queued files.
   */
  public final void saveTags() {
    MetadataReader tagReader = MetadataReader.getInstance();
    TrackEntry trackEntry;
    // Entries whose write fails stay queued. With [A,B,C] where only B fails: A is removed at
    // index 0, B stays at 0, C is removed at index 1, leaving [B].
    for (int i = 0; i < pendingTagQueue.size(); i++) {
        trackEntry = (TrackEntry) pendingTagQueue.get(i);
        boolean isOkay = tagReader.writeTags(trackEntry);
        if (isOkay) {
          pendingTagQueue.remove(i);
          // the next entry moved to index i
          i--;
          logger.info("ID3 tag for " + trackEntry + " successfully updated and removed from IDSavingQueue.");
        }
      }
  }

  public final void enableFullscreenHandler() {
    // The tray controller is created once and shown again on later calls.
    if (fullscreenHandler == null) {
      fullscreenHandler = new SystemTrayController();
    }
    fullscreenHandler.setWindowVisible(true);
  }

  /**
   * Hides the main window and shows the mini mode window.
   */
  public static void switchToMiniMode() {
    // Hides the singleton frame and opens a new mini mode window on every call.
    MainFrame.getInstance().setVisible(false);
    MiniModeWindow miniModeWindow = new MiniModeWindow();
    miniModeWindow.setVisible(true);
  }

  public final void setFullscreen(boolean fullscreen) {
    // The location is saved before the mode change so leaving fullscreen can move the window back.
    // The maximized state is set even when changeDisplayMode returns false.
    if (fullscreen) {
      savedLocation = getLocation();
      changeDisplayMode(true);
      setExtendedState(Frame.MAXIMIZED_BOTH);
    } else {
      changeDisplayMode(false);
      setExtendedState(Frame.NORMAL);
      MainFrame.getInstance().setLocation(savedLocation);
    }
  }

  /**
   * @return - true, if the MainFrame is in Full-Screen mode.
   */
  public final boolean isFullscreen(){
    return fullscreen;
  }

  /**
   * Returns true only when the display mode actually changed. The first call captures the original
   * mode and builds a fullscreen mode with the skin size and the original bit depth and refresh
   * rate. If the screen already has the skin size, entering fullscreen returns false without a
   * change, and fullscreen stays false.
   */
  private boolean changeDisplayMode(boolean fullScreen) {
    Dimension dimension = SkinLoader.getInstance().getSkinSize();
    if (originalDisplayMode == null) {
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      graphicsDevice = env.getDefaultScreenDevice();
      originalDisplayMode = graphicsDevice.getDisplayMode();
      fullscreenDisplayMode = new DisplayMode(dimension.width, dimension.height, originalDisplayMode.getBitDepth(), originalDisplayMode.getRefreshRate());
    }
    boolean successful;
    /* delegate to SystemUtils to change the display-mode */
    if (fullScreen) {
      if (originalDisplayMode.getWidth() != dimension.width || originalDisplayMode.getHeight() != dimension.height) {
        successful = SystemUtils.setDisplayMode(fullscreenDisplayMode, true);
        if (successful) {
          fullscreen = true;
          return true;
        } else {
          logger.warning("Couldn't change DisplayMode to " + fullscreenDisplayMode.getWidth() + " " + fullscreenDisplayMode.getHeight() + " " + fullscreenDisplayMode.getBitDepth() + " " + fullscreenDisplayMode.getRefreshRate());
          return false;
        }
      } else {
        return false;
      }
    } else {
      // Leaving fullscreen always requests the original mode, whatever the fullscreen flag holds.
      successful = SystemUtils.setDisplayMode(originalDisplayMode, false);
      if (successful) {
        fullscreen = false;
        return true;
      } else {
        logger.warning("Couldn't change DisplayMode to " + fullscreenDisplayMode.getWidth() + " " + fullscreenDisplayMode.getHeight() + " " + fullscreenDisplayMode.getBitDepth() + " " + fullscreenDisplayMode.getRefreshRate());
        return false;
      }
    }
  }

  public final void restoreDisplayMode() {
    // fullscreenDisplayMode is set only after changeDisplayMode has run, so this does nothing if
    // fullscreen was never requested.
    if (fullscreenDisplayMode != null) {
      if (fullscreen) {
        changeDisplayMode(false);
      }
    }
  }

  public final void addObserver(Observer observer) {
    observable.addObserver(observer);
  }
}
