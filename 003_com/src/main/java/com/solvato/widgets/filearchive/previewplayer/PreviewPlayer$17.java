package com.solvato.widgets.filearchive.previewplayer;

import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

/**
 * Drag handler for the title label. Press records the dialog and pointer start positions; release
 * stores the final position in the preferences.
 */
class PreviewPlayer$17 extends MouseAdapter
{
   private PreviewPlayer owner;

   PreviewPlayer$17 (PreviewPlayer owner)
      {
         Objects.requireNonNull(owner);
         this.owner=owner;
      }

   public void mouseEntered (MouseEvent e)
      {
         owner.l_trackTitel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      }

   public void mouseExited (MouseEvent e)
      {
         owner.l_trackTitel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }

   public void mousePressed (MouseEvent e)
      {
         owner.frameLocation=owner.externalPreviewPlayerFrame.getLocationOnScreen();
         owner.startP=MouseInfo.getPointerInfo().getLocation();
      }

   public void mouseReleased (MouseEvent e)
      {
         int disty,distx;
         Point curr=MouseInfo.getPointerInfo().getLocation();
         // Example: start (100,100), release (130,90), dialog at (500,400), stored as (530,390).
         disty=(int)curr.y-owner.startP.y;
         distx=(int)curr.x-owner.startP.x;
         Point newloc=new Point((int)owner.frameLocation.getX()+distx,(int)owner.frameLocation.getY()+disty);
         owner.prefs.setLastPreviewPlayerLocation(newloc);
      }
   }
