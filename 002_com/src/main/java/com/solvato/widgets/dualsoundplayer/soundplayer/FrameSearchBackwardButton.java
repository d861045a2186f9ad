/*
 * Button whose effect comes on mouse release, not on click: a left release pauses the player
 * model, a release of any other button unpauses it, and then the play button and deck playback are
 * brought in line with the new state.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public final class FrameSearchBackwardButton extends AbstractSoundButton {

   public FrameSearchBackwardButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_search_backward", "frameSearchBackward");
      loadSkin("soundplayer,button", "fsb");
      addMouseListener(new java.awt.event.MouseAdapter() {

         @Override
         public void mouseReleased(java.awt.event.MouseEvent evt) {
            if(SwingUtilities.isLeftMouseButton(evt))
               rateModel.setPaused(true);
            else
               rateModel.setPaused(false);
            deck.buttonPlay.updateState();
            deck.updatePlayback();
         }
      });
   }

   public void actionPerformed(ActionEvent evt) {
   }
}
