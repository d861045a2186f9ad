/*
 * Generic deck toggle that copies its selection into the player model's scratch flag each time it
 * changes.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ItemEvent;

public final class ItemToggle extends AbstractSoundToggle {

   public ItemToggle(SoundPlayerPanel deck, String section, String componentKey) {
      super(deck, section, componentKey);
   }

   @Override
   public void itemStateChanged(ItemEvent e) {

      System.out.println("e = " + e);
      rateModel.setScratch(this.isSelected());
   }

}
