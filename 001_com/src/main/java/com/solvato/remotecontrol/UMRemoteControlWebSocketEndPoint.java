/*
 * Bridges one remote WebSocket client to the player and mixer GUI, in both directions. Each
 * incoming text message is parsed as JSON and checked against an access token loaded from system
 * preferences. It is then dispatched on its "cmd" field to handlers, most of which queue a click
 * or a value change on the Swing thread through UMSwingUtilities.invokeLater. Outbound,
 * startListener attaches change listeners to faders, sliders and buttons, starts a timer that
 * pushes player times, and registers for player events; every update goes out as JSON through
 * sendTextMessage to the single socket set by setCurrentWebSocket. Each listener registration is
 * recorded as a remover so that a later startListener or cleanUp can detach it.
 */
package com.solvato.remotecontrol;

import com.bley.java.awt.HC_AWT;
import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableRegistry;
import com.solvato.gui.components.ObservableUIComponent;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.midi.midi_learn.actions.slider_actions.CrossfaderSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
import com.solvato.midi.midi_learn.actions.slider_actions.VolumeSliderAction;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.protocol2.ResultCode;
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
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.ui.UMToggleButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The endpoint service reference for remote control
 *
 */
public class UMRemoteControlWebSocketEndPoint implements UMWebSocketEndPoint, PlayerListener, Comparable, PreferenceChangeListener {

    public static final String RESOURCE_ID = "/websocket/umremotecontrol";
    private JSONObject jsonParser;
    /**
     * Timer task and timer that drive the periodic sendTime; startListener replaces both on every
     * call and cleanUp cancels the timer.
     */
    private TimerTask lastTimeTimerTask1;
    private Timer displayTimeTimer1;
    /**
     * Starts empty and is overwritten by getRemotePassword, both from init and whenever the
     * "remotecontrol.psw" preference changes; every incoming message's "accesstoken" is compared
     * to it.
     */
    private String accessToken = "";
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * The only connection that outbound messages go to; it stays null until setCurrentWebSocket,
     * and until then sendTextMessage drops everything.
     */
    private WebSocket websocket;
    /**
     * Last timeChanged JSON sent for each player, so that sendTime only sends changes; null means
     * nothing has been sent yet.
     */
    private String timeOfPlayer1;
    private String timeOfPlayer2;
    /**
     * Each entry undoes exactly one listen registration; removeListeners runs all of them and
     * clears the list, so repeated startListener calls don't stack duplicate listeners.
     */
    private ArrayList<Runnable> listenerRemovers = new ArrayList<Runnable>();

    /**
     * Returns the current time in milliseconds as text; onMessage calls it for "test" and discards
     * the result, so the client receives nothing.
     */
    public String test() {
        return System.currentTimeMillis() + "";
    }

    /**
     * Calling init here means the token and the preference listener are in place before the first
     * message can arrive.
     */
    public UMRemoteControlWebSocketEndPoint() {
        init();
    }

    public WebSocket getCurrentWebSocket() {
        return websocket;
    }

    /**
     * Registers this endpoint for preference changes and loads the current token; the returned
     * string is always empty.
     */
    public String init() {
        jsonParser = new JSONObject();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        getRemotePassword();
        return "";
    }

    /**
     * Queues a click on the chosen player's play button, then calls sendTime straight away on the
     * calling thread; that time can therefore be read before the queued click has run. Always
     * returns "true".
     */
    public String startPlayer(int playerID) {

        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    sp.getPlayButton().doClick();
                }
            });
        }
        sendTime();
        return String.valueOf(true);
    }

    /**
     * Order matters here: the event listener is removed before it is re-added and the old timer is
     * cancelled before a new one starts, so calling this twice leaves exactly one timer, one event
     * registration and one set of UI listeners. Framerate is the timer period in milliseconds and
     * must be positive, because Timer.schedule rejects periods of zero or less; onMessage only
     * passes positive values.
     */
    public String startListener(int framerate) {


        SolvaToEventManager.getInstance().removeListener(this);

        if (displayTimeTimer1 != null) {
            displayTimeTimer1.cancel();
        }

        lastTimeTimerTask1 = new TimerTask() {
            public void run() {
                sendTime();
            }
        };
        // Every call creates a new timer thread, so the previous one has to be cancelled above or
        // it keeps sending.
        displayTimeTimer1 = new Timer("UMRemoteControlService: player time thread");
        // Runs at once, then every framerate ms; with the default of 55 that is about 18 checks
        // per second, but sendTime only transmits times that changed.
        displayTimeTimer1.schedule(lastTimeTimerTask1, 0, framerate);


        try {
            // Registration failures with PrioException are printed and setup carries on, so the
            // fader and button listeners below are still attached.
            SolvaToEventManager.getInstance().addListenerWithPrio(this, 100003, true);
        } catch (PrioException e) {
            e.printStackTrace();
        }


        // Detaches whatever the previous startListener call attached before new listeners are
        // added, so each fader and button reports to the client only once.
        removeListeners();

        final CrossFader crossfader = MixerPanel.getInstance().getMasterPanel().getCrossFader();
        listen(crossfader, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                sendCrossfaderChange(crossfader.getValue());
            }
        });


        final FaderPitch faderPitch1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getFaderPitch();

        listen(faderPitch1, new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // Maps the pitch fader to a speed value: value divided by maximum, times 5000,
                // plus 5000. With a maximum of 100 and a value of 20 this gives 0.2 * 5000 + 5000
                // = 6000; a value of 0 gives 5000.
                sendSpeedChange(1, (int) ((((double) faderPitch1.getValue() / faderPitch1.getMaximum()) * 5000.0) + 5000.0));

            }
        });

        final FaderPitch faderPitch2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getFaderPitch();

        listen(faderPitch2, new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                sendSpeedChange(2, (int) ((((double) faderPitch2.getValue() / faderPitch2.getMaximum()) * 5000.0) + 5000.0));
            }
        });

        // The registry lookup is by component type ID, and the cast requires the registered
        // component to be a SamplePlayerVolumeFader or a ClassCastException ends setup here.
        final SamplePlayerVolumeFader samplePlayerVolumeFader1 = (SamplePlayerVolumeFader) ObservableRegistry.getInstance().findComponent(UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType());
        listen(samplePlayerVolumeFader1, new ChangeListener() {

            public void stateChanged(ChangeEvent changeEvent) {
                sendSamplerVolume(samplePlayerVolumeFader1.getValue());
            }
        });


        final FaderVolume playerVolume_1 = MixerPanel.getInstance().getChannel(1).getFaderVolume();
        // The current volume is pushed once before listening, so the client starts with a value;
        // the crossfader, pitch and sampler faders are only reported when they change.
        sendPlayerVolume(1, playerVolume_1.getValue());

        listen(playerVolume_1, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                sendPlayerVolume(1, playerVolume_1.getValue());
            }
        });

        final FaderVolume playerVolume_2 = MixerPanel.getInstance().getChannel(2).getFaderVolume();
        sendPlayerVolume(2, playerVolume_2.getValue());

        listen(playerVolume_2, new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                sendPlayerVolume(2, playerVolume_2.getValue());
            }
        });

        // Every registered observable button forwards its mode changes as
        // observableButtonStateChanged messages carrying the component ID and the mode ID.
        ArrayList<ObservableButton> observableButtons = ObservableRegistry.getInstance().getObservableButtons();
        for (final ObservableButton button : observableButtons) {
            listen(button, new ButtonModeListener() {
                public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
                    sendObservableButtonModeChanged(observableButton, buttonState);
                }
            });
        }

        // These also register through listen, so their listeners are removed together with the
        // rest.
        initSoundPlayerButtons();
        initSamplerButtons();
        return String.valueOf(true);
    }

    /**
     * The removal closure captures the same listener instance, which removeChangeListener needs in
     * order to find and detach it.
     */
    private void listen(final JSlider slider, final ChangeListener listener) {
        slider.addChangeListener(listener);
        listenerRemovers.add(() -> slider.removeChangeListener(listener));
    }

    private void listen(final ObservableButton button, final ButtonModeListener listener) {
        button.addObservableButtonListener(listener);
        listenerRemovers.add(() -> button.removeObservableButtonListener(listener));
    }

    /**
     * Runs the removers in registration order and then empties the list, so a second call does
     * nothing.
     */
    private void removeListeners() {
        for (Runnable r : listenerRemovers) {
            r.run();
        }
        listenerRemovers.clear();
    }

    // the play button listeners do nothing yet
    private void initSoundPlayerButtons() {

        // Players 1 and 2 are looked up directly, so both must exist when startListener runs.
        final ObservableButton toggleButtonPlay1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayButton();
        final ObservableButton toggleButtonPlay2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayButton();


        listen(toggleButtonPlay1, new ButtonModeListener() {
            public void buttonModeChanged(ObservableButton observableButton, ButtonMode observableButtonStates) {
            }
        });

        listen(toggleButtonPlay2, new ButtonModeListener() {
            public void buttonModeChanged(ObservableButton observableButton, ButtonMode observableButtonStates) {

            }
        });

    }


    /**
     * Sends the button's observable component ID and the ID of its new mode; if building the JSON
     * fails, the error is logged and nothing is sent.
     */
    private void sendObservableButtonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "observableButtonStateChanged");
            json.put("id", observableButton.getObservableUIComponentID());
            json.put("state", buttonState.getId());
            sendTextMessage(json.toString());
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
        }
    }

    /**
     * Compares the whole timeChanged JSON strings, not the raw times. The getters always return a
     * formatted string, so the null branch only fires while a stored value is still null, which is
     * on the first call. Example: the first call sends both players; if later only player 2's
     * display text changes, only player 2's message is sent. It is called both from the timer
     * thread and from message handling.
     */
    private void sendTime() {
        String _timeOfPlayer1 = getTimeOfPlayer1();
        String _timeOfPlayer2 = getTimeOfPlayer2();

        if ((timeOfPlayer1 == null || _timeOfPlayer1 == null) || (timeOfPlayer1 != null && _timeOfPlayer1 != null && !timeOfPlayer1.equals(_timeOfPlayer1))) {
            sendTextMessage(_timeOfPlayer1);
            timeOfPlayer1 = _timeOfPlayer1;
        }

        if ((timeOfPlayer2 == null || _timeOfPlayer2 == null) || (timeOfPlayer2 != null && _timeOfPlayer2 != null && !timeOfPlayer2.equals(_timeOfPlayer2))) {
            sendTextMessage(_timeOfPlayer2);
            timeOfPlayer2 = _timeOfPlayer2;
        }
    }

    /**
     * A missing "id" is logged and ignored. An ID that is unknown or does not name an
     * ObservableButton produces no reply.
     */
    private void sendButtonState(JSONObject object) {
        String id = null;
        try {
            id = object.getString("id");
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
            return;
        }

        ObservableUIComponent comp = ObservableRegistry.getInstance().findComponent(id);
        if (comp instanceof ObservableButton) {
            String response = String.format("{\"cmd\":\"%s\",\"id\":\"%s\",\"state\":\"%s\"}", "observableButtonStateChanged", id, ((ObservableButton) comp).getObservableButtonState().getId());
            sendTextMessage(response);
        }
    }

    /**
     * Same lookup as startPlayer but clicks the stop button and sends no time. Always returns
     * "true".
     */
    public String stopPlayer(int playerID) {

        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    sp.getStopButton().doClick();
                }
            });
        }

        return String.valueOf(true);
    }

    /**
     * Only queues the click, so "true" is returned before the Auto DJ next button has actually
     * been pressed.
     */
    public String next() {

        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MixerPanel.getInstance().getMasterPanel().getAutoDJPanel().getNextButton().doClick();
            }
        });

        return String.valueOf(true);
    }

    public String autoDJ() {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MixerPanel.getInstance().getMasterPanel().getAutoDJPanel().getAutoDJButton().doClick();
            }
        });
        return String.valueOf(true);
    }

    /**
     * Wraps the current player's time in a timeChanged message without a playerID, unlike the
     * per-player variants.
     */
    public String getTimeOfCurrentPlayer() {
        String result = String.format("{\"cmd\":\"%s\",\"value\":\"%s\"}", "timeChanged", _getTimeOfCurrentPlayer());
        return result;
    }

    public String getTimeOfPlayer1() {
        // Produces {"cmd":"timeChanged","playerID":1,"value":"<time>"}, with the playerID as a
        // number and the time as a string.
        String result = String.format("{\"cmd\":\"%s\",\"playerID\":%d,\"value\":\"%s\"}", "timeChanged", 1, _getTimeOfPlayer1());
        return result;
    }

    public String getTimeOfPlayer2() {
        String result = String.format("{\"cmd\":\"timeChanged\",\"playerID\":%d,\"value\":\"%s\"}", 2, _getTimeOfPlayer2());
        return result;
    }

    /**
     * Keeps the first 6 characters of the display text, so that text must be at least 6 characters
     * long or substring throws. The "00:00" fallback, used only when there is no current player,
     * is 5 characters.
     */
    public String _getTimeOfCurrentPlayer() {

        String timeValue = "00:00";
        SoundPlayerPanel sp = DualSoundPlayer.getInstance().getCurrentSoundPlayer();
        if (sp != null) {
            timeValue = sp.getTimeDisplay().getTimeText().substring(0, 6);
        }

        return timeValue;
    }

    public String _getTimeOfPlayer1() {

        String timeValue = "00:00";
        SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();

        if (sp != null) {
            timeValue = sp.getTimeDisplay().getTimeText().substring(0, 6);
        }

        return timeValue;
    }

    public String _getTimeOfPlayer2() {

        String timeValue = "00:00";
        SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();

        if (sp != null) {
            timeValue = sp.getTimeDisplay().getTimeText().substring(0, 6);
        }

        return timeValue;
    }


    /**
     * Every message, including "authenticate", must carry an "accesstoken" equal to the stored
     * token. If the key is missing, get throws JSONException, which the outer catch logs before
     * dropping the message. Once the token matches, the message is dispatched on "cmd"; unknown
     * commands fall through every branch and are silently ignored.
     */
    public void onMessage(WebSocket webSocket, String message) {
        JSONObject request = null;
        try {
            request = new JSONObject(message);
            Object accesstokenObj = request.get("accesstoken");
            String accesstoken = null;
            if (accessToken != null) {
                accesstoken = (String) accesstokenObj;
            }
            // On a mismatch the client is told it is not authorized, and then the socket held in
            // the field is closed, not the one passed to this method.
            if (accesstoken == null || !accesstoken.equals(accessToken)) {
                sendNotAuthorized(accesstoken);
                websocket.close(ResultCode.RESULT_WRONG_ACCESSTOKEN.code, "wrong accesstoken");
                return;
            }

            String cmd = (String) request.get("cmd");
            if (cmd == null) {
                logger.info("websocket cmd is null");
                return;
            }

            if (cmd.equals("test")) {
                test();
            } else if (cmd.equals("startListener")) {
                // Also keeps 55 when the requested value is zero or negative, because the timer
                // period must be positive.
                int framerate = 55; // default: 55 ms between time updates
                if (request.has("framerate")) {
                    int requestedFramerate = request.getInt("framerate");
                    if (requestedFramerate > 0) {
                        framerate = requestedFramerate;
                    }
                }

                startListener(framerate);
            } else if (cmd.equals("autoDJ")) {
                autoDJ();
            } else if (cmd.equals("next")) {
                next();
            } else if (cmd.equals("startPlayer")) {
                // A missing playerID throws JSONException, which the outer catch logs; stopPlayer
                // below catches any exception itself instead.
                int playerID = request.getInt("playerID");

                startPlayer(playerID);
            } else if (cmd.equals("stopPlayer")) {
                try {
                    int playerID = request.getInt("playerID");
                    stopPlayer(playerID);
                } catch (Exception e1) {
                    logger.log(Level.WARNING, "", e1);
                }
            } else if (cmd.equals("getCurrentAndNextPlayingTrack")) {
                sendCurrentAndNextPlayingTrack();
            } else if (cmd.equals("getTimeOfCurrentPlayer")) {
                sendTime();
            } else if (cmd.equals("setCrossfader")) {
                // The raw value is passed to the crossfader slider; because its change listener is
                // attached, the new value is echoed back as crossfaderChanged.
                int value = request.getInt("value");
                setCrossfader(value);
            } else if (cmd.equals("setPlayerVolume")) {
                //   {"cmd":"setPlayerVolume","accesstoken":"test","value":"30","playerID":2}
                final int value = request.getInt("value");
                final int playerID = request.getInt("playerID");


                // The client uses a tenth of the fader scale: "value":"30" becomes
                // setPlayerVolume(playerID, 300), and sendPlayerVolume divides by 10 again when
                // echoing. getInt accepts numeric strings such as "30" as well as numbers.
                VolumeSliderAction volumeSlideraction = new VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId()) {
                    public void actionPerformed(int playerID) {
                        setPlayerVolume(playerID, value * 10);
                    }
                };
                volumeSlideraction.setPlayerID(playerID);
                if (volumeSlideraction != null && volumeSlideraction instanceof SimpleAction) {
                    SimpleAction simpleAction = volumeSlideraction;
                    simpleAction.actionPerformed(volumeSlideraction.getPlayerID());
                }
            } else if (cmd.equals("setSamplerVolume")) {
                int value = request.getInt("value");
                setSamplerVolume(value);
            } else if (cmd.equals("setPlayerSpeed")) {
                //   {"cmd":"setPlayerSpeed","accesstoken":"token","value":6000,"playerID":1}
                int value = request.getInt("value");
                int playerID = request.getInt("playerID");
                // The speed value is passed unchanged to the pitch fader's setSpeed on the Swing
                // thread.
                setSpeed(playerID, value);
            } else if (cmd.equals("getWaitList")) {
                sendWaitList();
            } else if (cmd.equals("samplerSlotButtonPressed")) {
                samplerSlotButtonPressed(request);
            } else if (cmd.equals("samplerSlotButtonReleased")) {
                samplerSlotButtonReleased(request);
            } else if (cmd.equals("removeWaitListItem")) {
                removeWaitListItem(request);
            } else if (cmd.equals("loadWaitListItem")) {
                loadWaitListItem(request);
            } else if (cmd.equals("getButtonState")) {
                sendButtonState(request);
            } else if (cmd.equals("getSamplerVolume")) {
                sendSamplerVolume();
            } else if (cmd.equals("uiComponent")) {
                String componentID = (String) request.get("componentID");
                String componentState = (String) request.get("componentState");
                ObservableUIComponent component = ObservableRegistry.getInstance().findComponent(componentID);
                if (component instanceof AbstractButton) {
                    if (componentState.equals(ButtonMode.STATE_ON.getId())) {
                    }
                }
            } else if (cmd.equals("midi")) {
                // Looks up the action by ID in UMActionMap_New_V2. If none is found, a line is
                // printed and no branch below matches, so nothing happens.
                String actionID = (String) request.get("actionID");
                Action action = UMActionMap_New_V2.getActionByID(actionID);

                if (action == null) System.out.println("action not found = " + actionID);
                if (action instanceof CrossfaderSliderAction) {
                    CrossfaderSliderAction crossfaderSliderAction = (CrossfaderSliderAction) action;
                    long _v = request.getLong("value");
                    // Crossfader values are divided by 2000, so 1000 becomes 0.5.
                    double v = ((double) _v) / 2000;
                    crossfaderSliderAction.setValue(v);
                } else if (action instanceof SamplePlayerVolumeAction) {
                    SamplePlayerVolumeAction samplerVolumeSliderAction = (SamplePlayerVolumeAction) action;
                    long value = request.getLong("value");
                    // Sampler volume values are divided by 100, so 75 becomes 0.75.
                    double normValue = ((double) value) / 100;
                    samplerVolumeSliderAction.setValue(normValue);
                } else if (action instanceof SimpleAction) {
                    // When the request has no playerID, -1 is passed unchanged to actionPerformed;
                    // either way the call is queued on the Swing thread.
                    int playerID = -1;
                    if (request.has("playerID")) {
                        playerID = request.getInt("playerID");
                    }
                    final SimpleAction simpleAction = (SimpleAction) action;
                    if (playerID != -1) {
                        final int finalPlayerID = playerID;
                        UMSwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                simpleAction.actionPerformed(finalPlayerID);
                            }
                        });
                    } else {
                        final int finalPlayerID = playerID;
                        UMSwingUtilities.invokeLater(new Runnable() {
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
                handleAuthRequest(request);
            }
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
            return;
        }
    }

    /**
     * Needs a "version" key first, otherwise the socket is closed as incompatible. Without an
     * "accesstoken" key the client is reported as authenticated without the version value being
     * checked, so {"version":2} alone passes. With a token, the version must equal 1 and the token
     * must match, or the socket is closed with the matching result code. A non-numeric version or
     * token closes it with an unknown-error code.
     */
    private void handleAuthRequest(JSONObject jsonParser) {
        // check version
        if (!jsonParser.has("version")) {
            websocket.close(ResultCode.RESULT_INCOMPATIBLE_VERSION.code, ResultCode.RESULT_INCOMPATIBLE_VERSION.message);
            return;
        }

        // a request without access token counts as authenticated
        if (!jsonParser.has("accesstoken")) {
            sendAuthenticationResult(ResultCode.RESULT_AUTHENTICATED);
            return;
        }

        try {
            int version = jsonParser.getInt("version");
            if (version != 1) {
                websocket.close(ResultCode.RESULT_INCOMPATIBLE_VERSION.code, ResultCode.RESULT_INCOMPATIBLE_VERSION.message);
                return;
            }

            String accesstoken = jsonParser.getString("accesstoken");
            if (!accesstoken.equals(accessToken)) {
                websocket.close(ResultCode.RESULT_WRONG_ACCESSTOKEN.code, ResultCode.RESULT_WRONG_ACCESSTOKEN.message);
            } else {
                sendAuthenticationResult(ResultCode.RESULT_AUTHENTICATED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            websocket.close(ResultCode.RESULT_UNKNOWN_ERROR.code, ResultCode.RESULT_UNKNOWN_ERROR.message);
        }
    }

    /**
     * Sends {"cmd":"authenticationResult","code":<code>} with the numeric code from the given
     * ResultCode.
     */
    private void sendAuthenticationResult(ResultCode result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "authenticationResult");
            obj.put("code", result.code);
            sendTextMessage(obj.toString());
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    private void sendSamplerVolume() {
        // Reports the volume of sample player 1, the same player whose panel fader
        // setSamplerVolume changes.
        sendSamplerVolume(WidgetManager.getInstance().getSamplePlayer1().getVolume());
    }

    private void sendSamplerVolume(int value) {
        String result = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", "samplerVolumeChanged", value);
        sendTextMessage(result);
    }

    private void sendPlayerVolume(int playerID, int value) {
        // Integer division by 10 truncates, so fader values 300 and 305 are both sent as "30";
        // playerID and value are quoted as strings.
        String result = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}", "playerVolumeChanged", playerID, value / 10);
        sendTextMessage(result);
    }

    /**
     * The single exit point for outbound messages, used by the timer thread, Swing listeners and
     * message handling alike; anything sent while no socket is set or the socket is closed is
     * dropped without notice.
     */
    private void sendTextMessage(String message) {
        if (websocket != null && websocket.isOpen()) {
            websocket.send(message);
        }
    }

    /**
     * slotNr is 1-based and must lie between 1 and the number of slot buttons: with 8 slots, 8
     * maps to index 7, while 0 and 9 are ignored. The button-up is simulated on the Swing thread.
     */
    private void samplerSlotButtonReleased(JSONObject o) {
        Integer slotNr = null;
        try {
            slotNr = o.getInt("slotNr");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }
        if (slotNr > 0 && slotNr <= WidgetManager.getInstance().getSamplePlayer1().getSamplePlayerPanel().getSlotButtons().length) {
            final SamplePlayerPanel.SamplerPlayerSlotButton slotButton = WidgetManager.getInstance().getSamplePlayer1().getSamplePlayerPanel().getSlotButtons()[slotNr - 1];
            if (slotButton != null) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        slotButton.simulateButtonUp();
                    }
                });
            }
        }
    }

    /**
     * Same 1-based range check as samplerSlotButtonReleased, but the button array is fetched once
     * and then indexed with slotNr - 1.
     */
    private void samplerSlotButtonPressed(JSONObject o) {
        Integer slotNr = null;
        try {
            slotNr = o.getInt("slotNr");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }
        SamplePlayerPanel.SamplerPlayerSlotButton[] slotButtons = WidgetManager.getInstance().getSamplePlayer1().getSamplePlayerPanel().getSlotButtons();
        if (slotNr < 1 || slotNr > slotButtons.length) {
            return;
        }
        final SamplePlayerPanel.SamplerPlayerSlotButton slotButton = slotButtons[slotNr - 1];
        if (slotButton != null) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    slotButton.simulateButtonDown();
                }
            });
        }
    }

    /**
     * The token the client supplied is put into the message text and sent back to that same
     * client.
     */
    private void sendNotAuthorized(String accessToken) {
        String msg = "Your are not authorized to remote_XPTX control SolvaTo. Password is wrong: " + accessToken;
        String result = String.format("{\"cmd\":\"%s\", \"msg\":\"%s\"}", "notAuthorized", msg);
        sendTextMessage(result);
    }

    /**
     * Every slot button must be a SamplerPlayerSlotButton or the cast throws; any mode other than
     * STATE_ON is reported to the client as off.
     */
    private void initSamplerButtons() {
        UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayer1().getSamplePlayerPanel().getSlotButtons();
        for (final UMToggleButton slot : slots) {
            final SamplePlayerPanel.SamplerPlayerSlotButton slot2 = (SamplePlayerPanel.SamplerPlayerSlotButton) slot;
            listen(slot2, new ButtonModeListener() {
                public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
                    sendSamplerButtonState(slot2.getSlotNr(), buttonState.equals(ButtonMode.STATE_ON));
                }
            });
        }
    }

    private void sendSamplerButtonState(int slotNr, boolean on) {
        // slotNr and on are unquoted, for example
        // {"cmd":"samplerButtonChanged","slotNr":3,"on":true}.
        String json = String.format("{\"cmd\":\"%s\",\"slotNr\":%s,\"on\":%s}", "samplerButtonChanged", slotNr, on);
        sendTextMessage(json);
    }

    private void sendSamplerButtonsConfig() {
        String config = "[%s]";
        String tplButton = "{\"slotNr\":%d,\"directPlay\":\"%s\",\"name\":\"%s\"}";
        String buttons = "";
        ArrayList<SampleBankSlot> slots = WidgetManager.getInstance().getSamplePlayer1().getSampleBank().getSamples();
        for (ListIterator it = slots.listIterator(); it.hasNext(); ) {
            SampleBankSlot slot = (SampleBankSlot) it.next();
            buttons += String.format(tplButton, slot.getSlotNr(), slot.isDirectPlay(), slot.getName());
            if (it.hasNext()) {
                buttons += ",";
            }
        }
        config = String.format(config, buttons);
    }

    /**
     * Builds the message from a copy of the play order, with artist, title and display length for
     * each track. A track whose JSON fails is logged and left out of "tracks", but "noTracks"
     * still counts every file in the copy.
     */
    private void sendWaitList() {
        ArrayList<PlayListFile> files = PlaySequence.getInstance().getPlayOrderCopy();

        JSONArray tracksO = new JSONArray();
        for (Iterator<PlayListFile> it = files.iterator(); it.hasNext(); ) {
            PlayListFile file = it.next();
            JSONObject trackObj = new JSONObject();

            try {
                trackObj.put("artist", file.getArtist());
                trackObj.put("title", file.getTitle());
                trackObj.put("length", file.getDisplayLength());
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
     * Only queues the change; once startListener has attached its listener, the resulting slider
     * change is also echoed to the client.
     */
    private String setCrossfader(final int value) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MixerPanel.getInstance().getMasterPanel().getCrossFader().setValue(value);
            }
        });
        return "true";
    }

    private String setSamplerVolume(final int value) {
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                WidgetManager.getInstance().getSamplePlayer1().getSamplePlayerPanel().getVolumeFader().setValue(value);
            }
        });
        return "true";
    }

    /**
     * The fader is looked up on the calling thread and set on the Swing thread; the volume
     * listener then echoes the value divided by 10.
     */
    private String setPlayerVolume(int playerID, final int value) {
        final FaderVolume faderVolume = MixerPanel.getInstance().getChannel(playerID).getFaderVolume();
        if (faderVolume != null) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    faderVolume.setValue(value);
                }
            });
        }
        return "true";
    }

    private String setSpeed(int playerID, final int value) {
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    sp.getFaderPitch().setSpeed(value);
                }
            });
        }
        return "true";
    }

    /**
     * Reacts to two event type codes only: 0 sends trackLoaded for the event's player together
     * with its time display text, and 17 resends the wait list, but only when the event came from
     * a WaitListTable.
     */
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        if (solvaToEvent.getEventType() == 0) {
            sendTrackLoaded(solvaToEvent.getSoundPlayer().getPlayerID(), solvaToEvent.getFile(), solvaToEvent.getSoundPlayer().getTimeDisplay().getTimeText());
        } else if (solvaToEvent.getEventType() == 17 && solvaToEvent.getSourceComponent() instanceof WaitListTable) {
            sendWaitList();
        }
    }

    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    private void sendCurrentAndNextPlayingTrack() {
        sendTextMessage(getCurrentAndNextPlayingTrack());
    }

    /**
     * A null file becomes an empty track string; if a put fails, the partly built JSON is still
     * sent.
     */
    private void sendTrackLoaded(int playerID, UMFileArchiveFile fileArchiveFile, String timeRemaining) {
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", "trackLoaded");
            json.put("playerID", playerID);
            json.put("track", formatFileArchiveFile(fileArchiveFile));
            json.put("timeRemaining", timeRemaining);
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }

        sendTextMessage(json.toString());
    }

    private void sendCrossfaderChange(int value) {
        // The value is quoted as a string, like the other fader messages.
        String result = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", "crossfaderChanged", value);
        sendTextMessage(result);
    }

    private void sendSpeedChange(int playerID, int value) {
        String result = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}", "speedChanged", playerID, value);
        sendTextMessage(result);
    }

    private void sendWaveformColors() {
        // Waveform colors for player groups A and B are converted to hex and sent as player1 and
        // player2.
        String player1Color = HC_AWT.colorToHEX(SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroup.PLAYER_GROUP_A), false);
        String player2Color = HC_AWT.colorToHEX(SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroup.PLAYER_GROUP_B), false);

        String result = String.format("{\"cmd\":\"%s\", \"player1\":\"%s\", \"player2\":\"%s\"}", "waveformColorsChanged", player1Color, player2Color);
        sendTextMessage(result);
    }

    /**
     * The index is passed unchecked to removeItem, and a missing "index" is logged and ignored.
     */
    public void removeWaitListItem(JSONObject object) {
        Integer index = null;
        try {
            index = object.getInt("index");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().removeItem(index, true);
    }

    public void loadWaitListItem(JSONObject object) {
        Integer index = null;
        try {
            index = object.getInt("index");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        // An index for which getFile returns null is ignored; otherwise that file is loaded with
        // the flag true.
        PlayListFile pf = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayList().getFile(index);
        if (pf != null) {
            WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayList().loadFile(pf, true);
        }
    }

    /**
     * Returns "Artist - Title", or an empty string for null; PlayListFile values are passed here
     * too.
     */
    private String formatFileArchiveFile(UMFileArchiveFile faf) {
        if (faf == null) {
            return "";
        }
        return String.format("%s - %s", faf.getArtist(), faf.getTitle());
    }

    /**
     * Sends two trackLoaded messages, one for sound player 1 and then one for sound player 2.
     */
    public void sendPlayerTracks() {
        sendTrackLoaded(DualSoundPlayer.getInstance().getSoundPlayer1().getPlayerID(), DualSoundPlayer.getInstance().getSoundPlayer1().getLoadedFile(), DualSoundPlayer.getInstance().getSoundPlayer1().getTimeDisplay().getTimeText());
        sendTrackLoaded(DualSoundPlayer.getInstance().getSoundPlayer2().getPlayerID(), DualSoundPlayer.getInstance().getSoundPlayer2().getLoadedFile(), DualSoundPlayer.getInstance().getSoundPlayer2().getTimeDisplay().getTimeText());
    }

    /**
     * Uses "-" and -1 when there is no current or next file. JSONObject.quote adds quotes and
     * escapes the titles, so the track fields are valid JSON strings even when titles contain
     * quotes.
     */
    public String getCurrentAndNextPlayingTrack() {
        String result = "";
        String currentSong = "-";
        int currentTrackPlayerID = -1;

        PlayListFile currentPlayingFile = DualSoundPlayer.getInstance().getCurrentPlayingFile();
        if (currentPlayingFile != null) {
            currentSong = formatFileArchiveFile(currentPlayingFile);
            currentTrackPlayerID = currentPlayingFile.getPlayerID();
        }

        String nextTrack = "-";
        int nextTrackPlayerID = -1;
        PlayListFile nextPlayingFile = AutoDJManager.getInstance().getNextFile();
        if (nextPlayingFile != null) {
            nextTrack = formatFileArchiveFile(nextPlayingFile);
            nextTrackPlayerID = nextPlayingFile.getPlayerID();
        }
        result = String.format("{\"cmd\":\"%s\", \"currentTrack\":{\"track\":%s,\"playerID\":%d},\"nextTrack\":{\"track\":%s,\"playerID\":%d}}", "tracksChanged", JSONObject.quote(currentSong), currentTrackPlayerID, JSONObject.quote(nextTrack), nextTrackPlayerID);
        return result;
    }

    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only the remote password key reloads the token; other preference changes are ignored.
        if (evt.getKey().equals("remotecontrol.psw")) {
            getRemotePassword();
        }
    }

    private void getRemotePassword() {
        accessToken = SystemPreferences.getInstance().getRemoteControlPassword();
    }

    /**
     * Replaces the target socket for every later send; the previous socket is not closed here.
     */
    public void setCurrentWebSocket(WebSocket webSocket) {
        websocket = webSocket;
    }

    /**
     * Binary messages are ignored.
     */
    public void onMessage(WebSocket webSocket, ByteBuffer blob) {
    }

    /**
     * Returns 0 when the hash codes are equal and 1 otherwise, never a negative value.
     */
    public int compareTo(Object o) {
        if (o.hashCode() == hashCode()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Nothing happens on open; outbound messages go only to the socket given to
     * setCurrentWebSocket.
     */
    public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
    }

    public String toString() {
        return String.format("EndPoint: #%s - WebSocket: %s", hashCode(), getCurrentWebSocket());
    }

    /**
     * Undoes what startListener set up: the event registration, the UI listeners and the time
     * timer. The socket field and the token are left as they are.
     */
    public void cleanUp() {
        SolvaToEventManager.getInstance().removeListener(this);
        removeListeners();
        if (displayTimeTimer1 != null) {
            displayTimeTimer1.cancel();
        }
    }
}
