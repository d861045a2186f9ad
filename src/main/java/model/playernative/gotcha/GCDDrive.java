/*
 * Gives read access to one native CD drive record: its name, path, track count, disc ID and a CDDB
 * query string. Each value is fetched from GotchaJNI on demand, and each getter is declared to
 * throw GException. There is no public no-argument constructor, so instances are built from an
 * address, as GCDDriveVector.getCDDriveByPath does with ownership false.
 */
package model.playernative.gotcha;

public class GCDDrive {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GCDDrive(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GCDDrive obj) {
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
        GotchaJNI.delete_GCDDrive(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getName() throws GException {
    {
      return GotchaJNI.GCDDrive_getName(swigCPtr, this);
    }
  }

  public String getPathName() throws GException {
    {
      return GotchaJNI.GCDDrive_getPathName(swigCPtr, this);
    }
  }

  public long getTrackCount() throws GException {
    {
      return GotchaJNI.GCDDrive_getTrackCount(swigCPtr, this);
    }
  }

  public String getDiscID() throws GException {
    {
      return GotchaJNI.GCDDrive_getDiscID(swigCPtr, this);
    }
  }

  public String getCDDBQuery() throws GException {
    {
      return GotchaJNI.GCDDrive_getCDDBQuery(swigCPtr, this);
    }
  }

}
