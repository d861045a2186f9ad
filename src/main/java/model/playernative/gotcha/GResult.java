/*
 * Maps the integer result codes reported through GotchaJNI to a fixed set of named constants, each
 * built from a name and the code returned by a GotchaJNI accessor while the class initializes.
 * swigToEnum turns a raw code back into its constant. Wrappers in this package, such as
 * GSampleSlot, compare that constant with OK to decide whether to throw GException. The
 * constructors are private, so the constants are the only instances and callers can test a result
 * with ==. The static fields rely on textual initialization order: the constants come first, then
 * the lookup array built from them.
 */
package model.playernative.gotcha;

public final class GResult {
  /**
   * Each constant's code comes from one GotchaJNI call made when GResult is first initialized, so
   * the number is whatever that call returns and is not fixed in this class.
   */
  public final static GResult OK = new GResult("OK", GotchaJNI.OK_get());
  public final static GResult DUMMY = new GResult("DUMMY", GotchaJNI.DUMMY_get());
  public final static GResult NOINIT = new GResult("NOINIT", GotchaJNI.NOINIT_get());
  public final static GResult NOPLAYER = new GResult("NOPLAYER", GotchaJNI.NOPLAYER_get());
  public final static GResult WRONGFILENAME = new GResult("WRONGFILENAME", GotchaJNI.WRONGFILENAME_get());
  public final static GResult FAIL_INVALID_PARAM = new GResult("FAIL_INVALID_PARAM", GotchaJNI.FAIL_INVALID_PARAM_get());
  public final static GResult INTERNAL_ERROR = new GResult("INTERNAL_ERROR", GotchaJNI.INTERNAL_ERROR_get());
  public final static GResult RECORDER = new GResult("RECORDER", GotchaJNI.RECORDER_get());
  public final static GResult FRAMESEARCHING = new GResult("FRAMESEARCHING", GotchaJNI.FRAMESEARCHING_get());
  public final static GResult NOCHANNELAVAIL = new GResult("NOCHANNELAVAIL", GotchaJNI.NOCHANNELAVAIL_get());
  public final static GResult WRONGLICENSE = new GResult("WRONGLICENSE", GotchaJNI.WRONGLICENSE_get());
  public final static GResult HACKERATTACK = new GResult("HACKERATTACK", GotchaJNI.HACKERATTACK_get());
  public final static GResult PUIDINVALID = new GResult("PUIDINVALID", GotchaJNI.PUIDINVALID_get());
  public final static GResult NOVALIDEQOBJECT = new GResult("NOVALIDEQOBJECT", GotchaJNI.NOVALIDEQOBJECT_get());
  public final static GResult NOTENOUGHMEMORY = new GResult("NOTENOUGHMEMORY", GotchaJNI.NOTENOUGHMEMORY_get());
  public final static GResult WRONGFMODVERSION = new GResult("WRONGFMODVERSION", GotchaJNI.WRONGFMODVERSION_get());
  public final static GResult UMREMIX_PLUGIN_NOT_FOUND = new GResult("UMREMIX_PLUGIN_NOT_FOUND", GotchaJNI.UMREMIX_PLUGIN_NOT_FOUND_get());
  public final static GResult UNSUPPORTED_FILE_FORMAT = new GResult("UNSUPPORTED_FILE_FORMAT", GotchaJNI.UNSUPPORTED_FILE_FORMAT_get());
  public final static GResult UMTIMESTRECH_PLUGIN_NOT_FOUND = new GResult("UMTIMESTRECH_PLUGIN_NOT_FOUND", GotchaJNI.UMTIMESTRECH_PLUGIN_NOT_FOUND_get());
  public final static GResult UMREMIX_PLUGIN_WRONG_VERSION = new GResult("UMREMIX_PLUGIN_WRONG_VERSION", GotchaJNI.UMREMIX_PLUGIN_WRONG_VERSION_get());
  public final static GResult UMTIMESTRECH_PLUGIN_WRONG_VERSION = new GResult("UMTIMESTRECH_PLUGIN_WRONG_VERSION", GotchaJNI.UMTIMESTRECH_PLUGIN_WRONG_VERSION_get());
  public final static GResult NOCDFOUND = new GResult("NOCDFOUND", GotchaJNI.NOCDFOUND_get());
  public final static GResult WRONG_BUFFER_SIZES = new GResult("WRONG_BUFFER_SIZES", GotchaJNI.WRONG_BUFFER_SIZES_get());
  public final static GResult BPMINVALID = new GResult("BPMINVALID", GotchaJNI.BPMINVALID_get());
  public final static GResult NOTENOUGHSAMPLERSLOTS = new GResult("NOTENOUGHSAMPLERSLOTS", GotchaJNI.NOTENOUGHSAMPLERSLOTS_get());
  public final static GResult NOSUCHSAMPLESLOT = new GResult("NOSUCHSAMPLESLOT", GotchaJNI.NOSUCHSAMPLESLOT_get());
  public final static GResult NOT_IMPLEMENTED = new GResult("NOT_IMPLEMENTED", GotchaJNI.NOT_IMPLEMENTED_get());
  public final static GResult NOREADERATTACHED = new GResult("NOREADERATTACHED", GotchaJNI.NOREADERATTACHED_get());
  public final static GResult POSSIBLE_DROPOUT = new GResult("POSSIBLE_DROPOUT", GotchaJNI.POSSIBLE_DROPOUT_get());
  public final static GResult NULLPOINTER = new GResult("NULLPOINTER", GotchaJNI.NULLPOINTER_get());
  public final static GResult CANTOPENFILE = new GResult("CANTOPENFILE", GotchaJNI.CANTOPENFILE_get());
  public final static GResult NOSUCHSYSTEM = new GResult("NOSUCHSYSTEM", GotchaJNI.NOSUCHSYSTEM_get());
  public final static GResult ACCELERATION_DISABLED = new GResult("ACCELERATION_DISABLED", GotchaJNI.ACCELERATION_DISABLED_get());
  public final static GResult QUICKTIME_MISSING = new GResult("QUICKTIME_MISSING", GotchaJNI.QUICKTIME_MISSING_get());
  public final static GResult WRONG_QUICKTIME = new GResult("WRONG_QUICKTIME", GotchaJNI.WRONG_QUICKTIME_get());
  public final static GResult QTIMAGEBUFFER_MISSING = new GResult("QTIMAGEBUFFER_MISSING", GotchaJNI.QTIMAGEBUFFER_MISSING_get());
  public final static GResult QTIMAGEBUFFER_SIZE = new GResult("QTIMAGEBUFFER_SIZE", GotchaJNI.QTIMAGEBUFFER_SIZE_get());
  public final static GResult WAVEACCESSDEACTIVATED = new GResult("WAVEACCESSDEACTIVATED", GotchaJNI.WAVEACCESSDEACTIVATED_get());
  public final static GResult VERSION_NOT_VALID_OLD_LICENSE = new GResult("VERSION_NOT_VALID_OLD_LICENSE", GotchaJNI.VERSION_NOT_VALID_OLD_LICENSE_get());
  public final static GResult FILENOTOPEN = new GResult("FILENOTOPEN", GotchaJNI.FILENOTOPEN_get());
  public final static GResult NOT_SUPPORTED = new GResult("NOT_SUPPORTED", GotchaJNI.NOT_SUPPORTED_get());
  public final static GResult NO_NEWIMAGE = new GResult("NO_NEWIMAGE", GotchaJNI.NO_NEWIMAGE_get());

  /**
   * Returns the raw integer code this constant was built with.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant's own name, such as "NOINIT", not its numeric code.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Finds the constant for a raw code in two steps. It first treats the code as an index into
   * swigValues and accepts that slot only if the slot's code matches; otherwise it scans every
   * entry. For example, a code of 3 held by the constant at index 3 returns at once, while a code
   * of -1, or one at or past the array length, skips the first test and can be found only by the
   * scan.
   */
  public static GResult swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // When no constant carries the code, an unknown number raises an IllegalArgumentException
    // here; the method never returns null.
    throw new IllegalArgumentException("No enum " + GResult.class + " with value " + swigValue);
  }

  /**
   * Gives a constant the next free code, which is one more than the last code set by any
   * constructor.
   */
  private GResult(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Uses the given code and moves swigNext just past it, so a following automatically numbered
   * constant would take the next number. For example, after a code of 7 the next one would get 8.
   */
  private GResult(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Builds an alias that keeps its own name but shares another constant's code, and moves swigNext
   * to one past that shared code.
   */
  private GResult(String swigName, GResult swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must stay below the constant declarations, because static fields initialize in textual order
   * and an earlier array would be filled with nulls. swigToEnum can never return a constant that
   * is left out of this array.
   */
  private static GResult[] swigValues = { OK, DUMMY, NOINIT, NOPLAYER, WRONGFILENAME, FAIL_INVALID_PARAM, INTERNAL_ERROR, RECORDER, FRAMESEARCHING, NOCHANNELAVAIL, WRONGLICENSE, HACKERATTACK, PUIDINVALID, NOVALIDEQOBJECT, NOTENOUGHMEMORY, WRONGFMODVERSION, UMREMIX_PLUGIN_NOT_FOUND, UNSUPPORTED_FILE_FORMAT, UMTIMESTRECH_PLUGIN_NOT_FOUND, UMREMIX_PLUGIN_WRONG_VERSION, UMTIMESTRECH_PLUGIN_WRONG_VERSION, NOCDFOUND, WRONG_BUFFER_SIZES, BPMINVALID, NOTENOUGHSAMPLERSLOTS, NOSUCHSAMPLESLOT, NOT_IMPLEMENTED, NOREADERATTACHED, POSSIBLE_DROPOUT, NULLPOINTER, CANTOPENFILE, NOSUCHSYSTEM, ACCELERATION_DISABLED, QUICKTIME_MISSING, WRONG_QUICKTIME, QTIMAGEBUFFER_MISSING, QTIMAGEBUFFER_SIZE, WAVEACCESSDEACTIVATED, VERSION_NOT_VALID_OLD_LICENSE, FILENOTOPEN, NOT_SUPPORTED, NO_NEWIMAGE };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
