/*
 * Momentary bend button. A press saves the player model's tempo and engages the bend. Holding the
 * left button runs a 30 ms timer whose ticks follow a square-root curve, while a right press
 * applies one fixed step instead. Any release stops the timer and restores the saved tempo, and
 * the engaged flag makes repeated presses keep the first saved tempo.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class PitchBendDownButton extends AbstractSoundButton implements MouseListener {

   private static double computeCurve(double x) {
      return (Math.sqrt(x));
   }

   private Timer rampTimer;
   double rampStep = 1D;
   double savedRate = 100D;
   private boolean engaged = false;

   /**
    * The constructor overwrites this with 1000, and startBend copies it into lastRate.
    */
   long rampDuration = System.currentTimeMillis();
   double targetRate = 0D;
   double lastRate = 0D;

   public PitchBendDownButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_pitchbend_down", "pitchBendDown_pressed");

      final double rampFactor = 1;
      rampDuration = 1000;

      // Timer that keeps bending the rate while the button is held.

      rampTimer = new Timer(30, new ActionListener() {

         long nap;

         @Override
         public void actionPerformed(ActionEvent evt) {

            // With rampFactor at 1, the step counts the ticks since startBend.
            rampStep += rampFactor;

            targetRate = computeCurve(rampStep);
            targetRate *= 100;

            rateModel.setVolumeLevel(0.3);

            // The sleep is the growth of 100·sqrt(step) since the last tick: tick 1 gives 100 -
            // 1000, clamped to 0, tick 2 sleeps 41 ms (141 - 100) and tick 3 sleeps 31 ms, so the
            // pauses shrink as the ramp goes on.
            nap = (long) (targetRate - lastRate);

            if(nap < 0)
               nap = 0;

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
      loadSkin("soundplayer,button", "pitchbenddown");
   }

   @Override
   public void mouseClicked(MouseEvent e) {
   }

   @Override
   public void mousePressed(MouseEvent e) {
      if(SwingUtilities.isRightMouseButton(e)) {
         applyInstantBend();
      }
      else {
         startBend();
      }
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

   @Override
   public void actionPerformed(ActionEvent evt) {

   }

   /**
    * <P>
    * Starts the gradual pitch bend unless it is already engaged.
    * </p>
    */
   public void startBend() {
      // A second press during a bend neither restarts the ramp nor overwrites savedRate.
      if(engaged)
         return;
      savedRate = rateModel.getTempo();
      rampStep = 0;
      targetRate = 0;
      lastRate = rampDuration;
      rampTimer.start();
      engage();
   }

   private void engage() {
      engaged = true;
      setSelected(true);
   }

   /**
    * <p>
    * Immediately applies a single bend step.
    * </p>
    */
   private void applyInstantBend() {
      // The tempo is saved only on the first engagement, so release restores the value from before
      // the bend even after several right presses.
      if(engaged == false) {
         savedRate = rateModel.getTempo();
         engage();
      }
      rateModel.setVolumeLevel(10.0);
   }

   /**
    * <p>
    * Stops the bend and restores the saved rate.
    * </p>
    */
   public void release() {

      engaged = false;

      rampTimer.stop();
      // Restores the tempo saved by the press that engaged the bend.
      rateModel.setSpeed(savedRate);
      setSelected(false);
   }
}
