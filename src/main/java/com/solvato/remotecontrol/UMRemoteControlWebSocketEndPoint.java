/*
 * Connects a remote-control WebSocket client to the desktop mixer and players. Incoming JSON text
 * messages are checked against the remote-control password from system preferences, then
 * dispatched on their "cmd" field to handlers that mostly queue their UI work with
 * UMSwingUtilities.invokeLater. After a "startListener" command, the endpoint attaches listeners
 * to the crossfader, pitch and volume faders, observable buttons, sampler slots and the two
 * players' remaining-time properties, and pushes each change back as a small JSON message. Each of
 * those attachments stores a matching remover in listenerRemovers, so stopListener and cleanUp can
 * detach them and reset the duplicate-suppression caches. All outgoing traffic goes through
 * sendTextMessage, which drops messages while no open socket is set.
 */
package com.solvato.remotecontrol;

import com.bley.java.awt.HC_AWT;
import com.solvato.auth.AuthResult;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.midi.midi_learn.actions.slider_actions.CrossfaderSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
import com.solvato.midi.midi_learn.actions.slider_actions.VolumeSliderAction;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as WebSocket endpoint, player-event listener and preference listener, so the
 * same instance is handed to SystemPreferences in init and to SolvaToEventManager in
 * startListener.
 */
public class UMRemoteControlWebSocketEndPoint implements UMWebSocketEndPoint, PlayerListener, Comparable,
        PreferenceChangeListener {

    public static final String RESOURCE_ID = "/websocket/umremotecontrol";

    private JSONObject jsonParser;
    /**
     * Holds an undo action for each listener attached by startListener. stopListener runs and
     * clears them, so a repeated startListener does not stack duplicate listeners on the same
     * components.
     */
    private final List<Runnable> listenerRemovers = new ArrayList<>();
    /**
     * Maps a component id to the state id last pushed for it. sendButtonStateIfChanged compares
     * against this map and skips a push whose state matches the cached one.
     */
    private final Map<String, String> lastSentButtonStates = new ConcurrentHashMap<>();
    /**
     * Remote-control password read from preferences. onMessage rejects any message whose
     * accesstoken field is not equal to it.
     */
    private String accessToken = "";
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Set through setCurrentWebSocket and null until then. sendTextMessage checks it before each
     * send.
     */
    private WebSocket websocket;

    /**
     * During steady playback a time update goes out only when the elapsed seconds are a multiple
     * of this value, for example at 10, 20 and 30 seconds.
     */
    private static final int TIME_PUSH_INTERVAL_SECONDS = 10;
    /**
     * Sent for a player with no loaded track. lcdTimeToSeconds parses it as 0*60 + 0 = 0 seconds,
     * so it passes the validity check in sendTimeOfPlayer.
     */
    private static final String ZERO_TIME = "00:00:00";
    /**
     * Stores the elapsed seconds last seen per player ID. onPlayerTimeChanged uses it to detect
     * repeated seconds and time jumps, and sendTime resets it to the value it pushes.
     */
    private final Map<Integer, Integer> lastSeenTimeSeconds = new ConcurrentHashMap<>();

    private static final String RESPONSE_TRACK_UNLOADED = "trackUnloaded";

    /**
     * Returns the current time in milliseconds as text. onMessage calls it for "test" and ignores
     * the result, so nothing is sent back.
     */
    public String test() {
        return System.currentTimeMillis() + "";
    }

    /**
     * The constructor calls init, so the preference listener is registered and the password loaded
     * before any message arrives.
     */
    public UMRemoteControlWebSocketEndPoint() {
        init();
    }

    @Override
    public WebSocket getCurrentWebSocket() {
        return websocket;
    }

    /**
     * Subscribing to preference changes lets a new password take effect through preferenceChange
     * without rebuilding the endpoint.
     */
    public String init() {
        jsonParser = new JSONObject();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadRemotePassword();
        return "";
    }

    /**
     * Queues the start on the Swing thread and then pushes the times of both players. Because the
     * start is deferred, the pushed times describe the players as they were before it ran.
     */
    public String startPlayer(final int playerID) {
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    sp.startPlayer(true, false);
                }
            });
        }
        sendTime();
        return "true";
    }

    /**
     * Handles the "startListener" command. It first detaches anything an earlier call attached,
     * then attaches listeners and pushes a snapshot of player volumes, button states and times, so
     * a newly connected client starts in sync.
     */
    public String startListener() {
        // Must run first. Without it a second call would double every listener, and the stale
        // button-state cache would suppress the initial pushes further down.
        stopListener();
        initTimeListeners();

        try {
            // Player events arrive through playerStateChanged. A PrioException is only printed,
            // and the remaining listeners are still attached.
            SolvaToEventManager.getInstance().addListener(this, 100003, true);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }

        final MixerPanel m = MixerPanel.getInstance();

        {
            final CrossFader crossfader = m.channelMixerMid.crossfader;
            final ChangeListener crossfaderListener = new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    sendCrossfaderChange(crossfader.getValue());
                }
            };
            crossfader.addChangeListener(crossfaderListener);
            listenerRemovers.add(() -> crossfader.removeChangeListener(crossfaderListener));
        }

        {
            final SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
            final FaderPitch f_pitch = sp1.faderPitch;
            final ChangeListener faderPitch1Listener = new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    // Maps the pitch fader onto the reported speed as value / maximum * 5000 +
                    // 5000, truncated by the cast. With a maximum of 100, a value of 50 gives 7500
                    // and a value of 0 gives 5000.
                    sendSpeedChange(1, (int) ((double) f_pitch.getValue() / (double) f_pitch.getMaximum() * (5000D) + 5000D));
                }
            };
            f_pitch.addChangeListener(faderPitch1Listener);
            listenerRemovers.add(() -> f_pitch.removeChangeListener(faderPitch1Listener));
        }

        {
            final SoundPlayerPanel sp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
            final FaderPitch f_pitch = sp2.faderPitch;
            final ChangeListener faderPitch2Listener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Same mapping as for player 1, applied to player 2's pitch fader.
                    sendSpeedChange(2, (int) ((double) f_pitch.getValue() / (double) f_pitch.getMaximum() * (5000D) + 5000D));
                }
            };
            f_pitch.addChangeListener(faderPitch2Listener);
            listenerRemovers.add(() -> f_pitch.removeChangeListener(faderPitch2Listener));
        }

        // The fader is looked up by its component type id and cast. Unlike the player volumes
        // below, no initial value is pushed here; clients ask for it with "getSamplerVolume".
        final SamplePlayerVolumeFader samplePlayerVolumeFader = (SamplePlayerVolumeFader) ObservableUIComponentsManager.getInstance().getObservableUIComponent(UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType());
        final ChangeListener samplePlayerVolumeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                sendSamplerVolume(samplePlayerVolumeFader.getValue());
            }
        };
        samplePlayerVolumeFader.addChangeListener(samplePlayerVolumeListener);
        listenerRemovers.add(() -> samplePlayerVolumeFader.removeChangeListener(samplePlayerVolumeListener));

        {
            final FaderVolume playerVolume_1 = MixerPanel.getInstance().getChannelMixer(1).getVolumeFader();
            // Pushes the current level before attaching the listener, so the client has a value
            // even if the fader never moves.
            sendPlayerVolume(1, playerVolume_1.getValue());
            final ChangeListener playerVolume_1Listener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    sendPlayerVolume(1, playerVolume_1.getValue());
                }
            };
            playerVolume_1.addChangeListener(playerVolume_1Listener);
            listenerRemovers.add(() -> playerVolume_1.removeChangeListener(playerVolume_1Listener));
        }

        {
            final FaderVolume playerVolume_2 = MixerPanel.getInstance().getChannelMixer(2).getVolumeFader();
            // Initial push for player 2, matching player 1 above.
            sendPlayerVolume(2, playerVolume_2.getValue());
            final ChangeListener playerVolume_2Listener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    sendPlayerVolume(2, playerVolume_2.getValue());
                }
            };
            playerVolume_2.addChangeListener(playerVolume_2Listener);
            listenerRemovers.add(() -> playerVolume_2.removeChangeListener(playerVolume_2Listener));
        }

        // Each button the manager tracks reports mode changes through
        // sendObservableButtonModeChanged, which drops repeats of the same state.
        for (final ObservableButton b : ObservableUIComponentsManager.getInstance().getObservableButtons()) {
            addObservableButtonListener(b);
        }

        // Play buttons and sampler slots get their own listeners. The initial states are sent only
        // afterwards, against the cache that stopListener just cleared, so each one goes out once.
        initSoundPlayerButtons();
        initSamplerButtons();
        sendInitialButtonStates();
        sendTime();
        return "true";
    }

    /**
     * Detaches the player-event listener and every stored remover, then clears both caches, so the
     * next startListener resends full state.
     */
    private void stopListener() {
        SolvaToEventManager.getInstance().removeListener(this);

        for (Runnable r : listenerRemovers) {
            r.run();
        }
        listenerRemovers.clear();

        lastSeenTimeSeconds.clear();
        lastSentButtonStates.clear();
    }

    /**
     * Wires one button into the de-duplicated state push and records how to detach it again.
     */
    private void addObservableButtonListener(final ObservableButton button) {
        final ObservableButtonListener listener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendObservableButtonModeChanged(observableButton, buttonState);
            }

        };
        button.addObservableButtonListener(listener);
        listenerRemovers.add(() -> button.removeObservableButtonListener(listener));
    }

    /**
     * Covers the play buttons of players 1 and 2 only.
     */
    private void initSoundPlayerButtons() {
        for (int playerID : new int[]{1, 2}) {
            SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            addObservableButtonListener(sp.buttonPlay);
        }
    }

    /**
     * Sends play and cue states for players 1 and 2, plus the AutoDJ and Next buttons of the
     * fading panel. Each goes through the cache, so a state already sent for the same id is
     * skipped.
     */
    private void sendInitialButtonStates() {
        for (int playerID : new int[]{1, 2}) {
            SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            sendObservableButtonModeChanged(sp.buttonPlay, sp.buttonPlay.getObservableButtonState());

            // When a player has no loaded file, its cue button is reported as ON whatever the
            // button's own state is.
            ObservableButtonStates cueState = sp.loadedSoundFile == null
                    ? ObservableButtonStates.STATE_ON
                    : sp.buttonCue.getObservableButtonState();

            sendObservableButtonModeChanged(sp.buttonCue, cueState);
        }

        FadingPanel fadingPanel = MixerPanel.getInstance().channelMixerMid.fadingPanel;
        sendObservableButtonModeChanged(fadingPanel.getAutoDJButton(), fadingPanel.getAutoDJButton().getObservableButtonState());
        sendObservableButtonModeChanged(fadingPanel.getNextButton(), fadingPanel.getNextButton().getObservableButtonState());
    }

    /**
     * Turns a button and state into the component id and state id used by the client protocol.
     */
    void sendObservableButtonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        String componentID = observableButton.getObservableUIComponentID();
        sendButtonStateIfChanged(componentID, buttonState.getId());
    }

    /**
     * Returns without sending when either value is null or when the state equals the one last sent
     * for that id. For example, pushing "on" twice for the same id sends only once. The cache is
     * updated before the JSON is built, so a JSON failure still marks that state as sent.
     */
    private void sendButtonStateIfChanged(String componentID, String state) {
        if (componentID == null || state == null) return;

        if (state.equals(lastSentButtonStates.get(componentID))) return;

        lastSentButtonStates.put(componentID, state);

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "observableButtonStateChanged");
            json.put("id", componentID);
            json.put("state", state);
            sendTextMessage(json.toString());
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Only changes to the remaining time trigger the listener. The elapsed time is read from
     * positionTimeProperty at the moment of the callback.
     */
    private void initTimeListeners() {
        for (final int playerID : new int[]{1, 2}) {
            final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

            final javafx.beans.value.ChangeListener<String> listener = (observable, oldValue, newValue) -> {
                onPlayerTimeChanged(playerID, sp.positionTimeProperty.get(), newValue);
            };

            sp.remainingTimeProperty.addListener(listener);
            listenerRemovers.add(() -> sp.remainingTimeProperty.removeListener(listener));
        }
    }

    /**
     * Throttles time pushes. An unparsable elapsed time is ignored and leaves the cache unchanged,
     * and a repeated second returns early. Otherwise the cache is updated and a push goes out on a
     * jump or on an interval tick. With a last value of 82: 83 is sent nothing, 90 is sent, and
     * 120 or 40 is sent as a jump.
     */
    private void onPlayerTimeChanged(int playerID, String elapsed, String remaining) {
        int elapsedSeconds = lcdTimeToSeconds(elapsed);
        if (elapsedSeconds < 0) return;

        Integer lastSecond = lastSeenTimeSeconds.get(playerID);
        if (lastSecond != null && lastSecond == elapsedSeconds) return;

        lastSeenTimeSeconds.put(playerID, elapsedSeconds);

        // push on a time jump or on every full interval, not on every second
        boolean timeJumped = lastSecond != null && elapsedSeconds != (lastSecond + 1);
        // On the first callback after a reset, lastSecond is null, so only this tick check can
        // trigger a push.
        boolean fullIntervalTick = elapsedSeconds % TIME_PUSH_INTERVAL_SECONDS == 0;

        if (!timeJumped && !fullIntervalTick) return;

        sendTimeOfPlayer(playerID, elapsed, remaining);
    }

    /**
     * Unconditionally pushes both players' times, using ZERO_TIME for a player without a track. It
     * reseeds lastSeenTimeSeconds so throttling resumes from the pushed value; if that value is
     * -1, the next parsed second counts as a jump and is sent.
     */
    private void sendTime() {
        for (int playerID : new int[]{1, 2}) {
            final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            if (sp == null) continue;

            boolean hasTrack = sp.loadedSoundFile != null;

            String elapsed = hasTrack ? sp.positionTimeProperty.get() : ZERO_TIME;
            String remaining = hasTrack ? sp.remainingTimeProperty.get() : ZERO_TIME;

            lastSeenTimeSeconds.put(playerID, lcdTimeToSeconds(elapsed));
            sendTimeOfPlayer(playerID, elapsed, remaining);
        }
    }

    /**
     * Sends nothing if either time fails to parse. The "value" field carries the first six
     * characters of the remaining time, so "-03:25:12" becomes "-03:25", while the seconds fields
     * carry the parsed numbers.
     */
    private void sendTimeOfPlayer(int playerID, String elapsed, String remaining) {
        int elapsedSeconds = lcdTimeToSeconds(elapsed);
        int remainingSeconds = lcdTimeToSeconds(remaining);
        if (elapsedSeconds < 0 || remainingSeconds < 0) return;

        String s = String.format(
                "{\"cmd\":\"%s\",\"playerID\":%d,\"value\":\"%s\",\"elapsedSeconds\":%d,\"remainingSeconds\":%d}",
                "timeChanged",
                playerID,
                remaining.length() >= 6 ? remaining.substring(0, 6) : remaining,
                elapsedSeconds,
                remainingSeconds
        );
        sendTextMessage(s);
    }

    /**
     * Drops one leading minus sign, then reads the first two colon-separated fields as minutes and
     * seconds and ignores the rest. "-03:25:12" gives 3*60 + 25 = 205. Null, fewer than two
     * fields, or non-numeric fields give -1, which callers treat as invalid.
     */
    private static int lcdTimeToSeconds(String lcdTime) {
        if (lcdTime == null) return -1;

        String[] parts;

        if (lcdTime.startsWith("-")) {
            parts = lcdTime.substring(1).split(":");
        } else {
            parts = lcdTime.split(":");
        }

        if (parts.length < 2) return -1;
        try {
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Answers "getButtonState" with the button's live state. This bypasses and does not update
     * lastSentButtonStates. An unknown id or a component that is not an ObservableButton produces
     * no reply.
     */
    private void sendButtonState(JSONObject object) {
        String id;
        try {
            id = object.getString("id");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        ObservableUIComponentsManager ouicm = ObservableUIComponentsManager.getInstance();

        ObservableUIComponent_IF comp = ouicm.getObservableUIComponent(id);
        if (comp instanceof ObservableButton) {
            String s = String.format("{\"cmd\":\"%s\",\"id\":\"%s\",\"state\":\"%s\"}", "observableButtonStateChanged", id, ((ObservableButton) comp).getObservableButtonState().getId());
            sendTextMessage(s);
        }
    }

    /**
     * Stops a player by clicking its cue button on the Swing thread. Returns "true" whether or not
     * a panel was found.
     */
    public String stopPlayer(final int playerID) {
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    sp.buttonCue.doClick();
                }
            });
        }
        return "true";
    }

    /**
     * Clicks the fading panel's Next button on the Swing thread. Any resulting state change
     * reaches the client through the button listeners.
     */
    public String next() {
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton().doClick();
            }
        });
        return "true";
    }

    /**
     * Toggles AutoDJ by clicking its button on the Swing thread, in the same way as next.
     */
    public String autoDJ() {
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton().doClick();
            }
        });
        return "true";
    }

    /**
     * Builds a single-value time message. onMessage does not route to it: its
     * "getTimeOfCurrentPlayer" command calls sendTime instead.
     */
    public String getTimeOfCurrentPlayer() {

        return String.format("{\"cmd\":\"%s\",\"value\":\"%s\"}", "timeChanged", _getTimeOfCurrentPlayer());
    }

    /**
     * Falls back to "00:00" when DualSoundPlayer has no target panel. Otherwise it takes the first
     * six characters of the LCD text, and substring throws if the text is shorter than that.
     */
    public String _getTimeOfCurrentPlayer() {
        String timeValue = "00:00";
        final DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();

        SoundPlayerPanel sp;
        if ((sp = dualSoundPlayer.getTargetPanel(true)) != null) {
            timeValue = sp.lcdScreen.getText().substring(0, 6);
        }

        return timeValue;
    }

    /**
     * Handles text messages: parse, check the token, then dispatch on "cmd", ignoring unknown
     * commands. A JSONException from any missing or mistyped field, including the token, is caught
     * at the bottom and logged, and the message is dropped without closing the socket.
     */
    @Override
    public void onMessage(WebSocket webSocket, String message) {
        try {

            JSONObject o = new JSONObject(message);
            // JSONObject.get throws when the key is absent, so a message without an accesstoken
            // never reaches the token comparison.
            Object accesstokenObj = o.get("accesstoken");
            String accesstoken = null;
            if (accessToken != null) {
                accesstoken = (String) accesstokenObj;
            }

            // Runs before dispatch, so even "authenticate" requests must already carry the correct
            // token.
            if (accesstoken == null || !accesstoken.equals(accessToken)) {
                sendNotAuthorized(accesstoken);
                // The client is told why before the connection is closed with the wrong-token code
                // from AuthResult.
                websocket.close(AuthResult.RESULT_WRONG_ACCESSTOKEN.code, "wrong accesstoken");
                return;
            }

            String cmd = (String) o.get("cmd");
            if (cmd == null) {
                logger.info("websocket cmd is null");
            } else if (cmd.equals("test")) {
                test();
            } else if (cmd.equals("startListener")) {
                startListener();
            } else if (cmd.equals("autoDJ")) {
                autoDJ();
            } else if (cmd.equals("next")) {
                next();
            } else if (cmd.equals("startPlayer")) {
                int playerID = o.getInt("playerID");
                startPlayer(playerID);
            } else if (cmd.equals("stopPlayer")) {
                // Wrapped separately, so any exception from the player lookup is logged here
                // instead of escaping onMessage.
                try {
                    int playerID = o.getInt("playerID");
                    stopPlayer(playerID);
                } catch (Exception ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            } else if (cmd.equals("getCurrentAndNextPlayingTrack")) {
                sendCurrentAndNextPlayingTrack();
            } else if (cmd.equals("getTimeOfCurrentPlayer")) {
                // Pushes elapsed and remaining times for both players rather than a single
                // current-player value.
                sendTime();
            } else if (cmd.equals("setCrossfader")) {
                int value = o.getInt("value");
                setCrossfader(value);
            } else if (cmd.equals("setPlayerVolume")) {
                final int value = o.getInt("value");
                int playerID = o.getInt("playerID");
                // The client volume is scaled by 10 before it reaches the fader; for example, 75
                // becomes 750. sendPlayerVolume divides by 10 on the way back out. The action is
                // invoked directly, and setPlayerVolume defers the fader update to the Swing
                // thread.
                VolumeSliderAction action = new VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId()) {

                    @Override
                    public void actionPerformed(int playerID) {
                        setPlayerVolume(playerID, (value * 10));
                    }
                };
                action.setPlayerID(playerID);
                // Passes the player ID that setPlayerID just stored into the action.
                action.actionPerformed(action.getPlayerID());
            } else if (cmd.equals("setSamplerVolume")) {
                int value = o.getInt("value");
                setSamplerVolume(value);
            } else if (cmd.equals("setPlayerSpeed")) {
                int value = o.getInt("value");
                int playerID = o.getInt("playerID");
                setSpeed(playerID, value);
            } else if (cmd.equals("getWaitList")) {
                sendWaitList();
            } else if (cmd.equals("samplerSlotButtonPressed")) {
                // Press and release arrive as separate commands, so a slot can be held down from
                // the client.
                samplerSlotButtonPressed(o);
            } else if (cmd.equals("samplerSlotButtonReleased")) {
                samplerSlotButtonReleased(o);
            } else if (cmd.equals("removeWaitListItem")) {
                removeWaitListItem(o);
            } else if (cmd.equals("loadWaitListItem")) {
                loadWaitListItem(o);
            } else if (cmd.equals("getButtonState")) {
                sendButtonState(o);
            } else if (cmd.equals("getSamplerVolume")) {
                sendSamplerVolume();
            } else if (cmd.equals("uiComponent")) {
                // componentID and componentState must be strings. A missing key throws and is
                // logged by the outer catch.
                String componentID = (String) o.get("componentID");
                String componentState = (String) o.get("componentState");
                ObservableUIComponent_IF observableUIComponent = ObservableUIComponentsManager.getInstance().getObservableUIComponent(componentID);
                if (observableUIComponent instanceof AbstractButton) {
                    // the requested state is compared but not applied to the button
                    componentState.equals(ObservableButtonStates.STATE_ON.getId());
                }
            } else if (cmd.equals("midi")) {
                // An unknown actionID is only printed. With a null action none of the instanceof
                // branches match, so nothing happens.
                String actionID = (String) o.get("actionID");
                Action action = UMActionMap_New_V2.getActionByID(actionID);
                if (action == null) {
                    System.out.println("action not found = " + actionID);
                }

                if (action instanceof CrossfaderSliderAction) {
                    Long v = o.getLong("value");
                    // Crossfader MIDI values are scaled by 1/2000, so 1000 becomes 0.5.
                    double midiValue = v.longValue() / 2000D;
                    CrossfaderSliderAction crossfaderSliderAction = (CrossfaderSliderAction) action;
                    crossfaderSliderAction.setValue(midiValue);
                } else if (action instanceof SamplePlayerVolumeAction) {
                    Long v = o.getLong("value");
                    // Sampler-volume MIDI values are scaled by 1/100, so 50 becomes 0.5.
                    double midiValue = v.longValue() / 100D;
                    SamplePlayerVolumeAction samplerVolumeSliderAction = (SamplePlayerVolumeAction) action;
                    samplerVolumeSliderAction.setValue(midiValue);
                } else if (action instanceof SimpleAction) {
                    // -1 marks a message without a playerID. Both branches below queue the same
                    // call on the Swing thread, passing either -1 or the given ID.
                    int playerID = -1;
                    if (o.has("playerID")) {
                        playerID = o.getInt("playerID");
                    }
                    final SimpleAction simpleAction = (SimpleAction) action;
                    if (playerID == -1) {
                        final int finalPlayerID = playerID;
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                simpleAction.actionPerformed(finalPlayerID);
                            }
                        });
                    } else {
                        final int finalPlayerID = playerID;
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                simpleAction.actionPerformed(finalPlayerID);
                            }
                        });
                    }
                }
            } else if (cmd.equals("getWaveformColors")) {
                sendWaveformColors();
            } else if (cmd.equals("getPlayerTracks")) {
                sendPlayerTracks();
            } else if (cmd.equals("authenticate")) {
                handleAuthRequest(o);
            }

        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }

    }

    /**
     * Answers an "authenticate" request. A missing version closes the socket as incompatible, a
     * missing accesstoken is answered as authenticated, and version 1 with an equal token is
     * authenticated. Any other version, a wrong token or a JSON error closes the socket with the
     * matching AuthResult code. The parameter shadows the jsonParser field.
     */
    private void handleAuthRequest(JSONObject jsonParser) {
        if (!jsonParser.has("version")) {
            websocket.close(AuthResult.RESULT_INCOMPATIBLE_VERSION.code, AuthResult.RESULT_INCOMPATIBLE_VERSION.codeMessage);
            return;
        }
        if (!jsonParser.has("accesstoken")) {
            sendAuthenticationResult(AuthResult.RESULT_AUTHENTICATED);
            return;
        }
        try {
            if (jsonParser.getInt("version") == 1) {
                String accesstoken = jsonParser.getString("accesstoken");
                if (accesstoken.equals(this.accessToken)) {
                    sendAuthenticationResult(AuthResult.RESULT_AUTHENTICATED);
                } else {
                    websocket.close(AuthResult.RESULT_WRONG_ACCESSTOKEN.code, AuthResult.RESULT_WRONG_ACCESSTOKEN.codeMessage);
                }
            } else {
                websocket.close(AuthResult.RESULT_INCOMPATIBLE_VERSION.code, AuthResult.RESULT_INCOMPATIBLE_VERSION.codeMessage);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            websocket.close(AuthResult.RESULT_UNKNOWN_ERROR.code, AuthResult.RESULT_UNKNOWN_ERROR.codeMessage);
        }
    }

    /**
     * Replies with the numeric AuthResult code under cmd "authenticationResult".
     */
    private void sendAuthenticationResult(AuthResult authResult) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "authenticationResult");
            obj.put("code", authResult.code);
            sendTextMessage(obj.toString());
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    private void sendSamplerVolume() {
        WidgetManager wm = WidgetManager.getInstance();
        int samplerVolume = wm.samplePlayerWidget1.getSamplePlayerVolume2();
        sendSamplerVolume(samplerVolume);
    }

    /**
     * The value is sent as a JSON string, not a number. The same holds for player volume,
     * crossfader and speed messages.
     */
    void sendSamplerVolume(int samplerVolume) {
        String s = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", "samplerVolumeChanged", samplerVolume);
        sendTextMessage(s);
    }

    /**
     * Converts fader units back to client units by integer division, so 755 is reported as 75.
     */
    void sendPlayerVolume(int playerID, int volume) {
        String s = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}", "playerVolumeChanged", playerID, (volume / 10));
        sendTextMessage(s);
    }

    /**
     * Messages sent while no socket is set, or after it closed, are dropped without queueing.
     */
    private void sendTextMessage(String message) {
        if (websocket != null && websocket.isOpen()) {
            websocket.send(message);
        }
    }

    /**
     * slotNr is 1-based. With 16 slot buttons, 16 addresses index 15, while 0 and 17 are ignored;
     * null slots are skipped too. The release is simulated on the Swing thread.
     */
    private void samplerSlotButtonReleased(JSONObject o) {
        Integer slotNr;
        try {
            slotNr = o.getInt("slotNr");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        WidgetManager wm = WidgetManager.getInstance();
        if (slotNr > 0 && slotNr <= wm.samplePlayerWidget1.samplePlayerPanel.slotButtons.length) {
            final SamplePlayerPanel.SamplerPlayerSlotButton slotButton = wm.samplePlayerWidget1.samplePlayerPanel.slotButtons[slotNr - 1];

            if (slotButton != null) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        slotButton.simulateButtonUp();
                    }
                });
            }
        }
    }

    /**
     * Same bounds and null handling as samplerSlotButtonReleased, but simulates a button press.
     */
    private void samplerSlotButtonPressed(JSONObject o) {
        Integer slotNr;
        try {
            slotNr = o.getInt("slotNr");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        WidgetManager wm = WidgetManager.getInstance();
        if (slotNr > 0 && slotNr <= wm.samplePlayerWidget1.samplePlayerPanel.slotButtons.length) {
            final SamplePlayerPanel.SamplerPlayerSlotButton slotButton = wm.samplePlayerWidget1.samplePlayerPanel.slotButtons[slotNr - 1];
            if (slotButton != null) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        slotButton.simulateButtonDown();
                    }
                });
            }
        }
    }

    /**
     * Sent just before onMessage closes the socket. The message includes the token the client
     * supplied.
     */
    private void sendNotAuthorized(final String accessToken) {
        String msg = "Your are not authorized to remote_XPTX control SolvaTo. Password is wrong: " + accessToken;
        String s = String.format("{\"cmd\":\"%s\", \"msg\":\"%s\"}", "notAuthorized", msg);
        sendTextMessage(s);
    }

    /**
     * Each sampler slot reports through sendSamplerButtonState. Only STATE_ON maps to true, so
     * every other state is sent as off. The slot number comes from the captured slot button, not
     * from the callback's argument.
     */
    private void initSamplerButtons() {
        WidgetManager wm = WidgetManager.getInstance();
        SamplePlayerPanel.SamplerPlayerSlotButton slotButtons[] = wm.samplePlayerWidget1.samplePlayerPanel.slotButtons;
        for (SamplePlayerPanel.SamplerPlayerSlotButton button : slotButtons) {
            final ObservableButton slot2 = button;
            final ObservableButtonListener listener = new ObservableButtonListener() {
                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {

                    SamplePlayerPanel.SamplerPlayerSlotButton button = (SamplePlayerPanel.SamplerPlayerSlotButton) slot2;
                    UMRemoteControlWebSocketEndPoint.this.sendSamplerButtonState(button.slotNr, buttonState.equals(ObservableButtonStates.STATE_ON));

                }
            };
            slot2.addObservableButtonListener(listener);
            listenerRemovers.add(() -> slot2.removeObservableButtonListener(listener));

        }

    }

    /**
     * slotNr and on are written unquoted, giving a JSON number and boolean.
     */
    void sendSamplerButtonState(int slotNr, boolean on) {
        String config = String.format("{\"cmd\":\"%s\",\"slotNr\":%s,\"on\":%s}", "samplerButtonChanged", slotNr, on);
        sendTextMessage(config);
    }

    /**
     * Builds a JSON array of slot entries, each with slot number, direct-play flag and name, from
     * the sample bank of the first sampler widget.
     */
    private void sendSamplerButtonsConfig() {
        String config = "[%s]";
        String tplButton = "{\"slotNr\":%d,\"directPlay\":\"%s\",\"name\":\"%s\"}";
        String buttons = "";

        WidgetManager wm = WidgetManager.getInstance();
        ArrayList<SampleBankSlot> samples = ((SamplerPlayerWidget_AC) wm.samplePlayerWidget1).getSampleBank().getSamples();
        ListIterator<SampleBankSlot> i = samples.listIterator();
        while (i.hasNext()) {
            SampleBankSlot sampleBankSlot = i.next();
            buttons += String.format(tplButton, sampleBankSlot.getSlotNr(), sampleBankSlot.isDirectPlay(),
                    sampleBankSlot.getName());
            // A comma is appended only while more samples follow, so the array has no trailing
            // comma.
            if (i.hasNext()) {
                buttons += ",";
            }
        }

        config = String.format(config, buttons);
    }

    /**
     * Serializes a copy of the play order as artist, title and formatted length per track. A track
     * whose fields fail to serialize is left out of "tracks", but noTracks still counts every
     * file.
     */
    private void sendWaitList() {
        List<PlayListFile> files = PlaySequence.getInstance().getPlayOrderCopy();
        JSONArray tracksO = new JSONArray();
        Iterator<PlayListFile> i = files.iterator();
        while (i.hasNext()) {
            PlayListFile file = i.next();
            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("artist", file.getArtist());
                trackObj.put("title", file.getTitle());
                trackObj.put("length", file.getFormattedLength());
                tracksO.put(trackObj);
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("noTracks", files.size());
            json.put("tracksDuration", "09:67");
            json.put("cmd", "waitlistChanged");
            json.put("tracks", tracksO);
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }

        System.out.println("json = " + json);
        sendTextMessage(json.toString());
    }

    /**
     * Moves the crossfader on the Swing thread. If startListener attached the crossfader listener,
     * a resulting change event is pushed back to the client as crossfaderChanged.
     */
    private String setCrossfader(final int value) {
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MixerPanel.getInstance().channelMixerMid.crossfader.setValue(value);
            }
        });
        return "true";
    }

    private String setSamplerVolume(final int value) {
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                WidgetManager wm = WidgetManager.getInstance();
                wm.samplePlayerWidget1.samplePlayerPanel.samplePlayerVolumeFader.setValue(value);
            }
        });
        return "true";
    }

    /**
     * Expects the value already in fader units, which are client units times 10. With no volume
     * fader nothing is queued, but "true" is still returned.
     */
    String setPlayerVolume(int playerID, final int value) {
        final FaderVolume faderVolume;
        if ((faderVolume = MixerPanel.getInstance().getChannelMixer(playerID).getVolumeFader()) != null) {
            UMSwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    faderVolume.setValue(value);
                }
            });
        }
        return "true";
    }

    /**
     * Delegates the conversion of the client value to FaderPitch.setValueFromScaled on the Swing
     * thread.
     */
    private String setSpeed(int playerID, final int value) {
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    sp.faderPitch.setValueFromScaled(value);
                }
            });
        }
        return "true";
    }

    /**
     * Types 1, 2 and 3 or 10 map to play-button states ON, PAUSE and OFF. Type 17 refreshes the
     * wait list only when the event comes from a WaitListTable, and any other type is ignored.
     */
    @Override
    public void playerStateChanged(SolvaToEvent evt) {
        if (evt.eventType == 0) {
            // track loaded
            sendTrackLoaded(evt.soundPlayerPanel.player.getPlayerID(), evt.file, evt.soundPlayerPanel.lcdScreen.getText());
            // After a load, both players' times are pushed and the throttling baseline is reset.
            sendTime();
        } else if (evt.eventType == 14) {
            // track unloaded
            sendTrackUnloaded(evt.soundPlayerPanel.player.getPlayerID());
        } else if (evt.eventType == 1) {
            sendPlayButtonState(evt, ObservableButtonStates.STATE_ON);
        } else if (evt.eventType == 2) {
            sendPlayButtonState(evt, ObservableButtonStates.STATE_PAUSE);
        } else if (evt.eventType == 3 ||
                evt.eventType == 10) {
            sendPlayButtonState(evt, ObservableButtonStates.STATE_OFF);
        } else if (evt.eventType == 17) {
            if (evt.source instanceof WaitListTable) {
                sendWaitList();
            }
        }
    }

    /**
     * Builds the play button's component id from its type and player ID, then goes through the
     * same cache as the button listeners. A null panel sends nothing.
     */
    private void sendPlayButtonState(SolvaToEvent evt, ObservableButtonStates buttonState) {
        if (evt.soundPlayerPanel == null) return;
        String componentID = UMComponentTypeEnum.SP_BUTTON_PLAY.getType() + "_" + evt.soundPlayerPanel.player.getPlayerID();
        sendButtonStateIfChanged(componentID, buttonState.getId());
    }

    /**
     * Events delivered through this newer callback are ignored.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    private void sendCurrentAndNextPlayingTrack() {
        sendTextMessage(getCurrentAndNextPlayingTrack());
    }

    /**
     * The track is sent as "Artist - Title", or an empty string when the file is null.
     * timeRemaining is the raw LCD text. The message is still sent if a put failed partway.
     */
    private void sendTrackLoaded(int playerID, UMFileArchiveFile file, String timeRemaining) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "trackLoaded");
            json.put("playerID", playerID);
            json.put("track", formatFileArchiveFile(file));
            json.put("timeRemaining", timeRemaining);
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }
        sendTextMessage(json.toString());
    }

    /**
     * Also used by sendPlayerTracks for a panel with no loaded file.
     */
    private void sendTrackUnloaded(int playerID) {
        String s = String.format("{\"cmd\":\"%s\",\"playerID\":%d}", RESPONSE_TRACK_UNLOADED, playerID);
        sendTextMessage(s);
    }

    void sendCrossfaderChange(int value) {
        String s = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", "crossfaderChanged", value);
        sendTextMessage(s);
    }

    /**
     * speed is the 0-based value computed by the pitch listeners in startListener, such as 7500.
     */
    void sendSpeedChange(int playerID, int speed) {
        String s = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}", "speedChanged", playerID, speed);

        sendTextMessage(s);
    }

    /**
     * Player group A's waveform color is reported as player1 and group B's as player2, both
     * converted by HC_AWT.colorToHEX.
     */
    private void sendWaveformColors() {
        SystemPreferences sharedInstance = SystemPreferences.getInstance();
        String color_1 = HC_AWT.colorToHEX(sharedInstance.sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_A), false);
        String color_2 = HC_AWT.colorToHEX(sharedInstance.sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_B), false);
        String s = String.format("{\"cmd\":\"%s\", \"player1\":\"%s\", \"player2\":\"%s\"}", "waveformColorsChanged", color_1, color_2);
        sendTextMessage(s);
    }

    /**
     * index addresses the wait-list table model. The file found there is wrapped in a one-element
     * list and passed to setFilesState with true.
     */
    public void removeWaitListItem(JSONObject object) {
        Integer index;
        try {
            index = object.getInt("index");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        WidgetManager widgetManager = WidgetManager.getInstance();
        WaitListTable table = widgetManager.waitListWidget.waitListPanel.waitListTable;
        PlayListFile file = ((PlayListTable_TM_New) table.getModel()).getFileAt(index);

        ArrayList<PlayListFile> files = new ArrayList<>();
        files.add(file);
        table.setFilesState(files, true);
    }

    /**
     * Looks the file up by model row and asks the wait-list table to load it; a null file does
     * nothing.
     */
    public void loadWaitListItem(JSONObject object) {
        Integer index;
        try {
            index = object.getInt("index");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        WidgetManager widgetManager = WidgetManager.getInstance();
        WaitListTable table = widgetManager.waitListWidget.waitListPanel.waitListTable;
        PlayListFile file = table.getFileAtModelRow(index);
        if (file != null) {
            WidgetManager widgetManager2 = WidgetManager.getInstance();
            WaitListTable table2 = widgetManager2.waitListWidget.waitListPanel.waitListTable;
            table2.loadFileWithState(file, true);
        }
    }

    /**
     * A null file gives an empty string rather than "null - null".
     */
    private String formatFileArchiveFile(UMFileArchiveFile faf) {
        if (faf == null) {
            return "";
        }

        return String.format("%s - %s", faf.getArtist(), faf.getTitle());
    }

    /**
     * Reports the loaded or unloaded state of both DualSoundPlayer panels, skipping a null panel,
     * so a client can rebuild its track display.
     */
    public void sendPlayerTracks() {
        SoundPlayerPanel[] panels = new SoundPlayerPanel[]{DualSoundPlayer.getInstance().soundPlayerPanel1, DualSoundPlayer.getInstance().soundPlayerPanel2};

        for (SoundPlayerPanel sp : panels) {
            if (sp != null) {
                if (sp.loadedSoundFile == null) {
                    sendTrackUnloaded(sp.player.getPlayerID());
                } else {
                    sendTrackLoaded(sp.player.getPlayerID(), sp.loadedSoundFile, sp.lcdScreen.getText());
                }
            }
        }
    }

    /**
     * Defaults are "-" for the track and -1 for the player ID when no current or next file exists.
     * JSONObject.quote adds the quotes and escaping around each track name, so an artist with a
     * double quote still yields valid JSON.
     */
    public String getCurrentAndNextPlayingTrack() {
        String currentSong = "-";
        int currentTrackPlayerID = -1;

        PlayListFile currentPlayingFile;
        if ((currentPlayingFile = DualSoundPlayer.getInstance().getCurrentFile()) != null) {
            currentSong = formatFileArchiveFile(currentPlayingFile);
            currentTrackPlayerID = currentPlayingFile.playerID;
        }

        String nextTrack = "-";
        int nextTrackPlayerID = -1;

        PlayListFile nextPlayingFile;
        if ((nextPlayingFile = AutoDJManager.getInstance().getNextFile()) != null) {
            nextTrack = formatFileArchiveFile(nextPlayingFile);
            nextTrackPlayerID = nextPlayingFile.playerID;
        }

        return String.format("{\"cmd\":\"%s\", \"currentTrack\":{\"track\":%s,\"playerID\":%d},\"nextTrack\":{\"track\":%s,\"playerID\":%d}}", "tracksChanged", JSONObject.quote(currentSong), currentTrackPlayerID, JSONObject.quote(nextTrack), nextTrackPlayerID);
    }

    /**
     * Only the "remotecontrol.psw" key reloads the password. The new value applies to the next
     * incoming message, and an open connection is left open.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("remotecontrol.psw")) {
            loadRemotePassword();
        }
    }

    private void loadRemotePassword() {
        accessToken = SystemPreferences.getInstance().getRemoteControlPassword();
    }

    /**
     * Only one socket is held; a later call redirects all pushes to the new socket.
     */
    @Override
    public void setCurrentWebSocket(WebSocket websocket) {
        this.websocket = websocket;
    }

    /**
     * Binary messages are ignored.
     */
    @Override
    public void onMessage(WebSocket conn, ByteBuffer blob) {

    }

    /**
     * Returns 0 only when both hash codes match and 1 otherwise, so it never returns a negative
     * value.
     */
    @Override
    public int compareTo(Object o) {
        if (o.hashCode() == this.hashCode()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Nothing happens on open: authentication is checked per message in onMessage.
     */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public String toString() {
        return String.format("EndPoint: #%s - WebSocket: %s", this.hashCode(), getCurrentWebSocket());
    }

    /**
     * Detaches everything startListener attached and clears both caches through stopListener.
     */
    @Override
    public void cleanUp() {
        stopListener();
    }

}
