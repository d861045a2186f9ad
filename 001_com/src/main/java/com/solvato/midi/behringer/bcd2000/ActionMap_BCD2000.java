/*
 * Connects a DJ controller's MIDI input to player and mixer actions, and mirrors the state of
 * on-screen buttons back to the controller's LEDs. Incoming strokes are handled by
 * MidiStrokeAction objects that createDefaultActions registers under ActionConstants keys; most
 * button actions treat data2 above 64 as a press and toggle a Swing control. LED output comes from
 * ButtonModeListeners that initListeners attaches, and initConsoleButtons replays the current
 * button states through them, so it must run after initListeners. Jogwheel touch is turned off in
 * the constructor, so scratching emulates touch and release with one-shot Swing timers and turns
 * wheel ticks counted since the touch into an absolute target position for
 * PlayerNative.setVirtualVelocity. A vinyl-mode preference change switches both players' jogwheel
 * modes and their vinyl LEDs.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiInputMap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.ActionConstants;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiEQ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

import model.PlayerNative;


public class ActionMap_BCD2000 extends BaseActionMap implements PlayerListener {

	/**
	 * Each output stroke addresses one LED by channel 0 and a controller number; sendMidiOut with
	 * a boolean switches that LED on or off.
	 */
	protected MidiStroke mo_p1_play = new MidiStroke(0, MidiInputMap.MIDI_CC, 17);			//lamp / button number of led
	protected MidiStroke mo_p1_cue = new MidiStroke(0, MidiInputMap.MIDI_CC, 18);
	public MidiStroke mo_p2_play = new MidiStroke(0, MidiInputMap.MIDI_CC, 9);
	public MidiStroke mo_p2_cue = new MidiStroke(0, MidiInputMap.MIDI_CC, 10);
	
	/**
	 * initListeners lights these two LEDs from the mute buttons of channel strips 1 and 2.
	 */
	public static final MidiStroke mo_scratch_p1 = new MidiStroke(0, MidiInputMap.MIDI_CC, 19);
	public static final MidiStroke mo_scratch_p2 = new MidiStroke(0, MidiInputMap.MIDI_CC, 11);
	public static final MidiStroke mo_onAir = new MidiStroke(0, MidiInputMap.MIDI_CC, 7);
	protected MidiStroke mo_talkover = new MidiStroke(0, MidiInputMap.MIDI_CC, 8);
	
	public static final MidiStroke mo_loop_out_p1 = new MidiStroke(0, MidiInputMap.MIDI_CC, 21);
	public static final MidiStroke mo_loop_out_p2 = new MidiStroke(0, MidiInputMap.MIDI_CC, 13);
	public static final MidiStroke mo_high_cut_p1 = new MidiStroke(0, MidiInputMap.MIDI_CC, 22);
	public static final MidiStroke mo_mid_cut_p1 = new MidiStroke(0, MidiInputMap.MIDI_CC, 23);
	public static final MidiStroke mo_low_cut_p1 = new MidiStroke(0, MidiInputMap.MIDI_CC, 24);
	
	public static final MidiStroke mo_high_cut_p2 = new MidiStroke(0, MidiInputMap.MIDI_CC, 14);
	public static final MidiStroke mo_mid_cut_p2 = new MidiStroke(0, MidiInputMap.MIDI_CC, 15);
	public static final MidiStroke mo_low_cut_p2 = new MidiStroke(0, MidiInputMap.MIDI_CC, 16);
	
	/**
	 * initListeners lights a from flanger 1, b from cutoff 1, c from flanger 2 and d from cutoff
	 * 2.
	 */
	public static final MidiStroke mo_efx_a = new MidiStroke(0, MidiInputMap.MIDI_CC, 6);
	public static final MidiStroke mo_efx_b = new MidiStroke(0, MidiInputMap.MIDI_CC, 5);
	public static final MidiStroke mo_efx_c = new MidiStroke(0, MidiInputMap.MIDI_CC, 4);
	public static final MidiStroke mo_efx_d = new MidiStroke(0, MidiInputMap.MIDI_CC, 3);
	
	/**
	 * Lit from the monitor mute buttons of channel strips 1 and 2.
	 */
	public static final MidiStroke mo_analogInputA = new MidiStroke(0, MidiInputMap.MIDI_CC, 2);
	public static final MidiStroke mo_analogInputB = new MidiStroke(0, MidiInputMap.MIDI_CC, 1);
	
	/**
	 * Controller numbers 21 and 13 are the same as in mo_loop_out_p1 and mo_loop_out_p2, so each
	 * pair addresses the same LED.
	 */
	public static final MidiStroke mo_p1_reloop = new MidiStroke(0, MidiInputMap.MIDI_CC, 21);
	public static final MidiStroke mo_p2_reloop = new MidiStroke(0, MidiInputMap.MIDI_CC, 13);


	protected boolean oldJogwheelDirectionForward;
	public boolean isBreaking;
	
	/** midi preferences for changing values */
	protected MidiPreferences_BCD2000 prefs;
	
	protected PotiAbstract potiMonLeft;
	protected PotiAbstract potiMonRight;
	
	
	public ActionMap_BCD2000(Receiver midiReceiver, int playerID) {
		super(midiReceiver, playerID);
		/** snap to 15 fps */
		jogwheelPitchingSpeedOffset = 15;
		prefs = MidiPreferences_BCD2000.getInstance();

		/** FOR NON VINYL: NO ABSOLUT JOGWHEEL VALUES */
		calcJogwheelPitchingSpeedOffsetByTime = true;
		// Divisor in jogwheelForScratching: 100 counted ticks equal one platter turn at 33 rpm,
		// about 1818 ms, before sensitivity is applied.
		rotaryMaxValue = 100;
		
		/** reset scratch touchmode!!! */
		setJogwheelTouchable(false);
		
		// The scratch position shift is divided by this value, so 0.5 doubles it: 100 ticks move
		// about 3636 ms instead of 1818 ms.
		setScratchSensitivityValue(0.5);
		
		// initListeners fills the b_* button fields, and initConsoleButtons reads them, so these
		// two calls must stay in this order.
		createPitchTimer();
		initListeners();
		initConsoleButtons();
		// Registers this map for preference changes; preferenceChange reacts only to the
		// vinyl-mode key.
		MidiPreferences_BCD2000.getInstance().addPreferencesChangeListener(this);
	}
	
	/**
	 * Runs the base registrations first, then adds or overrides the actions for this controller,
	 * so an entry here replaces a base entry under the same key.
	 */
	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
		_pflMix();
		_eq_kill();
		_gain();
		_manualTalkOver();
		_monitorSwitch();
		_backToTop();
		_changeToolSwitchPanel();
		_changeConsoleMode();
		_next();
		_switchPitchTimeBothPlayers();
		
		_sampler();
	}

	
	
	
	
	/** if the jogwheel sends no 'touch' signals, one timer per playerID is used to emulate them.
	 *  the first jogwheel event counts as a touch, and a release of the jogwheel is assumed
	 *  once no further event arrives within the touch delay.
	 */
	@Override
	protected void jogwheelForScratching(MidiStroke ms, final int playerID) {
		// With no touch messages from the wheel, a burst of jog events counts as a single touch:
		// the first event starts it, and the timer ends it once no event arrives within
		// joghwheelTouchDelay.
		if (!jogwheelTouchable) {
			if (playerID == 1) {
				if (scratchTimer1 == null) scratchTimer1 = createJogwheelVirtualTouchTimer(playerID);
				// A touch is reported only when the timer is idle, so later events in the same
				// burst do not restart scratching.
				if (!scratchTimer1.isRunning()) jogwheelTouched(playerID);
				// Each event pushes the one-shot release timer back by the full initial delay.
				scratchTimer1.restart();
			} else {
				if (scratchTimer2 == null) scratchTimer2 = createJogwheelVirtualTouchTimer(playerID);
				if (!scratchTimer2.isRunning()) jogwheelTouched(playerID);
				scratchTimer2.restart();
			}
			
		}
		/** JOGWHEEL SCRATCHING */
        if (jogwheelDraggingMap.get(playerID)) {
        	long currenttime = System.nanoTime();
        	// Nanoseconds are divided twice by 1000 to give milliseconds between this event and
        	// the last.
        	double timeDiff = (currenttime - lastTime.get(playerID)) / 1000.0F / 1000.0F;		//get milliseconds since last event
        	// lastTime is -1 after a release, so the first event of a new drag only records its
        	// time and moves nothing.
        	if (lastTime.get(playerID) < 0) {
        		timeDiff = 0;
        	}
        	
        	boolean forward = true;
        	// data2 is relative to data2CenterValue: below center means the wheel turns backward,
        	// and offset becomes the distance from center.
        	if (ms.getData2() < data2CenterValue) {
        		//backwards
        		forward = false;
        	}
        	
        	/** calculate offset to the last */
        	double offset = 0.0;
        	if (forward) {
        		offset =  (ms.getData2() - data2CenterValue);
        	} else {
        		offset = (data2CenterValue - ms.getData2());
        	}
        	// jogwheelDirectionValue scales the offset, so its sign can invert the mapping from
        	// wheel direction to movement.
        	offset *= jogwheelDirectionValue;

            if (timeDiff > 0) {
                /** use offsetcounter to make the track position always true (discrete track position can be written to track without approximation errors!)  */
                int offsetcounter = offsetcounterMap.get(playerID);
                if (!forward) {
                    // The compound assignment truncates the double result back to int, so the
                    // counter stays a whole number of ticks.
                    offsetcounter -= offset;
                } else {
                    offsetcounter += offset;
                }
                offsetcounterMap.put(playerID, offsetcounter);
                /** offset (in ms) = offset in relation to a cycle (60/33s) * offset in relation to jogwheel/rotary range * 1000 (s to ms) */
                int approxpos = (int) (((((double) offsetcounter)/((double) rotaryMaxValue)) * (60.0/33.0) * 1000)/scratchSensitivityValue);
                if (timeDiff > 0) {
                    // The target is absolute (saved position plus shift), and timeDiff lets the
                    // native player derive a speed from it.
                    if (jogwheelPressed.get(playerID)) {
                    	PlayerNative.setVirtualVelocity(playerID, vinylpositionMS.get(playerID) + approxpos, timeDiff);
                    }
                }
            }
            // Updated on every event of a drag, including the first, so timeDiff always measures
            // the gap to the previous event.
            lastTime.put(playerID, currenttime);
    	}
	}
	
	
	
	
	/**
	 * Builds a one-shot Swing timer whose firing calls jogwheelDetouched on the event dispatch
	 * thread; restart uses the initial delay, so setDelay(0) has no effect without repeats.
	 */
	private Timer createJogwheelVirtualTouchTimer(final int playerID) {
		Timer timer = new Timer(0, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				jogwheelDetouched(playerID);
			}
		});
		timer.setDelay(0);
		timer.setInitialDelay(joghwheelTouchDelay);
		timer.setRepeats(false);
		return timer;
	}


	
	
	
	
	@Override
	protected void _jogwheel() {
		// Jog events are routed by consoleMode first (0 player, 1 FA mode, 2 playlist mode), then
		// in player mode by the per-player jogwheel mode: 2 scratches, 0 searches or pitches, and
		// any other mode ignores the event.
		put(ActionConstants.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				
				if (consoleMode == 0) {
					int jogMode = getJogwheelMode(playerID);
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay playButton = null;
					if (sp != null) playButton = sp.getButtonPlay();
					if (jogMode == 2) {
						jogwheelForScratching(ms, playerID);
					} else if (jogMode == 0) {
						// Frame search is used only when a play button exists and its state is not
						// 1; with no panel or button, the wheel pitches.
						if ((playButton != null) && (playButton.getPlayState() != 1)) {
							jogwheelForFrameSearching(playerID, ms);
						} else {
							jogwheelForPitching(playerID, ms);
						}
					}
				} else if (consoleMode == 1) {
					jogwheelForFAMode(playerID, ms);
				} else if (consoleMode == 2) {
					jogwheelForPlaylistMode(playerID, ms);
				}
				// Runs after every event in every console mode.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	
	
	

	/** get information from use touching the jogwheel (for scratch / pitch mode) */
	@Override
	public void jogwheelDetouched(int playerID) {
		// Scratching stops only if a drag was in progress in scratch mode; resetting lastTime to
		// -1 makes the next drag's first event move nothing.
		if (jogwheelDraggingMap.get(playerID)) {
			if (getJogwheelMode(playerID) == 2) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.stopScratching();
				lastTime.put(playerID, -1L);
			}
			jogwheelDraggingMap.put(playerID, false);
		}
		// Pressed is cleared even when no drag was active, which stops setVirtualVelocity calls at
		// once.
		jogwheelPressed.put(playerID, false);
	}
	
	/** get information from use touching the jogwheel (for scratch / pitch mode) */
	@Override
	public void jogwheelTouched(int playerID) {
		// A touch during a drag is ignored apart from the pressed flag, so the offset counter and
		// saved position keep the values from the drag's start.
		if (jogwheelDraggingMap.get(playerID) == false) {
			if (getJogwheelMode(playerID) == 2) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.startScratching();
				
				/** save vinyl position for filescratching 'at user interaction' */
	            offsetcounterMap.put(playerID, 0);
	            // Scratch targets are computed from this saved position plus the ticks counted
	            // from zero, so every drag starts from where the track was when touched.
	            long vinylpositionMSnew = sp.getAudioPlayer().getPositionMS();
	            vinylpositionMS.put(playerID, vinylpositionMSnew);
			}
			jogwheelDraggingMap.put(playerID, true);
		}
		// jogwheelForScratching sends positions only while this flag is set.
		jogwheelPressed.put(playerID, true);
	}
	
	/**
	 * One press clicks the pitch switch of both players; each switch toggles from its own state.
	 */
	protected void _switchPitchTimeBothPlayers() {
		Action switchPitchTimeAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > 64) {
					ButtonPitchSwitch b1 = getSoundPlayerPanel1().getButtonPitchSwitch();
					b1.doClick();
					ButtonPitchSwitch b2 = getSoundPlayerPanel2().getButtonPitchSwitch();
					b2.doClick();
					// The LED shows player 1's switch state, using the mastertempo stroke defined
					// in ActionMap_HerculesDJConsole.
					sendMidiOut(ActionMap_HerculesDJConsole.mo_p1_led_mastertempo, b1.getSwitchState() == 1);
				}
			}
		};
		am.put(ActionConstants.ACTION_SP_SWITCH_PITCH_TIME, switchPitchTimeAction);
	}
	
	
	
	
	/**
	 * On press (data2 above 64) the seek bar of the stroke's player jumps to position 0; releases
	 * do nothing.
	 */
	protected void _backToTop() {
		Action backToTopAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				if (ms.getData2() > 64) {
					getSoundPlayerPanel(playerID).getSeekBar().setPosition(0);
				}
			}
		};
		put(ActionConstants.ACTION_SP_BACK_TO_TOP, backToTopAction);
	}
	
	
	
	
	/**
	 * Registers three kill toggles; player 1 uses mixer part 1 and any other ID part 2, and each
	 * press (data2 above 64) flips the button, whose listener then updates the LED.
	 */
	protected void _eq_kill() {
		Action highKillAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel.getInstance().getChannelMixerPart1().getEqHighKillButton();
				} else {
					toggle =  MixerPanel.getInstance().getChannelMixerPart2().getEqHighKillButton();
				}
				if (toggle != null && value > 64) {
					toggle.setSelected(!toggle.isSelected());
				}
			}
		};
		put(ActionConstants.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);
		
		
		Action midKillAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel.getInstance().getChannelMixerPart1().getEqMidKillButton();
				} else {
					toggle = MixerPanel.getInstance().getChannelMixerPart2().getEqMidKillButton();
				}
				if (toggle != null && value > 64) {
					toggle.setSelected(!toggle.isSelected());
				}
			}
		};
		put(ActionConstants.ACTION_MIXER_EQ_MID_KILL, midKillAction);
		
		
		Action lowKillAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel.getInstance().getChannelMixerPart1().getEqLowKillButton();
				} else {
					toggle = MixerPanel.getInstance().getChannelMixerPart2().getEqLowKillButton();
				}
				if (toggle != null && value > 64) {
					toggle.setSelected(!toggle.isSelected());
				}
			}
		};
		put(ActionConstants.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
	}
	
	
	/**
	 * Passes raw data2 (0 to 127) straight to the pitch fader of the stroke's player.
	 */
	@Override
	protected void _pitch() {
		Action up = new MidiStrokeAction() {
			@Override
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				getSoundPlayerPanel(playerID).getPitchFader().setValue(value, true);
			}
		};
		put(ActionConstants.ACTION_SP_PITCH_FADER, up);
	}
	

	
	
	/** now we create all the listeners for lightstates of the buttons. */
	@Override
	protected void initListeners() {
		// Each listener below turns a button's ON state into an LED message, so LEDs follow the
		// buttons whether they are clicked on screen or toggled through MIDI.
		SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().getSoundPlayerPanel1();
		SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getSoundPlayerPanel2();
		
		/** PLAY 1 */
		 b_play1 = sp1.getButtonPlay();
		 b_play1.addObservableButtonListener(new ButtonModeListener () {
			 public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				 sendMidiOut(mo_p1_play, buttonState.equals(ButtonMode.STATE_ON));
			 }
		 });
		
		/** PLAY 2 */
		b_play2 = sp2.getButtonPlay();
		b_play2.addObservableButtonListener(new ButtonModeListener () {
			 public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
					sendMidiOut(mo_p2_play, buttonState.equals(ButtonMode.STATE_ON));
			 }
		 });
		
		/** CUE 1 */
		b_cue1 = sp1.getButtonCue();
		b_cue1.addObservableButtonListener(new ButtonModeListener () {
			 public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				 sendMidiOut(mo_p1_cue, buttonState.equals(ButtonMode.STATE_ON));
			 }
		 });
		
		/** CUE 2 */
		b_cue2 = sp2.getButtonCue();
		b_cue2.addObservableButtonListener(new ButtonModeListener () {
			 public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				 sendMidiOut(mo_p2_cue, buttonState.equals(ButtonMode.STATE_ON));
			 }
		 });
		
		
		// Kept in fields for use elsewhere in the map.
		channelMixerPart1 = MixerPanel.getInstance().getChannelMixerPart1();
		channelMixerPart2 = MixerPanel.getInstance().getChannelMixerPart2();
		
		b_flangerOnOff1 = channelMixerPart1.getFlangerOnOffButton();
		b_flangerOnOff1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_efx_a, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		b_flangerOnOff2 = channelMixerPart2.getFlangerOnOffButton();
		b_flangerOnOff2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_efx_c, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		b_cutoffOnOff1 = channelMixerPart1.getCutoffOnOffButton();
		b_cutoffOnOff1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_efx_b, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		b_cutoffOnOff2 = channelMixerPart2.getCutoffOnOffButton();
		b_cutoffOnOff2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_efx_d, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		// Monitor mute buttons light the analog input LEDs: strip 1 lights A, strip 2 lights B.
		b_mon1 = MixerPanel.getInstance().getChannelStrip(1).getMonitorMuteButton();
		b_mon1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_analogInputA, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		b_mon2 = MixerPanel.getInstance().getChannelStrip(2).getMonitorMuteButton();
		b_mon2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_analogInputB, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		// Mute buttons light the scratch LEDs of the matching player.
		b_mute1 = MixerPanel.getInstance().getChannelStrip(1).getMuteButton();
		b_mute1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_scratch_p1, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		b_mute2 = MixerPanel.getInstance().getChannelStrip(2).getMuteButton();
		b_mute2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_scratch_p2, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		
		b_eq_high_kill1 = channelMixerPart1.getEqHighKillButton();
		b_eq_high_kill1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				// With the SolvaTo EQ order preference, high and low kill lights are swapped:
				// the high kill button lights the low cut LED. The preference is read on each
				// change, so toggling it takes effect at the next button change.
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
					sendMidiOut(mo_low_cut_p1, buttonState.equals(ButtonMode.STATE_ON));
				} else {
					sendMidiOut(mo_high_cut_p1, buttonState.equals(ButtonMode.STATE_ON));
				}
			}
		});
		b_eq_high_kill2 = channelMixerPart2.getEqHighKillButton();
		b_eq_high_kill2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
					sendMidiOut(mo_low_cut_p2, buttonState.equals(ButtonMode.STATE_ON));
				} else {
					sendMidiOut(mo_high_cut_p2, buttonState.equals(ButtonMode.STATE_ON));
				}
			}
		});
		
		
		// The mid kill LED is not affected by the EQ order preference.
		b_eq_mid_kill1 = channelMixerPart1.getEqMidKillButton();
		b_eq_mid_kill1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_mid_cut_p1, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		b_eq_mid_kill2 = channelMixerPart2.getEqMidKillButton();
		b_eq_mid_kill2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				sendMidiOut(mo_mid_cut_p2, buttonState.equals(ButtonMode.STATE_ON));
			}
		});
		
		
		// Mirror of the high kill listeners: with the EQ order preference, low kill lights the
		// high cut LED.
		b_eq_low_kill1 = channelMixerPart1.getEqLowKillButton();
		b_eq_low_kill1.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
					sendMidiOut(mo_high_cut_p1, buttonState.equals(ButtonMode.STATE_ON));
				} else {
					sendMidiOut(mo_low_cut_p1, buttonState.equals(ButtonMode.STATE_ON));
				}
			}
		});
		b_eq_low_kill2 = channelMixerPart2.getEqLowKillButton();
		b_eq_low_kill2.addObservableButtonListener(new ButtonModeListener() {
			public void buttonModeChanged(ObservableButton observableButton, ButtonMode buttonState) {
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
					sendMidiOut(mo_high_cut_p2, buttonState.equals(ButtonMode.STATE_ON));
				} else {
					sendMidiOut(mo_low_cut_p2, buttonState.equals(ButtonMode.STATE_ON));
				}
			}
		});
		
		// Called last, after all the fields used here have been set.
		super.initListeners();
	}
	
	
	/** potiType: 2 = high, 1 = low, 0 = mid */
	protected PotiEQ getCorrectEQ(int playerID, int potiType) {
		// Player 1 reads mixer part 1 and any other ID part 2; a potiType other than 0, 1 or 2
		// returns null.
		PotiEQ poti = null;
		if (playerID == 1) {
			if (potiType == 2) {
				poti = MixerPanel.getInstance().getChannelMixerPart1().getEqHighPoti();
			} else if (potiType == 1){
				poti = MixerPanel.getInstance().getChannelMixerPart1().getEqLowPoti();
			} else if (potiType == 0){
				poti = MixerPanel.getInstance().getChannelMixerPart1().getEqMidPoti();
			}
		} else {
			if (potiType == 2) {
				poti = MixerPanel.getInstance().getChannelMixerPart2().getEqHighPoti();
			} else if (potiType == 1) {
				poti = MixerPanel.getInstance().getChannelMixerPart2().getEqLowPoti();
			} else if (potiType == 0) {
				poti = MixerPanel.getInstance().getChannelMixerPart2().getEqMidPoti();
			}
		}
		return poti;
	}
	
	
	
	
	@Override
	protected void _pflMix() {
		// One knob drives both PFL mix potis with the same value; they are looked up on first use
		// and cached in the fields.
		Action pflMixAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				
				if (potiMonLeft == null) potiMonLeft = MixerPanel.getInstance().getChannelMixerPart1().getPflMixPoti();
				if (potiMonRight == null) potiMonRight = MixerPanel.getInstance().getChannelMixerPart2().getPflMixPoti();
				potiMonLeft.setValueFromMidi(value);
				potiMonRight.setValueFromMidi(value);
			}
		};
		put(ActionConstants.ACTION_MIXER_PFL_MIX, pflMixAction);
	}

	

	
	
	protected void _manualTalkOver() {
		// Registers the action only on an action map with no parent; otherwise nothing is added
		// here.
		if (getActionMap().getParent() != null) return;
		
		Action manualTalkOverAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				ButtonTalkOver b_talkover = MixerPanel.getInstance().getMasterMixerPart().getTalkOverSection().getButtonTalkOver();		
				// The press threshold is data2CenterValue rather than 64; after the toggle the LED
				// is sent directly with the button's new state.
				if (value > data2CenterValue) {
					b_talkover.setSelected(!b_talkover.isSelected());
					sendMidiOut(mo_talkover, b_talkover.isSelected());
				}
			}
		};
		put(ActionConstants.ACTION_MIXER_TALKOVER_MANUAL, manualTalkOverAction);
	}
	
	
	
	
	@Override
	public void initConsoleButtons(){
		// Replays each button's current state through the listeners from initListeners, so the
		// controller LEDs match the UI at startup.
		logger.info("initMidiChoice Console Button Lights");
		b_mon1.notifyObservableButtonListeners();
		b_mon2.notifyObservableButtonListeners();
		
		b_play1.notifyObservableButtonListeners();
		b_play2.notifyObservableButtonListeners();
		
		b_cue1.notifyObservableButtonListeners();
		b_cue2.notifyObservableButtonListeners();
		
		b_eq_high_kill1.notifyObservableButtonListeners();
		b_eq_high_kill2.notifyObservableButtonListeners();
		
		b_eq_mid_kill1.notifyObservableButtonListeners();
		b_eq_mid_kill2.notifyObservableButtonListeners();
		
		b_eq_low_kill1.notifyObservableButtonListeners();
		b_eq_low_kill2.notifyObservableButtonListeners();
		
		b_cutoffOnOff1.notifyObservableButtonListeners();
		b_cutoffOnOff2.notifyObservableButtonListeners();
	}
		
	
	/**
	 * Inverse pair for x ≥ 0: x = 0.5 gives y = 0.25, and sqrt(0.25) returns 0.5; a negative y
	 * yields NaN.
	 */
	protected float breakAlgYtoX(float y) {
		return (float) Math.sqrt(y);
	}
	protected float breakAlgXtoY(float x) {
		return x*x;
	}
	
	
	
	


	@Override
	protected void _monitorSwitch() {
		// Toggles the monitor mute of strip 1 or 2 on press; any other player ID is ignored.
		Action monitorSwitchAction = new MidiStrokeAction() {
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if(playerID == 1) {
					MonitorMuteButton monitorButton = MixerPanel.getInstance().getChannelStrip(1).getMonitorMuteButton();
					if(value > 64) {
						monitorButton.setSelected(!monitorButton.isSelected());
					}
				} else if (playerID == 2) {
					MonitorMuteButton monitorButton = MixerPanel.getInstance().getChannelStrip(2).getMonitorMuteButton();
					if(value > 64) {
						monitorButton.setSelected(!monitorButton.isSelected());
					}
				}
			}
		};
		am.put(ActionConstants.ACTION_MIXER_MONITOR_ONOFF, monitorSwitchAction);
	}
	
	
	
	/**
	 * Player state events start no action here; LEDs follow the button listeners instead.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
	

	
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Any other preference key is ignored.
		if(evt.getKey().equals("sp.change_vinyl_mode")) {
			if (SystemPreferences.getInstance().isVinylMode()) {
				// The first argument is the mode and the second the player: vinyl mode sets mode
				// 2, which _jogwheel treats as scratching, and otherwise mode 0 (pitch or frame
				// search).
				setJogwheelMode(2, 1);
				setJogwheelMode(2, 2);
			} else {
				setJogwheelMode(0, 1);
				setJogwheelMode(0, 2);
			}
			
			// Both vinyl LEDs are set from the preference itself, not from the jogwheel modes.
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}

}
