/*
 * Wraps a native progress callback that Java subclasses can extend; the public constructor creates
 * the native object and connects it to this Java object. Ownership can be handed over or taken
 * back, changing whether delete frees the native object.
 */
package model.playernative.gotcha;

public class GProgressInterface {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public GProgressInterface(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(GProgressInterface obj) {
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
				GotchaJNI.delete_GProgressInterface(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

  /**
   * Drops ownership before delete, so the native object survives and only the address is cleared.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Updates both the Java flag and the native side, so delete afterwards leaves the native object
   * alone.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    GotchaJNI.GProgressInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GotchaJNI.GProgressInterface_change_ownership(this, swigCPtr, true);
  }

	public void setValue(int progress) {
			// Picks the native entry by runtime class: the base class uses the plain call, any
			// subclass the explicit variant.
			if (getClass() == GProgressInterface.class) GotchaJNI.GProgressInterface_setValue(swigCPtr, this, progress); else GotchaJNI.GProgressInterface_setValueSwigExplicitGProgressInterface(swigCPtr, this, progress);
	}

	public GProgressInterface() {
		this(GotchaJNI.new_GProgressInterface(), true);
			GotchaJNI.GProgressInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

}
