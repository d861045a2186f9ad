/*
 * Blinks the pause LED: each timer tick flips blinkOn and sends the pause-on or pause-off message
 * for the player of the owning map, which it reaches through this$1.this$0.
 */
package com.solvato.midi.midi_learn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LEDComponentMap$81$1 implements ActionListener {
   boolean blinkOn;
   final LEDComponentMap$81 this$1;

   LEDComponentMap$81$1(LEDComponentMap$81 outer) {
      this.this$1 = outer;
      this.blinkOn = false;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // blinkOn starts false, so the first tick, which fires at once, lights the LED.
      this.blinkOn = !this.blinkOn;
      if(this.blinkOn) {
         this.this$1.this$0.sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_ON.id, this.this$1.this$0.playerID);
      } else {
         this.this$1.this$0.sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, this.this$1.this$0.playerID);
      }
   }
}
