/*
 * Indicator toggle that shows three play states through its enabled and selected flags: off and
 * enabled, lit and disabled, or lit and enabled; it starts off when constructed.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.SkinnedToggleButton;

public final class PlayLedButton extends SkinnedToggleButton {

   public PlayLedButton(SoundPlayerPanel deck) {
      super(deck.getPlayerModel());
      loadSkin("soundplayer,togglebutton", "play_led");
      reset();
   }

   public void reset() {
      setEnabled(true);
      setSelected(false);
   }

   public void showDisabledOn() {
      setEnabled(false);
      setSelected(true);
   }

   public void showEnabledOn() {
      setEnabled(true);
      setSelected(true);
   }
}
