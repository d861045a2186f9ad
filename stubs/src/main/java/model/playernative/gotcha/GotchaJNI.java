/*
 * Stand-in for GotchaJNI, the JNI class of the native audio/video engine (the PlayerNative
 * libraries), which can't be had here. A plain stand-in that lets the project's code run: every
 * native object is a bare handle, calls that return a result code answer OK (0, the first code),
 * enum constants number their values in order (GAOPTIONS as bit flags; ASIO keeps feature id 18,
 * which the program asks for it by, and the jukebox takes ASIO's place), values read back are
 * empty or zero, and nothing is played, recorded or analysed. The engine also judges the
 * licence: this stand-in grants no feature (isfa is false for all), so no key counts as valid.
 */
package model.playernative.gotcha;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * SWIG-built JNI classes declare each of these methods native, so the engine library must be
 * loaded and does the work; in this stub each method has a plain Java body, so no native library
 * is loaded and every call returns at once with the fixed value shown.
 */
public class GotchaJNI {

  private static long lastHandle = 0;

  /** A fresh, non-zero address for a native object. */
  private static synchronized long handle() {
    return ++lastHandle;
  }

  public static int GAOPTIONS_WAVEDATA_get() { return 1; }
  public static int GAOPTIONS_SILENCE_get() { return 2; }
  public static int GAOPTIONS_REPLAYGAIN_get() { return 4; }
  public static int GAOPTIONS_BEATTRACK_get() { return 8; }
  public static int GAOPTIONS_BEATCALCULATION_get() { return 16; }
  public static int GAOPTIONS_FILTEREDWAVEDATA_get() { return 32; }
  public static int GAOPTIONS_FORCEINT_get() { return 64; }
  /**
   * SWIG delete functions free the native object behind the handle; here the delete functions do
   * nothing. Handles from handle() are only counted upward from 1 and never handed out twice, so a
   * deleted handle is never reused.
   */
  public static void delete_GAnalyzerOptions(long arg0) {}
  public static long new_GAnalyzerOptions(int arg0) { return handle(); }
  public static void GAnalyzerOptions_uiStartCalcPCMPosition_set(long arg0, GAnalyzerOptions arg1, long arg2) {}
  public static long GAnalyzerOptions_uiStartCalcPCMPosition_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_uiEndCalcPCMPosition_set(long arg0, GAnalyzerOptions arg1, long arg2) {}
  public static long GAnalyzerOptions_uiEndCalcPCMPosition_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_fMsPerPixel_set(long arg0, GAnalyzerOptions arg1, double arg2) {}
  public static double GAnalyzerOptions_fMsPerPixel_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_fSilenceTargetDB_set(long arg0, GAnalyzerOptions arg1, float arg2) {}
  public static float GAnalyzerOptions_fSilenceTargetDB_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_uiBPMPrecision_set(long arg0, GAnalyzerOptions arg1, long arg2) {}
  public static long GAnalyzerOptions_uiBPMPrecision_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_fMinBPM_set(long arg0, GAnalyzerOptions arg1, float arg2) {}
  public static float GAnalyzerOptions_fMinBPM_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_fMaxBPM_set(long arg0, GAnalyzerOptions arg1, float arg2) {}
  public static float GAnalyzerOptions_fMaxBPM_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void GAnalyzerOptions_bStraightCalculation_set(long arg0, GAnalyzerOptions arg1, boolean arg2) {}
  public static boolean GAnalyzerOptions_bStraightCalculation_get(long arg0, GAnalyzerOptions arg1) { return false; }
  public static void GAnalyzerOptions_activeCalcOptions_set(long arg0, GAnalyzerOptions arg1, int arg2) {}
  public static int GAnalyzerOptions_activeCalcOptions_get(long arg0, GAnalyzerOptions arg1) { return 0; }
  public static void delete_GAnalyzerResult(long arg0) {}
  public static long new_GAnalyzerResult() { return handle(); }
  public static void GAnalyzerResult_waveDataCalculated_set(long arg0, GAnalyzerResult arg1, boolean arg2) {}
  public static boolean GAnalyzerResult_waveDataCalculated_get(long arg0, GAnalyzerResult arg1) { return false; }
  public static void GAnalyzerResult_targetBuffer_set(long arg0, GAnalyzerResult arg1, ByteBuffer arg2) {}
  public static ByteBuffer GAnalyzerResult_targetBuffer_get(long arg0, GAnalyzerResult arg1) { return null; }
  public static void GAnalyzerResult_targetBufferSize_set(long arg0, GAnalyzerResult arg1, long arg2) {}
  public static long GAnalyzerResult_targetBufferSize_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void GAnalyzerResult_silenceCalculated_set(long arg0, GAnalyzerResult arg1, boolean arg2) {}
  public static boolean GAnalyzerResult_silenceCalculated_get(long arg0, GAnalyzerResult arg1) { return false; }
  public static void GAnalyzerResult_silenceStartPoint_set(long arg0, GAnalyzerResult arg1, long arg2) {}
  public static long GAnalyzerResult_silenceStartPoint_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void GAnalyzerResult_silenceEndPoint_set(long arg0, GAnalyzerResult arg1, long arg2) {}
  public static long GAnalyzerResult_silenceEndPoint_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void GAnalyzerResult_replayGainCalculated_set(long arg0, GAnalyzerResult arg1, boolean arg2) {}
  public static boolean GAnalyzerResult_replayGainCalculated_get(long arg0, GAnalyzerResult arg1) { return false; }
  public static void GAnalyzerResult_replayGain_set(long arg0, GAnalyzerResult arg1, float arg2) {}
  public static float GAnalyzerResult_replayGain_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void GAnalyzerResult_beatTrackerCalculated_set(long arg0, GAnalyzerResult arg1, boolean arg2) {}
  public static boolean GAnalyzerResult_beatTrackerCalculated_get(long arg0, GAnalyzerResult arg1) { return false; }
  public static void GAnalyzerResult_beatEvents_set(long arg0, GAnalyzerResult arg1, long arg2, GBeatEventVector arg3) {}
  public static long GAnalyzerResult_beatEvents_get(long arg0, GAnalyzerResult arg1) { return handle(); }
  public static void GAnalyzerResult_bpm_set(long arg0, GAnalyzerResult arg1, float arg2) {}
  public static float GAnalyzerResult_bpm_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void GAnalyzerResult_beatInterval_set(long arg0, GAnalyzerResult arg1, double arg2) {}
  public static double GAnalyzerResult_beatInterval_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void GAnalyzerResult_beatPhaseShift_set(long arg0, GAnalyzerResult arg1, double arg2) {}
  public static double GAnalyzerResult_beatPhaseShift_get(long arg0, GAnalyzerResult arg1) { return 0; }
  public static void delete_GBeatEvent(long arg0) {}
  public static long new_GBeatEvent__SWIG_0() { return handle(); }
  public static long new_GBeatEvent__SWIG_1(long arg0, GBeatEvent arg1) { return handle(); }
  public static void GBeatEvent_keyDown_set(long arg0, GBeatEvent arg1, double arg2) {}
  public static double GBeatEvent_keyDown_get(long arg0, GBeatEvent arg1) { return 0; }
  public static void GBeatEvent_scoreBeat_set(long arg0, GBeatEvent arg1, double arg2) {}
  public static double GBeatEvent_scoreBeat_get(long arg0, GBeatEvent arg1) { return 0; }
  public static void GBeatEvent_salience_set(long arg0, GBeatEvent arg1, double arg2) {}
  public static double GBeatEvent_salience_get(long arg0, GBeatEvent arg1) { return 0; }
  public static void GBeatEvent_isInterpolated_set(long arg0, GBeatEvent arg1, boolean arg2) {}
  public static boolean GBeatEvent_isInterpolated_get(long arg0, GBeatEvent arg1) { return false; }
  public static void GBeatEvent_phase_set(long arg0, GBeatEvent arg1, double arg2) {}
  public static double GBeatEvent_phase_get(long arg0, GBeatEvent arg1) { return 0; }
  public static void GBeatEvent_magnitude_set(long arg0, GBeatEvent arg1, double arg2) {}
  public static double GBeatEvent_magnitude_get(long arg0, GBeatEvent arg1) { return 0; }
  public static void delete_GBeatEventVector(long arg0) {}
  public static long new_GBeatEventVector__SWIG_0() { return handle(); }
  public static long new_GBeatEventVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GBeatEventVector__SWIG_2(long arg0, GBeatEventVector arg1) { return handle(); }
  public static long GBeatEventVector_capacity(long arg0, GBeatEventVector arg1) { return 0; }
  public static void GBeatEventVector_reserve(long arg0, GBeatEventVector arg1, long arg2) {}
  public static boolean GBeatEventVector_isEmpty(long arg0, GBeatEventVector arg1) { return false; }
  public static void GBeatEventVector_clear(long arg0, GBeatEventVector arg1) {}
  public static void GBeatEventVector_push_back(long arg0, GBeatEventVector arg1, long arg2, GBeatEvent arg3) {}
  public static long GBeatEventVector_get(long arg0, GBeatEventVector arg1, int arg2) { return handle(); }
  public static long GBeatEventVector_set(long arg0, GBeatEventVector arg1, int arg2, long arg3, GBeatEvent arg4) { return handle(); }
  public static int GBeatEventVector_size(long arg0, GBeatEventVector arg1) { return 0; }
  public static void GBeatEventVector_removeRange(long arg0, GBeatEventVector arg1, int arg2, int arg3) {}
  public static long GBoolValue_SWIGUpcast(long arg0) { return arg0; }
  public static void delete_GBoolValue(long arg0) {}
  public static void GBoolValue_set(long arg0, GBoolValue arg1, boolean arg2) {}
  public static boolean GBoolValue_get(long arg0, GBoolValue arg1) { return false; }
  public static void delete_GByteVector(long arg0) {}
  public static long new_GByteVector__SWIG_0() { return handle(); }
  public static long new_GByteVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GByteVector__SWIG_2(long arg0, GByteVector arg1) { return handle(); }
  public static long GByteVector_capacity(long arg0, GByteVector arg1) { return 0; }
  public static void GByteVector_reserve(long arg0, GByteVector arg1, long arg2) {}
  public static boolean GByteVector_isEmpty(long arg0, GByteVector arg1) { return false; }
  public static void GByteVector_clear(long arg0, GByteVector arg1) {}
  public static void GByteVector_push_back(long arg0, GByteVector arg1, byte arg2) {}
  public static byte GByteVector_get(long arg0, GByteVector arg1, int arg2) { return 0; }
  public static byte GByteVector_set(long arg0, GByteVector arg1, int arg2, Byte arg3) { return 0; }
  public static int GByteVector_size(long arg0, GByteVector arg1) { return 0; }
  public static void GByteVector_removeRange(long arg0, GByteVector arg1, int arg2, int arg3) {}
  public static void delete_GCDDrive(long arg0) {}
  public static String GCDDrive_getName(long arg0, GCDDrive arg1) { return ""; }
  public static String GCDDrive_getPathName(long arg0, GCDDrive arg1) { return ""; }
  public static long GCDDrive_getTrackCount(long arg0, GCDDrive arg1) { return 0; }
  public static String GCDDrive_getDiscID(long arg0, GCDDrive arg1) { return ""; }
  public static String GCDDrive_getCDDBQuery(long arg0, GCDDrive arg1) { return ""; }
  public static long GCDDriveVector_SWIGUpcast(long arg0) { return arg0; }
  public static void delete_GCDDriveVector(long arg0) {}
  public static long GCDDriveVector_getCDDriveByPath(long arg0, GCDDriveVector arg1, String arg2) { return handle(); }
  public static long new_GCDDriveVector() { return handle(); }
  public static void delete_GDoubleVector(long arg0) {}
  public static long new_GDoubleVector__SWIG_0() { return handle(); }
  public static long new_GDoubleVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GDoubleVector__SWIG_2(long arg0, GDoubleVector arg1) { return handle(); }
  public static long GDoubleVector_capacity(long arg0, GDoubleVector arg1) { return 0; }
  public static void GDoubleVector_reserve(long arg0, GDoubleVector arg1, long arg2) {}
  public static boolean GDoubleVector_isEmpty(long arg0, GDoubleVector arg1) { return false; }
  public static void GDoubleVector_clear(long arg0, GDoubleVector arg1) {}
  public static void GDoubleVector_push_back(long arg0, GDoubleVector arg1, double arg2) {}
  public static double GDoubleVector_get(long arg0, GDoubleVector arg1, int arg2) { return 0; }
  public static double GDoubleVector_set(long arg0, GDoubleVector arg1, int arg2, Double arg3) { return 0; }
  public static int GDoubleVector_size(long arg0, GDoubleVector arg1) { return 0; }
  public static void GDoubleVector_removeRange(long arg0, GDoubleVector arg1, int arg2, int arg3) {}
  public static long new_GException(int arg0) { return handle(); }
  public static String GException_what(long arg0, GException arg1) { return ""; }
  public static int GException_getResult(long arg0, GException arg1) { return 0; }
  public static int GException_getResultInt(long arg0, GException arg1) { return 0; }
  public static int FEATUREAVAILABLE_LOOPS_get() { return 0; }
  public static int FEATUREAVAILABLE_EFFECTS_get() { return 1; }
  public static int FEATUREAVAILABLE_NORMALIZE_BPM_CALC_get() { return 2; }
  public static int FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING_get() { return 3; }
  public static int FEATUREAVAILABLE_TOV_get() { return 4; }
  public static int FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE_get() { return 5; }
  public static int FEATUREAVAILABLE_XFADE_BUTTONS_get() { return 6; }
  public static int FEATUREAVAILABLE_MASTER_SECTION_get() { return 7; }
  public static int FEATUREAVAILABLE_BASIC_EDITION_get() { return 8; }
  public static int FEATUREAVAILABLE_PRODEMO1_get() { return 9; }
  public static int FEATUREAVAILABLE_PRODEMO2_get() { return 10; }
  public static int FEATUREAVAILABLE_PITCH_get() { return 11; }
  public static int FEATUREAVAILABLE_ASIO_get() { return 18; }
  public static int FEATUREAVAILABLE_SAMPLER_get() { return 13; }
  public static int FEATUREAVAILABLE_BPM_SILENCE_CALC_get() { return 14; }
  public static int FEATUREAVAILABLE_UMX_EXCHANGE_get() { return 15; }
  public static int FEATUREAVAILABLE_VIDEO_get() { return 16; }
  public static int FEATUREAVAILABLE_KARAOKE_get() { return 17; }
  public static int FEATUREAVAILABLE_JUKEBOX_get() { return 12; }
  public static int FEATUREAVAILABLE_BLACKLIST_get() { return 19; }
  public static int FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER_get() { return 20; }
  public static int FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT_get() { return 21; }
  public static int FEATUREAVAILABLE_MUSIC_ENCRYPTION_get() { return 22; }
  public static int FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE_get() { return 23; }
  public static int FEATUREAVAILABLE_RIGHTS_MANAGEMENT_get() { return 24; }
  public static int FEATUREAVAILABLE_VIDEO_SAMPLER_get() { return 25; }
  public static int FEATUREAVAILABLE_FOUR_PLAYER_get() { return 26; }
  public static int FEATUREAVAILABLE_MIXWAVEFORM_get() { return 27; }
  public static int FEATUREAVAILABLE_FORCEINT_get() { return 28; }
  public static void delete_GFile(long arg0) {}
  public static long new_GFile(String arg0) { return handle(); }
  public static String GFile_getPath(long arg0, GFile arg1) { return ""; }
  public static boolean GFile_isAvailable(long arg0, GFile arg1) { return false; }
  public static boolean GFile_isSupported(long arg0, GFile arg1) { return false; }
  public static int GFile_calcLength(long arg0, GFile arg1, int arg2) { return 0; }
  public static int GFile_getLength(long arg0, GFile arg1, int arg2) { return 0; }
  public static float GFile_getBaseFrequency(long arg0, GFile arg1) { return 0; }
  public static void GFile_open(long arg0, GFile arg1) {}
  public static void GFile_close(long arg0, GFile arg1) {}
  public static void GFile_analyzeData(long arg0, GFile arg1, long arg2, GProgressInterface arg3, IntBuffer arg4, long arg5, GAnalyzerOptions arg6, long arg7, GAnalyzerResult arg8, boolean arg9) {}
  public static long GIntValue_SWIGUpcast(long arg0) { return arg0; }
  public static void delete_GIntValue(long arg0) {}
  public static void GIntValue_set(long arg0, GIntValue arg1, int arg2) {}
  public static int GIntValue_get(long arg0, GIntValue arg1) { return 0; }
  public static void delete_GLongVector(long arg0) {}
  public static long new_GLongVector__SWIG_0() { return handle(); }
  public static long new_GLongVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GLongVector__SWIG_2(long arg0, GLongVector arg1) { return handle(); }
  public static long GLongVector_capacity(long arg0, GLongVector arg1) { return 0; }
  public static void GLongVector_reserve(long arg0, GLongVector arg1, long arg2) {}
  public static boolean GLongVector_isEmpty(long arg0, GLongVector arg1) { return false; }
  public static void GLongVector_clear(long arg0, GLongVector arg1) {}
  public static void GLongVector_push_back(long arg0, GLongVector arg1, int arg2) {}
  public static int GLongVector_get(long arg0, GLongVector arg1, int arg2) { return 0; }
  public static int GLongVector_set(long arg0, GLongVector arg1, int arg2, Integer arg3) { return 0; }
  public static int GLongVector_size(long arg0, GLongVector arg1) { return 0; }
  public static void GLongVector_removeRange(long arg0, GLongVector arg1, int arg2, int arg3) {}
  public static void delete_GMaster(long arg0) {}
  public static void delete_GPlayer(long arg0) {}
  public static String GPlayer_getName(long arg0, GPlayer arg1) { return ""; }
  public static int GPlayer_setName(long arg0, GPlayer arg1, String arg2) { return 0; }
  public static int GPlayer_getId(long arg0, GPlayer arg1) { return 0; }
  public static boolean GPlayer_isPlaying(long arg0, GPlayer arg1) { return false; }
  public static int GPlayer_setMainChannel(long arg0, GPlayer arg1, long arg2, GSoundcardChannel arg3) { return 0; }
  public static int GPlayer_setMonitorChannel(long arg0, GPlayer arg1, long arg2, GSoundcardChannel arg3) { return 0; }
  public static void GPlayer_load(long arg0, GPlayer arg1, long arg2, GFile arg3) {}
  public static long GPlayer_getFile(long arg0, GPlayer arg1) { return handle(); }
  public static int GPlayer_stop(long arg0, GPlayer arg1) { return 0; }
  public static int GPlayer_unload(long arg0, GPlayer arg1) { return 0; }
  public static int GPlayer_play(long arg0, GPlayer arg1, boolean arg2) { return 0; }
  public static int GPlayer_setVolume(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static int GPlayer_setVolumeMonitor(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static float GPlayer_getVolume(long arg0, GPlayer arg1) { return 0; }
  public static float GPlayer_getVolumeMonitor(long arg0, GPlayer arg1) { return 0; }
  public static int GPlayer_setMute(long arg0, GPlayer arg1, boolean arg2) { return 0; }
  public static int GPlayer_setMuteMonitor(long arg0, GPlayer arg1, boolean arg2) { return 0; }
  public static int GPlayer_setEqHigh(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static int GPlayer_setEqMid(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static int GPlayer_setEqLow(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static int GPlayer_setEqBandWidth(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static void GPlayer_setPitch(long arg0, GPlayer arg1, float arg2) {}
  public static float GPlayer_getPitch(long arg0, GPlayer arg1) { return 0; }
  public static void GPlayer_setTimePitch(long arg0, GPlayer arg1, float arg2) {}
  public static float GPlayer_getTimePitch(long arg0, GPlayer arg1) { return 0; }
  public static int GPlayer_getLength(long arg0, GPlayer arg1, int arg2) { return 0; }
  public static long GPlayer_getLevels(long arg0, GPlayer arg1) { return handle(); }
  public static int GPlayer_setPosition(long arg0, GPlayer arg1, long arg2, int arg3, boolean arg4) { return 0; }
  public static long GPlayer_getPosition(long arg0, GPlayer arg1, int arg2, boolean arg3) { return 0; }
  public static int GPlayer_setGain(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static int GPlayer_setPan(long arg0, GPlayer arg1, float arg2) { return 0; }
  public static int GPlayer_setLoop(long arg0, GPlayer arg1, boolean arg2, boolean arg3) { return 0; }
  public static int GPlayer_setLoopPoints(long arg0, GPlayer arg1, int arg2, int arg3) { return 0; }
  public static int GPlayer_addPlaybackSnippet(long arg0, GPlayer arg1, long arg2, long arg3) { return 0; }
  public static int GPlayer_setVirtualVelocity(long arg0, GPlayer arg1, long arg2, double arg3) { return 0; }
  public static int GPlayer_enableVirtualVinyl(long arg0, GPlayer arg1, boolean arg2) { return 0; }
  public static int GPlayer_setVirtualVTMode(long arg0, GPlayer arg1, double arg2) { return 0; }
  public static double GPlayer_getVirtualVTMode(long arg0, GPlayer arg1) { return 0; }
  public static int GPlayer_getSpectrum(long arg0, GPlayer arg1, FloatBuffer arg2, int arg3, int arg4) { return 0; }
  public static int GPlayer_getWaveData(long arg0, GPlayer arg1, FloatBuffer arg2, int arg3, int arg4) { return 0; }
  public static int GPlayer_addImageBuffer(long arg0, GPlayer arg1, int arg2, long arg3, long arg4) { return 0; }
  public static int GPlayer_getCurrentVideoFrame(long arg0, GPlayer arg1, long arg2, long arg3, long arg4, long arg5) { return 0; }
  public static void delete_GPlayerGroup(long arg0) {}
  public static void GPlayerGroup_addPlayer(long arg0, GPlayerGroup arg1, long arg2, GPlayer arg3) {}
  public static long GPlayerGroup_getPlayerList(long arg0, GPlayerGroup arg1) { return handle(); }
  public static long GPlayerGroup_getPositions(long arg0, GPlayerGroup arg1, int arg2) { return handle(); }
  public static void delete_GPlayerLevels(long arg0) {}
  public static void GPlayerLevels_left_set(long arg0, GPlayerLevels arg1, float arg2) {}
  public static float GPlayerLevels_left_get(long arg0, GPlayerLevels arg1) { return 0; }
  public static void GPlayerLevels_right_set(long arg0, GPlayerLevels arg1, float arg2) {}
  public static float GPlayerLevels_right_get(long arg0, GPlayerLevels arg1) { return 0; }
  public static long new_GPlayerLevels() { return handle(); }
  public static void delete_GPlayerVector(long arg0) {}
  public static long new_GPlayerVector__SWIG_0() { return handle(); }
  public static long new_GPlayerVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GPlayerVector__SWIG_2(long arg0, GPlayerVector arg1) { return handle(); }
  public static long GPlayerVector_capacity(long arg0, GPlayerVector arg1) { return 0; }
  public static void GPlayerVector_reserve(long arg0, GPlayerVector arg1, long arg2) {}
  public static boolean GPlayerVector_isEmpty(long arg0, GPlayerVector arg1) { return false; }
  public static void GPlayerVector_clear(long arg0, GPlayerVector arg1) {}
  public static void GPlayerVector_push_back(long arg0, GPlayerVector arg1, long arg2, GPlayer arg3) {}
  public static long GPlayerVector_get(long arg0, GPlayerVector arg1, int arg2) { return handle(); }
  public static long GPlayerVector_set(long arg0, GPlayerVector arg1, int arg2, long arg3, GPlayer arg4) { return handle(); }
  public static long GPlayerVector_size(long arg0, GPlayerVector arg1) { return 0; }
  public static void GPlayerVector_removeRange(long arg0, GPlayerVector arg1, int arg2, int arg3) {}
  public static int MICROSECONDS_get() { return 0; }
  public static int MILLISECONDS_get() { return 1; }
  public static int SAMPLES_get() { return 2; }
  public static int GRANULARITY_FORCEINT_get() { return 3; }
  public static void delete_GProgressInterface(long arg0) {}
  /**
   * In SWIG, change_ownership and director_connect tie a Java subclass to its native director so
   * the engine can call the overridden methods back. Both bodies are empty in this stub, and no
   * method in this class calls setValue or onChangedEvent, so progress and value-change callbacks
   * never arrive from here.
   */
  public static void GProgressInterface_change_ownership(GProgressInterface arg0, long arg1, boolean arg2) {}
  public static void GProgressInterface_setValue(long arg0, GProgressInterface arg1, int arg2) {}
  public static void GProgressInterface_setValueSwigExplicitGProgressInterface(long arg0, GProgressInterface arg1, int arg2) {}
  public static long new_GProgressInterface() { return handle(); }
  public static void GProgressInterface_director_connect(GProgressInterface arg0, long arg1, boolean arg2, boolean arg3) {}
  public static int OK_get() { return 0; }
  public static int DUMMY_get() { return 1; }
  public static int NOINIT_get() { return 2; }
  public static int NOPLAYER_get() { return 3; }
  public static int WRONGFILENAME_get() { return 4; }
  public static int FAIL_INVALID_PARAM_get() { return 5; }
  public static int INTERNAL_ERROR_get() { return 6; }
  public static int RECORDER_get() { return 7; }
  public static int FRAMESEARCHING_get() { return 8; }
  public static int NOCHANNELAVAIL_get() { return 9; }
  public static int WRONGLICENSE_get() { return 10; }
  public static int HACKERATTACK_get() { return 11; }
  public static int PUIDINVALID_get() { return 12; }
  public static int NOVALIDEQOBJECT_get() { return 13; }
  public static int NOTENOUGHMEMORY_get() { return 14; }
  public static int WRONGFMODVERSION_get() { return 15; }
  public static int UMREMIX_PLUGIN_NOT_FOUND_get() { return 16; }
  public static int UNSUPPORTED_FILE_FORMAT_get() { return 17; }
  public static int UMTIMESTRECH_PLUGIN_NOT_FOUND_get() { return 18; }
  public static int UMREMIX_PLUGIN_WRONG_VERSION_get() { return 19; }
  public static int UMTIMESTRECH_PLUGIN_WRONG_VERSION_get() { return 20; }
  public static int NOCDFOUND_get() { return 21; }
  public static int WRONG_BUFFER_SIZES_get() { return 22; }
  public static int BPMINVALID_get() { return 23; }
  public static int NOTENOUGHSAMPLERSLOTS_get() { return 24; }
  public static int NOSUCHSAMPLESLOT_get() { return 25; }
  public static int NOT_IMPLEMENTED_get() { return 26; }
  public static int NOREADERATTACHED_get() { return 27; }
  public static int POSSIBLE_DROPOUT_get() { return 28; }
  public static int NULLPOINTER_get() { return 29; }
  public static int CANTOPENFILE_get() { return 30; }
  public static int NOSUCHSYSTEM_get() { return 31; }
  public static int ACCELERATION_DISABLED_get() { return 32; }
  public static int QUICKTIME_MISSING_get() { return 33; }
  public static int WRONG_QUICKTIME_get() { return 34; }
  public static int QTIMAGEBUFFER_MISSING_get() { return 35; }
  public static int QTIMAGEBUFFER_SIZE_get() { return 36; }
  public static int WAVEACCESSDEACTIVATED_get() { return 37; }
  public static int VERSION_NOT_VALID_OLD_LICENSE_get() { return 38; }
  public static int FILENOTOPEN_get() { return 39; }
  public static int NOT_SUPPORTED_get() { return 40; }
  public static int NO_NEWIMAGE_get() { return 41; }
  public static void delete_GSampleSlot(long arg0) {}
  public static String GSampleSlot_getName(long arg0, GSampleSlot arg1) { return ""; }
  public static int GSampleSlot_setName(long arg0, GSampleSlot arg1, String arg2) { return 0; }
  public static int GSampleSlot_getId(long arg0, GSampleSlot arg1) { return 0; }
  public static boolean GSampleSlot_isPlaying(long arg0, GSampleSlot arg1) { return false; }
  public static int GSampleSlot_setOutputChannel(long arg0, GSampleSlot arg1, long arg2, GSoundcardChannel arg3) { return 0; }
  public static int GSampleSlot_load(long arg0, GSampleSlot arg1, long arg2, GFile arg3, boolean arg4, boolean arg5) { return 0; }
  public static long GSampleSlot_getFile(long arg0, GSampleSlot arg1) { return handle(); }
  public static int GSampleSlot_unload(long arg0, GSampleSlot arg1) { return 0; }
  public static int GSampleSlot_reload(long arg0, GSampleSlot arg1) { return 0; }
  public static int GSampleSlot_play__SWIG_0(long arg0, GSampleSlot arg1, boolean arg2) { return 0; }
  public static int GSampleSlot_play__SWIG_1(long arg0, GSampleSlot arg1) { return 0; }
  public static long GSampleSlot_playingProperty(long arg0, GSampleSlot arg1) { return handle(); }
  public static int GSampleSlot_pause(long arg0, GSampleSlot arg1) { return 0; }
  public static int GSampleSlot_setVolume(long arg0, GSampleSlot arg1, float arg2) { return 0; }
  public static float GSampleSlot_getVolume(long arg0, GSampleSlot arg1) { return 0; }
  public static int GSampleSlot_setPitch(long arg0, GSampleSlot arg1, float arg2) { return 0; }
  public static float GSampleSlot_getPitch(long arg0, GSampleSlot arg1) { return 0; }
  public static int GSampleSlot_getLength(long arg0, GSampleSlot arg1, int arg2) { return 0; }
  public static int GSampleSlot_setPosition(long arg0, GSampleSlot arg1, long arg2, int arg3) { return 0; }
  public static long GSampleSlot_getPosition(long arg0, GSampleSlot arg1, int arg2) { return 0; }
  public static int GSampleSlot_setGain(long arg0, GSampleSlot arg1, float arg2) { return 0; }
  public static int GSampleSlot_setLoop(long arg0, GSampleSlot arg1, boolean arg2) { return 0; }
  public static int GSampleSlot_setLoopPoints(long arg0, GSampleSlot arg1, int arg2, int arg3) { return 0; }
  public static int GSampleSlot_getImageAtPosition(long arg0, GSampleSlot arg1, long arg2, GVideoImage arg3, long arg4, int arg5) { return 0; }
  public static int GSampleSlot_getVideoFrame(long arg0, GSampleSlot arg1) { return 0; }
  public static int GSampleSlot_setVideoFrame(long arg0, GSampleSlot arg1, int arg2) { return 0; }
  public static int GSampleSlot_setVideoFrameByMs(long arg0, GSampleSlot arg1, int arg2) { return 0; }
  public static void delete_GSampler(long arg0) {}
  public static String GSampler_getName(long arg0, GSampler arg1) { return ""; }
  public static int GSampler_setName(long arg0, GSampler arg1, String arg2) { return 0; }
  public static int GSampler_setOutputChannel(long arg0, GSampler arg1, long arg2, GSoundcardChannel arg3) { return 0; }
  public static long GSampler_getOutputChannel(long arg0, GSampler arg1) { return handle(); }
  public static int GSampler_setVolume(long arg0, GSampler arg1, float arg2) { return 0; }
  public static float GSampler_getVolume(long arg0, GSampler arg1) { return 0; }
  public static long GSampler_retrieveSampleSlot(long arg0, GSampler arg1, int arg2) { return handle(); }
  public static int AUTODETECT_get() { return 0; }
  public static int DIRECTX_get() { return 1; }
  public static int WINMM_get() { return 2; }
  public static int WASAPI_get() { return 3; }
  public static int ASIO_get() { return 4; }
  public static int OSS_get() { return 5; }
  public static int ALSA_get() { return 6; }
  public static int ESD_get() { return 7; }
  public static int PULSEAUDIO_get() { return 8; }
  public static int COREAUDIO_get() { return 9; }
  public static int SOUNDSYSTEM_FORCEINT_get() { return 10; }
  public static void delete_GSoundcard(long arg0) {}
  public static String GSoundcard_getName(long arg0, GSoundcard arg1) { return ""; }
  public static int GSoundcard_getId(long arg0, GSoundcard arg1) { return 0; }
  public static String GSoundcard_getSoundInterface(long arg0, GSoundcard arg1) { return ""; }
  public static int GSoundcard_getSoundSystem(long arg0, GSoundcard arg1) { return 0; }
  public static long GSoundcard_getChannels(long arg0, GSoundcard arg1) { return handle(); }
  public static int GSoundcard_getChannelCount(long arg0, GSoundcard arg1) { return 0; }
  public static int GSoundcard_getFrequency(long arg0, GSoundcard arg1) { return 0; }
  public static void delete_GSoundcardChannel(long arg0) {}
  public static String GSoundcardChannel_getName(long arg0, GSoundcardChannel arg1) { return ""; }
  public static int GSoundcardChannel_getId(long arg0, GSoundcardChannel arg1) { return 0; }
  public static void delete_GSoundcardChannelVector(long arg0) {}
  public static long new_GSoundcardChannelVector__SWIG_0() { return handle(); }
  public static long new_GSoundcardChannelVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GSoundcardChannelVector__SWIG_2(long arg0, GSoundcardChannelVector arg1) { return handle(); }
  public static long GSoundcardChannelVector_capacity(long arg0, GSoundcardChannelVector arg1) { return 0; }
  public static void GSoundcardChannelVector_reserve(long arg0, GSoundcardChannelVector arg1, long arg2) {}
  public static boolean GSoundcardChannelVector_isEmpty(long arg0, GSoundcardChannelVector arg1) { return false; }
  public static void GSoundcardChannelVector_clear(long arg0, GSoundcardChannelVector arg1) {}
  public static void GSoundcardChannelVector_push_back(long arg0, GSoundcardChannelVector arg1, long arg2, GSoundcardChannel arg3) {}
  public static long GSoundcardChannelVector_get(long arg0, GSoundcardChannelVector arg1, int arg2) { return handle(); }
  public static long GSoundcardChannelVector_set(long arg0, GSoundcardChannelVector arg1, int arg2, long arg3, GSoundcardChannel arg4) { return handle(); }
  public static int GSoundcardChannelVector_size(long arg0, GSoundcardChannelVector arg1) { return 0; }
  public static void GSoundcardChannelVector_removeRange(long arg0, GSoundcardChannelVector arg1, int arg2, int arg3) {}
  public static void delete_GSoundcardVector(long arg0) {}
  public static long new_GSoundcardVector__SWIG_0() { return handle(); }
  public static long new_GSoundcardVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GSoundcardVector__SWIG_2(long arg0, GSoundcardVector arg1) { return handle(); }
  public static long GSoundcardVector_capacity(long arg0, GSoundcardVector arg1) { return 0; }
  public static void GSoundcardVector_reserve(long arg0, GSoundcardVector arg1, long arg2) {}
  public static boolean GSoundcardVector_isEmpty(long arg0, GSoundcardVector arg1) { return false; }
  public static void GSoundcardVector_clear(long arg0, GSoundcardVector arg1) {}
  public static void GSoundcardVector_push_back(long arg0, GSoundcardVector arg1, long arg2, GSoundcard arg3) {}
  public static long GSoundcardVector_get(long arg0, GSoundcardVector arg1, int arg2) { return handle(); }
  public static long GSoundcardVector_set(long arg0, GSoundcardVector arg1, int arg2, long arg3, GSoundcard arg4) { return handle(); }
  public static int GSoundcardVector_size(long arg0, GSoundcardVector arg1) { return 0; }
  public static void GSoundcardVector_removeRange(long arg0, GSoundcardVector arg1, int arg2, int arg3) {}
  public static void delete_GStringVector(long arg0) {}
  public static long new_GStringVector__SWIG_0() { return handle(); }
  public static long new_GStringVector__SWIG_1(long arg0) { return handle(); }
  public static long new_GStringVector__SWIG_2(long arg0, GStringVector arg1) { return handle(); }
  public static long GStringVector_capacity(long arg0, GStringVector arg1) { return 0; }
  public static void GStringVector_reserve(long arg0, GStringVector arg1, long arg2) {}
  public static boolean GStringVector_isEmpty(long arg0, GStringVector arg1) { return false; }
  public static void GStringVector_clear(long arg0, GStringVector arg1) {}
  public static void GStringVector_push_back(long arg0, GStringVector arg1, String arg2) {}
  public static String GStringVector_get(long arg0, GStringVector arg1, int arg2) { return ""; }
  public static String GStringVector_set(long arg0, GStringVector arg1, int arg2, String arg3) { return ""; }
  public static int GStringVector_size(long arg0, GStringVector arg1) { return 0; }
  public static void GStringVector_removeRange(long arg0, GStringVector arg1, int arg2, int arg3) {}
  public static void delete_GSystem(long arg0) {}
  public static String GSystem_getVersion(long arg0, GSystem arg1) { return ""; }
  public static String GSystem_getUUID(long arg0, GSystem arg1) { return ""; }
  public static long GSystem_enumerateCDDrives(long arg0, GSystem arg1) { return handle(); }
  public static int GSystem_forceSoundcardChannels(long arg0, GSystem arg1, int arg2, int arg3) { return 0; }
  public static long GSystem_getSoundcards(long arg0, GSystem arg1) { return handle(); }
  public static long GSystem_retrieveSoundcardChannelBySoundcardIndex(long arg0, GSystem arg1, int arg2) { return handle(); }
  public static long GSystem_retrievePlayerByID(long arg0, GSystem arg1, int arg2) { return handle(); }
  public static long GSystem_getAudioSampler(long arg0, GSystem arg1) { return handle(); }
  public static long GSystem_getVideoSampler(long arg0, GSystem arg1) { return handle(); }
  public static long GSystem_retrieveGlobalMaster(long arg0, GSystem arg1) { return handle(); }
  public static long GSystem_createPlayerGroup(long arg0, GSystem arg1) { return handle(); }
  public static int GSystem_setVideoImageBufferSize(long arg0, GSystem arg1, long arg2) { return 0; }
  public static long GSystem_getMinimalVideoImageBufferSize(long arg0, GSystem arg1) { return 0; }
  public static long GSystem_getVideoImageBufferSize(long arg0, GSystem arg1) { return 0; }
  public static boolean GSystem_isfa(long arg0, GSystem arg1, int arg2) { return false; }
  public static int GSystem_setForceMonophonicOutput(long arg0, GSystem arg1, boolean arg2) { return 0; }
  public static int GSystem_setFramePerSecondLimiter(long arg0, GSystem arg1, double arg2) { return 0; }
  public static void delete_GValue(long arg0) {}
  public static void GValue_addListener(long arg0, GValue arg1, long arg2, GValueChangedListener arg3) {}
  public static void GValue_removeListener(long arg0, GValue arg1, long arg2, GValueChangedListener arg3) {}
  public static void GValue_fireChanged(long arg0, GValue arg1) {}
  public static long GValue_getListeners(long arg0, GValue arg1) { return handle(); }
  public static long new_GValue() { return handle(); }
  public static void delete_GValueChangedListener(long arg0) {}
  public static void GValueChangedListener_change_ownership(GValueChangedListener arg0, long arg1, boolean arg2) {}
  public static void GValueChangedListener_onChangedEvent(long arg0, GValueChangedListener arg1) {}
  public static void GValueChangedListener_onChangedEventSwigExplicitGValueChangedListener(long arg0, GValueChangedListener arg1) {}
  public static long new_GValueChangedListener() { return handle(); }
  public static void GValueChangedListener_director_connect(GValueChangedListener arg0, long arg1, boolean arg2, boolean arg3) {}
  public static void delete_GVideoFrame(long arg0) {}
  public static void GVideoFrame_width_set(long arg0, GVideoFrame arg1, int arg2) {}
  public static int GVideoFrame_width_get(long arg0, GVideoFrame arg1) { return 0; }
  public static void GVideoFrame_height_set(long arg0, GVideoFrame arg1, int arg2) {}
  public static int GVideoFrame_height_get(long arg0, GVideoFrame arg1) { return 0; }
  public static void GVideoFrame_newimage_set(long arg0, GVideoFrame arg1, boolean arg2) {}
  public static boolean GVideoFrame_newimage_get(long arg0, GVideoFrame arg1) { return false; }
  public static void GVideoFrame_imageNr_set(long arg0, GVideoFrame arg1, long arg2) {}
  public static long GVideoFrame_imageNr_get(long arg0, GVideoFrame arg1) { return 0; }
  public static long new_GVideoFrame() { return handle(); }
  public static void delete_GVideoImage(long arg0) {}
  public static long new_GVideoImage(ByteBuffer arg0, long arg1, int arg2, int arg3) { return handle(); }
  public static String GVideoImage_getBuffer(long arg0, GVideoImage arg1) { return ""; }
  public static long GVideoImage_getBufferLength(long arg0, GVideoImage arg1) { return 0; }
  public static int GVideoImage_getWidth(long arg0, GVideoImage arg1) { return 0; }
  public static int GVideoImage_getHeight(long arg0, GVideoImage arg1) { return 0; }
  public static int GVideoImage_setEffectiveWidth(long arg0, GVideoImage arg1, int arg2) { return 0; }
  public static int GVideoImage_setEffectiveHeight(long arg0, GVideoImage arg1, int arg2) { return 0; }
  public static int GVideoImage_getEffectiveWidth(long arg0, GVideoImage arg1) { return 0; }
  public static int GVideoImage_getEffectiveHeight(long arg0, GVideoImage arg1) { return 0; }
  public static long GetGotchaSystemInstance() { return handle(); }
  public static void DestroyGotchaSystemInstance() {}
  public static void delete_ProxyCDDriveVector(long arg0) {}
  public static long new_ProxyCDDriveVector__SWIG_0() { return handle(); }
  public static long new_ProxyCDDriveVector__SWIG_1(long arg0) { return handle(); }
  public static long new_ProxyCDDriveVector__SWIG_2(long arg0, ProxyCDDriveVector arg1) { return handle(); }
  public static long ProxyCDDriveVector_capacity(long arg0, ProxyCDDriveVector arg1) { return 0; }
  public static void ProxyCDDriveVector_reserve(long arg0, ProxyCDDriveVector arg1, long arg2) {}
  public static boolean ProxyCDDriveVector_isEmpty(long arg0, ProxyCDDriveVector arg1) { return false; }
  public static void ProxyCDDriveVector_clear(long arg0, ProxyCDDriveVector arg1) {}
  public static void ProxyCDDriveVector_push_back(long arg0, ProxyCDDriveVector arg1, long arg2, GCDDrive arg3) {}
  public static long ProxyCDDriveVector_get(long arg0, ProxyCDDriveVector arg1, int arg2) { return handle(); }
  public static long ProxyCDDriveVector_set(long arg0, ProxyCDDriveVector arg1, int arg2, long arg3, GCDDrive arg4) { return handle(); }
  public static int ProxyCDDriveVector_size(long arg0, ProxyCDDriveVector arg1) { return 0; }
  public static void ProxyCDDriveVector_removeRange(long arg0, ProxyCDDriveVector arg1, int arg2, int arg3) {}
}
