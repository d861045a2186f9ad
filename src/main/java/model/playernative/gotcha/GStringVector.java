/*
 * Exposes a native vector of strings as a java.util List<String>. Unlike the object vectors,
 * elements cross GotchaJNI as Java String values, so get and set return Strings directly rather
 * than address wrappers, and push_back sends the string itself.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GStringVector extends AbstractList<String> {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GStringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GStringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GStringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Built from any Java collection of strings: the native vector is sized once with reserve and
   * then filled by push_back. For example, a three-element list gives reserve(3) followed by three
   * appends in iteration order.
   */
  GStringVector(Collection<String> other) {
    this();
    reserve(other.size());
    for (String element : other) {
      push_back(element);
    }
  }

  public GStringVector() {
    this(GotchaJNI.new_GStringVector__SWIG_0(), true);
  }

  public GStringVector(long n) {
    this(GotchaJNI.new_GStringVector__SWIG_1(n), true);
  }

  public GStringVector(GStringVector other) {
    this(GotchaJNI.new_GStringVector__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return GotchaJNI.GStringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GotchaJNI.GStringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return GotchaJNI.GStringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    GotchaJNI.GStringVector_clear(swigCPtr, this);
  }

  public void push_back(String x) {
    GotchaJNI.GStringVector_push_back(swigCPtr, this, x);
  }

  public String get(int i) {
    return GotchaJNI.GStringVector_get(swigCPtr, this, i);
  }

  public String set(int i, String val) {
    return GotchaJNI.GStringVector_set(swigCPtr, this, i, val);
  }

  public int size() {
    return GotchaJNI.GStringVector_size(swigCPtr, this);
  }

  /**
   * Removes the half-open range from fromIndex up to toIndex, as AbstractList requires; clear()
   * has its own native call and does not pass through here.
   */
  public void removeRange(int fromIndex, int toIndex) {
    GotchaJNI.GStringVector_removeRange(swigCPtr, this, fromIndex, toIndex);
  }

}
