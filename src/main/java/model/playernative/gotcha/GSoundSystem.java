/*
 * Maps the integer codes of the sound-system options to named constants, using the same pattern as
 * GResult. Each code is read from a GotchaJNI accessor while the class initializes, and swigToEnum
 * maps a raw code back to its constant. The constructors are private, so the constants are the
 * only instances and can be compared with ==.
 */
package model.playernative.gotcha;

public final class GSoundSystem {
  public final static GSoundSystem AUTODETECT = new GSoundSystem("AUTODETECT", GotchaJNI.AUTODETECT_get());
  public final static GSoundSystem DIRECTX = new GSoundSystem("DIRECTX", GotchaJNI.DIRECTX_get());
  public final static GSoundSystem WINMM = new GSoundSystem("WINMM", GotchaJNI.WINMM_get());
  public final static GSoundSystem WASAPI = new GSoundSystem("WASAPI", GotchaJNI.WASAPI_get());
  public final static GSoundSystem ASIO = new GSoundSystem("ASIO", GotchaJNI.ASIO_get());
  public final static GSoundSystem OSS = new GSoundSystem("OSS", GotchaJNI.OSS_get());
  public final static GSoundSystem ALSA = new GSoundSystem("ALSA", GotchaJNI.ALSA_get());
  public final static GSoundSystem ESD = new GSoundSystem("ESD", GotchaJNI.ESD_get());
  public final static GSoundSystem PULSEAUDIO = new GSoundSystem("PULSEAUDIO", GotchaJNI.PULSEAUDIO_get());
  public final static GSoundSystem COREAUDIO = new GSoundSystem("COREAUDIO", GotchaJNI.COREAUDIO_get());
  public final static GSoundSystem SOUNDSYSTEM_FORCEINT = new GSoundSystem("SOUNDSYSTEM_FORCEINT", GotchaJNI.SOUNDSYSTEM_FORCEINT_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the code as an index into swigValues first, then scans all eleven entries. For example,
   * a code of 20 lies past the array length, so it is found only by the scan, or rejected with
   * IllegalArgumentException if no constant has it.
   */
  public static GSoundSystem swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GSoundSystem.class + " with value " + swigValue);
  }

  private GSoundSystem(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private GSoundSystem(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private GSoundSystem(String swigName, GSoundSystem swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must follow the constant declarations so that static initialization fills it with the
   * constants rather than nulls.
   */
  private static GSoundSystem[] swigValues = { AUTODETECT, DIRECTX, WINMM, WASAPI, ASIO, OSS, ALSA, ESD, PULSEAUDIO, COREAUDIO, SOUNDSYSTEM_FORCEINT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
