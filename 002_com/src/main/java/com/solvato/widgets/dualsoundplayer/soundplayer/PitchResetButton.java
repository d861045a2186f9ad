/*
 * Single-action button: each click returns the deck's waveform view to its centre through
 * resetToCenter, and the button holds no state of its own.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;

public final class PitchResetButton extends AbstractSoundButton {

   public PitchResetButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_pitch_reset", "pitchReset_pressed");
      loadSkin("soundplayer,button", "pitchreset");
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      deck.getWaveformView().resetToCenter();
   }
}
