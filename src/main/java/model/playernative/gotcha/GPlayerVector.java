/*
 * Presents a native vector of player addresses as a java.util List of GPlayer, with size, get, set
 * and removeRange going straight to native code. get and set wrap results without ownership, so
 * element wrappers never free players. Constructors either create a new native vector owned by
 * this wrapper or adopt an existing address.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GPlayerVector extends AbstractList<GPlayer> {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	public GPlayerVector(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(GPlayerVector obj) {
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
				GotchaJNI.delete_GPlayerVector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Reserves the collection's size first, then appends each player in iteration order; a null
	 * collection throws NullPointerException.
	 */
	GPlayerVector(Collection<GPlayer> arg0) {
		this();
		reserve(arg0.size());
		for (GPlayer e : arg0)
			push_back(e);
	}

	public GPlayerVector() {
		this(GotchaJNI.new_GPlayerVector__SWIG_0(), true);
	}

	public GPlayerVector(long n) {
		this(GotchaJNI.new_GPlayerVector__SWIG_1(n), true);
	}

	public GPlayerVector(GPlayerVector src) {
		this(GotchaJNI.new_GPlayerVector__SWIG_2(getCPtr(src), src), true);
	}

	public long capacity() {
		return GotchaJNI.GPlayerVector_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		GotchaJNI.GPlayerVector_reserve(swigCPtr, this, n);
	}

	/**
	 * isEmpty and clear query and change the native vector directly instead of using
	 * AbstractList's defaults.
	 */
	public boolean isEmpty() {
		return GotchaJNI.GPlayerVector_isEmpty(swigCPtr, this);
	}

	public void clear() {
		GotchaJNI.GPlayerVector_clear(swigCPtr, this);
	}

	public void push_back(GPlayer x) {
		GotchaJNI.GPlayerVector_push_back(swigCPtr, this, GPlayer.getCPtr(x), x);
	}

	public GPlayer get(int i) {
		long cPtr = GotchaJNI.GPlayerVector_get(swigCPtr, this, i);
		return (cPtr == 0) ? null : new GPlayer(cPtr, false);
	}

	public GPlayer set(int i, GPlayer val) {
		long cPtr = GotchaJNI.GPlayerVector_set(swigCPtr, this, i, GPlayer.getCPtr(val), val);
		return (cPtr == 0) ? null : new GPlayer(cPtr, false);
	}

	public int size() {
		// The native size is a long narrowed to int.
		return (int)GotchaJNI.GPlayerVector_size(swigCPtr, this);
	}

	public void removeRange(int fromIndex, int toIndex) {
		GotchaJNI.GPlayerVector_removeRange(swigCPtr, this, fromIndex, toIndex);
	}

}
