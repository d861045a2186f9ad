/*
 * Targets the monitor poti of the mixer channel chosen by this action's player ID, resolved again
 * on each getPoti call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.mixer.elements.PotiAbstract;

public class MonitorSliderAction extends UMSliderAction_new {
   public MonitorSliderAction(String id) {
      super(id);
   }

   @Override
   public PotiAbstract getPoti() {
      return this.getMixerChannel(this.playerID).getMonitorPoti();
   }
}
