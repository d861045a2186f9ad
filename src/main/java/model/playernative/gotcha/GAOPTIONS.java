/*
 * Maps the native analyzer option codes onto seven Java constants. Each constant carries a display
 * name and an int fetched from GotchaJNI when the class initializes. swigValue() hands that int to
 * native calls, and swigToEnum turns an int returned from native code back into the matching
 * constant, so both directions rely on the same values.
 */
package model.playernative.gotcha;

public final class GAOPTIONS {
  public final static GAOPTIONS GAOPTIONS_WAVEDATA = new GAOPTIONS("GAOPTIONS_WAVEDATA", GotchaJNI.GAOPTIONS_WAVEDATA_get());
  public final static GAOPTIONS GAOPTIONS_SILENCE = new GAOPTIONS("GAOPTIONS_SILENCE", GotchaJNI.GAOPTIONS_SILENCE_get());
  public final static GAOPTIONS GAOPTIONS_REPLAYGAIN = new GAOPTIONS("GAOPTIONS_REPLAYGAIN", GotchaJNI.GAOPTIONS_REPLAYGAIN_get());
  public final static GAOPTIONS GAOPTIONS_BEATTRACK = new GAOPTIONS("GAOPTIONS_BEATTRACK", GotchaJNI.GAOPTIONS_BEATTRACK_get());
  public final static GAOPTIONS GAOPTIONS_BEATCALCULATION = new GAOPTIONS("GAOPTIONS_BEATCALCULATION", GotchaJNI.GAOPTIONS_BEATCALCULATION_get());
  public final static GAOPTIONS GAOPTIONS_FILTEREDWAVEDATA = new GAOPTIONS("GAOPTIONS_FILTEREDWAVEDATA", GotchaJNI.GAOPTIONS_FILTEREDWAVEDATA_get());
  public final static GAOPTIONS GAOPTIONS_FORCEINT = new GAOPTIONS("GAOPTIONS_FORCEINT", GotchaJNI.GAOPTIONS_FORCEINT_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first and returns that slot only if its stored value
   * matches; otherwise it scans all seven constants. For an input of 5 it checks swigValues[5],
   * and if that constant holds a different value, the loop decides. A negative int, or one that
   * matches no constant, ends in IllegalArgumentException.
   */
  public static GAOPTIONS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GAOPTIONS.class + " with value " + swigValue);
  }

  private GAOPTIONS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private GAOPTIONS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private GAOPTIONS(String swigName, GAOPTIONS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static GAOPTIONS[] swigValues = { GAOPTIONS_WAVEDATA, GAOPTIONS_SILENCE, GAOPTIONS_REPLAYGAIN, GAOPTIONS_BEATTRACK, GAOPTIONS_BEATCALCULATION, GAOPTIONS_FILTEREDWAVEDATA, GAOPTIONS_FORCEINT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
