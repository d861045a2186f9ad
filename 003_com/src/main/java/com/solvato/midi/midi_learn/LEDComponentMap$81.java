/*
 * Drives the play and pause LEDs of the enclosing map's player from a play button's state. On or
 * off stops any blinking timer and sets both LEDs directly. Pause stores a new timer in the shared
 * pauseTimer field, and that timer toggles the pause LED.
 */
package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;

import javax.swing.Timer;

class LEDComponentMap$81 implements ObservableButtonListener {
   final LEDComponentMap this$0;

   LEDComponentMap$81(LEDComponentMap outer) {
      this.this$0 = outer;
   }

   @Override
   public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
      if(buttonState.equals(ObservableButtonStates.STATE_ON)) {
         // The timer is stopped before PAUSE_OFF is sent, so a later tick cannot light the pause
         // LED again.
         if(this.this$0.pauseTimer != null && this.this$0.pauseTimer.isRunning()) {
            this.this$0.pauseTimer.stop();
         }

         this.this$0.sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, this.this$0.playerID);
         this.this$0.sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_ON.id, this.this$0.playerID);
      } else if(buttonState.equals(ObservableButtonStates.STATE_OFF)) {
         if(this.this$0.pauseTimer != null && this.this$0.pauseTimer.isRunning()) {
            this.this$0.pauseTimer.stop();
         }

         this.this$0.sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, this.this$0.playerID);
         this.this$0.sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_OFF.id, this.this$0.playerID);
      } else if(buttonState.equals(ObservableButtonStates.STATE_PAUSE)) {
         // Let the pause LED blink
         this.this$0.pauseTimer = new Timer(400, new LEDComponentMap$81$1(this));
         // Without this the 400 ms timer would wait one interval first; a zero initial delay makes
         // the first toggle, and the LED lighting, happen at once.
         this.this$0.pauseTimer.setInitialDelay(0);
         this.this$0.pauseTimer.start();
      }

   }
}
