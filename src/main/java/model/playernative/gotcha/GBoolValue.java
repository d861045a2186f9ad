/*
 * Wraps a native boolean value that is also a GValue: the constructor hands the upcast address to
 * GValue and keeps the original address for set and get.
 */
package model.playernative.gotcha;

public class GBoolValue extends GValue {
  private long swigCPtr;

  public GBoolValue(long cPtr, boolean cMemoryOwn) {
    super(GotchaJNI.GBoolValue_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GBoolValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the inherited ownership flag before freeing, so GValue.delete() then runs with that
   * flag already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GBoolValue(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void set(boolean v) {
    GotchaJNI.GBoolValue_set(swigCPtr, this, v);
  }

  public boolean get() {
    return GotchaJNI.GBoolValue_get(swigCPtr, this);
  }

}
