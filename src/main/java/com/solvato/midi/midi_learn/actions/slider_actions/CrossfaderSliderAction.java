/*
 * Binds a learned slider to the mixer's crossfader and filters each incoming value through the
 * MIDI preferences before the inherited setValueNow applies it.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;

import javax.swing.JSlider;

public class CrossfaderSliderAction extends UMSliderAction_new {
   private final MidiPreferences midiPrefs = MidiPreferences.getInstance();
   private Integer max;
   private CrossFader crossfader;

   public CrossfaderSliderAction(String id) {
      super(id);
   }

   @Override
   public JSlider getPoti() {
      MixerPanel mixerPanel = MixerPanel.getInstance();
      ChannelMixerMid cm = mixerPanel.channelMixerMid;
      return cm.crossfader;
   }

   @Override
   public void setValueNow(double valueNew) {
      // When the crossfader is disabled in preferences, the value is dropped. With the hamster
      // switch on, it is mirrored around 100, so 50 becomes 150 and 200 becomes 0.
      if(!this.midiPrefs.isDisableCrossfader()) {
         if(this.midiPrefs.isCrossfaderHamsterSwitch()) {
            valueNew = 200.0D - valueNew;
         }

         super.setValueNow(valueNew);
      }

   }
}
