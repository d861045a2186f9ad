/*
 * Deck toggle that passes its selection to the player model's sync flag on every item change; it
 * starts unselected.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ItemEvent;

public final class ReverseToggle extends AbstractSoundToggle {

   public ReverseToggle(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_rev", "rev");
      setSelected(false);
      loadSkin("soundplayer,togglebutton", "rev");
   }

   @Override
   public final void itemStateChanged(ItemEvent paramItemEvent) {
      rateModel.setSync(isSelected());
   }

}
