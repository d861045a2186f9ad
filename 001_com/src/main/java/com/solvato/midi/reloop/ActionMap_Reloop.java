/*
 * Binds incoming MIDI strokes from a DJ controller to mixer and player actions for two decks, and
 * drives the controller's LEDs. The constructor assigns the outgoing note-on strokes, lets the
 * base class wire listeners and console buttons, then pushes the current key-lock state to the
 * LEDs. Each action is an anonymous MidiStrokeAction registered under an ActionConstants key. It
 * reads data bytes from the stroke and uses playerID to pick channel panel 1 when the ID is 1, or
 * panel 2 for any other value. Effect knobs act as relative encoders, kill buttons toggle on
 * values above 64, and the pitch fader combines two data bytes and updates the UI through
 * invokeLater.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.ActionConstants;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Reloop extends BaseActionMap implements PlayerListener {

    /**
     * Order matters here: initListeners assigns mo_p1_key and mo_p2_key, and initLED sends them,
     * so the LEDs are written only after those strokes exist.
     */
    public ActionMap_Reloop(Receiver receiver, int playerID) {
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
     * Lights each deck's key-lock LED to match whether that player's key lock button is currently
     * selected, passing the boolean straight to sendMidiOut.
     */
    private void setPitchTimeLED() {
        sendMidiOut(mo_p1_key, getSoundPlayerPanel1().getKeyLockButton().isSelected());
        sendMidiOut(mo_p2_key, getSoundPlayerPanel2().getKeyLockButton().isSelected());
    }

    /**
     * Registers the EQ kill and master volume actions in the map before the base class adds its
     * own defaults.
     */
    protected void createDefaultActions() {
        _eq_kill();
        _master();
        super.createDefaultActions();
    }

    /**
     * Sets the outgoing note-on strokes (status 0x90, channel 0) used for deck feedback before the
     * base class wiring runs. Each deck-2 note is the deck-1 note plus 60: play 25 becomes 85, and
     * sync 1 becomes 61.
     */
    protected void initListeners() {
        mo_p1_play = new MidiStroke(0, 0x90, 25);
        mo_p2_play = new MidiStroke(0, 0x90, 85);
        mo_p1_pause = new MidiStroke(0, 0x90, 24);
        mo_p2_pause = new MidiStroke(0, 0x90, 84);

        mo_p1_cue = new MidiStroke(0, 0x90, 23);
        mo_p2_cue = new MidiStroke(0, 0x90, 83);

        mo_p1_mon = new MidiStroke(0, 0x90, 26);
        mo_p2_mon = new MidiStroke(0, 0x90, 86);

        mo_p1_isVinyl = new MidiStroke(0, 0x90, 27);
        mo_p2_isVinyl = new MidiStroke(0, 0x90, 87);

        mo_p1_sync = new MidiStroke(0, 0x90, 1);
        mo_p2_sync = new MidiStroke(0, 0x90, 61);

        mo_p1_key = new MidiStroke(0, 0x90, 2);
        mo_p2_key = new MidiStroke(0, 0x90, 62);

        mo_p1_loop_in = new MidiStroke(0, 0x90, 15);
        mo_p1_loop_out = new MidiStroke(0, 0x90, 16);
        mo_p1_loop_beat = new MidiStroke(0, 0x90, 17);

        mo_p2_loop_in = new MidiStroke(0, 0x90, 75);
        mo_p2_loop_out = new MidiStroke(0, 0x90, 76);
        mo_p2_loop_beat = new MidiStroke(0, 0x90, 77);

        mo_p1_pitchbend_up = new MidiStroke(0, 0x90, 4);
        mo_p2_pitchbend_up = new MidiStroke(0, 0x90, 64);

        mo_p1_pitchbend_down = new MidiStroke(0, 0x90, 3);
        mo_p2_pitchbend_down = new MidiStroke(0, 0x90, 63);

        super.initListeners();
    }
    /**
     * LED strokes use the control change status 0xB0 instead of note-on. The deck 1/deck 2
     * controller pairs are 15/16 for fx, 14/17 for cue and 13/18 for loop.
     */
    public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 0xB0,
            15);
    public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 0xB0,
            16);

    public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, 0xB0,
            14);
    public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, 0xB0,
            17);

    public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, 0xB0,
            13);
    public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, 0xB0,
            18);

    /**
     * Unlike the LED strokes above, the master tempo strokes are not final, so they can be
     * reassigned at run time. Deck 1 uses controller 22 and deck 2 uses 26.
     */
    public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, 0xB0,
            22);
    public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, 0xB0,
            26);

    /**
     * Registers a relative-encoder action for the cutoff poti of channel 1 when playerID is 1,
     * otherwise channel 2.
     */
    protected void _cutoff() {
        Action cutoffAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                // relative knob: values above 64 turn up, below 64 turn down
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1)
                    poti = MixerPanel.getInstance().getChannelPanel1().getCutoffPoti();
                else
                    poti = MixerPanel.getInstance().getChannelPanel2().getCutoffPoti();
                int max = poti.getMaximum();
                int min = poti.getMinimum();
                // Each tick moves the poti by 5 and is clamped at the ends. With max 100, a turn
                // up from 97 goes to 100 because 97 >= 95, and a turn down from 3 goes to 0
                // because 3 <= 5.
                int step = 5;
                if (value > 64) {
                    if (poti.getValue() >= max - step) {
                        value = max;
                    } else {
                        value = poti.getValue() + step;
                    }
                } else {
                    if (value < 64) {
                        if (poti.getValue() <= step) {
                            value = 0;
                        } else {
                            value = poti.getValue() - step;
                        }
                    }
                }
                poti.setValue(value);

            }
        };
        am.put(ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF, cutoffAction);
    }

    /**
     * Same stepping and clamping as the cutoff action, applied to the selected channel's flanger
     * poti.
     */
    protected void _flanger() {
        Action flangerAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1)
                    poti = MixerPanel.getInstance().getChannelPanel1().getFlangerPoti();
                else
                    poti = MixerPanel.getInstance().getChannelPanel2().getFlangerPoti();
                int max = poti.getMaximum();
                int min = poti.getMinimum();
                int step = 5;
                if (value > 64) {
                    if (poti.getValue() >= max - step) {
                        value = max;
                    } else {
                        value = poti.getValue() + step;
                    }
                } else {
                    if (value < 64) {
                        if (poti.getValue() <= step) {
                            value = 0;
                        } else {
                            value = poti.getValue() - step;
                        }
                    }
                }
                poti.setValue(value);
            }
        };
        am.put(ActionConstants.ACTION_MIXER_EFFECTS_FLANGER, flangerAction);
    }

    /**
     * Same stepping and clamping as the cutoff action, applied to the selected channel's resonance
     * poti.
     */
    protected void _resonance() {
        Action resonanceAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1)
                    poti = MixerPanel.getInstance().getChannelPanel1().getResonancePoti();
                else
                    poti = MixerPanel.getInstance().getChannelPanel2().getResonancePoti();
                int max = poti.getMaximum();
                int min = poti.getMinimum();
                int step = 5;
                if (value > 64) {
                    if (poti.getValue() >= max - step) {
                        value = max;
                    } else {
                        value = poti.getValue() + step;
                    }
                } else {
                    if (value < 64) {
                        if (poti.getValue() <= step) {
                            value = 0;
                        } else {
                            value = poti.getValue() - step;
                        }
                    }
                }
                poti.setValue(value);
            }
        };
        am.put(ActionConstants.ACTION_MIXER_EFFECTS_RESONANCE, resonanceAction);
    }

    /**
     * Registers the pitch fader action, which turns a two-byte stroke into one position and
     * applies it to that player's pitch fader.
     */
    protected void actionPitchFader() {
        Action pitchFaderAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                int data2position = 127;
                int maxValue = data2position * data2position;
                // combine coarse (data1) and fine (data2) bytes into one fader position
                int midiV = 0;
                // With data1 zero the result is only 0 or 1 (data2 127 gives 1). Otherwise it is
                // data1 plus (data2 + 1) / 127 under integer division: data1 10 with data2 126
                // gives (1270 + 127) / 127 = 11, while data2 0 leaves 10.
                if (ms.getData1() == 0)
                    midiV = ms.getData2() / data2position;
                else
                        midiV = (ms.getData1() * data2position + ms.getData2() + 1) /
                        data2position;
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables.
                final int midiV1 = midiV;
                // The fader is changed in a queued runnable rather than directly inside
                // performAction.
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ActionMap_Reloop.this.getSoundPlayerPanel(playerID).getPitchFader().setValue(midiV1, true);
                    }
                });
            }
        };
        put(ActionConstants.ACTION_SP_PITCH_FADER, pitchFaderAction);
    }

    /**
     * Registers three kill toggles, one per EQ band, each aimed at channel panel 1 for playerID 1
     * and panel 2 otherwise.
     */
    protected void _eq_kill() {
        Action highKillAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton b = null;
                if (playerID == 1)
                    b = MixerPanel.getInstance().getChannelPanel1().getHighKillButton();
                else
                    b = MixerPanel.getInstance().getChannelPanel2().getHighKillButton();
                if (b != null) {
                    // Only values above 64 toggle the button. A value of 127 flips the kill state,
                    // while 0 or 64 leaves it as it is.
                    if (value > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        put(ActionConstants.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);

        Action midKillAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton b = null;
                if (playerID == 1)
                    b = MixerPanel.getInstance().getChannelPanel1().getMidKillButton();
                else
                    b = MixerPanel.getInstance().getChannelPanel2().getMidKillButton();
                if (b != null) {
                    if (value > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        put(ActionConstants.ACTION_MIXER_EQ_MID_KILL, midKillAction);

        Action lowKillAction = new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton b = null;
                if (playerID == 1)
                    b = MixerPanel.getInstance().getChannelPanel1().getLowKillButton();
                else
                    b = MixerPanel.getInstance().getChannelPanel2().getLowKillButton();
                if (b != null) {
                    if (value > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        put(ActionConstants.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
    }

    /**
     * Feeds the raw data2 byte of the stroke to the master volume control and ignores playerID, so
     * strokes from either deck drive the same control.
     */
    public void _master() {
        Action masterVolumeAction = new MidiStrokeAction() {
            @Override
            public void performAction(
                    MidiStroke ms, int playerID) {
                MasterEffectsPanel.getInstance().getVolumeGainPanel().
                    getVolumeControl().
                    setMidiValue(ms.getData2());
            }
        };
        am.put(ActionConstants.ACTION_MIXER_MASTER_VOLUME,
                masterVolumeAction);
    }

    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }
}
