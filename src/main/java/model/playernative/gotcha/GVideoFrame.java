/*
 * Mirrors a native frame record whose width, height, newimage flag and image number are read and
 * written field by field through GotchaJNI. Nothing is cached in Java, so each getter reads the
 * current native value. The no-argument constructor allocates an owned record that delete() or
 * finalize frees.
 */
package model.playernative.gotcha;

public class GVideoFrame {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GVideoFrame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GVideoFrame obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The address is zeroed even for non-owning wrappers, so a second delete(), such as finalize
   * after an explicit call, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GVideoFrame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setWidth(int value) {
    GotchaJNI.GVideoFrame_width_set(swigCPtr, this, value);
  }

  public int getWidth() {
    return GotchaJNI.GVideoFrame_width_get(swigCPtr, this);
  }

  public void setHeight(int value) {
    GotchaJNI.GVideoFrame_height_set(swigCPtr, this, value);
  }

  public int getHeight() {
    return GotchaJNI.GVideoFrame_height_get(swigCPtr, this);
  }

  public void setNewimage(boolean value) {
    GotchaJNI.GVideoFrame_newimage_set(swigCPtr, this, value);
  }

  public boolean getNewimage() {
    return GotchaJNI.GVideoFrame_newimage_get(swigCPtr, this);
  }

  public void setImageNr(long value) {
    GotchaJNI.GVideoFrame_imageNr_set(swigCPtr, this, value);
  }

  public long getImageNr() {
    return GotchaJNI.GVideoFrame_imageNr_get(swigCPtr, this);
  }

  public GVideoFrame() {
    this(GotchaJNI.new_GVideoFrame(), true);
  }

}
