/*
 * Presents a native vector of doubles as a java.util List. Each instance holds a native pointer
 * and an ownership flag, and each operation passes that pointer together with this to a GotchaJNI
 * static method. Because get, set, size and removeRange are overridden, the iteration, contains
 * and subList methods inherited from AbstractList work through these native calls. add is not
 * overridden, so AbstractList.add throws UnsupportedOperationException; use push_back to append.
 * Call delete when done, or the finalizer calls it.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GDoubleVector extends AbstractList<Double> {
  /**
   * Address of the native object; 0 means no object is attached or delete has already run.
   */
  private long swigCPtr;
  /**
   * When true, delete hands the pointer to GotchaJNI.delete_GDoubleVector; when false, delete only
   * forgets the pointer.
   */
  protected boolean swigCMemOwn;

  public GDoubleVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to 0, so a null argument reaches native calls as a zero pointer instead of
   * throwing.
   */
  public static long getCPtr(GDoubleVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clearing the flag before the native call and zeroing the pointer afterward makes a second
   * call, such as the finalizer after an explicit delete, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GDoubleVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves collection.size() slots first, then appends the elements in iteration order; a null
   * element throws NullPointerException when it is unboxed for push_back.
   */
  GDoubleVector(Collection<Double> collection) {
    this();
    reserve(collection.size());
    for (Double element : collection) {
      push_back(element);
    }
  }

  public GDoubleVector() {
    this(GotchaJNI.new_GDoubleVector__SWIG_0(), true);
  }

  public GDoubleVector(long n) {
    this(GotchaJNI.new_GDoubleVector__SWIG_1(n), true);
  }

  /**
   * getCPtr turns a null x into pointer 0; x itself is passed alongside its pointer.
   */
  public GDoubleVector(GDoubleVector x) {
    this(GotchaJNI.new_GDoubleVector__SWIG_2(getCPtr(x), x), true);
  }

  public long capacity() {
    return GotchaJNI.GDoubleVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GotchaJNI.GDoubleVector_reserve(swigCPtr, this, n);
  }

  @Override
  public boolean isEmpty() {
    return GotchaJNI.GDoubleVector_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    GotchaJNI.GDoubleVector_clear(swigCPtr, this);
  }

  public void push_back(double x) {
    GotchaJNI.GDoubleVector_push_back(swigCPtr, this, x);
  }

  @Override
  public Double get(int index) {
    return GotchaJNI.GDoubleVector_get(swigCPtr, this, index);
  }

  @Override
  public Double set(int index, Double val) {
    return GotchaJNI.GDoubleVector_set(swigCPtr, this, index, val);
  }

  @Override
  public int size() {
    return GotchaJNI.GDoubleVector_size(swigCPtr, this);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    GotchaJNI.GDoubleVector_removeRange(swigCPtr, this, fromIndex, toIndex);
  }
}
