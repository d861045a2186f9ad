/*
 * Wraps a native int value as a subclass of GValue. The constructor gives GValue the pointer
 * converted by GotchaJNI.GIntValue_SWIGUpcast and keeps the original pointer for get and set.
 * delete releases this class's pointer, then runs GValue's delete.
 */
package model.playernative.gotcha;

public class GIntValue extends GValue {
  private long swigCPtr;

  public GIntValue(long cPtr, boolean cMemoryOwn) {
    // The call to super must come first, so the ownership flag is stored by GValue; this class
    // reads and clears that inherited swigCMemOwn.
    super(GotchaJNI.GIntValue_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GIntValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is cleared here before super.delete runs, so at most one of delete_GIntValue and
   * GValue's release step ever sees the flag set.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GIntValue(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void set(int val) {
    GotchaJNI.GIntValue_set(swigCPtr, this, val);
  }

  public int get() {
    return GotchaJNI.GIntValue_get(swigCPtr, this);
  }
}
