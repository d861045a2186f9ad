/*
 * Wraps a native analyzer options record whose address is kept in swigCPtr. Each getter and setter
 * forwards that address plus this to GotchaJNI, so every read and write goes straight to native
 * memory rather than to Java fields. An instance built from a GAOPTIONS owns its record and frees
 * it in delete(), which finalize() also reaches; after delete() the address is zero.
 */
package model.playernative.gotcha;

public class GAnalyzerOptions {
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native record; it is cleared before the free, so a
   * second delete() cannot release the record again.
   */
  protected boolean swigCMemOwn;

  public GAnalyzerOptions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GAnalyzerOptions obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the address is zeroed whether or not it was owned, so later
   * calls, including the one from finalize(), do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GAnalyzerOptions(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GAnalyzerOptions(GAOPTIONS opt) {
    this(GotchaJNI.new_GAnalyzerOptions(opt.swigValue()), true);
  }

  public void setUiStartCalcPCMPosition(long value) {
    GotchaJNI.GAnalyzerOptions_uiStartCalcPCMPosition_set(swigCPtr, this, value);
  }

  public long getUiStartCalcPCMPosition() {
    return GotchaJNI.GAnalyzerOptions_uiStartCalcPCMPosition_get(swigCPtr, this);
  }

  public void setUiEndCalcPCMPosition(long value) {
    GotchaJNI.GAnalyzerOptions_uiEndCalcPCMPosition_set(swigCPtr, this, value);
  }

  public long getUiEndCalcPCMPosition() {
    return GotchaJNI.GAnalyzerOptions_uiEndCalcPCMPosition_get(swigCPtr, this);
  }

  public void setFMsPerPixel(double value) {
    GotchaJNI.GAnalyzerOptions_fMsPerPixel_set(swigCPtr, this, value);
  }

  public double getFMsPerPixel() {
    return GotchaJNI.GAnalyzerOptions_fMsPerPixel_get(swigCPtr, this);
  }

  public void setFSilenceTargetDB(float value) {
    GotchaJNI.GAnalyzerOptions_fSilenceTargetDB_set(swigCPtr, this, value);
  }

  public float getFSilenceTargetDB() {
    return GotchaJNI.GAnalyzerOptions_fSilenceTargetDB_get(swigCPtr, this);
  }

  public void setUiBPMPrecision(long value) {
    GotchaJNI.GAnalyzerOptions_uiBPMPrecision_set(swigCPtr, this, value);
  }

  public long getUiBPMPrecision() {
    return GotchaJNI.GAnalyzerOptions_uiBPMPrecision_get(swigCPtr, this);
  }

  public void setFMinBPM(float value) {
    GotchaJNI.GAnalyzerOptions_fMinBPM_set(swigCPtr, this, value);
  }

  public float getFMinBPM() {
    return GotchaJNI.GAnalyzerOptions_fMinBPM_get(swigCPtr, this);
  }

  public void setFMaxBPM(float value) {
    GotchaJNI.GAnalyzerOptions_fMaxBPM_set(swigCPtr, this, value);
  }

  public float getFMaxBPM() {
    return GotchaJNI.GAnalyzerOptions_fMaxBPM_get(swigCPtr, this);
  }

  public void setBStraightCalculation(boolean value) {
    GotchaJNI.GAnalyzerOptions_bStraightCalculation_set(swigCPtr, this, value);
  }

  public boolean getBStraightCalculation() {
    return GotchaJNI.GAnalyzerOptions_bStraightCalculation_get(swigCPtr, this);
  }

  public void setActiveCalcOptions(GAOPTIONS value) {
    GotchaJNI.GAnalyzerOptions_activeCalcOptions_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Converts the native int through GAOPTIONS.swigToEnum, so a value that matches none of the
   * seven constants throws IllegalArgumentException.
   */
  public GAOPTIONS getActiveCalcOptions() {
    return GAOPTIONS.swigToEnum(GotchaJNI.GAnalyzerOptions_activeCalcOptions_get(swigCPtr, this));
  }

}
