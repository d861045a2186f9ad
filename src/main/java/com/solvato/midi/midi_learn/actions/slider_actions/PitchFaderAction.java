/*
 * Turns a normalized controller value into a pitch for the player's pitch fader. The fader is set
 * later through UMSwingUtilities.invokeLater rather than by the calling thread.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;

public class PitchFaderAction extends SimpleAction {
   public PitchFaderAction(String name) {
      super(name);
   }

   /**
    * Scales 0..1 to 0..10000 around a centre of 5000. For example, 0.75 gives 7500 and so half the
    * fader maximum, 0.25 gives half the fader minimum, and exactly 0.5 leaves 0. Passing false for
    * bottomToTop flips the sign.
    */
   public void setAbsoluteValue(double value, final boolean bottomToTop) {
      value *= 10000.0D;
      SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(this.playerID).getSoundPlayerPanel();
      final FaderPitch pitchfader = sp.faderPitch;
      double pitchValue = 0.0D;
      if(value > 5000.0D) {
         pitchValue = (value - 5000.0D) * pitchfader.getMaximumDouble() / 5000.0D;
      } else if(value < 5000.0D) {
         pitchValue = (5000.0D - value) * pitchfader.getMinimumDouble() / 5000.0D;
      }

      if(!bottomToTop) {
         pitchValue = -pitchValue;
      }

      // Copied into a final local because the anonymous Runnable can only capture final or
      // effectively final variables.
      final double finalD = pitchValue;
      UMSwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            pitchfader.setValue(finalD);
         }
      });
   }

   /**
    * Does nothing; pitch changes arrive only through setAbsoluteValue.
    */
   @Override
   public void actionPerformed(ActionEvent arg0) {
   }
}
