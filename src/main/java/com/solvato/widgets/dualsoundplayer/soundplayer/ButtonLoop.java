/*
 * Toggle button that turns looping on or off for its panel's player. After the player is updated,
 * it reports the resulting on or off state to observable listeners.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ItemEvent;

public class ButtonLoop extends SoundPlayerToggleButton {

  public ButtonLoop(SoundPlayerPanel soundPlayerPanel) {
    super(soundPlayerPanel, "soundplayer,b_loop", "loop");
  }

  public void itemStateChanged(ItemEvent e) {

    // When either the loop-in or loop-out button is visible, the loop bounds and current position
    // are read. In both branches, selecting turns looping on and deselecting turns it off, always
    // with false as the second argument.
    if (soundPlayerPanel.buttonLoopIn.isVisible() || soundPlayerPanel.buttonLoopOut.isVisible()) {
      long in = player.getLoopIn();
      long out = player.getLoopOut();
      long pos = player.getTime();

      boolean state = e.getStateChange() == ItemEvent.SELECTED ? true : false;

      if (state) {
        if (pos >= in && pos < out) {
          player.setLoopOn(true, false);
        } else {
          player.setLoopOn(true, false);
        }
      } else {
        player.setLoopOn(false, false);
      }
    } else {
      player.setLoopOn(e.getStateChange() == ItemEvent.SELECTED ? true : false, false);
    }
    // The notification reads isSelected after the player call, so listeners receive the state the
    // player was just given.
    if (isSelected()) {
      /**
       * stores the event parameters when an observable  is clicked which can be send to
       * the remote control manager
       */
      notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);  
    } else {
      notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);  
    }
  }

  
  @Override
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE.getType() + "_" + player.getPlayerID();
  }
  
  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE.getObservableUIComponentType();
  }
  
    
  @Override
  public String getComponentState() {
    return getObservableButtonState().getId();
  }
}
