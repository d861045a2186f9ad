/*
 * Follows the same release-driven pattern as the backward search button but toggles looping: a
 * left release turns looping on, any other button turns it off, and then the play button state and
 * deck playback are refreshed.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public final class FrameSearchForwardButton extends AbstractSoundButton {

   public FrameSearchForwardButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_search_forward", "frameSearchForward");
      loadSkin("soundplayer,button", "fsf");

      addMouseListener(new java.awt.event.MouseAdapter() {

         @Override
         public void mouseReleased(java.awt.event.MouseEvent evt) {

            if (SwingUtilities.isLeftMouseButton(evt))
               rateModel.setLooping(true);
            else
               rateModel.setLooping(false);

            deck.buttonPlay.updateState();
            deck.updatePlayback();
         }
      });
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
   }
}
