package com.solvato.midi.midi_learn.actions.effect_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.midi.midi_learn.actions.ActionExecuter;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

import org.junit.jupiter.api.Test;

/** A learned echo knob: the executer hands on the control's normalized 0..1 value, and the echo keeps it. */
class EchoActionTest {

    @Test
    void decayAndMixKnobsKeepTheControlValue() {
        EchoAction decay = new EchoAction(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY.id);
        EchoAction mix = new EchoAction(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET.id);
        ActionExecuter.executeAction(decay, 0.25, 0, 0, 0, false, false, null);
        ActionExecuter.executeAction(mix, 0.75, 0, 0, 0, false, false, null);
        assertEquals(0.25, decay.decay);
        assertEquals(0.75, mix.dryWetMix);
    }
}
