/*
 * Wraps a native observable value. Listeners are registered through addListener, and fireChanged
 * asks the native side to notify them. Each listener is passed as both its native address and its
 * Java object.
 */
package model.playernative.gotcha;

public class GValue {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void addListener(GValueChangedListener l) {
    GotchaJNI.GValue_addListener(swigCPtr, this, GValueChangedListener.getCPtr(l), l);
  }

  public void removeListener(GValueChangedListener l) {
    GotchaJNI.GValue_removeListener(swigCPtr, this, GValueChangedListener.getCPtr(l), l);
  }

  public void fireChanged() {
    GotchaJNI.GValue_fireChanged(swigCPtr, this);
  }

  /**
   * Returns the native listener list as an opaque, non-owning handle, or null for address zero;
   * that handle offers no list methods here.
   */
  public SWIGTYPE_p_std__vectorT_com_solvato_gotcha__GValueChangedListener_p_t getListeners() {
    long cPtr = GotchaJNI.GValue_getListeners(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_com_solvato_gotcha__GValueChangedListener_p_t(cPtr, false);
  }

  public GValue() {
    this(GotchaJNI.new_GValue(), true);
  }

}
