/*
 * Maps a learned slider to the gain poti of the recording panel in the MasterEffectsPanel
 * singleton. The player ID plays no part, so all instances share one target.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.RecordingPanel;

import javax.swing.JSlider;

public class RecordingVolumeSliderAction extends UMSliderAction_new {
   public RecordingVolumeSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      MasterEffectsPanel mainPanel = MasterEffectsPanel.getInstance();
      RecordingPanel panel = mainPanel.recordingPanel;
      return panel.potiGain;
   }
}
