/*
 * Exception backed by a native error object. The GResult constructor has GotchaJNI create that
 * object with ownership set, and what, getResult and getResultInt read back through the stored
 * pointer. The class defines no delete or finalizer.
 */
package model.playernative.gotcha;

public class GException extends java.lang.Exception {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GException(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Calls result.swigValue() directly, so a null result throws NullPointerException before any
   * native call.
   */
  public GException(GResult result) {
    this(GotchaJNI.new_GException(result.swigValue()), true);
  }

  public String what() {
    return GotchaJNI.GException_what(swigCPtr, this);
  }

  public GResult getResult() {
    return GResult.swigToEnum(GotchaJNI.GException_getResult(swigCPtr, this));
  }

  public int getResultInt() {
    return GotchaJNI.GException_getResultInt(swigCPtr, this);
  }
}
