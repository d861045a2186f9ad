package com.solvato.midi;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import java.util.prefs.PreferenceChangeListener;

/**
 * Abstract base class that maps MIDI strokes to sound player and mixer actions.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {

    /**
     * 0 maps the EQ controls to the EQ potis and kill buttons,
     * 1 maps them to the flanger, cutoff and resonance effects.
     */
    public static int threeButtonMode = 0;

    /**
     * this flag holds a value specifying the data2 value of a midi event
     * which presses down a button. This information is needed to trigger
     * press-only midi action like play/pause or loop
     */
    public int data2PressedValue = 127;

    /**
     * Per-player timers indexed by playerID - 1. A slot may be null; the backward search action
     * then skips that timer.
     */
    public javax.swing.Timer[] frameSearchBackwardTimer;
    public javax.swing.Timer[] searchBackwardTimer;

    /**
     * Registers backward search. Holding the control drives a per-player timer: plain search while
     * playing, frame search otherwise.
     */
    protected void _searchBackward() {
        
        put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                // playerID is 1-based. Both timer arrays are indexed with playerID - 1, so they
                // need a slot for every player ID that can reach this action.
                final int data2 = ms.getData2();
                final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

                // Timed seeking is used only while the deck is playing and not frame searching. In
                // every other case, including a playing deck whose search timer is null, the
                // stroke falls through to the frame search timer.
                if (sp.player.isPlaying() && !sp.player.isFrameSearching() && searchBackwardTimer[playerID - 1] != null) {
                    // A press (data2 at or above data2PressedValue) starts the timer and any lower
                    // value stops it, so searching lasts exactly as long as the control is held.
                    if (data2 >= data2PressedValue) {
                        // The running check keeps repeated press messages from calling start again
                        // on a timer that is already going.
                        if (!searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].start();
                        }
                    }
                    else {
                        if (searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
                else if (frameSearchBackwardTimer[playerID - 1] != null) {
                    if (data2 >= data2PressedValue) {
                        if (!frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].start();
                        }
                    }
                    else {
                        if (frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Searches with the default value of 5.
     */
    public void _search() {
        _search(5.0);
    }


    /**
     * Each pitch registration binds this controller to an action class under its action id.
     * Strokes for that id are then handled by the class.
     */
    protected void _pitchBendUp() {
        put(MidiActionIds.ACTION_SP_PITCH_BEND_UP, new PitchBendAction(this));
    }

    protected void _pitchBendDown() {
        put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN, new PitchBendDownAction(this));
    }

    protected void _pitchValueFineUp() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, new PitchValueUpAction(this));
    }

    protected void _pitchValueFineUpOn() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON, new PitchValueUpOnAction(this));
    }

    protected void _pitchValueFineUpOff() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF, new PitchValueUpOffAction(this));
    }

    protected void _pitchValueFineDown() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, new PitchValueDownAction(this));
    }

    protected void _pitchValueFineDownOn() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON, new PitchValueDownOnAction(this));
    }

    protected void _pitchValueFineDownOff() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF, new PitchValueDownOffAction(this));
    }

    protected void _pitch() {
        put(MidiActionIds.ACTION_SP_PITCH_FADER, new PitchFaderAction(this));
    }

    protected void actionPitchFaderReset() {
        put(MidiActionIds.ACTION_SP_PITCH_RESET, new PitchResetAction(this));
    }

    protected void _pitchFine() {
        put(MidiActionIds.ACTION_SP_PITCH_INCREMENTAL, new PitchIncrementalAction(this));
    }

    protected void _fade() {
        
        // One call registers both the mixer-next and auto-DJ actions; their stroke handling lives
        // in those action classes.
        put(MidiActionIds.ACTION_MIXER_NEXT, new MixerNextAction(this));
        put(MidiActionIds.ACTION_MIXER_AUTODJ, new MixerAutoDjAction(this));
    }

    protected void _frameSearching() {
        
        // Forward and backward frame search are registered together, each bound to this
        // controller.
        put(MidiActionIds.ACTION_SP_FRAMESEARCH_FORWARD, new FrameSearchForwardAction(this));
        put(MidiActionIds.ACTION_SP_FRAMESEARCH_BACKWARD, new FrameSearchBackwardAction(this));
    }

    protected void _eq() {
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                // The target poti is picked from threeButtonMode when the stroke arrives, while
                // the value is applied later through invokeLater. Any non-zero mode selects the
                // effect potis here, whereas the kill-button actions react only to modes 0 and 1.
                final PotiAbstract poti;
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getEqHighPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getEqHighPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
                    }
                }
                // Only the value write is deferred; ms is captured, so its data2 is read when the
                // runnable runs.
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });

        put(MidiActionIds.ACTION_MIXER_EQ_MID, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getEqMidPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getEqMidPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
                    }
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });

        put(MidiActionIds.ACTION_MIXER_EQ_LOW, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getEqLowPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getEqLowPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
                    }
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });
    }

    protected void _panning() {
        put(MidiActionIds.ACTION_MIXER_PAN, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract panpoti;
                if (1 == playerID) {
                    panpoti = MixerPanel.getInstance().mixerPlayer1.getPanPoti();
                }
                else {
                    panpoti = MixerPanel.getInstance().mixerPlayer2.getPanPoti();
                }
                // Unlike the EQ, monitor and volume actions, the pan value is written directly on
                // the thread that delivers the stroke, with no null check on the poti.
                panpoti.setValueMidi(ms.getData2());
            }
        });
    }

    protected void _flanger() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
                }

                // The effect potis may be absent; the stroke is then ignored. The same holds for
                // cutoff and resonance.
                if (poti != null) {
                    poti.setValueMidi(ms.getData2());
                }
            }
        });
    }

    protected void _cutoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
                }
                if (poti != null) {
                    poti.setValueMidi(ms.getData2());
                }
            }
        });
    }

    protected void _resonance() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
                }
                if (poti != null) {
                    poti.setValueMidi(ms.getData2());
                }
            }
        });
    }

    protected void _flanger_onoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                // Toggles only on a press; a release does nothing. A controller that resends press
                // values toggles again on each message.
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayerToggleButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
                    }
                    else {
                        b = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
                    }
                    // A deck without this button ignores the stroke.
                    if (b != null) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        });
    }

    protected void _resonance_onoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayerToggleButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                    }
                    else {
                        b = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                    }
                    if (b != null) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        });
    }

    protected void _cutoff_onoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayerToggleButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
                    }
                    else {
                        b = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
                    }
                    if (b != null) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        });
    }


    protected void _threeButtons() {
        // The high, mid and low kill actions share these rules. playerID 1 drives mixerPlayer1 and
        // every other ID drives mixerPlayer2.
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {

                final int data2 = ms.getData2();
                final SoundPlayerToggleButton poti;

                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        // Mode 0 mirrors the control. The kill button stays selected only while
                        // data2 is exactly 127, and any other value, including a release,
                        // deselects it. The literal 127 is used here, so data2PressedValue has no
                        // effect on these buttons.
                        MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                            return;
                        }
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        });

        put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {

                final int data2 = ms.getData2();
                final SoundPlayerToggleButton poti;

                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                            return;
                        }
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }

                }
            }
        });

        put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {

                final int data2 = ms.getData2();
                final SoundPlayerToggleButton poti;

                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                            return;
                        }
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        });
    }

    protected void actionVolume() {
        put(MidiActionIds.ACTION_MIXER_VOLUME, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final FaderVolume volume;
                if (playerID == 1) {
                    // Any playerID other than 1 selects the second deck's fader.
                    volume = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
                }
                else {
                    volume = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
                }
                // Scales the 0..127 MIDI value onto 0..10000 by dividing by 128, not 127, so the
                // top value 127 gives 9921.875 and never reaches 10000; 64 gives exactly 5000 and
                // 0 gives 0.
                final double v = ms.getData2() * 10000d / 128;
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        volume.setValue(v);
                    }
                });
            }
        });

    }

    protected void _crossfader() {
        put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                // Ignores playerID: every deck's stroke drives the one shared crossfader.
                MixerPanel.getInstance().channelMixerMid.crossfader.setMidiValue(ms.getData2());
            }
        });
    }

    protected void _monitorSwitch() {
        put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                // The button is looked up now but flipped later through invokeLater. Two quick
                // presses queue two flips, which cancel each other out.
                if (ms.getData2() >= data2PressedValue) {
                    final MonitorMuteButton b;
                    if (playerID == 1) {
                        // Monitor mute buttons come from getChannelMixer(1) and
                        // getChannelMixer(2), not from the mixerPlayer fields used elsewhere.
                        b = MixerPanel.getInstance().getChannelMixer(1).getMonitorMuteButton();
                    }
                    else {
                        b = MixerPanel.getInstance().getChannelMixer(2).getMonitorMuteButton();
                    }

                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            b.setSelected(!b.isSelected());
                        }
                    });
                }
            }
        });
    }

    protected void _monitor() {
        put(MidiActionIds.ACTION_MIXER_MONITOR, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getMonitorPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getMonitorPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });
    }

    protected void _gain() {
        put(MidiActionIds.ACTION_MIXER_GAIN, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
                }
                // Gain is also written directly on the delivering thread with no null check, so a
                // missing gain poti fails here.
                poti.setValueMidi(ms.getData2());
            }
        });
    }

}
