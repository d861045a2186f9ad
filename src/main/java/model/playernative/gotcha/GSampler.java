/*
 * Wraps a sampler behind a long handle, with the same ownership and delete rules as GSampleSlot.
 * Each call goes to GotchaJNI, and any result code other than OK is turned into a GException. Its
 * sample slots and output channel come back as non-owning wrappers, so calling delete on them
 * never frees anything.
 */
package model.playernative.gotcha;

public class GSampler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GSampler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GSampler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the handle only when this wrapper owns it and zeroes the handle either way, so repeated
   * calls do no harm.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GSampler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getName() throws GException {
    return GotchaJNI.GSampler_getName(swigCPtr, this);
  }

  public GResult setName(String name) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampler_setName(swigCPtr, this, name));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult setOutputChannel(GSoundcardChannel outputchannel) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampler_setOutputChannel(swigCPtr, this, GSoundcardChannel.getCPtr(outputchannel), outputchannel));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GSoundcardChannel getOutputChannel() throws GException {
    long cPtr = GotchaJNI.GSampler_getOutputChannel(swigCPtr, this);
    return (cPtr == 0) ? null : new GSoundcardChannel(cPtr, false);
  }

  public GResult setVolume(float volume) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampler_setVolume(swigCPtr, this, volume));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public float getVolume() throws GException {
    return GotchaJNI.GSampler_getVolume(swigCPtr, this);
  }

  public GSampleSlot retrieveSampleSlot(int id) throws GException {
    long cPtr = GotchaJNI.GSampler_retrieveSampleSlot(swigCPtr, this, id);
    // A handle of 0 gives null; any other handle gives a slot that does not own it.
    return (cPtr == 0) ? null : new GSampleSlot(cPtr, false);
  }

}
