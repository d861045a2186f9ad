/*
 * Presents a native vector of beat events as a java.util.List by implementing AbstractList's size,
 * get and set on top of GotchaJNI calls. Iteration and search therefore work through repeated
 * get(index) calls against native memory. Elements come back as fresh non-owning GBeatEvent
 * wrappers. Appending goes through push_back, since AbstractList's add, which is not overridden
 * here, throws UnsupportedOperationException.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GBeatEventVector extends AbstractList<GBeatEvent> {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GBeatEventVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GBeatEventVector obj) {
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
        GotchaJNI.delete_GBeatEventVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Package-private: reserves room for the whole collection first, then appends each event in the
   * collection's iteration order.
   */
  GBeatEventVector(Collection<GBeatEvent> l) {
    this();
    reserve(l.size());
    for (GBeatEvent v : l)
      push_back(v);
  }

  public GBeatEventVector() {
    this(GotchaJNI.new_GBeatEventVector__SWIG_0(), true);
  }

  public GBeatEventVector(long n) {
    this(GotchaJNI.new_GBeatEventVector__SWIG_1(n), true);
  }

  public GBeatEventVector(GBeatEventVector arg0) {
    this(GotchaJNI.new_GBeatEventVector__SWIG_2(GBeatEventVector.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return GotchaJNI.GBeatEventVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GotchaJNI.GBeatEventVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return GotchaJNI.GBeatEventVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    GotchaJNI.GBeatEventVector_clear(swigCPtr, this);
  }

  public void push_back(GBeatEvent x) {
    GotchaJNI.GBeatEventVector_push_back(swigCPtr, this, GBeatEvent.getCPtr(x), x);
  }

  /**
   * Each call makes a new wrapper with ownership false, so two gets of the same index give
   * different Java objects viewing one element, and none of them frees it.
   */
  public GBeatEvent get(int index) {
    long cPtr = GotchaJNI.GBeatEventVector_get(swigCPtr, this, index);
    return (cPtr == 0) ? null : new GBeatEvent(cPtr, false);
  }

  public GBeatEvent set(int index, GBeatEvent val) {
    long cPtr = GotchaJNI.GBeatEventVector_set(swigCPtr, this, index, GBeatEvent.getCPtr(val), val);
    return (cPtr == 0) ? null : new GBeatEvent(cPtr, false);
  }

  public int size() {
    return GotchaJNI.GBeatEventVector_size(swigCPtr, this);
  }

  public void removeRange(int i, int j) {
    GotchaJNI.GBeatEventVector_removeRange(swigCPtr, this, i, j);
  }

}
