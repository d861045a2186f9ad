/*
 * Holds the outcome of an analysis in a native record reached through swigCPtr. The record has
 * flags telling whether wave data, silence, replay gain and beat tracking were computed, plus the
 * values each step fills in. Every accessor forwards the address and this to GotchaJNI; passing
 * this keeps the wrapper reachable, so it cannot be finalized while the native call runs. The
 * no-argument constructor creates and owns the record, while the (long, boolean) constructor
 * adopts an existing address with the given ownership.
 */
package model.playernative.gotcha;

import java.nio.ByteBuffer;

public class GAnalyzerResult {
  private long swigCPtr;
  /**
   * Decides whether delete() frees the native record; a wrapper built with false only drops its
   * address.
   */
  protected boolean swigCMemOwn;

  public GAnalyzerResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GAnalyzerResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before freeing and zeroes the address in both cases, so repeated calls and
   * the later finalize() call are no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GAnalyzerResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GAnalyzerResult() {
    this(GotchaJNI.new_GAnalyzerResult(), true);
  }

  public void setWaveDataCalculated(boolean value) {
    GotchaJNI.GAnalyzerResult_waveDataCalculated_set(swigCPtr, this, value);
  }

  public boolean getWaveDataCalculated() {
    return GotchaJNI.GAnalyzerResult_waveDataCalculated_get(swigCPtr, this);
  }

  public void setTargetBuffer(ByteBuffer value) {
    GotchaJNI.GAnalyzerResult_targetBuffer_set(swigCPtr, this, value);
  }

  public ByteBuffer getTargetBuffer() {
    return GotchaJNI.GAnalyzerResult_targetBuffer_get(swigCPtr, this);
  }

  public void setTargetBufferSize(long value) {
    GotchaJNI.GAnalyzerResult_targetBufferSize_set(swigCPtr, this, value);
  }

  public long getTargetBufferSize() {
    return GotchaJNI.GAnalyzerResult_targetBufferSize_get(swigCPtr, this);
  }

  public void setSilenceCalculated(boolean value) {
    GotchaJNI.GAnalyzerResult_silenceCalculated_set(swigCPtr, this, value);
  }

  public boolean getSilenceCalculated() {
    return GotchaJNI.GAnalyzerResult_silenceCalculated_get(swigCPtr, this);
  }

  public void setSilenceStartPoint(long value) {
    GotchaJNI.GAnalyzerResult_silenceStartPoint_set(swigCPtr, this, value);
  }

  public long getSilenceStartPoint() {
    return GotchaJNI.GAnalyzerResult_silenceStartPoint_get(swigCPtr, this);
  }

  public void setSilenceEndPoint(long value) {
    GotchaJNI.GAnalyzerResult_silenceEndPoint_set(swigCPtr, this, value);
  }

  public long getSilenceEndPoint() {
    return GotchaJNI.GAnalyzerResult_silenceEndPoint_get(swigCPtr, this);
  }

  public void setReplayGainCalculated(boolean value) {
    GotchaJNI.GAnalyzerResult_replayGainCalculated_set(swigCPtr, this, value);
  }

  public boolean getReplayGainCalculated() {
    return GotchaJNI.GAnalyzerResult_replayGainCalculated_get(swigCPtr, this);
  }

  public void setReplayGain(float value) {
    GotchaJNI.GAnalyzerResult_replayGain_set(swigCPtr, this, value);
  }

  public float getReplayGain() {
    return GotchaJNI.GAnalyzerResult_replayGain_get(swigCPtr, this);
  }

  public void setBeatTrackerCalculated(boolean value) {
    GotchaJNI.GAnalyzerResult_beatTrackerCalculated_set(swigCPtr, this, value);
  }

  public boolean getBeatTrackerCalculated() {
    return GotchaJNI.GAnalyzerResult_beatTrackerCalculated_get(swigCPtr, this);
  }

  /**
   * Passes the vector's native address (0 for null, via getCPtr) together with the Java object
   * itself, so the object stays reachable during the call.
   */
  public void setBeatEvents(GBeatEventVector value) {
    GotchaJNI.GAnalyzerResult_beatEvents_set(swigCPtr, this, GBeatEventVector.getCPtr(value), value);
  }

  /**
   * Returns a new wrapper on each call, built with ownership false, so deleting or finalizing it
   * never frees the vector held by this result; a zero address yields null.
   */
  public GBeatEventVector getBeatEvents() {
    long cPtr = GotchaJNI.GAnalyzerResult_beatEvents_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GBeatEventVector(cPtr, false);
  }

  public void setBpm(float value) {
    GotchaJNI.GAnalyzerResult_bpm_set(swigCPtr, this, value);
  }

  public float getBpm() {
    return GotchaJNI.GAnalyzerResult_bpm_get(swigCPtr, this);
  }

  public void setBeatInterval(double value) {
    GotchaJNI.GAnalyzerResult_beatInterval_set(swigCPtr, this, value);
  }

  public double getBeatInterval() {
    return GotchaJNI.GAnalyzerResult_beatInterval_get(swigCPtr, this);
  }

  public void setBeatPhaseShift(double value) {
    GotchaJNI.GAnalyzerResult_beatPhaseShift_set(swigCPtr, this, value);
  }

  public double getBeatPhaseShift() {
    return GotchaJNI.GAnalyzerResult_beatPhaseShift_get(swigCPtr, this);
  }

}
