/*
 * Maps MIDI strokes from a two-deck controller onto the application's player, mixer, sampler and
 * master-volume actions, and drives the controller's LEDs by sending note messages back through
 * the MIDI receiver. The constructor caches each mixer channel's flanger poti and seeds per-deck
 * state such as the sampler row map. It then builds the outgoing strokes in initListeners and only
 * afterwards lights the LEDs from that state. Sampler pad actions read the deck's active row from
 * samplerRow and turn a pad into one of sixteen application slot actions; the row buttons rewrite
 * that map and relight the row LEDs. Effect knobs act as relative encoders that move a poti in
 * steps of five, and player events received as a PlayerListener refresh the cue-point LEDs.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.target.Action2;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Controller mapping that is also registered as a player listener, so deck events such as loading
 * a file can update the controller's LEDs without a MIDI message arriving.
 */
public class ActionMap_AmericanAudio_DP2 extends AbstractMidiController implements PlayerListener {

	public static final int STATE_OFF = 0;
	public static final int BUTTON_MODE_GREEN = 1;
	public static final int BUTTON_MODE_ORANGE = 2;
	public static final int lcdTimeRefreshDelay = 100;
	public static long continuousfireThreshold = 2000L;
	public boolean isBreaking;
	protected long lastTime;
	protected boolean oldJogwheelDirectionForward;
	protected MidiPreferences_AmericanAudio_DP2 prefs;
	protected PotiAbstract potiMonLeft;
	protected PotiAbstract potiMonRight;
	/**
	 * Two entries, both set to false in the constructor.
	 */
	private boolean[] lastKnobClick;
	private boolean[] spPitchTimeRangeLock;
	private boolean[] spTimeButtonLock;
	private ButtonLoopOut b_loopOut1;
	private ButtonLoopOut b_loopOut2;
	private ButtonPitchSwitch b_pitchSwitch1;
	private ButtonPitchSwitch b_pitchSwitch2;
	/**
	 * Set in the constructor to mixer channel 1's flanger poti; focusedEffectPoti2 holds channel
	 * 2's.
	 */
	private PotiAbstract focusedEffectPoti1;
	private PotiAbstract focusedEffectPoti2;
	/**
	 * Set in the constructor to each mixer channel's flanger on/off button.
	 */
	private SoundPlayerToggleButton focusedEffectOnOffButton1;
	private SoundPlayerToggleButton focusedEffectOnOffButton2;
	private long lastPitchTime;
	private long jogwheelPitchingMaxSpeed;
	private Timer rangeButtonTimer;
	private boolean rangeButtomTimerActive;
	private boolean rangeButtomTimerInterrupted;
	private FaderPitch f_pitch1;
	private FaderPitch f_pitch2;
	private MidiStrokeAction actionShowBPMInDisplay;
	private MidiStrokeAction actionSwitchSwingleTracks;
	private MidiStrokeAction actionJogwheelPressed;
	private java.util.Timer faLoadSelectedPlayListFileTimer;
	private java.util.Timer spPitchTimeRangeTimer;
	private java.util.Timer spTimeButtonTimer;
	private TimerTask showTimeInDisplayTask1;
	private TimerTask showTimeInDisplayTask2;
	private TimerTask lastTimeTimerTask1;
	private TimerTask lastTimeTimerTask2;
	/**
	 * One flag shared by both decks: the jogwheel enable action toggles it and mirrors it on the
	 * LEDs of both decks, whichever deck sent the press.
	 */
	boolean seekJogwheel = false;
	/**
	 * Active sampler row per deck, keyed by player ID 1 or 2, with values 0 to 3. Pad actions and
	 * setSamplerRowLED unbox the value directly, so both keys must exist before any pad press or
	 * LED refresh.
	 */
	HashMap<Integer, Integer> samplerRow;

	/**
	 * The order of the steps below matters. samplerRow is filled before initLED reads it, and
	 * initListeners creates the output strokes before initLED sends them.
	 */
	public ActionMap_AmericanAudio_DP2(Receiver receiver, int playerID) {
		super(receiver, playerID);

		// Capacity two, one entry per deck.
		samplerRow = new HashMap<Integer, Integer>(2);
		// Each deck starts with its flanger poti and flanger on/off button as the focused effect
		// controls.
		focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1
				.getFlangerPoti();
		focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2
				.getFlangerPoti();
		focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton();
		focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton();
		jogwheelPitchingMaxSpeed = 5000L;

		rangeButtomTimerActive = false;
		rangeButtomTimerInterrupted = false;

		rotaryMaxValue = 80.0D;

		// Per-deck flag arrays: index 0 and index 1, both starting false.
		lastKnobClick = new boolean[]{false, false};
		spPitchTimeRangeLock = new boolean[]{false, false};
		spTimeButtonLock = new boolean[]{false, false};

		jogwheelPitchingSpeedOffset = 5;
		jogwheelSensityFrameSearching = 200;
		jogwheelDirectionValue = 1;

		// Both decks start on row 0. This must happen before initLED, because setSamplerRowLED
		// unboxes the map value and a missing key would throw a NullPointerException.
		samplerRow.put(1, 0);
		samplerRow.put(2, 0);

		setJogwheelTouchable(false);
		prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
		// The pitch timer is created before the listeners and console buttons are set up.
		createPitchTimer();
		initListeners();
		initConsoleButtons();
		// Runs last because it sends strokes that initListeners created. sendMidiOut skips a null
		// stroke, so calling this earlier would leave those LEDs dark instead of failing.
		initLED();
	}

	@Override
	public void createDefaultActions() {
		super.createDefaultActions();
		_sampler();
		_master();
		switchSamplerRow();
	}

	/**
	 * Brings the controller's LEDs in line with the application state: loop size for both decks,
	 * each deck's pitch/key switch, vinyl mode, and the sampler row of each deck.
	 */
	private void initLED() {
		setLoopRangeLED();
		setPitchTimeLED();
		refreshVinylLED();
		setSamplerRowLED(1);
		setSamplerRowLED(2);
	}

	/**
	 * playerID must be 1 or 2; any other key is absent from samplerRow, and unboxing the null
	 * throws. Deck 2 uses MIDI channel 1 and every other ID uses channel 0.
	 */
	void setSamplerRowLED(int playerID) {
		int currentSamplerRow = samplerRow.get(playerID);
		int channel = 0;
		if (playerID == 2) {
			channel = 1;
		}
		// The note given here is replaced inside the loop, so it only sets the stroke's initial
		// state.
		MidiStroke ms = new MidiStroke(playerID, channel, MidiKeymap.MIDI_NOTE_ON,
				currentSamplerRow + 1);

		// Walks notes 1 to 4 and lights only the one for the current row. For example, row 2 sends
		// notes 1, 2 and 4 off and note 3 on. One stroke object is reused, with data1 set here and
		// data2 set by sendMidiOut on each pass.
		for (int i = 0; i < 4; i++) {
			boolean on = (i == currentSamplerRow);
			ms.setData1(i + 1);
			sendMidiOut(ms, on);
		}
	}

	/**
	 * Lights each deck's key LED when that deck's pitch switch button is selected and turns it off
	 * otherwise.
	 */
	private void setPitchTimeLED() {
		sendMidiOut(mo_p1_key, getSoundPlayerPanel1().buttonPitchSwitch
				.isSelected());
		sendMidiOut(mo_p2_key, getSoundPlayerPanel2().buttonPitchSwitch
				.isSelected());
	}

	/**
	 * Builds a note-on stroke at full value and runs the registered loop-range LED action once per
	 * deck, so the loop LEDs reflect the current loop size. The action must already be in the
	 * action map; a missing entry casts to null and the call throws.
	 */
	private void setLoopRangeLED() {
		MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(
				MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED);
		MidiStroke midiStroke = new MidiStroke();
		midiStroke.setMidiValues(1, MidiCommand.NOTE_ON.type, 21, 127);
		action.actOnStroke(midiStroke, 1);
		action.actOnStroke(midiStroke, 2);
	}

	/**
	 * Registers the four row-select buttons. Each acts only when data2 is above data2CenterValue,
	 * so a release does nothing. It stores the row for the sending deck and relights that deck's
	 * four row LEDs.
	 */
	private void switchSamplerRow() {
		put(MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_0,
				new MidiStrokeAction() {

					@Override
					public final void actOnStroke(MidiStroke ms, int playerID) {
						// Row 0 holds slots 1 to 4; rows 1, 2 and 3 hold slots 5-8, 9-12 and
						// 13-16.
						if (ms.getData2() > data2CenterValue) {
							samplerRow.put(playerID, 0);
							setSamplerRowLED(playerID);
						}
					}

				});
		put(MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_1,
				new MidiStrokeAction() {

					@Override
					public final void actOnStroke(MidiStroke ms, int playerID) {
						if (ms.getData2() > data2CenterValue) {
							samplerRow.put(playerID, 1);
							setSamplerRowLED(playerID);
						}
					}

				});
		put(MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_2,
				new MidiStrokeAction() {

					@Override
					public final void actOnStroke(MidiStroke ms, int playerID) {
						if (ms.getData2() > data2CenterValue) {
							samplerRow.put(playerID, 2);
							setSamplerRowLED(playerID);
						}
					}

				});
		put(MidiAction_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_3,
				new MidiStrokeAction() {

					@Override
					public final void actOnStroke(MidiStroke ms, int playerID) {
						if (ms.getData2() > data2CenterValue) {
							samplerRow.put(playerID, 3);
							setSamplerRowLED(playerID);
						}
					}

				});
	}

	@Override
	public void _sampler() {
		{
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							// The row is looked up for the deck that sent the stroke, so the same
							// pad fires different slots on each deck when their rows differ.
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id);
								break;
							// Any row value outside 0 to 3 falls back to row 0.
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
								break;
							}

							// The application action is fired with a null event. If the slot
							// action is not registered in the component action map, get returns
							// null and this call throws.
							action.actionPerformed(null);
						}

					});

			// Mirrors the on action: the same row table chooses which slot's off action runs.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 2: row 0 to 3 gives slots 2, 6, 10 and 14.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 3: row 0 to 3 gives slots 3, 7, 11 and 15.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 4: row 0 to 3 gives slots 4, 8, 12 and 16.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 5 resolves exactly as pad 1, so rows 0 to 3 give slots 1, 5, 9 and 13.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 6 resolves exactly as pad 2.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 7 resolves exactly as pad 3.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}
		{
			// Pad 8 resolves exactly as pad 4.
			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
								break;
							}

							action.actionPerformed(null);
						}

					});

			put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF,
					new MidiStrokeAction() {

						@Override
						public final void actOnStroke(MidiStroke ms,
								int playerID) {
							Action action;
							switch (samplerRow.get(playerID)) {
							case 0:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
								break;
							case 1:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
								break;
							case 2:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
								break;
							case 3:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id);
								break;
							default:
								action = UMInputMap.getInstance()
										.getComponentActionMap()
										.get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
								break;
							}

							action.actionPerformed(null);
						}

					});
		}

		// Always drives the fader of sample player widget 1, whichever deck sent the stroke.
		put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				WidgetManager manager = WidgetManager.getInstance();
				SamplePlayerWidget samplePlayerWidget1 = manager.samplePlayerWidget1;
				SamplePlayerPanel samplePlayerPanel = samplePlayerWidget1.samplePlayerPanel;
				SamplePlayerVolumeFader fader = samplePlayerPanel.samplePlayerVolumeFader;
				int maximum = fader.getMaximum();

				// Scales the MIDI value into the fader's range. The multiplication comes before
				// the division so integer division does not zero the result. For example, data2 64
				// with a maximum of 100 and data2MaxValue 127 gives 6400 / 127 = 50.
				int value = (ms.getData2() * maximum / data2MaxValue);
				fader.setValue(value, false);
			}

		});

	}

	/**
	 * Clears the LEDs of function keys 1 to 4 first, so a deck with no file or no cue map ends
	 * with all four dark. Then it lights key cueNo + 1 for every stored cue whose time is above
	 * zero.
	 */
	public void showCuePointsForActualSoundFile(int playerID) {
		enableFunctionKeyLED(playerID, 1, false);
		enableFunctionKeyLED(playerID, 2, false);
		enableFunctionKeyLED(playerID, 3, false);
		enableFunctionKeyLED(playerID, 4, false);
		SoundPlayerPanel sp_n = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp_n.loadedSoundFile;
		if (faf == null)
			return;
		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(
				faf);
		if (cuePoints == null)
			return;
		Iterator<Integer> it = cuePoints.keySet().iterator();
		while (it.hasNext()) {
			// Cue numbers are offset by one: cue 0 lights function key 1, which
			// enableFunctionKeyLED sends as note 9.
			Integer cueNo = it.next();
			Long cueTime = cuePoints.get(cueNo);
			// A cue time of zero or less counts as unset and leaves its LED off.
			if (cueTime.longValue() > 0L) {
				enableFunctionKeyLED(playerID, cueNo.intValue() + 1, true);
			}
		}
	}

	/**
	 * Deck 1 uses channel 0 and any other ID uses channel 1. The note is functionKeyNo + 8, so
	 * keys 1 to 4 map to notes 9 to 12. The value is 127 for on and 0 for off.
	 */
	private void enableFunctionKeyLED(int playerID, int functionKeyNo,
			boolean enable) {
		MidiStroke ms = new MidiStroke();

		ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.NOTE_ON.type,
				functionKeyNo + 8, enable ? 127 : 0);
		// The value was already set above, so the one-argument sendMidiOut is used rather than the
		// on/off overload, which would overwrite data2.
		sendMidiOut(ms);
	}

	@Override
	public void _enableJogwheel() {
		put(MidiActionIds.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				// Only a press toggles the flag; a release at or below the center value is
				// ignored, so one press-release pair flips the state once.
				if (ms.getData2() > data2CenterValue) {
					seekJogwheel = !seekJogwheel;
					sendMidiOut(mo_p1_jogwheelEnable, seekJogwheel);
					sendMidiOut(mo_p2_jogwheelEnable, seekJogwheel);
				}
			}
		});
	}

	@Override
	public void _setLoopRangeLED() {
		put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED,
				new MidiStrokeAction() {

					@Override
					public final void actOnStroke(MidiStroke ms, int playerID) {
						if (ms.getData2() >= data2PressedValue) {

							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public final void run() {
									SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
									double scaledBeats;

									{
										ButtonLoopBeat b_loopBeat;
										b_loopBeat = sp.buttonLoopBeat;
										// Loop sizes are scaled by four. Anything under a quarter
										// beat gives a value below 1 and returns without sending
										// an LED message.
										if ((scaledBeats = b_loopBeat.getBeats() * 4) < 1) {
											return;
										}
									}

									// the bit length of the loop size selects the LED note
									int v = BigInteger.valueOf((int) scaledBeats)
											.bitLength();

									if (playerID == 1) {
										// Keeps the stroke's channel and command and sets the note
										// to v + 13. The value passed as data2 is replaced with
										// 127 by the on/off sendMidiOut below.
										mo_p1_loop_beat_led.setMidiValues(
												mo_p1_loop_beat_led
														.getShortMessage()
														.getChannel(),
												mo_p1_loop_beat_led.getComand(),
												v + 13,
												mo_p1_loop_beat_led.getData1());
										sendMidiOut(mo_p1_loop_beat_led, true);
										// Return so deck 1 does not also update deck 2's LED
										// stroke below.
										return;
									}

									mo_p2_loop_beat_led.setMidiValues(
											mo_p2_loop_beat_led
													.getShortMessage()
													.getChannel(),
											mo_p2_loop_beat_led.getComand(),
											v + 13,
											mo_p2_loop_beat_led.getData1());
									sendMidiOut(mo_p2_loop_beat_led, true);
								}

							});
						}
					}

				});
	}

	/**
	 * The master volume poti takes the raw MIDI value through setValueMidi, whichever deck sent
	 * the stroke. The action is stored directly in am instead of through put.
	 */
	public void _master() {
		MidiStrokeAction action = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				MasterEffectsPanel panel = MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel masterVolumeGainPanel = panel.masterVolumeGainPanel;
				PotiAbstract potiMasterVolume = masterVolumeGainPanel.potiMasterVolume;

				potiMasterVolume.setValueMidi(ms.getData2());
			}

		};

		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, action);
	}

	/**
	 * Output strokes are built as player ID, channel, command and note, with an optional value.
	 * Deck 1 uses channel 0 and deck 2 channel 1, with matching notes on both decks. They are all
	 * assigned before the base initListeners runs last, so anything it reads from these fields is
	 * already set.
	 */
	@Override
	public void initListeners() {
		mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 26);
		mo_p2_play = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 26);

		mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 25);
		mo_p2_cue = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 25);

		mo_p1_cue_start = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 55);
		mo_p2_cue_start = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 55);

		mo_p1_loop_in = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 22);
		mo_p2_loop_in = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 22);

		mo_p1_loop_out = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 23);
		mo_p2_loop_out = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 23);

		mo_p1_loop_beat = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 24);
		mo_p2_loop_beat = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 24);

		mo_p1_sync = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 56);
		mo_p2_sync = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 56);

		mo_p1_isVinyl = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 52);
		mo_p2_isVinyl = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 52);

		mo_p1_encue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 53);
		mo_p2_encue = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 53);

		mo_p1_key = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 57);
		mo_p2_key = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 57);

		// The knob strokes use control change messages with a value of 30 rather than note-on.
		mo_p1_knob_on = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 30);
		mo_p1_knob_off = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 75, 30);

		mo_p2_knob_on = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 30);
		mo_p2_knob_off = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 75, 30);

		// sampleplayer
		mo_samplePlayerButton_1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_3 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_4 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 8);

		mo_samplePlayerButton_5 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_6 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_7 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_8 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 8);

		mo_samplePlayerButton_9 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_10 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_11 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_12 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 8);

		mo_samplePlayerButton_13 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_14 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_15 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_16 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 8);

		// Note 14 is only the start value; the loop-range LED action rewrites the note to v + 13
		// for the current loop size.
		mo_p1_loop_beat_led = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 14);
		mo_p2_loop_beat_led = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 14);

		mo_p1_pitchbend_down = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 59);
		mo_p1_pitchbend_up = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 60);

		mo_p2_pitchbend_down = new MidiStroke(1, 1, MidiKeymap.MIDI_NOTE_ON, 59);
		mo_p2_pitchbend_up = new MidiStroke(1, 1, MidiKeymap.MIDI_NOTE_ON, 60);

		mo_p1_jogwheelEnable = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 54);
		mo_p2_jogwheelEnable = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 54);

		super.initListeners();
	}

	/**
	 * Treats the cutoff knob as a relative encoder. A value above 64 adds 5 and a value below 64
	 * subtracts 5, with the result clamped to 0 and the poti maximum. For example, with max 100, a
	 * poti at 50 moves to 55, one at 97 jumps to 100, and one at 3 with an input of 63 drops to 0.
	 * An input of exactly 64 skips both branches and is written as the value itself.
	 */
	@Override
	public void _cutoff() {
		MidiStrokeAction action = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();

				PotiAbstract poti;

				// Deck 1 drives mixer channel 1; every other player ID drives channel 2.
				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1
							.getCutoffPoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2
							.getCutoffPoti();
				}
				int max = poti.getMaximum();
				poti.getMinimum();

				if (value > 64) {
					// Within five of the top, the value snaps to the maximum instead of stepping
					// past it.
					if (poti.getValue() >= max - 5) {
						value = max;
					} else {
						value = poti.getValue() + 5;
					}
				} else if (value < 64) {
					// The lower clamp is the literal 0, not the poti minimum.
					if (poti.getValue() <= 5) {
						value = 0;
					} else {
						value = poti.getValue() - 5;
					}
				}

				poti.setValue(value);

			}

		};

		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, action);

	}

	@Override
	public void _flanger() {
		// Same relative stepping as the cutoff action, applied to the deck's flanger poti: plus or
		// minus 5 around the center 64, clamped to 0 and the maximum.
		MidiStrokeAction action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();

				PotiAbstract poti;

				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1
							.getFlangerPoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2
							.getFlangerPoti();
				}
				int max = poti.getMaximum();
				poti.getMinimum();

				if (value > 64) {
					if (poti.getValue() >= max - 5) {
						value = max;
					} else {
						value = poti.getValue() + 5;
					}
				} else if (value < 64) {
					if (poti.getValue() <= 5) {
						value = 0;
					} else {
						value = poti.getValue() - 5;
					}
				}

				poti.setValue(value);
			}

		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, action);

	}

	@Override
	public void _resonance() {
		// Same relative stepping as the cutoff and flanger actions, applied to the deck's
		// resonance poti.
		MidiStrokeAction action = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti;

				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1
							.getResonancePoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2
							.getResonancePoti();
				}
				int max = poti.getMaximum();
				poti.getMinimum();
				if (value > 64) {
					if (poti.getValue() >= max - 5) {
						value = max;
					} else {
						value = poti.getValue() + 5;
					}
				} else if (value < 64) {
					if (poti.getValue() <= 5) {
						value = 0;
					} else {
						value = poti.getValue() - 5;
					}
				}
				poti.setValue(value);
			}

		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, action);

	}

	/**
	 * Sends only when a receiver exists, the controller has not been cleaned up and the stroke is
	 * not null; otherwise the call silently does nothing. The passed stroke is changed in place:
	 * data2 becomes 127 for on and 0 for off.
	 */
	@Override
	public void sendMidiOut(MidiStroke midiStroke, boolean on) {
		if ((receiver != null) && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
			midiStroke.setData2(on ? 127 : 0);
			try {
				// A timestamp of -1 is the javax.sound.midi value for an untimed message.
				receiver.send(midiStroke.getShortMessage(), -1L);
			} catch (Exception e) {
				// A failed send is logged at WARNING and not rethrown, so the calling action
				// carries on and that LED stays in its previous state.
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {

		SoundPlayerPanel sp;
		// Events that carry no sound player panel cannot be tied to a deck and are ignored.
		if ((sp = solvaToEvent.soundPlayerPanel) == null) {
			return;
		}
		int playerID = sp.player
				.getPlayerID();
		int eventType = solvaToEvent.eventType;
		// Event types 0, 11 and 14 refresh the deck's cue-point LEDs; every other type leaves the
		// LEDs alone.
		switch (eventType) {
		case 11:
			showCuePointsForActualSoundFile(playerID);
			break;
		case 0:
			showCuePointsForActualSoundFile(playerID);
			break;
		case 1:
			break;
		case 14:
			showCuePointsForActualSoundFile(playerID);
			break;
		case 2:
			break;
		case 3:
			break;
		default:
			break;
		}
	}

	/**
	 * Events delivered through the newer interface type are ignored by this controller.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	/**
	 * Every preference change is passed to the base class; no key is handled here.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		evt.getKey();

		super.preferenceChange(evt);
	}

	/**
	 * Returns deck 2 only when its playlist table owns keyboard focus. In every other case,
	 * including when no playlist has focus, it returns deck 1.
	 */
	@Override
	public SoundPlayerPanel getFocusedSoundPlayerPanel() {
		DualSoundPlayer player = DualSoundPlayer.getInstance();
		SoundPlayerPanel soundPlayerPanel2 = player.soundPlayerPanel2;
		SoundPlayerPanel sp2 = soundPlayerPanel2;
		PlayListPanel playListPanel = soundPlayerPanel2.playListPanel;
		PlayListTable playListTable = (PlayListTable) playListPanel.getPlayListTable();
		if (((PlayListTable_AC) playListTable).isFocusOwner()) {
			return sp2;
		}
		player = DualSoundPlayer.getInstance();
		soundPlayerPanel2 = player.soundPlayerPanel1;
		SoundPlayerPanel sp1 = soundPlayerPanel2;
		playListPanel = soundPlayerPanel2.playListPanel;
		playListTable = (PlayListTable) playListPanel.getPlayListTable();
		return sp1;
	}
}
