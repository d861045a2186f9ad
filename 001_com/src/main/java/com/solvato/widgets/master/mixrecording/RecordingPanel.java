package com.solvato.widgets.master.mixrecording;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.util.Base64;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.licence.StreamingServer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.UMSwingUtilities;
import com.solvato.util.URLUtils;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import model.PlayerNative;

import org.apache.commons.io.FilenameUtils;
import org.jdom.Element;

/**
 * Panel containing all elements necessary to record the client's audio output
 */
public class RecordingPanel extends JPanel implements PlayerListener {
    /** Button that starts and stops the recording when pressed*/
    private ButtonRecord recordButton;
    /** Button that only stops the recording when pressed*/
    private ButtonRecordStop recordStopButton;
    /** Current skin*/
    private UMSkin skin;
    /** Logger*/
    private Logger logger = Logger.getLogger(getClass().getName());
    /** Poti to adjust the recording loudness*/
    private PotiRecordingGain gainPoti;
    /** Label that shows the time since recording started*/
    private UMJLabel timeLabel;
    /** Timer that updates the {@link #timeLabel} and the {@link #levelMeter}*/
    private Timer timer;
    /** Time of starting the recording*/
    private long startTime = 0;
    /** Indicates, if a recording is going on or not*/
    private boolean recording = false;
    /** Preferences Dialog for Master->MixRecording*/
    private MixRecordingPreferencesDialog preferencesDialog;
    /** Preferences of the System*/
    private SystemPreferences preferences = SystemPreferences.getInstance();
    /** Button that opens and closes the {@link #preferencesDialog}*/
    private UMToggleButton configButton;

    /** Meter that shows the recorded audio levels*/
    private LevelMeter levelMeter;

    /** ID of the first player*/
    private int playerOneId;
    /** ID of the second player*/
    private int playerTwoId;
    /** Reference to the currently playing songs Playlist*/
    private PlayListFile currentPlayList;

    /** File that is currently recorded*/
    private File outputFile;

    /**
     * Constructor
     */
    public RecordingPanel() {
        // The skin must be set and initComponents must run before applySkin, because applySkin
        // positions timeLabel and returns early while skin is null.
        skin = UMSkin.getInstance();
        initComponents();
        applySkin();
    }

    /**
     * Shows Preferences Dialog
     * @param selected
     *            True if shown, false if hidden
     */
    private void showPreferencesDialog(boolean selected) {
        // The dialog is fetched and given its listener only once. Its "opened" and "closed" events
        // keep the toggle button in step when the dialog is shown or hidden some other way.
        if (preferencesDialog == null) {
            preferencesDialog = MixRecordingPreferencesDialog.getInstance();
            preferencesDialog.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("opened")) {
                        configButton.setSelected(true, true);
                    } else if (evt.getPropertyName().equals("closed")) {
                        configButton.setSelected(false, true);
                    }
                }
            });
        }
        // getLocationOnScreen throws IllegalComponentStateException unless the button is showing
        // on screen, so this is only reached from the button's own item events.
        Point referencePoint = configButton.getLocationOnScreen();
        preferencesDialog.showIt(selected, referencePoint, false);
    }

    /** Applies the current skin to this panel */
    protected void applySkin() {
        if (skin == null) {
            return;
        }
        logger.info("Skinning MixRecording Panel...");
        try {
            // If the skin has no mixrecording element, the whole panel is hidden instead of being
            // laid out.
            Element elemEqualizer = skin.getElementNew("master_effects/mixrecording");
            if (elemEqualizer == null) {
                setVisible(false);
                return;
            }
            setVisible(true);

            SkinSettings skinSettings = new SkinSettings();
            HC_Skinning.parseBounds(elemEqualizer, skinSettings);
            HC_Skinning.parseBackground(elemEqualizer, skinSettings);
            HC_Skinning.applyToPanel((JPanel) this, skinSettings);

            // we dont use a layout, so use this instead:
            Element lTimeSettings = skin.getElementNew("master_effects/mixrecording/jlabel[@id='time']");
            // If the time label element or one of its attributes is missing, a
            // NullPointerException is thrown here and logged below as a corrupt skin.
            timeLabel.setLocation(lTimeSettings.getAttribute("x").getIntValue(), lTimeSettings.getAttribute("y").getIntValue());
            timeLabel.setSize(lTimeSettings.getAttribute("width").getIntValue(), lTimeSettings.getAttribute("height").getIntValue());

        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load background image", e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateUI() {
        // JPanel's constructor calls updateUI before this class's constructor body runs, so skin
        // is still null on that first call.
        if (skin != null) {
            applySkin();
        }
    }

    /**
     * Initializes components
     */
    private void initComponents() {
        setLayout(null);

        configButton = new UMToggleButton() {
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_CONFIG.getType();
            }

            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_CONFIG.getObservableUIComponentType();
            }

            // player comes from UMToggleButton. While it is null, -1 is reported as the player ID.
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }
        };
        configButton.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                showPreferencesDialog(configButton.isSelected());
            }
        });
        configButton.skinItNew("master_effects/mixrecording/togglebutton[@id='config']");
        add(configButton);

        recordButton = new ButtonRecord(this, "master_effects/mixrecording/togglebutton[@id='record']");
        add(recordButton);

        gainPoti = new PotiRecordingGain(this);
        add(gainPoti);



        // The alignment, the 10 pt font and the white colour are set inside updateUI so they are
        // applied again after every look-and-feel change.
        timeLabel = new UMJLabel("00:00:00") {
            @Override
            public void updateUI() {
                super.updateUI();
                setHorizontalAlignment(SwingConstants.CENTER);
                setFont(UIManager.getFont("Label.font").deriveFont(10f));
                setForeground(Color.white);
            }
        };
        HC_Skinning.applyLabelDefaults(timeLabel);
        add(timeLabel);

        levelMeter = new LevelMeter("master_effects/mixrecording/levels");
        add(levelMeter);
    }

    public void onRecordingStarted() {
    }

    public void onRecordingStopped() {
    }

    public void startRecordingAsync() {
        new Thread(new Runnable() {
            public void run() {
                // This runs startRecording on a new thread, so Swing work inside startRecording
                // has to be handed to the event thread.
                startRecording();
            }
        }).start();
    }

    /**
     * Starts recording the audio output (Master Out) of the player
     */
    public void startRecording() {
        recording = true;
        startTime = System.currentTimeMillis();

        playerOneId = DualSoundPlayer.getInstance().getFirstPlayer().getId();
        playerTwoId = DualSoundPlayer.getInstance().getSecondPlayer().getId();
        PlayerFmod4.setRecordingPlayers(playerOneId, playerTwoId);

        if (timer == null) {
            // The timer is created once and reused by later recordings. Every 55 ms it refreshes
            // the elapsed time and the level meter.
            timer = new Timer(55, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    long duration = System.currentTimeMillis() - startTime;
                    // For 3725000 ms this shows " 01:02:05". Hours are not wrapped, and the
                    // leading space is part of the text.
                    timeLabel.setText(String.format(" %02d:%02d:%02d", duration / 1000 / 60 / 60, duration / 1000 / 60 % 60, duration / 1000 % 60));
                    IntBuffer levelsBuffer = PlayerFmod4.getRecordingLevels();
                    levelMeter.updateLevels(levelsBuffer);
                }
            });
        }

        String outputFileStr = getOutputFilePath();

        File targetFile = new File(outputFileStr);

        // If mkdirs fails, only a dialog is shown and the method carries on to open the recording.
        if (!targetFile.getParentFile().exists()) { // If the file path is not
            // exist
            boolean mkDirs = targetFile.getParentFile().mkdirs();
            if (!mkDirs) { // if it failed.
                String msg = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='path_not_exist']/message");
                String title = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='path_not_exist']/title");
                MyUMJOptionPane.showMessageDialog(RecordingPanel.this, msg, title);
            }
        }

        // Streaming Server information
        int outputFormat = preferences.master_getMixRecordingOutputFormat().getId();

        // Mixlr keeps this default protocol. Other streaming servers switch to
        // SERVER_PROTOCOL_STREAMING, and local recording uses -1.
        int serverProtocol = PlayerNative.SERVER_PROTOCOL_DEFAULT;
        String serverMount = null;
        int streamingPort = -1;
        int bitrate = preferences.master_getMixRecordingOutputBitrate(preferences.master_getMixRecordingOutputFormat());

        String servername = null;
        // When streaming, the native target becomes the streaming URL with the stream format and
        // bitrate. targetFile still holds the local path used for outputFile and auto-sync.
        if (preferences.master_isStreaming()) {
            // Set the outputformat to the stream format
            outputFileStr = preferences.master_getStreamingURL(preferences.master_getStreamingServerType());
            outputFormat = PlayerNative.OUTPUT_FORMAT_STREAM;

            bitrate = preferences.master_getStreamingBitrate(preferences.master_getStreamingServerType());

            // If Stream is enabled, local recording will be disabled!

            serverMount = preferences.master_getServerMount(preferences.master_getStreamingServerType());

            servername = preferences.master_getBroadcastName(preferences.master_getStreamingServerType());

            // If no Mixlr broadcast is set, the mount from the preferences stays and the port
            // stays -1.
            if (preferences.master_getStreamingServerType().equals(StreamingServer.SERVER_MIXLR)) {
                if (preferences.master_getMixlrBroadcast() != null) {
                    serverMount = preferences.master_getMixlrBroadcast().getMount();
                    streamingPort = preferences.master_getMixlrBroadcast().getPort();
                }
            } else {
                streamingPort = preferences.master_getStreamingPort(preferences.master_getStreamingServerType());
                serverProtocol = PlayerNative.SERVER_PROTOCOL_STREAMING;
            }
        } else {
            serverProtocol = -1;
        }

        // outputFile is always the local target, even while streaming. stopRecording depends on it
        // being non-null.
        outputFile = targetFile;
        // Disable the auto synchronization for the given output file while it
        // is being recorded
        AutoSyncManager.getInstance().addIgnoredFileName(FilenameUtils.getBaseName(outputFile.getAbsolutePath()));

        // Open the recording target
        long ret = PlayerFmod4.openRecording(outputFileStr, outputFormat, bitrate, preferences.master_getStreamingLogin(preferences.master_getStreamingServerType()),
                preferences.master_getStreamingPW(preferences.master_getStreamingServerType()), serverProtocol, streamingPort, serverMount,
                servername, preferences.master_getStreamingStationURL(preferences.master_getStreamingServerType()),
                preferences.master_getBroadcastGenre(preferences.master_getStreamingServerType()),
                preferences.master_isPublicBroadcast(preferences.master_getStreamingServerType()));
        // Only a return value of 1 means the target was opened. In any other case the timer is not
        // started, and the button is reset on the event thread because this may be running on a
        // background thread.
        if (ret != 1) {
            // recording not possible
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // clear the recording toggle button state, as recording
                    // failed
                    recordButton.setSelected(false);
                }
            });
        } else {
            ret = PlayerFmod4.startRecording();
            // Track updates are only sent for Shoutcast and Icecast, whose admin.cgi updinfo
            // request is what updateStreamInfo builds.
            if (preferences.master_isStreaming()
                    && (preferences.master_getStreamingServerType().equals(StreamingServer.SERVER_SHOUTCAST) || preferences
                            .master_getStreamingServerType().equals(StreamingServer.SERVER_ICECAST))) {
                registerForEvents();
            }
            // restart also resets the timer's delay when it is reused from an earlier recording.
            timer.restart();
        }

    }

    /**
     * Registers for events, if the streaming method is Shoutcast or Icecast
     */
    private void registerForEvents() {
        // send updates for the track that the player is playing, either for the
        // current playlist file, or for every loaded track
        try {
            // Registers for events with code 1001. A PrioException is only logged, and the initial
            // update still happens.
            SolvaToEventManager.getInstance().addListener(RecordingPanel.this, 1001);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }

        // do an initial update... who knows when the first event will arrive
        updateStreamInfo();
    }

    /**
     * Stopps listening for events of the player
     */
    private void unregisterForEvents() {
        // This is called on every stop, even if no listener was registered. Clearing
        // currentPlayList returns the event filter to its wider set of types.
        SolvaToEventManager.getInstance().removeListener(RecordingPanel.this);
        currentPlayList = null;
    }

    /**
     * Returns the path to the output file
     * @return Path including filename, e.g. "C:\Audio\holiday_loop.mp3"
     */
    private String getOutputFilePath() {
        String outputFileStr;

        // This becomes true only if a file in the output directory has the configured extension
        // and the same path as the configured output location.
        boolean stillExists = false;
        // Check whether the configured output file already exists in the
        // output directory
        try {
            File dir = new File(preferences.master_getMixRecordingOutputDirectory());
            File files[] = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.getName().endsWith(preferences.master_getMixRecordingOutputFormatAsString())) {
                        if (file.toString().equals(preferences.master_getMixRecordingOutputLocation().getAbsolutePath())) {
                            stillExists = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "incorrect MixRecordingOutputLocation", e);
        }

        // If the configured file already exists, the suggested name in the output directory is
        // used instead of that file's path.
        if (stillExists) {
            outputFileStr = preferences.master_getMixRecordingOutputDirectory().concat(File.separator).concat(
                    preferences.master_getMixRecordingSuggestedOutputName());
        } else {
            outputFileStr = preferences.master_getMixRecordingOutputLocation().getAbsolutePath();
        }

        return outputFileStr;
    }

    /**
     * Pauses or resumes the recording
     * @param pause
     *            True to pause, false to resume
     */
    public void setPaused(boolean pause) {
        if (pause) {
            // Passing null clears the meter. Resuming restarts the recording and the timer and does
            // not move startTime, so the elapsed time counts the paused span too.
            PlayerFmod4.pauseRecording();
            timer.stop();
            levelMeter.updateLevels((IntBuffer) null);
        } else {
            PlayerFmod4.startRecording();
            timer.start();
        }
    }

    /**
     * Indicates if we are currently recording
     * @return true while a recording is going on
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * Stops recording
     */
    public void stopRecording() {

        // This needs a preceding startRecording, since outputFile is dereferenced below and set
        // back to null at the end.
        PlayerFmod4.stopRecording();
        if (timer != null) {
            timer.stop();
        }

        recording = false;
        levelMeter.updateLevels((IntBuffer) null);
        // stop listening for track changes
        unregisterForEvents();

        // The ignored name is released before the recordings group is refreshed, so the new file
        // is picked up again.
        AutoSyncManager.getInstance().removeIgnoredFileName(FilenameUtils.getBaseName(outputFile.getAbsolutePath()));
        // refresh the view at the file archive panel
        TrackGroup recordingGroup = FileArchivePanel.getInstance().getGroupTree().getGroupByFolderId(SystemGroup.RECORDINGS.getFolderId());
        FileArchivePanel.getInstance().refreshGroup(recordingGroup);

        // finally set output file to null again
        outputFile = null;
    }

    /**
     * Returns the Button that starts and stops the recording
     * @return the start/stop button for the recording
     */
    public ButtonRecord getRecordButton() {
        return recordButton;
    }

    /**
     * Sets the levelmeter to view the audio levels
     * @param levels levelmeter to show the levels
     */
    public void setLevelMeter(LevelMeter levels) {
        // Only the reference is replaced. The meter added in initComponents stays on the panel.
        levelMeter = levels;
    }

    /**
     * Implements method from PlayerListener interface
     * {@inheritDoc}
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {

        // While no playlist file is known, event types 1, 2, 7 and 8 trigger an update. Once one
        // is known, only types 7 and 8 do.
        if (currentPlayList == null) {
            if (solvaToEvent.getType() != 1 && solvaToEvent.getType() != 2
                    && solvaToEvent.getType() != 8 && solvaToEvent.getType() != 7) {
                return;
            }
        } else {
            if (solvaToEvent.getType() != 8 && solvaToEvent.getType() != 7) {
                return;
            }

        }
        // update asynchronously, the playlist file may not have been updated
        // yet while the event is processed
        Thread t = new Thread() {
            public void run() {

                updateStreamInfo();
            }
        };
        t.start();

    }

    /**
     * Implements method from PlayerListener interface
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        // do nothing
    }

    /**
     * Updates the stream info on server, so listeners at the streaming client know, what song is playing right now.
     */
    private void updateStreamInfo() {
        // Storing the file here also decides which event types playerStateChanged lets through
        // next time.
        currentPlayList = DualSoundPlayer.getInstance().getCurrentPlayListFile();
        // With no current file, a single space is sent as the song.
        String song = " ";
        if (this.currentPlayList != null) {
            song = String.format("%s - %s", this.currentPlayList.getArtist(), this.currentPlayList.getTitle());
        }

        String urlStr = String.format("http://%s:%d/admin.cgi?mode=updinfo&song=%s",
                preferences.master_getStreamingURL(preferences.master_getStreamingServerType()),
                preferences.master_getStreamingPort(preferences.master_getStreamingServerType()), URLUtils.percentEncode(song));

        try {
            HttpURLConnection conn;
            URL url;
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "MixStation (Mozilla Compatible)");
            // HTTP Basic authentication: "login:password" is Base64-encoded.
            conn.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeBytes(String.format("%s:%s", preferences.master_getStreamingLogin(preferences.master_getStreamingServerType()),
                            preferences.master_getStreamingPW(preferences.master_getStreamingServerType()))));
            conn.setRequestMethod("GET");
            conn.setAllowUserInteraction(false);
            conn.setDoOutput(true);
            conn.connect();
            // Reading the response message makes sure the request is actually sent. The result is
            // discarded.
            conn.getResponseMessage();

            conn.disconnect();
        } catch (Exception ex) {
            // Ignore error

        }
    }

    /**
     * Returns the PotiRecordingGain which adjusts the recording gain.
     * @return the PotiRecordingGain which adjusts the recording gain.
     */
    public PotiRecordingGain getGainPoti() {
        return gainPoti;
    }

}
