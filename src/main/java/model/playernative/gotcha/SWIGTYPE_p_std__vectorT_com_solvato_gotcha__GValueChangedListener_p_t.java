/*
 * Wraps a raw address in a long and offers no way to read or change what it points to. The
 * constructor's boolean is ignored, the no-argument form holds zero, and getCPtr turns null into
 * zero.
 */
package model.playernative.gotcha;

public class SWIGTYPE_p_std__vectorT_com_solvato_gotcha__GValueChangedListener_p_t {
  private long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_com_solvato_gotcha__GValueChangedListener_p_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_com_solvato_gotcha__GValueChangedListener_p_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__vectorT_com_solvato_gotcha__GValueChangedListener_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
