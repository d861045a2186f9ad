/*
 * Wraps the native list of CD drives, layered on ProxyCDDriveVector through an upcast address, and
 * lets callers look up a drive by its path.
 */
package model.playernative.gotcha;

public class GCDDriveVector extends ProxyCDDriveVector {
  private long swigCPtr;

  public GCDDriveVector(long cPtr, boolean cMemoryOwn) {
    super(GotchaJNI.GCDDriveVector_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GCDDriveVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GCDDriveVector(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Returns a non-owning GCDDrive wrapper, so deleting it never frees the drive, or null when the
   * native lookup yields address 0.
   */
  public GCDDrive getCDDriveByPath(String pathname) throws GException {
    {
      long cPtr = GotchaJNI.GCDDriveVector_getCDDriveByPath(swigCPtr, this, pathname);
      return (cPtr == 0) ? null : new GCDDrive(cPtr, false);
    }
  }

  public GCDDriveVector() throws GException {
    this(GotchaJNI.new_GCDDriveVector(), true);
  }

}
