/*
 * Moves the monitor potis of mixer players 1 and 2 in opposite directions from one slider, so
 * raising one lowers the other by the same amount.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.mixer.MixerPanel;

import javax.swing.JSlider;

public class PrefadeMixSliderAction extends UMSliderAction_new {
   /**
    * Read once in the constructor from player 1's monitor poti maximum, so MixerPanel must already
    * exist when this action is built.
    */
   int maxValue;

   public PrefadeMixSliderAction(String id) {
      super(id);
      MixerPanel mixerPanel = MixerPanel.getInstance();
      this.maxValue = mixerPanel.mixerPlayer1.getMonitorPoti().getMaximum();
   }

   @Override
   public JSlider getPoti() {
      MixerPanel mixerPanel = MixerPanel.getInstance();
      return mixerPanel.mixerPlayer2.getMonitorPoti();
   }

   @Override
   public void setValueNow(double value) {
      MixerPanel mixerPanel = MixerPanel.getInstance();
      // With maxValue 100 and value 30, player 1 goes to 70 and player 2 to 30. getPoti reports
      // player 2's poti, which gets the value unchanged.
      mixerPanel.mixerPlayer1.getMonitorPoti().setValue((int)((double)this.maxValue - value));
      mixerPanel = MixerPanel.getInstance();
      mixerPanel.mixerPlayer2.getMonitorPoti().setValue((int)value);
   }
}
