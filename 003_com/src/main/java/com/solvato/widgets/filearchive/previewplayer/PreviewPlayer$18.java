package com.solvato.widgets.filearchive.previewplayer;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Objects;

class PreviewPlayer$18 extends MouseMotionAdapter
   {
      private PreviewPlayer owner;

      PreviewPlayer$18 (PreviewPlayer owner)
         {
            Objects.requireNonNull(owner);
            this.owner=owner;
         }

      public void mouseMoved (MouseEvent e)
         {
         }

      /**
       * Moves the dialog by the pointer delta since the press. It relies on startP and
       * frameLocation being set on press, and uses screen coordinates because the label moves with
       * the dialog.
       */
      public void mouseDragged (MouseEvent e)
         {
            int disty,distx;
            Point curr=MouseInfo.getPointerInfo().getLocation();
            disty=(int)curr.y-owner.startP.y;
            distx=(int)curr.x-owner.startP.x;
            Point newloc=new Point((int)owner.frameLocation.getX()+distx,(int)owner.frameLocation.getY()
                  +disty);
            owner.externalPreviewPlayerFrame.setLocation(newloc);
         }
   }
