/*
 * Binds a learned slider to the volume fader of the microphone input panel, reached through the
 * main GUI's inputs panel. The lookup ignores the player ID, so every instance controls the same
 * fader.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.master.inputs.InputPanel;
import com.solvato.widgets.master.inputs.InputsMainPanel;

import javax.swing.JSlider;

public class Input1VolumeSliderAction extends UMSliderAction_new {
   public Input1VolumeSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      InputsMainPanel inputsPanel = SolvaTo_GUI.getInstance().getInputsPanel();
      InputPanel inputPanel = inputsPanel.microphonePanel;
      return inputPanel.faderVolume;
   }
}
