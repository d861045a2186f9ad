/*
 * Tick event that carries only its source, the firing timer.
 */
package com.solvato.main.view.swingcomponents.clock;

import java.util.EventObject;

class UMTimerEvent extends EventObject {
   
   public UMTimerEvent(Object source) {
      super(source);
   }
}
