/*
 * Adapts the Hercules console profile to the MK1 by reassigning output strokes to channel-0
 * NOTE_ON messages and setting to null the strokes of features that have no control here, such as
 * loops, knobs and sample buttons 9 to 16. Because the parent constructor calls initListeners,
 * this override already runs during super(...). The constructor then loads the jogwheel offsets
 * from preferences, replaces the parent's jogwheel tuning, and calls initListeners once more. All
 * actions come from the parent class unchanged.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import javax.sound.midi.Receiver;

/**
 * MIDI-Controller-Profil fuer "Hercules DJ Console MK1".
 */
public class ActionMap_HerculesDJConsole_MK1 extends ActionMap_HerculesDJConsole {

    /**
     * Constructor for initialize all listeners.
     *
     * @param receiver OUT-Receiver
     */
    public ActionMap_HerculesDJConsole_MK1(Receiver receiver, int playerID) {
        super(receiver, playerID);
        // Both jogwheel offsets come from the console preferences instead of being derived at
        // runtime, which matches turning the time-based calculation off on the next lines.
        jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        calcJogwheelPitchingSpeedOffsetByTime = false;
        // Overrides the jogwheel direction value and rotary maximum for this model: direction
        // value -1, rotary maximum 45.
        jogwheelDirectionValue = -1;
        rotaryMaxValue = 45D;
        setJogwheelTouchable(false);
        setScratchSensitivityValue(0.3D);
        // Runs the stroke assignments again after the jogwheel fields are set; this override
        // already ran once from the parent constructor.
        initListeners();
    }

    @Override
    public void initListeners() {
        /*
         * PLAY
         */
        mo_p1_play = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 15);
        mo_p2_play = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 35);

        /*
         * CUE
         */
        mo_p1_cue = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 14);
        mo_p2_cue = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 34);

        /*
         * Hot Cue Start / Return
         */
        mo_p1_cue_start = null;
        mo_p2_cue_start = null;
        
        
        /*
         * PAUSE
         */
        mo_p1_pause = null;
        mo_p2_pause = null;
        

        /*
         * BPM +
         * BPM -
         */
        mo_p1_pitchbend_up = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 11);
        // Player-two notes are player one's plus 20: pitch bend up 11 becomes 31, and down 10
        // becomes 30; sync and monitor follow the same offset.
        mo_p2_pitchbend_up = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 31);
        mo_p1_pitchbend_down = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 10);
        mo_p2_pitchbend_down = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 30);
        
        /*
         * BPM-Reset
         */
        mo_p1_pitch_reset = null;
        mo_p2_pitch_reset = null;
        
        // keine loop-funktionaliaet
        mo_p1_loop_beat = null;
        mo_p2_loop_beat = null;
        mo_p1_loop_in = null;
        mo_p2_loop_in = null;
        mo_p1_loop_out = null;
        mo_p2_loop_out = null;
        mo_p1_loop_beat_led = null;
        mo_p2_loop_beat_led = null;
        
        /*
         * SYNC
         */
        mo_p1_sync = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 18);
        mo_p2_sync = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 38);
        
        /*
         * KEY=MASTER-TEMPO
         */
        mo_p1_key = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 19);
        mo_p2_key = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 39);
        
        /**
         * keine Drehknoepfe vorhanden
         */
        mo_p1_knob_on = null;
        mo_p1_knob_off = null;
        mo_p2_knob_on = null;
        mo_p2_knob_off = null;
        
        /*
         * SPECIAL KEY // keine encue-, Source-leds etc. am Channel-Mixer 
         */
        mo_p1_encue = null;
        mo_p2_encue = null;
        mo_p1_source = null;
        mo_p2_source = null;
        
        /**
         * Monitor
         */
        mo_p1_mon = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 16);
        mo_p2_mon = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 36);
        
        /**
         * Turn the both isVinyl leds of the console on/off
         */
        mo_p1_isVinyl = null;
        mo_p2_isVinyl = null;
        
        /**
         * AutoDJ
         */
        mo_autoDJ = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 46);
        mo_next = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 45);
        
        /**
         * TalkOver
         */
        mo_talkover = null;

        /*
         * SAMPLE PLAYER
         */
        mo_samplePlayerButton_1 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x01);
        mo_samplePlayerButton_2 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x02);
        mo_samplePlayerButton_3 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x03);
        mo_samplePlayerButton_4 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x04);
        // Sample buttons 5 to 8 use notes 0x15 to 0x18 rather than continuing from 0x04; buttons 9
        // to 16 have no stroke on this model.
        mo_samplePlayerButton_5 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x15);
        mo_samplePlayerButton_6 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x16);
        mo_samplePlayerButton_7 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x17);
        mo_samplePlayerButton_8 = new MidiStroke(0x00, MidiKeymap.MIDI_NOTE_ON, 0x18);
        mo_samplePlayerButton_9 = null; 
        mo_samplePlayerButton_10 = null;
        mo_samplePlayerButton_11 = null;
        mo_samplePlayerButton_12 = null;
        mo_samplePlayerButton_13 = null;
        mo_samplePlayerButton_14 = null;
        mo_samplePlayerButton_15 = null;
        mo_samplePlayerButton_16 = null;
        

        
        // Called last so the parent's override works with the MK1 strokes set above.
        super.initListeners();
    }

    /**
     * As in the parent, player state events are ignored.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF ppsne) {
    }
}
