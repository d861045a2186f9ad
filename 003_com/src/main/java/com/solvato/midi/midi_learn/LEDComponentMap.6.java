package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.middleconsole.FadingWidget;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossfadeLeftButton;
import com.solvato.widgets.mixer.elements.CrossfadeResetButton;
import com.solvato.widgets.mixer.elements.CrossfadeRightButton;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

// Maps UI components to the MIDI output messages that drive the LEDs of hardware controllers.
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {

	/**
	 * Read by every listener below at the moment the event fires, not when the listener was
	 * created. A later change of this value redirects the messages of all listeners already
	 * registered.
	 */
	int playerID;
	/**
	 * Keyed by LED message id. Each button is stored under both its ON and OFF id, so either id
	 * leads to the same component. A later put with the same id replaces the earlier component.
	 */
	private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();

	/**
	 * CROSSFADER
	 */
	private void _crossfader() {

		// The crossfader buttons belong to the shared fading panel, not to a player's channel.
		WidgetManager wm = WidgetManager.getInstance();
		FadingWidget fw = wm.fadingWidget;
		FadingPanel fp = fw.fadingPanel;

		// RIGHT
		CrossfadeRightButton b_move_cf_right = fp.crossfaderRightButton;
		ObservableButtonListener b_move_cf_right_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				// Any state other than STATE_ON sends the OFF message, so the LED shows only on or
				// off.
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					// The crossfader is shared by all players, yet the message still carries this
					// map's playerID.
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id, playerID);
				}
			}
		};
		// The listener is added for the lifetime of the button. Running this method again adds a
		// second listener and sends each message twice.
		b_move_cf_right.addObservableButtonListener(b_move_cf_right_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id, b_move_cf_right);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id, b_move_cf_right);

		// LEFT
		CrossfadeLeftButton b_move_cf_left = WidgetManager.getInstance().fadingWidget.fadingPanel.crossfaderLeftButton;
		ObservableButtonListener b_move_cf_left_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF.id, playerID);
				}
			}
		};
		b_move_cf_left.addObservableButtonListener(b_move_cf_left_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON.id, b_move_cf_left);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF.id, b_move_cf_left);

		// CENTER
		CrossfadeResetButton b_move_cf_center = WidgetManager.getInstance().fadingWidget.fadingPanel.crossfaderResetButton;
		ObservableButtonListener b_move_cf_center_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF.id, playerID);
				}
			}
		};
		b_move_cf_center.addObservableButtonListener(b_move_cf_center_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON.id, b_move_cf_center);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF.id, b_move_cf_center);

	}

	/**
	 * Monitor and mute buttons of the player's mixer channel (players 1 to 4)
	 */
	private void _monitorMute() {

		// MONITOR
		MonitorMuteButton b_monitor = null;
		// Only players 1 to 4 have a channel looked up here. For any other id the button stays
		// null and no monitor listener or map entry is added.
		if (playerID == 1) {
			b_monitor = MixerPanel.getInstance().getChannelMixer((1)).getMonitorMuteButton();
		} else if (playerID == 2) {
			b_monitor = MixerPanel.getInstance().getChannelMixer((2)).getMonitorMuteButton();
		} else if (playerID == 3) {
			b_monitor = MixerPanel.getInstance().getChannelMixer(3).getMonitorMuteButton();
		} else if (playerID == 4) {
			b_monitor = MixerPanel.getInstance().getChannelMixer(4).getMonitorMuteButton();
		}
		// Skips registration when no channel was looked up, so _monitorMute never fails for ids
		// outside 1 to 4.
		if (b_monitor != null) {
			ObservableButtonListener b_monitor_ButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {

					if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
						sendMessageOut(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_ON.id, playerID);
					} else {
						sendMessageOut(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_OFF.id, playerID);
					}
				}
			};
			b_monitor.addObservableButtonListener(b_monitor_ButtonListener);
			ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_ON.id, b_monitor);
			ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_OFF.id, b_monitor);
		}

		// PLAYER MUTE
		MuteButton b_mute = null;
		// Same range rule as the monitor button: only players 1 to 4 get a mute listener.
		if (playerID == 1) {
			b_mute = MixerPanel.getInstance().getChannelMixer((1)).getMuteButton();
		} else if (playerID == 2) {
			b_mute = MixerPanel.getInstance().getChannelMixer((2)).getMuteButton();
		} else if (playerID == 3) {
			b_mute = MixerPanel.getInstance().getChannelMixer((3)).getMuteButton();
		} else if (playerID == 4) {
			b_mute = MixerPanel.getInstance().getChannelMixer((4)).getMuteButton();
		}
		if (b_mute != null) {
			ObservableButtonListener b_mute_ButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
						sendMessageOut(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_ON.id, playerID);
					} else {
						sendMessageOut(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_OFF.id, playerID);
					}
				}
			};
			b_mute.addObservableButtonListener(b_mute_ButtonListener);
			ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_ON.id, b_mute);
			ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_OFF.id, b_mute);
		}

	}

	/**
	 * FX
	 */
	private void _fx() {

		// Unlike _monitorMute, playerID goes to getChannelMixer without a range check, so the
		// channel lookup must succeed for this id.
		FlangerOnOffButton b_fx_flanger_onoff = MixerPanel.getInstance()
				.getChannelMixer(playerID).getFlangerOnOffButton();
		ObservableButtonListener fx_flanger_onoff_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, playerID);
				}
			}
		};
		b_fx_flanger_onoff.addObservableButtonListener(fx_flanger_onoff_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id, b_fx_flanger_onoff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, b_fx_flanger_onoff);

		CutoffOnOffButton b_fx_cutoff_onoff = MixerPanel.getInstance()
				.getChannelMixer(playerID).getCutoffOnOffButton();
		ObservableButtonListener fx_cutoff_onoff_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, playerID);
				}
			}
		};
		b_fx_cutoff_onoff.addObservableButtonListener(fx_cutoff_onoff_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id, b_fx_cutoff_onoff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, b_fx_cutoff_onoff);

		ResonanceOnOffButton b_fx_resonance_onoff = MixerPanel.getInstance()
				.getChannelMixer(playerID).getResonanceOnOffButton();
		ObservableButtonListener fx_resonance_onoff_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, playerID);
				}
			}
		};
		b_fx_resonance_onoff.addObservableButtonListener(fx_resonance_onoff_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id, b_fx_resonance_onoff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, b_fx_resonance_onoff);

	}

	/**
	 * Turns off the FX LEDs of the paired player (1/3, 2/4) and turns on the
	 * FX LEDs of the given player whose buttons are selected.
	 */
	private void refreshLED_By_Player(int playerIdMonential) {

		// All three buttons are fetched before any message is sent, so a failing channel lookup
		// sends nothing at all.
		FlangerOnOffButton b_fx_flanger_onoff = MixerPanel.getInstance().getChannelMixer(playerIdMonential).getFlangerOnOffButton();
		CutoffOnOffButton b_fx_cut_onoff = MixerPanel.getInstance().getChannelMixer(playerIdMonential).getCutoffOnOffButton();
		ResonanceOnOffButton b_fx_res_onoff = MixerPanel.getInstance().getChannelMixer(playerIdMonential).getResonanceOnOffButton();

		// clear LED's first
		if (playerIdMonential == 1) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 3);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 3);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 3);
		}
		if (playerIdMonential == 3) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 1);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 1);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 1);
		}
		if (playerIdMonential == 2) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 4);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 4);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 4);
		}
		if (playerIdMonential == 4) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 2);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 2);
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 2);
		}

		// set LED's based on the player's GUI component state
		if (b_fx_flanger_onoff.isSelected()) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id, playerIdMonential);
		}
		if (b_fx_cut_onoff.isSelected()) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id, playerIdMonential);
		}
		if (b_fx_res_onoff.isSelected()) {
			sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id, playerIdMonential);
		}

	}

	/**
	 * EQ kill buttons
	 */
	private void _eq() {

		// Same as in _fx: the channel for playerID is looked up with no range check.
		EQKillButton b_eq_high_kill = MixerPanel.getInstance().getChannelMixer((playerID)).getEqHighKillButton();
		ObservableButtonListener eq_high_kill_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF.id, playerID);
				}
			}
		};
		b_eq_high_kill.addObservableButtonListener(eq_high_kill_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON.id, b_eq_high_kill);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF.id, b_eq_high_kill);

		EQKillButton b_eq_mid_kill = MixerPanel.getInstance().getChannelMixer(playerID).getEqMidKillButton();
		ObservableButtonListener eq_mid_kill_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_OFF.id, playerID);
				}
			}
		};
		b_eq_mid_kill.addObservableButtonListener(eq_mid_kill_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_ON.id, b_eq_mid_kill);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_OFF.id, b_eq_mid_kill);

		EQKillButton b_eq_low_kill = MixerPanel.getInstance().getChannelMixer(playerID).getEqLowKillButton();
		ObservableButtonListener eq_low_kill_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF.id, playerID);
				}
			}
		};
		b_eq_low_kill.addObservableButtonListener(eq_low_kill_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_ON.id, b_eq_low_kill);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF.id, b_eq_low_kill);
	}

	/**
	 * Cue button of a player
	 */
	private void _cue() {

		// The cue and play buttons come from this player's sound player panel, which must exist
		// before this method runs.
		SoundPlayerPanel sp = getSoundPlayerPanel();
		ButtonCue b_cue = sp.b_cue;
		ObservableButtonListener cueButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_CUE_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_SP_CUE_OFF.id, playerID);
				}
			}
		};
		b_cue.addObservableButtonListener(cueButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUE_ON.id, b_cue);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUE_OFF.id, b_cue);

	}

	/**
	 * Play button of a player
	 */
	private void _play() {

		SoundPlayerPanel sp = getSoundPlayerPanel();
		ButtonPlay b_play = sp.b_play;
		ObservableButtonListener playButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_OFF.id, playerID);
				}
			}
		};
		b_play.addObservableButtonListener(playButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAY_ON.id, b_play);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAY_OFF.id, b_play);
		// The pause ids lead to the play button as well, but the listener above only ever sends
		// the play ids.
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_ON.id, b_play);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, b_play);

	}


}
