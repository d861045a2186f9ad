/*
 * Base for deck toggles that react to selection changes rather than clicks: each constructor sets
 * actionName, registers the toggle as its own item listener and styles it for the given section.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.model.PlayerBase;
import com.solvato.widgets.ui.SkinnedButton;

public abstract class AbstractSoundToggle extends SkinnedButton implements ItemListener {

   protected PlayerBase rateModel;

   public AbstractSoundToggle(String section, String componentKey) {
      // Without a deck, rateModel stays null and actionName is the bare key.
      super(null);
      this.actionName = componentKey;
      addItemListener(this);
      ComponentFactory.getInstance().updateJButton(this, section);
   }

   public AbstractSoundToggle(SoundPlayerPanel deck, String section, String componentKey) {
      super(deck.getPlayerModel());

      if(deck != null) {
         // For example, player id 2 and "rev" give "p2_rev".
         this.actionName = "p" + deck.getPlayerID() + "_" + componentKey;
         rateModel = deck.getPlayerModel();
      }
      else
         this.actionName = componentKey;

      addItemListener(this);
      ComponentFactory.getInstance().updateJButton(this, section);
   }

   public abstract void itemStateChanged(ItemEvent paramItemEvent);
}
