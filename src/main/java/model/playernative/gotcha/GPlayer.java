/*
 * Wraps a native audio player object held by its address in swigCPtr, forwarding each player
 * operation through GotchaJNI with that address and the wrapper itself. Most state-changing
 * methods turn the native int status into a GResult and throw GException unless it is OK, so a
 * normal return only ever yields OK; getters return native values directly. Ownership is tracked
 * by swigCMemOwn: delete, called explicitly or from finalize, frees the native object only when
 * this wrapper owns it, then zeroes the address. Positions and lengths take a
 * GPositionGranularity, sent as its int value.
 */
package model.playernative.gotcha;

import java.nio.FloatBuffer;

public class GPlayer  {
	/**
	 * Native object address; 0 means there is no object or it was already deleted.
	 */
	private long swigCPtr;
	/**
	 * True when delete must free the native object; false for wrappers that only borrow it, such
	 * as the GPlayer wrappers GPlayerVector.get creates.
	 */
	protected boolean swigCMemOwn;

	/**
	 * Adopts an existing native address; cMemoryOwn decides whether this wrapper frees it.
	 */
	public GPlayer(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Static so a null wrapper maps to address 0 instead of throwing, e.g. getCPtr(null) returns
	 * 0.
	 */
	public static long getCPtr(GPlayer obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Fallback cleanup when the wrapper is collected without an explicit delete; once delete has
	 * run, swigCPtr is 0 and a second call does nothing.
	 */
	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized, and ownership is cleared before delete_GPlayer runs, so this wrapper frees the
	 * native object at most once; the address is zeroed even for non-owning wrappers, so later
	 * calls pass 0.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				GotchaJNI.delete_GPlayer(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Passes this alongside the address so the wrapper stays reachable while the native call runs;
	 * the other methods do the same.
	 */
	public String getName() throws GException {
		return GotchaJNI.GPlayer_getName(swigCPtr, this);
	}

	/**
	 * GResult.swigToEnum converts the native status code, and any result other than OK becomes a
	 * GException.
	 */
	public GResult setName(String name) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setName(swigCPtr, this, name));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public int getId() throws GException {
		return GotchaJNI.GPlayer_getId(swigCPtr, this);
	}

	public boolean isPlaying() throws GException {
		return GotchaJNI.GPlayer_isPlaying(swigCPtr, this);
	}

	public GResult setMainChannel(GSoundcardChannel channel) throws GException {
		// GSoundcardChannel.getCPtr turns a null channel into address 0, which is sent together
		// with the null object.
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setMainChannel(swigCPtr, this, GSoundcardChannel.getCPtr(channel), channel));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setMonitorChannel(GSoundcardChannel channel) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setMonitorChannel(swigCPtr, this, GSoundcardChannel.getCPtr(channel), channel));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public void load(GFile file) throws GException {
		// GFile.getCPtr turns a null file into address 0.
		GotchaJNI.GPlayer_load(swigCPtr, this, GFile.getCPtr(file), file);
	}

	/**
	 * The GFile is wrapped without ownership, so deleting it leaves the native file alone; a
	 * native 0 yields null.
	 */
	public GFile getFile() throws GException {
		long cPtr = GotchaJNI.GPlayer_getFile(swigCPtr, this);
		return (cPtr == 0) ? null : new GFile(cPtr, false);
	}

	public GResult stop() throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_stop(swigCPtr, this));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult unload() throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_unload(swigCPtr, this));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult play(boolean wait) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_play(swigCPtr, this, wait));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setVolume(float volume) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setVolume(swigCPtr, this, volume));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setVolumeMonitor(float volume) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setVolumeMonitor(swigCPtr, this, volume));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public float getVolume() throws GException {
		return GotchaJNI.GPlayer_getVolume(swigCPtr, this);
	}

	public float getVolumeMonitor() throws GException {
		return GotchaJNI.GPlayer_getVolumeMonitor(swigCPtr, this);
	}

	public GResult setMute(boolean mute) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setMute(swigCPtr, this, mute));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setMuteMonitor(boolean mute) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setMuteMonitor(swigCPtr, this, mute));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setEqHigh(float dB) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setEqHigh(swigCPtr, this, dB));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setEqMid(float dB) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setEqMid(swigCPtr, this, dB));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setEqLow(float dB) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setEqLow(swigCPtr, this, dB));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setEqBandWidth(float width) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setEqBandWidth(swigCPtr, this, width));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public void setPitch(float pitch) throws GException {
		GotchaJNI.GPlayer_setPitch(swigCPtr, this, pitch);
	}

	public float getPitch() throws GException {
		return GotchaJNI.GPlayer_getPitch(swigCPtr, this);
	}

	public void setTimePitch(float stretchFactor) throws GException {
		GotchaJNI.GPlayer_setTimePitch(swigCPtr, this, stretchFactor);
	}

	public float getTimePitch() throws GException {
		return GotchaJNI.GPlayer_getTimePitch(swigCPtr, this);
	}

	public int getLength(GPositionGranularity in_t) throws GException {
		// The granularity travels as its swigValue int, so a null in_t throws NullPointerException
		// before any native call.
		return GotchaJNI.GPlayer_getLength(swigCPtr, this, in_t.swigValue());
	}

	/**
	 * Each call wraps the returned native levels object with ownership, so every returned
	 * GPlayerLevels must be deleted or finalized to free its own native object.
	 */
	public GPlayerLevels getLevels() throws GException {
		return new GPlayerLevels(GotchaJNI.GPlayer_getLevels(swigCPtr, this), true);
	}

	public GResult setPosition(long position, GPositionGranularity in_t, boolean relative) throws GException {
		// position goes out with in_t's int value and the relative flag; a non-OK status throws.
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setPosition(swigCPtr, this, position, in_t.swigValue(), relative));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public long getPosition(GPositionGranularity in_t, boolean relative) throws GException {
		// Same unit and relative conventions as setPosition, but the value is returned as is, with
		// no status check.
		return GotchaJNI.GPlayer_getPosition(swigCPtr, this, in_t.swigValue(), relative);
	}

	public GResult setGain(float dB) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setGain(swigCPtr, this, dB));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setPan(float pan) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setPan(swigCPtr, this, pan));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setLoop(boolean loop, boolean bidi) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setLoop(swigCPtr, this, loop, bidi));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setLoopPoints(int start_sample, int end_sample) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setLoopPoints(swigCPtr, this, start_sample, end_sample));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult addPlaybackSnippet(long start_usecs, long duration_usecs) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_addPlaybackSnippet(swigCPtr, this, start_usecs, duration_usecs));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setVirtualVelocity(long position, double normalizedSpeed) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setVirtualVelocity(swigCPtr, this, position, normalizedSpeed));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult enableVirtualVinyl(boolean enable) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_enableVirtualVinyl(swigCPtr, this, enable));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult setVirtualVTMode(double vtmode) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_setVirtualVTMode(swigCPtr, this, vtmode));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public double getVirtualVTMode() throws GException {
		return GotchaJNI.GPlayer_getVirtualVTMode(swigCPtr, this);
	}

	public GResult getSpectrum(FloatBuffer result_buffer, int start, int length) throws GException {
		// The FloatBuffer is handed to native code unchanged together with start and length; a
		// non-OK status throws GException.
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_getSpectrum(swigCPtr, this, result_buffer, start, length));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult getWaveData(FloatBuffer result_buffer, int start, int length) throws GException {
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_getWaveData(swigCPtr, this, result_buffer, start, length));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult addImageBuffer(int bufferIndex, SWIGTYPE_p_unsigned_char rgbBuffer, long bufferSize) throws GException {
		// rgbBuffer is reduced to its native address via getCPtr, and bufferSize travels beside
		// it.
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_addImageBuffer(swigCPtr, this, bufferIndex, SWIGTYPE_p_unsigned_char.getCPtr(rgbBuffer), bufferSize));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

	public GResult getCurrentVideoFrame(SWIGTYPE_p_int width, SWIGTYPE_p_int height, SWIGTYPE_p_bool okay, SWIGTYPE_p_unsigned_int currentFrame) throws GException {
		// Each argument is reduced to its native address with getCPtr, so the frame details come
		// back through those pointers and the return value is only the status.
		GResult ret = GResult.swigToEnum(GotchaJNI.GPlayer_getCurrentVideoFrame(swigCPtr, this, SWIGTYPE_p_int.getCPtr(width), SWIGTYPE_p_int.getCPtr(height), SWIGTYPE_p_bool.getCPtr(okay), SWIGTYPE_p_unsigned_int.getCPtr(currentFrame)));
		if(ret != GResult.OK) throw new GException(ret);
	return ret;
	}

}
