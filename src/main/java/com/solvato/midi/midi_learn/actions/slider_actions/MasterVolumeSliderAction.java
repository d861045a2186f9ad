/*
 * Maps a learned slider to the master volume poti in the volume/gain panel of the
 * MasterEffectsPanel singleton. No player ID is used, so every instance reaches the same control.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;

import javax.swing.JSlider;

public class MasterVolumeSliderAction extends UMSliderAction_new {
   public MasterVolumeSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      MasterEffectsPanel mainPanel = MasterEffectsPanel.getInstance();
      MasterVolumeGainPanel panel = mainPanel.masterVolumeGainPanel;
      return panel.potiMasterVolume;
   }
}
