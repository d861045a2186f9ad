/*
 * Exposes a native byte vector as a List<Byte> through AbstractList. size, get, set and
 * removeRange are forwarded to GotchaJNI, and elements are boxed to Byte on the way out. A vector
 * made by the public constructors owns its native storage and frees it once in delete(), since the
 * address is zeroed afterwards.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GByteVector extends AbstractList<Byte> {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GByteVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GByteVector obj) {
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
        GotchaJNI.delete_GByteVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves space for the whole collection, then appends each element. Because push_back takes a
   * primitive byte, a null element throws NullPointerException on unboxing, and the bytes appended
   * before it stay in the vector.
   */
  GByteVector(Collection<Byte> l) {
    this();
    reserve(l.size());
    for (Byte v : l)
      push_back(v);
  }

  public GByteVector() {
    this(GotchaJNI.new_GByteVector__SWIG_0(), true);
  }

  public GByteVector(long n) {
    this(GotchaJNI.new_GByteVector__SWIG_1(n), true);
  }

  public GByteVector(GByteVector arg0) {
    this(GotchaJNI.new_GByteVector__SWIG_2(GByteVector.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return GotchaJNI.GByteVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GotchaJNI.GByteVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return GotchaJNI.GByteVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    GotchaJNI.GByteVector_clear(swigCPtr, this);
  }

  public void push_back(byte x) {
    GotchaJNI.GByteVector_push_back(swigCPtr, this, x);
  }

  public Byte get(int index) {
    return GotchaJNI.GByteVector_get(swigCPtr, this, index);
  }

  public Byte set(int index, Byte val) {
    return GotchaJNI.GByteVector_set(swigCPtr, this, index, val);
  }

  public int size() {
    return GotchaJNI.GByteVector_size(swigCPtr, this);
  }

  public void removeRange(int i, int j) {
    GotchaJNI.GByteVector_removeRange(swigCPtr, this, i, j);
  }

}
