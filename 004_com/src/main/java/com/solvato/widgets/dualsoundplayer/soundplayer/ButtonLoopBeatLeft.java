/*
 * Steps the beat-loop range one entry shorter. Each action calls shiftRange(-1) on the panel's
 * loop beat button and then reports a click to the observable-button listeners.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;

public class ButtonLoopBeatLeft extends SoundPlayerButton
{

    public ButtonLoopBeatLeft(SoundPlayerPanel soundPlayerPanel)
    {
        super(soundPlayerPanel, null, "loopIn");
        skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat_left']");
    }

    @Override
    public void actionPerformed(ActionEvent e1)
    {
        // shiftRange clamps the index at the first loop range, so further clicks leave the range
        // there, although an existing loop is still reapplied.
        soundPlayerPanel.getLoopBeatButton().shiftRange(-1);
        notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
    }

    @Override
    public String getObservableUIComponentID()
    {
        // The player id suffix keeps the IDs of the same button on different players apart.
        return UMComponentTypeEnum.SP_BUTTON_LOOP_DECREASE.getType() + "_" + player.getPlayerId();
    }

    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_LOOP_DECREASE.getObservableUIComponentType();
    }
}
