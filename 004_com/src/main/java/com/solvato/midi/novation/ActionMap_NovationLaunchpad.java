/*
 * Binds a MIDI pad controller to the sample player in both directions. Incoming strokes for
 * sixteen slot actions are forwarded to the application's shared action map as slot on or off
 * commands. Changes to the GUI slot toggle buttons are echoed back to the device as pad LED
 * colours. The base mapping decides when the two overridden hooks, createDefaultActions and
 * initListeners, run. Player state events reach the PlayerListener callback, which is empty, so
 * they change nothing here.
 */
package com.solvato.midi.novation;

import com.solvato.action.ControlAction;
import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants;
import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.ui.UMToggleButton;

import javax.sound.midi.Receiver;

public class ActionMap_NovationLaunchpad extends AbstractMidiMapping implements PlayerListener {
    /**
     * Java runs the superclass constructor first, so the receiver and player ID are already with
     * the base mapping when cleanupDisplay sends the first outgoing message.
     */
    public ActionMap_NovationLaunchpad(Receiver recv, int playerID) {
        super(recv, playerID);

        cleanupDisplay();
    }

    /**
     * Delegates entirely to _sampler, so the sixteen slot bindings are the only default actions
     * this override registers.
     */
    @Override
    protected void createDefaultActions() {
        _sampler();
    }

    /**
     * Each slot is registered once, under its MidiActions ON constant, and that single handler
     * serves both press and release of the pad.
     */
    @Override
    public void _sampler() {
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                // data2 equal to the inherited data2PressedValue selects the slot's ON action id,
                // and any other data2 selects OFF. The looked-up action is used without a null
                // check and is fired with a null event, so both ids for every slot must be present
                // in the input map's action map. The actions themselves must also cope with having
                // no event object.
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId).actionPerformed( null );
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke stroke, int playerID) {
                // Same pattern as the other fifteen slots. For example, a slot 16 stroke carrying
                // the pressed value fires ACTION_SAMPLEPLAYER_SLOT16_ON, and one with any other
                // data2 fires ACTION_SAMPLEPLAYER_SLOT16_OFF.
                UMInputMap.getInstance().getActionMap().get((stroke.getData2() == data2PressedValue) ? ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId : ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId).actionPerformed( null );
            }
        });
    }

    /**
     * Device feedback comes only from the sample player's slot buttons. This hook wires them up
     * and adds nothing else.
     */
    @Override
    protected void initListeners() {
        initSamplePlayerButtonListener();
    }

    /**
     * Attaches one listener per slot button found in the sample player panel. Each listener
     * captures its own final key, so a later button change lights the matching pad rather than the
     * last one computed in the loop.
     */
    private void initSamplePlayerButtonListener() {
        UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getSlotButtons();
        // Worked keys: index 0 gives 0 and index 3 gives 3. Index 5 is row 1, column 1, giving 17,
        // and index 15 is row 3, column 3, giving 51. Any index past 15 continues the same
        // pattern, so index 16 would map to key 64.
        for (int i=0; i<slots.length; i++) {
            // slots are laid out in rows of four; each pad row on the device is 16 notes apart
            final int key = (i/4)*16 + (i%4);
            slots[i].addObservableButtonListener(new ObservableButtonListener() {
                @Override
                public void buttonModeChanged(ObservableButton c, ButtonState mode) {
                    // Red is always 0. STATE_ON drives green at full intensity 3, and every other
                    // state leaves the pad at dim green 1, so an unselected slot still shows as
                    // lit.
                    setLED( key, 0, mode.equals(ButtonState.STATE_ON) ? 3 : 1);
                }
            });
        }
    }

    /**
     * Packs two 2-bit intensities into one velocity byte: red goes in bits 0–1 and green in bits
     * 4–5. Each input is masked with 3, so values outside 0..3 wrap rather than spill into other
     * bits. For example, red 0 and green 3 give 0 | (3 << 4) = 48. Green 1 gives 16, and red 3
     * with green 3 gives 51.
     */
    private void setLED(int key, int red, int green) {
        int velocity = ((red & 3) | ((green & 3) << 4));
        // The pad is addressed as the note number of a note-on message, and the packed colour
        // travels as its velocity.
        sendMidiOut(new MidiStroke(0, 0, MidiConstants.NOTE_ON.command, key, velocity));
    }

    /**
     * Public so it can be called again after construction. It sends a control-change message with
     * both data bytes zero through the same output path as the LED updates.
     */
    public void cleanupDisplay() {
        sendMidiOut(new MidiStroke(0, 0, MidiConstants.CONTROL_CHANGE.command, 0, 0));
    }

// ---------------------------------------------------------------------------------------------------------------------
// PlayerListener members
// ---------------------------------------------------------------------------------------------------------------------
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF playerstate) {}
}
