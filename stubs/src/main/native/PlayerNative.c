/*
 * Stand-in for the PlayerNative library (libPlayerNative64 / PlayerNative64.dll), the native
 * audio/video engine behind model.PlayerNative, which can't be had here. A plain stand-in that lets
 * the project's code run: set-up and playback calls answer 1 (done) and play nothing, values read
 * back stay empty or zero, strings are empty (the mix-down offers one format, wav, under the id
 * the recording settings default to; the device lists name one output and one recording device),
 * and no video frame is ever ready. The engine also
 * judges the licence: the key calls (SKF, SKFU, TKF, TKFU, SKK) answer that no key is valid,
 * SetJava reports no edition, ISFA grants no feature and GD returns no licence properties.
 *
 * Build (Linux):  gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *                     -o libPlayerNative64.so PlayerNative.c
 * and start the program with -Djava.library.path pointing at the folder that holds it.
 */
#include <jni.h>
#include <stddef.h>
#include <string.h>

JNIEXPORT jlong JNICALL Java_model_PlayerNative_setupBeatOptions(JNIEnv *env, jclass cls, jint playerID, jfloat beatDistance, jfloat phaseShift) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_setupBeatOptionsEx(JNIEnv *env, jclass cls, jint playerID, jfloat beatDistance, jfloat phaseShift, jboolean bVinylMode) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_startBeatTracking(JNIEnv *env, jclass cls, jint playerID, jboolean useCache) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_InitPlayer4(JNIEnv *env, jclass cls, jint soundSystem, jint mixer_Quality, jint frequenz, jint TimeStreching_Quality) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_InitPlayer(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetDebug(JNIEnv *env, jclass cls, jboolean enable) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetDumpFolder(JNIEnv *env, jclass cls, jstring _dumpFolder) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CleanupPlayer(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcSongLength(JNIEnv *env, jclass cls, jbyteArray filename, jobject iSongLen, jint bytesneeded) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcSongLengthUnicode(JNIEnv *env, jclass cls, jstring file, jobject iSongLen, jint bytesneeded) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcReplayGainUnicode(JNIEnv *env, jclass cls, jstring filename, jobject amp, jint bytesneeded, jobject swingSetter, jobject error) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcBPMUnicode(JNIEnv *env, jclass cls, jstring file, jobject iamp, jint bytesneeded, jobject swingSetter, jobject iretval, jint fxtype, jobject beatEvents) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcSilenceDBUnicode(JNIEnv *env, jclass cls, jstring file, jobject iSongLen, jint bytesneeded, jfloat db) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcSongLengthRaw(JNIEnv *env, jclass cls, jint bufferSize, jobject iSongLen, jint len) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CalcWaveForm(JNIEnv *env, jclass cls, jlong hwd, jlong wave, jobject buffer, jint with, jdouble scale) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_OpenFileUnicode(JNIEnv *env, jclass cls, jstring file) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_CloseFile(JNIEnv *env, jclass cls, jlong hwd) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetSongLength(JNIEnv *env, jclass cls, jlong hwd, jobject iLen) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_AnalyzeData(JNIEnv *env, jclass cls, jobject swingSetter, jobject samples, jlong len, jobject waOptions, jobject waResult, jboolean stereo) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetLength(JNIEnv *env, jclass cls, jint handle, jobject iLen, jint bytesneeded) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetLevels(JNIEnv *env, jclass cls, jint handle, jobject iRetVal, jint bytesneeded) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetBPM(JNIEnv *env, jclass cls, jint playerID, jobject iretval, jint bytesneeded) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetPosition(JNIEnv *env, jclass cls, jint handle, jobject iPos, jint len) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetGain(JNIEnv *env, jclass cls, jint handle, jint gain) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetPan(JNIEnv *env, jclass cls, jint handle, jint pan) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetFrequencyPitchEx(JNIEnv *env, jclass cls, jint handle, jdouble freq) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetScratchMode(JNIEnv *env, jclass cls, jint handle, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_LoadUnicode(JNIEnv *env, jclass cls, jint handle, jstring file, jint encoding, jint preload) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_Load(JNIEnv *env, jclass cls, jint handle, jbyteArray file, jint encoding, jint preload) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetLoopPoints(JNIEnv *env, jclass cls, jint handle, jlong pointA, jlong pointB) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetLoop(JNIEnv *env, jclass cls, jint handle, jboolean on, jboolean beatMode) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetCDInfo(JNIEnv *env, jclass cls, jbyteArray drive, jobject iretval, jint retvalLen, jobject title, jint titleLen, jobject artist, jint artistLen) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetPitchShifter(JNIEnv *env, jclass cls, jint handle, jfloat scale) { return 1; }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_GetVersion(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetMute(JNIEnv *env, jclass cls, jint handle, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetMuteMonitor(JNIEnv *env, jclass cls, jint handle, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetVolume(JNIEnv *env, jclass cls, jint handle, jint volume) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_FrameSearchForward(JNIEnv *env, jclass cls, jint playerID, jint framelen) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_FrameSearchBackward(JNIEnv *env, jclass cls, jint playerID, jint framelen) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_Play(JNIEnv *env, jclass cls, jint handle, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_Stop(JNIEnv *env, jclass cls, jint handle) { return 1; }
JNIEXPORT jboolean JNICALL Java_model_PlayerNative_IsPlaying(JNIEnv *env, jclass cls, jint playerID) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetEqHigh(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetEqMid(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetEqLow(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetVolumeMonitor(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetReverse(JNIEnv *env, jclass cls, jint playerID, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetVolume(JNIEnv *env, jclass cls, jint playerID, jobject iRetVal, jint len) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetCutOff(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetResonance(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetFrameSearchLength(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetVolumeMonitor(JNIEnv *env, jclass cls, jint playerID, jobject iretval, jint len) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetMasterVolume(JNIEnv *env, jclass cls, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetMasterGain(JNIEnv *env, jclass cls, jint value) { return 1; }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_GD(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL Java_model_PlayerNative_ISFA(JNIEnv *env, jclass cls, jint value) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SKF(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray value) { return 0; /* no valid key */ }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SKFU(JNIEnv *env, jclass cls, jstring key, jlong len) { return 0; /* no valid key */ }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_TKF(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray value) { return 0; /* no valid key */ }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_TKFU(JNIEnv *env, jclass cls, jstring key, jlong len) { return 0; /* no valid key */ }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetFlanger(JNIEnv *env, jclass cls, jint playerID, jboolean on, jfloat mix, jfloat depth, jfloat rate, jfloat freq) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetMasterEq(JNIEnv *env, jclass cls, jint type, jint value, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_AddMasterEq(JNIEnv *env, jclass cls, jfloat band, jfloat value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetBufferSizesMS(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetRecordBufferSizesMS(JNIEnv *env, jclass cls, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetTimeStretcher(JNIEnv *env, jclass cls, jint playerID, jint type) { return 1; }
JNIEXPORT jboolean JNICALL Java_model_PlayerNative_IsLooping(JNIEnv *env, jclass cls, jint playerID) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_ASIOControlPanel(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_Command(JNIEnv *env, jclass cls, jstring cmd) {
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    const char *answer = strcmp(c, "GetSoundcards()") == 0 ? "AutoDetect - No Sound"
            : strcmp(c, "GetRecorderDevices") == 0 ? "AutoDetect - No Recording" : "";
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    return (*env)->NewStringUTF(env, answer);
}
JNIEXPORT jlong JNICALL Java_model_PlayerNative_EnableLowPass(JNIEnv *env, jclass cls, jint playerID, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_EnableHighPass(JNIEnv *env, jclass cls, jint playerID, jboolean on) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetHighPassCutOff(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetHighPassResonance(JNIEnv *env, jclass cls, jint playerID, jint value) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_Unload(JNIEnv *env, jclass cls, jint playerID) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetupSampler(JNIEnv *env, jclass cls, jint samples) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_LoadSampleUnicode(JNIEnv *env, jclass cls, jint playerID, jstring file) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_LoadSampleAdvanced(JNIEnv *env, jclass cls, jint playerID, jstring file, jboolean songsamoothing) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_PlaySample(JNIEnv *env, jclass cls, jint playerID, jboolean stop) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_UnloadSample(JNIEnv *env, jclass cls, jint playerID) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetSampleVolume(JNIEnv *env, jclass cls, jint playerID, jint volume) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetSampleMode(JNIEnv *env, jclass cls, jint playerID, jboolean start) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetSampleModeEx(JNIEnv *env, jclass cls, jint playerID, jboolean start, jint timeout, jint loopStartPos) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetSamplePosition(JNIEnv *env, jclass cls, jint playerID, jint pos) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetSamplePosition(JNIEnv *env, jclass cls, jint playerID, jobject iretval, jint len) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetSampleLength(JNIEnv *env, jclass cls, jint playerID, jobject iPos) { return 1; }
JNIEXPORT jint JNICALL Java_model_PlayerNative_SetEcho(JNIEnv *env, jclass cls, jint playerID, jboolean on, jdouble delay, jdouble panDelay, jdouble wet, jdouble dry) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_DFN(JNIEnv *env, jclass cls, jstring dll) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_DDN(JNIEnv *env, jclass cls, jstring dll) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetJava(JNIEnv *env, jclass cls, jstring dll) { return 0; }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_GetTone(JNIEnv *env, jclass cls, jint dll) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDownsetup(JNIEnv *env, jclass cls, jint samplerate, jint bits) { return 1; }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_MixDownqueryXMLDescription(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "<mixdownformats><mixdownformat id=\"2\"><name>wav</name><bitrates/><defaultbitrate>-1</defaultbitrate></mixdownformat></mixdownformats>"); }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDownopenFileURL(JNIEnv *env, jclass cls, jstring file, jint format, jint bitrate, jstring artist, jstring title, jint grouping, jint composer, jstring url, jstring host, jstring comment, jstring genre, jboolean vbr) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDownsetGain(JNIEnv *env, jclass cls, jfloat gainleft, jfloat gainright) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDownstart(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDownpause(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDownclose(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_MixDowngetLevels(JNIEnv *env, jclass cls, jobject Buffer, jint posLast) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_PlayerMixDownopenFile(JNIEnv *env, jclass cls, jint playerIdm, jstring file, jint samplerate, jint bits) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_PlayerMixDownstart(JNIEnv *env, jclass cls, jint playerIdm) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_PlayerMixDownclose(JNIEnv *env, jclass cls, jint playerIdm) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetPitch(JNIEnv *env, jclass cls, jint playerIdm, jfloat pitch) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetChannelHandle(JNIEnv *env, jclass cls, jint playerIdm) { return 0; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SKK(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray value) { return 0; /* no valid key */ }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_getReg(JNIEnv *env, jclass cls, jint root, jstring path, jstring value) { return NULL; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_EnableNormalizer(JNIEnv *env, jclass cls, jboolean enable) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetNormalizerCompressor(JNIEnv *env, jclass cls, jfloat treshold, jfloat ratio, jfloat attack, jfloat release) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetNormalizer(JNIEnv *env, jclass cls, jfloat threshold, jfloat gain, jfloat ceiling) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetNormalizerGain(JNIEnv *env, jclass cls, jfloat gain) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_GetMasterLevels(JNIEnv *env, jclass cls, jobject Buffer, jint posLast) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_getVideoFrame(JNIEnv *env, jclass cls, jint playerIdm, jobject info) { return 0; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_setImageBuffer(JNIEnv *env, jclass cls, jint playerIdm, jint videoframe, jobject buffer) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_enterVideoFrame(JNIEnv *env, jclass cls, jint playerIdm) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_leaveVideoFrame(JNIEnv *env, jclass cls, jint playerIdm) { return 1; }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_getUUID(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_GetSupportedAudioFiles(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_model_PlayerNative_GetSupportedVideoFiles(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_enableVirtualVinyl(JNIEnv *env, jclass cls, jint playerIndm, jboolean enable) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_setVirtualVelocity(JNIEnv *env, jclass cls, jint playerIndm, jlong ticks, jdouble velocity) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_setVirtualVTMode(JNIEnv *env, jclass cls, jint playerIndm, jdouble mode) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetEqBandWidth(JNIEnv *env, jclass cls, jint playerIndm, jfloat gain) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetSampleFrequencyPitch(JNIEnv *env, jclass cls, jint playerIndm, jfloat pitch) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_setVirtualVTIntertia(JNIEnv *env, jclass cls, jint playerIndm, jdouble inertia) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_addVSTMasterEffect(JNIEnv *env, jclass cls, jstring pluginPath, jint nSlot, jlong hwnd) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_enableVSTMasterEffect(JNIEnv *env, jclass cls, jboolean bEnable) { return 1; }
JNIEXPORT jboolean JNICALL Java_model_PlayerNative_isVSTNativeSupported(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetPreferredASIODriver(JNIEnv *env, jclass cls, jint nDriver) { return 1; }
JNIEXPORT jboolean JNICALL Java_model_PlayerNative_IsASIOSupported(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_SetScratchQuality(JNIEnv *env, jclass cls, jint quality) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_AddPlaybackSnippet(JNIEnv *env, jclass cls, jint playerIndm, jlong posMs, jlong loopLengthMs) { return 1; }
JNIEXPORT jlong JNICALL Java_model_PlayerNative_isVideoFileDecoderWorking(JNIEnv *env, jclass cls) { return 0; }
