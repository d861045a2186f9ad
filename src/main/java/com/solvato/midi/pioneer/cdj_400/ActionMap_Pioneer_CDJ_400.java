/*
 * Translates Pioneer CDJ-400 MIDI strokes into the program's generic player actions. The
 * constructor registers one handler per device id through put. At stroke time, most handlers fetch
 * the generic handler for the matching MidiActionIds key from getActionMap() and call it with the
 * active player taken from the shared prefs singleton. Some handlers reshape data2 first: they
 * invert the jogwheel and pitch values, or turn the small rotary into a fixed row step. The three
 * effect buttons pick an effect toggle or an EQ kill according to the per-player effects mode, and
 * UI changes are posted through UMSwingUtilities.invokeLater.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMSlider;

import java.util.HashMap;

import javax.sound.midi.Receiver;

/**
 * Maps Pioneer CDJ-400 MIDI ids onto the generic SolvaTo actions. Almost every handler looks up
 * the generic action when the stroke arrives and calls it with the player from
 * prefs.getActivePlayer(). The playerID passed in is ignored, so one device controls whichever
 * player is active.
 */
public class ActionMap_Pioneer_CDJ_400 extends AbstractMidiController implements PlayerListener {

	private HashMap<Integer, Integer> loopRangeClickCountMap = new HashMap<Integer, Integer>();
	/**
	 * Shared preferences singleton. Handlers read the active player and the effects mode from it
	 * on each stroke instead of caching them, so switching players takes effect on the very next
	 * stroke.
	 */
	MidiPreferences_Pioneer_cdj_400 prefs = MidiPreferences_Pioneer_cdj_400.getInstance();

	/**
	 * Initialization of ActionMap
	 * 
	 * @param f_midiDevice
	 *            The MIDI receiver this ActionMap belongs to
	 * @param playerID
	 *            The player id the ActionMap is bound to at the beginning
	 */
	public ActionMap_Pioneer_CDJ_400(Receiver f_midiDevice, int playerID) {

		// Must stay the first statement. The inherited settings below are assigned after it, so
		// they replace any value the superclass constructor gave them.
		super(f_midiDevice, playerID);

		// Initialize jogwheel touchable (to enable handling of this key)
		setJogwheelTouchable(true);

		rotaryMaxValue = 230;

		// Set sensitivity of rotary scroll wheel to minimum.
		jogwheelScrollSensitivity = 0;

		// Handlers are registered before listeners and console buttons are set up. Each device
		// handler resolves its generic target only when a stroke arrives, so the generic entries
		// need not exist yet at registration time.
		createDefaultActions();
		initListeners();
		initConsoleButtons();
		initLED();

	}
	// END Constructor

	private void initLED() {
	}

	/**
	 * Registers the device handlers and then lets the superclass register its own. Each helper
	 * called here makes one put call, except pitch_fader, which makes two.
	 */
	@Override
	public void createDefaultActions() {

	// Button actions
		play();
		cue();
		pitch_fader();
		switchToOtherPlayer();
		switch_pitch_time();
		search_backward();
		search_forward();
		track_backward();
		track_forward();
		loop_in();
		loop_out();
		loop_activate();
		loop_increase();
		loop_decrease();
		
		jogwheel();
		jogwheel_pitchBend();
		jogwheel_touch_on();
		jogwheel_touch_off();
		_togglePitchRange();
		
		loadSelectedFile();
		changeRowInFocusedComponent();
		
		// effects
		flanger_onoff();
		cuttoff_onoff();
		resonance_onoff();
		switchEffectsEQMode();

		// Runs last. The device handlers look up the generic handlers it adds only at stroke time,
		// so this order is harmless.
		super.createDefaultActions();

	}

	/**
	 * Switch between Effects and EQ mode
	 */
	private void switchEffectsEQMode() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				// Only a data2 above the center value toggles the mode; any stroke at or below
				// center does nothing.
				if (ms.getData2() > data2CenterValue) {
					UMSwingUtilities.invokeLater(new Runnable() {

						@Override
						public final void run() {
							// Reads and writes the mode of whichever player is active when the
							// runnable runs on the event thread, not when the stroke arrived.
							prefs.setEffectsMode(!prefs.isEffectsMode(prefs.getActivePlayer()), prefs.getActivePlayer());

						}
					});
				}
			}
		});
	}
	

	/**
	 * Set action for resonance
	 */
	private void resonance_onoff() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				// In effects mode the button toggles resonance; otherwise it acts as the low-band
				// EQ kill. The mode is read for the active player, so each player keeps its own
				// setting.
				if (prefs.isEffectsMode(prefs.getActivePlayer())) {
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				} else {
					// for EQ mode
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				}
			}
		});
	}

	/**
	 * Set action for filter
	 */
	private void cuttoff_onoff() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				// Same split as resonance: the cutoff toggle in effects mode, the mid-band kill in
				// EQ mode.
				if (prefs.isEffectsMode(prefs.getActivePlayer())) {
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				} else {
					// for EQ mode
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EQ_MID_KILL)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				}
			}
		});
	}

	/**
	 * Set action for flanger
	 */
	private void flanger_onoff() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				// Same split again: the flanger toggle in effects mode, the high-band kill in EQ
				// mode.
				if (prefs.isEffectsMode(prefs.getActivePlayer())) {
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				} else {
					// for EQ mode
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				}
			}
		});
	}

	/**
	 * Set actions for small rotary
	 */
	protected void changeRowInFocusedComponent() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				int data2value = ms.getData2();
				// Turns the relative rotary value into a fixed step. Any value below center
				// becomes 127 and any other value becomes 0, so the generic handler sees only
				// these two values however fast the knob turns.
				final int jumpRowCount = (data2value < data2CenterValue) ? 127 : 0;
				// The stroke is changed in place and that same object is forwarded, so the generic
				// handler receives the replaced value rather than the raw one.
				ms.setData2(jumpRowCount);
				// The active player is written into the stroke as well as passed as the argument,
				// so both routes carry the same player.
				ms.setPlayerID(prefs.getActivePlayer());
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loadSelectedFile() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_LOAD_SELECTED_FILE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				
				// As with the rotary, the active player is stored in the stroke before it is
				// forwarded.
				ms.setPlayerID(prefs.getActivePlayer());
				
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	@Override
	public void _togglePitchRange() {
		put(MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE, new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke ms, final int playerID) {
				// Acts only on a press, when data2 reaches data2PressedValue.
				if (ms.getData2() >= data2PressedValue) {
					SystemPreferences s = SystemPreferences.getInstance();
					int newRange = 6;
					int pitchRange = s.getPitchRange(prefs.getActivePlayer());
					// Cycles the active player's pitch range 6 → 10 → 16 → 100 → 6. A range off
					// the cycle moves to the next step above it, and anything over 16 wraps to 6:
					// 8 becomes 10, 12 becomes 16, 50 becomes 6.
					if (pitchRange <= 6) {
						newRange = 10;
					} else if (pitchRange <= 10) {
						newRange = 16;
					} else if (pitchRange <= 16) {
						newRange = 100;
					} else {
						newRange = 6;
					}
					FaderPitchConfig.getInstanceFor(prefs.getActivePlayer()).applyPitchRange(newRange, true);
				}
			}
		});
	}

	private void jogwheel_touch_off() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void jogwheel_touch_on() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void jogwheel() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_JOGWHEEL)) != null) {
					// Passed on unchanged. Unlike the pitch-bend and frame-search paths, the plain
					// jogwheel value is not inverted here.
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	@Override
	public void jogwheelForFrameSearching(final int playerID, final MidiStroke ms) {

        // Invert the jogwheel value before delegating
        int data2value = ms.getData2();
        // Mirrors the 7-bit value as 127 - data2 to reverse the wheel's direction: 0 becomes 127,
        // 127 becomes 0, 100 becomes 27.
        data2value = -1 * (data2value - 127);
        // Written back into the stroke, so the caller's MidiStroke holds the inverted value
        // afterwards.
        ms.setData2(data2value);
        
        // Calls the int overload. Values above center are read as negative by subtracting 128,
        // then scaled by jogwheelDirectionValue. A raw 1 inverts to 126 and, lying above center,
        // becomes -2. A raw 126 inverts to 1 and, lying below center, stays 1.
        jogwheelForFrameSearching(
                playerID,
                ((ms.getData2() > data2CenterValue) ? ms.getData2() - 128 : ms.getData2())
                        * jogwheelDirectionValue
        );
    }

	private void jogwheel_pitchBend() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {

				int data2value = ms.getData2();
				// Same 127 - data2 inversion as frame searching, so pitch bend and frame search
				// turn the same way. The inverted value is stored in the stroke before forwarding.
				data2value = -1 * (data2value - 127);
				ms.setData2(data2value);
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	/**
	 * This handler and the loop, track, search and pitch/time handlers below each forward the
	 * stroke unchanged to the generic handler of the same name, aimed at the active player. If no
	 * generic handler is registered, the stroke does nothing.
	 */
	private void loop_decrease() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_increase() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_RANGE_INCREASE, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_activate() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_ACTIVATE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_out() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_OUT, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void loop_in() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_IN, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});

	}

	/**
	 * Set actions for track buttons
	 */
	private void track_forward() {
		// Track forward button
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_FORWARD, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_TRACK_FORWARD)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void track_backward() {
		// Track backward button
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_BACKWARD, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_TRACK_BACKWARD)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	/**
	 * Set actions for search buttons
	 */
	private void search_forward() {
		// Search forward
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SEARCH_FORWARD)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void search_backward() {
		// Search backward
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SEARCH_BACKWARD)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	private void switch_pitch_time() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SWITCH_PITCH_TIME, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	@Override
	public void actionPitchFaderReset() {
		put(MidiActionIds.ACTION_SP_PITCH_RESET, new MidiStrokeAction() {

			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID) {
				// Only an exactly centered value resets. The slider is then centered on the event
				// thread for the player passed in, which pitch_fader supplies as the active
				// player.
				if (ms.getData2() == data2CenterValue) {
					UMSwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							final SoundPlayerPanel p = getSoundPlayerPanel(playerID);
							// The cast requires faderPitch to be a UMSlider; any other type throws
							// ClassCastException on the event thread.
							final UMSlider slider = (UMSlider) p.faderPitch;
							slider.setValueCenter();
						}
					});
				}
			}
		});
	}

	/**
	 * Set actions for pitch fader
	 */
	private void pitch_fader() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {

				System.out.println("ms.getData2() = " + ms.getData2());
				MidiStrokeAction action;
				// A stroke exactly at center goes to the generic reset handler, and any other
				// value goes to the generic fader handler.
				if (ms.getData2() == data2CenterValue) {
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_PITCH_RESET)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				} else {
					if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_PITCH_FADER)) != null) {
						action.actOnStroke(ms, prefs.getActivePlayer());
					}
				}
			}
		});
		// Points the device's pitch-reset id at the handler just stored for the device fader id,
		// so both ids share the center check above.
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_PITCH_RESET, getActionMap().get(MidiAction_Pioneer_CDJ_400.ACTION_SP_PITCH_FADER));
	}

	/**
	 * Set action for play button
	 */
	private void play() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_PLAY, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_PLAY)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	/**
	 * Set action for cue button
	 */
	private void cue() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_CUE, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				MidiStrokeAction action;
				if ((action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_CUE)) != null) {
					action.actOnStroke(ms, prefs.getActivePlayer());
				}
			}
		});
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}
	

	@Override
	public void _pitch() {
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, int playerID) {
				// The whole conversion runs later on the event thread and reads data2 from the
				// stroke at that moment.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public final void run() {
						int data2value = ms.getData2();
						// Inverts the fader as 127 - data2, so a raw 127 becomes 0 and a raw 0
						// becomes 127. The center test below uses the inverted value.
						data2value = -1 * (data2value - 127);
						// An exact center snaps the slider to its middle; any other value is
						// placed relative to data2CenterValue.
						if (data2value == data2CenterValue) {
							final SoundPlayerPanel p = getSoundPlayerPanel(prefs.getActivePlayer());
							final UMSlider slider = (UMSlider) p.faderPitch;
							slider.setValueCenter();
						} else {
							final SoundPlayerPanel p = getSoundPlayerPanel(prefs.getActivePlayer());
							p.faderPitch.setValueFromMidiCenter(data2value, data2CenterValue);
						}
					}
				});
			}
		});
	}

	/**
	 * Sets a new Event for switching to the next SoundPlayer in GUI.
	 */
	private void switchToOtherPlayer() {
		put(MidiAction_Pioneer_CDJ_400.ACTION_SP_SWITCH_TO_OTHER_PLAYER, new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke ms, int playerID) {
				// Only a data2 above center switches. The switch runs on the event thread, and
				// later strokes follow the new active player because every handler reads prefs at
				// stroke time.
				if (ms.getData2() > data2CenterValue) {
					// Switch the active player
					UMSwingUtilities.invokeLater(new Runnable() {

						@Override
						public final void run() {
							prefs.switchActivePlayer();
						}
					});
				}
			}
		});
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {

		SolvaToEvent event = solvaToEvent;

		final SoundPlayerPanel p;

    	// Events that carry no panel are dropped before anything else is read from them.
    	if ((p = solvaToEvent.soundPlayerPanel) == null) {
    		return;
		} else {
		// Filter the correct player
			final int playerID = p.player.getPlayerID();
			final int event_type = event.type;
		}
	}
	

	@Override
	public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
	}

}
