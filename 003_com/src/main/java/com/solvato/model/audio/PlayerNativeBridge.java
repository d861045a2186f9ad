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

import model.PlayerNative;
import model.VideoFrameInfo;

/**
 * Every method forwards its arguments to one static call on PlayerNative and returns that result
 * unchanged. The class holds no state and makes no checks of its own. The interface names often
 * differ from the native call behind them, so the call on each line, not the method name, says
 * what runs.
 */
public final class PlayerNativeBridge implements AudioEngine {

	@Override public final boolean isReady() { return PlayerNative.isInitialized(); }
	@Override public final long attachLcdScreen(int channel, final LCDScreenStateManager targetObject) { return PlayerNative.addBeatTrackQueueListener(channel, targetObject); }
	@Override public final long setChannelLevels(final int precision, final float minBPM, final float maxBPM) { return PlayerNative.setupBeatOptions(precision, minBPM, maxBPM); }
	@Override public final long setChannelLevelsSmooth(final int precision, final float minBPM, final float maxBPM, final boolean straight) { return PlayerNative.setupBeatOptionsEx(precision, minBPM, maxBPM, straight); }
	@Override public final long configureQuality(final int soundSystem, final MixerQuality mixerQuality, final TimeStretchingQuality timestretchingQuality, final Frequency frequency) { return PlayerNative.initAudioEngine(soundSystem, mixerQuality, timestretchingQuality, frequency); }
	@Override public final boolean loadLibrary(final String folder) { return PlayerNative.setDumpFolder(folder); }
	@Override public final long setEngineEnabled(final boolean debug) { return PlayerNative.SetDebug(debug); }
	@Override public final void shutdown() { PlayerNative.cleanupPlayer(); }
	/**
	 * The size argument is not used and the native side always gets a count of 1, so length must
	 * have room for at least one int whatever the caller passes.
	 */
	@Override public final long decodeFileToBuffer(final String file, final IntBuffer length, final int size) { return PlayerNative.CalcSongLength(file, length, 1); }
	/**
	 * As with decodeFileToBuffer, size is replaced by a fixed count of 1 for replayGain. The swing
	 * setter and stopIt go through unchanged.
	 */
	@Override public final long analyzeSwing(final String file, final FloatBuffer replayGain, final int size, final NativeSwingSetter nativeSwingSetter, final IntBuffer stopIt) { return PlayerNative.CalcReplayGainUnicode(file, replayGain, 1, nativeSwingSetter, stopIt); }
	/**
	 * bpmValue gets a fixed count of 1, whatever size says. precision and the beatevents list are
	 * forwarded as given.
	 */
	@Override public final long analyzeBeats(final String file, final FloatBuffer bpmValue, final int size, final NativeSwingSetter nativeSwingSetter, final IntBuffer stopIt, final int precision, final ArrayList<BeatEvent> beatevents) { return PlayerNative.CalcBPMUnicode(file, bpmValue, 1, nativeSwingSetter, stopIt, precision, beatevents); }
	/**
	 * Unlike most buffer calls here, the caller's size reaches the native side unchanged, so it
	 * has to agree with the buffer passed in silencePointsInMS.
	 */
	@Override public final long renderWaveform(final String filestring, final IntBuffer silencePointsInMS, final int size, final float thresholdInDB) { return PlayerNative.CalcSilenceDBUnicode(filestring, silencePointsInMS, size, thresholdInDB); }
	/**
	 * size is not used and the count sent is always 1.
	 */
	@Override public final long readDeckSamples(final int playerID, final IntBuffer ints, final int size) { return PlayerNative.CalcSongLengthRaw(playerID, ints, 1); }
	/**
	 * bufferSize and msPerPixel are forwarded as given. No fixed count replaces them here.
	 */
	@Override public final long writeAudioFrames(final long filepointer, final long startpointMs, final ByteBuffer buffer, final int bufferSize, final double msPerPixel) { return PlayerNative.CalcWaveForm(filepointer, startpointMs, buffer, bufferSize, msPerPixel); }
	@Override public final long openFile(final String filestring) { return PlayerNative.OpenFileUnicode(filestring); }
	@Override public final long closeStream(final long filepointer) { return PlayerNative.CloseFile(filepointer); }
	@Override public final long getStreamInfo(final long filepointer, final IntBuffer length) { return PlayerNative.GetSongLength(filepointer, length); }
	@Override public final long runWaveAnalysis(final NativeSwingSetter nativeSwingSetter, final IntBuffer stopIt, final long filepointer, final WaveAnalyzerOptions options, final WaveAnalyzerResult results, final boolean pauseBeweetenCalculations) { return PlayerNative.AnalyzeData(nativeSwingSetter, stopIt, filepointer, options, results, pauseBeweetenCalculations); }
	/**
	 * The count sent is always 1, whatever size says.
	 */
	@Override public final long readTrackBuffer(final int playerID, final IntBuffer length, final int size) { return PlayerNative.GetLength(playerID, length, 1); }
	/**
	 * The count is fixed at 2, not 1, so levels needs room for at least two ints even if a caller
	 * passes a smaller size.
	 */
	@Override public final long writeTrackBuffer(final int playerID, final IntBuffer levels, final int size) { return PlayerNative.GetLevels(playerID, levels, 2); }
	/**
	 * The count sent for bpm is always 1.
	 */
	@Override public final long setIntParam(final int playerID, final FloatBuffer bpm, final int size) { return PlayerNative.GetBPM(playerID, bpm, 1); }
	/**
	 * The count sent for position is always 1.
	 */
	@Override public final long getIntParam(final int playerID, final IntBuffer position, final int size) { return PlayerNative.GetPosition(playerID, position, 1); }
	@Override public final long setIndexValue(final int playerID, final int gain) { return PlayerNative.SetGain(playerID, gain); }
	@Override public final long setDeckGain(final int playerID, final int pan) { return PlayerNative.SetPan(playerID, pan); }
	@Override public final long setDoubleParam(final int channelnr, final double pitchInPercent) { return PlayerNative.SetFrequencyPitchEx(channelnr, pitchInPercent); }
	@Override public final long setBoolParam(final int channelnr, final boolean set) { return PlayerNative.SetScratchMode(channelnr, set); }
	@Override public final long setStringParam(final int playerID, final String file, final int mainsoundcard, final int monitorsoundcard) { return PlayerNative.Load(playerID, file, mainsoundcard, monitorsoundcard); }
	@Override public final long setLongParam(final int playerID, final long timeStart, final long timeStop) { return PlayerNative.SetLoopPoints(playerID, timeStart, timeStop); }
	@Override public final long setBoolPair(final int playerID, final boolean loopOn, final boolean jumpToLoopIN) { return PlayerNative.SetLoop(playerID, loopOn, jumpToLoopIN); }
	/**
	 * All three length arguments are replaced by 1 before the call, so trackCountLength,
	 * discIDLength and cddbQueryLength have no effect. cdDevice is passed as the caller's array.
	 */
	@Override public final long processBlock(final byte[] cdDevice, final IntBuffer trackCount, final int trackCountLength, final ByteBuffer discID, final int discIDLength, final ByteBuffer cddbQuery, final int cddbQueryLength) { return PlayerNative.GetCDInfo(cdDevice, trackCount, 1, discID, 1, cddbQuery, 1); }
	@Override public final long setFloatParam(final int playerID, final float pitch) { return PlayerNative.SetPitchShifter(playerID, pitch); }
	@Override public final String getVersion() { return PlayerNative.GetVersion(); }
	@Override public final long toggleFlag(final int playerID, final boolean mute) { return PlayerNative.SetMute(playerID, mute); }
	@Override public final long setFlagOn(final int playerID, final boolean muteOn) { return PlayerNative.SetMuteMonitor(playerID, muteOn); }
	/**
	 * This takes no player id, so the value goes to the master setting rather than to a single
	 * deck.
	 */
	@Override public final long stopDeck(final int volume) { return PlayerNative.SetMasterVolume(volume); }
	@Override public final long setVolume(final int playerID, final int volume) { return PlayerNative.SetVolume(playerID, volume); }
	@Override public final long setDeckIndex(final int playerID, final int stepSize) { return PlayerNative.FrameSearchForward(playerID, stepSize); }
	@Override public final long setChannelIndex(final int playerID, final int stepSize) { return PlayerNative.FrameSearchBackward(playerID, stepSize); }
	@Override public final long setDeckFlag(final int playerID, final boolean play) { return PlayerNative.Play(playerID, play); }
	@Override public final long resetDeck(final int playerID) { return PlayerNative.Stop(playerID); }
	@Override public final boolean isDeckActive(final int playerID) { return PlayerNative.IsPlaying(playerID); }
	@Override public final long setMixLevel(final int playerID, final int value) { return PlayerNative.SetEqHigh(playerID, value); }
	@Override public final long setCueLevel(final int playerID, final int value) { return PlayerNative.SetEqMid(playerID, value); }
	@Override public final long setLoopStart(final int playerID, final int value) { return PlayerNative.SetEqLow(playerID, value); }
	@Override public final long setLoopEnd(final int playerID, final int volume) { return PlayerNative.SetVolumeMonitor(playerID, volume); }
	@Override public final long setLoopEnabled(final int playerID, final boolean reverse) { return PlayerNative.SetReverse(playerID, reverse); }
	/**
	 * capacity is not used and the count sent is always 1.
	 */
	@Override public final long readLoopBuffer(final int playerID, final IntBuffer volume, final int capacity) { return PlayerNative.GetVolume(playerID, volume, 1); }
	@Override public final long setPitch(final int playerID, final int cutOffValue) { return PlayerNative.SetCutOff(playerID, cutOffValue); }
	@Override public final long setTempo(final int playerID, final int resonanceValue) { return PlayerNative.SetResonance(playerID, resonanceValue); }
	@Override public final long setKeyShift(final int playerID, final int frameSearchLength) { return PlayerNative.SetFrameSearchLength(playerID, frameSearchLength); }
	/**
	 * capacity is not used and the count sent is always 1.
	 */
	@Override public final long writeLoopBuffer(final int playerID, final IntBuffer volume, final int capacity) { return PlayerNative.GetVolumeMonitor(playerID, volume, 1); }
	/**
	 * Like stopDeck, this takes no player id and sets a master value.
	 */
	@Override public final long startDeck(final int gain) { return PlayerNative.SetMasterGain(gain); }
	@Override public final String getName() { return PlayerNative.GD(); }
	@Override public final boolean isPlaying(final int faID) { return PlayerNative.ISFA(faID); }
	@Override public final long tellType(final byte[] f, final byte[] puid) { return PlayerNative.SKF(f, puid); }
	@Override public final long seekFile(final String f, final long puid) { return PlayerNative.SKFU(f, puid); }
	@Override public final long subtractBuffers(final byte[] f, final byte[] puid) { return PlayerNative.TKF(f, puid); }
	@Override public final long setFileOffset(final String f, final long puid) { return PlayerNative.TKFU(f, puid); }
	// only the wet mix is taken from the caller; dry mix, depth and rate are fixed
	@Override public final long setEqBands(final int playerID, final boolean active, final float fDryMix, final float fWetMix, final float fDepth, final float frate) { return PlayerNative.SetFlanger(playerID, active, 1f, fWetMix, 0.91f, 0.44f); }
	@Override public final long setFilterMode(final int number, final int db, final boolean enable) { return PlayerNative.SetMasterEq(number, db, enable); }
	// the bandwidth is always fixed
	@Override public final long setMasterGain(final float frequency, final float bandwidth) { return PlayerNative.AddMasterEq(frequency, 0.15F); }
	@Override public final long setSyncOffset(final int streamBufferSizeInMS, final int latencyInMS) { return PlayerNative.SetBufferSizesMS(streamBufferSizeInMS, latencyInMS); }
	@Override public final long unlockDeck(final int latencyInMS) { return PlayerNative.SetRecordBufferSizesMS(latencyInMS); }
	@Override public final long setCrossfadeCurve(final int channelnr, final int tempo) { return PlayerNative.SetTimeStretcher(channelnr, tempo); }
	@Override public final boolean hasEffect(final int channelnr) { return PlayerNative.IsLooping(channelnr); }
	@Override public final long getLatency() { return PlayerNative.ASIOControlPanel(); }
	@Override public final String getDeviceName() { return PlayerNative.GetSoundcards(); }
	@Override public final String getDriverName() { return PlayerNative.GetSoundcardsIndex(); }
	@Override public final String getErrorMessage() { return PlayerNative.GetASIODrivers(); }
	@Override public final String resolvePath(final String calue) { return PlayerNative.Command(calue); }
	@Override public final long setSlaveFlag(final int channelnr, final boolean enable) { return PlayerNative.EnableLowPass(channelnr, enable); }
	@Override public final long setMuteFlag(final int channelnr, final boolean enable) { return PlayerNative.EnableHighPass(channelnr, enable); }
	@Override public final long setPanPosition(final int channelnr, final int cutoff) { return PlayerNative.SetHighPassCutOff(channelnr, cutoff); }
	@Override public final long setSpeedRatio(final int channelnr, final int resonance) { return PlayerNative.SetHighPassResonance(channelnr, resonance); }
	@Override public final long fadeIn(final int channelnr) { return PlayerNative.Unload(channelnr); }
	@Override public final long fadeOut(final int deviceid) { return PlayerNative.SetupSampler(deviceid); }
	@Override public final long setLabel(final int slotnr, final String filestring) { return PlayerNative.LoadSampleUnicode(slotnr, filestring); }
	@Override public final long setLabelFlag(final int slotnr, final String filestring, final boolean streaming) { return PlayerNative.LoadSampleAdvanced(slotnr, filestring, streaming); }
	@Override public final long setHoldFlag(final int slotnr, final boolean pause) { return PlayerNative.PlaySample(slotnr, pause); }
	@Override public final long clearDeck(final int slotnr) { return PlayerNative.UnloadSample(slotnr); }
	@Override public final long setQuantizeGrid(final int slotnr, final int volume) { return PlayerNative.SetSampleVolume(slotnr, volume); }
	@Override public final long setSnapEnabled(final int slotnr, final boolean loop) { return PlayerNative.SetSampleMode(slotnr, loop); }
	@Override public final long setSegment(final int slotnr, final boolean loop, final int startPos, final int endPos) { return PlayerNative.SetSampleModeEx(slotnr, loop, startPos, endPos); }
	@Override public final long setBeatOffset(final int slotnr, final int position) { return PlayerNative.SetSamplePosition(slotnr, position); }
	/**
	 * length is not used and the count sent is always 1.
	 */
	@Override public final long readBeatBuffer(final int slotnr, final IntBuffer position, final int length) { return PlayerNative.GetSamplePosition(slotnr, position, 1); }
	/**
	 * No count is passed here at all. The native call receives only the slot and the buffer.
	 */
	@Override public final long setSceneIndex(final int slotnr, final IntBuffer length) { return PlayerNative.GetSampleLength(slotnr, length); }
	/**
	 * This is the only setter that returns an int rather than a long, so callers that store the
	 * result as long widen it.
	 */
	@Override public final int setEqBandsEcho(final int channelnr, final boolean enable, final double fEchoDelay, final double fDecayRatio, final double fEchoDryMix, final double fEchoWetMix) { return PlayerNative.SetEcho(channelnr, enable, fEchoDelay, fDecayRatio, fEchoDryMix, fEchoWetMix); }
	@Override public final long loadTrack(final String callback) { return PlayerNative.DDN(callback); }
	@Override public final void addListener(final Runnable _demoPhase1Runnable) { PlayerNative.setDemoPhase1Runnable(_demoPhase1Runnable); }
	@Override public final void removeListener(final Runnable _demoPhase2Runnable) { PlayerNative.setDemoPhase2Runnable(_demoPhase2Runnable); }
	@Override public final long unloadTrack(final String java) { return PlayerNative.SetJava(java); }
	@Override public final String getTrackTitle(final int channel) { return PlayerNative.GetTone(channel); }
	/**
	 * This and the three-argument setStringTimed further down are overloads. Java picks between
	 * them by argument types, (int, int) here and (String, int, long) there. Changing either
	 * parameter list can silently move calls to the other one.
	 */
	@Override public final long setStringTimed(final int system1, final int system2) { return PlayerNative.MixDownsetup(system1, system2); }
	@Override public final String getStatusText() { return PlayerNative.MixDownqueryXMLDescription(); }
	/**
	 * All twelve arguments are positional and several share a type: six Strings and three ints.
	 * Reordering parameters still compiles but sends values into the wrong native slots. Keep this
	 * order matched to MixDownopenFileURL.
	 */
	@Override public final long startSession(final String filename, final int mixdownFormatID, final int bitrate, final String login, final String password, final int serverprotocol, final int serverport, final String mount, final String servername, final String serverurl, final String genre, final boolean privateStreaming) { return PlayerNative.MixDownopenFileURL(filename, mixdownFormatID, bitrate, login, password, serverprotocol, serverport, mount, servername, serverurl, genre, privateStreaming); }
	@Override public final long setRange(final float gain1, final float gain2) { return PlayerNative.MixDownsetGain(gain1, gain2); }
	/**
	 * pauseAll reaches MixDownstart and resumeAll reaches MixDownpause. Code that needs the
	 * mixdown to begin must call pauseAll.
	 */
	@Override public final long pauseAll() { return PlayerNative.MixDownstart(); }
	@Override public final long resumeAll() { return PlayerNative.MixDownpause(); }
	@Override public final long stopAll() { return PlayerNative.MixDownclose(); }
	/**
	 * bufferSize is not used and the count is fixed at 2, so levels needs room for at least two
	 * ints.
	 */
	@Override public final long fillBuffer(final IntBuffer levels, final int bufferSize) { return PlayerNative.MixDowngetLevels(levels, 2); }
	@Override public final long setDeviceOption(final int channel, final String filename, final int mixdownmode, final int bitrate) { return PlayerNative.PlayerMixDownopenFile(channel, filename, mixdownmode, bitrate); }
	@Override public final long muteDeck(final int channel) { return PlayerNative.PlayerMixDownstart(channel); }
	@Override public final long unmuteDeck(final int channel) { return PlayerNative.PlayerMixDownclose(channel); }
	/**
	 * Pitch reaches the native side through three different calls. setPitchFloat uses SetPitch,
	 * setFloatParam uses SetPitchShifter, and setDoubleParam uses SetFrequencyPitchEx with a
	 * percent value. Choose the native call needed, not the method name.
	 */
	@Override public final long setPitchFloat(final int channelNr, final float pitch) { return PlayerNative.SetPitch(channelNr, pitch); }
	@Override public final long soloDeck(final int channelNr) { return PlayerNative.GetChannelHandle(channelNr); }
	@Override public final long xorBuffers(final byte[] activationID, final byte[] purchaseID) { return PlayerNative.SKK(activationID, purchaseID); }
	// the registry root key is always fixed, whatever the caller passes
	@Override public final String formatLabel(final int rootKey, final String key, final String name) { return PlayerNative.getReg(-2147483647, key, name); }
	@Override public final long setDebugMode(final boolean enable) { return PlayerNative.EnableNormalizer(enable); }
	@Override public final long setRectangle(final float attack, final float release, final float threshold, final float gainMakeup) { return PlayerNative.SetNormalizerCompressor(attack, release, threshold, gainMakeup); }
	@Override public final long setVector3(final float delay, final float threshold, final float maxAmp) { return PlayerNative.SetNormalizer(delay, threshold, maxAmp); }
	@Override public final long setScalar(final float volume) { return PlayerNative.SetNormalizerGain(volume); }
	/**
	 * length is not used and the count is fixed at 2, so levels needs room for at least two ints.
	 */
	@Override public final long writeIntBuffer(final IntBuffer levels, final int length) { return PlayerNative.GetMasterLevels(levels, 2); }
	@Override public final long setVideoFrame(final int channelNr, final VideoFrameInfo videoFrameInfo) { return PlayerNative.getVideoFrame(channelNr, videoFrameInfo); }
	@Override public final long writeVideoBytes(final int channelNr, final int bufferIndex, final ByteBuffer buffer) { return PlayerNative.setImageBuffer(channelNr, bufferIndex, buffer); }
	@Override public final long bypassDeck(final int channelnr) { return PlayerNative.enterVideoFrame(channelnr); }
	@Override public final long releaseDeck(final int channelnr) { return PlayerNative.leaveVideoFrame(channelnr); }
	@Override public final String getBuildInfo() { return PlayerNative.getUUID(); }
	@Override public final String getLocale() { return PlayerNative.GetSupportedAudioFiles(); }
	@Override public final String getPlatform() { return PlayerNative.GetSupportedVideoFiles(); }
	@Override public final long setAutoSync(final int channelnr, final boolean enable) { return PlayerNative.enableVirtualVinyl(channelnr, enable); }
	@Override public final long setTimedValue(final int channelnr, final long positionMs, final double timems) { return PlayerNative.setVirtualVelocity(channelnr, positionMs, timems); }
	@Override public final long setDoubleTarget(final int channelnr, final double mode) { return PlayerNative.setVirtualVTMode(channelnr, mode); }
	@Override public final long setFloatTarget(final int channelnr, final float value) { return PlayerNative.SetEqBandWidth(channelnr, value); }
	@Override public final long setFloatRamp(final int slotnr, final float frequencypitch) { return PlayerNative.SetSampleFrequencyPitch(slotnr, frequencypitch); }
	@Override public final long setDoubleRamp(final int channelnr, final double intertiaMS) { return PlayerNative.setVirtualVTIntertia(channelnr, intertiaMS); }
	/**
	 * This is the overload of setStringTimed taking (String, int, long). See the two-int version
	 * above.
	 */
	@Override public final long setStringTimed(final String filestring, final int soundcard, final long hwnd) { return PlayerNative.addVSTMasterEffect(filestring, soundcard, hwnd); }
	// the master effect is always enabled, whatever the caller passes
	@Override public final long setLocked(final boolean enable) { return PlayerNative.enableVSTMasterEffect(true); }
	@Override public final boolean isRecording() { return PlayerNative.isVSTSupported(); }
	@Override public final long stopRecording(final int driver) { return PlayerNative.SetPreferredASIODriver(driver); }
	@Override public final boolean isBusy() { return PlayerNative.IsASIOSupported(); }
	@Override public final long setRangeLong(final int channel, final long start, final long end) { return PlayerNative.AddPlaybackSnippet(channel, start, end); }
	@Override public final long flush() { return PlayerNative.isVideoFileDecoderWorking(); }
}
