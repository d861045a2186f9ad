package com.solvato.widgets.master.inputs;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * On/Off input button.
 */
public class InputInOnOffButton extends SoundPlayerToggleButton {

    private InputPanel inputPanel;
    private LineInPlayer linePlayer;

    /**
     * Constructor for a new InputInOnOffButton.
     *
     * @param inputPanel Input panel, which will be the parent GUI panel.
     * @param lineInPlayer LineInPlayer, which will be the input player.
     */
    public InputInOnOffButton(InputPanel inputPanel, LineInPlayer lineInPlayer) {
        super("master_effects,equalizer,b_onoff", "meq_onoff_on");
        this.linePlayer = lineInPlayer;
        this.inputPanel = inputPanel;
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent me) {
                // The right button acts as hold-to-activate: pressing it selects the button and
                // releasing it deselects it.
                if (SwingUtilities.isRightMouseButton(me)) {
                    setSelected(false);
                }
            }

            @Override
            public void mousePressed(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    setSelected(true);
                }
            }
        });

        // For example, input number 1 gives
        // "inputs/input[@id='input1']/togglebutton[@id='onoff']".
        skinItNew("inputs/input[@id='input" + inputPanel.getInputNumber() + "']/togglebutton[@id='onoff']");

    }

    /**
     * The item listener for this button.
     *
     * @param e ItemEvent.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // The event's state is ignored; every call toggles the input.
        inputPanel.toggleInput();
    }

    /**
     * Saves the state of this button (not used).
     */
    @Override
    public void saveState() {
    }

    /**
     * Reads the state of this button (not used).
     */
    @Override
    public void readState() {
    }

    /**
     * Getter for the ID of this component.
     *
     * @return ID of this button.
     */
    @Override
    public String getObservableUIComponentID() {
        // The player's id is appended, so each input gets its own ID, for example "<type>_2" for
        // player 2.
        return UMComponentTypeEnum.INPUTS_BUTTON_ONOFF.getType() + "_" + player.getPlayerId();
    }

    /**
     * Getter for the type of this component.
     *
     * @return Type of this button.
     */
    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.INPUTS_BUTTON_ONOFF.getObservableUIComponentType();
    }
}
