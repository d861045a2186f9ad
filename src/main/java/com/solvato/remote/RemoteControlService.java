/*
 * Bridges one websocket client to the SolvaTo player UI. onMessage checks each JSON message's
 * accesstoken against the remote-control password, then dispatches its cmd to methods that click
 * player buttons, move faders, or read wait-list and track data, mostly queuing UI changes through
 * UMSwingUtilities.invokeLater. Status flows the other way once startListener has run: a timer
 * pushes player times, and change listeners on the crossfader, pitch faders, sampler volume and
 * observable buttons each build a small JSON string for send. All output goes through the single
 * socket given to setSocket. The password is read in init and reloaded on preference change, and
 * close stops the timer and the event registration.
 */
package com.solvato.remote;

import com.bley.java.awt.HC_AWT;
import com.solvato.api.AuthenticationResult;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.slider_actions.CrossfaderSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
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
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.ui.UMToggleButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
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
 * Websocket endpoint that lets a web client remote control SolvaTo.
 */
public class RemoteControlService implements RemoteEndPoint, PlayerListener, Comparable, PreferenceChangeListener {
    /**
     * Websocket path at which this endpoint is served.
     */
    public static final String PATH = "/websocket/umremotecontrol";
    /**
     * Password the client must echo in every message; it starts empty and is filled by
     * loadAccessToken, from init and again from preferenceChange.
     */
    private String accessToken = "";
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * The one client connection, set through setSocket; send drops output while it is null.
     */
    private WebSocket socket;
    private JSONObject statusJson;

    /**
     * Runs the periodic time push; startListener cancels and replaces it on each call, and close
     * cancels it.
     */
    private Timer playerTimer;
    private TimerTask playerTimeTask;
    /**
     * Last time message sent for each player, kept so sendPlayerTimes only resends a player's time
     * when its text has changed.
     */
    private String lastPlayer1Time;
    private String lastPlayer2Time;

    /**
     * Returns the current epoch milliseconds as text; the "test" command calls it and discards the
     * result, so the client gets no reply.
     */
    public String timestamp() {
    return System.currentTimeMillis() + "";
  }

    /**
     * Construction already subscribes to preferences and reads the password, so tokens can be
     * checked as soon as setSocket supplies a connection.
     */
    public RemoteControlService() {
        init();
    }

    @Override
    public WebSocket getSocket() {
        return socket;
    }

    /**
     * Creates statusJson, registers for preference changes so a new password is picked up, and
     * loads the current one; always returns an empty string.
     */
    public String init() {
        statusJson = new JSONObject();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadAccessToken();
        return "";
    }

    /**
     * Presses the play button of the panel found by player ID, then pushes times at once so the
     * client need not wait for the next timer tick; returns "true" even when no panel matched.
     */
    public String startPlayer(final int playerID) {
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if(sp != null) {
            // The click is handed to UMSwingUtilities.invokeLater instead of being made on the
            // thread that delivered the socket message.
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    sp.buttonPlay.doClick();
                }
            });
        }
        sendPlayerTimes();
        return String.valueOf(true);
    }


    /**
     * Starts the outbound feed: a timer calling sendPlayerTimes every framerate milliseconds from
     * time zero, a registration with the event manager, and change listeners on the mixer
     * crossfader, both pitch faders, the sampler fader and every observable button.
     */
    public String startListener(int framerate) {
        // Paired with the addListener further down, so a repeated call starts from no registration
        // for this endpoint.
        SolvaToEventManager.getInstance().removeListener(this);
        playerTimeTask = new TimerTask() {
            @Override
            public void run() {
                sendPlayerTimes();
            }
        };
        // Cancelling the earlier timer leaves only one time-push thread running after a repeated
        // call.
        if (playerTimer != null) {
            playerTimer.cancel();
        }
        playerTimer = new Timer("UMRemoteControlService: player time thread");
        // java.util.Timer takes the period in milliseconds; with the default of 55 from onMessage,
        // times are sampled about 18 times a second and sent only when they change.
        playerTimer.schedule(playerTimeTask, 0, framerate);
        try {
            // Registers this endpoint for player events handled in playerStateChanged; a
            // PrioException is only printed, and the rest of the setup still runs.
            SolvaToEventManager.getInstance().addListener(this, 100003, true);
        } catch (PrioException e) {
            e.printStackTrace();
        }
        final CrossFader crossfader = MixerPanel.getInstance().getMidChannel().crossfader;
        crossfader.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                sendCrossfaderChanged(crossfader.getValue());
            }
        });

        final FaderPitch faderPitch1 = DualSoundPlayer.getInstance().soundPlayerPanel1.faderPitch;
        faderPitch1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Maps the pitch fader to the client's scale as value / maximum * 5000 + 5000;
                // e.g. value 50 with maximum 100 gives 0.5 * 5000 + 5000 = 7500, and value equal
                // to the maximum gives 10000.
                sendSpeedChanged(1, (int) ((((double) faderPitch1.getValue() / (double) faderPitch1.getMaximum()) * 5000d) + 5000d));
            }
        });
        final FaderPitch faderPitch2 = DualSoundPlayer.getInstance().soundPlayerPanel2.faderPitch;
        faderPitch2.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                sendSpeedChanged(2, (int) ((((double) faderPitch2.getValue() / (double) faderPitch2.getMaximum()) * 5000d) + 5000d));
            }
        });
        // The fader is looked up by its component type ID and cast, so the component registered
        // under that ID must be a SamplePlayerVolumeFader.
        final SamplePlayerVolumeFader samplePlayerVolumeFader = (SamplePlayerVolumeFader) ObservableUIComponentsManager.getInstance().getObservableUIComponent(UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType());
        samplePlayerVolumeFader.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
               sendSamplerVolume(samplePlayerVolumeFader.getValue());
            }
        });

        // Each observable button reports its mode changes as an observableButtonStateChanged
        // message keyed by its component ID.
        ArrayList<ObservableButton> observableButtons = ObservableUIComponentsManager.getInstance().getObservableButtons();
        for(final ObservableButton button : observableButtons) {
            button.addObservableButtonListener(new ObservableButtonListener() {
                @Override
                public void buttonModeChanged(ObservableButton observableButton,  ObservableButtonStates buttonState) {
                    sendButtonState(observableButton, buttonState);
                }
            });
        }



        registerButtonListeners();
        // Sampler slot buttons additionally report through their own slot-numbered
        // samplerButtonChanged message.
        registerSamplerListeners();
        return String.valueOf(true);
    }

    private void registerButtonListeners() {
        DualSoundPlayer.getInstance().soundPlayerPanel1.buttonPlay.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates observableButtonStates) {

            }
        });
        DualSoundPlayer.getInstance().soundPlayerPanel2.buttonPlay.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates observableButtonStates) {

            }
        });
    }

    /**
     * Builds {"cmd":"observableButtonStateChanged","id":...,"state":...} with JSONObject; a
     * JSONException is logged and nothing is sent.
     */
    private void sendButtonState(ObservableButton observableButton, ObservableButtonStates buttonState) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "observableButtonStateChanged");
            json.put("id", observableButton.getObservableUIComponentID());
            json.put("state", buttonState.getId());
            send(json.toString());
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
        }
    }

    /**
     * Called by the timer, by startPlayer and by the getTimeOfCurrentPlayer command. A player's
     * full message is sent when none was sent before or when it differs from the last one sent, so
     * a time of "00:42" seen on two ticks goes out only once.
     */
    private void sendPlayerTimes() {
        String _timeOfPlayer1 = player1TimeMessage();
        String _timeOfPlayer2 = player2TimeMessage();

        if(lastPlayer1Time == null || _timeOfPlayer1 == null || (lastPlayer1Time !=null && _timeOfPlayer1 !=null && !lastPlayer1Time.equals(_timeOfPlayer1))) {
            send(_timeOfPlayer1);
            lastPlayer1Time = _timeOfPlayer1;
        }

        if(lastPlayer2Time == null || _timeOfPlayer2 == null || (lastPlayer2Time !=null && _timeOfPlayer2 !=null && !lastPlayer2Time.equals(_timeOfPlayer2))) {
            send(_timeOfPlayer2);
            lastPlayer2Time = _timeOfPlayer2;
        }
    }

    /**
     * Answers getButtonState by reading "id", looking the component up and replying with its
     * current state, but only when the component is an ObservableButton; a missing id is logged,
     * and unknown or non-button components get no reply.
     */
    private void sendButtonStateById(JSONObject object){
        String id = null;
        try {
            id = object.getString("id");
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
            return ;
        }
        ObservableUIComponent_IF comp = ObservableUIComponentsManager.getInstance().getObservableUIComponent(id);
        if(comp instanceof ObservableButton) {
            String response = String.format("{\"cmd\":\"%s\",\"id\":\"%s\",\"state\":\"%s\"}", "observableButtonStateChanged",
                    id,
                    ((ObservableButton)comp).getObservableButtonState().getId());
            send(response);
        }
    }


    /**
     * Stops a player by clicking its cue button, queued the same way as in startPlayer; unlike
     * startPlayer it does not push times right away.
     */
    public String stopPlayer(final int playerID) {
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if(sp != null) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    sp.buttonCue.doClick();
                }
            });
        }

        return String.valueOf(true);
    }


    /**
     * Clicks the next button of the mixer's fading panel on the UI queue and always returns
     * "true"; autoDJ below does the same for the auto-DJ button.
     */
    public String nextTrack() {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MixerPanel.getInstance().getMidChannel().fadingPanel.getNextButton().doClick();
            }
        });
        return String.valueOf(true);
    }

    public String autoDJ() {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MixerPanel.getInstance().getMidChannel().fadingPanel.getAutoDJButton().doClick();
            }
        });
        return String.valueOf(true);
    }

    /**
     * Time message for whichever panel getTargetPanel(true) selects, without the playerID field
     * that the per-player messages carry.
     */
    public String currentTimeMessage() {
        String result = String.format("{\"cmd\":\"%s\",\"value\":\"%s\"}",
                "timeChanged",
                currentPlayerTime());
        return result;
    }

    /**
     * Produces {"cmd":"timeChanged","playerID":1,"value":"..."}; sendPlayerTimes compares this
     * whole string against lastPlayer1Time.
     */
    public String player1TimeMessage() {
        String result = String.format("{\"cmd\":\"%s\",\"playerID\":%d,\"value\":\"%s\"}",
                "timeChanged", 1,
                player1Time());
        return result;
    }

    /**
     * Same message shape for player 2, with the command name written into the template instead of
     * passed as an argument.
     */
    public String player2TimeMessage() {
        String result = String.format("{\"cmd\":\"timeChanged\",\"playerID\":%d,\"value\":\"%s\"}",
                 2,
                player2Time());
        return result;
    }

    /**
     * Keeps the first six characters of the LCD text of the panel chosen by getTargetPanel(true),
     * or returns "00:00" when there is no panel.
     */
    public String currentPlayerTime() {
        String timeValue = "00:00";
        SoundPlayerPanel sp = DualSoundPlayer.getInstance().getTargetPanel(true);
        if (sp != null) {

        // keep only the first six characters of the time text
            timeValue = sp.lcdScreen.getText().substring(0, 6);
        }
        return timeValue;
    }

    /**
     * Reads player 1's LCD directly; the "00:00" default applies only while the panel field is
     * null.
     */
    public String player1Time() {
        String timeValue = "00:00";
        SoundPlayerPanel sp = DualSoundPlayer.getInstance().soundPlayerPanel1;
        if (sp != null) {

            // keep only the first six characters of the time text
            timeValue = sp.lcdScreen.getText().substring(0, 6);
        }
        return timeValue;
    }

    /**
     * Same as player1Time, for soundPlayerPanel2.
     */
    public String player2Time() {
        String timeValue = "00:00";
        SoundPlayerPanel sp = DualSoundPlayer.getInstance().soundPlayerPanel2;
        if (sp != null) {

            // keep only the first six characters of the time text
            timeValue = sp.lcdScreen.getText().substring(0, 6);
        }
        return timeValue;
    }

    /**
     * Handles one text frame: parse the JSON, check the token, then dispatch on cmd. Any
     * JSONException, including one from a missing accesstoken or cmd key, is logged and the
     * message is dropped without a reply.
     */
    @Override
    public void onMessage(WebSocket webSocket, String message) {
        JSONObject o = null;
        try {
            o = new JSONObject(message);

            // org.json's get throws when the key is absent, so a message without accesstoken never
            // reaches the check or any command.
            Object accesstokenObj = o.get("accesstoken");
            String accesstoken = null;
            if(accessToken != null) {
                accesstoken = (String)accesstokenObj;
            }
            // A wrong or absent token sends notAuthorized with the received value, then closes the
            // connection with the wrong-accesstoken code; every command, authenticate included,
            // passes this check first.
            if(accesstoken == null || !accesstoken.equals(accessToken)) {
                sendNotAuthorized(accesstoken);
                socket.close(AuthenticationResult.RESULT_WRONG_ACCESSTOKEN.code, "wrong accesstoken");
                return;
            }

            // Commands are matched by exact string; an unknown cmd falls through every branch and
            // is ignored.
            String cmd = (String) o.get("cmd");

            if (cmd == null) {
                logger.info("websocket cmd is null");
                return;
            }
            if (cmd.equals("test")) {
                timestamp();

            } else if (cmd.equals("startListener")) {
                // Default timer period in milliseconds when the client gives no framerate.
                int framerate = 55;
                if(o.has("framerate")) {
                    framerate = o.getInt("framerate");
                }
                startListener(framerate);
            }  else if (cmd.equals("autoDJ")) {
                autoDJ();
            }  else if (cmd.equals("next")) {
                nextTrack();
            }  else if (cmd.equals("startPlayer")) {
                // getInt throws when playerID is missing, which ends the whole message in the
                // outer catch; the stopPlayer branch instead catches and logs any exception
                // itself.
                int playerID = o.getInt("playerID");
                startPlayer(playerID);
            }  else if (cmd.equals("stopPlayer")) {
                try {
                    int playerID = o.getInt("playerID");
                    stopPlayer(playerID);
                } catch (Exception e1) {
                    logger.log(Level.WARNING, "", e1);
                }
            }  else if (cmd.equals("getCurrentAndNextPlayingTrack")) {
                sendCurrentAndNextTrack();
            }  else if (cmd.equals("getTimeOfCurrentPlayer")) {
                sendPlayerTimes();
            }  else if (cmd.equals("setCrossfader")) {
                int value = o.getInt("value");
                setCrossfader(value);
            }  else if (cmd.equals("setSamplerVolume")) {
                int value = o.getInt("value");
                setSamplerVolume(value);
            }  else if (cmd.equals("setPlayerSpeed")) {
                int value = o.getInt("value");
                int playerID = o.getInt("playerID");
                setPlayerSpeed(playerID, value);
            } else if (cmd.equals("getWaitList"))  {
                sendWaitList();
            }  else if (cmd.equals("samplerSlotButtonPressed"))  {
                pressSamplerSlot(o);
            }  else if (cmd.equals("samplerSlotButtonReleased"))  {
                releaseSamplerSlot(o);
            } else if (cmd.equals("removeWaitListItem")) {
                removeWaitListItem(o);
            } else if (cmd.equals("loadWaitListItem")) {
                loadWaitListItem(o);
            } else if (cmd.equals("getButtonState")) {
                sendButtonStateById(o);
            } else if (cmd.equals("getSamplerVolume")) {
                getSamplerVolume();
            } else if (cmd.equals("uiComponent")) {
                String componentID = (String) o.get("componentID");
                String componentState = (String) o.get("componentState");
                ObservableUIComponent_IF component = ObservableUIComponentsManager.getInstance().getObservableUIComponent(componentID);
                if(component instanceof AbstractButton && componentState.equals(ObservableButtonStates.STATE_ON.getId())) {
                }
            } else if (cmd.equals("midi")) {
                // Routes a control through the MIDI-learn action map by its action ID, scaling the
                // value according to the action's type.
                String actionID = (String) o.get("actionID");
                Action action = UMActionMap_New_V2.getActionByID(actionID);
                if(action == null) {
                    System.out.println("action not found = " + actionID);
                }
                if(action instanceof CrossfaderSliderAction) {
                    CrossfaderSliderAction crossfaderSliderAction = (CrossfaderSliderAction) action;
                    double v = ((Long)o.get("value")).longValue();
                    // Divides the client value by 2000, e.g. 1000 becomes 0.5.
                    crossfaderSliderAction.setValue(v / 2000d);
                } else if(action instanceof SamplePlayerVolumeAction) {
                    SamplePlayerVolumeAction samplerVolumeSliderAction = (SamplePlayerVolumeAction) action;
                    double normValue = ((Long)o.get("value")).longValue();
                    // Divides the client value by 100, e.g. 75 becomes 0.75.
                    samplerVolumeSliderAction.setValue(normValue / 100d);
                } else if(action instanceof SimpleAction) {
                    // -1 marks that no player was given; both branches pass the ID on, so the
                    // action receives -1 when playerID is absent.
                    int playerID = -1;
                    if (o.has("playerID")) {
                        playerID = o.getInt("playerID");
                    }
                    final SimpleAction simpleAction = (SimpleAction) action;
                    if(playerID != -1) {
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
            }   else if (cmd.equals("getWaveformColors")) {
                sendWaveformColors();
            }   else if (cmd.equals("getPlayerTracks")) {
                sendPlayerTracks();
            }  else if(cmd.equals("authenticate")) {
                authenticate(o);
            }
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
            return;
        }

    }

    /**
     * Checks in order: version present, accesstoken present, version equal to 1, token equal to
     * the stored password. Each failed check closes the socket with the matching
     * AuthenticationResult code; otherwise an authenticated result is sent. When the accesstoken
     * key is absent, the authenticated result is sent without a comparison.
     */
    private void authenticate(JSONObject jsonParser) {
        if(!jsonParser.has("version")) {
            socket.close(AuthenticationResult.RESULT_INCOMPATIBLE_VERSION.code, AuthenticationResult.RESULT_INCOMPATIBLE_VERSION.message);
            return;
        }
        if(!jsonParser.has("accesstoken")) {
            sendAuthenticationResult(AuthenticationResult.RESULT_AUTHENTICATED);
            return;
        }
        try {
            int version = jsonParser.getInt("version");
            if(version != 1) {
                socket.close(AuthenticationResult.RESULT_INCOMPATIBLE_VERSION.code, AuthenticationResult.RESULT_INCOMPATIBLE_VERSION.message);
                return;
            }
            String accesstoken = jsonParser.getString("accesstoken");
            if(!accesstoken.equals(accessToken)) {
                socket.close(AuthenticationResult.RESULT_WRONG_ACCESSTOKEN.code, AuthenticationResult.RESULT_WRONG_ACCESSTOKEN.message);
            } else {
                sendAuthenticationResult(AuthenticationResult.RESULT_AUTHENTICATED);
            }
        } catch (JSONException e) {
            // A version that is not an integer, or a token that is not a string, ends here and
            // closes the socket with the unknown-error code.
            e.printStackTrace();
            socket.close(AuthenticationResult.RESULT_UNKNOWN_ERROR.code, AuthenticationResult.RESULT_UNKNOWN_ERROR.message);
        }

    }

    /**
     * Sends only the result's code, not its message text.
     */
    private void sendAuthenticationResult(AuthenticationResult result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "authenticationResult");
            obj.put("code", result.code);
            send(obj.toString());
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);

        }
    }

    /**
     * Reads the volume from the first sample player widget and sends it through sendSamplerVolume.
     */
    private void getSamplerVolume() {
        sendSamplerVolume(WidgetManager.getInstance().samplePlayerWidget1.getSamplePlayerVolume2());
    }

    /**
     * The number is sent as a JSON string, e.g. {"cmd":"samplerVolumeChanged", "value":"80"}; the
     * crossfader and speed messages quote their values the same way.
     */
    private void sendSamplerVolume(int value) {
        String result = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}",
                "samplerVolumeChanged", value);
        send(result);
    }

    /**
     * Single exit point for all outbound text from the timer, the change listeners and the command
     * replies; messages are dropped silently while there is no open socket.
     */
    private void send(String message) {
        if(socket != null && socket.isOpen()) {
            socket.send(message);
        }
    }

    /**
     * Client slot numbers start at 1, so slotNr 1 selects slotButtons[0]; 0, negative numbers and
     * numbers above the button count are ignored. A valid slot gets a simulated button-up on the
     * UI queue.
     */
    private void releaseSamplerSlot(JSONObject o) {
        Integer slotNr = null;
        try {
            slotNr = o.getInt("slotNr");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return ;
        }

        if ( slotNr > 0 && slotNr <= WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.getSlotButtons().length) {
            SamplePlayerPanel.SamplerPlayerSlotButton slotButton = WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.slotButtons[slotNr - 1];
            if(slotButton != null) {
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
     * Same range rule as releaseSamplerSlot, but simulates button-down, so a pressed and released
     * pair of commands lets the client hold a slot.
     */
    private void pressSamplerSlot(JSONObject o) {
        Integer slotNr = null;
        try {
            slotNr = o.getInt("slotNr");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return ;
        }
        if ( slotNr > 0 && slotNr <= WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.getSlotButtons().length) {
            SamplePlayerPanel.SamplerPlayerSlotButton slotButton = WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.slotButtons[slotNr - 1];
            if(slotButton != null) {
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
     * Builds the notAuthorized message with the received token appended to its text; onMessage
     * sends it just before closing the socket.
     */
    private void sendNotAuthorized(String accessToken) {
        String msg ="Your are not authorized to remote_XPTX control SolvaTo. Password is wrong: " + accessToken;
        String result = String.format("{\"cmd\":\"%s\", \"msg\":\"%s\"}", "notAuthorized", msg);
        send(result);
    }


    /**
     * Casts every slot from getSlotButtons to SamplerPlayerSlotButton, so each slot must be of
     * that class; each one then reports its slot number and whether its new state is STATE_ON.
     */
    private void registerSamplerListeners() {
        UMToggleButton[] slots = WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.getSlotButtons();
        for(UMToggleButton slot : slots) {
            final SamplePlayerPanel.SamplerPlayerSlotButton slotButton = (SamplePlayerPanel.SamplerPlayerSlotButton)slot;
            slotButton.addObservableButtonListener(new ObservableButtonListener() {
                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendSamplerButtonState(slotButton.slotNr, buttonState.equals(ObservableButtonStates.STATE_ON));
                }
            });
        }
    }

    /**
     * slotNr and on are written as a bare JSON number and boolean, e.g.
     * {"cmd":"samplerButtonChanged","slotNr":3,"on":true}.
     */
    private void sendSamplerButtonState(int slotNr, boolean on) {
        String json = String.format("{\"cmd\":\"%s\",\"slotNr\":%s,\"on\":%s}",
                "samplerButtonChanged",
                slotNr,
                on);
        send(json);
    }

    private void buildSampleBankConfig() {
        String config = "[%s]";
        String tplButton = "{\"slotNr\":%d,\"directPlay\":\"%s\",\"name\":\"%s\"}";
        String buttons = "";
        ArrayList<SampleBankSlot> slots = WidgetManager.getInstance().samplePlayerWidget1.getSampleBank().getSamples();
        for(ListIterator it = slots.listIterator();it.hasNext();) {
            SampleBankSlot slot = (SampleBankSlot) it.next();
            buttons += String.format(tplButton, slot.getSlotNr(), slot.isDirectPlay(), slot.getName());
            if(it.hasNext()){
                buttons += ",";
            }
        }
        config = String.format(config, buttons);

    }

    /**
     * Sends a copy of the play order as tracks with artist, title and formatted length, plus the
     * file count. A track that fails to serialize is logged and left out of the array, while
     * noTracks still counts it.
     */
    private void sendWaitList() {
        List<PlayListFile> files = PlaySequence.getInstance().getPlayOrderCopy();
        JSONArray tracksO = new JSONArray();
        for(PlayListFile file : files) {
            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("artist", file.getArtist());
                trackObj.put("title", file.getTitle());
                trackObj.put("length", file.getFormattedLength());

                tracksO.put(trackObj);
            } catch (JSONException e1) {
                logger.log(Level.WARNING, "", e1);
            }

        }

        JSONObject json = new JSONObject();
        try {
            json.put("noTracks", files.size());
            json.put("tracksDuration", "09:67");
            json.put("cmd", "waitlistChanged");
            json.put("tracks", tracksO);
        } catch (JSONException e1) {
            logger.log(Level.WARNING, "", e1);
        }
        System.out.println("json = " + json);
        send(json.toString());
    }

    /**
     * Moves the crossfader on the UI queue; once startListener has run, the crossfader's listener
     * echoes the new position back as crossfaderChanged.
     */
    private String setCrossfader(final int value) {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MixerPanel.getInstance().getMidChannel().crossfader.setValue(value);
            }
        });
        return "true";
    }

    /**
     * Sets the sampler volume fader on the UI queue; the fader listener from startListener reports
     * the result as samplerVolumeChanged.
     */
    private String setSamplerVolume(final int value) {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.getVolumeFader().setValue(value);
            }
        });
        return "true";
    }

    /**
     * Passes the client's speed to setValueFromScaled; the pitch listener then reports the fader
     * back through the 5000-based formula in startListener.
     */
    private String setPlayerSpeed(int playerID, final int value) {
        SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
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
     * Event ID 0 sends trackLoaded for the event's panel, using its LCD text as timeRemaining;
     * event ID 17 resends the wait list only when the event comes from the WaitListTable. Other
     * IDs are ignored.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        if(solvaToEvent.getEventID() == 0) {
            sendTrackLoaded(solvaToEvent.getSoundPlayerPanel().getPlayerID(), solvaToEvent.getFile(), solvaToEvent.getSoundPlayerPanel().lcdScreen.getText());
        }  else if (solvaToEvent.getEventID() == 17) {
            if(solvaToEvent.getSource() instanceof WaitListTable) {
                sendWaitList();
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }

    private void sendCurrentAndNextTrack() {
        send(currentAndNextTrackMessage());
    }

    /**
     * Builds trackLoaded with "Artist - Title", or an empty track when there is no file; a
     * JSONException is logged and the partly filled object is still sent.
     */
    private void sendTrackLoaded(int playerID, UMFileArchiveFile fileArchiveFile, String timeRemaining) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "trackLoaded");
            json.put("playerID", playerID);
            json.put("track", trackText(fileArchiveFile));
            json.put("timeRemaining", timeRemaining);
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);

        }
        send(json.toString());
    }

    private void sendCrossfaderChanged(int value) {
        String result = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}",
                "crossfaderChanged",
                value);
        send(result);
    }

    private void sendSpeedChanged(int playerID, int value) {
        String result = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}",
                "speedChanged",
                playerID,
                value);
        send(result);
    }

    /**
     * Converts the waveform colors of player groups A and B to hex strings and sends them as
     * player1 and player2.
     */
    private void sendWaveformColors() {
        String player1Color = HC_AWT.colorToHEX(SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_A), false);
        String player2Color = HC_AWT.colorToHEX(SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_B), false);
        String result = String.format("{\"cmd\":\"%s\", \"player1\":\"%s\", \"player2\":\"%s\"}",
                "waveformColorsChanged",
                player1Color,
                player2Color);
        send(result);


    }

    /**
     * index is a model row of the wait-list table, so view sorting does not change which file it
     * names; that file is passed to setFileState with true, and a missing index is logged and
     * ignored.
     */
    public void removeWaitListItem(JSONObject object) {
        Integer index  = null;
        try {
            index = object.getInt("index");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return ;
        }
        WaitListTable table = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().waitListTable;
        table.setFileState(table.getFileAtModelRow(index), true);
    }

    /**
     * Loads the file at the given model row through loadFileWithState with no follow-up runnables;
     * a row with no file is skipped.
     */
    public void loadWaitListItem(JSONObject object) {
        Integer index  = null;
        try {
            index = object.getInt("index");
        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
            return ;
        }
        PlayListFile pf = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().waitListTable.getFileAtModelRow(index);
        if(pf != null) {
            WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().waitListTable.loadFileWithState(pf, true, new Runnable[0]);
        }
    }

    /**
     * Formats the track as "Artist - Title"; a null file gives an empty string.
     */
    private String trackText(UMFileArchiveFile faf) {
        if (faf == null) return "";
        return String.format("%s - %s", faf.getArtist(), faf.getTitle());
    }

    /**
     * Sends trackLoaded for both players in turn, answering getPlayerTracks.
     */
    public void sendPlayerTracks() {
        sendTrackLoaded(DualSoundPlayer.getInstance().soundPlayerPanel1.getPlayerID(),DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile, DualSoundPlayer.getInstance().soundPlayerPanel1.lcdScreen.getText());
        sendTrackLoaded(DualSoundPlayer.getInstance().soundPlayerPanel2.getPlayerID(),DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile, DualSoundPlayer.getInstance().soundPlayerPanel2.lcdScreen.getText());
    }


    /**
     * Builds tracksChanged from the current file and AutoDJManager's next file, using "-" and
     * player ID -1 for either one that is missing. JSONObject.quote adds the quotes and escapes,
     * so a title containing quotation marks still yields valid JSON, and with nothing playing the
     * current track reads {"track":"-","playerID":-1}.
     */
    public String currentAndNextTrackMessage() {
        String result = "";
        String currentSong = "-";
        int currentTrackPlayerID = -1;
        PlayListFile currentPlayingFile = DualSoundPlayer.getInstance().getCurrentFile();
        if (currentPlayingFile != null) {
            currentSong = trackText(currentPlayingFile);
            currentTrackPlayerID = currentPlayingFile.playerID;
        }

        String nextTrack = "-";
        int nextTrackPlayerID = -1;
        PlayListFile nextPlayingFile = AutoDJManager.getNextFile();
        if (nextPlayingFile != null) {
            nextTrack = trackText(nextPlayingFile);
            nextTrackPlayerID = nextPlayingFile.playerID;
        }
        result = String.format("{\"cmd\":\"%s\", \"currentTrack\":{\"track\":%s,\"playerID\":%d},\"nextTrack\":{\"track\":%s,\"playerID\":%d}}",
                "tracksChanged",
                JSONObject.quote(currentSong),
                currentTrackPlayerID,
                JSONObject.quote(nextTrack),
                nextTrackPlayerID);

        return result;
    }



    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only the remote-control password key triggers a reload; the new password applies from
        // the next message on, and the open connection is not closed.
        if(evt.getKey().equals("remotecontrol.psw")) {
            loadAccessToken();
        }
    }

    private void loadAccessToken() {
        accessToken = SystemPreferences.getInstance().getRemoteControlPassword();
    }

    @Override
    public void setSocket(WebSocket webSocket) {
        this.socket = webSocket;
    }

    @Override
    public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {

    }

    @Override
    public void onBinary(WebSocket webSocket, ByteBuffer blob) {

    }

    /**
     * Returns 0 when the hash codes match and 1 otherwise, so the result is never negative.
     */
    @Override
    public int compareTo(Object o) {
        if(o.hashCode() == this.hashCode()) {
            return 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        return String.format("EndPoint: #%s - WebSocket: %s", hashCode(), getSocket());
    }

    /**
     * Removes the event-manager registration and cancels the time-push timer when the endpoint is
     * closed.
     */
    @Override
    public void close() {
        SolvaToEventManager.getInstance().removeListener(this);
        if (playerTimer != null) {
            playerTimer.cancel();
        }
    }
}
