package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMToggleButton;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

/**
 * Links controller LED output ids to the UI buttons that drive them. Each registration method
 * wires one listener per button that turns the button's state into an ON or OFF output message for
 * this instance's player.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {
    /**
     * Sent with every LED message, including those from the master and fading-panel buttons.
     */
    int playerID;
    /**
     * Each button is stored under two keys, its ON id and its OFF id, so a lookup by either id
     * finds the same component. A later put with the same id replaces the earlier entry.
     */
    private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();

    /**
     * Registers the LED outputs of the pitch bend and pitch value buttons.
     */

    private void _pitch() {
		// The button is read from the sound player panel once, when this method runs. If the panel
		// later swaps in a different button object, that object is neither listened to nor mapped.
		ButtonPitchBendUp b_pitchBendUp = this.getSoundPlayerPanel().b_pitchBendUp;
        final ObservableButtonListener b_pitchBendUpButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                // Only STATE_ON sends the ON id; every other state sends the OFF id. The state is
                // the receiver of equals, so a null state would throw a NullPointerException here.
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id, playerID);
                }

            }
        };
        // The listener and the two map entries belong together. If one button is mapped but gets
        // no listener, its LED is never updated; if it gets a listener but is not mapped, it is
        // not found by id.
        b_pitchBendUp.addObservableButtonListener(b_pitchBendUpButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, b_pitchBendUp);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id, b_pitchBendUp);

		// Same pattern as the pitch bend up button, with the DOWN ids.
		ButtonPitchBendDown b_pitchBendDown = this.getSoundPlayerPanel().b_pitchBendDown;
        final ObservableButtonListener b_pitchBendDownButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id, playerID);
                }

            }
        };
        b_pitchBendDown.addObservableButtonListener(b_pitchBendDownButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id, b_pitchBendDown);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id, b_pitchBendDown);

		// The pitch value buttons use their own PITCHVALUE ids, which are separate from the
		// PITCHBEND ids above even though the wiring is identical.
		ButtonPitchValueUp b_pitchValueUp = this.getSoundPlayerPanel().b_pitchValueUp;
        final ObservableButtonListener b_pitchValueUpButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id, playerID);
                }

            }
        };
        b_pitchValueUp.addObservableButtonListener(b_pitchValueUpButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id, b_pitchValueUp);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id, b_pitchValueUp);

		ButtonPitchValueDown b_pitchValueDown = this.getSoundPlayerPanel().b_pitchValueDown;
        final ObservableButtonListener b_pitchValueDownButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id, playerID);
                }

            }
        };
        b_pitchValueDown.addObservableButtonListener(b_pitchValueDownButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id, b_pitchValueDown);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id, b_pitchValueDown);
    }

    /**
     * Registers the LED output of the sync button.
     */

    private void _sync() {
		// The sync LED follows the button's reported state, so it can change through any path that
		// changes that state, not only through user clicks.
		ButtonSync b_sync = this.getSoundPlayerPanel().b_sync;
        final ObservableButtonListener b_syncButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, playerID);
                }

            }
        };
        b_sync.addObservableButtonListener(b_syncButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_ON.id, b_sync);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, b_sync);
    }

    /**
     * Registers the LED outputs of the loop buttons.
     */

    private void _loop() {
		// Loop in, loop out and the loop beat button each get their own ON/OFF id pair.
		ButtonLoopIn b_loopIn = this.getSoundPlayerPanel().b_loopIn;
        final ObservableButtonListener b_loopInButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, playerID);
                }

            }
        };
        b_loopIn.addObservableButtonListener(b_loopInButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, b_loopIn);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, b_loopIn);

		ButtonLoopOut b_loopOut = this.getSoundPlayerPanel().b_loopOut;
        final ObservableButtonListener b_loopOutButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id, playerID);
                }

            }
        };
        b_loopOut.addObservableButtonListener(b_loopOutButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id, b_loopOut);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id, b_loopOut);

		// The panel's b_loopBeat button drives the LOOP_ACTIVATE ids. The local name follows the
		// ids, not the field.
		ButtonLoopBeat b_loopActivate = this.getSoundPlayerPanel().b_loopBeat;
        final ObservableButtonListener b_loopActivateButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id, playerID);
                }

            }
        };
        b_loopActivate.addObservableButtonListener(b_loopActivateButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id, b_loopActivate);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id, b_loopActivate);
    }

    /**
     * Registers the LED outputs of the master EQ, mute and AGC buttons.
     */

    private void _master() {
		// Unlike the sound player buttons, the master buttons come from
		// MasterEffectsPanel.getInstance() and not from this player's panel. Their messages still
		// carry this instance's playerID.
		UMToggleButton b_masterEQ_OnOff = MasterEffectsPanel.getInstance().eq.getMeqOnOffButton();
        final ObservableButtonListener b_masterEQ_OnOff_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, playerID);
                }

            }
        };
        b_masterEQ_OnOff.addObservableButtonListener(b_masterEQ_OnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id, b_masterEQ_OnOff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, b_masterEQ_OnOff);

		// Master mute is wired the same way as the master EQ button; its messages also carry this
		// instance's playerID.
		UMToggleButton b_masterMute = MasterEffectsPanel.getInstance().masterVolumeGainPanel.b_masterMute;
        final ObservableButtonListener b_masterMute_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, playerID);
                }

            }
        };
        b_masterMute.addObservableButtonListener(b_masterMute_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, b_masterMute);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, b_masterMute);

		// The AGC on/off button lives in the master panel's agcPanel and uses the MASTER_AGC ids.
		UMToggleButton b_agcOnOff = MasterEffectsPanel.getInstance().agcPanel.b_onoff;
        final ObservableButtonListener b_agcOnOff_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, playerID);
                }

            }
        };
        b_agcOnOff.addObservableButtonListener(b_agcOnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id, b_agcOnOff);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, b_agcOnOff);

    }

    /**
     * Registers the LED output of the pitch/time switch button on the sound player.
     */

    private void _timePitch() {
		// The field is b_pitchSwitch, but it is mapped to the SWITCH_PITCH_TIME ids.
		ButtonPitchSwitch b_timePitch = this.getSoundPlayerPanel().b_pitchSwitch;
        final ObservableButtonListener b_timePitch_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id, playerID);
                }

            }
        };
        b_timePitch.addObservableButtonListener(b_timePitch_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, b_timePitch);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id, b_timePitch);
    }

    /**
     * Registers the LED outputs of the auto DJ and next buttons on the fading panel.
     */

    private void _autoDJ_Next() {
		// Both buttons come from MixerPanel.getInstance() through channelMixerMid.fadingPanel and
		// not from this player's panel. Their messages still carry this instance's playerID.
		ButtonAutoDJ b_autoDJ = MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton();
        final ObservableButtonListener b_autoDJ_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_OFF.id, playerID);
                }

            }
        };
        b_autoDJ.addObservableButtonListener(b_autoDJ_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_ON.id, b_autoDJ);
		ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_OFF.id, b_autoDJ);

		// The next button uses the FADE_NEXT_BUTTON ids, not AUTODJ ids, so its LED is independent
		// of the auto DJ LED.
		ButtonNext b_next = MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton();
        final ObservableButtonListener b_next_ButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {

                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id, playerID);
                }

            }
        };
        b_next.addObservableButtonListener(b_next_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id, b_next);
		ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id, b_next);


    }

}
