/*
 * Bridges one WebSocket client to the running audio application. Incoming JSON text messages are
 * checked against an access token read from system preferences, then dispatched on their "cmd"
 * field to methods that press buttons, move faders or edit the wait list, mostly on the Swing
 * thread through UMSwingUtilities.invokeLater. All outgoing messages go through sendTextMessage,
 * which writes to the socket given to setCurrentWebSocket, and only while that socket is open.
 * startListener starts a Timer that polls both player times and pushes only changed values, and
 * registers this object for player events. On its first call it also attaches listeners to faders
 * and buttons, so later UI changes are pushed to the client; cleanUp stops the timer and the
 * player listener.
 */
package com.solvato.remotecontrol;

import com.bley.java.awt.HC_AWT;
import com.bley.profiling.ProfilerX;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.m.RemoteControlResult;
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
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel.SamplerPlayerSlotButton;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
 * Implements PreferenceChangeListener so that a changed remote password takes effect for the next
 * message without reconnecting; ordering through Comparable uses only hash codes.
 */
public class UMRemoteControlWebSocketEndPoint implements UMWebSocketEndPoint, PlayerListener, Comparable, PreferenceChangeListener {

	public static final String RESOURCE_ID = "/websocket/umremotecontrol";
	/**
	 * Timer period in milliseconds, used when a startListener message has no "framerate" or when
	 * the given value is zero or negative.
	 */
	private static final int DEFAULT_FRAMERATE = 55;
        private JSONObject jsonParser;
	/**
	 * access token to grant access to websocket interface
	 */
	private String accessToken = "";

	/**
	 * Timer which sends the time of the player to clients
	 */
	private TimerTask lastTimeTimerTask1;
	/**
	 * Replaced on each startListener call, and the previous timer is cancelled first, so only one
	 * thread polls the player times at a time.
	 */
	private Timer displayTimeTimer1;
	/**
	 * Guards the one-time registration of UI change listeners; once true, later startListener
	 * calls only resend the volumes, so no listener is added twice. Nothing in this class resets
	 * it, cleanUp included.
	 */
	private boolean uiListenersRegistered;
        
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * The one connection all replies, pushes and close calls go to; null until
	 * setCurrentWebSocket, and used even when a message arrives through a different conn argument.
	 */
	private WebSocket websocket;
	/**
	 * Last complete timeChanged JSON string sent for player 1; sendTime compares against it to
	 * suppress repeats.
	 */
	private String timeOfPlayer1;
        /**
         * Same as timeOfPlayer1, for player 2; the two are compared and updated independently.
         */
        private String timeOfPlayer2;
        
       
        
        /**
         * Backs the "test" command; the returned string is discarded there and nothing is sent to
         * the client.
         */
        public String test() {
            return System.currentTimeMillis()+"";
        }
	/**
	 * Runs init, so the password is loaded before any message can be checked.
	 */
	public UMRemoteControlWebSocketEndPoint() {
		init();
	}
	

        
        @Override
	public WebSocket getCurrentWebSocket() {
		return websocket;
	}

	/**
	 * Registers for preference changes before reading the password, so a later change to
	 * remotecontrol.psw reloads it through preferenceChange; the returned empty string carries no
	 * information.
	 */
	public String init() {
            jsonParser = new JSONObject();
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		getRemotePassword();
		return "";
	}

	/**
	 * Clicks the play button of the panel with the given ID on the Swing thread, then calls
	 * sendTime right away on the calling thread, so the time it pushes can still be from before
	 * the click.
	 */
	public String startPlayer(final int playerID) {
		final SoundPlayerPanel sp;
		
		if ((sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel()) != null) {
			UMSwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// doClick runs the button's normal action listeners, so the effect matches a
					// user pressing play.
					sp.b_play.doClick();
				}
			});
		}
                sendTime();
		return "true";
	}

	/**
	 *
	 * @param framerate Interval in ms at which the player times are sent to
	 * the remote client.
	 * @return always "true"
	 */
	public String startListener(final int framerate) {
		// Removed before it is added again below, so repeated startListener calls do not stack
		// player-event registrations on this object.
		SolvaToEventManager.getInstance().removePlayerListener(this);

		// Cancels the timer of an earlier call so its thread stops instead of polling alongside
		// the new one.
		if (this.displayTimeTimer1 != null) {
			this.displayTimeTimer1.cancel();
		}

		this.lastTimeTimerTask1 = new TimerTask() {
			@Override
			public void run() {
                            sendTime();
			}
		};
                
		// A Timer built with only a name runs on a non-daemon thread, which keeps polling until
		// cancel is called here or in cleanUp.
		this.displayTimeTimer1 = new Timer("UMRemoteControlService: player time thread");
		// First run has no delay; e.g. framerate 20 gives a 20 ms period, while 0 or -5 falls back
		// to 55 ms.
		this.displayTimeTimer1.schedule(lastTimeTimerTask1, 0, framerate > 0 ? framerate : DEFAULT_FRAMERATE);

                // A PrioException is only printed, so failing to register the player listener does
                // not stop the rest of startListener.
                try {SolvaToEventManager.getInstance().addPlayerListener(this,100003,true);} catch (PrioException ex) {ex.printStackTrace();}

		// On repeated calls only the two channel volumes are resent, so a client that starts
		// listening again still receives current fader values.
		if (uiListenersRegistered) {
			MixerPanel.getInstance();
			sendPlayerVolume(1, MixerPanel.getChannel(1).getVolumeFader().getValue());
			sendPlayerVolume(2, MixerPanel.getChannel(2).getVolumeFader().getValue());
			return "true";
		}
		// Set before registration begins, so if anything below throws, later calls skip the whole
		// block and the remaining listeners are never added.
		uiListenersRegistered = true;
            
		// add listener for crossfader position
		final CrossFader crossfader = MixerPanel.getInstance().channelMixerMid.crossfader;
		// Pushes the raw crossfader value on every change, with no scaling.
		crossfader.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				sendCrossfaderChange(crossfader.getValue());
			}
		});

		final FaderPitch faderPitch1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().f_pitch;
		faderPitch1.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// scales the fader value relative to its maximum and shifts it by 5000
				int v = (int) ((double) (faderPitch1.getValue()) / (double) faderPitch1.getMaximum() * 5000 + 5000);
				// Worked numbers: with maximum 1000 and value 200 the result is 0.2*5000+5000 =
				// 7000; value 0 gives 5000, value equal to the maximum gives 10000, and minus the
				// maximum gives 0.
				sendSpeedChange(1, v);
			}
		});

		final FaderPitch faderPitch2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().f_pitch;
		faderPitch2.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Same mapping as for player 1; e.g. a value of half the maximum becomes 7500.
				int v = (int) ((double) (faderPitch2.getValue()) / (double) faderPitch2.getMaximum() * 5000 + 5000);
				sendSpeedChange(2, v);
			}
		});
		final SamplePlayerVolumeFader samplerPlayerFader;
		// Looked up by component type id and cast; a component of another class would throw
		// ClassCastException here.
		samplerPlayerFader = (SamplePlayerVolumeFader) ObservableUIComponentsManager.getInstance().getObservableUIComponent(UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType());
		samplerPlayerFader.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				// Sent unscaled, unlike the player volumes, which sendPlayerVolume divides by 10.
				int v = samplerPlayerFader.getValue();
				sendSamplerVolume(v);
			}
		});


		MixerPanel.getInstance();
		// The current value is pushed once before the listener is added, so the client starts in
		// sync without waiting for the fader to move.
		final FaderVolume playerVolume_1 = MixerPanel.getChannel(1).getVolumeFader();
		// send volume for player 1
		sendPlayerVolume(1, playerVolume_1.getValue());
		playerVolume_1.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				sendPlayerVolume(1, playerVolume_1.getValue());
			}
		});

		MixerPanel.getInstance();
		// Mirrors the player 1 setup for channel 2.
		final FaderVolume playerVolume_2 = MixerPanel.getChannel(2).getVolumeFader();
		// send volume for player 2
		sendPlayerVolume(2, playerVolume_2.getValue());
		playerVolume_2.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				sendPlayerVolume(2, playerVolume_2.getValue());
			}
		});

		// forward state changes of all observable buttons
		ObservableUIComponentsManager manager = ObservableUIComponentsManager.getInstance();
		// Only buttons known to the manager at this moment receive a listener; buttons registered
		// later are not forwarded.
		ArrayList<ObservableButton> buttons = manager.getObservableButtons();
		for (ObservableButton observableButton : buttons) {
			observableButton.addObservableButtonListener(new ObservableButtonListener() {

				@Override
				public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					sendObservableButtonModeChanged(observableButton, buttonState);
				}
			});
		}

		initSoundPlayerButtons();
		// Slot buttons get their own listener that sends samplerButtonChanged with a slot number,
		// in addition to any generic forwarding above.
		initSamplerButtons();
		return "true";
	}

	private void initSoundPlayerButtons() {

		SoundPlayerPanel spp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
		spp1.b_play.addObservableButtonListener(new ObservableButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates observableButtonStates) {
			}
		});

		SoundPlayerPanel spp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
		spp2.b_play.addObservableButtonListener(new ObservableButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates observableButtonStates) {
			}
		});

	}

	/**
	 * Builds the message with JSONObject so id and state are escaped; on a JSONException the
	 * warning is logged and nothing is sent.
	 */
	void sendObservableButtonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "observableButtonStateChanged");
			json.put("id", observableButton.getObservableUIComponentID());
			json.put("state", buttonState.getId());
			sendTextMessage(json.toString());
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	/**
	 * Pushes each player's timeChanged message only when it differs from the last one sent for
	 * that player; runs on the timer thread as well as from message handlers.
	 */
	void sendTime() {
            String timeOfPlayer1Now=getTimeOfPlayer1();
            String timeOfPlayer2Now=getTimeOfPlayer2();
            
            // The condition sends when either string is null or they differ; the getters always
            // return a formatted string, so in practice only the first call and real changes are
            // sent, e.g. five ticks showing the same time send once.
            if(timeOfPlayer1==null || timeOfPlayer1Now == null || (timeOfPlayer1!=null && timeOfPlayer1Now!=null && !timeOfPlayer1.equals(timeOfPlayer1Now)) ) { 
                sendTextMessage(timeOfPlayer1Now);
                timeOfPlayer1=timeOfPlayer1Now;
            }
            if(timeOfPlayer2==null || timeOfPlayer2Now == null || (timeOfPlayer2!=null && timeOfPlayer2Now!=null && !timeOfPlayer2.equals(timeOfPlayer2Now)) ) { 
                sendTextMessage(timeOfPlayer2Now);
                timeOfPlayer2=timeOfPlayer2Now;
            }

	}

	/**
	 * Answers a getButtonState request; a message without "id" is logged and ignored, and an id
	 * that is not an ObservableButton gets no reply.
	 */
	private void sendButtonState(JSONObject object) {
		String id;
		try {
			id = object.getString("id");
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
			return;
		}

		ObservableUIComponentsManager obsMan = ObservableUIComponentsManager.getInstance();
		ObservableUIComponent_IF comp = obsMan.getObservableUIComponent(id);
		if (comp instanceof ObservableButton) {
			// Formatted by hand, so id is inserted exactly as received, and the state id is
			// written as a JSON string.
			String response = String.format("{\"cmd\":\"%s\",\"id\":\"%s\",\"state\":\"%s\"}", "observableButtonStateChanged", id, ((ObservableButton) comp).getObservableButtonState().getId());
			sendTextMessage(response);
		}
	}

	/**
	 * Clicks the cue button, not play, of the given player on the Swing thread; unlike startPlayer
	 * it does not push the time.
	 */
	public String stopPlayer(final int playerID) {
		final SoundPlayerPanel sp;
		if ((sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel()) != null) {
			UMSwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					sp.b_cue.doClick();
				}
			});
		}
		return "true";
	}

	/**
	 * Returns before the click happens, since the click is only queued on the Swing thread.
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
	 * Presses the auto-DJ button, so each call has the same effect as one user click on it.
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
	 * Builds the timeChanged message for the current player.
	 *
	 * @return the message as JSON string
	 */
	public String getTimeOfCurrentPlayer() {
		// Unlike the per-player messages, this one has no playerID field.
		String s = String.format("{\"cmd\":\"%s\",\"value\":\"%s\"}", "timeChanged", _getTimeOfCurrentPlayer());

		return s;
	}

	/**
	 * Builds the timeChanged message for player 1.
	 *
	 * @return the message as JSON string
	 */
	public String getTimeOfPlayer1() {
		// E.g. a display value of 03:21 gives {"cmd":"timeChanged","playerID":1,"value":"03:21"}.
		String s = String.format("{\"cmd\":\"%s\",\"playerID\":%d,\"value\":\"%s\"}", "timeChanged", 1, _getTimeOfPlayer1());

		return s;
	}

	public String getTimeOfPlayer2() {
		// Same shape as the player 1 message, with "timeChanged" written into the format string.
		String s = String.format("{\"cmd\":\"timeChanged\",\"playerID\":%d,\"value\":\"%s\"}", 2, _getTimeOfPlayer2());
		
		return s;
	}

	/**
	 * Falls back to "00:00" when there is no current player; otherwise takes the first six
	 * characters of the LCD text, which throws StringIndexOutOfBoundsException if that text is
	 * shorter than six.
	 */
	public String _getTimeOfCurrentPlayer() {
		String timeValue = "00:00";
		final DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
		final SoundPlayerPanel sp;
		if ((sp = dualSoundPlayer.getCurrentPlayer(true)) != null) {
                    timeValue = sp.lcd_screen.getTimeText().substring(0, 6);
		}
		return timeValue;
	}

	/**
	 * Same six-character cut as _getTimeOfCurrentPlayer, for the panel with player ID 1.
	 */
	public String _getTimeOfPlayer1() {
                String timeValue = "00:00";
		final SoundPlayerPanel sp;

		if ((sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel()) != null) {
			timeValue = sp.lcd_screen.getTimeText().substring(0, 6);
		}

		return timeValue;
	}

	/**
	 * Same as _getTimeOfPlayer1, for the panel with player ID 2.
	 */
	public String _getTimeOfPlayer2() {
		String timeValue = "00:00";
		final SoundPlayerPanel sp;
		if ((sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel()) != null) {
			timeValue = sp.lcd_screen.getTimeText().substring(0, 6);
		}

		return timeValue;
	}

	/**
	 * Every text message, "authenticate" included, must carry the current password as
	 * "accesstoken". A mismatch sends notAuthorized and closes the stored socket; a match
	 * dispatches on "cmd", and unknown commands are ignored. JSONExceptions are only logged, so
	 * malformed input leaves the connection open, while other runtime exceptions such as failed
	 * casts leave this method.
	 */
	@Override
	public void onMessage(WebSocket conn, String message) {

		// {"cmd":"setCrossfader", "accesstoken":"asdf", "value":"1234" }
		// {"cmd":"getWaitList", "accesstoken":"asdf", "value":"asdf" }
		JSONObject o;
			try {
                                o = new JSONObject(message);
				// JSONObject.get throws JSONException when the key is missing, so a message
				// without a token is logged by the catch below and never reaches the comparison.
				Object accesstokenObj = o.get("accesstoken");
				String accesstoken = null;
				// While the stored password is null the local token stays null and every message
				// is rejected; a token that is not a JSON string fails the cast.
				if (accessToken != null) {
					accesstoken = (String) accesstokenObj;
				}

				if (accesstoken == null || !accesstoken.equals(accessToken)) {
					sendNotAuthorized(accesstoken);
					// Closes the stored websocket field, not conn, with the wrong-access-token
					// code.
					websocket.close(RemoteControlResult.RESULT_WRONG_ACCESSTOKEN.code, "wrong accesstoken");
					return;
				}

				// A missing "cmd" also throws JSONException here, and the catch below logs it.
				Object cmdObj = o.get("cmd");
				String cmd;
				if (cmdObj == null) {
					logger.info("websocket cmd is null");
					return;
				}
				cmd = (String) cmdObj;

                                if(cmd.equals("test")) { test(); } else              
				if (cmd.equals("startListener")) {
					// "framerate" is optional; without it the 55 ms default is used.
					int framerate = DEFAULT_FRAMERATE;
					if (o.has("framerate")) {
						framerate = o.getInt("framerate");
					}
					startListener(framerate);
				} else if (cmd.equals("autoDJ")) {
					autoDJ();
				} else if (cmd.equals("next")) {
					next();
				} else if (cmd.equals("startPlayer")) {
					// A missing or non-numeric playerID throws JSONException and is logged by the
					// outer catch; stopPlayer below has its own catch, which logs any exception.
					int playerID = o.getInt("playerID");
					startPlayer(playerID);
				} else if (cmd.equals("stopPlayer")) {
					try {
						int playerID = o.getInt("playerID");
						stopPlayer(playerID);
					} catch (Exception e) {
                                            logger.log(Level.WARNING,"",e);
					}
				} else if (cmd.equals("getCurrentAndNextPlayingTrack")) {
					sendCurrentAndNextPlayingTrack();
				} else if( cmd.equals("getTimeOfCurrentPlayer" )) {
                                    // Pushes both players' times through sendTime, which skips
                                    // values unchanged since the last push, so a client may
                                    // receive no reply.
                                    sendTime();
                                } else if (cmd.equals("setCrossfader")) {
					int value = o.getInt("value");
					setCrossfader(value);
				} 
				else if (cmd.equals("setPlayerVolume")) {
					final int value = o.getInt("value");
					int playerID = o.getInt("playerID");
					// The anonymous action sets the fader to ten times the client value, the
					// inverse of sendPlayerVolume; e.g. 75 becomes 750 on the fader and is echoed
					// back as 75.
					VolumeSliderAction volumeSlideraction = new VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId()) {
						@Override
						public void actionPerformed(int playerID) {
							setPlayerVolume(playerID, value * 10);
						}
					};
					volumeSlideraction.setPlayerID(playerID);
					volumeSlideraction.actionPerformed(volumeSlideraction.getPlayerID());
				} else if (cmd.equals("setSamplerVolume")) {
					int value = o.getInt("value");
					setSamplerVolume(value);

				} else if (cmd.equals("setPlayerSpeed")) {
					int value = o.getInt("value");
					int playerID = o.getInt("playerID");
					// The speed value is passed on without the scaling used for outgoing
					// speedChanged messages.
					setSpeed(playerID, value);
				} else if (cmd.equals("getWaitList")) {
					sendWaitList();
				} else if (cmd.equals("samplerSlotButtonPressed")) {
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
					// {"cmd":"uiComponent", "accesstoken":"as","componentID":"asd","componentState":"asd"}
					String componentID = (String) o.get("componentID");
					String componentState = (String) o.get("componentState");
					ObservableUIComponentsManager obsMan = ObservableUIComponentsManager.getInstance();
					ObservableUIComponent_IF component = obsMan.getObservableUIComponent(componentID);
					if (component instanceof AbstractButton) {
						if (componentState.equals(ObservableButtonStates.STATE_ON.getId())) {

						}
					}


				} else if (cmd.equals("midi")) {
					// {"cmd":"midi","accesstoken":"asdf","actionID":"36"}
					final String actionID = (String) o.get("actionID");
					// An unknown id prints to stdout; the null action then matches none of the
					// instanceof checks, so nothing else happens.
					Action action = UMActionMap_New_V2.getActionByID(actionID);
					if (action == null) {
						System.out.println("action not found = " + actionID);
					}
					if (action instanceof CrossfaderSliderAction) {
						// 0...2000
						double v = ((Number) o.get("value")).longValue() / (2000d);
						CrossfaderSliderAction crossfaderSliderAction = (CrossfaderSliderAction) action;
						crossfaderSliderAction.setValue(v);
					} else if (action instanceof SamplePlayerVolumeAction) {
						long l = ((Number) o.get("value")).longValue();
						double d = (double) l;
						// Maps a 0 to 100 value onto 0.0 to 1.0, e.g. 40 becomes 0.4.
						double normValue = d / 100.0d;
						SamplePlayerVolumeAction samplerVolumeSliderAction = (SamplePlayerVolumeAction) action;
						samplerVolumeSliderAction.setValue(normValue);
					} else if (action instanceof SimpleAction) {
						// -1 stands for no player when the message has no "playerID"; either way
						// the action runs on the Swing thread with that ID.
						int playerID = -1;
						if (o.has("playerID")) {
							playerID = o.getInt("playerID");
						}
						final SimpleAction simpleAction = (SimpleAction) action;

						if (playerID == -1) {
                                                        final int finalPlayerID1 = playerID;
							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									simpleAction.actionPerformed(finalPlayerID1);
								}
							});
							return;
						}
                                                final int finalPlayerID = playerID;
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								simpleAction.actionPerformed(finalPlayerID);
							}
						});

					}

				} else if (cmd.equals("getWaveformColors")) {
					sendWaveformColors();
				} else if (cmd.equals("getPlayerTracks")) {
					sendPlayerTracks();
				} else if (cmd.equals("authenticate")) {
					// Reached only after the token check at the top of onMessage has already
					// passed.
					handleAuthRequest(o);
				}

			} catch (JSONException ex) {
				logger.log(Level.WARNING, "", ex);
			}
		
	}

	/**
	 * Order of checks: "version" must be present and equal to 1, and the token must match, or the
	 * socket is closed with the matching result code; success is reported as authenticationResult.
	 * The parameter shadows the jsonParser field.
	 */
	private void handleAuthRequest(JSONObject jsonParser) {
		// check version
		if (!jsonParser.has("version")) {
			websocket.close(RemoteControlResult.RESULT_INCOMPATIBLE_VERSION.code, RemoteControlResult.RESULT_INCOMPATIBLE_VERSION.codeMessage);
			return;
		}

		if (!jsonParser.has("accesstoken")) {
                    sendAuthenticationResult(RemoteControlResult.RESULT_AUTHENTICATED);
			return;
		}

		try {
			// getInt also accepts a numeric string such as "1"; a non-numeric version throws and
			// ends in the unknown-error close below.
			if (jsonParser.getInt("version") != 1) {
				websocket.close(RemoteControlResult.RESULT_INCOMPATIBLE_VERSION.code, RemoteControlResult.RESULT_INCOMPATIBLE_VERSION.codeMessage);
				return;
			}
			String psw;
			if (!(psw = jsonParser.getString("accesstoken")).equals(accessToken)) {
				websocket.close(RemoteControlResult.RESULT_WRONG_ACCESSTOKEN.code, RemoteControlResult.RESULT_WRONG_ACCESSTOKEN.codeMessage);
				return;
			}
			sendAuthenticationResult(RemoteControlResult.RESULT_AUTHENTICATED);
		} catch (JSONException ex) {
			ex.printStackTrace();
			websocket.close(RemoteControlResult.RESULT_UNKNOWN_ERROR.code, RemoteControlResult.RESULT_UNKNOWN_ERROR.codeMessage);
		}
	}

	/**
	 * The code is written as a JSON number taken from the result constant.
	 */
	private void sendAuthenticationResult(RemoteControlResult result) {
		JSONObject obj = new JSONObject();

		try {
			obj.put("cmd", "authenticationResult");
			obj.put("code", result.code);
			sendTextMessage(obj.toString());
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	/**
	 * Reads the volume from the sampler widget, so a getSamplerVolume request is answered with the
	 * current value.
	 */
	private void sendSamplerVolume() {
		WidgetManager widgetManager = WidgetManager.getInstance();
		int v = widgetManager.samplePlayerWidget.getVolume();
		sendSamplerVolume(v);
	}

	void sendSamplerVolume(int value) {
		// The value is sent as a JSON string, e.g. 80 becomes "value":"80".
		String result = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", "samplerVolumeChanged", value);
		sendTextMessage(result);
	}

	void sendPlayerVolume(int playerID, int value) {
		// Integer division: a fader value of 735 is sent as "73", and playerID is also written as
		// a string.
		String result = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}", "playerVolumeChanged", playerID, value / 10);
		sendTextMessage(result);
	}

	/**
	 * The single path for outgoing messages: without a socket, or when it is closed, the message
	 * is dropped and nothing is queued.
	 */
	private void sendTextMessage(String message) {
		if (websocket!=null && websocket.isOpen()) {
			websocket.send(message);
		}
	}

	/**
	 * Releases the sampler slot button with the given 1-based slot number.
	 *
	 * @param o message containing "slotNr"
	 */
	private void samplerSlotButtonReleased(JSONObject o) {
		Integer integer;
		try {
			integer = o.getInt("slotNr");
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
			return;

		}
		WidgetManager widgetManager = WidgetManager.getInstance();
		SamplePlayerWidget samplePlayerWidget = widgetManager.samplePlayerWidget;
		SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
		WidgetManager widgetManager1 = WidgetManager.getInstance();
		SamplePlayerWidget samplePlayerWidget1 = widgetManager1.samplePlayerWidget;
		SamplePlayerPanel samplePlayerPanel1 = samplePlayerWidget1.samplePlayerPanel;
		// Slot numbers are 1-based: slotNr 1 selects index 0, while 0 or anything past the array
		// length is ignored.
		if (integer > 0 && integer <= samplePlayerPanel.slotButtons.length) {
			final SamplerPlayerSlotButton slotButton = samplePlayerPanel1.slotButtons[integer - 1];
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
	 * Same checks as samplerSlotButtonReleased, but queues simulateButtonDown; e.g. slotNr 3
	 * presses index 2.
	 */
	private void samplerSlotButtonPressed(JSONObject o) {
		Integer integer;
		try {
			integer = o.getInt("slotNr");
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
			return;

		}
		WidgetManager widgetManager = WidgetManager.getInstance();
		SamplePlayerWidget samplePlayerWidget = widgetManager.samplePlayerWidget;
		SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
		if (integer > 0 && integer <= samplePlayerPanel.slotButtons.length) {
			final SamplerPlayerSlotButton slotButton = samplePlayerPanel.slotButtons[integer - 1];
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
	 * Sent before the socket is closed, so the client receives the reason first; the received
	 * token is included in the text.
	 */
	private void sendNotAuthorized(String accessToken) {
		String msg = "Your are not authorized to remote_XPTX control SolvaTo. "
				+ "Password is wrong: " + accessToken;
		String result = String.format("{\"cmd\":\"%s\", \"msg\":\"%s\"}", "notAuthorized", msg);
		sendTextMessage(result);
	}

	/**
	 * Each slot button reports its own slotNr, taken from the captured button rather than the
	 * listener argument; "on" is true only for STATE_ON and false for any other state.
	 */
	private void initSamplerButtons() {
		WidgetManager widgetManager = WidgetManager.getInstance();
		SamplePlayerWidget samplePlayerWidget = widgetManager.samplePlayerWidget;
		SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
		SamplerPlayerSlotButton[] slotButtons = samplePlayerPanel.slotButtons;
		for (SamplerPlayerSlotButton samplerPlayerSlotButton : slotButtons) {
                    final SamplerPlayerSlotButton slot= samplerPlayerSlotButton;
			slot.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					SamplerPlayerSlotButton b = slot;
					sendSamplerButtonState(b.slotNr, buttonState.equals(ObservableButtonStates.STATE_ON));
				}
			});
		}
	}

	// sampler button has changed, e.g button is pressed or released
	void sendSamplerButtonState(int slotNr, boolean on) {
		// slotNr and on are unquoted, e.g. {"cmd":"samplerButtonChanged","slotNr":3,"on":true}.
		String json = String.format("{\"cmd\":\"%s\",\"slotNr\":%s,\"on\":%s}", "samplerButtonChanged", slotNr, on);
		sendTextMessage(json);
	}

	private void sendSamplerButtonsConfig() {
		// builds the board setup; the result is not sent
		String config = "[%s]";
		String tplButton = "{\"slotNr\":%d,\"directPlay\":\"%s\",\"name\":\"%s\"}";
		String buttons = "";
		WidgetManager widgetManager = WidgetManager.getInstance();
		SamplerPlayerWidget_AC samplePlayerWidget = widgetManager.samplePlayerWidget;

		ArrayList<SampleBankSlot> samples = samplePlayerWidget.getSampleBank().getSamples();
		Iterator<SampleBankSlot> it = samples.listIterator();
		while (it.hasNext()) {
			SampleBankSlot slot = it.next();
			// A comma is added only when another slot follows, so two slots give {...},{...} with
			// no trailing comma.
			buttons += String.format(tplButton, slot.getSlotNr(), slot.isDirectPlay(), slot.getName());
			if (it.hasNext()) {
				buttons += ",";
			}
		}
		String.format(config, buttons);
	}

	/**
	 * Copies the waiting files into a new list and iterates over that copy, so the loop walks a
	 * fixed snapshot. Each track gets artist, title and length; a track that fails is logged and
	 * skipped. The result is also printed to stdout.
	 */
	private void sendWaitList() {
            PlaySequence sequence=PlaySequence.getInstance();
            List<PlayListFile> files;
            new ProfilerX(true);
            
            files = new ArrayList();
            files.addAll(sequence.waitingFiles);
            SoundPlayerPanel firstPlayer = sequence.firstPlayer;
            SoundPlayerPanel secondPlayer = sequence.secondPlayer;
		JSONArray tracksO = new JSONArray();
		for (PlayListFile file : files) {
			JSONObject trackObj = new JSONObject();
			try {
				trackObj.put("artist", file.getArtist());
				trackObj.put("title", file.getTitle());
				trackObj.put("length", file.getLengthString());
				tracksO.put(trackObj);
			} catch (JSONException ex) {
				logger.log(Level.WARNING, "", ex);
			}
		}
		JSONObject json = new JSONObject();
		try {
			// Counts all copied files, including any whose entry was skipped after a
			// JSONException.
			json.put("noTracks", files.size());
			json.put("tracksDuration", "09:67");
			json.put("cmd", "waitlistChanged");
			json.put("tracks", tracksO);

		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		System.out.println("json = " + json);
		sendTextMessage(json.toString());
	}

	/**
	 * The crossfader gets the client value unchanged; "true" is returned before the change is
	 * applied.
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

	/**
	 * Applied to the sampler panel's volume fader on the Swing thread, unscaled.
	 */
	private String setSamplerVolume(final int value) {
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				WidgetManager widgetManager = WidgetManager.getInstance();
				SamplePlayerWidget samplePlayerWidget = widgetManager.samplePlayerWidget;
				SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
				samplePlayerPanel.samplePlayerVolumeFader.setValue(value);
			}
		});

		return "true";
	}

	/**
	 * The channel lookup runs on the calling thread; a channel without a volume fader is skipped.
	 * The value is in fader units, i.e. ten times what clients send.
	 */
	String setPlayerVolume(final int playerID, final int value) {
		MixerPanel.getInstance();
		final FaderVolume faderVolume = MixerPanel.getChannel(playerID).getVolumeFader();
		if (faderVolume != null) {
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
	 * A player without a panel is skipped; otherwise setSpeedValue runs later on the Swing thread.
	 */
	private String setSpeed(final int playerID, final int value) {
		final SoundPlayerPanel sp;
		if ((sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel()) != null) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					sp.f_pitch.setSpeedValue(value);
				}
			});
		}
		return "true";
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// event type 0: a track was loaded into a player
		if (solvaToEvent.eventType == 0) {
			// timeRemaining is the full LCD text, not cut to six characters as in timeChanged.
			sendTrackLoaded(solvaToEvent.soundPlayerPanel.multiSoundPlayerPanel.getPlayerID(), solvaToEvent.file ,solvaToEvent.soundPlayerPanel.lcd_screen.getTimeText());
		} else if (solvaToEvent.eventType == 17) {
			// For this event type only a WaitListTable source triggers a resend of the whole wait
			// list; other sources are ignored.
			if (solvaToEvent.source instanceof WaitListTable) {
				sendWaitList();
			}
		}

	}

        @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        
    }
	/**
	 * Sends the tracksChanged message built by getCurrentAndNextPlayingTrack.
	 */
	private void sendCurrentAndNextPlayingTrack() {
		String s = getCurrentAndNextPlayingTrack();

		sendTextMessage(s);
	}

	/**
	 * The track is written as "artist - title", or an empty string for a null file; JSONObject.put
	 * escapes the values.
	 */
	private void sendTrackLoaded(int playerID , UMFileArchiveFile fileArchiveFile, String timeRemaining) {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "trackLoaded");
			json.put("playerID", playerID);
			json.put("track", formatFileArchiveFile(fileArchiveFile));
			json.put("timeRemaining", timeRemaining);
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		// Sent even after a JSONException, so the message may lack the fields after the one that
		// failed.
		sendTextMessage(json.toString());

	}

	void sendCrossfaderChange(int value) {

		// Raw crossfader value, sent as a JSON string.
		String result = String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", "crossfaderChanged", value);
		sendTextMessage(result);
	}

	void sendSpeedChange(int playerID, int value) {
		// Carries the value from the pitch mapping in startListener, e.g. 7500, written as a
		// string like playerID.
		String result = String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}", "speedChanged", playerID, value);
		sendTextMessage(result);
	}

	private void sendWaveformColors() {
		// Group A's color is reported as player1 and group B's as player2, both converted by
		// HC_AWT.colorToHEX.
		String player1Color = HC_AWT.colorToHEX(SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_A), false);

		String player2Color = HC_AWT.colorToHEX(SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_B), false);

		String result = String.format("{\"cmd\":\"%s\", \"player1\":\"%s\", \"player2\":\"%s\"}", "waveformColorsChanged", player1Color, player2Color);
		sendTextMessage(result);
	}

	/**
	 * Runs on the calling thread, not through invokeLater; the file at the given model index is
	 * wrapped in a one-element list for removeFiles.
	 */
	public void removeWaitListItem(JSONObject object) {
            
		Integer integer;
            try {
                integer = (Integer) object.getInt("index");
                
            } 
            catch (JSONException ex) {
                logger.log(Level.WARNING, "", ex);
                return;
            }
            WidgetManager widgetManager = WidgetManager.getInstance();
            WaitListWidget waitListWidget = widgetManager.waitListWidget;
            WaitListPanel waitListPanel = waitListWidget.waitListPanel;
            WaitListTable waitListTable = waitListPanel.waitListTable;
            ArrayList<PlayListFile> files = new ArrayList<>();
            files.add(((PlayListTable_TM_New) waitListTable.getModel()).getFileAt(integer));
            ((PlayListTable_AC) waitListTable).removeFiles(files, true);
	}

	/**
	 * A missing or non-numeric "index" is logged and ignored; when the table returns no file for
	 * the index nothing is loaded. Runs on the calling thread.
	 */
	public void loadWaitListItem(JSONObject object) {
		Integer integer;
		try {
			integer = (Integer) object.getInt("index");
		} catch (JSONException ex) {
			logger.log(Level.WARNING, "", ex);
			return;

		}
		WidgetManager widgetManager = WidgetManager.getInstance();
		WaitListWidget waitListWidget = widgetManager.waitListWidget;
		WaitListPanel waitListPanel = waitListWidget.waitListPanel;
		WaitListTable waitListTable = waitListPanel.waitListTable;
		PlayListFile pf = waitListTable.getPlayListFile(integer);
		if (pf != null) {
			WidgetManager widgetManager1 = WidgetManager.getInstance();
			WaitListWidget waitListWidget1 = widgetManager1.waitListWidget;
			WaitListPanel waitListPanel1 = waitListWidget1.waitListPanel;
			WaitListTable waitListTable1 = waitListPanel1.waitListTable;
			waitListTable1.loadFile(pf, true);
		}
	}

	/**
	 * E.g. artist A and title B give "A - B"; a null file gives an empty string.
	 */
	private String formatFileArchiveFile(UMFileArchiveFile faf) {
		if (faf == null) {
			return "";
		}
		return String.format("%s - %s", faf.getArtist(), faf.getTitle());
	}

	/**
	 * Sends two trackLoaded messages, soundPlayerPanel1 first, then soundPlayerPanel2, each with
	 * the full LCD text.
	 */
	public void sendPlayerTracks() {
		DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
		SoundPlayerPanel sp1 = dualSoundPlayer.soundPlayerPanel1;
		sendTrackLoaded(dualSoundPlayer.soundPlayerPanel1.multiSoundPlayerPanel.getPlayerID(), dualSoundPlayer.soundPlayerPanel1.loadedSoundFile,DualSoundPlayer.getInstance().soundPlayerPanel1.lcd_screen.getTimeText());
		
		sendTrackLoaded(dualSoundPlayer.soundPlayerPanel2.multiSoundPlayerPanel.getPlayerID(), dualSoundPlayer.soundPlayerPanel2.loadedSoundFile,DualSoundPlayer.getInstance().soundPlayerPanel2.lcd_screen.getTimeText());
	}

	/**
	 * Uses "-" as the track and -1 as the playerID when there is no current or next file.
	 */
	public String getCurrentAndNextPlayingTrack() {
		String currentSong = "-";
		int currentTrackPlayerID = -1;
		PlayListFile currentPlayingFile;
		if ((currentPlayingFile = DualSoundPlayer.getInstance().getCurrentPlayingFile()) != null) {
			currentSong = formatFileArchiveFile(currentPlayingFile);
			currentTrackPlayerID = currentPlayingFile.playerID;
		}
		String nextTrack = "-";
		int nextTrackPlayerID = -1;
		AutoDJManager.getInstance();
		PlayListFile nextPlayingFile;
		if ((nextPlayingFile = AutoDJManager.getNextPlayingFile()) != null) {
			nextTrack = formatFileArchiveFile(nextPlayingFile);
			nextTrackPlayerID = nextPlayingFile.playerID;
		}
		// JSONObject.quote adds the surrounding quotes and escapes, so the track names are
		// embedded as valid JSON strings, e.g. {"track":"A - B","playerID":1}.
		String s = String.format("{\"cmd\":\"%s\", \"currentTrack\":{\"track\":%s,\"playerID\":%d},\"nextTrack\":{\"track\":%s,\"playerID\":%d}}", "tracksChanged", JSONObject.quote(currentSong), currentTrackPlayerID, JSONObject.quote(nextTrack), nextTrackPlayerID);
		return s;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only the remote-control password key triggers a reload; the new value applies from the
		// next message and the open connection is left as is.
		if (evt.getKey().equals("remotecontrol.psw")) {
			getRemotePassword();
		}
	}

	/**
	 * Assigns the field rather than returning a value; called by init and preferenceChange.
	 */
	private void getRemotePassword() {
		accessToken = SystemPreferences.getInstance().getRemoteControlPassword();
	}

	@Override
	public void setCurrentWebSocket(WebSocket webSocket) {
		// Replaces the target of all later sends and close calls.
		this.websocket = webSocket;
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		
	}

	/**
	 * Binary frames are ignored; only text messages are handled.
	 */
	@Override
	public void onMessage(WebSocket webSocket, ByteBuffer blob) {
		
	}

	@Override
	public String toString() {
		// Identifies the endpoint by hash code together with its current socket.
		return String.format("EndPoint: #%s - WebSocket: %s", hashCode(),getCurrentWebSocket());
	}


	@Override
	public void cleanUp() {
		// The player listener is removed and the time timer cancelled; UI listeners stay in place.
		SolvaToEventManager.getInstance().removePlayerListener(this);
		// Timer.cancel lets a running task finish but schedules no more; a later startListener
		// creates a fresh Timer.
		if (this.displayTimeTimer1 != null) {
			this.displayTimeTimer1.cancel();
		}
	}

    @Override
    public int compareTo(Object o) {
        // Returns 0 for equal hash codes and 1 otherwise, so it tells equal from unequal but gives
        // no order.
        if(o.hashCode() == this.hashCode()){
            return 0;
        }
        return 1;
    }

}
