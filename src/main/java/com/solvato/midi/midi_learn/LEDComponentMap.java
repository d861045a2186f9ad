/*
 * Mirrors the state of the mixing application onto a MIDI controller's LEDs and display by turning
 * GUI and player changes into outgoing message ids. The constructor decides which setup methods
 * run: player-bound ones for a real player id, global ones for -1, and the EQ, FX, monitor/mute
 * and sampler wiring for both. Each setup attaches a listener to a component that calls
 * sendMessageOut with an ON or OFF id, and files the component under both ids in ledComponentMap.
 * SolvaToEventManager events reach playerStateChanged, which drives the cue, loop, jog-ring and
 * display refreshes, while preference changes drive the pitch-range LEDs. Display values travel in
 * the data byte of SimpleOutputMessage objects registered through getDisplay_OutputMessages, so
 * the display stays silent until that map is filled. Swing timers poll the player level and blink
 * the song-end ring, and a separate beat thread feeds the beat-tick LEDs.
 */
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
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.model.Player_IF;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ActionTriggerBeatController;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonDjPartyMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.RecordingPanel;
import com.solvato.widgets.specialeffects.SpecialFXController;
import com.solvato.widgets.specialeffects.SpecialFXListener;
import com.solvato.widgets.specialeffects.SpecialFXPanel;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.waveform.UMWaveformPanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.dualsoundplayer.middleconsole.FadingWidget;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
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
import com.solvato.util.TimeVector3i;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import java.util.Map;
import com.solvato.widgets.dualsoundplayer.soundplayer.PlayerActiveButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.KeyEnum;
import java.util.Objects;
import java.util.prefs.PreferenceChangeEvent;

public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {

    /**
     * Latest on/off state per beat LED, written by the beat listener built in _beattick. Slot 0
     * holds the general beat tick and slots 1 to 4 the numbered ticks. getBeatOnOff reads a slot
     * back for either id of a pair.
     */
    public boolean beatOnOff[] = new boolean[5];

	/**
	 * Maps a jog-wheel ring LED number to that LED's ON id. getPlatternLEDRingBeatOnOff fills it,
	 * one entry per LED number. Its size sets how many LEDs refreshLED_Ring spreads the 360-degree
	 * range over, so the ring only works once every LED has been learned.
	 */
	public HashMap<Integer, String> ledRingOnOff = new HashMap<Integer, String>();

	/**
	 * Display messages registered through getDisplay_OutputMessages, keyed by their id. Every
	 * refresh_Display method returns early while this map is empty. Otherwise the method writes
	 * its value into the data byte of the stored message before sending that id.
	 */
	public HashMap<String, SimpleOutputMessage> displayBpm = new HashMap<String, SimpleOutputMessage>();

	/**
	 * Song-end ring ids stored under the keys "on" and "off" by getLEDRing_Song_end_OnOff. The
	 * blink timer and stopblinkLEDRing read them back.
	 */
	public HashMap<String, String> song_ends = new HashMap<String, String>();

	/**
	 * Player this instance serves, with -1 for the instance that wires the global controls. Every
	 * outgoing message carries this id unless a listener passes its own.
	 */
	int playerID;

	/**
	 * Filled lazily by getSoundPlayerPanel. _initDisplay and refresh_Display_Tempo read the field
	 * directly, so both do nothing until the getter has run at least once.
	 */
	private SoundPlayerPanel soundPlayerPanel;

	/**
	 * Component lookup keyed by LED id. Each setup method stores the same component under both its
	 * ON and OFF id, so either id of a pair finds it. A later put with the same id replaces the
	 * earlier component.
	 */
	private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();

	/**
	 * Polling timer created once by _playerLevel. The timer's own listener remembers the last
	 * level bucket it sent.
	 */
	private javax.swing.Timer levelTimer;

	Timer pauseTimer;

	private javax.swing.Timer cueplay_blinkTimer;

	/**
	 * Last jog position handled in playerStateChanged, so a repeat of the same position skips both
	 * the ring refresh and the display refresh.
	 */
	private int lastgrad = 0;

	/**
	 * Ring LED index sent last by refreshLED_Ring. It starts at 0, so a computed index of 0 sends
	 * nothing until some other index has been sent first.
	 */
	private int lastactiveled = 0;

	/**
	 * Loop-range state indexed as [playerID][loopNumber]. refreshLoopLED writes it and
	 * getLoopRangeOnOff reads it. Player ids must lie in 0..98 and loop numbers in 0..31; only
	 * loops 0..7 are produced by the shown code.
	 */
	private boolean[][] loopRangeOnOff = new boolean[99][32];

	/**
	 * Blink timer for the song-end ring. startblinkLEDRing creates a new one only when no timer is
	 * running.
	 */
	private javax.swing.Timer ringblinkTimer;

	/**
	 * Wires all LED outputs for one player, or for the global controls when playerID is -1. Setup
	 * order matters only in that the player-bound methods go through getSoundPlayerPanel, which
	 * caches the panel that later display refreshes read from the field.
	 */
	public LEDComponentMap(int playerID) {

		this.playerID = playerID;

		try {
			// The second argument is derived from playerID, so each instance registers with its
			// own value. A PrioException is only printed, and the constructor carries on without
			// receiving events through this listener.
			SolvaToEventManager.getInstance().addListener(this, playerID + 778);
		} catch (PrioException e) {
			e.printStackTrace();
		}

		// Registration for preference changes lets preferenceChange follow the pitch-range setting
		// stored for this player.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);

		// Player-bound wiring: each of these methods looks up this player's panel, buttons or
		// controllers, so they run only for a real player id. _play runs first and, through
		// getSoundPlayerPanel, fills the soundPlayerPanel cache the others reuse.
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

		// These five run for every instance, including -1. _sampler and _sampler2 attach to the
		// shared sample player widgets, so each instance adds its own listeners, and each of those
		// listeners sends with its own instance's playerID.
		_eq();
		_fx();
		_monitorMute();
		_sampler();
		_sampler2();

		// Controls that exist once in the application are wired only by the -1 instance, so their
		// listeners are not repeated for every player.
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

	/**
	 * Attaches one listener to each of the four ToolswitchPanel checkboxes, and each sends the
	 * matching OUT_GENERAL_MODE ON or OFF id. Only the ON and OFF states send; any other checkbox
	 * state is ignored. None of these checkboxes is added to ledComponentMap, so they cannot be
	 * found by LED id.
	 */
	private void _switchView() {

		UMCheckBox b_filearchive = ToolswitchPanel.getInstance().b_filearchive;

		ObservableCheckboxListener b_filearchiveListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {

				// The listener compares states with equals, so it sends exactly one message per
				// change, chosen by the new state alone, without checking the previous one.
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_OFF.id, playerID);
				}
			}
		};
		b_filearchive.addObservableCheckboxListener(b_filearchiveListener);

		// Mixer checkbox, handled with the same ON/OFF scheme as the file archive checkbox above.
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

		// Master checkbox, same ON/OFF scheme.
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

		// Inputs checkbox, same ON/OFF scheme.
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

	/**
	 * Follows the waitlist and two-playlist checkboxes on ToolswitchPanel and sends the
	 * OUT_GENERAL_VIEW ids for them. Other checkbox states send nothing. Like _switchView, it adds
	 * no entries to ledComponentMap.
	 */
	private void _switchMode() {

		UMCheckBox b_waitlistmode = ToolswitchPanel.getInstance().b_waitlist;
		ObservableCheckboxListener b_waitlistmodeListener = new ObservableCheckboxListener() {

			@Override
			public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxState) {
				if (checkboxState.equals(ObservableCheckboxStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_ON.id, playerID);
				} else if (checkboxState.equals(ObservableCheckboxStates.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_OFF.id, playerID);
				}
			}
		};
		b_waitlistmode.addObservableCheckboxListener(b_waitlistmodeListener);

		// Two-playlist checkbox; its ON and OFF states map to the OUT_GENERAL_VIEW_2PLAYLIST ids.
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

	/**
	 * Talk-over button of the middle channel's fading panel. Only the ON and OFF states send;
	 * other states are ignored.
	 */
	private void _talkover() {

		ButtonTalkOver b_tov = MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton();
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
		// Both ids point at the button, so a lookup by either the ON or the OFF id returns the
		// same component.
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id, b_tov);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id, b_tov);
	}

	/**
	 * Finds the master sync button through ObservableUIComponentsManager by its component type.
	 * The cast throws ClassCastException if a component of another class is registered under that
	 * type.
	 */
	private void _masterSync() {

		ButtonMasterSync masterSyncButton = (ButtonMasterSync) ObservableUIComponentsManager.getInstance()
				.getObservableUIComponent(UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType());

		// Reacts only to the ON and OFF states, like the talk-over listener.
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
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id, masterSyncButton);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id, masterSyncButton);
	}

	/**
	 * Sends the song-end ring's starting state: ON for players 1 and 2, OFF for players 3 and 4.
	 * Any other id, including -1, sends nothing.
	 */
	public void _initLED_Ring() {

		if (playerID == 1 || playerID == 2) {

			/* Send initialization ON LED-Ring */
			sendMessageOut(LEDComponentsEnum.OUT_SP_SONGEND_ON.id, playerID);
		} else if (playerID == 3 || playerID == 4) {
			sendMessageOut(LEDComponentsEnum.OUT_SP_SONGEND_OFF.id, playerID);
		}
	}

	/**
	 * Records which id is the song-end ring's ON and which its OFF, comparing case-insensitively.
	 * The stored value is the argument as given, not the enum's spelling. Returns true for every
	 * input, matched or not.
	 */
	public boolean getLEDRing_Song_end_OnOff(String id) {

		if (LEDComponentsEnum.OUT_SP_SONGEND_ON.id.equalsIgnoreCase(id)) {
			song_ends.put("on", id);
		}

		// Both checks run, so an id matching both enum ids would be stored under both keys.
		if (LEDComponentsEnum.OUT_SP_SONGEND_OFF.id.equalsIgnoreCase(id)) {
			song_ends.put("off", id);
		}
		return true;
	}

	/**
	 * Learns one jog-ring LED. Every digit in beatID is joined into one number, so the id must
	 * carry only the LED number's digits. For example "sp_jogwheel_ledring_12_off" yields 12, and
	 * the ON id built for 12 is stored under key 12. Returns false in every case.
	 */
	public boolean getPlatternLEDRingBeatOnOff(String beatID) {

		// Stripping every non-digit also strips any minus sign, so the parsed number is never
		// negative.
		int number = Integer.parseInt(beatID.replaceAll("[^0-9]", ""));
		if (number >= 0) {
			// The entry is looked up by a built id, so the map holds the ON id for that LED
			// whichever id of the pair was passed in.
			LEDComponentsEnum ledon = LEDComponentsEnum.getActionsByID("sp_jogwheel_ledring_" + number + "_on");
			ledRingOnOff.put(number, ledon.getId());
		}
		// The result does not reflect whether an LED was learned.
		return false;
	}

	/**
	 * For the cue-play flashing id, marks the player's cue button as blinked and adds an item
	 * listener that marks it again on each item change. Returns true for every message, whether it
	 * matched or not.
	 */
	public boolean getCueplay_Blink(SimpleOutputMessage simpleOutputMessage) {

		if (LEDComponentsEnum.OUT_SP_CUEPLAY_FLASCHING_ON.id.equals(simpleOutputMessage.getId())) {

			final ButtonCue b_cue = getSoundPlayerPanel().buttonCue;

			// the cue button's own blink listener
			b_cue.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent event) {
					b_cue.isBlinked = true;
				}
			});
			// Set at once as well as from the listener, so the flag is on before any item change
			// happens.
			b_cue.isBlinked = true;
			return true;
		}
		return true;
	}

	/**
	 * Registers a display message under its id when the id is one of the display outputs, and
	 * returns true. Other ids return false and are not stored. A second message with the same id
	 * replaces the first.
	 */
	public boolean getDisplay_OutputMessages(SimpleOutputMessage simpleOutputMessage) {

		if (LEDComponentsEnum.OUT_DISPLAY_ACTIVE_ON.id.equals(simpleOutputMessage.getId())) {
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_ACTIVE_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id.equals(simpleOutputMessage.getId())) {
			// Numeric display fields start with data byte 0, so nothing stale shows before the
			// first refresh writes a real value. The active, elapsed and remaining messages below
			// keep the data byte they arrived with.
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
			// Elapsed and remaining work as selectors. Their isOn state, checked in
			// playerStateChanged, decides which of the two time events reaches
			// refresh_Display_Time.
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id, simpleOutputMessage);
			return true;
		}
		else if (LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id.equals(simpleOutputMessage.getId())) {
			displayBpm.put(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id, simpleOutputMessage);
			return true;
		}

		// Non-display ids fall through here, so the caller can tell whether this method took the
		// message.
		return false;
	}

	/**
	 * Returns the state the beat listener last stored for the beat LED named by beatID. The ON and
	 * OFF ids of a pair read the same slot, so the answer is the current state, not whether the id
	 * matches it. Unknown ids return false.
	 */
	public boolean getBeatOnOff(String beatID) {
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
		return false;
	}

	/**
	 * Feeds this player's beat-tick LEDs from the panel's ActionTriggerBeatController. It adds a
	 * PlayerBeatListener to the controller and starts the controller's thread if none exists yet.
	 */
	private void _beattick() //OUT_SP_BEATTICK_ON
	{
		// Looks the panel up with get(playerID) on the manager's panel collection, not through
		// getMultiSoundPlayerPanelByPlayerID as the other setup methods do.
		MultiSoundPlayerPanel msp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(playerID);
		final SoundPlayerPanel sp = msp.getSoundPlayerPanel();
		
		// Gives the beat controller a waveform controller when it has none. If UMWaveformPanel has
		// no waveform component yet, the controller is set to null.
		if(sp.beatController.waveformController == null)
		{
			UMWaveformPanel instance = UMWaveformPanel.getInstance();
			// The cast assumes getWaveformControllerById returns a WaveformView, and a ClassCastException
			// is thrown if it does not.
			WaveformView controller = instance.waveformComponent != null ? (WaveformView) UMWaveformPanel.getInstance().waveformComponent.waveformPanel.getWaveformControllerById(playerID) : null;
			sp.beatController.setWaveformController(controller);
		}
		
		// Holds a reference to the controller so the listener list and thread field below are
		// reached through it.
		final ActionTriggerBeatController ifc = sp.beatController;
		PlayerBeatListener o = new PlayerBeatListener()
		{
			
			@Override
			public void beatTicked(int beatNumber, boolean onOff) {
				// beatNumber indexes the five-slot array before the switch, so a value outside
				// 0..4 throws ArrayIndexOutOfBoundsException. Beat 0 takes the default branch and
				// sends the general beat-tick id.
				beatOnOff[beatNumber] = onOff;
				
				// Beats 1 to 4 each have their own ON/OFF pair; whatever reaches the default
				// branch drives the general beat-tick LED.
				switch(beatNumber)
				{
				case 1: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id, playerID);
					break;
				case 2: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id, playerID);
					break;
				case 3: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id, playerID);
					break;
				case 4: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id, playerID);
					break;
				default:	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id, playerID);
					break;
				}
			}
		};
		
		// Listeners accumulate on the controller, one per LEDComponentMap built for this player.
		ifc.beatListeners.add(o);
		
		// One thread runs per controller: the first instance to get here creates and starts it,
		// and later instances reuse it. The listener runs on whichever thread the controller uses
		// to report beats, not on the Swing event thread.
		if(ifc.thread == null)
		{
			ifc.thread = new Thread(ifc);
			ifc.thread.start();
		}
	}
	
	/**
	 * Puts the mapping between the LED for the special FX buttons with the actual component.
	 * The key used to add the component here must be the same used as output for the MIDI message mapping.
	 */
	private void _specialFX()
	{
		/* OUT_SPECIAL_FX_SPIN_FORWARD */
		SpecialFXPanel.SpecialFXButton b_spinForward = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getForwardSpinButton(playerID);
		// The listener's playerID parameter hides the field, so messages go out with the id the
		// controller reports, not this instance's id. Modes 1 and 2 switch the spin-forward LED on
		// and off; every other mode is ignored by this listener.
		SpecialFXListener b_spinForwardSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 1)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id, playerID);
				}
				else if(specialFXMode == 2)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id, playerID);
				}
			}
		};
		// Listeners go onto the shared SpecialFXController without a player filter, so each player
		// instance that runs _specialFX forwards every matching change it receives.
		SpecialFXController.getInstance().addListener(b_spinForwardSpecialFXListener);
		// The button is stored under both ids so either id of the spin-forward pair finds it.
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id, b_spinForward);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id, b_spinForward);
		
		/* OUT_SPECIAL_FX_SPIN_BACKWARD */
		SpecialFXPanel.SpecialFXButton b_spinBackward = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getBackSpinButton(playerID);
		// Spin backward uses modes 3 and 4, with the same reported-player rule as spin forward.
		SpecialFXListener b_spinBackwardSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 3)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id, playerID);
				}
				else if(specialFXMode == 4)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_spinBackwardSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id, b_spinBackward);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id, b_spinBackward);
		
		/* OUT_SPECIAL_FX_BRAKE */
		SpecialFXPanel.SpecialFXToggleButton b_brake = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getBrakeButton(playerID);
		// Brake uses modes 5 and 6 and a toggle button instead of a plain button.
		SpecialFXListener b_brakeSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 5)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id, playerID);
				}
				else if(specialFXMode == 6)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_brakeSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id, b_brake);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id, b_brake);

		/* OUT_SPECIAL_FX_REVERSE */
		SpecialFXPanel.SpecialFXToggleButton b_reverse = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getReverseButton(playerID);
		// Reverse uses modes 7 and 8, also on a toggle button.
		SpecialFXListener b_reverseSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 7)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id, playerID);
				}
				else if(specialFXMode == 8)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_reverseSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id, b_reverse);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id, b_reverse);

		/* OUT_SPECIAL_FX_BEATGRID */
		SpecialFXPanel.SpecialFXButton b_beat_grid = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getBeatGridButton(playerID);
		// Beat grid uses modes 9 and 10.
		SpecialFXListener b_beat_gridSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 9)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id, playerID);
				}
				else if(specialFXMode == 10)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_beat_gridSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id, b_beat_grid);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id, b_beat_grid);
	}
	
	/***************************************************************************************
	 * OUT_SP_LEVEL_0 --- OUT_SP_LEVEL_100
	 */
	
	private void _playerLevel()
	{
		// Polls the player's level every 99 ms on the Swing event thread and sends one of eleven
		// level ids when the level bucket changes.
		MultiSoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID);
		SoundPlayerPanel soundPlayerPanel = panel.getSoundPlayerPanel();
		// The player is captured once here; the timer keeps polling this same player object.
		final Player_IF player = soundPlayerPanel.player;
		
		// The timer is created only once per instance; a later call only starts it again.
		if (this.levelTimer == null) {
			this.levelTimer = new Timer(99, new ActionListener() {
				// Starts at -1 so the first tick always sends, because computed levels are never
				// negative.
				int oldLevel = -1;

				public void actionPerformed(ActionEvent e) {
					// Only the first entry of the level buffer is read.
					IntBuffer levels = player.getLevels();
					int level = 0;
					// Raw values at or below 1000 leave level at 0. Above that, the level is (raw
					// - 1000) * 10 / 13125 with integer division. For raw 8000 that is 7000 * 10 /
					// 13125 = 5, which sends OUT_SP_LEVEL_50.
					int levelValue = levels.get(0) - 1000;
					if (levelValue > 0) {
						level = levelValue * 10 / 13125;
						// The clamp allows 0..100 while the switch names only 0..10. Any other
						// result takes the default branch and sends OUT_SP_LEVEL_0.
						level = Math.min(100, Math.max(0, level));
					}
					// Sends only when the bucket differs from the last tick, so a steady signal
					// causes no MIDI traffic.
					if (level != this.oldLevel) {
						switch (level) {
						case 0:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id, playerID);
							break;
						case 1:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_10.id, playerID);
							break;
						case 2:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_20.id, playerID);
							break;
						case 3:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_30.id, playerID);
							break;
						case 4:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_40.id, playerID);
							break;
						case 5:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_50.id, playerID);
							break;
						case 6:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_60.id, playerID);
							break;
						case 7:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_70.id, playerID);
							break;
						case 8:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_80.id, playerID);
							break;
						case 9:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_90.id, playerID);
							break;
						case 10:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_100.id, playerID);
							break;
						default:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id, playerID);
						}
					}
					// Updated on every tick so the next comparison is against the latest bucket.
					this.oldLevel = level;
				}
			});
		}
		this.levelTimer.start();
	}
	
	
	/**
	 * Party/DJ mode button of the wait-list widget. Only the ON and OFF states send.
	 */
	private void _switchPartyDJMode()
	{
		ButtonDjPartyMode b_partyDJMode = WidgetManager.getInstance().waitListWidget.b_playMode;
		ObservableButtonListener b_partyDJModeButtonListener = new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged( ObservableButton observableButton, ObservableButtonStates buttonState) {
				if ( buttonState.equals( ObservableButtonStates.STATE_ON))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, playerID);
				else if(buttonState.equals( ObservableButtonStates.STATE_OFF ))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id, playerID);
			}
		};
		// Registered only by the -1 instance, so one listener serves the single wait-list widget.
		b_partyDJMode.addObservableButtonListener( b_partyDJModeButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, b_partyDJMode);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id, b_partyDJMode);
	}
	
	/**
	 * Single-tracks toggle of this player's playlist panel. Only the ON and OFF states send,
	 * matching the other playlist controls.
	 */
	private void _switchSingleContinious()
	{
		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel();
		SoundPlayerToggleButton singleTracks = soundPlayerPanel.playListPanel.getSingleTracksButton();
		ObservableButtonListener singleTracksButtonListener = new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged( ObservableButton observableButton, ObservableButtonStates buttonState) {
				if ( buttonState.equals( ObservableButtonStates.STATE_ON))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id, playerID);
				else if(buttonState.equals( ObservableButtonStates.STATE_OFF ))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id, playerID);
			}
		};
		singleTracks.addObservableButtonListener( singleTracksButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id, singleTracks);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id, singleTracks);	
	}
	
	/**
	 * Follows the preview player through SolvaToEventManager rather than through a button
	 * listener. The play/stop button is still stored under both the PLAY and STOP ids.
	 */
	private void _previewPlayer() 
	{
		try
		{
			// addOrReplaceListener is used instead of addListener. The anonymous listener reacts
			// only to event type 24 and leaves playerStateChangedNew empty.
			SolvaToEventManager.getInstance().addOrReplaceListener( new PlayerListener()
			{
				public void playerStateChangedNew(SolvaToEvent_IF event) {}
				public void playerStateChanged(SolvaToEvent event) 
				{
					if ( event.eventType == 24)
					{
						PreviewPlayer player = PreviewPlayer.getInstance();
						// Mode 1 sends the PLAY id; every other mode sends STOP. The state is read
						// from the PreviewPlayer singleton at event time, not from the event.
						if ( player.mode == 1)
						{
							LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, playerID);
						}
						else
						{
							LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, playerID);
						}
					}
				}
			});
		}
		catch ( PrioException e )
		{
			e.printStackTrace();
		}
		
		// The cast throws ClassCastException if the component registered for this type is not a
		// UMToggleButton.
		UMToggleButton button = (UMToggleButton) ObservableUIComponentsManager.getInstance().getObservableUIComponent( UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getType());
		ledComponentMap.put( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, button);
		ledComponentMap.put( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, button);
	}
	
	/**
	 * Cue-play button of this player's panel. Only the ON and OFF states send.
	 */
	private void _cueplay()
	{
		SoundPlayerPanel spp = getSoundPlayerPanel();
		
		ButtonCueStart b_cueplay = spp.buttonCueStart;
		ObservableButtonListener cueplayButtonListener = new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged( ObservableButton observableButton, ObservableButtonStates buttonState) {
				if ( buttonState.equals( ObservableButtonStates.STATE_ON))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, playerID);
				else if(buttonState.equals( ObservableButtonStates.STATE_OFF))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, playerID);
			}
		};
		b_cueplay.addObservableButtonListener(cueplayButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, b_cueplay);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, b_cueplay);
	}
	
	
	/***************************************************************************************
	 * OUT_MASTER_RECORDING_ON_OFF_ON --- OUT_MASTER_RECORDING_ON_OFF_OFF
	 */
	
	private void _recording() 
	{
		// Recording start button of the master effects panel. Unlike the listeners above, any
		// state other than ON sends the OFF id.
		RecordingPanel recordingPanel =  MasterEffectsPanel.getInstance().recordingPanel;
		UMToggleButton b_recordingOnOff = recordingPanel.b_recordStart;
		
		ObservableButtonListener b_recordingOnOff_ButtonListener = new ObservableButtonListener() 
		{
			public void buttonModeChanged 	( ObservableButton observableButton, ObservableButtonStates buttonState) 
			{
				if(buttonState.equals( ObservableButtonStates.STATE_ON ))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, playerID);
				else
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, playerID);
			}
		};
		// Registered only by the -1 instance, so these messages carry -1 as player id.
		b_recordingOnOff.addObservableButtonListener(b_recordingOnOff_ButtonListener);
		
		this.ledComponentMap.put( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, b_recordingOnOff);
		this.ledComponentMap.put( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, b_recordingOnOff);
	}

    /**
     * Registers the LED outputs of the pitch bend and pitch value buttons.
     */

    private void _pitch() {
		// Each of the four pitch buttons gets its own listener, and any state other than ON sends
		// that button's OFF id. Each button is also stored under both of its ids.
		ButtonPitchBendUp b_pitchBendUp = this.getSoundPlayerPanel().buttonPitchBendUp;
        final ObservableButtonListener b_pitchBendUpButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id, playerID);
                }

            }
        };
        b_pitchBendUp.addObservableButtonListener(b_pitchBendUpButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, b_pitchBendUp);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id, b_pitchBendUp);

		// Pitch bend down follows the same pattern as bend up.
		ButtonPitchBendDown b_pitchBendDown = this.getSoundPlayerPanel().buttonPitchBendDown;
        final ObservableButtonListener b_pitchBendDownButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id, playerID);
                }

            }
        };
        b_pitchBendDown.addObservableButtonListener(b_pitchBendDownButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id, b_pitchBendDown);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id, b_pitchBendDown);

		// Pitch value up and down use the PITCHVALUE ids.
		ButtonPitchValueUp b_pitchValueUp = this.getSoundPlayerPanel().buttonPitchValueUp;
        final ObservableButtonListener b_pitchValueUpButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id, playerID);
                }

            }
        };
        b_pitchValueUp.addObservableButtonListener(b_pitchValueUpButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id, b_pitchValueUp);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id, b_pitchValueUp);

		ButtonPitchValueDown b_pitchValueDown = this.getSoundPlayerPanel().buttonPitchValueDown;
        final ObservableButtonListener b_pitchValueDownButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id, playerID);
                }

            }
        };
        b_pitchValueDown.addObservableButtonListener(b_pitchValueDownButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id, b_pitchValueDown);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id, b_pitchValueDown);
    }

    /**
     * Registers the LED output of the sync button.
     */

    private void _sync() {
		// Any state other than ON sends the OFF id for the player's sync button.
		ButtonSync b_sync = this.getSoundPlayerPanel().buttonSync;
        final ObservableButtonListener b_syncButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, playerID);
                }

            }
        };
        b_sync.addObservableButtonListener(b_syncButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_ON.id, b_sync);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, b_sync);
    }

    /**
     * Registers the LED outputs of the loop buttons.
     */

    private void _loop() {
		// Loop-in button; any state other than ON sends the OFF id.
		ButtonLoopIn b_loopIn = this.getSoundPlayerPanel().buttonLoopIn;
        final ObservableButtonListener b_loopInButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, playerID);
                }

            }
        };
        b_loopIn.addObservableButtonListener(b_loopInButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, b_loopIn);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, b_loopIn);

		// Loop-out button, same pattern.
		ButtonLoopOut b_loopOut = this.getSoundPlayerPanel().buttonLoopOut;
        final ObservableButtonListener b_loopOutButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id, playerID);
                }

            }
        };
        b_loopOut.addObservableButtonListener(b_loopOutButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id, b_loopOut);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id, b_loopOut);

		// The loop-beat button drives the loop-activate LED ids.
		ButtonLoopBeat b_loopActivate = this.getSoundPlayerPanel().buttonLoopBeat;
        final ObservableButtonListener b_loopActivateButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id, playerID);
                }

            }
        };
        b_loopActivate.addObservableButtonListener(b_loopActivateButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id, b_loopActivate);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id, b_loopActivate);
    }

    /**
     * Registers the LED outputs of the master EQ, mute and AGC buttons.
     */

    private void _master() {
		// The three master controls come from MasterEffectsPanel sub-panels. Only the -1 instance
		// calls _master, so these messages carry -1 as player id.
		UMToggleButton b_masterEQ_OnOff = MasterEffectsPanel.getInstance().eq.getMeqOnOffButton();
        final ObservableButtonListener b_masterEQ_OnOff_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, playerID);
                }

            }
        };
        b_masterEQ_OnOff.addObservableButtonListener(b_masterEQ_OnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id, b_masterEQ_OnOff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, b_masterEQ_OnOff);

		// Master mute button of the volume/gain panel.
		UMToggleButton b_masterMute = MasterEffectsPanel.getInstance().masterVolumeGainPanel.b_masterMute;
        final ObservableButtonListener b_masterMute_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, playerID);
                }

            }
        };
        b_masterMute.addObservableButtonListener(b_masterMute_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, b_masterMute);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, b_masterMute);

		// On/off button of the AGC panel.
		UMToggleButton b_agcOnOff = MasterEffectsPanel.getInstance().agcPanel.b_onoff;
        final ObservableButtonListener b_agcOnOff_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, playerID);
                }

            }
        };
        b_agcOnOff.addObservableButtonListener(b_agcOnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id, b_agcOnOff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, b_agcOnOff);

    }

    /**
     * Registers the LED output of the pitch/time switch button on the sound player.
     */

    private void _timePitch() {
		// Pitch/time switch of this player's panel; any state other than ON sends the OFF id.
		ButtonPitchSwitch b_timePitch = this.getSoundPlayerPanel().buttonPitchSwitch;
        final ObservableButtonListener b_timePitch_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id, playerID);
                }

            }
        };
        b_timePitch.addObservableButtonListener(b_timePitch_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, b_timePitch);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id, b_timePitch);
    }

    /**
     * Registers the LED outputs of the auto DJ and next buttons on the fading panel.
     */

    private void _autoDJ_Next() {
		// Auto DJ button of the middle channel's fading panel, wired only by the -1 instance.
		ButtonAutoDJ b_autoDJ = MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton();
        final ObservableButtonListener b_autoDJ_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_OFF.id, playerID);
                }

            }
        };
        b_autoDJ.addObservableButtonListener(b_autoDJ_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_ON.id, b_autoDJ);
		ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_OFF.id, b_autoDJ);

		// Next button of the same fading panel, sending the OUT_FADE_NEXT_BUTTON ids.
		ButtonNext b_next = MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton();
        final ObservableButtonListener b_next_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id, playerID);
                }

            }
        };
        b_next.addObservableButtonListener(b_next_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id, b_next);
		ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id, b_next);


    }

    //endregion /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //region # Declarations

    private void _sampler() {

        // Declared up front and assigned below; each listener is used once, for its matching
        // button.
        final ObservableButtonListener b_previewSamples_ButtonListener;
        final ObservableButtonListener b_sl1_ButtonListener;
        final ObservableButtonListener b_sl2_ButtonListener;
        final ObservableButtonListener b_sl3_ButtonListener;
        final ObservableButtonListener b_sl4_ButtonListener;
        final ObservableButtonListener b_sl5_ButtonListener;
        final ObservableButtonListener b_sl6_ButtonListener;
        final ObservableButtonListener b_sl7_ButtonListener;
        final ObservableButtonListener b_sl8_ButtonListener;
        final ObservableButtonListener b_sl9_ButtonListener;
        final ObservableButtonListener b_sl10_ButtonListener;
        final ObservableButtonListener b_sl11_ButtonListener;
        final ObservableButtonListener b_sl12_ButtonListener;
        final ObservableButtonListener b_sl13_ButtonListener;
        final ObservableButtonListener b_sl14_ButtonListener;
        final ObservableButtonListener b_sl15_ButtonListener;
        final ObservableButtonListener b_sl16_ButtonListener;

        //region #Preview Button


        UMToggleButton b_previewSamples = WidgetManager.getInstance().samplePlayerWidget1.b_previewSample;

        // The first widget's preview button sends the same OUT_SAMPLEPLAYER_PREVIEWBUTTON ids as
        // the second widget's in _sampler2. Since _sampler2 runs afterwards, the map entries for
        // those ids end up pointing at the second widget's button.
        b_previewSamples_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, playerID);
                }
            }
        };

        // Any state other than ON sends the OFF id, as for every sampler button.
        b_previewSamples.addObservableButtonListener(b_previewSamples_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, b_previewSamples);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, b_previewSamples);

        //endregion

        //region #Slots
        SamplePlayerPanel.SamplerPlayerSlotButton[] slotButtons = WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.slotButtons;

        // The same array seen as UMToggleButton[]. Slot n of the first widget is index n - 1, and
        // the array needs at least 16 entries or the reads below throw
        // ArrayIndexOutOfBoundsException.
        UMToggleButton[] slots = slotButtons;

        // Slot 1 is read from slotButtons; slots 2 to 16 are read through slots, which is the same
        // array.
        UMToggleButton b_sl1 = slotButtons[0];

        b_sl1_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id, playerID);
                }
            }
        };
        b_sl1.addObservableButtonListener(b_sl1_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, b_sl1);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id, b_sl1);


        // Slots 2 to 16 repeat the slot 1 pattern with their own ids.
        UMToggleButton b_sl2 = slots[1];

        b_sl2_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_OFF.id, playerID);
                }
            }
        };
        b_sl2.addObservableButtonListener(b_sl2_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id, b_sl2);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id, b_sl2);


        UMToggleButton b_sl3 = slots[2];

        b_sl3_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_OFF.id, playerID);
                }
            }
        };
        b_sl3.addObservableButtonListener(b_sl3_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id, b_sl3);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id, b_sl3);


        UMToggleButton b_sl4 = slots[3];


        b_sl4_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_OFF.id, playerID);
                }
            }
        };
        b_sl4.addObservableButtonListener(b_sl4_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id, b_sl4);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id, b_sl4);


        UMToggleButton b_sl5 = slots[4];


        b_sl5_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_OFF.id, playerID);
                }
            }
        };
        b_sl5.addObservableButtonListener(b_sl5_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id, b_sl5);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id, b_sl5);


        UMToggleButton b_sl6 = slots[5];


        b_sl6_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_OFF.id, playerID);
                }
            }
        };
        b_sl6.addObservableButtonListener(b_sl6_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id, b_sl6);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id, b_sl6);


        UMToggleButton b_sl7 = slots[6];


        b_sl7_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_OFF.id, playerID);
                }
            }
        };
        b_sl7.addObservableButtonListener(b_sl7_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id, b_sl7);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id, b_sl7);


        UMToggleButton b_sl8 = slots[7];


        b_sl8_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_OFF.id, playerID);
                }
            }
        };
        b_sl8.addObservableButtonListener(b_sl8_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id, b_sl8);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id, b_sl8);


        UMToggleButton b_sl9 = slots[8];


        b_sl9_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_OFF.id, playerID);
                }
            }
        };
        b_sl9.addObservableButtonListener(b_sl9_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id, b_sl9);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id, b_sl9);


        UMToggleButton b_sl10 = slots[9];


        b_sl10_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_OFF.id, playerID);
                }
            }
        };
        b_sl10.addObservableButtonListener(b_sl10_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id, b_sl10);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id, b_sl10);


        UMToggleButton b_sl11 = slots[10];


        b_sl11_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_OFF.id, playerID);
                }
            }
        };
        b_sl11.addObservableButtonListener(b_sl11_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id, b_sl11);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id, b_sl11);


        UMToggleButton b_sl12 = slots[11];


        b_sl12_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_OFF.id, playerID);
                }
            }
        };
        b_sl12.addObservableButtonListener(b_sl12_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id, b_sl12);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id, b_sl12);


        UMToggleButton b_sl13 = slots[12];


        b_sl13_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_OFF.id, playerID);
                }
            }
        };
        b_sl13.addObservableButtonListener(b_sl13_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id, b_sl13);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id, b_sl13);


        UMToggleButton b_sl14 = slots[13];


        b_sl14_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_OFF.id, playerID);
                }
            }
        };
        b_sl14.addObservableButtonListener(b_sl14_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id, b_sl14);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id, b_sl14);


        UMToggleButton b_sl15 = slots[14];


        b_sl15_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_OFF.id, playerID);
                }
            }
        };
        b_sl15.addObservableButtonListener(b_sl15_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id, b_sl15);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id, b_sl15);


        UMToggleButton b_sl16 = slots[15];


        b_sl16_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_OFF.id, playerID);
                }
            }
        };
        b_sl16.addObservableButtonListener(b_sl16_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id, b_sl16);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id, b_sl16);

        //endregion


    }

private void _sampler2(){
    /* GET INSTANCES */

    WidgetManager widgetManager = WidgetManager.getInstance();
    // Second sample player widget. Its sixteen pads map to slots 17 to 32, so pad index i sends
    // the SLOT(17 + i) ids; for example, index 5 sends the SLOT22 ids.
    SamplePlayerWidget samplePlayerWidget2 = widgetManager.samplePlayerWidget2;

    /** PREVIEW BUTTON **/
    UMToggleButton b_previewSamples = samplePlayerWidget2.b_previewSample;
    ObservableButtonListener b_previewSamples_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, playerID);
            }
        }
    };
    // These map entries replace the ones _sampler stored for the preview ids.
    b_previewSamples.addObservableButtonListener(b_previewSamples_ButtonListener);
    ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, b_previewSamples);
    ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, b_previewSamples);

    // The widget is fetched again from WidgetManager rather than through the local variable, but
    // it is the same field.
    SamplePlayerPanel samplePlayerPanel = WidgetManager.getInstance().samplePlayerWidget2.samplePlayerPanel;

    /** SAMPLER PAD BUTTONS **/

    UMToggleButton[] slots = samplePlayerPanel.slotButtons;

    /* SLOT 17 */
    UMToggleButton b_sl17 = slots[0];
    // Pad index 0 is slot 17. Any state other than ON sends the OFF id, as in _sampler.
    ObservableButtonListener b_sl17_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT17_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT17_OFF.id, playerID);
            }
        }
    };
    b_sl17.addObservableButtonListener(b_sl17_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_ON.id, b_sl17);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_OFF.id, b_sl17);

    /* SLOT 18 */
    UMToggleButton b_sl18 = slots[1];
    ObservableButtonListener b_sl18_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT18_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT18_OFF.id, playerID);
            }
        }
    };
    b_sl18.addObservableButtonListener(b_sl18_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_ON.id, b_sl18);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_OFF.id, b_sl18);

    /* SLOT 19 */
    UMToggleButton b_sl19 = slots[2];
    ObservableButtonListener b_sl19_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT19_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT19_OFF.id, playerID);
            }
        }
    };
    b_sl19.addObservableButtonListener(b_sl19_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_ON.id, b_sl19);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_OFF.id, b_sl19);

    /* SLOT 20 */
    UMToggleButton b_sl20 = slots[3];
    ObservableButtonListener b_sl20_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT20_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT20_OFF.id, playerID);
            }
        }
    };
    b_sl20.addObservableButtonListener(b_sl20_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_ON.id, b_sl20);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_OFF.id, b_sl20);

    /* SLOT 21 */
    UMToggleButton b_sl21 = slots[4];
    ObservableButtonListener b_sl21_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT21_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT21_OFF.id, playerID);
            }
        }
    };
    b_sl21.addObservableButtonListener(b_sl21_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_ON.id, b_sl21);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_OFF.id, b_sl21);

    /* SLOT 22 */
    UMToggleButton b_sl22 = slots[5];
    ObservableButtonListener b_sl22_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT22_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT22_OFF.id, playerID);
            }
        }
    };
    b_sl22.addObservableButtonListener(b_sl22_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_ON.id, b_sl22);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_OFF.id, b_sl22);

    /* SLOT 23 */
    UMToggleButton b_sl23 = slots[6];
    ObservableButtonListener b_sl23_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT23_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT23_OFF.id, playerID);
            }
        }
    };
    b_sl23.addObservableButtonListener(b_sl23_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_ON.id, b_sl23);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_OFF.id, b_sl23);

    /* SLOT 24 */
    UMToggleButton b_sl24 = slots[7];
    ObservableButtonListener b_sl24_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT24_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT24_OFF.id, playerID);
            }
        }
    };
    b_sl24.addObservableButtonListener(b_sl24_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_ON.id, b_sl24);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_OFF.id, b_sl24);

    /* SLOT 25 */
    UMToggleButton b_sl25 = slots[8];
    ObservableButtonListener b_sl25_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT25_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT25_OFF.id, playerID);
            }
        }
    };
    b_sl25.addObservableButtonListener(b_sl25_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_ON.id, b_sl25);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_OFF.id, b_sl25);

    /* SLOT 26 */
    UMToggleButton b_sl26 = slots[9];
    ObservableButtonListener b_sl26_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT26_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT26_OFF.id, playerID);
            }
        }
    };
    b_sl26.addObservableButtonListener(b_sl26_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_ON.id, b_sl26);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_OFF.id, b_sl26);

    /* SLOT 27 */
    UMToggleButton b_sl27 = slots[10];
    ObservableButtonListener b_sl27_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT27_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT27_OFF.id, playerID);
            }
        }
    };
    b_sl27.addObservableButtonListener(b_sl27_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_ON.id, b_sl27);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_OFF.id, b_sl27);

    /* SLOT 28 */
    UMToggleButton b_sl28 = slots[11];
    ObservableButtonListener b_sl28_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT28_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT28_OFF.id, playerID);
            }
        }
    };
    b_sl28.addObservableButtonListener(b_sl28_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_ON.id, b_sl28);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_OFF.id, b_sl28);

    /* SLOT 29 */
    UMToggleButton b_sl29 = slots[12];
    ObservableButtonListener b_sl29_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT29_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT29_OFF.id, playerID);
            }
        }
    };
    b_sl29.addObservableButtonListener(b_sl29_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_ON.id, b_sl29);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_OFF.id, b_sl29);

    /* SLOT 30 */
    UMToggleButton b_sl30 = slots[13];
    ObservableButtonListener b_sl30_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT30_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT30_OFF.id, playerID);
            }
        }
    };
    b_sl30.addObservableButtonListener(b_sl30_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_ON.id, b_sl30);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_OFF.id, b_sl30);

    /* SLOT 31 */
    UMToggleButton b_sl31 = slots[14];
    ObservableButtonListener b_sl31_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT31_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT31_OFF.id, playerID);
            }
        }
    };
    b_sl31.addObservableButtonListener(b_sl31_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_ON.id, b_sl31);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_OFF.id, b_sl31);

    /* SLOT 32 */
    UMToggleButton b_sl32 = slots[15];
    ObservableButtonListener b_sl32_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT32_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT32_OFF.id, playerID);
            }
        }
    };
    b_sl32.addObservableButtonListener(b_sl32_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_ON.id, b_sl32);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_OFF.id, b_sl32);
}

	/**
	 * CROSSFADER
	 */
	private void _crossfader() {

		// All three crossfader buttons belong to the fading panel of WidgetManager's fading
		// widget, wired only by the -1 instance.
		WidgetManager wm = WidgetManager.getInstance();
		FadingWidget fw = wm.fadingWidget;
		FadingPanel fp = fw.fadingPanel;

		// RIGHT
		CrossfadeRightButton b_move_cf_right = fp.crossfaderRightButton;
		// Any state other than ON sends the OFF id for the move-right LED.
		ObservableButtonListener b_move_cf_right_ButtonListener = new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
				if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id, playerID);
				}
			}
		};
		b_move_cf_right.addObservableButtonListener(b_move_cf_right_ButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id, b_move_cf_right);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id, b_move_cf_right);

		// LEFT
		CrossfadeLeftButton b_move_cf_left = WidgetManager.getInstance().fadingWidget.fadingPanel.crossfaderLeftButton;
		// The left button is reached through a fresh WidgetManager lookup of the same panel.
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
		// Only players 1 to 4 have a monitor button here. For any other id, including -1,
		// b_monitor stays null and nothing is registered.
		if (playerID == 1) {
			b_monitor = MixerPanel.getInstance().getChannelMixer((1)).getMonitorMuteButton();
		} else if (playerID == 2) {
			b_monitor = MixerPanel.getInstance().getChannelMixer((2)).getMonitorMuteButton();
		} else if (playerID == 3) {
			b_monitor = MixerPanel.getInstance().getChannelMixer(3).getMonitorMuteButton();
		} else if (playerID == 4) {
			b_monitor = MixerPanel.getInstance().getChannelMixer(4).getMonitorMuteButton();
		}
		// The null check keeps the -1 instance from registering anything for these per-channel
		// buttons.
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
		// The mute button follows the same 1-to-4 rule as the monitor button.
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

		// Takes the flanger, cutoff and resonance buttons from the channel mixer for this
		// instance's playerID. For each button, any state other than ON sends the OFF id.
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

		// Reads the FX buttons of the given player, not those of this instance.
		FlangerOnOffButton b_fx_flanger_onoff = MixerPanel.getInstance().getChannelMixer(playerIdMonential).getFlangerOnOffButton();
		CutoffOnOffButton b_fx_cut_onoff = MixerPanel.getInstance().getChannelMixer(playerIdMonential).getCutoffOnOffButton();
		ResonanceOnOffButton b_fx_res_onoff = MixerPanel.getInstance().getChannelMixer(playerIdMonential).getResonanceOnOffButton();

		// clear LED's first
		if (playerIdMonential == 1) {
			// Players pair as 1 with 3 and 2 with 4, and the partner's three FX LEDs are switched
			// off before the given player's are set. For player 3, for example, the OFF ids go out
			// for player 1. For an id outside 1..4, no partner is cleared.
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
			// Only selected buttons send ON. The given player's unselected buttons get no OFF
			// here, so their LEDs keep whatever state they last received.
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

		// Takes the three EQ kill buttons from the channel mixer for this instance's playerID. Any
		// state other than ON sends the OFF id.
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

		// Cue button of this player's panel. getCueplay_Blink later works on this same button.
		SoundPlayerPanel sp = getSoundPlayerPanel();
		ButtonCue b_cue = sp.buttonCue;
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

		// Play button of this player's panel.
		SoundPlayerPanel sp = getSoundPlayerPanel();
		ButtonPlay b_play = sp.buttonPlay;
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
		// The pause ids map to the play button too, but its listener sends only the play ids.
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_ON.id, b_play);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, b_play);

	}
	
	/**
	 * Turns cue-point index 0..7 into the CUEPOINT_1..8 ON or OFF id and sends it for the given
	 * player. For example, cuepoint 2 with enable false sends OUT_SP_CUEPOINT_3_OFF.
	 */
	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {

		String comdID = null;
		
		switch (cuepoint) {
			case 0:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id;
				break;
			}
			case 1:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id;
				break;
			}
			case 2:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id;
				break;
			}
			case 3:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id;
				break;
			}
			case 4:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id;
				break;
			}
			case 5:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id;
				break;
			}
			case 6:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id;
				break;
			}
			case 7:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id;
				break;
			}
		}
		
		// An index outside 0..7 leaves comdID null, and nothing is sent.
		if(comdID != null)sendMessageOut(comdID, playerID);
	}
	
	/**
	 * Refreshes all eight loop-range LEDs of a player from the loop ranges stored for the file. A
	 * null file leaves every LED and loopRangeOnOff unchanged.
	 */
	private void refreshLoopLED(int playerID, UMFileArchiveFile fileArchiveFile) {
		
		if(fileArchiveFile == null) return;
		
		for(int loopNumber=0; loopNumber<8; loopNumber++) {
		
			// The loop map is fetched anew on each of the eight passes.
			Map lMap = FileArchive.getInstance().getLoopRanges(fileArchiveFile);
			
			// The entry is looked up with the boxed loop number and read as a start/end pair.
			long[] lPoint = (long[]) lMap.get(loopNumber);
			// A loop counts as set only when both its start and its end are above 0. A missing
			// entry gives null and turns the LED off.
			boolean enable = lPoint != null && lPoint[0] > 0 && lPoint[1] > 0;
			refreshLoopLED(loopNumber, playerID, enable);
		}
	}
	
	/**
	 * Stores the state, then sends LOOPRANGE_(loopNumber + 1) ON or OFF. A loop number outside
	 * 0..7 but within the array's 32 columns is stored and nothing is sent.
	 */
	private void refreshLoopLED(int loopNumber, int playerID, boolean enable) {

		
		// playerID must be 0..98, or this access throws ArrayIndexOutOfBoundsException.
		loopRangeOnOff[playerID][loopNumber] = enable;
		
		switch (loopNumber) {
			case 0:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id, playerID);
				break;
			}
			case 1:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id, playerID);
				break;
			}
			case 2:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id, playerID);
				break;
			}
			case 3:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id, playerID);
				break;
			}
			case 4:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id, playerID);
				break;
			}
			case 5:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id, playerID);
				break;
			}
			case 6:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id, playerID);
				break;
			}
			case 7:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id, playerID);
				break;
			}
		}
	}
	
	/**
	 * Returns the stored state of the loop named by either its ON or its OFF id, for the given
	 * player. Unknown ids return false.
	 */
	public boolean getLoopRangeOnOff(String loopID, int playerID) {

		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][0];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][1];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][2];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][3];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id.equals(loopID)
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][4];
		}

		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][5];
		}

		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][6];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][7];
		}
		
		
		return false;
	}
	

	/**
	 * Sends all eight cue-point LEDs from the file's stored cue positions, where a position above
	 * 0 counts as set. A null file sends nothing.
	 */
	public void refreshCueLED(int playerID, UMFileArchiveFile file) {
		
		if(file == null) return;
		
		for (int cuepoint = 0; cuepoint < 8; cuepoint++) {

			// A position of 0 or below sends the OFF id for that cue point.
			boolean enable = file.getCuePoint(cuepoint) > 0;
			refreshCuePointLED(cuepoint, playerID, enable);
		}
	}


	/**
	 * Checks a cue point on the file loaded in this instance's panel. With no panel or no loaded
	 * file it returns false, and a position of 0 or below counts as unset.
	 */
	public boolean isCuePointAvailable(int cuePointNumber) {

		SoundPlayerPanel sp;
		
		if((sp = getSoundPlayerPanel()) == null) return false;
		
		PlayListFile loadedFile;

		if((loadedFile = sp.loadedSoundFile) == null) return false;

		long cuepointSamplePosition = loadedFile.getCuePoint(cuePointNumber);

		if (cuepointSamplePosition > 0){
			return true;
		}
			
		return false;
	}

	/**
	 * @param cuePointID
	 * @return
	 */
	public boolean isCuePointAvailable(String cuePointID) {

		// Both ids of a pair map to the same cue index, 1-based in the id and 0-based in the call.
		// Unknown ids return false.
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id.equals(cuePointID))
			return isCuePointAvailable(0);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id.equals(cuePointID))
			return isCuePointAvailable(1);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id.equals(cuePointID))
			return isCuePointAvailable(2);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id.equals(cuePointID))
			return isCuePointAvailable(3);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id.equals(cuePointID))
			return isCuePointAvailable(4);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id.equals(cuePointID))
			return isCuePointAvailable(5);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id.equals(cuePointID))
			return isCuePointAvailable(6);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id.equals(cuePointID))
			return isCuePointAvailable(7);

		return false;
	}
	

	/**
	 * @param playerID
	 * @param grad 
	 */
	private void refreshLED_Ring(int playerID, int grad) {
		
		// Turns degrees into a ring LED index. With 16 learned LEDs one degree is 16/360 of an
		// LED, so grad 90 gives (int)(90 * 0.0444) = 4. With no LEDs learned, every grad gives
		// index 0.
		double onegrad = ledRingOnOff.size()/360.0;
		
		int activeled = (int)(grad * onegrad);
		
		// Sends only when the index changes. The id sent is whatever ledRingOnOff holds for that
		// index.
		if(lastactiveled != activeled) {
		
			String led = ledRingOnOff.get(activeled);
			lastactiveled = activeled;
			
			sendMessageOut(led, playerID);
		}
	}
	
	
	

	/**
	 * Blinks the song-end ring every 400 ms using the ids stored in song_ends.
	 */
	private void startblinkLEDRing() {

		// A timer that is already running is restarted, which resets its timing instead of
		// creating a second timer.
		if (ringblinkTimer != null && ringblinkTimer.isRunning()) {
			ringblinkTimer.restart();
			return;
		}
		
		ringblinkTimer = new Timer(400, new ActionListener() {

			// Starts false, so the first tick sends the ON id. That tick fires at once because of
			// the zero initial delay.
			boolean blinkOn = false;
			
			@Override
			public void actionPerformed(ActionEvent e) {

				blinkOn = !blinkOn;
				
				if(blinkOn) {
		
					sendMessageOut(song_ends.get("on"), playerID);
				}
				else {

					sendMessageOut(song_ends.get("off"), playerID);
				}
			}
		});
		
		ringblinkTimer.setInitialDelay(0);
		ringblinkTimer.start();
	}
		
	/**
	 * Stops the blink and sends the OFF id only when a blink was running, so stopping an idle ring
	 * sends nothing.
	 */
	private void stopblinkLEDRing() {
		
		if(ringblinkTimer != null && ringblinkTimer.isRunning()){

			ringblinkTimer.stop();
			
			sendMessageOut(song_ends.get("off"), playerID );
		}
	}

	
	/**
	 * Looks up and caches this player's panel on the first call. Later calls return the cache even
	 * if the manager's panels change.
	 */
	public SoundPlayerPanel getSoundPlayerPanel() {
		
		if(soundPlayerPanel == null) {
			
			soundPlayerPanel = 
				(MultiSoundPlayerManager.getInstance().
				getMultiSoundPlayerPanelByPlayerID(playerID)).getSoundPlayerPanel();
		}
		
		return soundPlayerPanel;
	}

	/**
	 * Returns the live map, so additions or removals by a caller show up in this instance.
	 */
	public HashMap<String, ObservableUIComponent_IF> getLedComponentMap() {
		return ledComponentMap;
	}

	
	/**
	 * Pushes a full display state for the loaded file: the active flag, BPM and tempo from the
	 * file's own BPM, position 0, time 0:00 and the key. BPM is kept in tenths, so 128.5 becomes
	 * 1285. Passing the file's own value makes the tempo read 1000, the no-change value.
	 */
	public void _initDisplay() {
		
		// Reads the cached panel field, so nothing happens until getSoundPlayerPanel has filled
		// it.
		if(soundPlayerPanel != null && soundPlayerPanel.isLoaded(soundPlayerPanel.loadedSoundFile)) {
			
			UMFileArchiveFile loadedfile = soundPlayerPanel.loadedSoundFile;
			
			sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_ACTIVE_ON.id, playerID);
			int bpm = (int)(loadedfile.getBPM() * 10.0);
			refresh_Display_BPM(playerID, loadedfile, bpm);
			refresh_Display_Tempo(playerID, loadedfile, bpm);
			refresh_Display_position(playerID, 0);
			
			refresh_Display_Time(playerID, loadedfile , new TimeVector3i(0,0,0, 0));
			
			refresh_Display_KeyValue(playerID, loadedfile);
		}
	}
	
	/**
	 * Single exit for all LED and display output; it forwards the id and player to
	 * LEDComponentsListenersManager.
	 */
	void sendMessageOut(String messageOutId, int playerID) {
		
		LEDComponentsListenersManager.getInstance().sendMessageOut(messageOutId, playerID);
	}
	
	/**
	 * Dispatches SolvaToEvents by their type number. Events without a panel are handled only for
	 * type 40, type 39 refreshes FX LEDs for whichever player sent it, and all other types are
	 * acted on only when the event's player matches this instance.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		
		final SoundPlayerPanel sp=solvaToEvent.soundPlayerPanel;
		final int type=solvaToEvent.type;
		if (sp==null) {
			// Type 40 carries the newly active player's id as an Integer in data. It refreshes
			// that player's FX LEDs and this instance's display.
			if(type==40) {
					int active_playerid=(Integer)solvaToEvent.data;
					refreshLED_By_Player(active_playerid);
					_initDisplay();
			}
			return;
		}
		int playerID=sp.player.getPlayerID();
		// Runs before the player filter, so every instance reacts, and each one refreshes the FX
		// LEDs of the event's player.
		if(type==39) refreshLED_By_Player(playerID);
		// From here on, only events for this instance's player are handled.
		if (playerID!=this.playerID) return;
		
		switch(type) {
			
			// Types 3, 10 and 19 stop the song-end blink; type 18 starts it.
			case 3: stopblinkLEDRing(); return;
			case 10: stopblinkLEDRing(); return;
			case 19: stopblinkLEDRing(); return;
			
			case 18: startblinkLEDRing(); return;
			
			// Type 0 carries a file, from which the cue LEDs, loop LEDs and key display are
			// refreshed.
			case 0: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
					refreshCueLED(playerID, file);
					refreshLoopLED(playerID, file);
					refresh_Display_KeyValue(playerID, file);
				}
				return;
			}
			
			// Type 48 carries a BPM as an Integer. refresh_Display_Tempo compares it with the
			// file's BPM times ten, and refresh_Display_BPM sends it as it is.
			case 48: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
					int bpm=(Integer)solvaToEvent.data;
					refresh_Display_BPM(playerID, file, bpm);
					refresh_Display_Tempo(playerID, file, bpm);
				}
				return;
			}
				
			// Type 11 carries a cue-point index as an Integer. The LED follows whether that cue is
			// now set on the file.
			case 11: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(solvaToEvent.data!=null && file!=null) {
					int cuePointNumber=(Integer)solvaToEvent.data;
					refreshCuePointLED(cuePointNumber, playerID, file.getCuePoint(cuePointNumber)>0);
				}
				return;
			}
				
			// Type 47 carries a CuePointDeletedEvent. The LED is read from the file afterwards, so
			// it goes OFF when the position is no longer above 0.
			case 47: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(solvaToEvent.data!=null && file!=null) {
					CuePointDeletedEvent cuePointDeletedEvent = (CuePointDeletedEvent)solvaToEvent.data;
					int cuePointNumber=cuePointDeletedEvent.cuePointNumber;
					refreshCuePointLED(cuePointNumber, playerID, file.getCuePoint(cuePointDeletedEvent.cuePointNumber)>0);
				}
				return;
			}

			// Type 46 carries the jog position in degrees as an Integer. lastgrad skips repeats,
			// so the ring and position display update only on movement.
			case 46: {
					int grad = (Integer) solvaToEvent.data;
					if(grad != lastgrad) {
						
						// LED-Ring
						refreshLED_Ring(playerID, grad);
						
						// Display 
						refresh_Display_position(playerID, grad);
						
						lastgrad=grad;
					}
					return;
				}
			
			// Type 34 re-reads all eight loop ranges; a null file is ignored inside
			// refreshLoopLED.
			case 34: {
					UMFileArchiveFile file=solvaToEvent.file;
					refreshLoopLED(playerID, file);
				return;
			}
			
			// Type 49 updates the time display only while the elapsed selector is registered and
			// on.
			case 49: {
				if (!displayBpm.isEmpty()) {

					SimpleOutputMessage simpleOutputMessage_elapsed = displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id);
					
					UMFileArchiveFile file=solvaToEvent.file;
					if(simpleOutputMessage_elapsed != null && simpleOutputMessage_elapsed.isOn() && file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
						TimeVector3i time=(TimeVector3i)solvaToEvent.data;
						refresh_Display_Time(playerID, file, time);
					}
				}
				return;
			}								
			
			// Type 50 does the same for remaining time, using the remaining selector.
			case 50: {
				if (!displayBpm.isEmpty()) {

					SimpleOutputMessage simpleOutputMessage_remain = displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id);
					
					UMFileArchiveFile file=solvaToEvent.file;
					if(simpleOutputMessage_remain != null && simpleOutputMessage_remain.isOn() && file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
						TimeVector3i time=(TimeVector3i)solvaToEvent.data;
						// remaining time arrives with negative minutes
						time.setMinutes(Math.abs(time.getMinutes()));
						refresh_Display_Time(playerID, file, time);
					}
				}
				return;
			}								
		}
		
	}

    
    /**
     * Sends the jog position as two seven-bit MIDI data bytes. For example, grad 300 gives MSB 300
     * >> 7 = 2 and LSB 300 & 0x7F = 44.
     */
    private void refresh_Display_position(int playerID, int grad) {
       if(displayBpm.isEmpty())
           return;
        int msb = (grad >> 7) & 0x7F;
        int lsb = grad & 0x7F;
        SimpleOutputMessage simpleOutputMessage_msb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id);        
        SimpleOutputMessage simpleOutputMessage_Lsb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id);
        
       // Each half is written and sent only if its message is registered and belongs to this
       // player. The player check keeps one instance from writing into a message registered for
       // another player.
       if (simpleOutputMessage_msb!= null && simpleOutputMessage_msb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id)) {
           if (simpleOutputMessage_msb.getPlayerID() == playerID) {
                simpleOutputMessage_msb.getMidiMessage().setData2(msb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id  ,  playerID);               
            }
        }
        if (simpleOutputMessage_Lsb!= null && simpleOutputMessage_Lsb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id)) {
            if (simpleOutputMessage_Lsb.getPlayerID() == playerID) {
                simpleOutputMessage_Lsb.getMidiMessage().setData2(lsb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id  ,  playerID);
            }
        }
        

    }   
    /**
     * Sends the file's key as one number to both key messages. Majors take odd numbers and minors
     * even ones, from C major 1 and A minor 2 up to B major 23 and A-flat minor 24, and
     * KEY_DEFAULT sends 0.
     */
    private void refresh_Display_KeyValue(int playerID, UMFileArchiveFile fileArchiveFile) {
        if(displayBpm.isEmpty())
           return;
       // A key that fromId3Value cannot convert gives null, and nothing is written or sent.
       KeyEnum keyvalue=KeyEnum.fromId3Value(fileArchiveFile.getKey());

        SimpleOutputMessage simpleOutputMessage_keyvalue = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_KEY_VALUE_ON.id);
        SimpleOutputMessage simpleOutputMessage_keyvariation = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_KEY_VARIATION_ON.id);
       if(keyvalue!=null){

       // Both key messages must be registered; if either is missing, nothing is written or sent.
       if (simpleOutputMessage_keyvalue!= null && simpleOutputMessage_keyvariation!= null) {

               switch(keyvalue){
                   case KEY_DUR_C: {  // c-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(1);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(1);
                       break;
                   }

                   case KEY_MOLL_AM: { // a-minor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(2);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(2);
                       break;

                   }

                   case KEY_DUR_DB: {  // db-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(3);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(3);
                       break;

                   }

                   case KEY_MOLL_BBM: {  // bbminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(4);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(4);
                       break;

                   }

                   case KEY_DUR_D: {  //  D-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(5);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(5);
                       break;

                   }

                   case KEY_MOLL_BM: {  // bminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(6);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(6);
                       break;

                   }

                   case KEY_DUR_EB: {  // Eb-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(7);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(7);
                       break;

                   }

                   case KEY_MOLL_CM: {  // cminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(8);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(8);
                       break;

                   }

                   case KEY_DUR_E: {  // E-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(9);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(9);
                       break;

                   }

                   case KEY_MOLL_DBM: {  // dbminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(10);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(10);
                       break;

                   }

                   case KEY_DUR_F: {  // F-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(11);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(11);
                       break;

                   }

                   case KEY_MOLL_DM: {  //dminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(12);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(12);
                       break;

                   }

                   case KEY_DUR_FH: {  //F#-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(13);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(13);
                       break;

                   }

                   case KEY_MOLL_EBM: {  //  Ebminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(14);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(14);
                       break;

                   }

                   case KEY_DUR_G: {  // G-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(15);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(15);
                       break;

                   }

                   case KEY_MOLL_EM: {  // eminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(16);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(16);
                       break;

                   }

                   case KEY_DUR_AB: {  // Ab-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(17);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(17);
                       break;

                   }

                   case KEY_MOLL_FM: {  // fminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(18);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(18);
                       break;

                   }

                   case KEY_DUR_A: {  // A-Major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(19);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(19);
                       break;

                   }

                   case KEY_MOLL_FHM: {  // f#minor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(20);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(20);
                       break;

                   }

                   case KEY_DUR_BB: {  // Bb-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(21);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(21);
                       break;

                   }

                   case KEY_MOLL_GM: {  //  gminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(22);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(22);
                       break;

                   }

                   case KEY_DUR_B: {  // B-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(23);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(23);
                       break;

                   }

                   case KEY_MOLL_ABM: {  // Abminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(24);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(24);
                       break;

                   }

                   case KEY_DEFAULT: {
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(0);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(0);
                       break;
                   }

                   // A key not listed above keeps whatever number the messages last held, but both
                   // messages are still sent below.
                   default: {
                       break;
                   }

               }


            // Both messages go out after the switch, so value and variation always change
            // together.
            sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_KEY_VALUE_ON.id  ,  playerID);
            sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_KEY_VARIATION_ON.id  ,  playerID);
        }



       }


    }   
    
        /**
         * Sends the elapsed and remaining selectors, then the minutes and seconds values. Minutes
         * include the hours and are capped at 99; for example, 1 h 45 min gives 105, which is sent
         * as 99.
         */
        private void refresh_Display_Time(int playerID, UMFileArchiveFile fileArchiveFile ,TimeVector3i time) {
        if(displayBpm.isEmpty())
           return;

        int minute = time.getMinutes()+time.getHours()*60;
        if(minute>99){
            minute=99;
        }

        // Seconds are sent as they come, without a cap.
        int second = time.getSeconds();


        SimpleOutputMessage simpleOutputMessage_minute = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id);
        SimpleOutputMessage simpleOutputMessage_second = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id);

        SimpleOutputMessage simpleOutputMessage_elapsed = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id);
        SimpleOutputMessage simpleOutputMessage_remain = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id);

        // Each selector is resent only if it is registered, belongs to this player and is on.
        if(simpleOutputMessage_elapsed!=null){
            if (simpleOutputMessage_elapsed.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id) ) {
                if (simpleOutputMessage_elapsed.getPlayerID() == playerID) {
                    if(simpleOutputMessage_elapsed.isOn())
                        sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id  ,  playerID);
                }
            }
        }

        if(simpleOutputMessage_remain!=null){
            if (simpleOutputMessage_remain.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id) ) {
                if (simpleOutputMessage_remain.getPlayerID() == playerID) {
                    if(simpleOutputMessage_remain.isOn())
                        sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id  ,  playerID);
                }
            }
        }


       // Minutes and seconds are written into their own registered messages, each checked for this
       // player before sending.
       if (simpleOutputMessage_minute!= null && simpleOutputMessage_minute.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id)) {
           if (simpleOutputMessage_minute.getPlayerID() == playerID) {
                simpleOutputMessage_minute.getMidiMessage().setData2(minute);
               sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id  ,  playerID);
            }
        }
        if (simpleOutputMessage_second!= null && simpleOutputMessage_second.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id)) {
            if (simpleOutputMessage_second.getPlayerID() == playerID) {
                simpleOutputMessage_second.getMidiMessage().setData2(second);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id  ,  playerID);
            }
        }

    }   
    /**
     * Encodes the tempo change against the file's BPM as 1000 plus or minus ten times the percent
     * difference. A file at 120.0 (1200) played at 126.0 (1260) gives 60 * 100 / 1200 = 5, times
     * 10 = 50, so 1050, sent as MSB 8 and LSB 26.
     */
    private void refresh_Display_Tempo(int playerID, UMFileArchiveFile fileArchiveFile, int bpm) {
        // Needs the cached panel and its loaded file; without the panel nothing is sent.
        if(soundPlayerPanel!=null) {
            if (displayBpm.isEmpty())
                return;
            SoundPlayerPanel  panel = soundPlayerPanel;

            int prozent_tempo_dif;
            int org_bpm = (int)(panel.loadedSoundFile.getBPM()*10.0);
            int tempodif = Math.max(org_bpm,  bpm) - Math.min(org_bpm  , bpm);

            if(org_bpm!=0){
                // The percentage is an integer before scaling, so the result moves in steps of 10.
                // A difference of 63 tenths over 1200 still gives 50.
                prozent_tempo_dif= tempodif * 100 / (org_bpm);
                prozent_tempo_dif*=10;
            } else{
                // With a file BPM of 0 the difference is taken as 0, so the value stays at 1000
                // whatever bpm is.
                prozent_tempo_dif=0 ;
            }

            if(bpm>org_bpm){
                prozent_tempo_dif=1000+ prozent_tempo_dif;
            }
            else if(bpm<org_bpm){
                prozent_tempo_dif=1000 - prozent_tempo_dif;
            }
            else{
                prozent_tempo_dif=1000;
            }


            // The 14-bit split matches the BPM and position displays: 1050 gives 1050 >> 7 = 8 and
            // 1050 & 0x7F = 26.
            int msb = (prozent_tempo_dif >> 7) & 0x7F;
            int lsb = prozent_tempo_dif  & 0x7F;


            SimpleOutputMessage simpleOutputMessage_msb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id);
            SimpleOutputMessage simpleOutputMessage_Lsb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id);

            if (simpleOutputMessage_msb != null && simpleOutputMessage_msb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id)) {
                if (simpleOutputMessage_msb.getPlayerID() == playerID) {
                    simpleOutputMessage_msb.getMidiMessage().setData2(msb);
                    sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id  ,  playerID);
                }
            }
            if (simpleOutputMessage_Lsb != null && simpleOutputMessage_Lsb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id)) {
                if (simpleOutputMessage_Lsb.getPlayerID() == playerID) {
                    simpleOutputMessage_Lsb.getMidiMessage().setData2(lsb);
                    sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id  ,  playerID);
                }
            }
        }

    }   
    /**
     * Splits the BPM value into MSB and LSB. For example, 1285 gives 1285 >> 7 = 10 and 1285 &
     * 0x7F = 5. Values above 16383 lose their upper bits.
     */
    private void refresh_Display_BPM(int playerID, UMFileArchiveFile fileArchiveFile, int bpm) {
        if(displayBpm.isEmpty())
           return;
        int msb = (bpm >> 7) & 0x7F;
        int lsb = bpm  & 0x7F;
        SimpleOutputMessage simpleOutputMessage_msb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id);        
        SimpleOutputMessage simpleOutputMessage_Lsb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id);
        
       // As with position and tempo, each half is sent only when its message is registered for
       // this player.
       if (simpleOutputMessage_msb!= null && simpleOutputMessage_msb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id)) {
           if (simpleOutputMessage_msb.getPlayerID() == playerID) {
                simpleOutputMessage_msb.getMidiMessage().setData2(msb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id  ,  playerID);
            }
        }
        if (simpleOutputMessage_Lsb!= null && simpleOutputMessage_Lsb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id)) {
            if (simpleOutputMessage_Lsb.getPlayerID() == playerID) {
                simpleOutputMessage_Lsb.getMidiMessage().setData2(lsb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id  ,  playerID);
            }
        }


    }   
    
    /**
     * Events of the newer interface are ignored here; all handling goes through
     * playerStateChanged.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        
    }

    
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only this player's pitch-range key counts, for example "audio.pitch_range.2" for player
        // 2.
        if(evt.getKey().equals("audio.pitch_range." + this.playerID)){
            // A non-numeric value, or the null value reported when the key is removed, makes
            // parseInt throw NumberFormatException.
            int newrange = Integer.parseInt(evt.getNewValue());
            // Exactly one of the five range LEDs is lit for 8, 16, 32, 64 and 100, and the others
            // are sent OFF. Any other value turns all five off.
            switch(newrange){
                case 8: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 16: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 32: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 64: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 100: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_ON.id, this.playerID);
                            break;
                default: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
            }
        }
    }
    //refreshes the LEDs that are not bound to a component
    public void refreshNonComponentBindedLEDs(int playerID){
        // Only the cue-point LEDs are resent, since they follow the loaded file rather than a
        // component. The panel is this instance's, but the messages carry the playerID argument.
        SoundPlayerPanel sp;
        if((sp = getSoundPlayerPanel()) == null) {
           return;
        }
        // A panel with no loaded file passes null, which refreshCueLED ignores.
        refreshCueLED(playerID ,sp.loadedSoundFile) ;

    }

    /**
     * Player-activate button of this player's panel. Any state other than ON sends the OFF id, and
     * the button is stored under both ids.
     */
    private void _playeractive() {
        //get objects from model
        SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        PlayerActiveButton activebutton = panel.activeButton;
        ObservableButtonListener activebuttonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates state) {
                if (state.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_OFF.id, playerID);
                }
            }
        };
        activebutton.addObservableButtonListener(activebuttonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_ON.id, activebutton);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_OFF.id, activebutton);
    }

}
