/*
 * Wraps one native beat event, whose key-down time, score, salience, interpolation flag, phase and
 * magnitude are read and written through GotchaJNI on every call instead of being cached in Java.
 * Events built by the public constructors own their native record. Events handed out by
 * GBeatEventVector are built with ownership false and only view an element of that vector.
 */
package model.playernative.gotcha;

public class GBeatEvent {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GBeatEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GBeatEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GBeatEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GBeatEvent() {
    this(GotchaJNI.new_GBeatEvent__SWIG_0(), true);
  }

  /**
   * Hands beatEvent's address to the native constructor, along with beatEvent itself to keep it
   * reachable; the record that comes back is owned by the new wrapper and freed by its delete().
   */
  public GBeatEvent(GBeatEvent beatEvent) {
    this(GotchaJNI.new_GBeatEvent__SWIG_1(GBeatEvent.getCPtr(beatEvent), beatEvent), true);
  }

  public void setKeyDown(double value) {
    GotchaJNI.GBeatEvent_keyDown_set(swigCPtr, this, value);
  }

  public double getKeyDown() {
    return GotchaJNI.GBeatEvent_keyDown_get(swigCPtr, this);
  }

  public void setScoreBeat(double value) {
    GotchaJNI.GBeatEvent_scoreBeat_set(swigCPtr, this, value);
  }

  public double getScoreBeat() {
    return GotchaJNI.GBeatEvent_scoreBeat_get(swigCPtr, this);
  }

  public void setSalience(double value) {
    GotchaJNI.GBeatEvent_salience_set(swigCPtr, this, value);
  }

  public double getSalience() {
    return GotchaJNI.GBeatEvent_salience_get(swigCPtr, this);
  }

  public void setIsInterpolated(boolean value) {
    GotchaJNI.GBeatEvent_isInterpolated_set(swigCPtr, this, value);
  }

  public boolean getIsInterpolated() {
    return GotchaJNI.GBeatEvent_isInterpolated_get(swigCPtr, this);
  }

  public void setPhase(double value) {
    GotchaJNI.GBeatEvent_phase_set(swigCPtr, this, value);
  }

  public double getPhase() {
    return GotchaJNI.GBeatEvent_phase_get(swigCPtr, this);
  }

  public void setMagnitude(double value) {
    GotchaJNI.GBeatEvent_magnitude_set(swigCPtr, this, value);
  }

  public double getMagnitude() {
    return GotchaJNI.GBeatEvent_magnitude_get(swigCPtr, this);
  }

}
