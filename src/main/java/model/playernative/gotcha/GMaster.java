/*
 * Holds a native pointer and an ownership flag and has no operations besides delete. delete passes
 * an owned pointer to GotchaJNI.delete_GMaster once, then sets it to 0, and the finalizer calls
 * delete.
 */
package model.playernative.gotcha;

public class GMaster {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete only drops the pointer and leaves the native object to whoever
   * owns it.
   */
  public GMaster(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GMaster obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GMaster(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
