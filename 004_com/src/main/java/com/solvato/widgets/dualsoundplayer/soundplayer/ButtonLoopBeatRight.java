/*
 * Steps the beat-loop range one entry longer. Each action calls shiftRange(+1) on the panel's loop
 * beat button and then reports a click to observers; it is the counterpart of the left beat
 * button.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

public class ButtonLoopBeatRight extends SoundPlayerButton implements MouseListener
{

    public ButtonLoopBeatRight(SoundPlayerPanel soundPlayerPanel)
    {
        super(soundPlayerPanel, null, "loopIn");
        skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat_right']");
    }

    @Override
    public void actionPerformed(ActionEvent e1)
    {
        // shiftRange clamps the index at the last loop range, so clicks beyond it keep the longest
        // range, although an existing loop is still reapplied.
        soundPlayerPanel.getLoopBeatButton().shiftRange(+1);
        notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
    }

    @Override
    public String getObservableUIComponentID()
    {
        // The ID combines the component type with the player id, so each player has its own ID.
        return UMComponentTypeEnum.SP_BUTTON_LOOP_INCREASE.getType() + "_" + player.getPlayerId();
    }

    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_LOOP_INCREASE.getObservableUIComponentType();
    }
}
