/*
 * Maps a learned slider to the target knob of the AGC panel, fetched from the MasterEffectsPanel
 * singleton on every getPoti call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.master.MasterEffectsPanel;

import javax.swing.JSlider;

public class AGCVolumeSliderAction extends UMSliderAction_new {
   public AGCVolumeSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      MasterEffectsPanel panel = MasterEffectsPanel.getInstance();
      return panel.agcPanel.getKnobTarget();
   }
}
