/*
 * Wraps a native group of players with the same address and ownership scheme as GPlayer; players
 * go in by address, and the list and positions come back as vector wrappers.
 */
package model.playernative.gotcha;

public class GPlayerGroup {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public GPlayerGroup(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(GPlayerGroup obj) {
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
				GotchaJNI.delete_GPlayerGroup(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void addPlayer(GPlayer player) throws GException {
		GotchaJNI.GPlayerGroup_addPlayer(swigCPtr, this, GPlayer.getCPtr(player), player);
	}

	public GPlayerVector getPlayerList() throws GException {
		long cPtr = GotchaJNI.GPlayerGroup_getPlayerList(swigCPtr, this);
		// The list is wrapped without ownership, so deleting it leaves the group's native list
		// intact; a native 0 yields null.
		return (cPtr == 0) ? null : new GPlayerVector(cPtr, false);
	}

	public GLongVector getPositions(GPositionGranularity in_t) throws GException {
		// The returned positions vector owns its native object and frees it when deleted.
		return new GLongVector(GotchaJNI.GPlayerGroup_getPositions(swigCPtr, this, in_t.swigValue()), true);
	}

}
