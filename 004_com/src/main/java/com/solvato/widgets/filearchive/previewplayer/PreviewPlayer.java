/*
 * Runs one floating preview player: an undecorated dialog, owned by whichever main window made the
 * latest request, that holds transport buttons, a seek bar, time labels and a volume fader around
 * a single NativeAudioPlayer set up for preview output. Play requests arrive as type-24 events
 * from the event manager, sent by tables, toggle buttons, skipTrack or playFromTable.
 * handlePlayRequest moves the dialog to the requesting window, then toggles, loads or starts the
 * file and shows the window. loadFile hands the file to the player, and a 55 ms Swing timer polls
 * the position to refresh the seek bar and labels and to stop at the track's end. Player state,
 * the loaded and previous file and the request source are shared across these paths. Window
 * location, pin state and fader state persist through SystemPreferences.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.bley.profiling.ProfilerX;
import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ComponentRegistry;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MigLayoutComponentHideMode;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.ApplicationModel;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMLabel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXLabel;
import org.jdom.Element;

/**
 * The PlayerListener and PreferenceChangeListener hooks let the event manager deliver play and
 * hide requests, and let soundcard preference changes reroute audio while running.
 */
public class PreviewPlayer extends JPanel implements PlayerListener,PreferenceChangeListener {

    /**
     * These are the values held in playerState. Only STATE_PLAYING lets the position timer advance
     * the display, and handleItemClick switches on all three.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    /**
     * Created lazily by getInstance. isCreated lets callers check for it without building the
     * dialog and audio player.
     */
    private static PreviewPlayer instance = null;

    private NativeAudioPlayer mediaPlayer;
    /**
     * The file most recently passed to play or loadFile; the title label and listTable.updateFile
     * read it.
     */
    private UMFileArchiveFile currentFile;
    /**
     * Set by play, startPlayback and stop and kept here, separate from mediaPlayer.isPlaying(),
     * which stop and hidePlayer consult instead.
     */
    private int playerState = STATE_STOPPED;

    private PreviewPlayerBarSearch seekBar;
    private UMLabel remainingTimeLabel;
    private UMLabel elapsedTimeLabel;
    private javax.swing.Timer positionTimer;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin skin;

    private JPanel timePanel;
    private SolvaToListTable_AC listTable;
    private UMJToggleButton closeButton;
    private JXLabel titleLabel;
    private UMJToggleButton menuButton;
    /**
     * Captured on mousePressed over the title label. Each drag offsets the window from
     * dragStartWindowLocation by the pointer's travel from dragStartPointer.
     */
    private Point dragStartPointer;
    private Point dragStartWindowLocation;
    private UMToggleButton playStopButton;
    /**
     * The file actually handed to mediaPlayer.load. The play/stop button, isPlayingFile, setBpm
     * and the same-file toggle in handlePlayRequest all use it.
     */
    private UMFileArchiveFile loadedFile;
    /**
     * The undecorated dialog hosting this panel; createFrame rebuilds it whenever the owning
     * window changes.
     */
    private JDialog window;
    private SystemPreferences preferences;
    private int currentIndex = -1;
    private PreviewPlayerVolumeFader volumeFader;
    private UMJToggleButton volumeToggleButton;
    private UMButton seekBackwardButton;
    private UMButton seekForwardButton;
    private Timer hideTimer;
    /**
     * The source of the latest play request: a UMTable_IF table, a toggle button or another
     * component. skipTrack, stop and syncActiveTable act on it according to its type.
     */
    private Object activeComponent;
    /**
     * True when the previous request came from a toggle button; skipTrack does nothing while it is
     * set.
     */
    private boolean switchingSource = false;

    private UMButton nextTrackButton;
    private UMButton previousTrackButton;

    private JTable currentTable = null;

    /**
     * The file that was loaded before loadedFile, so syncActiveTable can refresh that row as well
     * after a switch.
     */
    private UMFileArchiveFile previousFile = null;

    /**
     * The player is created and configured before initComponents, because the volume fader is
     * built around it. initComponents creates the dialog, which restoreState then positions.
     * Output and monitor both use the preview soundcard from preferences, with channel 0 and a
     * buffer size of 10000.
     */
    private PreviewPlayer() {
        super();
        preferences = SystemPreferences.getInstance();

        skin = UMSkin.getInstance();

        try {
            SolvaToEventManager.getInstance().addListener(this, 24);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }

        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        mediaPlayer = ApplicationModel.getInstance().createPlayer();
        mediaPlayer.setPreviewMode(true);
        mediaPlayer.setAutoPlay(false);
        mediaPlayer.initialize();
        int previewPlayerSoundcard = SystemPreferences.getInstance().getPreviewPlayerSoundcard();
        mediaPlayer.setOutputSoundcard(previewPlayerSoundcard);
        mediaPlayer.setMonitorSoundcard(previewPlayerSoundcard);
        mediaPlayer.setBufferSize(10000);
        mediaPlayer.setOutputChannel(0);

        createPositionTimer(55);

        initComponents();

        restoreState();

    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Construction also
     * registers that instance with the event manager and with preferences.
     */
    public synchronized static PreviewPlayer getInstance() {
        if (instance == null) {
            instance = new PreviewPlayer();
        }
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }


    /**
     * Returns true on the first screen whose default-configuration bounds contain the point. For
     * example, with screens covering x 0–1919 and 1920–3839, the point (2000, 100) lies on the
     * second. A point outside every screen gives false, and callers then fall back to another
     * location.
     */
    public static boolean isPointOnScreen(Point location) {
        // determine screens
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
        Rectangle graphicsConfigurationBounds = new Rectangle();

        // iterate through screens and determine location
        for (int j = 0; j < graphicsDevices.length; j++) {
            GraphicsDevice graphicsDevice = graphicsDevices[j];
            graphicsConfigurationBounds.setRect(graphicsDevice.getDefaultConfiguration().getBounds());
            graphicsConfigurationBounds.setRect(graphicsConfigurationBounds.x, graphicsConfigurationBounds.y, graphicsConfigurationBounds.width, graphicsConfigurationBounds.height);
            if (graphicsConfigurationBounds.contains(location.x, location.y)) {
                return true;
            }
        }
        return false;
    }


    /**
     * True only while the player is producing sound and the given file equals the loaded one; a
     * file that is loaded but stopped gives false.
     */
    public boolean isPlayingFile(UMFileArchiveFile selectedFile) {
        return (mediaPlayer.isPlaying() && loadedFile != null && loadedFile.equals(selectedFile));
    }

    /**
     * Each tick advances the display only in STATE_PLAYING. Coalescing drops queued ticks when the
     * event thread falls behind, and an initial delay of 0 refreshes the display as soon as the
     * timer starts.
     */
    public void createPositionTimer(int delay) {
        positionTimer = new javax.swing.Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (getPlayerState() == STATE_PLAYING) {
                    boolean songFinished = updatePosition();
                    if (songFinished) {
                        logger.info("Player " + mediaPlayer.getPlayerId() + ": Song finished.");
                    }
                }
            }
        });
        positionTimer.setCoalesce(true);
        positionTimer.setInitialDelay(0);
    }

    /**
     * The percentage is truncated to an int for the bar, so 37.9 shows as 37.
     */
    public void setSeekPosition(double positionInPercent) {
        seekBar.setIgnoreRepaint(true);
        seekBar.setValue((int)positionInPercent);
    }



    /**
     * Shows 00:00:00 elapsed and the full length remaining, and puts the seek bar at 0, without
     * touching playback state. Passing internal=true keeps updateTimeDisplay from calling stop.
     */
    public synchronized void reset() {
        updateTimeDisplay(0, true);
        setSeekPosition(0.0);
    }


    /**
     * Returns true once the position reaches the length. The position is read again after
     * updateTimeDisplay, because that call may stop the track at its end. The bar only moves while
     * the track is not at its end: 30000 ms of 120000 ms gives 25.0 percent. The length check
     * keeps a zero length from reaching the division.
     */
    public boolean updatePosition() {
        long positionInMS = mediaPlayer.getPositionMs();
        long length = mediaPlayer.getLengthMs();
        updateTimeDisplay(positionInMS, false);

        positionInMS = mediaPlayer.getPositionMs();
        boolean endOfSong = positionInMS >= length;
        if (!endOfSong) {
            double positionInPercent = 0;
            if (length != 0) {
                positionInPercent = (double) (positionInMS * 100d) / (double) length;
            }
            setSeekPosition(positionInPercent);
        }
        return endOfSong;
    }

    /**
     * Formats both labels as minutes:seconds:hundredths, so 65430 ms shows as " 01:05:43". A time
     * at or past the length is clamped, so the remaining label shows -00:00:00. When internal is
     * false, that case also stops a running track, which is how the position timer ends playback.
     */
    public synchronized void updateTimeDisplay(final long time, boolean internal) {
        long fulllength = -1;
        if (mediaPlayer != null) {
            fulllength = mediaPlayer.getLengthMs();
        }
        // clamp the displayed time to the track length
        long time2 = time;
        if (time >= fulllength) {
            time2 = mediaPlayer.getLengthMs();
        }
        long timeRemain = mediaPlayer.getLengthMs() - time2;
        if (!internal && time >= fulllength) {
            if (getPlayerState() != STATE_STOPPED) {
                stop();
            }
        }
        // The third field is hundredths of a second: 65430 / 10 = 6543, and 6543 % 100 = 43.
        String timeStr = String.format("-%02d:%02d:%02d", timeRemain / 1000 / 60, timeRemain / 1000 % 60, (timeRemain / 10) % 100);
        String timeStr2 = String.format(" %02d:%02d:%02d", time2 / 1000 / 60, time2 / 1000 % 60, (time2 / 10) % 100);
        remainingTimeLabel.setText(timeStr);
        elapsedTimeLabel.setText(timeStr2);
    }

    /**
     * Builds every control and places each one with absolute MigLayout coordinates. It then
     * creates the dialog under the main window and applies the skin.
     */
    private void initComponents() {
        setOpaque(false);

        ButtonGroup bg = new ButtonGroup();

        playStopButton = new UMToggleButton() {
            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getObservableUIComponentType();
            }

            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getType();
            }

            @Override
            public int getPlayerID() {
                return 5;
            }

        };


        playStopButton.skinItNew("filearchive/previewplayer/button[@id='play_stop']");
        ComponentRegistry.getInstance().register(playStopButton);
        // Any change of selection toggles the loaded file through handleItemClick, then tells
        // observable listeners the new on or off state. With nothing loaded, only the notification
        // happens.
        playStopButton.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e1) {
                ProfilerX prof = new ProfilerX(true);
                prof.start("play...");
                if (loadedFile != null) {
                    handleItemClick(loadedFile);
                }

                prof.stop(">");

                prof.start("send to observable listeners");

                if (playStopButton.isSelected()) {
                    playStopButton.notifyObservableButtonListeners(ButtonState.STATE_ON);
                } else {
                    playStopButton.notifyObservableButtonListeners(ButtonState.STATE_OFF);
                }

                prof.stop(">");
            }
        });

        elapsedTimeLabel = new UMLabel();
        elapsedTimeLabel.setText("00:00:00");
        elapsedTimeLabel.setVerticalAlignment(SwingConstants.CENTER);
        elapsedTimeLabel.setSkinPath("filearchive,previewplayer,label", "time1");

        remainingTimeLabel = new UMLabel();
        remainingTimeLabel.setText("00:00:00");
        remainingTimeLabel.setVerticalAlignment(SwingConstants.CENTER);
        remainingTimeLabel.setSkinPath("filearchive,previewplayer,label", "time2");

        seekBar = new PreviewPlayerBarSearch(this);
        if (HC_OS.isMacOSX()) {
            seekBar.setPreferredSize(new Dimension(136, 13));
        } else {
            seekBar.setPreferredSize(new Dimension(136, 6));
        }

        seekBackwardButton = new UMButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD.getObservableUIComponentType();
            }
        };

        seekBackwardButton.skinItNew("filearchive/previewplayer/jbutton[@id='fb']");
        seekBackwardButton.setEnableMultiFire(true);
        seekBackwardButton.setMargin(new Insets(0, 0, 0, 0));
        // A plain click skips the seek bar back one step; the "multifire_right_button" command
        // skips it back five.
        seekBackwardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("multifire_right_button")) {
                    seekBar.skip(-5);
                } else {
                    seekBar.skip(-1);
                }
            }
        });

        seekForwardButton = new UMButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD.getObservableUIComponentType();
            }
        };
        seekForwardButton.skinItNew("filearchive/previewplayer/jbutton[@id='ff']");
        seekForwardButton.setEnableMultiFire(true);
        seekForwardButton.setMargin(new Insets(0, 0, 0, 0));
        // Mirrors the backward button: one step forward on a plain click, five on the multifire
        // command.
        seekForwardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("multifire_right_button")) {
                    seekBar.skip(5);
                } else {
                    seekBar.skip(1);
                }
            }
        });

        nextTrackButton = new UMButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD.getObservableUIComponentType();
            }
        };
        nextTrackButton.skinItNew("filearchive/previewplayer/jbutton[@id='next']");
        nextTrackButton.setEnableMultiFire(true);
        nextTrackButton.setMargin(new Insets(0, 0, 0, 0));
        // Both track buttons go through skipTrack, which moves the selection in the active table
        // and requests playback again by event.
        nextTrackButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               skipTrack(true);
            }

        });

        previousTrackButton = new UMButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD.getObservableUIComponentType();
            }
        };
        previousTrackButton.skinItNew("filearchive/previewplayer/jbutton[@id='prev']");
        previousTrackButton.setEnableMultiFire(true);
        previousTrackButton.setMargin(new Insets(0, 0, 0, 0));
        previousTrackButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                skipTrack(false);
            }

        });

        closeButton = new UMJToggleButton() {
            @Override
            public void updateUI() {
                if (skin == null) {
                    return;
                }
                Element el = skin.getElementNew("filearchive/previewplayer/button[@id='close']");
                HC_Skinning.skinButton(el, (AbstractButton) this);
            }
        };
        bg.add(closeButton);
        closeButton.setOpaque(false);
        // The close button sits in a ButtonGroup of its own. Clicking it stops any playback and
        // hides the dialog through hidePlayer.
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                hidePlayer();
            }

        });

        menuButton = new UMJToggleButton() {
            @Override
            public void updateUI() {
                if (skin == null) {
                    return;
                }
                Element el = skin.getElementNew("filearchive/previewplayer/button[@id='menu']");
                HC_Skinning.skinButton(el, (AbstractButton) this);
            }
        };
        menuButton.setComponentPopupMenu(new PreviewPlayerMenu(this, menuButton));
        // Selecting the menu toggle shows its popup at the button's top-left corner; deselecting
        // it hides the popup.
        menuButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    menuButton.getComponentPopupMenu().show(menuButton, 0, 0);
                } else {
                    menuButton.getComponentPopupMenu().setVisible(false);
                }
            }
        });

        // updateUI derives a 10-point font again on each call, so the size survives look-and-feel
        // or skin refreshes.
        titleLabel = new JXLabel("Track") {

            @Override
            public void updateUI() {
                super.updateUI();
                setFont(getFont().deriveFont((float) 10));
            }
        };
        titleLabel.addMouseListener(new MouseAdapter() {
           @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
                titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            // Records where the drag began, both for the window and for the pointer in screen
            // coordinates. The dragged and released handlers measure from these two points.
            @Override
            public void mousePressed(MouseEvent e) {
                dragStartWindowLocation = window.getLocationOnScreen();
                dragStartPointer = MouseInfo.getPointerInfo().getLocation();
            }

            // Stores the final window position in preferences without moving the window. For
            // example, a window starting at (100, 200) with the pointer moving from (150, 210) to
            // (170, 260) is stored at (120, 250).
            @Override
            public void mouseReleased(MouseEvent e) {
                Point p = MouseInfo.getPointerInfo().getLocation();
                int disty = p.y - dragStartPointer.y;
                int distx = p.x - dragStartPointer.x;
                Point frameLocationNew = new Point((int) dragStartWindowLocation.getX() + distx, (int) dragStartWindowLocation.getY() + disty);

                preferences.setLastPreviewPlayerLocation(frameLocationNew);

            }
        });
        titleLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
            }

            // Moves the dialog by the pointer's travel since the press. Screen coordinates are
            // used, so the label moving under the pointer does not skew the offset.
            @Override
            public void mouseDragged(MouseEvent e) {
                Point p = MouseInfo.getPointerInfo().getLocation();
                int disty = p.y - dragStartPointer.y;
                int distx = p.x - dragStartPointer.x;
                Point frameLocationNew = new Point((int) dragStartWindowLocation.getX() + distx, (int) dragStartWindowLocation.getY() + disty);
                window.setLocation(frameLocationNew);
            }
        });

        titleLabel.setForeground(Color.white);
        titleLabel.setHorizontalAlignment(JXLabel.LEFT);
        titleLabel.setMaximumSize(new Dimension(305, 13));
        titleLabel.setMinimumSize(new Dimension(305, 13));

        // updateUI is overridden with an empty body, so look-and-feel refreshes leave the time
        // panel unchanged.
        timePanel = new JPanel(new MyMigLayout("insets 0 0 0 0", "[pref!] [pref!]", "push[]push ")) {
            @Override
            public void updateUI() {
            }
        };
        timePanel.setOpaque(false);

        // The fader is built around mediaPlayer. Releasing the mouse on it swaps the time panel
        // back in.
        volumeFader = new PreviewPlayerVolumeFader(mediaPlayer);
        volumeFader.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                showVolumeFader(false);
            }


        });

        volumeFader.setVisible(false);
        volumeToggleButton = new UMJToggleButton() {
            @Override
            public void updateUI() {
                if (skin == null) {
                    return;
                }
                Element el = skin.getElementNew("filearchive/previewplayer/button[@id='b_volume']");
                HC_Skinning.skinButton(el, (AbstractButton) this);
            }
        };
        // showVolumeFader only changes this button when its selection differs, so this listener
        // and that method stop after one round instead of calling each other endlessly.
        volumeToggleButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showVolumeFader(true);
                } else {
                    showVolumeFader(false);
                }
            }
        });


        // Column and row templates are fixed, but each child below is placed by an absolute "pos x
        // y" constraint. The macOS branch and the other branch differ by a pixel or two.
        setLayout(new MyMigLayout(" insets 5 5 5 5,   fill", " 0! [15!] 4! [185!]4![35!]4![80!]4![15! , center] ", "0! [15!] 4! [15!] 0!"));

        if (HC_OS.isMacOSX()) {
            timePanel.add(elapsedTimeLabel, "cell 0 0 ,center   ");
            timePanel.add(remainingTimeLabel, "cell 1 0, center , gapleft 0 ");
        } else {
            timePanel.add(elapsedTimeLabel, "cell 0 0 ,center   ");
            timePanel.add(remainingTimeLabel, "cell 1 0, center , gapleft 8 ");
        }

        // Registers timePanel and titleLabel with the layout's component hide mode, so their
        // visibility changes go through the layout.
        MigLayoutComponentHideMode mlhm = new MigLayoutComponentHideMode();
        mlhm.useComponentHideMode((MyMigLayout) getLayout(), timePanel);

        MigLayoutComponentHideMode mlhm2 = new MigLayoutComponentHideMode();
        mlhm2.useComponentHideMode((MyMigLayout) getLayout(), titleLabel);

        if (HC_OS.isMacOSX()) {

            add(closeButton, "pos 5 5");
            add(titleLabel, "pos 28 6");
            add(menuButton, "pos 338 8");
            add(seekBar, "pos 28 26 , h 10!, width 119! ");
            add(seekBackwardButton, "pos 156  24");
            add(seekForwardButton, "pos 174  24");
            add(previousTrackButton, "pos 194  24");
            add(nextTrackButton, "pos 213  24");
            add(timePanel, "pos 233 26");
            add(playStopButton, "pos 5 24");
            add(volumeToggleButton, "pos 338 26");
            // The fader sits at x 193, over the track buttons and the time panel, which
            // showVolumeFader hides while the fader is visible.
            add(volumeFader, "gap 3 , pos 193 24");

        } else {
            add(closeButton, "pos 5 5");
            add(titleLabel, "pos 28 6");
            add(menuButton, "pos 336 6");
            add(seekBar, "pos 28 26 , h 10!, width 119! ");
            add(seekBackwardButton, "pos 156  24");
            add(seekForwardButton, "pos 173  24");
            add(previousTrackButton, "pos 194  24");
            add(nextTrackButton, "pos 213  24");
            add(timePanel, "pos 234 26");
            add(playStopButton, "pos 5 24");
            add(volumeToggleButton, "pos 336 26");
            add(volumeFader, "gap 3 , pos 193 24");

        }

        timePanel.setOpaque(false);
        // attachToMainWindow puts this panel into a fresh dialog sized to the preferred size of
        // the layout just built, so it must come after every add call.
        attachToMainWindow();
        updateUI();


    }

    /**
     * Moves the active table's selection by one row and wraps around: with 10 rows, forward from
     * row 9 gives 0 and backward from row 0 gives 9. With nothing selected (-1), forward gives 0,
     * and backward gives -2, which wraps to the last row. It then fires a type-24 event with the
     * file and its model row, so playback follows the same path as a click.
     */
    private void skipTrack(boolean forward) {
        if (switchingSource) {
            return;
        }
        if (activeComponent instanceof UMTable_IF) {
            UMTable_IF table = (UMTable_IF) activeComponent;
            int row = table.getSelectedRow() + (forward ? 1 : -1);
            int rowcount = table.getRowCount();
            // With a single row, the next request names the file that is already loaded. Clearing
            // loadedFile keeps handlePlayRequest from treating it as a second click that stops and
            // hides, so the track is loaded again instead.
            if (rowcount == 1) {
                loadedFile = null;
            }
            if (row >= rowcount) {
                row = 0;
            } else if (row < 0) {
                row = rowcount - 1;
            }
            table.selectRow(row);

            // The selection is a view index. The file is fetched by model index, so a sorted or
            // filtered table still yields the selected file.
            int modelRow = table.convertRowIndexToModel(row);

            UMFileArchiveFile file = table.getFileAt(modelRow);

            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, table, modelRow)));
        }
    }

    /**
     * Swaps the time display and track buttons for the fader in the same spot, and keeps the
     * toggle button's selection in step.
     */
    private void showVolumeFader(boolean show) {
        timePanel.setVisible(!show);
        nextTrackButton.setVisible(!show);
        previousTrackButton.setVisible(!show);
        volumeFader.setVisible(show);
        if (show != volumeToggleButton.isSelected()) {
            volumeToggleButton.setSelected(show, true);
        }
    }

    /**
     * Uses one lazily built, non-repeating 500 ms timer. Each call restarts its countdown, so the
     * fader hides 500 ms after the last call.
     */
    private void scheduleVolumeHide() {
        if (hideTimer == null) {
            hideTimer = new Timer(500, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showVolumeFader(false);
                    hideTimer.stop();
                }

            });
            hideTimer.setRepeats(false);
        }
        hideTimer.restart();
    }


    /**
     * Gives every child present at call time a mouse listener whose mouseReleased is empty.
     */
    private void addIgnoreMouseListeners() {
        Component[] componentList = this.getComponents();

        for (Component component : componentList) {
            component.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                }
            });
        }
    }

    public void attachToMainWindow() {
        createFrame(SolvaTo_GUI.getInstance());
    }

    /**
     * Disposes any earlier dialog first, so only one exists. The new dialog is undecorated and is
     * never closed by the window system. It never takes keyboard focus, so focus stays with the
     * owning window.
     */
    private void createFrame(JFrame parentframe) throws HeadlessException {
        if (window != null) {
            window.dispose();
        }
        window = new JDialog(parentframe);

        window.setName("PreviewPlayerFrame");
        window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        window.setUndecorated(true);
        window.setFocusableWindowState(false);
        window.setBackground(UMUIManager.toggleBackground);
        window.add(this);
        window.setSize(getPreferredSize());
    }

    /**
     * Does nothing unless the player is actually playing. Otherwise it stops and closes the
     * player, resets the display and stops the timer. It also deselects the play/stop button and
     * any toggle button that made the request, then refreshes the active table's rows.
     */
    public void stop() {

        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.close();
        reset();
        playerState = STATE_STOPPED;
        positionTimer.stop();
        updateTimeDisplay(0, true);
        elapsedTimeLabel.repaint();
        remainingTimeLabel.repaint();
        playStopButton.setSelected(false, true);

        if (activeComponent instanceof UMToggleButton) {
            ((UMToggleButton) activeComponent).setSelected(false);
        }

        syncActiveTable();
    }

    public UMFileArchiveFile getCurrentFile() {
        return currentFile;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int mode) {
        playerState = mode;
    }

    public Player getMediaPlayer() {
        return mediaPlayer;
    }

    public PreviewPlayerBarSearch getSeekBar() {
        return seekBar;
    }


    /**
     * Replays currentFile from the start when there is one; otherwise it stops.
     */
    public void setCurrentIndex(int row) {
        if (currentFile != null) {
           play(currentFile);

        } else {
            stop();
        }
    }

    /**
     * Plays only the first of listTable's selected files, and stops when the selection is empty or
     * null. listTable must already have been set by an earlier table request.
     */
    public void playFirstSelected() {
        UMFileArchiveFile[] fafs = listTable.getSelectedFiles();
        if (fafs != null && fafs.length > 0) {
            UMFileArchiveFile file = fafs[0];
            play(file);
        } else {
            stop();
        }
    }

    /**
     * Starts position polling and records the paused or playing state to match, then refreshes
     * currentFile's row in listTable.
     */
    public void startPlayback(boolean paused) {
        positionTimer.start();
        mediaPlayer.setPaused(paused);
        if (paused) {
            playerState = STATE_PAUSED;
        } else {
            playerState = STATE_PLAYING;
        }

        listTable.updateFile(currentFile);
    }

    /**
     * Shows the title, resets the seek bar, starts polling and loads the file from position 0. A
     * null file is ignored.
     */
    public void play(UMFileArchiveFile file) {
        System.out.println("play "+file);
        if (file == null) {
            return;
        }
        if (currentFile == null || !currentFile.equals(file)) {
            playerState = STATE_PAUSED;
            currentFile = file;
        }

        currentFile = file;
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The title is the artist, falling back to the file's base name, plus "   -   "
                // and the track title when one exists. For example, no artist, file
                // /music/loop.wav and title "Intro" give "loop   -   Intro". The label is set
                // later on the event queue.
                String title = currentFile.getArtist();
                if (title == null || title.length() <= 0) {
                    title = FilenameUtils.getBaseName(currentFile.getFile().getAbsolutePath());
                }
                if (currentFile.getTitle() != null && currentFile.getTitle().length() > 0) {
                    title += "   -   " + currentFile.getTitle();
                }
                titleLabel.setText(title);
            }
        });
        seekBar.setPosition(0);

        positionTimer.start();
        playerState = STATE_PLAYING;
        resetAndPlay(file);

    }

    /**
     * A second click on the file that is playing stops it. Any other file, or any file while
     * paused or stopped, is played. The decision uses playerState, not mediaPlayer.
     */
    public void handleItemClick(UMFileArchiveFile file) {
        switch (playerState) {
            case STATE_PLAYING:
                if (file.equals(currentFile)) {
                    stop();
                } else {
                    play(file);
                }
                break;
            case STATE_PAUSED:
                play(file);
                break;
            case STATE_STOPPED:
                play(file);
                break;
        }
    }

    /**
     * Only the "pp.soundcard" key matters. Output and monitor move to the newly chosen card, and
     * the player reopens it so the change takes effect.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("pp.soundcard")) {
            int previewPlayerSoundcard = SystemPreferences.getInstance().getPreviewPlayerSoundcard();
            mediaPlayer.setOutputSoundcard(previewPlayerSoundcard);
            mediaPlayer.setMonitorSoundcard(previewPlayerSoundcard);
            mediaPlayer.reopenSoundcard();
        }
    }


    /**
     * Skins the panel from the "filearchive/previewplayer" element; without a skin it only logs a
     * warning.
     */
    protected void applySkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skinning PreviewPlayer...");
        Element el = skin.getElementNew("filearchive/previewplayer");
        HC_Skinning.skinComponent(el, this);
    }

    /**
     * Swing calls this from the JPanel constructor before skin is assigned, so the null check
     * matters there as well as on later refreshes.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (skin != null) {
            applySkin();
        }
    }

    public JTable getCurrentTable() {
        return currentTable;
    }

    public void setCurrentTable(JTable currentPreviewPlayerTable) {
        this.currentTable = currentPreviewPlayerTable;
    }

    /**
     * Type-24 events carry a PreviewPlayerEventObject: missing data or a missing file hides the
     * player, and anything else is handled as a play request. Type-27 events hide the player
     * unless it is pinned or their Boolean data is true.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        if (solvaToEvent.getType() == 24) {
            PreviewPlayerEventObject previewPlayerEventObject = (PreviewPlayerEventObject) solvaToEvent.getData();

            if (previewPlayerEventObject == null || previewPlayerEventObject.getFile() == null) {
                hidePlayer();

            } else {

                ProfilerX prof = new ProfilerX(true);
                prof.start("PP...");
                handlePlayRequest(previewPlayerEventObject);
                prof.stop(">");
            }
        } else if (solvaToEvent.getType() == 27) {
            boolean isStartup=false;
            if(solvaToEvent.getData()!=null){
                isStartup=(Boolean)solvaToEvent.getData();
            }
            if (!preferences.getPreviewPlayerPinState() && !isStartup) {
                hidePlayer();
            }


        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }


    /**
     * The steps run in order. The previous toggle-button source is released first, then the new
     * source is recorded and the dialog moved to its window. Only after that is the file toggled,
     * loaded or played and the window shown.
     */
    private void handlePlayRequest(PreviewPlayerEventObject previewPlayerEventObject) {

        if (activeComponent != null && activeComponent instanceof UMToggleButton) {

            // Toggle-button names must parse as integers. A different number deselects the old
            // button; the same number leaves it selected.
            if (previewPlayerEventObject.getSource() instanceof UMToggleButton) {
                int buttonNumberOld = Integer.valueOf(((UMToggleButton) activeComponent).getName());
                int buttonNumberNew = Integer.valueOf(((UMToggleButton) previewPlayerEventObject.getSource()).getName());
                if (buttonNumberNew != buttonNumberOld) {
                    ((UMToggleButton) activeComponent).setSelected(false);
                }
            } else {
                ((UMToggleButton) activeComponent).setSelected(false);
            }
            // switchingSource stays true for any request that follows a toggle-button source,
            // which blocks skipTrack.
            switchingSource = true;
        } else {
            switchingSource = false;
        }


        activeComponent = previewPlayerEventObject.getSource();


        if (previewPlayerEventObject.getFile() == null || activeComponent == null) {
            return;
        }

        // move the dialog to the window that owns the requesting component
        Window ownerTable = SwingUtilities.getWindowAncestor((Component) activeComponent);
        Window ownerPreviewPlayer = SwingUtilities.getWindowAncestor(window);
        if (ownerTable != null && ownerPreviewPlayer != null && !ownerTable.equals(ownerPreviewPlayer)) {

            if (window.getParent() != null) {
                window.getParent().remove(window);
            }
            createFrame((JFrame) ownerTable);
        }

        if (activeComponent instanceof SolvaToListTable_AC) {
            listTable = (SolvaToListTable_AC) previewPlayerEventObject.getSource();
        }


        // While the dialog is visible, a request for the file already loaded acts as a toggle that
        // stops and hides. Any other file is loaded, and an unpinned dialog jumps to the request
        // location. When the dialog is hidden, the file goes through handleItemClick and the
        // window is then shown.
        if (window.isVisible()) {
            if (loadedFile != null && loadedFile.equals(previewPlayerEventObject.getFile())) {
                stop();
                hidePlayer();
            } else {
                loadFile(previewPlayerEventObject.getFile());
                if (!preferences.getPreviewPlayerPinState()) {
                    window.setLocation(previewPlayerEventObject.getLocation());
                }
            }
        } else {
            playFromEvent(previewPlayerEventObject);
            showWindow(previewPlayerEventObject);
        }

        // Focuses the table and reselects its current row. listTable keeps the last table source,
        // even when the current request came from somewhere else.
        if (listTable != null) {
            focusAndSelectRow(listTable.getSelectedRow());
            setCurrentTable(listTable);
        }


    }


    /**
     * The position is zeroed first, so the keep-playing option in loadFile carries over the start
     * rather than the previous track's position.
     */
    private void resetAndPlay(UMFileArchiveFile file) {

        mediaPlayer.setPosition(0.0F);
        loadFile(currentFile);
    }


    /**
     * Loads the file, optionally carries the current position over, starts playback and marks the
     * button on. previousFile receives the old loadedFile, so both rows can be refreshed.
     */
    public void loadFile(final UMFileArchiveFile file) {

        currentFile = file;

        UMSwingUtilities.invokeLater(new Runnable() {

            public void run() {
                String title = currentFile.getArtist();
                if (title == null || title.length() <= 0) {
                    title = FilenameUtils.getBaseName(currentFile.getFile().getAbsolutePath());
                }
                if (currentFile.getTitle() != null && currentFile.getTitle().length() > 0) {
                    title += "   -   " + currentFile.getTitle();
                }
                titleLabel.setText(title);
            }
        });


        // The position is captured before load, so the keep-playing preference can continue the
        // new track where the old one was. A position at or past the new track's length restarts
        // it from 0.
        float position = mediaPlayer.getPosition();
        mediaPlayer.load(file.getRealFile(true));
        previousFile = loadedFile;
        loadedFile = file;

        positionTimer.restart();
        if (preferences.getPreviewPlayerKeepPlayingOnChange()) {
            if (position >= mediaPlayer.getLengthMs()) {
                position = 0;
            }
            mediaPlayer.setPosition(position);
        }

        mediaPlayer.play();

        playStopButton.setSelected(true, true);


        syncActiveTable();
    }


    /**
     * Routes the request through handleItemClick, so a request for the file that is playing stops
     * it.
     */
    private void playFromEvent(PreviewPlayerEventObject previewPlayerEventObject) {
        UMFileArchiveFile file = previewPlayerEventObject.getFile();
        handleItemClick(file);

    }

    /**
     * A pinned dialog reopens at its saved location if that point lies on some screen. Otherwise
     * pinning is turned off and the request location is used.
     */
    private void showWindow(PreviewPlayerEventObject previewPlayerEventObject) {

        if (preferences.getPreviewPlayerPinState() && preferences.getLastPreviewPlayerLocation() != null) {

            Point lastPosition = preferences.getLastPreviewPlayerLocation();

            if (isPointOnScreen(lastPosition)) {
                window.setLocation(preferences.getLastPreviewPlayerLocation());
            } else {
                preferences.setPreviewPlayerPinState(false);
                window.setLocation(previewPlayerEventObject.getLocation());
            }
        } else {
            window.setLocation(previewPlayerEventObject.getLocation());
        }
        window.setVisible(true);

    }

    /**
     * Stops playback first, then hides the dialog and saves the fader state so restoreState can
     * read it back. Does nothing before the dialog or the player exists.
     */
    public void hidePlayer() {

        if (window == null || mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            stop();
        }

        window.setVisible(false);
        if (volumeFader != null) {
            volumeFader.saveState();
        }
    }

    /**
     * Sets the BPM on the loaded file, saves the file to the archive database and refreshes its
     * row in the archive table. Ignored when nothing is loaded.
     */
    public void setBpm(double bpm) {
        if (loadedFile != null) {
            loadedFile.setBPM(com.bley.java.lang.Lang_HC.round(bpm, 2));
            FileArchiveDBHSQL.getInstance().updateFile(loadedFile);
            FileArchivePanel.getInstance().getTable().updateFile(loadedFile);
        }

    }

    /**
     * Returns null when the latest request came from a source that is not a table.
     */
    public UMTable_IF getActiveTable() {
        if(activeComponent instanceof UMTable_IF){
            return ((UMTable_IF)activeComponent);
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public UMFileArchiveFile getLoadedFile() {
        return loadedFile;
    }

    /**
     * Moves the dialog to the saved location only if that point is on a screen, then reloads the
     * fader's saved state.
     */
    public void restoreState() {
        if (window != null && preferences.getLastPreviewPlayerLocation() != null) {
            Point lastPosition = preferences.getLastPreviewPlayerLocation();

            if (isPointOnScreen(lastPosition)) {
                window.setLocation(lastPosition);
            }
        }
        if (volumeFader != null) {
            volumeFader.readState();
        }
    }

    /**
     * Archive tables only get focus; other tables also get the row selected again.
     */
    private void focusAndSelectRow(int row) {

        if (listTable == null && row == -1) {
            return;
        }
        listTable.requestFocus();

        if (!(listTable instanceof FileArchiveTable)) {
            listTable.selectRow(row);
        }

    }

    /**
     * Refreshes the rows of the loaded file and the previous file in the active table on the event
     * thread, so both rows redraw after a change of track.
     */
    private void syncActiveTable() {
        Runnable task = new Runnable() {

            public void run() {
                if (activeComponent instanceof UMTable_IF) {

                    if (loadedFile != null) {
                        ((UMTable_IF) activeComponent).updateFile(loadedFile);
                    }
                    if (previousFile != null) {
                        ((UMTable_IF) activeComponent).updateFile(previousFile);
                    }
                }
            }
        };
        UMSwingUtilities.invokeLater(task);

    }

    public PreviewPlayerVolumeFader getVolumeFader() {
        return volumeFader;

    }

    public boolean isWindowVisible() {
        return window != null && window.isVisible();
    }

    public UMButton getSeekBackwardButton() {
        return seekBackwardButton;
    }

    public UMButton getSeekForwardButton() {
        return seekForwardButton;
    }

    public UMButton getNextTrackButton() {
        return nextTrackButton;
    }

    public UMButton getPreviousTrackButton() {
        return previousTrackButton;
    }

    public boolean isSwitchingSource() {
        return switchingSource;
    }

    /**
     * False if either table is null; otherwise compares the given table with the table of the last
     * request.
     */
    public boolean isTableActive(JTable table) {
        if (getCurrentTable() == null || table == null) {
            return false;
        }
        return getCurrentTable().equals(table);
    }

    /**
     * Loads the file directly, skipping the event path and handlePlayRequest's toggle and window
     * logic.
     */
    public void playFile(UMFileArchiveFile file){
        loadFile(file);
    }

    /**
     * Goes through the event manager, so the request is handled like a click in the table,
     * including the same-file toggle.
     */
    public void playFromTable(UMFileArchiveFile file, SolvaToListTable_AC table,int rowViewIndex){

        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, table, rowViewIndex)));
    }
    public boolean isPlayingNow(){
        return  mediaPlayer.isPlaying();
    }



    /**
     * Pinning while the dialog is visible stores its current on-screen location, which showWindow
     * and restoreState then reuse. Unpinning leaves the stored location in place.
     */
    public void setPinned(boolean pinned){
         if (pinned) {
                            preferences.setPreviewPlayerPinState(true);
                            if (window != null && window.isVisible()) {

                                dragStartWindowLocation = window.getLocationOnScreen();
                                Point frameLocationNew = new Point((int) dragStartWindowLocation.getX(), (int) dragStartWindowLocation.getY());
                                preferences.setLastPreviewPlayerLocation(frameLocationNew);
                            }
                        } else {
                            preferences.setPreviewPlayerPinState(false);
                        }
    }

}
