/*
 * Wraps a native soundcard handle kept as a long address and forwards each query to GotchaJNI
 * along with this wrapper. Whether delete() frees the native object depends on the ownership flag
 * given at construction.
 */
package model.playernative.gotcha;

public class GSoundcard {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GSoundcard(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GSoundcard obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The native delete runs at most once per wrapper, because the flag is cleared before it and the
   * address is zeroed after it. A later call, including the one from finalize, then does nothing;
   * a non-owning wrapper only forgets the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GSoundcard(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getName() throws GException {
    return GotchaJNI.GSoundcard_getName(swigCPtr, this);
  }

  public int getId() throws GException {
    return GotchaJNI.GSoundcard_getId(swigCPtr, this);
  }

  public String getSoundInterface() throws GException {
    return GotchaJNI.GSoundcard_getSoundInterface(swigCPtr, this);
  }

  public GSoundSystem getSoundSystem() throws GException {
    return GSoundSystem.swigToEnum(GotchaJNI.GSoundcard_getSoundSystem(swigCPtr, this));
  }

  public GSoundcardChannelVector getChannels() throws GException {
    long cPtr = GotchaJNI.GSoundcard_getChannels(swigCPtr, this);
    // The channel list is wrapped without ownership, so deleting it leaves the native list alive;
    // a zero address yields null.
    return (cPtr == 0) ? null : new GSoundcardChannelVector(cPtr, false);
  }

  public int getChannelCount() throws GException {
    return GotchaJNI.GSoundcard_getChannelCount(swigCPtr, this);
  }

  public int getFrequency() throws GException {
    return GotchaJNI.GSoundcard_getFrequency(swigCPtr, this);
  }

}
