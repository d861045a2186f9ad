/*
 * Java side of a native callback object. The no-argument constructor allocates an owned native
 * listener and connects it to this Java object. onChangedEvent chooses between two native entries
 * depending on whether it runs on this exact class or on a subclass.
 */
package model.playernative.gotcha;

public class GValueChangedListener {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GValueChangedListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GValueChangedListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GValueChangedListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Hands ownership to native code: delete() will then only clear the address, and the native side
   * is told of the change.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    GotchaJNI.GValueChangedListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GotchaJNI.GValueChangedListener_change_ownership(this, swigCPtr, true);
  }

  public void onChangedEvent() {
    if (getClass() == GValueChangedListener.class) GotchaJNI.GValueChangedListener_onChangedEvent(swigCPtr, this); else GotchaJNI.GValueChangedListener_onChangedEventSwigExplicitGValueChangedListener(swigCPtr, this);
  }

  public GValueChangedListener() {
    this(GotchaJNI.new_GValueChangedListener(), true);
    GotchaJNI.GValueChangedListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
