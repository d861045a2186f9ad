package com.solvato.model.audio;

import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.Frequency;
import com.solvato.model.pn.MixerQuality;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import model.VideoFrameInfo;

/**
 * AudioEngine that does nothing: every operation returns a fixed value
 * without touching native code.
 */
public final class NullAudioEngine implements AudioEngine {
    /**
     * Always false, no matter which other methods have run. The class keeps no fields, so no call
     * can change the result of a later one.
     */
    @Override
    public final boolean isReady() {
        return false;
    }

    /**
     * The state manager is neither stored nor called, so the screen it drives receives no updates
     * from this engine.
     */
    @Override
    public final long attachLcdScreen(int channel, LCDScreenStateManager targetObject) {
        return 1L;
    }

    @Override
    public final long setChannelLevels(int precision, float minBPM, float maxBPM) {
        return 1L;
    }

    @Override
    public final long setChannelLevelsSmooth(int precision, float minBPM, float maxBPM, boolean straight) {
        return 1L;
    }

    @Override
    public final long configureQuality(int soundSystem, MixerQuality mixerQuality, TimeStretchingQuality timestretchingQuality, Frequency frequency) {
        return 1L;
    }

    /**
     * Returns false for every folder, including null, and loads nothing, so isReady stays false
     * afterwards.
     */
    @Override
    public final boolean loadLibrary(String folder) {
        return false;
    }

    @Override
    public final long setEngineEnabled(boolean debug) {
        return 1L;
    }

    /**
     * There is nothing to release, so this may run any number of times, before or after any other
     * call.
     */
    @Override
    public final void shutdown() {
    }

    /**
     * The length buffer is never written, so a caller reading it after the call sees whatever it
     * held before.
     */
    @Override
    public final long decodeFileToBuffer(String file, IntBuffer length, int size) {
        return 1L;
    }

    /**
     * replayGain and stopIt are neither read nor written, and nativeSwingSetter is never called,
     * so no progress is reported and setting stopIt has no effect.
     */
    @Override
    public final long analyzeSwing(String file, FloatBuffer replayGain, int size, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt) {
        return 1L;
    }

    /**
     * bpmValue is not written and beatevents is not modified, so an empty list stays empty and a
     * filled one keeps its entries.
     */
    @Override
    public final long analyzeBeats(String file, FloatBuffer bpmValue, int size, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, int precision, ArrayList<BeatEvent> beatevents) {
        return 1L;
    }

    @Override
    public final long renderWaveform(String filestring, IntBuffer silencePointsInMS, int size, float thresholdInDB) {
        return 1L;
    }

    /**
     * ints is not filled, and size is not checked against its capacity, so a size larger than the
     * buffer raises nothing.
     */
    @Override
    public final long readDeckSamples(int playerID, IntBuffer ints, int size) {
        return 1L;
    }

    @Override
    public final long writeAudioFrames(long filepointer, long startpointMs, ByteBuffer buffer, int bufferSize, double msPerPixel) {
        return 1L;
    }

    /**
     * Returns 1L for any path, including null or a file that does not exist, and opens nothing.
     * closeStream, getStreamInfo, writeAudioFrames and runWaveAnalysis likewise accept any pointer
     * value, so this 1L can be passed back to them without error.
     */
    @Override
    public final long openFile(String filestring) {
        return 1L;
    }

    @Override
    public final long closeStream(long filepointer) {
        return 1L;
    }

    @Override
    public final long getStreamInfo(long filepointer, IntBuffer length) {
        return 1L;
    }

    /**
     * results is left unfilled and stopIt is never polled, so the call returns at once whatever
     * the options hold.
     */
    @Override
    public final long runWaveAnalysis(NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, long filepointer, WaveAnalyzerOptions options, WaveAnalyzerResult results, boolean pauseBeweetenCalculations) {
        return 1L;
    }

    @Override
    public final long readTrackBuffer(int playerID, IntBuffer length, int size) {
        return 1L;
    }

    @Override
    public final long writeTrackBuffer(int playerID, IntBuffer levels, int size) {
        return 1L;
    }

    @Override
    public final long readFloatBuffer(int playerID, FloatBuffer bpm, int size) {
        return 1L;
    }

    @Override
    public final long fillIntBuffer(int playerID, IntBuffer position, int size) {
        return 1L;
    }

    @Override
    public final long setIntParam(int playerID, int gain) {
        return 1L;
    }

    @Override
    public final long getIntParam(int playerID, int pan) {
        return 1L;
    }

    @Override
    public final long setDoubleParam(int channelnr, double pitchInPercent) {
        return 1L;
    }

    @Override
    public final long setBoolParam(int channelnr, boolean set) {
        return 1L;
    }

    @Override
    public final long setStringParam(int playerID, String file, int mainsoundcard, int monitorsoundcard) {
        return 1L;
    }

    @Override
    public final long setLongParam(int playerID, long timeStart, long timeStop) {
        return 1L;
    }

    @Override
    public final long setBoolPair(int playerID, boolean loopOn, boolean jumpToLoopIN) {
        return 1L;
    }

    /**
     * cdDevice is not read and none of the output buffers are written. The length arguments are
     * ignored, so lengths that do not match the buffers raise no error.
     */
    @Override
    public final long processBlock(byte[] cdDevice, IntBuffer trackCount, int trackCountLength, ByteBuffer discID, int discIDLength, ByteBuffer cddbQuery, int cddbQueryLength) {
        return 1L;
    }

    @Override
    public final long setFloatParam(int playerID, float pitch) {
        return 1L;
    }

    @Override
    public final String getVersion() {
        return ""; // Empty string
    }

    @Override
    public final long toggleFlag(int playerID, boolean mute) {
        return 1L;
    }

    @Override
    public final long setFlagOn(int playerID, boolean muteOn) {
        return 1L;
    }

    @Override
    public final long setIndexValue(int playerID, int volume) {
        return 1L;
    }

    @Override
    public final long setDeckIndex(int playerID, int stepSize) {
        return 1L;
    }

    @Override
    public final long setChannelIndex(int playerID, int stepSize) {
        return 1L;
    }

    @Override
    public final long setDeckFlag(int playerID, boolean play) {
        return 1L;
    }

    @Override
    public final long resetDeck(int playerID) {
        return 1L;
    }

    /**
     * False for every playerID, out-of-range ones included. startDeck and setDeckFlag keep no
     * state, so no deck ever becomes active.
     */
    @Override
    public final boolean isDeckActive(int playerID) {
        return false;
    }

    @Override
    public final long setMixLevel(int playerID, int value) {
        return 1L;
    }

    @Override
    public final long setCueLevel(int playerID, int value) {
        return 1L;
    }

    @Override
    public final long setLoopStart(int playerID, int value) {
        return 1L;
    }

    @Override
    public final long setLoopEnd(int playerID, int volume) {
        return 1L;
    }

    @Override
    public final long setLoopEnabled(int playerID, boolean reverse) {
        return 1L;
    }

    @Override
    public final long readLoopBuffer(int playerID, IntBuffer volume, int capacity) {
        return 1L;
    }

    @Override
    public final long setPitch(int playerID, int cutOffValue) {
        return 1L;
    }

    @Override
    public final long setTempo(int playerID, int resonanceValue) {
        return 1L;
    }

    @Override
    public final long setKeyShift(int playerID, int frameSearchLength) {
        return 1L;
    }

    @Override
    public final long writeLoopBuffer(int playerID, IntBuffer volume, int capacity) {
        return 1L;
    }

    @Override
    public final long stopDeck(int volume) {
        return 1L;
    }

    @Override
    public final long startDeck(int gain) {
        return 1L;
    }

    @Override
    public final String getName() {
        return ""; // Empty string
    }

    /**
     * False for any faID, even after startDeck or setDeckFlag with play set.
     */
    @Override
    public final boolean isPlaying(int faID) {
        return false;
    }

    @Override
    public final long mixBuffers(byte[] f, byte[] puid) {
        return 1L;
    }

    @Override
    public final long seekFile(String f, long puid) {
        return 1L;
    }

    @Override
    public final long subtractBuffers(byte[] f, byte[] puid) {
        return 1L;
    }

    @Override
    public final long setFileOffset(String f, long puid) {
        return 1L;
    }

    @Override
    public final long setEqBands(int playerID, boolean active, float fDryMix, float fWetMix, float fDepth, float frate) {
        return 1L;
    }

    @Override
    public final long setFilterMode(int number, int db, boolean enable) {
        return 1L;
    }

    @Override
    public final long setMasterGain(float frequency, float bandwidth) {
        return 1L;
    }

    @Override
    public final long setSyncOffset(int streamBufferSizeInMS, int latencyInMS) {
        return 1L;
    }

    @Override
    public final long unlockDeck(int latencyInMS) {
        return 1L;
    }

    @Override
    public final long setChannelTempo(int channelnr, int tempo) {
        return 1L;
    }

    @Override
    public final boolean hasEffect(int channelnr) {
        return false;
    }

    /**
     * Returns 1 every time, unaffected by setSyncOffset or unlockDeck.
     */
    @Override
    public final long getLatency() {
        return 1L;
    }

    @Override
    public final String getDeviceName() {
        return ""; // Empty string
    }

    @Override
    public final String getDriverName() {
        return ""; // Empty string
    }

    @Override
    public final String getErrorMessage() {
        return ""; // Empty string
    }

    /**
     * The argument is ignored, so the result is empty even for a non-empty path.
     */
    @Override
    public final String resolvePath(String calue) {
        return ""; // Empty string
    }

    @Override
    public final long setSlaveFlag(int channelnr, boolean enable) {
        return 1L;
    }

    @Override
    public final long setMuteFlag(int channelnr, boolean enable) {
        return 1L;
    }

    @Override
    public final long setPanPosition(int channelnr, int cutoff) {
        return 1L;
    }

    @Override
    public final long setSpeedRatio(int channelnr, int resonance) {
        return 1L;
    }

    @Override
    public final long fadeIn(int channelnr) {
        return 1L;
    }

    @Override
    public final long fadeOut(int deviceid) {
        return 1L;
    }

    @Override
    public final long setLabel(int slotnr, String filestring) {
        return 1L;
    }

    @Override
    public final long setLabelFlag(int slotnr, String filestring, boolean streaming) {
        return 1L;
    }

    @Override
    public final long setHoldFlag(int slotnr, boolean pause) {
        return 1L;
    }

    @Override
    public final long clearDeck(int slotnr) {
        return 1L;
    }

    @Override
    public final long setQuantizeGrid(int slotnr, int volume) {
        return 1L;
    }

    @Override
    public final long setSnapEnabled(int slotnr, boolean loop) {
        return 1L;
    }

    @Override
    public final long setSegment(int slotnr, boolean loop, int startPos, int endPos) {
        return 1L;
    }

    @Override
    public final long setBeatOffset(int slotnr, int position) {
        return 1L;
    }

    @Override
    public final long readBeatBuffer(int slotnr, IntBuffer position, int length) {
        return 1L;
    }

    @Override
    public final long readIntoBuffer(int slotnr, IntBuffer length) {
        return 1L;
    }

    /**
     * Unlike the other setters this returns int 1 rather than long. The echo values are not
     * range-checked.
     */
    @Override
    public final int computeScore(int channelnr, boolean enable, double fEchoDelay, double fDecayRatio, double fEchoDryMix, double fEchoWetMix) {
        return 1;
    }

    @Override
    public final long loadTrack(String callback) {
        return 1L;
    }

    /**
     * The runnable is neither stored nor run by this class.
     */
    @Override
    public final void addListener(Runnable _demoPhase1Runnable) {
    }

    /**
     * No listener is ever stored, so removing one that was never added is equally a no-op.
     */
    @Override
    public final void removeListener(Runnable _demoPhase2Runnable) {
    }

    @Override
    public final long unloadTrack(String java) {
        return 1L;
    }

    @Override
    public final String getTrackTitle(int channel) {
        return ""; // Empty string
    }

    @Override
    public final long setSceneIndex(int system1, int system2) {
        return 1L;
    }

    @Override
    public final String getStatusText() {
        return ""; // Empty string
    }

    /**
     * Every argument, the credentials included, is ignored and no connection is made.
     */
    @Override
    public final long startSession(String filename, int mixdownFormatID, int bitrate, String login, String password, int serverprotocol, int serverport, String mount, String servername, String serverurl, String genre, boolean privateStreaming) {
        return 1L;
    }

    @Override
    public final long setRange(float gain1, float gain2) {
        return 1L;
    }

    @Override
    public final long pauseAll() {
        return 1L;
    }

    @Override
    public final long resumeAll() {
        return 1L;
    }

    @Override
    public final long stopAll() {
        return 1L;
    }

    @Override
    public final long fillBuffer(IntBuffer levels, int bufferSize) {
        return 1L;
    }

    @Override
    public final long setDeviceOption(int channel, String filename, int mixdownmode, int bitrate) {
        return 1L;
    }

    @Override
    public final long muteDeck(int channel) {
        return 1L;
    }

    @Override
    public final long unmuteDeck(int channel) {
        return 1L;
    }

    @Override
    public final long setDeckGain(int channelNr, float pitch) {
        return 1L;
    }

    @Override
    public final long soloDeck(int channelNr) {
        return 1L;
    }

    /**
     * Neither array is dereferenced, so null arrays are accepted without an exception.
     */
    @Override
    public final long xorBuffers(byte[] activationID, byte[] purchaseID) {
        return 1L;
    }

    @Override
    public final String formatLabel(int rootKey, String key, String name) {
        return ""; // Empty string
    }

    @Override
    public final long setDebugMode(boolean enable) {
        return 1L;
    }

    @Override
    public final long setRectangle(float attack, float release, float threshold, float gainMakeup) {
        return 1L;
    }

    @Override
    public final long setVector3(float delay, float threshold, float maxAmp) {
        return 1L;
    }

    @Override
    public final long setScalar(float volume) {
        return 1L;
    }

    @Override
    public final long writeIntBuffer(IntBuffer levels, int length) {
        return 1L;
    }

    @Override
    public final long setVideoFrame(int channelNr, VideoFrameInfo videoFrameInfo) {
        return 1L;
    }

    @Override
    public final long writeVideoBytes(int channelNr, int bufferIndex, ByteBuffer buffer) {
        return 1L;
    }

    @Override
    public final long bypassDeck(int channelnr) {
        return 1L;
    }

    @Override
    public final long releaseDeck(int channelnr) {
        return 1L;
    }

    @Override
    public final String getBuildInfo() {
        return ""; // Empty string
    }

    @Override
    public final String getLocale() {
        return ""; // Empty string
    }

    @Override
    public final String getPlatform() {
        return ""; // Empty string
    }

    @Override
    public final long setAutoSync(int channelnr, boolean enable) {
        return 1L;
    }

    @Override
    public final long setTimedValue(int channelnr, long positionMs, double timems) {
        return 1L;
    }

    @Override
    public final long setDoubleTarget(int channelnr, double mode) {
        return 1L;
    }

    @Override
    public final long setFloatTarget(int channelnr, float value) {
        return 1L;
    }

    @Override
    public final long setFloatRamp(int slotnr, float frequencypitch) {
        return 1L;
    }

    @Override
    public final long setDoubleRamp(int channelnr, double intertiaMS) {
        return 1L;
    }

    @Override
    public final long setStringTimed(String filestring, int soundcard, long hwnd) {
        return 1L;
    }

    @Override
    public final long setLocked(boolean enable) {
        return 1L;
    }

    /**
     * False even after startSession, which records nothing.
     */
    @Override
    public final boolean isRecording() {
        return false;
    }

    @Override
    public final long stopRecording(int driver) {
        return 1L;
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    @Override
    public final long setRangeLong(int channel, long start, long end) {
        return 1L;
    }

    @Override
    public final long flush() {
        return 1L;
    }
}
