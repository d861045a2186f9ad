package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.ui.UMToggleButton;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

/**
 * Links LED message ids to the sampler buttons that drive them. Each button's state changes are
 * sent out under the ON or OFF id for that button.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {


    //region # Variables
    private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<>();

    /**
     * The listeners below read this field each time a button changes, not when they are created.
     * Changing it later changes the id sent from then on.
     */
    int playerID;

    //endregion /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //region # Declarations

    private void _sampler() {

        final ObservableButtonListener b_previewSamples_ButtonListener;
        final ObservableButtonListener b_sl1_ButtonListener;
        final ObservableButtonListener b_sl2_ButtonListener;
        final ObservableButtonListener b_sl3_ButtonListener;
        final ObservableButtonListener b_sl4_ButtonListener;
        final ObservableButtonListener b_sl5_ButtonListener;
        final ObservableButtonListener b_sl6_ButtonListener;
        final ObservableButtonListener b_sl7_ButtonListener;
        final ObservableButtonListener b_sl8_ButtonListener;
        final ObservableButtonListener b_sl9_ButtonListener;
        final ObservableButtonListener b_sl10_ButtonListener;
        final ObservableButtonListener b_sl11_ButtonListener;
        final ObservableButtonListener b_sl12_ButtonListener;
        final ObservableButtonListener b_sl13_ButtonListener;
        final ObservableButtonListener b_sl14_ButtonListener;
        final ObservableButtonListener b_sl15_ButtonListener;
        final ObservableButtonListener b_sl16_ButtonListener;

        //region #Preview Button


        UMToggleButton b_previewSamples = WidgetManager.getInstance().samplePlayerWidget1.b_previewSample;

        b_previewSamples_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                // Only STATE_ON sends the ON id; every other state sends OFF. A null buttonState
                // would throw a NullPointerException here, because equals is called on it.
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, playerID);
                }
            }
        };

        b_previewSamples.addObservableButtonListener(b_previewSamples_ButtonListener);
        // Both ids resolve to the one button. Looking up either the ON or the OFF id finds the
        // same component.
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, b_previewSamples);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, b_previewSamples);

        //endregion

        //region #Slots
        SamplePlayerPanel.SamplerPlayerSlotButton[] slotButtons = WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.slotButtons;

        // This is the same array under its supertype, not a copy. The assignment compiles only
        // because SamplerPlayerSlotButton is a UMToggleButton. Storing any other UMToggleButton
        // into slots would throw ArrayStoreException.
        UMToggleButton[] slots = slotButtons;

        // Slot n uses index n - 1, from slots[0] to slots[15]. The array needs at least 16
        // entries, or a later index throws ArrayIndexOutOfBoundsException. Entries past index 15
        // get no listener and no map entry.
        UMToggleButton b_sl1 = slotButtons[0];

        // Same rule as the preview button, with slot 1's ids: STATE_ON sends SLOT1_ON and any
        // other state sends SLOT1_OFF.
        b_sl1_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id, playerID);
                }
            }
        };
        b_sl1.addObservableButtonListener(b_sl1_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, b_sl1);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id, b_sl1);


        // From here on the buttons are read through slots, so slot 2 is slots[1].
        UMToggleButton b_sl2 = slots[1];

        // Slot 2: STATE_ON sends SLOT2_ON and any other state sends SLOT2_OFF. Slots 3 to 16
        // follow the same pattern with their own numbers.
        b_sl2_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_OFF.id, playerID);
                }
            }
        };
        b_sl2.addObservableButtonListener(b_sl2_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id, b_sl2);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id, b_sl2);


        UMToggleButton b_sl3 = slots[2];

        b_sl3_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_OFF.id, playerID);
                }
            }
        };
        b_sl3.addObservableButtonListener(b_sl3_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id, b_sl3);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id, b_sl3);


        UMToggleButton b_sl4 = slots[3];


        b_sl4_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_OFF.id, playerID);
                }
            }
        };
        b_sl4.addObservableButtonListener(b_sl4_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id, b_sl4);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id, b_sl4);


        UMToggleButton b_sl5 = slots[4];


        b_sl5_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_OFF.id, playerID);
                }
            }
        };
        b_sl5.addObservableButtonListener(b_sl5_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id, b_sl5);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id, b_sl5);


        UMToggleButton b_sl6 = slots[5];


        b_sl6_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_OFF.id, playerID);
                }
            }
        };
        b_sl6.addObservableButtonListener(b_sl6_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id, b_sl6);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id, b_sl6);


        UMToggleButton b_sl7 = slots[6];


        b_sl7_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_OFF.id, playerID);
                }
            }
        };
        b_sl7.addObservableButtonListener(b_sl7_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id, b_sl7);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id, b_sl7);


        UMToggleButton b_sl8 = slots[7];


        b_sl8_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_OFF.id, playerID);
                }
            }
        };
        b_sl8.addObservableButtonListener(b_sl8_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id, b_sl8);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id, b_sl8);


        UMToggleButton b_sl9 = slots[8];


        b_sl9_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_OFF.id, playerID);
                }
            }
        };
        b_sl9.addObservableButtonListener(b_sl9_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id, b_sl9);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id, b_sl9);


        UMToggleButton b_sl10 = slots[9];


        b_sl10_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_OFF.id, playerID);
                }
            }
        };
        b_sl10.addObservableButtonListener(b_sl10_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id, b_sl10);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id, b_sl10);


        UMToggleButton b_sl11 = slots[10];


        b_sl11_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_OFF.id, playerID);
                }
            }
        };
        b_sl11.addObservableButtonListener(b_sl11_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id, b_sl11);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id, b_sl11);


        UMToggleButton b_sl12 = slots[11];


        b_sl12_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_OFF.id, playerID);
                }
            }
        };
        b_sl12.addObservableButtonListener(b_sl12_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id, b_sl12);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id, b_sl12);


        UMToggleButton b_sl13 = slots[12];


        b_sl13_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_OFF.id, playerID);
                }
            }
        };
        b_sl13.addObservableButtonListener(b_sl13_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id, b_sl13);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id, b_sl13);


        UMToggleButton b_sl14 = slots[13];


        b_sl14_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_OFF.id, playerID);
                }
            }
        };
        b_sl14.addObservableButtonListener(b_sl14_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id, b_sl14);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id, b_sl14);


        UMToggleButton b_sl15 = slots[14];


        b_sl15_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_OFF.id, playerID);
                }
            }
        };
        b_sl15.addObservableButtonListener(b_sl15_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id, b_sl15);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id, b_sl15);


        UMToggleButton b_sl16 = slots[15];


        // Slot 16 reads slots[15], the highest index read in this method.
        b_sl16_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_OFF.id, playerID);
                }
            }
        };
        b_sl16.addObservableButtonListener(b_sl16_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id, b_sl16);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id, b_sl16);

        //endregion


    }

    //endregion


}
