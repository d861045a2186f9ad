/*
 * Implements the AudioEngine interface by handing each call to a static method on PlayerNative,
 * which does the audio work. Most methods pass their arguments straight on and return the native
 * result. Some replace a caller argument with a constant: buffer counts of 1 or 2, three flanger
 * settings, the master EQ bandwidth and the registry root key. unloadAllSounds is the one method
 * with its own logic; it loops over the players held by the PlayerManager singleton. The class has
 * no fields, so any shared state lives on the native side or in PlayerManager.
 */
package com.solvato.model.audio;

import com.solvato.model.PlayerManager;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.Frequency;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerFmod4;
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
 * unchanged. The class holds no state and makes no checks of its own.
 */
public final class PlayerNativeBridge implements AudioEngine {

	@Override public final boolean isInitialized() { return PlayerNative.isInitialized(); }
	/**
	 * The native call is addBeatTrackQueueListener, so attaching an LCD screen registers the state
	 * manager as a beat-track queue listener for the channel; the long it returns comes back
	 * unchanged.
	 */
	@Override public final long attachLcdScreen(int channel, final LCDScreenStateManager targetObject) { return PlayerNative.addBeatTrackQueueListener(channel, targetObject); }
	@Override public final long setupBeatOptions(final int precision, final float minBPM, final float maxBPM) { return PlayerNative.setupBeatOptions(precision, minBPM, maxBPM); }
	/**
	 * Differs from setupBeatOptions only by the straight flag, which goes to setupBeatOptionsEx as
	 * given.
	 */
	@Override public final long setupBeatOptionsEx(final int precision, final float minBPM, final float maxBPM, final boolean straight) { return PlayerNative.setupBeatOptionsEx(precision, minBPM, maxBPM, straight); }
	/**
	 * The sound system id and the three quality and frequency objects reach initAudioEngine in the
	 * same order.
	 */
	@Override public final long init(final int soundSystem, final MixerQuality mixerQuality, final TimeStretchingQuality timestretchingQuality, final Frequency frequency) { return PlayerNative.initAudioEngine(soundSystem, mixerQuality, timestretchingQuality, frequency); }
	/**
	 * Maps to setDumpFolder and returns its boolean rather than a long code.
	 */
	@Override public final boolean setLogDirectory(final String folder) { return PlayerNative.setDumpFolder(folder); }
	@Override public final long setDebug(final boolean debug) { return PlayerNative.SetDebug(debug); }
	/**
	 * cleanupPlayer returns nothing, so a caller gets no result from clean-up.
	 */
	@Override public final void cleanUp() { PlayerNative.cleanupPlayer(); }
	/**
	 * The size argument is ignored and CalcSongLength always receives a count of 1; a caller
	 * passing size 4 still has only one length slot requested.
	 */
	@Override public final long calcSongLength(final String file, final IntBuffer length, final int size) { return PlayerNative.CalcSongLength(file, length, 1); }
	/**
	 * As with calcSongLength, size is replaced by a fixed count of 1 for replayGain. The swing
	 * setter and stopIt go through unchanged.
	 */
	@Override public final long calcReplayGain(final String file, final FloatBuffer replayGain, final int size, final NativeSwingSetter nativeSwingSetter, final IntBuffer stopIt) { return PlayerNative.CalcReplayGainUnicode(file, replayGain, 1, nativeSwingSetter, stopIt); }
	/**
	 * The count sent for bpmValue is always 1. precision and the BeatEvent list go through as
	 * given, so the native call receives the caller's list object.
	 */
	@Override public final long calcBPM(final String file, final FloatBuffer bpmValue, final int size, final NativeSwingSetter nativeSwingSetter, final IntBuffer stopIt, final int precision, final ArrayList<BeatEvent> beatevents) { return PlayerNative.CalcBPMUnicode(file, bpmValue, 1, nativeSwingSetter, stopIt, precision, beatevents); }
	/**
	 * Unlike the length, gain and BPM calls above, size reaches CalcSilenceDBUnicode unchanged, so
	 * the native side sees the caller's count of silence points.
	 */
	@Override public final long calcSilence(final String filestring, final IntBuffer silencePointsInMS, final int size, final float thresholdInDB) { return PlayerNative.CalcSilenceDBUnicode(filestring, silencePointsInMS, size, thresholdInDB); }
	/**
	 * Reads the length by player id, not by file name, and again sends a count of 1 whatever size
	 * is.
	 */
	@Override public final long calcSongLengthRaw(final int playerID, final IntBuffer ints, final int size) { return PlayerNative.CalcSongLengthRaw(playerID, ints, 1); }
	/**
	 * bufferSize and msPerPixel pass through, so the caller's ByteBuffer and its stated size are
	 * what the native waveform call works with.
	 */
	@Override public final long calcWaveform(final long filepointer, final long startpointMs, final ByteBuffer buffer, final int bufferSize, final double msPerPixel) { return PlayerNative.CalcWaveForm(filepointer, startpointMs, buffer, bufferSize, msPerPixel); }
	@Override public final long openFileUnicode(final String filestring) { return PlayerNative.OpenFileUnicode(filestring); }
	/**
	 * The native name is CloseFile, with no Unicode suffix; the long file pointer is passed as
	 * given.
	 */
	@Override public final long closeFileUnicode(final long filepointer) { return PlayerNative.CloseFile(filepointer); }
	/**
	 * GetSongLength takes no count argument, unlike CalcSongLength.
	 */
	@Override public final long getSongLength(final long filepointer, final IntBuffer length) { return PlayerNative.GetSongLength(filepointer, length); }
	/**
	 * All six arguments keep their order, including the pause flag and the stopIt buffer shared
	 * with the native analysis.
	 */
	@Override public final long analyzeData(final NativeSwingSetter nativeSwingSetter, final IntBuffer stopIt, final long filepointer, final WaveAnalyzerOptions options, final WaveAnalyzerResult results, final boolean pauseBeweetenCalculations) { return PlayerNative.AnalyzeData(nativeSwingSetter, stopIt, filepointer, options, results, pauseBeweetenCalculations); }
	@Override public final long getLength(final int playerID, final IntBuffer length, final int size) { return PlayerNative.GetLength(playerID, length, 1); }
	/**
	 * The count is always 2 here; a caller passing size 8 still asks GetLevels for only two level
	 * slots.
	 */
	@Override public final long getLevels(final int playerID, final IntBuffer levels, final int size) { return PlayerNative.GetLevels(playerID, levels, 2); }
	/**
	 * The count sent for the FloatBuffer is always 1, whatever size is.
	 */
	@Override public final long getBPM(final int playerID, final FloatBuffer bpm, final int size) { return PlayerNative.GetBPM(playerID, bpm, 1); }
	/**
	 * The time is read through GetPosition, with a count of 1 whatever size is.
	 */
	@Override public final long getTime(final int playerID, final IntBuffer position, final int size) { return PlayerNative.GetPosition(playerID, position, 1); }
	/**
	 * Gain and pan are raw ints handed to SetGain and SetPan with no range check.
	 */
	@Override public final long setGain(final int playerID, final int gain) { return PlayerNative.SetGain(playerID, gain); }
	@Override public final long setPan(final int playerID, final int pan) { return PlayerNative.SetPan(playerID, pan); }
	@Override public final long pitch(final int channelnr, final double pitchInPercent) { return PlayerNative.SetFrequencyPitchEx(channelnr, pitchInPercent); }
	/**
	 * The scratch flag is passed per channel number to SetScratchMode.
	 */
	@Override public final long setScratchMode(final int channelnr, final boolean set) { return PlayerNative.SetScratchMode(channelnr, set); }
	/**
	 * Maps to Load; the main and monitor sound card indices go through in that order.
	 */
	@Override public final long loadFile(final int playerID, final String file, final int mainsoundcard, final int monitorsoundcard) { return PlayerNative.Load(playerID, file, mainsoundcard, monitorsoundcard); }
	/**
	 * Both loop points are longs passed to SetLoopPoints unchanged.
	 */
	@Override public final long setLoopPoints(final int playerID, final long timeStart, final long timeStop) { return PlayerNative.SetLoopPoints(playerID, timeStart, timeStop); }
	/**
	 * Maps to SetLoop; jumpToLoopIN is passed as given next to the loop flag.
	 */
	@Override public final long setLoopOn(final int playerID, final boolean loopOn, final boolean jumpToLoopIN) { return PlayerNative.SetLoop(playerID, loopOn, jumpToLoopIN); }
	/**
	 * All three length arguments are ignored; GetCDInfo receives 1 for the track count, the disc
	 * id and the query buffer lengths.
	 */
	@Override public final long getCDInfo(final byte[] cdDevice, final IntBuffer trackCount, final int trackCountLength, final ByteBuffer discID, final int discIDLength, final ByteBuffer cddbQuery, final int cddbQueryLength) { return PlayerNative.GetCDInfo(cdDevice, trackCount, 1, discID, 1, cddbQuery, 1); }
	@Override public final long setPitchShift(final int playerID, final float pitch) { return PlayerNative.SetPitchShifter(playerID, pitch); }
	/**
	 * Returns the version string from GetVersion unchanged.
	 */
	@Override public final String getVersion() { return PlayerNative.GetVersion(); }
	@Override public final long mute(final int playerID, final boolean mute) { return PlayerNative.SetMute(playerID, mute); }
	/**
	 * Mutes the monitor output through SetMuteMonitor; mute above uses SetMute.
	 */
	@Override public final long muteMonitor(final int playerID, final boolean muteOn) { return PlayerNative.SetMuteMonitor(playerID, muteOn); }
	/**
	 * Takes no player id; the value goes straight to SetMasterVolume.
	 */
	@Override public final long setMasterVolume(final int volume) { return PlayerNative.SetMasterVolume(volume); }
	/**
	 * Maps to SetVolume; the monitor counterpart below uses SetVolumeMonitor.
	 */
	@Override public final long setMainVolume(final int playerID, final int volume) { return PlayerNative.SetVolume(playerID, volume); }
	/**
	 * Both frame search directions pass the step size unchanged to separate native calls.
	 */
	@Override public final long frameSearchForward(final int playerID, final int stepSize) { return PlayerNative.FrameSearchForward(playerID, stepSize); }
	@Override public final long frameSearchBackward(final int playerID, final int stepSize) { return PlayerNative.FrameSearchBackward(playerID, stepSize); }
	/**
	 * One Play call carries the play flag.
	 */
	@Override public final long play(final int playerID, final boolean play) { return PlayerNative.Play(playerID, play); }
	/**
	 * Stop takes only the player id.
	 */
	@Override public final long stop(final int playerID) { return PlayerNative.Stop(playerID); }
	@Override public final boolean isPlaying(final int playerID) { return PlayerNative.IsPlaying(playerID); }
	/**
	 * The three EQ setters map to SetEqHigh, SetEqMid and SetEqLow with the int value unchanged.
	 */
	@Override public final long setEqHigh(final int playerID, final int value) { return PlayerNative.SetEqHigh(playerID, value); }
	@Override public final long setEqMid(final int playerID, final int value) { return PlayerNative.SetEqMid(playerID, value); }
	@Override public final long setEqLow(final int playerID, final int value) { return PlayerNative.SetEqLow(playerID, value); }
	@Override public final long setMonitorVolume(final int playerID, final int volume) { return PlayerNative.SetVolumeMonitor(playerID, volume); }
	/**
	 * Passes the reverse flag per player to SetReverse.
	 */
	@Override public final long setReverse(final int playerID, final boolean reverse) { return PlayerNative.SetReverse(playerID, reverse); }
	/**
	 * capacity is ignored and GetVolume always gets a count of 1.
	 */
	@Override public final long getMainVolume(final int playerID, final IntBuffer volume, final int capacity) { return PlayerNative.GetVolume(playerID, volume, 1); }
	/**
	 * Cutoff and resonance go to SetCutOff and SetResonance unchanged.
	 */
	@Override public final long setCutOff(final int playerID, final int cutOffValue) { return PlayerNative.SetCutOff(playerID, cutOffValue); }
	@Override public final long setResonance(final int playerID, final int resonanceValue) { return PlayerNative.SetResonance(playerID, resonanceValue); }
	/**
	 * The frame search length is handed over separately from the step sizes used by
	 * frameSearchForward and frameSearchBackward.
	 */
	@Override public final long setFrameSearchLength(final int playerID, final int frameSearchLength) { return PlayerNative.SetFrameSearchLength(playerID, frameSearchLength); }
	/**
	 * Like getMainVolume, capacity is ignored and the count sent is 1.
	 */
	@Override public final long getMonitorVolume(final int playerID, final IntBuffer volume, final int capacity) { return PlayerNative.GetVolumeMonitor(playerID, volume, 1); }
	/**
	 * Like setMasterVolume, this takes no player id and sets a master value.
	 */
	@Override public final long setMasterGain(final int gain) { return PlayerNative.SetMasterGain(gain); }
	@Override public final String getDescription() { return PlayerNative.GD(); }
	@Override public final boolean isFeatureAvailable(final int faID) { return PlayerNative.ISFA(faID); }
	@Override public final long setFileKey(final byte[] f, final byte[] puid) { return PlayerNative.SKF(f, puid); }
	/**
	 * Takes a String and a long puid, where setFileKey takes two byte arrays; each form has its
	 * own native call.
	 */
	@Override public final long setFileKeyUnicode(final String f, final long puid) { return PlayerNative.SKFU(f, puid); }
	@Override public final long testFileKey(final byte[] f, final byte[] puid) { return PlayerNative.TKF(f, puid); }
	/**
	 * Same argument shapes as setFileKeyUnicode, sent to TKFU.
	 */
	@Override public final long testFileKeyUnicode(final String f, final long puid) { return PlayerNative.TKFU(f, puid); }
	// only the wet mix is taken from the caller; dry mix, depth and rate are fixed
	@Override public final long setFlanger(final int playerID, final boolean active, final float fDryMix, final float fWetMix, final float fDepth, final float frate) { return PlayerNative.SetFlanger(playerID, active, 1f, fWetMix, 0.91f, 0.44f); }
	/**
	 * The band number, dB value and enable flag reach SetMasterEq in that order.
	 */
	@Override public final long setMasterEQBand(final int number, final int db, final boolean enable) { return PlayerNative.SetMasterEq(number, db, enable); }
	// the bandwidth is always fixed
	@Override public final long addMasterEQBand(final float frequency, final float bandwidth) { return PlayerNative.AddMasterEq(frequency, 0.15F); }
	/**
	 * Both millisecond values go to SetBufferSizesMS in the same order, stream buffer size first.
	 */
	@Override public final long setLatency(final int streamBufferSizeInMS, final int latencyInMS) { return PlayerNative.SetBufferSizesMS(streamBufferSizeInMS, latencyInMS); }
	/**
	 * The input latency maps to SetRecordBufferSizesMS.
	 */
	@Override public final long setInputLatency(final int latencyInMS) { return PlayerNative.SetRecordBufferSizesMS(latencyInMS); }
	/**
	 * The tempo is an int passed to SetTimeStretcher per channel.
	 */
	@Override public final long setTimeStretching(final int channelnr, final int tempo) { return PlayerNative.SetTimeStretcher(channelnr, tempo); }
	/**
	 * Returns the boolean from IsLooping directly.
	 */
	@Override public final boolean isLooping(final int channelnr) { return PlayerNative.IsLooping(channelnr); }
	/**
	 * Maps to ASIOControlPanel.
	 */
	@Override public final long openASIOControlPanel() { return PlayerNative.ASIOControlPanel(); }
	@Override public final String getSoundcards() { return PlayerNative.GetSoundcards(); }
	/**
	 * Returns the string from GetSoundcardsIndex, a separate call from GetSoundcards.
	 */
	@Override public final String getSoundcardsIndex() { return PlayerNative.GetSoundcardsIndex(); }
	@Override public final String getASIODrivers() { return PlayerNative.GetASIODrivers(); }
	/**
	 * The command string goes to Command and its string reply comes back unchanged.
	 */
	@Override public final String executeCommand(final String command) { return PlayerNative.Command(command); }
	/**
	 * Low-pass and high-pass are switched by separate native calls; only the high-pass cutoff and
	 * resonance have setters here.
	 */
	@Override public final long enableLowPass(final int channelnr, final boolean enable) { return PlayerNative.EnableLowPass(channelnr, enable); }
	@Override public final long enableHighPass(final int channelnr, final boolean enable) { return PlayerNative.EnableHighPass(channelnr, enable); }
	@Override public final long setHighPassCutOff(final int channelnr, final int cutoff) { return PlayerNative.SetHighPassCutOff(channelnr, cutoff); }
	@Override public final long setHighPassResonance(final int channelnr, final int resonance) { return PlayerNative.SetHighPassResonance(channelnr, resonance); }
	/**
	 * Unloads one channel; unloadAllSounds uses the same native call for each player.
	 */
	@Override public final long unload(final int channelnr) { return PlayerNative.Unload(channelnr); }
	@Override public final long unloadAllSounds() {
		// 1 when every player unloaded, otherwise the first other result.
		long result = 1;
		// Loops over the PlayerManager singleton's players list and unloads each by its player id.
		// With an empty list the method returns 1.
		for (PlayerFmod4 player : PlayerManager.getInstance().players) {
			long ret = PlayerNative.Unload(player.getPlayerID());
			// The loop never breaks, so every player is unloaded; results 1, 0, -3 leave result at
			// 0, the first non-1 value.
			if (result == 1) result = ret;
		}
		return result;
	}
	/**
	 * The device id goes to SetupSampler; the sample calls below address slots by number.
	 */
	@Override public final long setupSampler(final int deviceid) { return PlayerNative.SetupSampler(deviceid); }
	@Override public final long loadSample(final int slotnr, final String filestring) { return PlayerNative.LoadSampleUnicode(slotnr, filestring); }
	/**
	 * The streaming flag is the only difference from loadSample, which uses LoadSampleUnicode.
	 */
	@Override public final long loadSampleAdvanced(final int slotnr, final String filestring, final boolean streaming) { return PlayerNative.LoadSampleAdvanced(slotnr, filestring, streaming); }
	@Override public final long playSample(final int slotnr, final boolean pause) { return PlayerNative.PlaySample(slotnr, pause); }
	@Override public final long unloadSample(final int slotnr) { return PlayerNative.UnloadSample(slotnr); }
	@Override public final long setSampleVolume(final int slotnr, final int volume) { return PlayerNative.SetSampleVolume(slotnr, volume); }
	@Override public final long setSampleMode(final int slotnr, final boolean loop) { return PlayerNative.SetSampleMode(slotnr, loop); }
	/**
	 * Adds start and end positions to the loop flag that setSampleMode sends.
	 */
	@Override public final long setSampleModeEx(final int slotnr, final boolean loop, final int startPos, final int endPos) { return PlayerNative.SetSampleModeEx(slotnr, loop, startPos, endPos); }
	@Override public final long setSamplePosition(final int slotnr, final int position) { return PlayerNative.SetSamplePosition(slotnr, position); }
	/**
	 * length is ignored and GetSamplePosition always gets a count of 1.
	 */
	@Override public final long getSamplePosition(final int slotnr, final IntBuffer position, final int length) { return PlayerNative.GetSamplePosition(slotnr, position, 1); }
	/**
	 * GetSampleLength takes no count argument.
	 */
	@Override public final long getSampleLength(final int slotnr, final IntBuffer length) { return PlayerNative.GetSampleLength(slotnr, length); }
	/**
	 * Returns an int, not a long, taken straight from SetEcho; all four echo values are doubles
	 * passed through.
	 */
	@Override public final int setEcho(final int channelnr, final boolean enable, final double fEchoDelay, final double fDecayRatio, final double fEchoDryMix, final double fEchoWetMix) { return PlayerNative.SetEcho(channelnr, enable, fEchoDelay, fDecayRatio, fEchoDryMix, fEchoWetMix); }
	/**
	 * The callback string goes to DDN unchanged.
	 */
	@Override public final long activateDemoCallbacks(final String callback) { return PlayerNative.DDN(callback); }
	/**
	 * The Runnable is handed to PlayerNative and not run here; phase 2 below works the same way.
	 */
	@Override public final void setDemoPhase1Runnable(final Runnable _demoPhase1Runnable) { PlayerNative.setDemoPhase1Runnable(_demoPhase1Runnable); }
	@Override public final void setDemoPhase2Runnable(final Runnable _demoPhase2Runnable) { PlayerNative.setDemoPhase2Runnable(_demoPhase2Runnable); }
	/**
	 * Maps to SetJava, passing the given string and returning its long.
	 */
	@Override public final long getEdition(final String java) { return PlayerNative.SetJava(java); }
	@Override public final String getTone(final int channel) { return PlayerNative.GetTone(channel); }
	/**
	 * The two system ids reach MixDownsetup in order.
	 */
	@Override public final long mixDownSetup(final int system1, final int system2) { return PlayerNative.MixDownsetup(system1, system2); }
	/**
	 * Returns the string from MixDownqueryXMLDescription.
	 */
	@Override public final String mixDownQueryFormats() { return PlayerNative.MixDownqueryXMLDescription(); }
	/**
	 * All twelve arguments, including the login and password strings, reach MixDownopenFileURL in
	 * the same order.
	 */
	@Override public final long mixDownOpenFileURL(final String filename, final int mixdownFormatID, final int bitrate, final String login, final String password, final int serverprotocol, final int serverport, final String mount, final String servername, final String serverurl, final String genre, final boolean privateStreaming) { return PlayerNative.MixDownopenFileURL(filename, mixdownFormatID, bitrate, login, password, serverprotocol, serverport, mount, servername, serverurl, genre, privateStreaming); }
	/**
	 * Both gains are floats passed to MixDownsetGain in order.
	 */
	@Override public final long mixDownSetGain(final float gain1, final float gain2) { return PlayerNative.MixDownsetGain(gain1, gain2); }
	/**
	 * mixDownStart reaches MixDownstart and mixDownPause reaches MixDownpause. Code that needs the
	 * mixdown to begin must call mixDownStart.
	 */
	@Override public final long mixDownStart() { return PlayerNative.MixDownstart(); }
	@Override public final long mixDownPause() { return PlayerNative.MixDownpause(); }
	/**
	 * Ends the mixdown through MixDownclose.
	 */
	@Override public final long mixDownClose() { return PlayerNative.MixDownclose(); }
	/**
	 * bufferSize is ignored; MixDowngetLevels always gets a count of 2, as getLevels does.
	 */
	@Override public final long mixDownGetLevels(final IntBuffer levels, final int bufferSize) { return PlayerNative.MixDowngetLevels(levels, 2); }
	/**
	 * Per-channel mixdown takes a file name, mode and bitrate; start and close below use only the
	 * channel.
	 */
	@Override public final long playerMixDownOpenFile(final int channel, final String filename, final int mixdownmode, final int bitrate) { return PlayerNative.PlayerMixDownopenFile(channel, filename, mixdownmode, bitrate); }
	@Override public final long playerMixDownStart(final int channel) { return PlayerNative.PlayerMixDownstart(channel); }
	@Override public final long playerMixDownClose(final int channel) { return PlayerNative.PlayerMixDownclose(channel); }
	/**
	 * Pitch reaches the native side through three different calls. setPitch uses SetPitch,
	 * setPitchShift uses SetPitchShifter, and pitch uses SetFrequencyPitchEx with a
	 * percent value. Choose the native call needed, not the method name.
	 */
	@Override public final long setPitch(final int channelNr, final float pitch) { return PlayerNative.SetPitch(channelNr, pitch); }
	/**
	 * Returns the long from GetChannelHandle for the channel number.
	 */
	@Override public final long getChannelHandle(final int channelNr) { return PlayerNative.GetChannelHandle(channelNr); }
	/**
	 * Both byte arrays reach SKK in the order given.
	 */
	@Override public final long setActivationKey(final byte[] activationID, final byte[] purchaseID) { return PlayerNative.SKK(activationID, purchaseID); }
	// the registry root key is always fixed, whatever the caller passes
	@Override public final String getRegistryString(final int rootKey, final String key, final String name) { return PlayerNative.getReg(-2147483647, key, name); }
	/**
	 * The normalizer switch is global; no channel or player id is passed.
	 */
	@Override public final long enableNormalizer(final boolean enable) { return PlayerNative.EnableNormalizer(enable); }
	/**
	 * The four compressor values go to SetNormalizerCompressor in order.
	 */
	@Override public final long setNormalizerCompressor(final float attack, final float release, final float threshold, final float gainMakeup) { return PlayerNative.SetNormalizerCompressor(attack, release, threshold, gainMakeup); }
	@Override public final long setNormalizer(final float delay, final float threshold, final float maxAmp) { return PlayerNative.SetNormalizer(delay, threshold, maxAmp); }
	/**
	 * Maps to SetNormalizerGain.
	 */
	@Override public final long setNormalizerVolume(final float volume) { return PlayerNative.SetNormalizerGain(volume); }
	/**
	 * length is ignored; GetMasterLevels always receives a count of 2.
	 */
	@Override public final long getMasterLevels(final IntBuffer levels, final int length) { return PlayerNative.GetMasterLevels(levels, 2); }
	/**
	 * The VideoFrameInfo object is handed to getVideoFrame as given.
	 */
	@Override public final long getVideoFrame(final int channelNr, final VideoFrameInfo videoFrameInfo) { return PlayerNative.getVideoFrame(channelNr, videoFrameInfo); }
	/**
	 * The buffer index and ByteBuffer go to setImageBuffer unchanged.
	 */
	@Override public final long setImageBuffer(final int channelNr, final int bufferIndex, final ByteBuffer buffer) { return PlayerNative.setImageBuffer(channelNr, bufferIndex, buffer); }
	/**
	 * enterVideoFrame and leaveVideoFrame are separate native calls; neither is called by this
	 * class.
	 */
	@Override public final long enterVideoFrame(final int channelnr) { return PlayerNative.enterVideoFrame(channelnr); }
	@Override public final long leaveVideoFrame(final int channelnr) { return PlayerNative.leaveVideoFrame(channelnr); }
	/**
	 * Returns the string from getUUID unchanged.
	 */
	@Override public final String getUUID() { return PlayerNative.getUUID(); }
	/**
	 * Audio and video file types come from two separate native calls.
	 */
	@Override public final String getSupportedAudioFileTypes() { return PlayerNative.GetSupportedAudioFiles(); }
	@Override public final String getSupportedVideoFileTypes() { return PlayerNative.GetSupportedVideoFiles(); }
	@Override public final long enableVirtualVinyl(final int channelnr, final boolean enable) { return PlayerNative.enableVirtualVinyl(channelnr, enable); }
	/**
	 * The position in milliseconds and the time value reach setVirtualVelocity unchanged.
	 */
	@Override public final long setVirtualVelocity(final int channelnr, final long positionMs, final double timems) { return PlayerNative.setVirtualVelocity(channelnr, positionMs, timems); }
	@Override public final long setVirtualVTMode(final int channelnr, final double mode) { return PlayerNative.setVirtualVTMode(channelnr, mode); }
	/**
	 * The bandwidth here is a per-channel float, unlike addMasterEQBand, which always sends its
	 * own constant.
	 */
	@Override public final long setEqBandWidth(final int channelnr, final float value) { return PlayerNative.SetEqBandWidth(channelnr, value); }
	/**
	 * The frequency pitch is a float sent per sample slot.
	 */
	@Override public final long setSampleFrequencyPitch(final int slotnr, final float frequencypitch) { return PlayerNative.SetSampleFrequencyPitch(slotnr, frequencypitch); }
	/**
	 * The native method is spelled setVirtualVTIntertia; the inertia in milliseconds passes
	 * through.
	 */
	@Override public final long setVirtualVTInertia(final int channelnr, final double inertiaMs) { return PlayerNative.setVirtualVTIntertia(channelnr, inertiaMs); }
	/**
	 * Maps to addVSTMasterEffect, passing the file string, sound card and hwnd as given.
	 */
	@Override public final long loadPlugin(final String filestring, final int soundcard, final long hwnd) { return PlayerNative.addVSTMasterEffect(filestring, soundcard, hwnd); }
	// the master effect is enabled or disabled as the caller passes
	@Override public final long setPluginEnabled(final boolean enable) { return PlayerNative.enableVSTMasterEffect(enable); }
	@Override public final boolean isVstSupported() { return PlayerNative.isVSTSupported(); }
	/**
	 * The driver index goes to SetPreferredASIODriver.
	 */
	@Override public final long setPreferredASIODriver(final int driver) { return PlayerNative.SetPreferredASIODriver(driver); }
	@Override public final boolean isASIOSupported() { return PlayerNative.IsASIOSupported(); }
	/**
	 * The start and end values reach AddPlaybackSnippet as longs for the channel.
	 */
	@Override public final long addPlaybackSnippet(final int channel, final long start, final long end) { return PlayerNative.AddPlaybackSnippet(channel, start, end); }
	/**
	 * Returns a long code from isVideoFileDecoderWorking, not a boolean.
	 */
	@Override public final long isVideoFileDecoderWorking() { return PlayerNative.isVideoFileDecoderWorking(); }
}
