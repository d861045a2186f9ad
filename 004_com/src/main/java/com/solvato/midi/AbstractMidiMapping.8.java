package com.solvato.midi;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.PrioException;
import com.solvato.midi.denon.hc4500.Hc4500Controller;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchReset;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Wires the sound player and mixer buttons to their MIDI output and to change listeners.
public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener 
{
	/**
	 * Each control has a field per deck: the suffix 1 belongs to sound player 1 and mixer side 1,
	 * the suffix 2 to player 2.
	 */
	protected ButtonLoopBeat b_loopBeat1;
	protected ButtonLoopBeat b_loopBeat2;
	protected ButtonLoopIn b_loopIn1;
	protected ButtonLoopIn b_loopIn2;
	protected ButtonLoopOut b_loopOut1;
	protected ButtonLoopOut b_loopOut2;
	protected ButtonPitchSwitch b_pitchSwitch1;
	protected ButtonPitchSwitch b_pitchSwitch2;
	
	/**
	 * A null stroke means the control has no MIDI output. initListeners then attaches no listener
	 * for it.
	 */
	protected MidiStroke mo_p1_cue = null;
	protected MidiStroke mo_p2_cue = null;
	protected MidiStroke mo_p1_cue_start = null;
	protected MidiStroke mo_p2_cue_start = null;
	protected MidiStroke mo_p1_pause = null;
	protected MidiStroke mo_p2_pause = null;
	protected MidiStroke mo_p1_pitchbend_up = null;
	protected MidiStroke mo_p2_pitchbend_up = null;
	protected MidiStroke mo_p1_pitchbend_down = null;
	protected MidiStroke mo_p2_pitchbend_down = null;
	protected MidiStroke mo_p1_pitchvalue_up = null;
	protected MidiStroke mo_p2_pitchvalue_up = null;
	protected MidiStroke mo_p1_pitchvalue_down = null;
	protected MidiStroke mo_p2_pitchvalue_down = null;
	protected MidiStroke mo_p1_pitch_reset = null;
	protected MidiStroke mo_p2_pitch_reset = null;
	protected MidiStroke mo_p1_loop_beat = null;
	protected MidiStroke mo_p2_loop_beat = null;
	protected MidiStroke mo_p1_loop_in = null;
	protected MidiStroke mo_p2_loop_in = null;
	protected MidiStroke mo_p1_loop_out = null;
	protected MidiStroke mo_p2_loop_out = null;
	protected MidiStroke mo_p1_sync = null;
	protected MidiStroke mo_p2_sync = null;
	protected MidiStroke mo_p1_key = null;
	protected MidiStroke mo_p2_key = null;
	protected MidiStroke mo_p1_play = null;
	protected MidiStroke mo_p2_play = null;
	protected MidiStroke mo_p1_mon = null;
	protected MidiStroke mo_p2_mon = null;
	protected MidiStroke mo_p1_mute = null;
	protected MidiStroke mo_p2_mute = null;
	protected MidiStroke mo_autoDJ = null;
	protected MidiStroke mo_next = null;
	protected MidiStroke mo_talkover = null;
	protected MidiStroke mo_killEQHigh1 = null;
	protected MidiStroke mo_killEQHigh2 = null;
	protected MidiStroke mo_killEQMid1 = null;
	protected MidiStroke mo_killEQMid2 = null;
	protected MidiStroke mo_killEQLow1 = null;
	protected MidiStroke mo_killEQLow2 = null;
	
	/**
	 * The resonance on/off strokes pair with the left and right mixer channel resonance buttons.
	 */
	protected MidiStroke mo_p1_resonance_onoff = null;
	protected MidiStroke mo_p2_resonance_onoff = null;
	
	protected MidiStroke mo_p1_flanger_onoff = null;
	protected MidiStroke mo_p2_flanger_onoff = null;
	/**
	 * The p3 and p4 flanger strokes drive the second left and right mixer channels.
	 */
	protected MidiStroke mo_p3_flanger_onoff = null;
	protected MidiStroke mo_p4_flanger_onoff = null;
	
	protected MidiStroke mo_p1_cutoff_onoff = null;
	protected MidiStroke mo_p2_cutoff_onoff = null;

	protected ButtonCue b_cue1;
	protected ButtonCue b_cue2;
	protected ButtonCueStart b_cue_start1;
	protected ButtonCueStart b_cue_start2;
	protected ButtonSync b_sync1;
	protected ButtonSync b_sync2;
	protected ButtonPitchReset b_pitchReset1;
	protected ButtonPitchReset b_pitchReset2;
	protected ButtonAutoDJ b_autoDJ;
	protected ButtonNext b_next;

	protected CutoffOnOffButton b_cutoffOnOff1;
	protected CutoffOnOffButton b_cutoffOnOff2;

	protected EQKillButton b_eq_high_kill1;
	protected EQKillButton b_eq_high_kill2;
	protected EQKillButton b_eq_low_kill1;
	protected EQKillButton b_eq_low_kill2;
	protected EQKillButton b_eq_mid_kill1;
	protected EQKillButton b_eq_mid_kill2;

	protected FlangerOnOffButton b_flangerOnOff1;
	protected FlangerOnOffButton b_flangerOnOff2;
	
	protected FlangerOnOffButton b_flangerOnOff3;
	protected FlangerOnOffButton b_flangerOnOff4;

	protected MonitorMuteButton b_mon1;
	protected MonitorMuteButton b_mon2;

	protected MuteButton b_mute1;
	protected MuteButton b_mute2;

	protected ButtonPlay b_play1;
	protected ButtonPlay b_play2;
	protected ButtonPitchBendUp b_pitchBendUp1;
	protected ButtonPitchBendUp b_pitchBendUp2;
	protected ButtonPitchBendDown b_pitchBendDown1;

	/**
	 * This is assigned inside initListeners from MixerPanel's left channel, so it is unset until
	 * that has run.
	 */
	protected ChannelMixerLeft channelMixerPart1;


	
	/**
	 * Subclasses must assign the mo_* strokes before calling this, because each listener below is
	 * attached only when its stroke is non-null at this moment; a stroke set later gets no
	 * listener.
	 */
	protected void initListeners() {		
		try
		{
			// Registers this mapping for player events with priority 0. A PrioException is only
			// printed, so button wiring still runs even when that registration fails.
			SolvaToEventManager.getInstance().addPlayerListener(this, 0);
		}
		catch(PrioException localPrioException)
		{
			localPrioException.printStackTrace();
		}

		SoundPlayerPanel sp1 = getSoundPlayerPanel1();
		SoundPlayerPanel sp2 = getSoundPlayerPanel2();
		
		// Button fields are always assigned, mapped or not, so later code can read them whether or
		// not a MIDI output exists for them.
		b_play1 = sp1.getPlayButton();
		// One listener drives both play and pause, so it is attached when either of the two
		// strokes is mapped.
		if(mo_p1_play != null || mo_p1_pause != null) {
			p1_playButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					// The pause stroke is cleared before play is set, so a device never shows both
					// lit after resuming. States other than ON, OFF and PAUSE send nothing.
					if(state.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p1_pause,false);
						sendMidiOut(mo_p1_play,true);
					} else if(state.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p1_pause,false);
						sendMidiOut(mo_p1_play,false);
					} else if(state.equals(ButtonState.STATE_PAUSE)) {
						// Without a dedicated pause stroke, the play output is switched on to show
						// the paused state; with one, play is switched off and pause carries it.
						sendMidiOut(mo_p1_play,mo_p1_pause==null);
						sendMidiOut(mo_p1_pause,true);
					} 

				}
			};
			b_play1.addObservableButtonListener(p1_playButtonListener);
			// The button and its listener are recorded as a pair, and the listener is also kept in
			// a field, unlike the local listeners further down.
			putObservableComponent(b_play1, p1_playButtonListener);
		}
		
		b_play2 = sp2.getPlayButton();
		if(mo_p2_play != null || mo_p2_pause != null) {
			p2_playButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					if(state.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p2_pause,false);
						sendMidiOut(mo_p2_play,true);
					} else if(state.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p2_pause,false);
						sendMidiOut(mo_p2_play,false);
					} else if(state.equals(ButtonState.STATE_PAUSE)) {
						sendMidiOut(mo_p2_play,mo_p2_pause==null);
						sendMidiOut(mo_p2_pause,true);
					} 

				}
			};
			b_play2.addObservableButtonListener(p2_playButtonListener);
			putObservableComponent(b_play2, p2_playButtonListener);
		}
		
		b_cue1 = sp1.getCueButton();
		if(mo_p1_cue != null) {

			p1_cueButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					// Only STATE_ON sends true; PAUSE and any other state send false. Most of the
					// buttons below follow this same rule.
					sendMidiOut(mo_p1_cue, state.equals(ButtonState.STATE_ON));
				}
			};
			b_cue1.addObservableButtonListener(p1_cueButtonListener);
			putObservableComponent(b_cue1, p1_cueButtonListener);
		}
		
		b_cue2 = sp2.getCueButton();
		if(mo_p2_cue != null) {
			p2_cueButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_cue, state.equals(ButtonState.STATE_ON));
				}
			};
			b_cue2.addObservableButtonListener(p2_cueButtonListener);
			putObservableComponent(b_cue2, p2_cueButtonListener);
		}
		
		b_cue_start1 = sp1.getCueStartButton();
		if(mo_p1_cue_start != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_cue_start, state.equals(ButtonState.STATE_ON));
				}
			};
			b_cue_start1.addObservableButtonListener(listener);
			putObservableComponent(b_cue_start1, listener);
		}

		b_cue_start2 = sp2.getCueStartButton();
		if(mo_p2_cue_start != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_cue_start, state.equals(ButtonState.STATE_ON));
				}
			};
			b_cue_start2.addObservableButtonListener(listener);
			putObservableComponent(b_cue_start2, listener);
		}
			
		b_loopBeat1 = sp1.getLoopBeatButton();
		if(mo_p1_loop_beat != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_loop_beat, state.equals(ButtonState.STATE_ON));
				}
			};
			b_loopBeat1.addObservableButtonListener(listener);
			putObservableComponent(b_loopBeat1, listener);
		}

		b_loopBeat2 = sp2.getLoopBeatButton();
		if(mo_p2_loop_beat != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_loop_beat, state.equals(ButtonState.STATE_ON));
				}
			};
			b_loopBeat2.addObservableButtonListener(listener);
			putObservableComponent(b_loopBeat2, listener);
		}
		
		b_loopIn1 = sp1.getLoopInButton();
		if(mo_p1_loop_in != null) {
			ChangeListener listener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Loop in follows the pressed flag of the Swing button model rather than the
					// button mode, so the output is lit only while the button is held down. Swing
					// fires change events for rollover and arming as well, so the same pressed
					// value can be resent several times.
					sendMidiOut(mo_p1_loop_in, b_loopIn1.getModel().isPressed());
				}
			};
			b_loopIn1.addChangeListener(listener);
			putObservableComponent(b_loopIn1, listener);
		}
		
		b_loopIn2 = sp2.getLoopInButton();
		if(mo_p2_loop_in != null) {
			ChangeListener listener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					sendMidiOut(mo_p2_loop_in, b_loopIn2.getModel().isPressed());
				}
			};
			b_loopIn2.addChangeListener(listener);
			putObservableComponent(b_loopIn2, listener);
		}
		
		b_loopOut1 = sp1.getLoopOutButton();
		if(mo_p1_loop_out != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_loop_out, state.equals(ButtonState.STATE_ON));
				}
			};
			b_loopOut1.addObservableButtonListener(listener);
			putObservableComponent(b_loopOut1, listener);
		}

		b_loopOut2 = sp2.getLoopOutButton();
		if(mo_p2_loop_out != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_loop_out, state.equals(ButtonState.STATE_ON));
				}
			};
			b_loopOut2.addObservableButtonListener(listener);
			putObservableComponent(b_loopOut2, listener);
		}

		// Both mixer channels are taken from the MixerPanel singleton. The EQ, resonance, flanger
		// and cutoff buttons below are looked up again by left and right side.
		channelMixerPart1 = MixerPanel.getInstance().getLeftChannel();
		channelMixerPart2 = MixerPanel.getInstance().getRightChannel();

		b_pitchSwitch1 = sp1.getPitchSwitchButton();
		if(mo_p1_key != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_key, state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchSwitch1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchSwitch1, listener);
		}

		b_pitchSwitch2 = sp2.getPitchSwitchButton();
		if(mo_p2_key != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_key, state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchSwitch2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchSwitch2, listener);
		}

		b_pitchReset1 = sp1.getPitchResetButton();
		if(mo_p1_pitch_reset != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_pitch_reset, state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchReset1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchReset1, listener);
		}

		b_pitchReset2 = sp2.getPitchResetButton();
		if(mo_p2_pitch_reset != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_pitch_reset, state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchReset2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchReset2, listener);
		}

		b_sync1 = sp1.getSyncButton();
		if(mo_p1_sync != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_sync, state.equals(ButtonState.STATE_ON));
				}
			};
			b_sync1.addObservableButtonListener(listener);
			putObservableComponent(b_sync1, listener);
		}

		b_sync2 = sp2.getSyncButton();
		if(mo_p2_sync != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_sync, state.equals(ButtonState.STATE_ON));
				}
			};
			b_sync2.addObservableButtonListener(listener);
			putObservableComponent(b_sync2, listener);
		}

		b_pitchBendUp1 = sp1.getPitchBendUpButton();
		if(mo_p1_pitchbend_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_pitchbend_up,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendUp1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendUp1, listener);
		}

		b_pitchBendUp2 = sp2.getPitchBendUpButton();
		if(mo_p2_pitchbend_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_pitchbend_up,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendUp2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendUp2, listener);
		}

		b_pitchBendDown1 = sp1.getPitchBendDownButton();
		if(mo_p1_pitchbend_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_pitchbend_down,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendDown1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendDown1, listener);
		}

		b_pitchBendDown2 = sp2.getPitchBendDownButton();
		if(mo_p2_pitchbend_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_pitchbend_down,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendDown2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendDown2, listener);
		}

		// The pitch value up and down buttons come from the same panel as pitch bend, but they are
		// mapped to their own strokes.
		b_pitchValueUp1 = sp1.getPitchValueUpButton();
		if(mo_p1_pitchvalue_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_pitchvalue_up,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueUp1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueUp1, listener);
		}

		b_pitchValueUp2 = sp2.getPitchValueUpButton();
		if(mo_p2_pitchvalue_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_pitchvalue_up,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueUp2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueUp2, listener);
		}

		b_pitchValueDown1 = sp1.getPitchValueDownButton();
		if(mo_p1_pitchvalue_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_pitchvalue_down,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueDown1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueDown1, listener);
		}

		b_pitchValueDown2 = sp2.getPitchValueDownButton();
		if(mo_p2_pitchvalue_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_pitchvalue_down,state.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueDown2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueDown2, listener);
		}

		// EQ Kill
		b_eq_high_kill1 = MixerPanel.getInstance().getLeftChannel().getEqKillHigh();
		if(mo_killEQHigh1 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_killEQHigh1,state.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_high_kill1.addObservableButtonListener(listener);
			putObservableComponent(b_eq_high_kill1, listener);
		}

		b_eq_high_kill2 = MixerPanel.getInstance().getRightChannel().getEqKillHigh();
		if(mo_killEQHigh2 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_killEQHigh2,state.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_high_kill2.addObservableButtonListener(listener);
			putObservableComponent(b_eq_high_kill2, listener);
		}

		b_eq_mid_kill1 = MixerPanel.getInstance().getLeftChannel().getEqKillMid();
		if(mo_killEQMid1 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_killEQMid1,state.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_mid_kill1.addObservableButtonListener(listener);
			putObservableComponent(b_eq_mid_kill1, listener);
		}

		b_eq_mid_kill2 = MixerPanel.getInstance().getRightChannel().getEqKillMid();
		if(mo_killEQMid2 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_killEQMid2,state.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_mid_kill2.addObservableButtonListener(listener);
			putObservableComponent(b_eq_mid_kill2, listener);
		}

		b_eq_low_kill1 = MixerPanel.getInstance().getLeftChannel().getEqKillLow();
		if(mo_killEQLow1 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_killEQLow1,state.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_low_kill1.addObservableButtonListener(listener);
			putObservableComponent(b_eq_low_kill1, listener);
		}

		b_eq_low_kill2 = MixerPanel.getInstance().getRightChannel().getEqKillLow();
		if(mo_killEQLow2 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_killEQLow2,state.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_low_kill2.addObservableButtonListener(listener);
			putObservableComponent(b_eq_low_kill2, listener);
		}

		b_resonanceOnOff1 = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
		if(mo_p1_resonance_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_resonance_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_resonanceOnOff1.addObservableButtonListener(listener);
			putObservableComponent(b_resonanceOnOff1, listener);
		}

		b_resonanceOnOff2 = MixerPanel.getInstance().getRightChannel().getResonanceButton();
		if(mo_p2_resonance_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_resonance_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_resonanceOnOff2.addObservableButtonListener(listener);
			putObservableComponent(b_resonanceOnOff2, listener);
		}

		b_flangerOnOff1 = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
		if(mo_p1_flanger_onoff != null) {
			// This flanger listener is attached anonymously and is not recorded with
			// putObservableComponent.
			b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_flanger_onoff,state.equals(ButtonState.STATE_ON));
				}
			});
		}
		
		b_flangerOnOff2 = MixerPanel.getInstance().getRightChannel().getFlangerButton();
		if(mo_p2_flanger_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_flanger_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff2.addObservableButtonListener(listener);
			putObservableComponent(b_flangerOnOff2, listener);
		}
		
		// Flanger 3 and 4 belong to the second left and right mixer channels, not to sound players
		// 1 and 2.
		b_flangerOnOff3 = MixerPanel.getInstance().getLeftChannelSecond().getFlangerButton();
		if(mo_p3_flanger_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p3_flanger_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff3.addObservableButtonListener(listener);
			putObservableComponent(b_flangerOnOff3, listener);
		}
		
		b_flangerOnOff4 = MixerPanel.getInstance().getRightChannelSecond().getFlangerButton();
		if(mo_p4_flanger_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p4_flanger_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff4.addObservableButtonListener(listener);
			putObservableComponent(b_flangerOnOff4, listener);
		}
		
		b_cutoffOnOff1 = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
		if(mo_p1_cutoff_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_cutoff_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_cutoffOnOff1.addObservableButtonListener(listener);
			putObservableComponent(b_cutoffOnOff1, listener);
		}
		
		b_cutoffOnOff2 = MixerPanel.getInstance().getRightChannel().getCutoffButton();
		if(mo_p2_cutoff_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_cutoff_onoff,state.equals(ButtonState.STATE_ON));
				}
			};
			b_cutoffOnOff2.addObservableButtonListener(listener);
			putObservableComponent(b_cutoffOnOff2, listener);
		}

		// Monitor and mute buttons are looked up by player number through getChannelByPlayer, not
		// by mixer side as the EQ buttons are, so they follow the player even if that player is
		// not on the left channel.
		b_mon1 = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
		if(mo_p1_mon != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_mon,state.equals(ButtonState.STATE_ON));
				}
			};
			b_mon1.addObservableButtonListener(listener);
			putObservableComponent(b_mon1, listener);
		}

		b_mon2 = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
		if(mo_p2_mon != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_mon,state.equals(ButtonState.STATE_ON));
				}
			};
			b_mon2.addObservableButtonListener(listener);
			putObservableComponent(b_mon2, listener);
		}

		b_mute1 = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
		if(mo_p1_mute != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p1_mute,state.equals(ButtonState.STATE_ON));
				}
			};
			b_mute1.addObservableButtonListener(listener);
			putObservableComponent(b_mute1, listener);
		}

		b_mute2 = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
		if(mo_p2_mute != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_p2_mute,state.equals(ButtonState.STATE_ON));
				}
			};
			b_mute2.addObservableButtonListener(listener);
			putObservableComponent(b_mute2, listener);
		}

		b_autoDJ = MixerPanel.getInstance().getMidChannel().getControlPanel().getAutoDJButton();
		if(mo_autoDJ != null) {
			b_autoDJButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					// Auto DJ sends the button's selected flag instead of deriving the value from
					// the reported state.
					sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
				}
			};
			b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
			putObservableComponent(b_autoDJ, b_autoDJButtonListener);
		}

		b_next = MixerPanel.getInstance().getMidChannel().getControlPanel().getNextButton();
		if(mo_next != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_next,state.equals(ButtonState.STATE_ON));
				}
			};
			b_next.addObservableButtonListener(listener);
			putObservableComponent(b_next, listener);
		}

		b_talkover = MixerPanel.getInstance().getMidChannel().getControlPanel().getTalkoverButton();
		if(mo_talkover != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state) {
					sendMidiOut(mo_talkover,state.equals(ButtonState.STATE_ON));
				}
			};
			b_talkover.addObservableButtonListener(listener);
			putObservableComponent(b_talkover, listener);
		}

		// Jogwheel 1
		ChangeListener listener = new ChangeListener() {

			// Each jogwheel listener keeps its own last position. It starts at 0, so a first event
			// at position 0 sends nothing.
			double lastValue = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				// The position is read through the soundPlayerPanel1 field, while the listener is
				// registered on sp1's search bar.
				double value = soundPlayerPanel1.getBarSearch().getPosition();
				// The position is sent only when it differs from the previous one as a double. The
				// int cast then truncates it, so 12.2 followed by 12.7 sends 12 twice.
				if(value != lastValue) {
					// The search position goes straight to the Hc4500Controller singleton with
					// player 1. It is not gated by any mo_* stroke, so it is sent even when
					// nothing else is mapped.
					Hc4500Controller.instance().sendSearchPosition(1, (int)value);
				}
				lastValue = value;
				
				
			}
		};
		sp1.getBarSearch().addChangeListener(listener);
		putObservableComponent(sp1.getBarSearch(), listener);

		// Jogwheel 2
		
		ChangeListener sp2L = new ChangeListener() {
			
			// This is the same change filter as jogwheel 1, kept separately for player 2 so the
			// two decks do not suppress each other's updates.
			public double lastValue = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				double value = soundPlayerPanel2.getBarSearch().getPosition();
				if(value != lastValue) {
					// Truncated to int the same way as player 1, for example 99.9 becomes 99.
					Hc4500Controller.instance().sendSearchPosition(2, (int)value);
				}
				lastValue = value;
			}
		};
		sp2.getBarSearch().addChangeListener(sp2L);
		putObservableComponent(sp2.getBarSearch(), sp2L);		
		
		// These two calls run last, after every button field above has been assigned from the
		// panels.
		initSamplePlayerButtonListener();
		setConsoleButtonsState();
		

	}
	
}
