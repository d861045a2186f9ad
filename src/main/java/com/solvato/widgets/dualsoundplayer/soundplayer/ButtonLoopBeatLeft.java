/*
 * Button that shifts the panel's beat loop range by -1 and reports a click to observable
 * listeners. It is the mirror of ButtonLoopBeatRight.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;

public class ButtonLoopBeatLeft extends SoundPlayerButton {

  public ButtonLoopBeatLeft(SoundPlayerPanel soundPlayerPanel) {
    super(soundPlayerPanel, null, "loopIn");
    skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat_left']");
  }

  public void actionPerformed(ActionEvent e) {
   
    // The range belongs to the panel's loop beat button, so this button only passes a shift of -1
    // and does not hold any range state of its own.
    soundPlayerPanel.buttonLoopBeat.shiftRange(-1);
    notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
  }
  
  @Override
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.SP_BUTTON_LOOP_DECREASE.getType() + "_" + player.getPlayerID();
  }

  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.SP_BUTTON_LOOP_DECREASE.getObservableUIComponentType();
  }
  
  
}
