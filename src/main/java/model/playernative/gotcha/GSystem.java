/*
 * Front end to the native player system, reached through the instance that
 * Gotcha.GetGotchaSystemInstance returns. Getters forward to GotchaJNI, and methods that return
 * objects wrap the native address without ownership, giving null for address zero. Callers
 * therefore never free players, samplers, masters, groups or vectors through delete(). Setters
 * that report a GResult turn each non-OK result into a thrown GException, so a normal return
 * always carries OK.
 */
package model.playernative.gotcha;

public class GSystem {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GSystem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GSystem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GSystem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getVersion() throws GException {
    return GotchaJNI.GSystem_getVersion(swigCPtr, this);
  }

  public String getUUID() throws GException {
    return GotchaJNI.GSystem_getUUID(swigCPtr, this);
  }

  public GCDDriveVector enumerateCDDrives() throws GException {
    long cPtr = GotchaJNI.GSystem_enumerateCDDrives(swigCPtr, this);
    return (cPtr == 0) ? null : new GCDDriveVector(cPtr, false);
  }

  /**
   * Example: if the native call reports anything other than OK, GResult.swigToEnum maps it and the
   * thrown GException carries that value; on OK the value is returned unchanged.
   */
  public GResult forceSoundcardChannels(int soundcardId, int channels) throws GException {
    GResult result = GResult.swigToEnum(GotchaJNI.GSystem_forceSoundcardChannels(swigCPtr, this, soundcardId, channels));
    if (result != GResult.OK && !GException.class.isInstance(this))
      throw new GException(result);
    return result;
  }

  public GSoundcardVector getSoundcards() throws GException {
    long cPtr = GotchaJNI.GSystem_getSoundcards(swigCPtr, this);
    return (cPtr == 0) ? null : new GSoundcardVector(cPtr, false);
  }

  /**
   * Takes an index, unlike the id-based retrievePlayerByID; a zero address means no channel and
   * yields null.
   */
  public GSoundcardChannel retrieveSoundcardChannelBySoundcardIndex(int index) throws GException {
    long cPtr = GotchaJNI.GSystem_retrieveSoundcardChannelBySoundcardIndex(swigCPtr, this, index);
    return (cPtr == 0) ? null : new GSoundcardChannel(cPtr, false);
  }

  public GPlayer retrievePlayerByID(int id) throws GException {
    long cPtr = GotchaJNI.GSystem_retrievePlayerByID(swigCPtr, this, id);
    return (cPtr == 0) ? null : new GPlayer(cPtr, false);
  }

  public GSampler getAudioSampler() throws GException {
    long cPtr = GotchaJNI.GSystem_getAudioSampler(swigCPtr, this);
    return (cPtr == 0) ? null : new GSampler(cPtr, false);
  }

  public GSampler getVideoSampler() throws GException {
    long cPtr = GotchaJNI.GSystem_getVideoSampler(swigCPtr, this);
    return (cPtr == 0) ? null : new GSampler(cPtr, false);
  }

  public GMaster retrieveGlobalMaster() throws GException {
    long cPtr = GotchaJNI.GSystem_retrieveGlobalMaster(swigCPtr, this);
    return (cPtr == 0) ? null : new GMaster(cPtr, false);
  }

  /**
   * The new group is wrapped without ownership, so delete() on it only clears the Java address and
   * does not release the native group.
   */
  public GPlayerGroup createPlayerGroup() throws GException {
    long cPtr = GotchaJNI.GSystem_createPlayerGroup(swigCPtr, this);
    return (cPtr == 0) ? null : new GPlayerGroup(cPtr, false);
  }

  /**
   * Sends the requested size unchanged, and any non-OK result throws;
   * getMinimalVideoImageBufferSize and getVideoImageBufferSize read the native values back.
   */
  public GResult setVideoImageBufferSize(long size) throws GException {
    GResult result = GResult.swigToEnum(GotchaJNI.GSystem_setVideoImageBufferSize(swigCPtr, this, size));
    if (result != GResult.OK && !GException.class.isInstance(this))
      throw new GException(result);
    return result;
  }

  public long getMinimalVideoImageBufferSize() throws GException {
    return GotchaJNI.GSystem_getMinimalVideoImageBufferSize(swigCPtr, this);
  }

  public long getVideoImageBufferSize() throws GException {
    return GotchaJNI.GSystem_getVideoImageBufferSize(swigCPtr, this);
  }

  /**
   * Passes the enum's numeric value; a null feature throws NullPointerException before any native
   * call is made.
   */
  public boolean isfa(GFeature feature) throws GException {
    return GotchaJNI.GSystem_isfa(swigCPtr, this, feature.swigValue());
  }

  public GResult setForceMonophonicOutput(boolean forceMono) throws GException {
    GResult result = GResult.swigToEnum(GotchaJNI.GSystem_setForceMonophonicOutput(swigCPtr, this, forceMono));
    if (result != GResult.OK && !GException.class.isInstance(this))
      throw new GException(result);
    return result;
  }

  /**
   * The fps value goes to native code as a double with no Java-side check; a non-OK result throws.
   */
  public GResult setFramePerSecondLimiter(double fps) throws GException {
    GResult result = GResult.swigToEnum(GotchaJNI.GSystem_setFramePerSecondLimiter(swigCPtr, this, fps));
    if (result != GResult.OK && !GException.class.isInstance(this))
      throw new GException(result);
    return result;
  }

}
