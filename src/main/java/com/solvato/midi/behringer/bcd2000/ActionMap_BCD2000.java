/*
 * Maps a two-deck MIDI controller onto the dual sound player and the mixer. Incoming strokes are
 * dispatched by action id to MidiStrokeAction handlers, which toggle GUI buttons, move faders and
 * potis, or drive the jogwheel. GUI button listeners send controller-change strokes back to light
 * the matching LEDs. The constructor sets the jogwheel settings, wires the listeners, replays the
 * current button states to the LEDs and subscribes to preference changes, in that order.
 * Scratching relies on per-player maps for dragging, pressed, last time, offset counter and vinyl
 * position, which jogwheelTouched, jogwheelForScratching and jogwheelDetouched update in turn;
 * when touch sensing is off, a one-shot Swing timer per player turns a pause in wheel movement
 * into a release.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiEQ;

import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

/**
 * Every LED stroke below uses channel 0 and a controller number, and sendMidiOut pairs a stroke
 * with a boolean that the listeners set to true exactly when the GUI button is in STATE_ON.
 */
public class ActionMap_BCD2000 extends AbstractMidiController implements PlayerListener {
    /*
     * Item map (CC), Values (Status/Data1/Data2) One button can light two different
     * lights, so there is more than one CCs possible for each button
     *
     * Jogwheel: PLAY CUE PLAY LOOP RELOOP LOOP IN LOOP OUT SCRATCH CENTER JOGWHEEL
     * JOGWHEEL INSIDE OUTSIDE TOUCH
     *
     */

    // Play Mit-Licht: B0 11 7F; Taste gedrueckt: B0 12 00; losgelassen: B0 11
    // 00; Taste gedrueckt: BA 0F 7F; losgelassen: B0 0F 00
    protected MidiStroke mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_CC, 17);
    /**
     * Cue LED for player 1 on controller 18; like mo_p1_play it is an instance field, read through
     * owner each time the cue listener fires.
     */
    protected MidiStroke mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 18);

    // Play Mit-Licht: B0 09 7F; Taste gedrueckt: B0 0A 00; losgelassen: B0 09
    // 00;
    // Bei gelocktem Play/Cue: Taste gedrueckt: BA 0F 7F; losgelassen: B0 0F 00
    public MidiStroke mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_CC, 9);
    /**
     * Player 2 cue LED on controller 10, driven by the cue button listener in initListeners.
     */
    public MidiStroke mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 10);
    /**
     * Player 1 jogwheel background LED; initListeners drives it from channel 1's mute button, not
     * from any scratch mode.
     */
    public static final MidiStroke mo_scratch_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 19);
    // B0 0B 7F; B0 0B 00; Jogwheel dunkler Hintergrund P2
    public static final MidiStroke mo_scratch_p2 = new MidiStroke(0, MidiKeymap.MIDI_CC, 11);

    // AIR: B0 07 7F; AUS: B0 07 00
    public static final MidiStroke mo_onAir = new MidiStroke(0, MidiKeymap.MIDI_CC, 7);
    /**
     * Talk-over LED on controller 8, sent directly by the manual talk-over action after it toggles
     * the GUI button.
     */
    protected MidiStroke mo_talkover = new MidiStroke(0, MidiKeymap.MIDI_CC, 8);

    /**
     * Loop-out LEDs; controllers 21 and 13 are also used by mo_p1_reloop and mo_p2_reloop, so both
     * names address the same light.
     */
    public static final MidiStroke mo_loop_out_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 21);
    public static final MidiStroke mo_loop_out_p2 = new MidiStroke(0, MidiKeymap.MIDI_CC, 13);

    /**
     * EQ kill LEDs for player 1 on controllers 22 to 24; initListeners swaps the high and low ones
     * when the SolvaTo EQ order preference is set.
     */
    public static final MidiStroke mo_high_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 22);
    public static final MidiStroke mo_mid_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 23);
    public static final MidiStroke mo_low_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 24);

    /**
     * Player 2 counterparts on controllers 14 to 16, with the same high and low swap.
     */
    public static final MidiStroke mo_high_cut_p2 = new MidiStroke(0, MidiKeymap.MIDI_CC, 14);
    public static final MidiStroke mo_mid_cut_p2 = new MidiStroke(0, MidiKeymap.MIDI_CC, 15);
    public static final MidiStroke mo_low_cut_p2 = new MidiStroke(0, MidiKeymap.MIDI_CC, 16);

    // EFFECT A ... D
    // A
    public static final MidiStroke mo_efx_a = new MidiStroke(0, MidiKeymap.MIDI_CC, 6);
    // B
    public static final MidiStroke mo_efx_b = new MidiStroke(0, MidiKeymap.MIDI_CC, 5);
    // C
    public static final MidiStroke mo_efx_c = new MidiStroke(0, MidiKeymap.MIDI_CC, 4);
    // D
    public static final MidiStroke mo_efx_d = new MidiStroke(0, MidiKeymap.MIDI_CC, 3);
    /**
     * Lit by the monitor buttons of channel 1 and channel 2 respectively, not by any input
     * selection in this class.
     */
    public static final MidiStroke mo_analogInputA = new MidiStroke(0, MidiKeymap.MIDI_CC, 2);
    public static final MidiStroke mo_analogInputB = new MidiStroke(0, MidiKeymap.MIDI_CC, 1);
    // Looping/ReLoop am Knob
    public static final MidiStroke mo_p1_reloop = new MidiStroke(0, MidiKeymap.MIDI_CC, 21);
    public static final MidiStroke mo_p2_reloop = new MidiStroke(0, MidiKeymap.MIDI_CC, 13);
    protected MidiPreferences_BCD2000 prefs;

    protected boolean oldJogwheelDirectionForward;
    public boolean isBreaking;

    /**
     * Monitor potis of mixer players 1 and 2; the PFL mix action looks them up on its first stroke
     * and reuses them after that.
     */
    protected PotiAbstract potiMonLeft;
    protected PotiAbstract potiMonRight;

    /**
     * Order matters here. The jogwheel settings are set before createPitchTimer, and initListeners
     * assigns the b_* button fields that initConsoleButtons then reads. The preference listener is
     * added last, once everything else is in place.
     */
    public ActionMap_BCD2000(final Receiver receiver, int playerID) {
        super(receiver, playerID);

        jogwheelPitchingSpeedOffset = 15;

        prefs = MidiPreferences_BCD2000.getInstance();
        // The rotaryMaxValue of 100 set just below is the divisor in jogwheelForScratching: 100
        // accumulated counts at sensitivity 1 give 100/100*60/33*1000 = 1818 ms of offset.
        this.calcJogwheelPitchingSpeedOffsetByTime = true;
        // linear kurve bis 100
        rotaryMaxValue = 100.0;
        // With touch sensing off, jogwheelForScratching fakes touch and release from wheel
        // movement, using one timer per player.
        setJogwheelTouchable(false);

        // Sensitivity 0.5 doubles the scratch offset: 50 counts give 50/100*60/33*1000/0.5 = 1818
        // ms instead of the 909 ms they give at 1.0.
        this.setScratchSensitivityValue(0.5);
        createPitchTimer();

        // initListeners must run before initConsoleButtons, which calls
        // notifyObservableButtonListeners on the buttons that initListeners assigns, so the LEDs
        // start in step with the GUI.
        initListeners();
        initConsoleButtons();

        // From here on, preferenceChange receives change events from the BCD2000 preferences.
        MidiPreferences_BCD2000.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Base actions are registered first, then the BCD2000-specific ones; _manualTalkOver registers
     * nothing when the action map has a parent.
     */
    @Override
    public void createDefaultActions() {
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

    /**
     * Turns one relative jogwheel stroke into a new scratch target. A data2 below data2CenterValue
     * means backward, and its distance from the center is added to or subtracted from the player's
     * offset counter. The counter then becomes a millisecond offset from the position captured at
     * touch. Nothing moves unless the wheel is dragging, and the engine is updated only while the
     * wheel is also pressed.
     */
    @Override
    public void jogwheelForScratching(final MidiStroke ms, int playerID) {
        // Without touch sensing, the first movement after a pause counts as a touch, and each
        // stroke restarts a one-shot timer; if no stroke arrives within joghwheelTouchDelay, the
        // timer releases the wheel.
        if (!this.jogwheelTouchable) {
            if (playerID == 1) {
                // Each player's timer is created once, on first use, and reused afterwards.
                if (this.scratchTimer1 == null) {
                    this.scratchTimer1 = createJogwheelVirtualTouchTimer(playerID);
                }
                if (!this.scratchTimer1.isRunning()) {
                    this.jogwheelTouched(playerID);
                }
                this.scratchTimer1.restart();
            } else {
                if (this.scratchTimer2 == null) {
                    this.scratchTimer2 = createJogwheelVirtualTouchTimer(playerID);
                }
                if (!this.scratchTimer2.isRunning()) {
                    this.jogwheelTouched(playerID);
                }
                this.scratchTimer2.restart();
            }
        }
        // Scratch math runs only between a touch and its release.
        if (jogwheelDraggingMap.get(playerID)) {
            long currenttime = System.nanoTime();
            Long lastTime01 = lastTime.get(playerID);

            // Milliseconds since this player's previous stroke, computed from nanoTime.
            double timeDiff = (currenttime - lastTime01) / 1000f / 1000f;
            // A negative stored time is the reset marker left by jogwheelDetouched, so the first
            // stroke after a release only stamps the time and moves nothing.
            if (lastTime01 < 0) {
                timeDiff = 0.0;
            }

            boolean forward = true;
            if (ms.getData2() < data2CenterValue) {
                forward = false;
            }

            double offset = 0;
            if (forward) {
                offset = ms.getData2() - data2CenterValue;
            } else {
                offset = data2CenterValue - ms.getData2();
            }
            // The step is scaled by jogwheelDirectionValue; a negative value would make a forward
            // turn move the counter backward.
            offset *= jogwheelDirectionValue;
            if (timeDiff > 0) {
                // The int counter absorbs the double offset through a compound assignment, which
                // truncates any fraction.
                int offsetcounter = offsetcounterMap.get(playerID);
                if (!forward) {
                    offsetcounter -= offset;
                } else {
                    offsetcounter += offset;
                }
                offsetcounterMap.put(playerID, offsetcounter);

                int approxpos = (int) ((offsetcounter / rotaryMaxValue) * 60.0 / 33.0 * 1000 / scratchSensitivityValue);

                // The target is the play time captured in jogwheelTouched plus approxpos, handed
                // to the engine along with the elapsed milliseconds; while the wheel is not
                // pressed, the counter still accumulates but the engine is not told.
                if (timeDiff > 0 && jogwheelPressed.get(playerID)) {
                    AudioEngineProvider.getEngine().setVirtualVelocity(playerID,
                            vinylpositionMS.get(playerID) + approxpos, timeDiff);
                }
            }
            // Stamped on every dragging stroke, including the first one after a reset.
            lastTime.put(playerID, currenttime);
        }
    }

    /**
     * Builds a non-repeating Swing timer that fires once, after joghwheelTouchDelay, and calls
     * jogwheelDetouched for the given player. Each restart() from jogwheelForScratching pushes
     * that firing back. Swing timers fire on the event dispatch thread.
     */
    private Timer createJogwheelVirtualTouchTimer(final int playerID) {
        Timer touchTimer = new Timer(0, new ActionListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public final void actionPerformed(final java.awt.event.ActionEvent actionEvent) {
                owner.jogwheelDetouched(playerID);
            }
        });
        touchTimer.setDelay(0);
        touchTimer.setInitialDelay(joghwheelTouchDelay);
        touchTimer.setRepeats(false);
        return touchTimer;
    }

    /**
     * Routes each jogwheel stroke by console mode and, in mode 0, by the player's jogwheel mode.
     * Mode 2 scratches; mode 0 frame-searches when the play button's buttonMode is not 1, and
     * pitches when it is 1 or when the player has no panel. Other jogwheel modes do nothing, while
     * console modes 1 and 2 hand the stroke to jogwheelForFAMode and jogwheelForPlaylistMode.
     */
    @Override
    public void _jogwheel() {
        MidiStrokeAction action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                SoundPlayerPanel sp;
                ButtonPlay b_play = null;

                // Console-Mode Performance
                if (consoleMode == 0) {
                    int jogMode = getJogwheelMode(playerID);
                    sp = getSoundPlayerPanel(playerID);
                    if (sp != null) {
                        b_play = sp.buttonPlay;
                    }

                    if (jogMode == 2) {
                        jogwheelForScratching(ms, playerID);
                    } else if (jogMode == 0) {
                        if (b_play != null) {
                            if (b_play.buttonMode != 1) {
                                jogwheelForFrameSearching(playerID, ms);
                            } else {
                                jogwheelForPitching(playerID, ms);
                            }
                        } else {
                            jogwheelForPitching(playerID, ms);
                        }
                    }
                } else if (consoleMode == 1) {
                    jogwheelForFAMode(playerID, ms);
                } else if (consoleMode == 2) {
                    jogwheelForPlaylistMode(playerID, ms);
                }

                // Copied after every stroke, whichever branch ran, so the next stroke sees this
                // one's direction as the last.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        };
        this.put(MidiActionIds.ACTION_SP_JOGWHEEL, action);
    }

    /**
     * Ends a touch. Only while dragging, scratch mode leaves virtual vinyl and resets the player's
     * last time to -1, so the next scratch starts measuring afresh. The pressed flag is cleared in
     * every case.
     */
    @Override
    public void jogwheelDetouched(int playerID) {
        if (jogwheelDraggingMap.get(playerID)) {
            if (getJogwheelMode(playerID) == 2) {

                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                soundPlayerPanel.exitVirtualVinyl(1.0);
                lastTime.put(playerID, -1L);
            }
            jogwheelDraggingMap.put(playerID, false);
        }
        jogwheelPressed.put(playerID, false);
    }

    /**
     * Starts a touch once per drag. In scratch mode it enters virtual vinyl, zeroes the offset
     * counter and captures the player's current time as the base for later offsets. A repeated
     * touch while already dragging only sets pressed again, so the base does not move mid-scratch.
     */
    @Override
    public void jogwheelTouched(int playerID) {
        if (!jogwheelDraggingMap.get(playerID)) {
            if (getJogwheelMode(playerID) == 2) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                SoundPlayerPanel sp = soundPlayerPanel;
                soundPlayerPanel.enterVirtualVinyl(0);
                offsetcounterMap.put(playerID, 0);

                long vinylpositionMSnew = sp.player.getTime();
                vinylpositionMS.put(playerID, vinylpositionMSnew);
            }
            jogwheelDraggingMap.put(playerID, true);
        }
        jogwheelPressed.put(playerID, true);
    }

    /**
     * On a press (data2 above 64) this clicks both players' pitch switches, each toggling on its
     * own, and ignores release strokes; it is registered directly on am.
     */
    protected void _switchPitchTimeBothPlayers() {
        MidiStrokeAction action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                ButtonPitchSwitch b;
                int data2 = ms.getData2();
                if (data2 > 64) {
                    b = getSoundPlayerPanel1().buttonPitchSwitch;
                    b.doClick();
                    ButtonPitchSwitch b2 = getSoundPlayerPanel2().buttonPitchSwitch;
                    b2.doClick();

                    // The master tempo LED is the stroke defined in the Hercules map; it is read
                    // after the clicks, so it shows player 1's new mode only.
                    ActionMap_BCD2000.this.sendMidiOut(ActionMap_HerculesDJConsole.mo_p1_led_mastertempo,
                            (b.getMode() == 1));
                }
            }
        };
        this.am.put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, action);
    }

    /**
     * On a press (data2 above 64), moves the player's bar search to 0 percent; release strokes are
     * ignored.
     */
    protected void _backToTop() {
        MidiStrokeAction action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int data2 = ms.getData2();
                BarSearch2 bar_search;
                if (data2 > 64) {
                    bar_search = getSoundPlayerPanel(playerID).barSearch;
                    bar_search.setPercent(0.0);
                }
            }
        };
        this.put(MidiActionIds.ACTION_SP_BACK_TO_TOP, action);
    }

    /**
     * Registers three kill actions that differ only in which button they take from the mixer part
     * of player 1 or, for any other id, player 2. Each toggles its button on a press (data2 above
     * 64) and ignores the release. If the mixer returns no button, the stroke is skipped.
     */
    protected void _eq_kill() {

        MidiStrokeAction highKillAction = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton toggleButton;

                if (playerID == 1) {
                    toggleButton = MixerPanel.getInstance().mixerPlayer1.getHighKillButton();
                } else {
                    toggleButton = MixerPanel.getInstance().mixerPlayer2.getHighKillButton();
                }
                if (toggleButton != null) {
                    if (value > 64) {
                        toggleButton.setSelected(!toggleButton.isSelected());
                    }
                }
            }
        };
        this.put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);

        MidiStrokeAction midKillAction = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton toggleButton;

                if (playerID == 1) {
                    toggleButton = MixerPanel.getInstance().mixerPlayer1.getMidKillButton();
                } else {
                    toggleButton = MixerPanel.getInstance().mixerPlayer2.getMidKillButton();
                }
                if (toggleButton != null) {
                    if (value > 64) {
                        toggleButton.setSelected(!toggleButton.isSelected());
                    }
                }
            }
        };
        this.put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, midKillAction);

        MidiStrokeAction lowKillAction = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton toggleButton;

                if (playerID == 1) {
                    toggleButton = MixerPanel.getInstance().mixerPlayer1.getLowKillButton();
                } else {
                    toggleButton = MixerPanel.getInstance().mixerPlayer2.getLowKillButton();
                }
                if (toggleButton != null) {
                    if (value > 64) {
                        toggleButton.setSelected(!toggleButton.isSelected());
                    }
                }
            }
        };

        this.put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
    }

    /**
     * Passes the raw data2 to the player's pitch fader with no press threshold, since the fader
     * follows every position the hardware sends.
     */
    @Override
    public void _pitch() {
        MidiStrokeAction up = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                sp.faderPitch.setValueFromMidi(value);
            }
        };
        this.put(MidiActionIds.ACTION_SP_PITCH_FADER, up);

    }

    /**
     * Hooks each GUI button to an LED stroke so that the light follows the button state. The b_*
     * and channelMixerPart* fields assigned here are the ones initConsoleButtons reads afterwards.
     * super.initListeners() runs last.
     */
    @Override
    public void initListeners() {

        SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
        SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().soundPlayerPanel2;

        b_play1 = sp1.buttonPlay;
        b_play1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                // owner.mo_p1_play is an instance field, read each time the listener fires.
                owner.sendMidiOut(owner.mo_p1_play, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_play2 = sp2.buttonPlay;
        b_play2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(owner.mo_p2_play, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_cue1 = sp1.buttonCue;
        b_cue1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(owner.mo_p1_cue, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_cue2 = sp2.buttonCue;
        b_cue2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(owner.mo_p2_cue, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        channelMixerPart1 = MixerPanel.getInstance().mixerPlayer1;
        channelMixerPart2 = MixerPanel.getInstance().mixerPlayer2;

        // The effect LEDs pair crosswise: flanger 1 lights A, cutoff 1 lights B, flanger 2 lights
        // C and cutoff 2 lights D.
        b_flangerOnOff1 = channelMixerPart1.getFlangerButton();
        b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_efx_a, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_flangerOnOff2 = channelMixerPart2.getFlangerButton();
        b_flangerOnOff2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_efx_c, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_cutoffOnOff1 = channelMixerPart1.getCutoffButton();
        b_cutoffOnOff1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_efx_b, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_cutoffOnOff2 = channelMixerPart2.getCutoffButton();
        b_cutoffOnOff2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_efx_d, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        // The monitor buttons light mo_analogInputA and mo_analogInputB.
        b_mon1 = MixerPanel.getInstance().getChannelMixer(1).getMonitorButton();
        b_mon1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_analogInputA, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_mon2 = MixerPanel.getInstance().getChannelMixer(2).getMonitorButton();
        b_mon2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_analogInputB, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        // Each channel's mute state drives that deck's mo_scratch LED.
        b_mute1 = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
        b_mute1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_scratch_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_mute2 = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
        b_mute2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_scratch_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        // With the SolvaTo EQ order preference the high and low kill LEDs are swapped. The
        // preference is read on each change, so a switch applies from the next button change. Mid
        // is never swapped.
        b_eq_high_kill1 = channelMixerPart1.getHighKillButton();
        b_eq_high_kill1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
                    owner.sendMidiOut(mo_low_cut_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
                } else {
                    owner.sendMidiOut(mo_high_cut_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
                }
            }
        });
        b_eq_high_kill2 = channelMixerPart2.getHighKillButton();
        b_eq_high_kill2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
                    owner.sendMidiOut(mo_low_cut_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
                } else {
                    owner.sendMidiOut(mo_high_cut_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
                }
            }
        });
        // Mid kill always lights the mid LED, whatever the EQ order preference says.
        b_eq_mid_kill1 = channelMixerPart1.getMidKillButton();
        b_eq_mid_kill1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_mid_cut_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_eq_mid_kill2 = channelMixerPart2.getMidKillButton();
        b_eq_mid_kill2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                owner.sendMidiOut(mo_mid_cut_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_eq_low_kill1 = channelMixerPart1.getLowKillButton();
        b_eq_low_kill1.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
                    owner.sendMidiOut(mo_high_cut_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
                } else {
                    owner.sendMidiOut(mo_low_cut_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
                }
            }
        });
        b_eq_low_kill2 = channelMixerPart2.getLowKillButton();
        b_eq_low_kill2.addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_BCD2000 owner = ActionMap_BCD2000.this;

            @Override
            public void buttonModeChanged(ObservableButton observableButton,
                                          ObservableButtonStates buttonState) {
                if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
                    owner.sendMidiOut(mo_high_cut_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
                } else {
                    owner.sendMidiOut(mo_low_cut_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
                }
            }
        });
        super.initListeners();
    }

    /**
     * returns the poti for THE selected player and THE given poti type. 
     */
    protected PotiEQ getCorrectEQ(int playerID, int potiType) {
        // potiType 2, 1 and 0 select the high, mid and low poti, and any other type returns null.
        // Player 1 uses mixerPlayer1 and every other id uses mixerPlayer2, so (3, 0) returns
        // player 2's low poti.
        PotiEQ poti = null;

        if (playerID == 1) {
            if (potiType == 2) {
                poti = MixerPanel.getInstance().mixerPlayer1.getEqHighPoti();
            } else if (potiType == 1) {
                poti = MixerPanel.getInstance().mixerPlayer1.getEqMidPoti();
            } else if (potiType == 0) {
                poti = MixerPanel.getInstance().mixerPlayer1.getEqLowPoti();
            }
        } else {
            if (potiType == 2) {
                poti = MixerPanel.getInstance().mixerPlayer2.getEqHighPoti();
            } else if (potiType == 1) {
                poti = MixerPanel.getInstance().mixerPlayer2.getEqMidPoti();
            } else if (potiType == 0) {
                poti = MixerPanel.getInstance().mixerPlayer2.getEqLowPoti();
            }
        }
        return poti;
    }

    /**
     * Sends one mix value to both channels' monitor potis, so a single control sets both. The
     * potis are fetched from the mixer on the first stroke and cached in potiMonLeft and
     * potiMonRight.
     */
    @Override
    public void _pflMix() {
        MidiStrokeAction action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                if (potiMonLeft == null) {
                    potiMonLeft = MixerPanel.getInstance().mixerPlayer1.getMonitorPoti();
                }
                if (potiMonRight == null) {
                    potiMonRight = MixerPanel.getInstance().mixerPlayer2.getMonitorPoti();
                }
                potiMonLeft.setValueMidi(value);
                potiMonRight.setValueMidi(value);
            }
        };
        this.put(MidiActionIds.ACTION_MIXER_PFL_MIX, action);
    }

    /**
     * Registers only when the action map has no parent. A stroke with data2 above data2CenterValue
     * toggles the mid mixer's talk-over button and sends the LED from its new state right here,
     * not through a button listener.
     */
    protected void _manualTalkOver() {
        if (this.getActionMap().getParent() != null) {
            return;
        }
        MidiStrokeAction action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                ButtonTalkOver b_talkover = MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton();
                if (value > data2CenterValue) {
                    b_talkover.setSelected(!b_talkover.isSelected());
                    sendMidiOut(mo_talkover, b_talkover.isSelected());
                }
            }
        };

        this.put(MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL, action);
    }

    /**
     * Replays the current state of the monitor, play, cue, EQ kill and cutoff buttons by calling
     * notifyObservableButtonListeners on each, so the listeners from initListeners resend their
     * LED strokes; called from the constructor, this makes the controller match the GUI.
     */
    @Override
    public void initConsoleButtons() {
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
     * Inverse pair: breakAlgXtoY squares and breakAlgYtoX takes the square root, so 0.5 gives 0.25
     * and 0.25 gives back 0.5. The round trip holds only for non-negative x, and a negative y
     * gives NaN.
     */
    protected float breakAlgYtoX(float y) {
        return (float) Math.sqrt(y);
    }

    protected float breakAlgXtoY(float x) {
        return x * x;
    }

    /**
     * Toggles channel 1's or channel 2's monitor button on a press; release strokes and player ids
     * other than 1 and 2 are ignored.
     */
    @Override
    public void _monitorSwitch() {

        MidiStrokeAction action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                int value = ms.getData2();
                if (playerID == 1) {
                    MonitorMuteButton b = MixerPanel.getInstance().getChannelMixer(1).getMonitorButton();
                    if (value > 64) {
                        b.setSelected(!b.isSelected());
                    }
                } else if (playerID == 2) {
                    MonitorMuteButton b = MixerPanel.getInstance().getChannelMixer(2).getMonitorButton();
                    if (value > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, action);
    }

    /**
     * Player events need no handling here; the LEDs follow the GUI buttons through the listeners
     * instead.
     */
    @Override
    public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {

    }

    /**
     * Only the vinyl mode key is handled. Vinyl mode puts both players' jogwheels in mode 2, which
     * _jogwheel routes to scratching; otherwise both go to mode 0. Each deck's vinyl LED is then
     * sent from the same setting. setJogwheelMode takes the mode first and the player second.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {

        if (evt.getKey().equals("sp.change_vinyl_mode")) {
            if (SystemPreferences.getInstance().isVinylMode()) {
                setJogwheelMode(2, 1);
                setJogwheelMode(2, 2);
            } else {
                setJogwheelMode(0, 1);
                setJogwheelMode(0, 2);
            }

            sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
            sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
        }
    }
}
