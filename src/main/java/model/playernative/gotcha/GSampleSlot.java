/*
 * Wraps a sample slot behind a long handle and forwards each call to a matching GotchaJNI
 * function, passing the handle and this object. Operations that return a code convert it with
 * GResult.swigToEnum and throw GException for anything other than OK, so whenever one of them
 * returns normally the result is OK. Getters return the GotchaJNI value directly. Related objects,
 * such as the loaded GFile or the playing property, come back as non-owning wrappers, or as null
 * when their handle is 0. delete frees the handle at most once, and only if this wrapper owns it.
 */
package model.playernative.gotcha;

public class GSampleSlot {
  /**
   * Handle to the slot; 0 means there is none, either because it was never set or because delete
   * cleared it.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the handle itself; slots returned by
   * GSampler.retrieveSampleSlot are created with false.
   */
  protected boolean swigCMemOwn;

  public GSampleSlot(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw handle to pass to GotchaJNI and turns a null wrapper into 0.
   */
  public static long getCPtr(GSampleSlot obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the garbage collector finalizes the wrapper, the handle is released through the same path
   * as an explicit delete.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: ownership is cleared before the free call and the handle is
   * zeroed afterwards, so a second delete, or a finalize after delete, does nothing. A non-owning
   * wrapper drops its handle without freeing it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GSampleSlot(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getName() throws GException {
    return GotchaJNI.GSampleSlot_getName(swigCPtr, this);
  }

  public GResult setName(String name) throws GException {
    // The code is first mapped to a GResult, and that step itself throws IllegalArgumentException
    // for an unknown code; any result other than OK is then raised as a GException that carries
    // it.
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setName(swigCPtr, this, name));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public int getId() throws GException {
    return GotchaJNI.GSampleSlot_getId(swigCPtr, this);
  }

  public boolean isPlaying() throws GException {
    return GotchaJNI.GSampleSlot_isPlaying(swigCPtr, this);
  }

  public GResult setOutputChannel(GSoundcardChannel arg0) throws GException {
    // Sends the channel's handle, or 0 when arg0 is null, together with the channel object.
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setOutputChannel(swigCPtr, this, GSoundcardChannel.getCPtr(arg0), arg0));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult load(GFile arg0, boolean loadByteData, boolean calcPeakdata) throws GException {
    // loadByteData and calcPeakdata are passed on unchanged; a null file is sent as handle 0.
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_load(swigCPtr, this, GFile.getCPtr(arg0), arg0, loadByteData, calcPeakdata));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GFile getFile() throws GException {
    long cPtr = GotchaJNI.GSampleSlot_getFile(swigCPtr, this);
    // The returned GFile does not own its handle, so deleting it does not free the slot's file.
    return (cPtr == 0) ? null : new GFile(cPtr, false);
  }

  public GResult unload() throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_unload(swigCPtr, this));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult reload() throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_reload(swigCPtr, this));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult play(boolean restart) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_play__SWIG_0(swigCPtr, this, restart));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  /**
   * Calls a different GotchaJNI entry point from play(boolean); it does not delegate to that
   * overload.
   */
  public GResult play() throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_play__SWIG_1(swigCPtr, this));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  /**
   * Unlike most members, this one declares no GException; it returns a non-owning GBoolValue, or
   * null when the handle is 0.
   */
  public GBoolValue playingProperty() {
    long cPtr = GotchaJNI.GSampleSlot_playingProperty(swigCPtr, this);
    return (cPtr == 0) ? null : new GBoolValue(cPtr, false);
  }

  public GResult pause() throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_pause(swigCPtr, this));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult setVolume(float volume) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setVolume(swigCPtr, this, volume));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public float getVolume() throws GException {
    return GotchaJNI.GSampleSlot_getVolume(swigCPtr, this);
  }

  public GResult setPitch(float pitch) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setPitch(swigCPtr, this, pitch));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public float getPitch() throws GException {
    return GotchaJNI.GSampleSlot_getPitch(swigCPtr, this);
  }

  /**
   * The granularity is sent as its integer code, so a null granularity throws NullPointerException
   * before any GotchaJNI call is made.
   */
  public int getLength(GPositionGranularity granularity) throws GException {
    return GotchaJNI.GSampleSlot_getLength(swigCPtr, this, granularity.swigValue());
  }

  public GResult setPosition(long newPosition, GPositionGranularity granularity) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setPosition(swigCPtr, this, newPosition, granularity.swigValue()));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public long getPosition(GPositionGranularity granularity) throws GException {
    return GotchaJNI.GSampleSlot_getPosition(swigCPtr, this, granularity.swigValue());
  }

  public GResult setGain(float gain) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setGain(swigCPtr, this, gain));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult setLoop(boolean loop) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setLoop(swigCPtr, this, loop));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  /**
   * loopStart and loopEnd are passed as given; this method does not check their order.
   */
  public GResult setLoopPoints(int loopStart, int loopEnd) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setLoopPoints(swigCPtr, this, loopStart, loopEnd));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public GResult getImageAtPosition(GVideoImage image, long position, GPositionGranularity granularity) throws GException {
    // Sends the handle of the caller's image; position is read in the units that granularity
    // names.
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_getImageAtPosition(swigCPtr, this, GVideoImage.getCPtr(image), image, position, granularity.swigValue()));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  public int getVideoFrame() throws GException {
    return GotchaJNI.GSampleSlot_getVideoFrame(swigCPtr, this);
  }

  public GResult setVideoFrame(int frame) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setVideoFrame(swigCPtr, this, frame));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

  /**
   * Takes a millisecond timestamp, where setVideoFrame takes a frame number.
   */
  public GResult setVideoFrameByMs(int timestampInMs) throws GException {
    GResult ret = GResult.swigToEnum(GotchaJNI.GSampleSlot_setVideoFrameByMs(swigCPtr, this, timestampInMs));
    if(ret != GResult.OK && !GException.class.isInstance(this))
      throw new GException(ret);
    return ret;
  }

}
