package com.solvato.main.model;

import java.util.Observable;

/** MutableObservable is a normal Observable, except that
 * it can be muted e.g. NOT notify it's observers if necessary. This is handy
 * for some usecases where many chances happen but one singe notifyObservers()
 * in the end if needed.
 */
public class MutableObservable extends Observable {

   /**
    * While this is true, setChanged and both notifyObservers methods do nothing. Changes made
    * while muted are not remembered. After unmuting, call setChanged and then notifyObservers to
    * deliver one update.
    */
   protected boolean muted = false;


   public MutableObservable() {
      
   }  // end constr()


   public void notifyObservers() {

      if (muted) {
         return;
      } else {
         super.notifyObservers();
      }
   }  // end notifyObservers()

   public void notifyObservers(Object arg) {

      if (muted) {
         return;
      } else {
         super.notifyObservers(arg);
      }
   }  // end notifyObservers()
   
   
   
   /**
    * Stays synchronized like the Observable method it overrides.
    */
   protected synchronized void setChanged() {
   
      if (muted) {
         return;
      } else {
         super.setChanged();
      }
   }  // end setChanged()

}  // end class
