/*
 * Maps a learned slider to the gain poti of the mixer channel chosen by this action's player ID,
 * fetched anew on each call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.mixer.elements.PotiAbstract;

public class PlayerGainSliderAction extends UMSliderAction_new {
   public PlayerGainSliderAction(String id) {
      super(id);
   }

   @Override
   public PotiAbstract getPoti() {
      return this.getMixerChannel(this.playerID).getGainPoti();
   }
}
