/*
 * Binds a learned slider to the volume fader of the second sample player widget, found through the
 * WidgetManager singleton. It ignores the player ID, so all instances control that one fader.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;

import javax.swing.JSlider;

public class SamplePlayer2VolumeAction extends UMSliderAction_new {
   public SamplePlayer2VolumeAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      WidgetManager wm = WidgetManager.getInstance();
      SamplePlayerPanel panel = wm.samplePlayerWidget2.samplePlayerPanel;
      return panel.samplePlayerVolumeFader;
   }
}
