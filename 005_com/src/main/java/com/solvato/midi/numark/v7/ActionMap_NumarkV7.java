/*
 * Maps the Numark V7's incoming events for two decks to player actions and sends the controller's
 * output strokes. The constructor sets the controller's value settings, registers the default
 * actions, assigns the outgoing MidiStroke fields, builds the console buttons and then refreshes
 * the vinyl and effects LEDs. A listener on player 1's play button sends the start-motor stroke
 * when play turns on and the stop-motor stroke when it turns off or pauses. The jogwheel action
 * turns raw wheel values into single steps and chooses scratching, pitching or frame searching
 * from the vinyl/CD preference, the touch state and the play state.
 */
package com.solvato.midi.numark.v7;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.vestax.vci100.VCI100ActionNames;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.sound.midi.Receiver;

public class ActionMap_NumarkV7 extends ActionMapBase

{

	public ActionMap_NumarkV7(Receiver iReceiver, int iPlayerID)
	{
		super(iReceiver, iPlayerID);
		data2CenterValue = 64;
		rotaryMaxValue = 1800;
		setScratchSensitivityValue(1.0);
		setJogwheelTouchable(false);
		jogwheelPitchingOffset = 0;

		createDefaultActions();
		initListeners();
		initConsoleButtons();
		// initLED runs last because refreshEffectsLED sends strokes that initListeners assigns;
		// called earlier, those fields would not yet hold these strokes.
		initLED();
	}

	@Override
	public void createDefaultActions()
	{
		super.createDefaultActions();

		// Runs after super.createDefaultActions(), so these put calls come after the base's own
		// registrations.
		changeCuePointSaveLoadMode();
		_jogwheel();
	}

	private void initLED()
	{
		refreshVinylLED();
		refreshEffectsLED();
	}

	private void refreshEffectsLED()
	{
		// Each effect stroke is sent only when the matching button field is set; a missing button
		// skips just that output.
		if (b_flangerOnOff1 != null)
		{
			sendMidiOut(mo_p1_flanger_onoff);
		}
		if (b_flangerOnOff2 != null)
		{
			sendMidiOut(mo_p2_flanger_onoff);
		}

		if (b_cutoffOnOff1 != null)
		{
			sendMidiOut(mo_p1_cutoff_onoff);
		}
		if (b_cutoffOnOff2 != null)
		{
			sendMidiOut(mo_p2_cutoff_onoff);
		}

		if (b_resonanceOnOff1 != null)
		{
			sendMidiOut(mo_p1_resonance_onoff);
		}
		if (b_resonanceOnOff2 != null)
		{
			sendMidiOut(mo_p2_resonance_onoff);
		}
	}

	/**
	 * The motor strokes are assigned in initListeners, and the play listener below sends the
	 * player-1 pair.
	 */
	MidiStroke mo_p1_startMotor;
	MidiStroke mo_p1_stopMotor;
	private MidiStroke mo_p2_startMotor;
	private MidiStroke mo_p2_stopMotor;

	@Override
	public void initListeners()
	{
		// Status 0xB0 is MIDI control change and 0x90 is note on; all strokes are built before
		// super.initListeners(), so the base sees them assigned.
		mo_p1_startMotor = new MidiStroke(0x00, 0xB0, 0x41);
		mo_p1_stopMotor = new MidiStroke(0x00, 0xB0, 0x44);
		mo_p2_startMotor = new MidiStroke(0x00, 0xB0, 0x4B);
		mo_p2_stopMotor = new MidiStroke(0x00, 0xB0, 0x4E);

		mo_p1_play = new MidiStroke(0x00, 0xB0, 0x09);
		mo_p2_play = new MidiStroke(0x01, 0xB0, 0x32);

		mo_p1_cue = new MidiStroke(0x00, 0x90, 0x31);
		mo_p2_cue = new MidiStroke(0x01, 0x90, 0x31);

		mo_p1_sync = new MidiStroke(0x00, 0x90, 0x30);
		mo_p2_sync = new MidiStroke(0x01, 0x90, 0x30);

		mo_p1_key = new MidiStroke(0x00, 0x90, 0x2D);
		mo_p2_key = new MidiStroke(0x01, 0x90, 0x2D);

		mo_p1_loop_beat = new MidiStroke(0x00, 0x90, 0x26);
		mo_p2_loop_beat = new MidiStroke(0x01, 0x90, 0x33);
		mo_p1_loop_in = new MidiStroke(0x00, 0x90, 0x33);
		mo_p1_loop_out = new MidiStroke(0x00, 0x90, 0x29);
		mo_p2_loop_in = new MidiStroke(0x01, 0x90, 0x29);
		mo_p2_loop_out = new MidiStroke(0x01, 0x90, 0x26);

		mo_p1_mon = new MidiStroke(0x00, 0x90, 0x36);
		mo_p2_mon = new MidiStroke(0x01, 0x90, 0x36);

		mo_p1_flanger_onoff = new MidiStroke(0x00, 0x90, 0x2C);
		mo_p2_flanger_onoff = new MidiStroke(0x01, 0x90, 0x28);

		mo_p1_cutoff_onoff = new MidiStroke(0x00, 0x90, 0x25);
		mo_p2_cutoff_onoff = new MidiStroke(0x01, 0x90, 0x25);

		mo_p1_resonance_onoff = new MidiStroke(0x00, 0x90, 0x27);
		mo_p2_resonance_onoff = new MidiStroke(0x01, 0x90, 0x27);

		mo_autoDJ = new MidiStroke(0x00, 0x90, 0x3A);
		mo_next = new MidiStroke(0x00, 0x90, 0x38);

		mo_p1_isVinyl = new MidiStroke(0x01, 0x90, 0x3A); // vinylmode CD

		mo_p1_pitchbend_up = new MidiStroke(0x00, 0x90, 0x2D);
		mo_p2_pitchbend_up = new MidiStroke(0x01, 0x90, 0x2D);

		mo_p1_pitchbend_down = new MidiStroke(0x00, 0x90, 0x24);
		mo_p2_pitchbend_down = new MidiStroke(0x01, 0x90, 0x24);

		super.initListeners();

		// SETZE LISTENER FÜR STARTEN/STOPPEN DES MOTORS, WENN BUTTON PLAY
		// GEDRÜCKT
		SoundPlayerPanel sp1 = this.getSoundPlayerPanel1();
		SoundPlayerPanel sp2 = this.getSoundPlayerPanel2();
		SoundPlayerPanel panel = sp1;

		// The motor listener is attached to player 1's play button only.
		b_play1 = sp1.b_play;

		if ((mo_p1_play != null) || (mo_p1_pause != null))
		{
			b_play1.addObservableButtonListener(new ObservableButtonListener()
			{
				private ActionMap_NumarkV7 owner = ActionMap_NumarkV7.this;

				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState)
				{

					// STATE_ON sends start-motor, STATE_OFF and STATE_PAUSE both send stop-motor,
					// and any other state sends nothing.
					if (buttonState.equals(ObservableButtonStates.STATE_ON))
					{
						owner.sendMidiOut(owner.mo_p1_startMotor, true);
					} else
					if (buttonState.equals(ObservableButtonStates.STATE_OFF))
					{
						owner.sendMidiOut(owner.mo_p1_stopMotor, true);
					} else
					if (buttonState.equals(ObservableButtonStates.STATE_PAUSE))
					{
						owner.sendMidiOut(owner.mo_p1_stopMotor, true);
					}
				}

			});
		}
	}

	/**
	 * -1 marks that no wheel value has been seen yet; one field serves every playerID the jogwheel
	 * action passes in.
	 */
	private int data2Old = -1;

	/**
	 * Turns the absolute 0..127 data2 into a step of +1, -1 or 0 by comparing it with the previous
	 * value, and the first call returns 0. For example, 59 then 60 gives +1, 127 then 0 gives +1
	 * as a forward wrap, 60 then 59 gives -1, and a repeated value also gives -1.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int value = 0;
		int data2 = ms.getData2();
		if (data2Old != -1)
		{
			if (data2 > data2Old || data2 == 0 && data2Old == 127)
			{
				value = 1;
			} else
			{
				value = -1;
			}
		}

		// Stored even on the first call, so the next event has a value to compare against.
		data2Old = data2;
		return value;
	}

	@Override
	public void _jogwheel()
	{
		put(ActionNames.ACTION_SP_JOGWHEEL, new MidiAction()
		{
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				int value = getValueFromMidiStrokeForJogwheel(ms);

				// If no panel is returned, b_play stays null, which makes the vinyl branch scratch
				// and the CD branch pitch.
				SoundPlayerPanel sp = ActionMap_NumarkV7.this.getSoundPlayerPanel(playerID);
				ButtonPlay b_play = null;
				if (sp != null)
				{
					SoundPlayerPanel panel = sp;

					b_play = sp.b_play;
				}

				// In vinyl mode the wheel pitches only when it is touchable and not pressed and
				// the play button exists with a buttonMode other than 0 and 2; every other case
				// scratches.
				if (SystemPreferences.getInstance().isVinylMode())
				{
					if (ActionMapBase.isJogwheelTouchable())
					{
						if (!ActionMap_NumarkV7.this.jogwheelPressed.get(playerID) && (b_play != null)
								&& (b_play.buttonMode != 2) && (b_play.buttonMode != 0))
						{
							ActionMap_NumarkV7.this.jogwheelForPitching(playerID, value);
						} else
						{
							ActionMap_NumarkV7.this.jogwheelForScratching(playerID, value);
						}
					} else
					{
						ActionMap_NumarkV7.this.jogwheelForScratching(playerID, value);
					}
				} else
				{
					// CD Modus
					if ((sp != null) //
							&& sp.soundPlayer.isPlaying() //
							&& !sp.soundPlayer.isFrameSearching() //
							&& (!ActionMapBase.isJogwheelTouchable() || !ActionMap_NumarkV7.this.jogwheelPressed.get(playerID)))
					{
						// Wenn Track nicht frame-searching ist, also nach
						// vorne/hinten springt, dann pitchen
						ActionMap_NumarkV7.this.jogwheelForPitching(playerID, value);
					} else
						if (sp != null)
					{
						// Reached when the panel exists but the track is not playing, is frame
						// searching, or a touchable wheel is pressed.
						ActionMap_NumarkV7.this.jogwheelForFrameSearching(playerID, value);
					} else
					{
						// With no panel the CD branch falls back to pitching.
						ActionMap_NumarkV7.this.jogwheelForPitching(playerID, value);
					}
				}

				// Set after the chosen handler has run, so it holds the direction as it stands at
				// the end of this event.
				ActionMap_NumarkV7.this.jogwheelLastDirection = ActionMapBase.currentJogwheelDirection;
			}
		});
	}

	@Override
	public void _pitch()
	{
		// The pitch fader action is an ActionMap_NumarkV7$3 built with this map.
		put(ActionNames.ACTION_SP_PITCH_FADER, new ActionMap_NumarkV7$3(this));
	}

	private void changeCuePointSaveLoadMode()
	{
		// The key comes from the VCI100 action name set, so a stroke mapped to that name reaches
		// this handler.
		put(VCI100ActionNames.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE, new ActionMap_NumarkV7$4(this));
	}

	/**
	 * Player state events are ignored by this map.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
	}

}
