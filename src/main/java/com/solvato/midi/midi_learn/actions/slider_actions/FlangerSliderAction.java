/*
 * Points a learned slider at the flanger poti of the mixer channel chosen by this action's player
 * ID.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

public class FlangerSliderAction extends UMSliderAction_new {
   public FlangerSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      return this.getMixerChannel(this.playerID).getFlangerPoti();
   }
}
