/*
 * Wraps a native file object created from a path. Each method passes swigCPtr and this to a
 * GotchaJNI call and declares GException. Enum arguments are sent as their swigValue ints, and
 * wrapper arguments are sent both as raw pointers from getCPtr and as the Java objects. delete and
 * the finalizer release the native object only while this wrapper owns it, and set the pointer to
 * 0 afterward.
 */
package model.playernative.gotcha;

import java.nio.IntBuffer;

public class GFile {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GFile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GFile obj) {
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
        GotchaJNI.delete_GFile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The new native object is owned by this wrapper, so delete, or the finalizer, passes it to
   * GotchaJNI.delete_GFile.
   */
  public GFile(String path) throws model.playernative.gotcha.GException {
    this(GotchaJNI.new_GFile(path), true);
  }

  public String getPath() throws model.playernative.gotcha.GException {
    return GotchaJNI.GFile_getPath(swigCPtr, this);
  }

  public boolean isAvailable() throws model.playernative.gotcha.GException {
    return GotchaJNI.GFile_isAvailable(swigCPtr, this);
  }

  public boolean isSupported() throws model.playernative.gotcha.GException {
    return GotchaJNI.GFile_isSupported(swigCPtr, this);
  }

  /**
   * positionGranularity must be non-null: swigValue() is called on it before the native call, so
   * null throws NullPointerException.
   */
  public int calcLength(model.playernative.gotcha.GPositionGranularity positionGranularity)
      throws model.playernative.gotcha.GException {
    return GotchaJNI.GFile_calcLength(swigCPtr, this, positionGranularity.swigValue());
  }

  /**
   * Takes the same granularity argument as calcLength and has the same non-null requirement.
   */
  public int getLength(model.playernative.gotcha.GPositionGranularity positionGranularity)
      throws model.playernative.gotcha.GException {
    return GotchaJNI.GFile_getLength(swigCPtr, this, positionGranularity.swigValue());
  }

  public float getBaseFrequency() throws model.playernative.gotcha.GException {
    return GotchaJNI.GFile_getBaseFrequency(swigCPtr, this);
  }

  public void open() throws model.playernative.gotcha.GException {
    GotchaJNI.GFile_open(swigCPtr, this);
  }

  public void close() throws model.playernative.gotcha.GException {
    GotchaJNI.GFile_close(swigCPtr, this);
  }

  /**
   * getCPtr turns a null pi, options or result into pointer 0 rather than throwing. The data
   * buffer and the dataIsTemp flag are passed through unchanged.
   */
  public void analyzeData(model.playernative.gotcha.GProgressInterface pi, IntBuffer data,
                          model.playernative.gotcha.GAnalyzerOptions options,
                          model.playernative.gotcha.GAnalyzerResult result, boolean dataIsTemp)
      throws model.playernative.gotcha.GException {
    GotchaJNI.GFile_analyzeData(swigCPtr, this, model.playernative.gotcha.GProgressInterface.getCPtr(pi), pi, data, model.playernative.gotcha.GAnalyzerOptions.getCPtr(options), options, model.playernative.gotcha.GAnalyzerResult.getCPtr(result), result, dataIsTemp);
  }
}
