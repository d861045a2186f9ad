package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class CueButton extends AbstractSoundButton {

   private PlayLedButton playLed;
   private CueLed cueIndicator;
   private CuePointMenu cueMenu;

   public CueButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_cue", "cue");
      this.deck = deck;
      loadSkin("soundplayer,togglebutton", "cue");

      if(deck != null) {
         playLed = deck.getTransport();
         cueIndicator = deck.getCueLed();
      }

      addMouseListener(new MouseAdapter() {
         @Override
         public void mouseReleased(MouseEvent e) {

            // A right-click opens the cue point menu.

            if(SwingUtilities.isRightMouseButton(e)) {
               // The point is relative to this button, which is also the invoker passed to show.
               showCueMenu(e.getPoint());
            }
         }
      });
   }

   /**
    * <p>
    * Displays the cue mark menu for this sound player.
    * </p>
    * @param point
    */
   private void showCueMenu(Point point) {

      // The menu is created on first use.

      if(cueMenu == null)
         cueMenu = new CuePointMenu(deck);

      // display the menu

      cueMenu.show(this, point.x, point.y);
   }

   /**
    * An open player is released and reset before stopping at the cue. Then the play LED goes off
    * and the cue LED comes on.
    */
   public void actionPerformed(ActionEvent that) {
      if(rateModel.isOpen()) {
         rateModel.release();
         rateModel.reset();
      }

      deck.stopAtCue();
      playLed.reset();
      cueIndicator.turnOn();
   }
}
