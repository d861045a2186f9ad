/*
 * Button that shifts the panel's beat loop range by +1 and reports a click to observable
 * listeners. It is the mirror of ButtonLoopBeatLeft.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

public class ButtonLoopBeatRight extends SoundPlayerButton implements MouseListener {

  public ButtonLoopBeatRight(SoundPlayerPanel soundPlayerPanel) {
    // No label key is passed. The skin is applied directly in the constructor from the loop
    // panel's right beat button entry.
    super(soundPlayerPanel, null, "loopIn");
    skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat_right']");
  }

  public void actionPerformed(ActionEvent e) {
   // The shift is delegated to the loop beat button, which owns the range; the left-hand button
   // sends -1.
   soundPlayerPanel.buttonLoopBeat.shiftRange(1);
   notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
  }
  
  @Override
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.SP_BUTTON_LOOP_INCREASE.getType() + "_" + player.getPlayerID();
  }
  
  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.SP_BUTTON_LOOP_INCREASE.getObservableUIComponentType();
  }
}
