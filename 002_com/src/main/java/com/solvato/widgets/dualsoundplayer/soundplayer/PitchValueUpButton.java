/*
 * Press-and-hold stepper that raises the deck waveform view's value, mirroring the down button.
 * One step is applied on the press, a timer repeats it after 500 ms and then every 120 ms, and the
 * release stops it. Right presses step by the major tick spacing, other presses by the minor one.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class PitchValueUpButton extends AbstractSoundButton implements MouseListener {

   private Timer minorTimer;
   private Timer majorTimer;
   /**
    * Remembers which timer the latest press started, so that mouseReleased stops that one.
    */
   private Timer activeTimer;
   private int initialDelay = 500;
   private int repeatDelay  = 120;
   
   public PitchValueUpButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_pitchvalue_up", "pitchValueUp_pressed");
      addMouseListener(this);
      loadSkin("soundplayer,button", "pitchvalueup");

      // configure major pitch adjustment timer

      majorTimer = new Timer(repeatDelay, new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            deck.getWaveformView().increaseValueByMajorTickSpacing();
         }
      });

      majorTimer.setInitialDelay(initialDelay);

      // configure minor pitch adjustment timer

      minorTimer = new Timer(repeatDelay, new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            deck.getWaveformView().increaseValueByMinorTickSpacing();
         }
      });

      // Both timers share the same delays, so a 1 s left hold adds five minor steps to the
      // immediate one.
      minorTimer.setInitialDelay(initialDelay);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
   }

   @Override
   public void mouseClicked(MouseEvent e) {
   }

   @Override
   public void mousePressed(MouseEvent e) {
      deck.getWaveformView().getValueDouble();

      if(SwingUtilities.isRightMouseButton(e)) {

         activeTimer = majorTimer;
         deck.getWaveformView().increaseValueByMajorTickSpacing();
      }
      else {
         activeTimer = minorTimer;
         deck.getWaveformView().increaseValueByMinorTickSpacing();
      }
      // The step is applied before the timer starts, so even a quick click moves the value once.
      activeTimer.start();
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      // Relies on mousePressed having set activeTimer beforehand.
      activeTimer.stop();
   }

   @Override
   public void mouseEntered(MouseEvent e) {
   }

   @Override
   public void mouseExited(MouseEvent e) {
   }
}
