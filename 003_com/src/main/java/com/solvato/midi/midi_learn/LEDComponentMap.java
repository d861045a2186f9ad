package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableCheckbox;
import com.solvato.gui.components.ObservableCheckboxListener;
import com.solvato.gui.components.ObservableCheckboxStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.ui.UMCheckBox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {

    /**
     * Index 0 holds the plain beat tick and indexes 1 to 4 hold beat ticks 1 to 4, so the array
     * needs five slots.
     */
    public boolean beatOnOff[] = new boolean[5];

	public HashMap<Integer, String> ledRingOnOff = new HashMap<Integer, String>();

	public HashMap<String, SimpleOutputMessage> displayBpm = new HashMap<String, SimpleOutputMessage>();

	public HashMap<String, String> song_ends = new HashMap<String, String>();

	int playerID;

	private SoundPlayerPanel soundPlayerPanel;

	private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();

	private javax.swing.Timer levelTimer;

	Timer pauseTimer;

	private javax.swing.Timer cueplay_blinkTimer;

	private int lastgrad = 0;

	private int lastactiveled = 0;

	private boolean[][] loopRangeOnOff = new boolean[99][32];

	private javax.swing.Timer ringblinkTimer;

	public LEDComponentMap(int playerID) {

		this.playerID = playerID;

		try {
			// The listener is registered under playerID + 778, not the raw playerID. A
			// PrioException is only printed, so construction goes on without this event
			// subscription.
			SolvaToEventManager.getInstance().addListener(this, playerID + 778);
		} catch (PrioException e) {
			e.printStackTrace();
		}

		SystemPreferences.getInstance().addPreferencesChangeListener(this);

		// A playerID of -1 marks the global instance. Per-deck LEDs are wired only for real
		// players, and mixer-wide ones only for -1, so no mixer-wide listener is added once per
		// deck.
		if (playerID != -1) {
			_play();
			_cue();
			_cueplay();
			_loop();
			_sync();
			_pitch();
			_timePitch();
			_playeractive();
			_switchSingleContinious();
			_playerLevel();
			_beattick();
			_specialFX();
		}

		// These groups are wired for every instance, the global one included.
		_eq();
		_fx();
		_monitorMute();
		_sampler();
		_sampler2();

		if (playerID == -1) {
			_switchPartyDJMode();
			_crossfader();
			_talkover();
			_masterSync();
			_autoDJ_Next();
			_master();
			_recording();
			_switchMode();
			_switchView();
			_previewPlayer();
		}
	}

	private void _switchView() {

		UMCheckBox b_filearchive = ToolswitchPanel.getInstance().b_filearchive;

		ObservableCheckboxListener b_filearchiveListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {

				// Only the explicit ON and OFF states send a message. Any other state is ignored,
				// so the controller LED keeps its last value.
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_OFF.id, playerID);
				}
			}
		};
		// These view checkboxes get listeners only. Unlike talk-over and master sync, they are not
		// put into ledComponentMap.
		b_filearchive.addObservableCheckboxListener(b_filearchiveListener);

		UMCheckBox b_mixer = ToolswitchPanel.getInstance().b_mixer;
		ObservableCheckboxListener b_mixerListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MIXER_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MIXER_OFF.id, playerID);
				}
			}
		};
		b_mixer.addObservableCheckboxListener(b_mixerListener);

		UMCheckBox b_master = ToolswitchPanel.getInstance().b_master;
		ObservableCheckboxListener b_masterListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MASTER_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MASTER_OFF.id, playerID);
				}
			}
		};
		b_master.addObservableCheckboxListener(b_masterListener);

		UMCheckBox b_inputs = ToolswitchPanel.getInstance().b_inputs;
		ObservableCheckboxListener b_inputsListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_INPUTS_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_INPUTS_OFF.id, playerID);
				}
			}
		};
		b_inputs.addObservableCheckboxListener(b_inputsListener);
	}

	private void _switchMode() {

		UMCheckBox b_waitlistmode = ToolswitchPanel.getInstance().b_waitlist;
		ObservableCheckboxListener b_waitlistmodeListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {
				// playerID is -1 here, because the mode switches are wired only on the global
				// instance.
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_OFF.id, playerID);
				}
			}
		};
		b_waitlistmode.addObservableCheckboxListener(b_waitlistmodeListener);

		UMCheckBox b_2PlaylistsMode = ToolswitchPanel.getInstance().b_2Playlists;
		ObservableCheckboxListener b_2PlaylistsModeListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_2PLAYLIST_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_2PLAYLIST_OFF.id, playerID);
				}
			}
		};
		b_2PlaylistsMode.addObservableCheckboxListener(b_2PlaylistsModeListener);
	}

	private void _talkover() {

		ButtonTalkOver b_tov = MixerPanel.getInstance().channelMixerMid.fadingPanel.getButtonTalkOver();
		ObservableButtonListener b_tovButtonListener = new ObservableButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id, playerID);
				} else if (buttonState.equals(ObservableButtonStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id, playerID);
				}
			}
		};
		b_tov.addObservableButtonListener(b_tovButtonListener);
		// Both the ON and OFF IDs map to the same button, so a lookup by either ID finds the
		// talk-over component.
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id, b_tov);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id, b_tov);
	}

	private void _masterSync() {

		// The cast throws ClassCastException if the component registered under this type is not a
		// ButtonMasterSync.
		ButtonMasterSync masterSyncButton = (ButtonMasterSync) ObservableUIComponentsManager.getInstance()
				.getObservableUIComponent(UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType());

		ObservableButtonListener buttonListener = new ObservableButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id, playerID);
				} else if (buttonState.equals(ObservableButtonStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id, playerID);
				}
			}
		};
		masterSyncButton.addObservableButtonListener(buttonListener);
		// Both IDs map to one button, as with talk-over.
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id, masterSyncButton);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id, masterSyncButton);
	}

	public void _initLED_Ring() {

		// Players 1 and 2 start with the song-end ring on, and 3 and 4 start with it off. Any
		// other playerID, including -1, sends nothing.
		if (playerID == 1 || playerID == 2) {

			/* Send initialization ON LED-Ring */
			sendMessageOut(LEDComponentsEnum.OUT_SP_SONGEND_ON.id, playerID);
		} else if (playerID == 3 || playerID == 4) {
			sendMessageOut(LEDComponentsEnum.OUT_SP_SONGEND_OFF.id, playerID);
		}
	}

	/**
	 * The match ignores case. Only the last matching ID is kept under "on" or "off". The result is
	 * always true.
	 */
	public boolean getLEDRing_Song_end_OnOff(String id) {

		if (LEDComponentsEnum.OUT_SP_SONGEND_ON.id.equalsIgnoreCase(id)) {
			song_ends.put("on", id);
		}

		if (LEDComponentsEnum.OUT_SP_SONGEND_OFF.id.equalsIgnoreCase(id)) {
			song_ends.put("off", id);
		}
		return true;
	}

	public boolean getPlatternLEDRingBeatOnOff(String beatID) {

		// Every non-digit character is removed, so all digits in the ID are joined.
		// "sp_jogwheel_ledring_12_on" gives 12, and "a1_b2" gives 12 too. An ID with no digits
		// leaves an empty string and parseInt throws NumberFormatException. A digits-only string
		// cannot be negative, so the check below only fails by throwing first.
		int number = Integer.parseInt(beatID.replaceAll("[^0-9]", ""));
		if (number >= 0) {
			LEDComponentsEnum ledon = LEDComponentsEnum.getActionsByID("sp_jogwheel_ledring_" + number + "_on");
			ledRingOnOff.put(number, ledon.getId());
		}
		// The result is false on every path. Callers get the mapping only through ledRingOnOff.
		return false;
	}

	public boolean getCueplay_Blink(SimpleOutputMessage simpleOutputMessage) {

		if (LEDComponentsEnum.OUT_SP_CUEPLAY_FLASCHING_ON.id.equals(simpleOutputMessage.getId())) {

			// Each call with the flashing ID adds one more item listener to the same cue button.
			final ButtonCue b_cue = getSoundPlayerPanel().b_cue;

			// the cue button's own blink listener
			b_cue.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent event) {
					b_cue.isBlinked = true;
				}
			});
			b_cue.isBlinked = true;
			return true;
		}
		// The result is true whether or not the ID matched.
		return true;
	}

	public boolean getDisplay_OutputMessages(SimpleOutputMessage simpleOutputMessage) {

		if (LEDComponentsEnum.OUT_DISPLAY_ACTIVE_ON.id.equals(simpleOutputMessage.getId())) {
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_ACTIVE_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_KEY_VALUE_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_KEY_VALUE_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_KEY_VARIATION_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_KEY_VARIATION_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id.equals(simpleOutputMessage.getId())) {
			simpleOutputMessage.getMidiMessage().setData2(0);
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id.equals(simpleOutputMessage.getId())) {
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id.equals(simpleOutputMessage.getId())) {
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id, simpleOutputMessage);
			return true;
		}

		// Any unlisted ID returns false and is not stored. A repeated ID replaces the earlier
		// message.
		return false;
	}

	public boolean getBeatOnOff(String beatID) {
		// The ON and OFF IDs of a tick read the same slot. The result is the tick's current state,
		// not which message was asked for.
		if (LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id.equals(beatID) || LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id.equals(beatID)) {
            return beatOnOff[1];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id.equals(beatID) || LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id.equals(beatID)) {
            return beatOnOff[2];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id.equals(beatID) || LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id.equals(beatID)) {
            return beatOnOff[3];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id.equals(beatID) || LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id.equals(beatID)) {
            return beatOnOff[4];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_ON.id.equals(beatID) || LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id.equals(beatID)) {
			return beatOnOff[0];
		}
		// Any unrecognised ID counts as off.
		return false;
	}

}
