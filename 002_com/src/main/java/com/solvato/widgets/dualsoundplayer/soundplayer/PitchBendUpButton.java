/*
 * Counterpart of the bend-down button with the same press, hold and release flow. Its timer and
 * its right-press step call setPan, and its ramp starts from zero rather than from the constructor
 * duration.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class PitchBendUpButton extends AbstractSoundButton implements MouseListener {

   private Timer rampTimer;
   double rampStep = 1D;
   double savedRate = 100D;
   private boolean engaged = false;
   long rampDuration = 500L;
   double targetRate = 0D;
   /**
    * Initial value only; startBend resets it to 0.
    */
   double lastRate = rampDuration;

   public PitchBendUpButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_pitchbend_up", "pitchBendUp_pressed");
      // Fires every 30 ms on the event thread while the left button is held.
      rampTimer = new Timer(30, new ActionListener() {
         long nap;

         @Override
         public void actionPerformed(ActionEvent evt) {
            rampStep += 1D;
            targetRate = computeCurve(rampStep);
            targetRate *= 100;
            // With lastRate starting at 0, tick 1 sleeps 100 ms, tick 2 sleeps 41 ms (141 - 100)
            // and tick 3 sleeps 31 ms; only positive differences sleep.
            nap = (long) (targetRate - lastRate);
            rateModel.setPan(0.3);

            if(nap > 0)
               try {
                  Thread.sleep(nap);
               }
               catch(InterruptedException ex) {
                  logger.log(Level.WARNING, "", ex);
               }
            lastRate = targetRate;
         }
      });
      addMouseListener(this);
      loadSkin("soundplayer,button", "pitchbendup");
   }

   @Override
   public void actionPerformed(ActionEvent e) {
   }

   @Override
   public void mouseClicked(MouseEvent e) {
   }

   @Override
   public void mousePressed(MouseEvent e) {
      if(SwingUtilities.isRightMouseButton(e))
         applyInstantBend();
      else
         startBend();
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      release();
   }

   @Override
   public void mouseEntered(MouseEvent e) {
   }

   @Override
   public void mouseExited(MouseEvent e) {
   }

   private static double computeCurve(double x) {
      return Math.sqrt(x);
   }

   public void startBend() {
      // While the bend is engaged, further presses neither restart the timer nor replace the saved
      // tempo.
      if(!engaged) {
         savedRate = rateModel.getTempo();
         rampStep = 0D;
         targetRate = 0D;
         lastRate = 0D;
         rampTimer.start();
         engage();
      }
   }

   private void engage() {
      engaged = true;
      setSelected(true);
   }

   private void applyInstantBend() {
      // The tempo is saved only on the first engagement, so several right presses still restore
      // the value from before the bend.
      if(!engaged) {
         savedRate = rateModel.getTempo();
         engage();
      }
      rateModel.setPan(10D);
   }

   /**
    * Runs on every mouse release, left or right, so both bend modes end here.
    */
   public void release() {
      engaged = false;
      rampTimer.stop();
      // Restores the tempo saved by the press that engaged the bend.
      rateModel.setSpeed(savedRate);
      setSelected(false);
   }
}
