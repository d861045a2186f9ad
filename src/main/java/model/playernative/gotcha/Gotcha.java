package model.playernative.gotcha;

/**
 * Static entry points for obtaining and releasing the native system.
 */
public class Gotcha {

  /** 
   * Return instance of the gotcha system used to retrieve handles to players, mastermixer, etc. 
   * @return instance of the GSystem
   */
  public static GSystem GetGotchaSystemInstance() throws GException {
    long cPtr = GotchaJNI.GetGotchaSystemInstance();
    // The GSystem is built with cMemoryOwn false, so deleting or collecting the wrapper never
    // releases the system; only DestroyGotchaSystemInstance does.
    return (cPtr == 0) ? null : new GSystem(cPtr, false);
  }

  /** 
   * Destroy a previously obtained instance of the gotcha system used to retrieve handles to 
   * players, mastermixer, etc. Throws exception if system could not be destroyed
   */
  public static void DestroyGotchaSystemInstance() throws GException {
    // Call this through Gotcha; no GSystem wrapper frees the native system itself.
    GotchaJNI.DestroyGotchaSystemInstance();
  }

}
