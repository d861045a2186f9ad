/*
 * Binds a Reloop controller's MIDI messages to the dual player, mixer and master widgets, and
 * sends button state back to the device. The constructor runs initListeners first, which assigns
 * the Reloop note numbers to the inherited stroke fields. It then runs initConsoleButtons, and
 * last initLED, which sends some of those strokes. createDefaultActions registers the EQ-kill and
 * master-volume actions before the superclass defaults, while the overridden effect and
 * pitch-fader methods each build a MidiStrokeAction and store it under a MidiActionIds key. Each
 * per-player action picks player 1 when the id is 1 and player 2 for any other id.
 */
package com.solvato.midi.reloop;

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
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Handles Reloop specific functions
 *
 */
public class ActionMap_Reloop extends AbstractMidiController implements PlayerListener {

    // mixer
    public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x0F);
    public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x10);
    public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x0E);
    public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x11);
    public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x0D);
    public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x12);
    public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x16);
    public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x1A);

    public ActionMap_Reloop(Receiver receiver, int playerID) {
        super(receiver, playerID);

        // initListeners has to run before initLED, because it assigns mo_p1_key and mo_p2_key,
        // which setPitchTimeLED sends out.
        initListeners();

        // init console state
        initConsoleButtons();

        // initializes LEDs etc
        initLED();
    }

    /**
     * Pushes the current widget state to the device lamps: first the vinyl mode through
     * refreshVinylLED, then each player's pitch-switch selection.
     */
    private void initLED() {
        refreshVinylLED();
        setPitchTimeLED();
    }

    private void setPitchTimeLED() {
        // init pitch-time
        SoundPlayerPanel player = getSoundPlayerPanel1();
        // Each player's pitch-switch toggle state goes out on that player's key stroke, so the
        // device matches the on-screen button when the controller is created.
        sendMidiOut(mo_p1_key, player.buttonPitchSwitch.isSelected());
        player = getSoundPlayerPanel2();
        sendMidiOut(mo_p2_key, player.buttonPitchSwitch.isSelected());
    }

    @Override
    public void createDefaultActions() {
        // The Reloop-only EQ-kill and master-volume actions are registered before the superclass
        // creates its default actions.
        _eq_kill();
        _master();
        // mixer
        super.createDefaultActions();
    }

    @Override
    public void initListeners() {
        // Every player 2 note number is player 1's plus 0x3C, for example play 0x19 + 0x3C = 0x55
        // and sync 0x01 + 0x3C = 0x3D, and all of them are note-on strokes.
        mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x19);
        mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x55);

        mo_p1_pause = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x18);
        mo_p2_pause = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x54);

        mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x17);
        mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x53);

        mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x1A);
        mo_p2_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x56);

        mo_p1_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x1B);
        mo_p2_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x57);

        mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x01);
        mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x3D);

        mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x02);
        mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x3E);

        mo_p1_loop_in = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x0F);
        mo_p1_loop_out = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x10);
        mo_p1_loop_beat = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x11);
        mo_p2_loop_in = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x4B);
        mo_p2_loop_out = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x4C);
        mo_p2_loop_beat = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x4D);

        mo_p1_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x04);
        mo_p2_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x40);

        mo_p1_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x03);
        mo_p2_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x3F);

        // The superclass setup is called only after every Reloop stroke above has been assigned.
        super.initListeners();
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    /**
     * Mixer effect poti -> cutoff (relative steps of 5)
     */
    @Override
    public void _cutoff() {
        // The knob sends relative values centred on 64: above 64 moves the cutoff poti up by 5,
        // below 64 moves it down by 5, clamped to the poti maximum at the top and to 0 at the
        // bottom.
        Action a = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                int v2 = ms.getData2();

                PotiAbstract poti = null;
                if (id == 1)
                    poti = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
                else
                    poti = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();

                int max = poti.getMaximum();
                poti.getMinimum();

                if (v2 > 64) {
                    // Example with a maximum of 100 and data2 of 65: a value of 60 becomes 65, and
                    // a value of 97 becomes 100 because 97 >= 95.
                    if (poti.getValue() >= (max - 5))
                        v2 = max;
                    else
                        v2 = poti.getValue() + 5;
                } else if (v2 < 64) {
                    // Example going down: a value of 4 becomes 0, and a value of 20 becomes 15;
                    // the lower bound is a literal 0, not the poti's minimum.
                    if (poti.getValue() <= 5)
                        v2 = 0;
                    else
                        v2 = poti.getValue() - 5;
                }
                poti.setValue(v2);
            }

        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, a);
    }


    /**
     * Mixer effect poti -> flanger (relative steps of 5)
     */
    @Override
    public void _flanger() {
        // Uses the same relative step-of-5 scheme as _cutoff, applied to the chosen player's
        // flanger poti; only the poti getter and the action key differ.
        Action a = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                int v2 = ms.getData2();

                PotiAbstract poti = null;
                if (id == 1)
                    poti = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
                else
                    poti = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();

                int max = poti.getMaximum();
                poti.getMinimum();

                if (v2 > 64) {
                    if (poti.getValue() >= (max - 5))
                        v2 = max;
                    else
                        v2 = poti.getValue() + 5;
                } else if (v2 < 64) {
                    if (poti.getValue() <= 5)
                        v2 = 0;
                    else
                        v2 = poti.getValue() - 5;
                }
                poti.setValue(v2);
            }

        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, a);
    }

    /**
     * Mixer effect poti -> resonance (relative steps of 5)
     */
    @Override
    public void _resonance() {
        // Uses the same relative step-of-5 scheme as _cutoff, applied to the chosen player's
        // resonance poti and stored under the resonance key.
        Action a = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                int v2 = ms.getData2();

                PotiAbstract poti = null;
                if (id == 1)
                    poti = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
                else
                    poti = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();

                int max = poti.getMaximum();
                poti.getMinimum();

                if (v2 > 64) {
                    if (poti.getValue() >= (max - 5))
                        v2 = max;
                    else
                        v2 = poti.getValue() + 5;
                } else if (v2 < 64) {
                    if (poti.getValue() <= 5)
                        v2 = 0;
                    else
                        v2 = poti.getValue() - 5;
                }
                poti.setValue(v2);
            }

        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, a);
    }


    @Override
    public void actionPitchFader() {
        // Combines the stroke's two data bytes into one integer and hands it to the chosen
        // player's pitch fader.
        Action a = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke stroke, final int playerID) {
                int midiV;
                // With data1 at 0, the integer division gives 0 for any data2 from 0 to 126, and 1
                // only for 127.
                if (stroke.getData1() == 0) {
                    midiV = stroke.getData2() / 127;
                } else {
                    // In integer arithmetic the result mostly follows data1: data1 64 with data2 0
                    // gives 8129 / 127 = 64, and data1 1 with data2 126 gives 254 / 127 = 2.
                    midiV = (stroke.getData1() * 127 + stroke.getData2() + 1) / 127;
                }
                // midiV is reassigned above, so a final copy is needed for the anonymous Runnable
                // to capture it.
                final int midiV1 = midiV;
                // The fader update is posted through UMSwingUtilities.invokeLater instead of
                // running directly inside actOnStroke.
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public final void run() {
                        final SoundPlayerPanel p = getSoundPlayerPanel(playerID);
                        p.faderPitch.setValueFromMidi(midiV1);
                    }
                });

            }
        };
        put(MidiActionIds.ACTION_SP_PITCH_FADER, a);
    }

    /**
     * Mixer EQ kills
     */
    protected void _eq_kill() {
        // Each kill action flips the chosen player's kill toggle; the high, mid and low versions
        // differ only in the button getter and the action key.
        Action a1 = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                int v2 = ms.getData2();

                SoundPlayerToggleButton b = null;
                if (id == 1)
                    b = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
                else
                    b = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();

                // Only data2 above 64 toggles, so a value of 127 flips the button while 0 does
                // nothing; a null button is skipped, not dereferenced.
                if (b != null && v2 > 64)
                    b.setSelected(!b.isSelected());
            }
        };
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, a1);

        a1 = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                int v2 = ms.getData2();

                SoundPlayerToggleButton b = null;
                if (id == 1)
                    b = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
                else
                    b = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();

                if (b != null && v2 > 64)
                    b.setSelected(!b.isSelected());
            }
        };
        put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, a1);

        a1 = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                int v2 = ms.getData2();

                SoundPlayerToggleButton b = null;
                if (id == 1)
                    b = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton();
                else
                    b = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();

                if (b != null && v2 > 64)
                    b.setSelected(!b.isSelected());
            }
        };
        put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, a1);

    }


    /**
     * Master volume
     */
    public void _master() {
        Action a1 = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int id) {
                MasterVolumeGainPanel master = MasterEffectsPanel.getInstance().masterVolumeGainPanel;

                // The cast to PotiAbstract is what gives access to setValueMidi.
                PotiAbstract master_potiMasterVolume = (PotiAbstract) master.potiMasterVolume;

                int val = ms.getData2();
                // The raw data byte is passed on unchanged, with no stepping or clamping here,
                // unlike the effect potis.
                master_potiMasterVolume.setValueMidi(val);

            }
        };
        am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, a1);
    }
}
