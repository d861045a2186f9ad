/*
 * Keeps an ordered list of tick listeners without duplicates and delivers one event per tick,
 * stamped with the given source, to each in turn.
 */
package com.solvato.main.view.swingcomponents.clock;

import java.util.Vector;

class UMTimerSupport {

   private Vector listeners;
   private Object source;

   public UMTimerSupport(Object source) {
      this.source = source;
   }

   /**
    * The list is created on the first add. Later adds skip a listener already present, compared
    * with equals.
    */
   public synchronized void addListener(final UMTimerListener timerlistener) {
      if (listeners == null) {
         listeners = new Vector();
      } else if (listeners.contains(timerlistener)) {
         return;
      }
      listeners.addElement(timerlistener);
   }

   /**
    * A fresh event is passed to every listener in registration order. If no listener was ever
    * added, the method returns at once.
    */
   public void fireTick() {
     final UMTimerEvent timerevent = new UMTimerEvent(source);
      UMTimerListener timerlistener;
      if (listeners == null) {
         return;
      }
      for (int i = 0; i < listeners.size(); i++) {
         timerlistener = (UMTimerListener)listeners.elementAt(i);
         timerlistener.onTick(timerevent);
      }

   }

   public synchronized void removeListener(UMTimerListener timerlistener) {
      if (listeners == null) {
         return;
      } else {
         listeners.removeElement(timerlistener);
         return;
      }
   }
}
