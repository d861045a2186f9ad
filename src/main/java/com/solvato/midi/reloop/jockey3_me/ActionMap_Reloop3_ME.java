/*
 * Maps a two-deck MIDI controller's input to Swing actions and sends button and LED states back to
 * the device. The constructor assigns the device's note-on output strokes, runs the inherited
 * console-button setup, then sends each deck's pitch-switch state to its key stroke.
 * createDefaultActions registers the device-specific actions before the inherited defaults. The
 * overridden knob builders step a mixer poti up or down by 5 per message. The pitch fader builder
 * turns the message into a value and passes it to the sound player panel through
 * UMSwingUtilities.invokeLater.
 */
package com.solvato.midi.reloop.jockey3_me;

import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Reloop3_ME extends AbstractMidiController implements PlayerListener {
	
	/**
	 * Control-change output strokes, each p1/p2 pair differing only in controller number: 0x0F and
	 * 0x10 for fx, 0x0E and 0x11 for cue, 0x0D and 0x12 for loop.
	 */
	public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x0F);
	public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x10);
	public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x0E);
	public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x11);
	public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x0D);
	public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x12);
	
	public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x16);
	public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x1a);
	
	
	/**
	 * Order matters: initListeners assigns mo_p1_key and mo_p2_key, which setPitchTimeLED reads
	 * through initLED, so the LED step has to run last.
	 */
	public ActionMap_Reloop3_ME(Receiver receiver, int playerID) {
		super(receiver, playerID);
		initListeners();
		initConsoleButtons();
		initLED();
	}

	private void initLED() {
		refreshVinylLED();
		setPitchTimeLED();
	}
	
	/**
	 * Each deck's panel is read separately and its pitch-switch selection is sent on that deck's
	 * key stroke, so the device shows the button's current state.
	 */
	private void setPitchTimeLED() {
		SoundPlayerPanel sp = getSoundPlayerPanel1();
		sendMidiOut (mo_p1_key, sp.buttonPitchSwitch.isSelected());
		sp = getSoundPlayerPanel2();
		sendMidiOut (mo_p2_key, sp.buttonPitchSwitch.isSelected());
	}

	@Override
	public void createDefaultActions() {
		// The device-specific actions are put first; super.createDefaultActions() adds the
		// inherited defaults after them.
		_masterVolumePlayer();
		_pflMix();
		_cueVDJ_3Buttons();
		_sampler();
		_eq_kill();
		_master();
		
		super.createDefaultActions();
	}


	@Override
	public void initListeners() {
		// Deck 2 notes are deck 1 notes plus 0x3C, for example play 0x19 and 0x55, sync 0x01 and
		// 0x3D, loop in 0x0F and 0x4B. They are assigned before super.initListeners(), so that
		// call runs with these values in the fields.
		mo_p1_play = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x19);
		mo_p2_play = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x55);
		
		mo_p1_pause = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x18);
		mo_p2_pause = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x54);
	
		mo_p1_cue = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x17);
		mo_p2_cue = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x53);
		
		mo_p1_mon = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x1A);
		mo_p2_mon = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x56);
		
		mo_p1_isVinyl = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x1B);
		mo_p2_isVinyl = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x57);
		
		mo_p1_sync = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x01);
		mo_p2_sync = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x3D);
		
		mo_p1_key = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x02);
		mo_p2_key = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x3E);
		
		mo_p1_loop_in = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x0F);
		mo_p1_loop_out = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x10);
		mo_p1_loop_beat = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x11);
		
		mo_p2_loop_in = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x4B);
		mo_p2_loop_out = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x4C);
		mo_p2_loop_beat = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x4D);

		mo_p1_pitchbend_up = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x04);
		mo_p2_pitchbend_up = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x40);
		mo_p1_pitchbend_down = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x03);
		mo_p2_pitchbend_down = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,0x3F);
		
		super.initListeners();
	}

	 
	/**
	 * Sets the master volume poti directly from data2, taken as an absolute knob position.
	 */
	private void _masterVolumePlayer() {
		Action masterVolume = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
				((PotiAbstract) mep.masterVolumeGainPanel.potiMasterVolume).setValueMidi(ms.getData2());
			}
		};
		this.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME,masterVolume);
	}


	/**
	 * Builds the cutoff action for the player given with each message; any playerID other than 1
	 * selects player 2's poti.
	 */
	@Override
	public void _cutoff() {
		Action cutoff = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				final int midiV = ms.getData2();
				PotiAbstract p;
				if (playerID == 1){
					p = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
				} else {
					p = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
				}
				int max = p.getMaximum();
				p.getMinimum();
				int newVal = midiV;
				// The knob is read as relative: data2 above 64 raises the value by 5, below 64
				// lowers it by 5, clamped to the maximum and to 0. With max 100, value 97 and
				// data2 65 give 100, value 50 gives 55; value 3 and data2 63 give 0. Exactly 64
				// matches neither branch and the value becomes 64.
				if (midiV > 64) {
					if (p.getValue() >= (max-5)) {
						newVal = max;
					} else {
						newVal = p.getValue()+5;
					}
				} else if (midiV < 64) {
					if (p.getValue() <= 5) {
						newVal = 0;
					} else {
						newVal = p.getValue()-5;
					}
				}
				p.setValue(newVal);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF,cutoff);
	}

	/**
	 * Same relative step-of-5 handling as _cutoff, applied to the chosen player's flanger poti.
	 */
	@Override
	public void _flanger() {
		Action flanger = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				final int midiV = ms.getData2();
				PotiAbstract p;
				if (playerID == 1){
					p = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
				} else {
					p = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
				}
				int max = p.getMaximum();
				p.getMinimum();
				int newVal = midiV;
				if (midiV > 64) {
					if (p.getValue() >= (max-5)) {
						newVal = max;
					} else {
						newVal = p.getValue()+5;
					}
				} else if (midiV < 64) {
					if (p.getValue() <= 5) {
						newVal = 0;
					} else {
						newVal = p.getValue()-5;
					}
				}
				p.setValue(newVal);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER,flanger);
	}
	
	/**
	 * Same relative step-of-5 handling as _cutoff, applied to the chosen player's resonance poti.
	 */
	@Override
	public void _resonance() {
		Action resonance = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms,final int playerID) {
				final int midiV = ms.getData2();
				PotiAbstract p;
				if (playerID == 1){
					p = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
				} else {
					p = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
				}
				int max = p.getMaximum();
				p.getMinimum();
				int newVal = midiV;
				if (midiV > 64) {
					if (p.getValue() >= (max-5)) {
						newVal = max;
					} else {
						newVal = p.getValue()+5;
					}
				} else if (midiV < 64) {
					if (p.getValue() <= 5) {
						newVal = 0;
					} else {
						newVal = p.getValue()-5;
					}
				}
				p.setValue(newVal);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE,resonance);
	}

	@Override
	public void actionPitchFader() {
		Action pitchFaderAction = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				final int midiV;
				// With data1 at 0 the result is data2/127 in integer division: 0 for every data2
				// below 127, 1 at 127. Otherwise it is (data1*127 + data2 + 1)/127, which equals
				// data1 for data2 up to 125 and data1+1 at 126 or 127; data1 10 and data2 100 give
				// 1371/127 = 10.
				if(ms.getData1() == 0){
					midiV = ms.getData2()/127;
				} else {
					midiV = (ms.getData1()*127+ms.getData2()+1)/127;
				}
				// The fader update is handed to UMSwingUtilities.invokeLater rather than applied
				// on the calling thread; midiV and playerID are final so the Runnable can capture
				// them.
				UMSwingUtilities.invokeLater(new Runnable() {
					public final void run() {
						SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
						sp.faderPitch.setValueFromMidi(midiV);
					}
				});
			}
		};
		this.put(MidiActionIds.ACTION_SP_PITCH_FADER,pitchFaderAction);
	}
	
	/**
	 * Registers three kill toggles. Each flips its player's button only when data2 is above 64, so
	 * a message with 64 or less, such as a value of 0, changes nothing, and a null button is
	 * skipped.
	 */
	protected void _eq_kill() {
		Action eqHighKill = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				final int midiV = ms.getData2();
				SoundPlayerToggleButton highButton = null;
				if (playerID == 1) {
					highButton = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
				} else {
					highButton = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();
				}
				if ((highButton != null) && (midiV > 64)) {
					highButton.setSelected(!highButton.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL,eqHighKill);
		
		Action eqMidKill = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				final int midiV = ms.getData2();
				SoundPlayerToggleButton midButton = null;
				if (playerID == 1) {
					midButton = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
				} else {
					midButton = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();
				}
				if ((midButton != null) && (midiV > 64)) {
					midButton.setSelected(!midButton.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL,eqMidKill);

		Action eqLowKill = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				final int midiV = ms.getData2();
				SoundPlayerToggleButton lowButton = null;
				if (playerID == 1) {
					lowButton = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton(); 
				} else {
					lowButton = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();
				}
				if ((lowButton != null) && (midiV > 64)) {
					lowButton.setSelected(!lowButton.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL,eqLowKill);
	}


	/**
	 * Same body and action id as _masterVolumePlayer, but put through am; createDefaultActions
	 * calls it after _masterVolumePlayer.
	 */
	public void _master() {
		Action master = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
				((PotiAbstract) mep.masterVolumeGainPanel.potiMasterVolume).setValueMidi(ms.getData2());
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME,master);
	}

	// player events are not evaluated by this controller
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF umEvent) {
	}
	
}
