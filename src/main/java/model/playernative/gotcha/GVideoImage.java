/*
 * Wraps a native video image built from a caller's ByteBuffer together with its length and sample
 * dimensions. getWidth and getHeight read the native dimensions, while an effective width and
 * height are set and read through separate calls. Those two setters throw GException for any
 * non-OK result, so a normal return carries OK.
 */
package model.playernative.gotcha;

import java.nio.ByteBuffer;

public class GVideoImage {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GVideoImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GVideoImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GVideoImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Buffer, length and sample size are passed unchanged, with no Java-side check that the length
   * matches the buffer; the native image it creates is owned and freed by delete() or finalize.
   */
  public GVideoImage(ByteBuffer imageBuffer, long bufferLength, int sampleWidth, int sampleHeight) {
    this(GotchaJNI.new_GVideoImage(imageBuffer, bufferLength, sampleWidth, sampleHeight), true);
  }

  /**
   * Returns the buffer contents as a Java String produced by the native bridge, not as a
   * ByteBuffer.
   */
  public String getBuffer() {
    return GotchaJNI.GVideoImage_getBuffer(swigCPtr, this);
  }

  public long getBufferLength() {
    return GotchaJNI.GVideoImage_getBufferLength(swigCPtr, this);
  }

  public int getWidth() {
    return GotchaJNI.GVideoImage_getWidth(swigCPtr, this);
  }

  public int getHeight() {
    return GotchaJNI.GVideoImage_getHeight(swigCPtr, this);
  }

  public GResult setEffectiveWidth(int effectiveWidth) throws GException {
    GResult result = GResult.swigToEnum(GotchaJNI.GVideoImage_setEffectiveWidth(swigCPtr, this, effectiveWidth));
    if (result != GResult.OK && !GException.class.isInstance(this))
      throw new GException(result);
    return result;
  }

  public GResult setEffectiveHeight(int effectiveHeight) throws GException {
    GResult result = GResult.swigToEnum(GotchaJNI.GVideoImage_setEffectiveHeight(swigCPtr, this, effectiveHeight));
    if (result != GResult.OK && !GException.class.isInstance(this))
      throw new GException(result);
    return result;
  }

  public int getEffectiveWidth() {
    return GotchaJNI.GVideoImage_getEffectiveWidth(swigCPtr, this);
  }

  public int getEffectiveHeight() {
    return GotchaJNI.GVideoImage_getEffectiveHeight(swigCPtr, this);
  }

}
