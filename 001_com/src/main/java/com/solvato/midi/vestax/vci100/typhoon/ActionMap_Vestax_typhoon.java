package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.ActionConstants;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiInputMap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.model.AbstractPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

/**
 * Maps Typhoon controls to player actions and drives its button and level-meter LEDs.
 */
public class ActionMap_Vestax_typhoon extends BaseActionMap {
	private Timer levelTimer;
	private int[] level1Data2, level2Data2;
	
	public ActionMap_Vestax_typhoon(Receiver receiver, int playerID) {
		super(receiver, playerID);
		// Center of the 7-bit range (64); the pitch fader passes it to setMidiValue.
		data2CenterValue = 0x40;
		rotaryMaxValue   = 300;

		// set scratch sensitivity
		setScratchSensitivityValue(1d);

		// set touch sensitive jogwheel
		setJogwheelTouchable(true);

		// set jogwheel offsets
		jogwheelPitchingOffset = 0;
		calcJogwheelPitchingSpeedOffsetByTime = false;
		
		// Last data2 sent to each of the five level LEDs per deck, so setLevel sends only changes;
		// starting at 0 means all LEDs are assumed off.
		level1Data2 = new int[5];
		level2Data2 = new int[5];
		for (int i = 0; i < 5; i++) {
			level1Data2[i] = 0;
			level2Data2[i] = 0;
		}

		// create default actions
		createDefaultActions();

		// init listeners for switching buttons, knobs, rotaries or jogwheel of the certain device
		// and perform the specific actions bound to the values (midi messages)
		initListeners();

		// init console buttons (button bar)
		initConsoleButtons();

		// init led
		initLED();
	}

	/**
	 * sets up the midi out strokes of the buttons and starts the level meter timer
	 */
	@Override
	protected void initListeners() {
		// midi out strokes for the button LEDs
		mo_p1_play = new MidiStroke(0, 0x90, 0x32);
		mo_p2_play = new MidiStroke(1, 0x90, 0x32);
		mo_p1_cue = new MidiStroke(0, 0x90, 0x35);
		mo_p2_cue = new MidiStroke(1, 0x90, 0x35);
		mo_p1_cue_start = new MidiStroke(0, 0x90, 0x33);
		mo_p2_cue_start = new MidiStroke(1, 0x90, 0x33);
		mo_p1_sync = new MidiStroke(0, 0x90, 0x46);
		mo_p2_sync = new MidiStroke(1, 0x90, 0x46);
		mo_p1_isVinyl = new MidiStroke(0, 0x90, 0x24);
		mo_p2_isVinyl = new MidiStroke(1, 0x90, 0x24);
		mo_p1_loop_beat = new MidiStroke(0, 0x90, 0x20);
		mo_p2_loop_beat = new MidiStroke(1, 0x90, 0x20);
		mo_p1_mon = new MidiStroke(0, 0x90, 0x25);
		mo_p2_mon = new MidiStroke(1, 0x90, 0x25);
		mo_p1_cutoff_onoff = new MidiStroke(2, 0x90, 0x29);
		mo_p2_cutoff_onoff = new MidiStroke(2, 0x90, 0x28);

		// level meter LEDs fed from the players' spectrum
		final AbstractPlayer player1 = DualSoundPlayer.getInstance().getPanel1().getPlayer();
		final AbstractPlayer player2 = DualSoundPlayer.getInstance().getPanel2().getPlayer();

		// Created only once, so a repeated initListeners call restarts the existing timer instead
		// of adding a second one.
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				int lastLevel1 = -1;
				int lastLevel2 = -1;

				@Override
				public void actionPerformed(ActionEvent e) {
					// get current level
					final IntBuffer levels_1 = player1.getSpectrum();
					final IntBuffer levels_2 = player2.getSpectrum();
					int l_1 = 0;
					int l_2 = 0;
					// Spectrum values of 1000 or less leave the meter at 0, with all LEDs off.
					// Otherwise the factor 4/13125 scales to 0..4 and +1 lights at least one LED:
					// lev 3282 gives 2, and lev 13125 or more gives 5.
					final int lev_1 = levels_1.get(0) - 1000;
					final int lev_2 = levels_2.get(0) - 1000;

					if (lev_1 > 0) {
						l_1 = lev_1 * 4 / 13125;
						l_1 = Math.min(4, Math.max(0, l_1)) + 1;
					}
					if (lev_2 > 0) {
						l_2 = (levels_2.get(0) - 1000) * 4 / 13125;
						l_2 = Math.min(4, Math.max(0, l_2)) + 1;
					}

					// lastLevel starts at -1, so the first tick always calls setLevel; with the
					// cache at 0, a level of 0 still sends nothing.
					if (l_1 != lastLevel1) setLevel(0, l_1);
					if (l_2 != lastLevel2) setLevel(1, l_2);
					lastLevel1 = l_1;
					lastLevel2 = l_2;

				}
			});
		}

		levelTimer.start();

		super.initListeners();
	}

	/**
	 * Lights LEDs 1..value on notes 0x29..0x2D of channel 0 or 1; other channels do nothing. Value
	 * 3 sends 0x7F to 0x29–0x2B and 0x00 to 0x2C–0x2D, skipping any note whose cached state
	 * already matches.
	 */
	private void setLevel(int channel, int value) {
		final MidiStroke ms_1 = new MidiStroke();
		for (int i = 0; i < 5; i++) {
			final int data2 = (i + 1 <= value && value > 0) ? 0x7F : 0x00;
			if (channel == 0) {
				if (data2 != level1Data2[i]) {
					ms_1.setMidiValues(channel, MidiInputMap.MIDI_NOTE_ON, 0x29 + i, data2);
					sendMidiOut(ms_1);
					level1Data2[i] = data2;
				}
			} else if (channel == 1) {
				if (data2 != level2Data2[i]) {
					ms_1.setMidiValues(channel, MidiInputMap.MIDI_NOTE_ON, 0x29 + i, data2);
					sendMidiOut(ms_1);
					level2Data2[i] = data2;
				}
			}
		}
	}

	// --- LEDS ---
	private void initLED() {
		refreshVinylLED();
	}

	@Override
	protected void createDefaultActions() {
		// create the must have
		super.createDefaultActions();

		_jogwheel();
		_pitch();

		actionPitchFaderReset();
	}

	/**
	 * 64 means no movement: 65 gives +1, 60 gives -4.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		final int data2 = ms.getData2();
		// the jogwheel sends relative values around 64
		if (data2 != 64) value = (data2 - 64);

		return value;
	}

	@Override
	protected void _jogwheel() {
		put(ActionConstants.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public void performAction(MidiStroke ms, int playerID) {
				final int value = getValueFromMidiStrokeForJogwheel(ms);

				// With no panel, b_play stays null, so vinyl mode with touch scratches and CD mode
				// pitches.
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				ButtonPlay b_play = null;
				if (sp != null) b_play = sp.getPlayButton();

				// differentiate what the jogwheel action can do
				if (SystemPreferences.getInstance().isVinylMode()) {
					// check for touch sensitive jogwheel
					if (isJogwheelTouchable()) {
						// check if the jogwheel is touched or the player is not in a playing state
						if (jogwheelPressed.get(playerID) || b_play == null || b_play.getPlayState() == 2 || b_play.getPlayState() == 0)
							// scratch with full jogwheel control
							jogwheelForScratching(playerID, value);
						else
							// jogwheel not touched while playing: bend the pitch
							jogwheelForPitching(playerID, value);
					} else {
						// normal vinyl mode with full jogwheel control
						jogwheelForScratching(playerID, value);
					}
				} else {
					// check if Player will play (will play=ButtonPlay tells us so)
					// or if the Jogwheel is touch sensitive then
					if ((sp != null) && (!sp.isPlaying() || sp.getPlayer().isPlaying() || (isJogwheelTouchable() && jogwheelPressed.get(playerID)))) {
						// jump through the track (full jogwheel control)
						jogwheelForFrameSearching(playerID, value);
					} else {
						// let the jogwheel act like the pitch slider (normal jogwheel control)
						jogwheelForPitching(playerID, value);
					}
				}
				// Runs after every branch, so the next event compares against this event's
				// direction.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	@Override
	protected void _jogwheelForScratching() {
		// Always scratches, regardless of vinyl mode or touch state.
		put(ActionConstants.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiStrokeAction() {
			@Override
			public void performAction(MidiStroke ms, int playerID) {
				final int value = getValueFromMidiStrokeForJogwheel(ms);
				jogwheelForScratching(playerID, value);
			}
		});
	}

	@Override
	protected void _pitch() {
		put(ActionConstants.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, final int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// invert value
						int value = 127 - ms.getData2();
						value = Math.abs(Math.min(127, Math.max(0, value)));
						if (value == 63) {
							ActionMap_Vestax_typhoon.this.getSoundPlayerPanel(playerID).getPitchSlider().setValueCenter();
						} else {
							ActionMap_Vestax_typhoon.this.getSoundPlayerPanel(playerID).getPitchSlider().setMidiValue(value, data2CenterValue);
						}
					}
				});
			}
		});
	}

	@Override
	public void close() {
		super.close();
		// levelTimer is always set once the constructor has run initListeners.
		levelTimer.stop();
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		// nothing to do here
	}
}
