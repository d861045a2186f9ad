/*
 * Base for a deck's click buttons: the constructor hands the deck's player model to the skinned
 * toggle, then configure keys, wires and styles the button so that each click reaches the
 * subclass's actionPerformed, which drives rateModel or the deck.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.model.PlayerBase;
import com.solvato.widgets.ui.SkinnedToggleButton;

public abstract class AbstractSoundButton extends SkinnedToggleButton implements ActionListener {

   protected PlayerBase rateModel;
   protected SoundPlayerPanel deck;

   public AbstractSoundButton(SoundPlayerPanel deck, String section, String componentKey) {
      super(deck.getPlayerModel());
      this.deck = deck;
      configure(section, componentKey);
   }

   public abstract void actionPerformed(ActionEvent paramActionEvent);

   private void configure(String section, String componentKey) {
      // The key is prefixed by the deck's player id, so id 1 and "cue" give "p1_cue".
      this.componentKey = "p" + deck.playerId() + "_" + componentKey;

      if(deck != null)
         rateModel = deck.getPlayerModel();

      addActionListener(this);
      setBorderPainted(false);
      setFocusPainted(false);
      setFocusable(false);

      ComponentFactory.getInstance().updateJButton(this, section);
   }
}
