package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.ui.UMToggleButton;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

/**
 * Links on-screen components to outgoing LED messages. ledComponentMap maps an LED or action id to
 * the component whose state that LED mirrors. Each registered button also gets a listener that
 * sends the matching ON or OFF id whenever its state changes.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {
/**
 * Every button listener reads this when its event fires, not when it is registered. Changing it
 * later changes the player id sent by all buttons already wired.
 */
int playerID;

/* MAP WITH THE LED ACTION AND THE OBSERVABLE COMPONENT */
private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();

/**
 * Wires the preview button and the sixteen pad buttons of samplePlayerWidget2. WidgetManager must
 * already hold samplePlayerWidget2 with its panel built, and slotButtons must have at least 16
 * entries. Otherwise this throws a NullPointerException or ArrayIndexOutOfBoundsException partway
 * through, leaving the earlier buttons wired and the later ones not. Each call adds one more
 * listener per button, so calling it twice makes every state change send its message twice. The
 * map entries are simply overwritten with the same buttons.
 */
private void _sampler2(){
    /* GET INSTANCES */

    WidgetManager widgetManager = WidgetManager.getInstance();
    SamplePlayerWidget samplePlayerWidget2 = widgetManager.samplePlayerWidget2;

    /** PREVIEW BUTTON **/
    UMToggleButton b_previewSamples = samplePlayerWidget2.b_previewSample;
    // The preview button follows the same ON/OFF pattern as the pads below, but its map keys are
    // the LED ids themselves.
    ObservableButtonListener b_previewSamples_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            // Only STATE_ON sends the ON id; every other state sends OFF. A null state throws here
            // because equals is called on it.
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, playerID);
            }
        }
    };
    b_previewSamples.addObservableButtonListener(b_previewSamples_ButtonListener);
    // Both the ON and the OFF id point to the same button. A lookup by either id finds the one
    // component whose current state decides which LED message applies.
    ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, b_previewSamples);
    ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, b_previewSamples);

    // This reaches samplePlayerWidget2 through the singleton again. It is the same widget as above
    // as long as the field is not replaced in between.
    SamplePlayerPanel samplePlayerPanel = WidgetManager.getInstance().samplePlayerWidget2.samplePlayerPanel;

    /** SAMPLER PAD BUTTONS **/

    UMToggleButton[] slots = samplePlayerPanel.slotButtons;

    /* SLOT 17 */
    UMToggleButton b_sl17 = slots[0];
    // Slot numbers start at 17, so the pad index is the slot number minus 17: slot 17 is slots[0]
    // and slot 32 is slots[15].
    ObservableButtonListener b_sl17_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT17_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT17_OFF.id, playerID);
            }
        }
    };
    b_sl17.addObservableButtonListener(b_sl17_ButtonListener);
    // Slot entries are keyed by UMMIDIActionsEnum_New ids, while the listener above sends
    // LEDComponentsEnum ids. A map lookup for a slot must use the action id, not the LED id.
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_ON.id, b_sl17);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT17_OFF.id, b_sl17);

    /* SLOT 18 */
    UMToggleButton b_sl18 = slots[1];
    ObservableButtonListener b_sl18_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT18_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT18_OFF.id, playerID);
            }
        }
    };
    b_sl18.addObservableButtonListener(b_sl18_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_ON.id, b_sl18);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT18_OFF.id, b_sl18);

    /* SLOT 19 */
    UMToggleButton b_sl19 = slots[2];
    ObservableButtonListener b_sl19_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT19_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT19_OFF.id, playerID);
            }
        }
    };
    b_sl19.addObservableButtonListener(b_sl19_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_ON.id, b_sl19);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT19_OFF.id, b_sl19);

    /* SLOT 20 */
    UMToggleButton b_sl20 = slots[3];
    ObservableButtonListener b_sl20_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT20_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT20_OFF.id, playerID);
            }
        }
    };
    b_sl20.addObservableButtonListener(b_sl20_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_ON.id, b_sl20);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT20_OFF.id, b_sl20);

    /* SLOT 21 */
    UMToggleButton b_sl21 = slots[4];
    ObservableButtonListener b_sl21_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT21_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT21_OFF.id, playerID);
            }
        }
    };
    b_sl21.addObservableButtonListener(b_sl21_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_ON.id, b_sl21);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT21_OFF.id, b_sl21);

    /* SLOT 22 */
    UMToggleButton b_sl22 = slots[5];
    ObservableButtonListener b_sl22_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT22_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT22_OFF.id, playerID);
            }
        }
    };
    b_sl22.addObservableButtonListener(b_sl22_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_ON.id, b_sl22);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT22_OFF.id, b_sl22);

    /* SLOT 23 */
    UMToggleButton b_sl23 = slots[6];
    ObservableButtonListener b_sl23_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT23_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT23_OFF.id, playerID);
            }
        }
    };
    b_sl23.addObservableButtonListener(b_sl23_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_ON.id, b_sl23);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT23_OFF.id, b_sl23);

    /* SLOT 24 */
    UMToggleButton b_sl24 = slots[7];
    ObservableButtonListener b_sl24_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT24_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT24_OFF.id, playerID);
            }
        }
    };
    b_sl24.addObservableButtonListener(b_sl24_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_ON.id, b_sl24);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT24_OFF.id, b_sl24);

    /* SLOT 25 */
    UMToggleButton b_sl25 = slots[8];
    ObservableButtonListener b_sl25_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT25_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT25_OFF.id, playerID);
            }
        }
    };
    b_sl25.addObservableButtonListener(b_sl25_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_ON.id, b_sl25);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT25_OFF.id, b_sl25);

    /* SLOT 26 */
    UMToggleButton b_sl26 = slots[9];
    ObservableButtonListener b_sl26_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT26_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT26_OFF.id, playerID);
            }
        }
    };
    b_sl26.addObservableButtonListener(b_sl26_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_ON.id, b_sl26);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT26_OFF.id, b_sl26);

    /* SLOT 27 */
    UMToggleButton b_sl27 = slots[10];
    ObservableButtonListener b_sl27_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT27_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT27_OFF.id, playerID);
            }
        }
    };
    b_sl27.addObservableButtonListener(b_sl27_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_ON.id, b_sl27);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT27_OFF.id, b_sl27);

    /* SLOT 28 */
    UMToggleButton b_sl28 = slots[11];
    ObservableButtonListener b_sl28_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT28_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT28_OFF.id, playerID);
            }
        }
    };
    b_sl28.addObservableButtonListener(b_sl28_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_ON.id, b_sl28);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT28_OFF.id, b_sl28);

    /* SLOT 29 */
    UMToggleButton b_sl29 = slots[12];
    ObservableButtonListener b_sl29_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT29_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT29_OFF.id, playerID);
            }
        }
    };
    b_sl29.addObservableButtonListener(b_sl29_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_ON.id, b_sl29);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT29_OFF.id, b_sl29);

    /* SLOT 30 */
    UMToggleButton b_sl30 = slots[13];
    ObservableButtonListener b_sl30_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT30_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT30_OFF.id, playerID);
            }
        }
    };
    b_sl30.addObservableButtonListener(b_sl30_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_ON.id, b_sl30);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT30_OFF.id, b_sl30);

    /* SLOT 31 */
    UMToggleButton b_sl31 = slots[14];
    ObservableButtonListener b_sl31_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT31_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT31_OFF.id, playerID);
            }
        }
    };
    b_sl31.addObservableButtonListener(b_sl31_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_ON.id, b_sl31);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT31_OFF.id, b_sl31);

    /* SLOT 32 */
    UMToggleButton b_sl32 = slots[15];
    ObservableButtonListener b_sl32_ButtonListener =  new ObservableButtonListener() {
        @Override
        public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
            if (buttonState.equals(ObservableButtonStates.STATE_ON)){
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT32_ON.id, playerID);
            }else{
                sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT32_OFF.id, playerID);
            }
        }
    };
    b_sl32.addObservableButtonListener(b_sl32_ButtonListener);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_ON.id, b_sl32);
    ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT32_OFF.id, b_sl32);
}

}
