/*
 * Builds a Swing panel that records the mix of the two sound players to a file, or streams it to a
 * server, with a config toggle, record button, gain knob, elapsed-time label and level meter.
 * startRecording reads both players' IDs, sets up the native mixdown, and picks file or streaming
 * parameters from SystemPreferences. It then opens the target and, on success, starts mixing and a
 * 55 ms Swing timer that refreshes the time label and level meter; for the SERVER_SHOUTCAST and
 * SERVER_ICECAST types it also registers for player events that push song titles. stopRecording
 * closes the mixdown, stops the timer, drops the listener and hands the finished file to auto-sync
 * and the archive's recordings group. The two calls share recordingStartTime, recordingTimer,
 * currentOutputFile and currentPlayingFile, and stopRecording reads currentOutputFile, so
 * startRecording must have run first.
 */
package com.solvato.widgets.master.mixrecording;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.util.Base64;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.StreamingServer;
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
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import model.PlayerNative;

import org.apache.commons.io.FilenameUtils;
import org.jdom2.Element;

/**
 * UMpanel MixRecording UI
 *
 */
public class RecordingPanel extends JPanel implements PlayerListener {

    static final Logger logger = Logger.getLogger(RecordingPanel.class.getName());
    /**
     * Public so other classes can reach it; it is built with a reference back to this panel and
     * its skin path.
     */
    public ButtonRecord b_recordStart;
    private ButtonRecordStop b_recordStop;
    private UMSkin umSkin;
    public PotiRecordingGain potiGain;
    UMJLabel l_time;
    /**
     * Created on the first startRecording and reused by later sessions; restart() resets it each
     * time.
     */
    Timer recordingTimer;
    /**
     * Epoch milliseconds captured when startRecording begins; the timer subtracts it from the
     * current time to get the elapsed time.
     */
    long recordingStartTime = 0L;
    /**
     * Set true at the start of startRecording and false in stopRecording.
     */
    boolean recordingStarted = false;
    /**
     * Fetched lazily on the first config toggle, so its listener is registered only once.
     */
    MixRecordingPreferencesDialog dialog;
    private final SystemPreferences prefs = SystemPreferences.getInstance();
    UMToggleButton b_config;
    public LevelMeter levels;

    /**
     * Captured in startRecording from the two sound player panels and passed to MixDown_setup.
     */
    private int playerID_1, playerID_2;
    /**
     * Last file whose title was sent to the server; null means none sent yet, which widens the set
     * of player events that trigger an update.
     */
    private PlayListFile currentPlayingFile;
    /**
     * File chosen by resolveOutputFile; it is set even in streaming mode, and stopRecording reads
     * it to release the auto-sync ignore entry.
     */
    private File currentOutputFile;

    /**
     * Constructor
     */
    public RecordingPanel() {
        this.umSkin = UMSkin.getInstance();

        // Final local so the anonymous listeners below can reach this instance.
        final RecordingPanel panel = this;

        // Absolute positioning: child bounds come from the skin, and applySkin sets the time
        // label's bounds directly.
        setLayout(null);

        // Anonymous toggle that reports the recording-config component ID and type; getPlayerID
        // gives -1 while the inherited player field is null.
        b_config = new UMToggleButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_CONFIG.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_CONFIG.getObservableUIComponentType();
            }

            @Override
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerID();
                } else {
                    return -1;
                }
            }
        };
        // The withOwner call stores the panel in the listener and returns the listener, so
        // addItemListener receives a listener that already knows its owner.
        b_config.addItemListener(new ItemListener() {

            private RecordingPanel owner;

            public ItemListener withOwner(RecordingPanel owner) {
                this.owner = owner;
                return this;
            }

            public void itemStateChanged(ItemEvent e) {

                RecordingPanel panel = owner;

                // Reads the toggle's new state at event time, and this decides whether showIt
                // opens or closes the dialog.
                boolean selected = owner.b_config.isSelected();
                // The dialog and its property listener are set up only on the first toggle, so
                // repeated toggles never stack duplicate listeners.
                if (panel.dialog == null) {
                    panel.dialog = MixRecordingPreferencesDialog.getInstance();
                    panel.dialog.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            // Keeps the toggle in step with the dialog when it is opened or closed
                            // by other means; on close the tooltip is refreshed because the
                            // streaming mode may have changed.
                            if (evt.getPropertyName().equals("opened")) {
                                panel.b_config.setSelected(true, true);
                            } else if (evt.getPropertyName().equals("closed")) {
                                panel.b_config.setSelected(false, true);
                                panel.updateTooltip();
                            }
                        }
                    });
                }
                // getLocationOnScreen throws IllegalComponentStateException unless the button is
                // showing; the dialog is placed relative to this point.
                Point p = panel.b_config.getLocationOnScreen();
                panel.dialog.showIt(selected, p, false);
            }
        }.withOwner(panel));
        b_config.skinItNew("master_effects/mixrecording/togglebutton[@id='config']");

        add(b_config);

        b_recordStart = new ButtonRecord(panel, "master_effects/mixrecording/togglebutton[@id='record']");
        add(b_recordStart);

        potiGain = new PotiRecordingGain(panel);
        add(potiGain);

        // Overriding updateUI re-applies centring, the 10-point font and white text after every
        // look-and-feel change, which would otherwise reset them.
        l_time = new UMJLabel("00:00:00") {
            @Override
            public void updateUI() {
                super.updateUI();
                setHorizontalAlignment(SwingConstants.CENTER);
                setFont(UIManager.getFont("Label.font").deriveFont(10f));
                setForeground(Color.white);
            }
        };
        HC_Skinning.attachMotionListener(l_time);
        // Must follow the creation of l_time, because updateTooltip sets its tooltip.
        updateTooltip();
        add(l_time);

        levels = new LevelMeter("master_effects/mixrecording/levels");
        add(levels);

        // Runs last, so l_time already exists when its bounds are read from the skin.
        applySkin();
    }

    /**
     * Method: applySkin()
     */
    private void applySkin() {
        // updateUI, which calls this, is invoked by JPanel's own constructor before umSkin is
        // assigned, so this guard keeps skinning out of that early call.
        if (umSkin == null) {
            return;
        }

        logger.info("Skinning MixRecording Panel...");

        try {
            Element mixRecordingPanelElement = umSkin.getElementNew("master_effects/mixrecording");

            // A skin without this element hides the whole panel instead of showing it unstyled.
            if (mixRecordingPanelElement == null) {
                setVisible(false);
                return;
            } else {
                setVisible(true);
            }

            SkinSettings settings = new SkinSettings();

            // Reads settings from the element, then applies the background and the settings to
            // this panel, in that order.
            HC_Skinning.applySkinSettings(mixRecordingPanelElement, settings);
            HC_Skinning.applyBackground(mixRecordingPanelElement, settings);
            HC_Skinning.applySkinToComponent(this, settings);

            Element timeLabelSkin = umSkin.getElementNew("master_effects/mixrecording/jlabel[@id='time']");

            // Needs x, y, width and height on the time label element; a missing element or
            // attribute throws, and the catch below logs it and leaves the label unplaced.
            l_time.setLocation(timeLabelSkin.getAttribute("x").getIntValue(),
                    timeLabelSkin.getAttribute("y").getIntValue());

            l_time.setSize(timeLabelSkin.getAttribute("width").getIntValue(),
                    timeLabelSkin.getAttribute("height").getIntValue());
        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load background image", e);
        }
    }

    // ===== OVERRIDE

    /**
     * Method: updateUI()
     */
    @Override
    public void updateUI() {
        // Same early-constructor guard as in applySkin, so a look-and-feel change before
        // construction finishes does nothing.
        if (umSkin != null) {
            applySkin();
        }
    }

    // ===== SELF

    /**
     * Method: startRecordingAsync()
     */
    public final void startRecordingAsync() {

        // The withOwner call hands this panel to the runnable before it is started.
        Runnable r = new Runnable() {

            private RecordingPanel owner;

            public Runnable withOwner(RecordingPanel owner) {
                this.owner = owner;
                return this;
            }

            public void run() {
                owner.startRecording();
            }
        }.withOwner(RecordingPanel.this);

        // A new thread per call, so the caller returns at once while startRecording does native
        // calls, file checks and possibly network work.
        new Thread(r).start();
    }

    /**
     * Method: startRecording()
     */
    public final void startRecording() {
        // The start time is taken before any setup, so the timer counts from this moment.
        recordingStarted = true;
        recordingStartTime = System.currentTimeMillis();

        playerID_1 = DualSoundPlayer.getInstance().soundPlayerPanel1.player.getPlayerID();
        playerID_2 = DualSoundPlayer.getInstance().soundPlayerPanel2.player.getPlayerID();

        // The mixdown is set up on both players before the output is opened.
        PlayerFmod4.MixDown_setup(playerID_1, playerID_2);

        if (recordingTimer == null) {
            // Elapsed-time example: 3,725,000 ms gives 3725 s, so hours 3725/3600 = 1, minutes 62
            // % 60 = 2 and seconds 3725 % 60 = 5, shown as " 01:02:05" with a leading space.
            recordingTimer = new Timer(55, new ActionListener() {

                private RecordingPanel owner;

                public ActionListener withOwner(RecordingPanel owner) {
                    this.owner = owner;
                    return this;
                }

                public void actionPerformed(ActionEvent e) {
                    long timeFromStart = System.currentTimeMillis() - owner.recordingStartTime;

                    l_time.setText(String.format(" %02d:%02d:%02d",
                            (timeFromStart / 1000 / 60 / 60),
                            (timeFromStart / 1000 / 60) % 60, (timeFromStart / 1000) % 60));

                    // for LevelMeter
                    IntBuffer l = PlayerFmod4.MixDown_getLevels();
                    // Each tick also pulls the current levels from the native mixdown into the
                    // meter.
                    levels.setLevels(l);
                }
            }.withOwner(RecordingPanel.this));
        }

        String outputFileStr = resolveOutputFile();

        File of = new File(outputFileStr);

        // A missing parent directory is created; if mkdirs fails the user sees a dialog, but the
        // method still goes on to open the output.
        if (!of.getParentFile().exists()) {
            boolean c = of.getParentFile().mkdirs();

            if (!c) {
                String messageStr = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='path_not_exist']/message");
                String titleStr = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='path_not_exist']/title");

                MyUMJOptionPane.showMessageDialog(this, messageStr, titleStr);
            }
        }

        // Default values for normal file recording
        int fileFormat = prefs.master_getMixRecordingOutputFormat().getId();
        // This protocol is only a placeholder: streaming may replace it, and plain file recording
        // sets it to -1 below.
        int streamingServertype = PlayerNative.PROTOCOL_ICECAST;
        String mount = null;
        int portNr = -1;
        // The bitrate follows the chosen output format.
        int kbits = prefs.master_getMixRecordingOutputBitrate(prefs.master_getMixRecordingOutputFormat());
        String broadcastName = null;

        // Streaming values override them when streaming is active
        if (prefs.master_isStreaming()) {
            // When streaming, the path handed to the native layer becomes the server URL, while
            // `of` stays the local file tracked in currentOutputFile.
            outputFileStr = prefs.master_getStreamingURL(prefs.master_getStreamingServerType());
            fileFormat = PlayerNative.FORMAT_STREAMING;
            kbits = prefs.master_getStreamingBitrate(prefs.master_getStreamingServerType());
            mount = prefs.master_getServerMount(prefs.master_getStreamingServerType());
            broadcastName = prefs.master_getBroadcastName(prefs.master_getStreamingServerType());

            // For SERVER_MIXLR, mount and port come from the saved broadcast when one exists;
            // otherwise port stays -1 and mount keeps the server mount. The protocol stays at the
            // default either way.
            if (prefs.master_getStreamingServerType().equals(StreamingServer.SERVER_MIXLR)) {
                if (prefs.master_getMixlrBroadcast() != null) {
                    mount = prefs.master_getMixlrBroadcast().getMount();
                    portNr = prefs.master_getMixlrBroadcast().getPort();
                }
            } else {
                portNr = prefs.master_getStreamingPort(prefs.master_getStreamingServerType());

                // Any type other than SERVER_ICECAST, here, gets the SHOUTCAST protocol.
                if (prefs.master_getStreamingServerType().equals(StreamingServer.SERVER_ICECAST)) {
                    streamingServertype = PlayerNative.PROTOCOL_ICECAST;
                } else {
                    streamingServertype = PlayerNative.PROTOCOL_SHOUTCAST;
                }
            }
        } else {
            // No streaming protocol for plain file recording
            streamingServertype = -1;
        }

        currentOutputFile = of;

        // Register the file's base name with the auto-sync manager
        AutoSyncManager syncManager = AutoSyncManager.getInstance();
        // Example: "/rec/mix.mp3" gives base name "mix", which is the key later passed to
        // removeIgnoredFileName.
        String baseName = FilenameUtils.getBaseName(currentOutputFile.getAbsolutePath());
        // The base name is added to the auto-sync ignore set while recording; stopRecording
        // removes it again.
        if (syncManager.ignoredFileNames != null && baseName != null) {
            syncManager.ignoredFileNames.add(baseName);
        }

        if (prefs.master_isStreaming()) {
            logger.fine("STREAMING mode active - server=" + prefs.master_getStreamingServerType() + ", url=" + outputFileStr + ", port=" + portNr);
        } else {
            logger.fine("NORMAL RECORDING mode active - file=" + outputFileStr);
        }

        logger.info("MixDown_openFileURL: server=" + outputFileStr + ", port=" + portNr
                + ", protocol=" + streamingServertype + ", serverType=" + prefs.master_getStreamingServerType());

        // Login, password, station URL, genre and public flag are passed in file mode too, with
        // fileFormat and the -1 protocol telling them apart.
        long ret = PlayerFmod4.MixDown_openFileURL(
                outputFileStr,
                fileFormat,
                kbits,
                prefs.master_getStreamingLogin(prefs.master_getStreamingServerType()),
                prefs.master_getStreamingPW(prefs.master_getStreamingServerType()),
                streamingServertype,
                portNr,
                mount,
                broadcastName,
                prefs.master_getStreamingStationURL(prefs.master_getStreamingServerType()),
                prefs.master_getBroadcastGenre(prefs.master_getStreamingServerType()),
                prefs.master_isPublicBroadcast(prefs.master_getStreamingServerType()));

        logger.info("MixDown_openFileURL returned: " + ret);

        // Only a return of 1 counts as success; any other value is treated as an error code below.
        if (ret == 1) {
            PlayerFmod4.MixDown_start();

            // Only these two server types get player events (listener ID 1001) and an immediate
            // title update.
            if (prefs.master_isStreaming() && (prefs.master_getStreamingServerType().equals(StreamingServer.SERVER_SHOUTCAST) || prefs.master_getStreamingServerType().equals(StreamingServer.SERVER_ICECAST))) {
                try {
                    SolvaToEventManager.getInstance().addListener(this, 1001);
                } catch (PrioException ex) {
                    Logger.getLogger(RecordingPanel.class.getName()).log(Level.WARNING, "", ex);
                }

                // Send initial streaming update
                sendStreamingUpdate();
            }

            // restart() stops any previous run and starts the timer with the new start time.
            recordingTimer.restart();

            if (prefs.master_isStreaming()) {
                StreamingServer server = prefs.master_getStreamingServerType();
                String url = prefs.master_getStreamingURL(server);
                int port = prefs.master_getStreamingPort(server);
                String mount2 = prefs.master_getServerMount(server);

                String successMsg = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='success_message']/message");

                String message;
                // A skin message replaces the placeholders $server, $url, $port and $mount (empty
                // when there is no mount); without one, a built-in text is used. The result is
                // only logged here.
                if (successMsg != null && !successMsg.isEmpty()) {
                    message = successMsg.replace("$server", String.valueOf(server))
                            .replace("$url", url)
                            .replace("$port", String.valueOf(port))
                            .replace("$mount", mount2 != null ? mount2 : "");
                } else {
                    message = "[html]Streaming started successfully![br][br]"
                            + "Server: " + server + "[br]"
                            + "URL: " + url + ":" + port + mount2 + "[br][br]"
                            + "Your broadcast is now live.[br]"
                            + "Listeners can tune in at: [a href='http://" + url + ":" + port + mount2 + "']http://" + url + ":" + port + mount2 + "[/a]";
                }

                logger.info("Streaming started: " + message);
            }
        } else {
            // In streaming mode a known code uses its own skin message; otherwise, or if that
            // message is empty, the default message with $1 set to the code is used, then a
            // built-in text. File mode uses a plain text.
            String message;
            if (prefs.master_isStreaming()) {
                long errorCode = ret;
                String messageKey = errorCodes.get(errorCode);

                if (messageKey != null) {
                    String messageFromXml = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='" + messageKey + "']/message");
                    if (messageFromXml != null && !messageFromXml.isEmpty()) {
                        message = messageFromXml;
                    } else {
                        String defaultMessage = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='error_default']/message");
                        if (defaultMessage != null && !defaultMessage.isEmpty()) {
                            message = defaultMessage.replace("$1", String.valueOf(errorCode));
                        } else {
                            message = "[html]Streaming failed with error code: " + errorCode + "[br][br]Please check your streaming settings and try again.";
                        }
                    }
                } else {
                    String defaultMessage = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='error_default']/message");
                    if (defaultMessage != null && !defaultMessage.isEmpty()) {
                        message = defaultMessage.replace("$1", String.valueOf(errorCode));
                    } else {
                        message = "[html]Streaming failed with error code: " + errorCode + "[br][br]Please check your streaming settings and try again.";
                    }
                }
            } else {
                message = "Recording failed with error code: " + ret;
            }

            String errorMsg = message;
            logger.log(Level.WARNING, "MixDown_openFileURL failed with ret=" + ret + ": " + errorMsg);
            final String finalErrorMsg = errorMsg;
            // The dialog and the button reset go through invokeLater, since this method may run on
            // the startRecordingAsync thread.
            UMSwingUtilities.invokeLater(new Runnable() {

                private RecordingPanel owner;

                public Runnable withOwner(RecordingPanel owner) {
                    this.owner = owner;
                    return this;
                }

                public void run() {
                    // The record button is unselected so it shows that nothing is recording; the
                    // dialog reuses the path_not_exist title.
                    b_recordStart.setSelected(false);
                    String titleStr = SwingFactory_HC.getInstance().createMessageNew("master/mixrecording/jdialog[@id='path_not_exist']/title");
                    MyUMJOptionPane.showMessageDialog(owner, finalErrorMsg, titleStr);
                }
            }.withOwner(RecordingPanel.this));
        }
    }

    /**
     * Method: removeEventListener()
     */
    private void removeEventListener() {
        SolvaToEventManager.getInstance().removeListener(this);
        // Resetting this means the next session's first title update again accepts the wider set
        // of player events.
        currentPlayingFile = null;
    }

    /**
     * Returns the path of the file to record into.
     */
    private String resolveOutputFile() {
        boolean exists = false;

        try {
            // Scans the output directory for a file whose name ends with the format string and
            // whose path equals the configured output location.
            File outpudDir = new File(prefs.master_getMixRecordingOutputDirectory());

            File files[] = outpudDir.listFiles();

            // listFiles returns null when the directory is missing or not a directory, so the scan
            // is skipped and the configured location is used.
            if (files != null && files.length != 0) {
                for (File f : files) {
                    if (f.getName().endsWith(prefs.master_getMixRecordingOutputFormatAsString()) && f.toString().equals(prefs.master_getMixRecordingOutputLocation().getAbsolutePath())) {
                        exists = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null directory setting, is logged and leaves exists false, so
            // the configured location is returned.
            logger.log(Level.WARNING, "incorrect MixRecordingOutputLocation", e);
        }

        // Example: directory "/rec" holding the configured "/rec/mix.mp3" gives "/rec" + separator
        // + the suggested name, so the existing file is not reused.
        if (exists) {
            return prefs.master_getMixRecordingOutputDirectory().concat(File.separator).concat(prefs.master_getMixRecordingSuggestedOutputName());
        } else {
            return prefs.master_getMixRecordingOutputLocation().getAbsolutePath();
        }
    }

    /**
     * Method: stopRecording()
     */
    public final void stopRecording() {
        // The native output is closed before the timer stops and the meter is cleared.
        PlayerFmod4.MixDown_close();

        // Null if startRecording never reached the timer creation.
        if (recordingTimer != null) {
            recordingTimer.stop();
        }

        recordingStarted = false;
        levels.setLevels(null);
        removeEventListener();

        // Hand the finished file over to the auto-sync manager
        String baseName = FilenameUtils.getBaseName(currentOutputFile.getAbsolutePath());
        AutoSyncManager.getInstance().removeIgnoredFileName(baseName);

        TrackGroup recordingGroup = FileArchivePanel.getInstance().getFileArchive().getGroupById(SystemGroup.RECORDINGS.id);
        // Syncs the archive's recordings group, with a dialog, so the new file shows up there.
        FileArchivePanel.getInstance().syncGroupWithDialog(recordingGroup, true);

        this.currentOutputFile = null;
    }

    /**
     * Method: updateTooltip()
     */
    public final void updateTooltip() {
        // The tooltip text depends only on whether streaming is on.
        if (prefs.master_isStreaming()) {
            StreamingServer server = prefs.master_getStreamingServerType();
            prefs.master_getStreamingURL(server);
            prefs.master_getStreamingPort(server);
            l_time.setToolTipText("Broadcast mode");
        } else {
            l_time.setToolTipText("Record mode");
        }
    }

    /**
     * Method: playerStateChanged()
     *
     * @param event
     * @see com.solvato.widgets.dualsoundplayer.PlayerListener#playerStateChanged(com.solvato.widgets.dualsoundplayer.events.SolvaToEvent)
     */
    @Override
    public void playerStateChanged(SolvaToEvent event) {
        // update File currently playing
        if (currentPlayingFile == null) {
            // Before any title has been sent, event types 1, 2, 7 and 8 trigger an update; after
            // that, only 7 and 8 do.
            if (event.eventType == 1
                    || event.eventType == 2
                    || event.eventType == 8
                    || event.eventType == 7) {
                // nop
            } else {
                return;
            }
        } else {
            if (event.eventType == 8
                    || event.eventType == 7) {
                // nop
            } else {
                return;
            }
        }

        // Send the update on a separate thread
        Thread t = new Thread() {
            @Override
            public void run() {
                sendStreamingUpdate();
            }
        };
        // The HTTP request runs on its own thread, so this listener returns without waiting for
        // the server.
        t.start();
    }

    /**
     * Events arriving through this newer interface are ignored.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    /**
     * send update to Shoutcast server
     */
    void sendStreamingUpdate() {
        // Stores the current file, which also changes which events playerStateChanged accepts from
        // now on.
        currentPlayingFile = DualSoundPlayer.getInstance().getCurrentFile();

        // With no current file, the song sent is a single space.
        String song = " ";
        if (currentPlayingFile != null) {
            song = String.format("%s - %s", currentPlayingFile.getArtist(), currentPlayingFile.getTitle());
        }

        String serverUrl = prefs.master_getStreamingURL(prefs.master_getStreamingServerType());

        // Determine protocol: use https:// if URL starts with https, otherwise http://
        String scheme = (serverUrl != null && serverUrl.toLowerCase().startsWith("https")) ? "https" : "http";

        String href = String.format("%s://%s:%d/admin.cgi?mode=updinfo&song=%s",
                scheme,
                serverUrl != null ? serverUrl.replaceFirst("(?i)^https?://", "") : null,
                prefs.master_getStreamingPort(prefs.master_getStreamingServerType()),
                URLUtils.percentEncode(song));

        try {
            URL url = new URL(href);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // for Shoutcast server
            urlConnection.setRequestProperty("User-Agent", "SolvaTo (Mozilla Compatible)");
            // Basic authentication: "login:password" from the preferences, Base64-encoded.
            urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(String.format("%s:%s",
                    prefs.master_getStreamingLogin(prefs.master_getStreamingServerType()),
                    prefs.master_getStreamingPW(prefs.master_getStreamingServerType()))));

            urlConnection.setRequestMethod("GET");
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            // Reading the response message makes the request actually complete; its value is not
            // used.
            urlConnection.getResponseMessage();
            urlConnection.disconnect();

        } catch (Exception e) {
            // Any failure is logged at FINE and swallowed, so a failed title update never disturbs
            // recording.
            logger.log(Level.FINE, "Expected SocketException during streaming send", e);
        }
    }

    /**
     * Maps native open error codes to message IDs in the skin texts; codes not listed fall back to
     * the default error message.
     */
    private static final Map<Long, String> errorCodes = new HashMap<Long, String>();

    static {

        errorCodes.put(54L, "error_54");
        errorCodes.put(19L, "error_19");
        errorCodes.put(20L, "error_20");
        errorCodes.put(10L, "error_10");
        errorCodes.put(11L, "error_11");
        errorCodes.put(37L, "error_37");
    }
}
