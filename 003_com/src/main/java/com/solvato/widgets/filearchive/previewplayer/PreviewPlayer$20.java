package com.solvato.widgets.filearchive.previewplayer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

class PreviewPlayer$20 extends MouseAdapter
{
   private PreviewPlayer owner;

   PreviewPlayer$20 (PreviewPlayer owner)
      {
         Objects.requireNonNull(owner);
         this.owner=owner;
      }

   /**
    * Releasing the mouse on the fader returns to the times view.
    */
   public void mouseReleased (MouseEvent e)
   {
      owner.setVolumeMode(false);
   }
}
