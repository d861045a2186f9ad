/*
 * Binds a learned slider to the volume fader of the PreviewPlayer singleton, independent of any
 * player ID.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import javax.swing.JSlider;

public class PreviewPlayerVolumeSliderAction extends UMSliderAction_new {
   public PreviewPlayerVolumeSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      PreviewPlayer panel = PreviewPlayer.getInstance();
      return panel.volumeFader;
   }
}
