/*
 * Timer task that, when run, calls showTimeInDisplay(1) on the owning action map; it holds no
 * other state.
 */
package com.solvato.midi.denon.hc4500;

import java.util.TimerTask;

final class ActionMap_DenonHC4500$54 extends TimerTask {
  @Override
  public final void run() {
    this.actionMap.showTimeInDisplay(1);
  }
  
  private ActionMap_DenonHC4500 actionMap;
  ActionMap_DenonHC4500$54(ActionMap_DenonHC4500 outer) {
  	this.actionMap = outer;
  }
}
