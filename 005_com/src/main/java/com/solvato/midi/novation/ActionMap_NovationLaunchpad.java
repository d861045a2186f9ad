/*
 * Binds the Launchpad's sixteen sample-player pads to the application's slot on/off actions and
 * drives the pad LEDs from the on-screen slot buttons. _sampler registers one MidiAction per slot
 * name; each compares the stroke's data2 with data2PressedValue and fires the matching ON or OFF
 * application action, so press and release share one entry. initSamplePlayerButtonListener works
 * the other way: each slot toggle button reports its mode changes, which become NOTE_ON messages
 * to the pad whose key is computed from the slot index. The display is reset as soon as the map is
 * built.
 */
package com.solvato.midi.novation;

import com.solvato.actions.UMActions;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControlCodes;
import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.ui.UMToggleButton;

import javax.sound.midi.Receiver;

/**
 * Maps the midi actions of the Novation Launchpad to software actions
 */
public class ActionMap_NovationLaunchpad extends ActionMapBase implements PlayerListener {

    /**
     * Constructor
     * 
     * @param receiver
     * @param playerID
     */
    public ActionMap_NovationLaunchpad(Receiver receiver, int playerID) {
        super(receiver, playerID);
        // Resetting here means a newly built map starts from a cleared pad display before any slot
        // button listener lights a pad.
        cleanupDisplay();
    }

    /**
     * Create the default actions
     */
    @Override
    public void createDefaultActions() {
        // Default actions come from the sampler keymap alone.
        _sampler();
    }

    /**
     * Create the actions for the sampler keymap
     */
    @Override
    public void _sampler(){

        // Each slot is registered under its _ON name but serves both edges: a stroke whose data2
        // equals data2PressedValue fires the application's SLOT1_ON action, and any other value
        // fires SLOT1_OFF. The action is looked up in UMInputMap on every call and invoked with a
        // null event, so its handler receives no source or command string.
        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT1_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT1_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT2_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT2_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT3_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT3_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT4_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT4_OFF.id
                ).actionPerformed(null);
            }
        });

        // Slot 5 is the first pad of the second row; the input map assigns note 16 to the slot-5
        // action id, and the LED code lights key (4/4 << 4) + 4%4 = 16 for slot index 4.
        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT5_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT5_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT6_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT6_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT7_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT7_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT8_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT8_OFF.id
                ).actionPerformed(null);
            }
        });

        // Slot 9 opens the third row, note 32 in the input map and LED key (8/4 << 4) + 0 = 32.
        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT9_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT9_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT10_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT10_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT11_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT11_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT12_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT12_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT13_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT13_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT14_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT14_OFF.id
                ).actionPerformed(null);
            }
        });

        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT15_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT15_OFF.id
                ).actionPerformed(null);
            }
        });

        // Slot 16 is the last pad of the fourth row; its LED key (15/4 << 4) + 15%4 = 51 matches
        // note 51 in the input map.
        put(ActionNames.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
            @Override
            public final void perform(final MidiStroke ms, int playerID) {
                UMInputMap.getInstance().getActions().get(ms.getData2() == data2PressedValue ?
                        UMActions.ACTION_SAMPLEPLAYER_SLOT16_ON.id :
                        UMActions.ACTION_SAMPLEPLAYER_SLOT16_OFF.id
                ).actionPerformed(null);
            }
        });
    }

    @Override
    public void initListeners() {
        // Listener setup covers the sample player slot buttons.
        initSamplePlayerButtonListener();
    }

    private void initSamplePlayerButtonListener() {
        // Reaches the buttons through the WidgetManager singleton, so the sample player widget and
        // its panel must already exist when initListeners runs.
        final WidgetManager wm = WidgetManager.getInstance();
        final SamplePlayerWidget samplePlayerWidget = wm.samplePlayerWidget;
        final SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
        final UMToggleButton[] slots = samplePlayerPanel.slotButtons;
        for (int i = 0; i < slots.length; i++) {
            // Slots fill a grid four pads wide whose rows are 16 keys apart: i/4 is the row,
            // shifted left by 4 to multiply by 16, plus column i%4. Division binds tighter than
            // the shift and the parentheses keep the addition outside it, so i = 5 gives (1 << 4)
            // + 1 = 17. key is final so the listener below can capture it.
            final int key = (i / 4 << 4) + i % 4; // map sample player button idx to midi key idx
            slots[i].addObservableButtonListener(new ObservableButtonListener() {
                // Holds the enclosing map, set in the instance initializer, so the callback drives
                // the LEDs of the map that registered it.
                private ActionMap_NovationLaunchpad owner;

                {
                    owner = ActionMap_NovationLaunchpad.this;
                }

                @Override
                public final void buttonModeChanged(ObservableButton sender, ObservableButtonStates newMode) {
                    // An ON button lights green level 3 and any other mode green level 1, with red
                    // off; setLED turns these into velocity 48 or 16.
                    owner.setLED(key, 0, newMode.equals(ObservableButtonStates.STATE_ON) ? 3 : 1);
                }
            });
        }
    }

    void setLED(int key, int red, int green) {
        // Packs two 2-bit levels into one velocity: red in bits 0-1, green in bits 4-5, each
        // masked to 0..3 first so larger values wrap instead of spilling into other bits; red 0
        // and green 3 give 3 << 4 = 48.
        int velocity = (red & 3) | ((green & 3) << 4);
        sendMidiOut(new MidiStroke(0, 0, MidiControlCodes.NOTE_ON.type, key, velocity));
    }

    /**
     * reset the display
     */
    public void cleanupDisplay() { // reset display
        // Public so the Launchpad receiver can clear the pads when it closes, as well as at
        // construction.
        sendMidiOut(new MidiStroke(0, 0, MidiControlCodes.CONTROL_CHANGE.type, 0, 0));
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }
}
