/*
 * Presents a native vector of soundcard channels as a java.util List. Because size, get, set and
 * removeRange go through GotchaJNI, AbstractList's iteration and search methods work over native
 * storage. Elements are appended with push_back, since add is left to AbstractList, which rejects
 * it. Vectors built by the constructors here own their native storage; the one handed out by
 * GSoundcard does not.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GSoundcardChannelVector extends AbstractList<GSoundcardChannel> {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GSoundcardChannelVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GSoundcardChannelVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GSoundcardChannelVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Package-private copy from a Java collection: it reserves the full size first, then appends
   * each element in iteration order. A null collection throws NullPointerException at size().
   */
  GSoundcardChannelVector(Collection<GSoundcardChannel> other) {
    this();
    reserve(other.size());
    for (GSoundcardChannel element : other) {
      push_back(element);
    }
  }

  public GSoundcardChannelVector() {
    this(GotchaJNI.new_GSoundcardChannelVector__SWIG_0(), true);
  }

  public GSoundcardChannelVector(long n) {
    this(GotchaJNI.new_GSoundcardChannelVector__SWIG_1(n), true);
  }

  public GSoundcardChannelVector(GSoundcardChannelVector other) {
    this(GotchaJNI.new_GSoundcardChannelVector__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return GotchaJNI.GSoundcardChannelVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GotchaJNI.GSoundcardChannelVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return GotchaJNI.GSoundcardChannelVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    GotchaJNI.GSoundcardChannelVector_clear(swigCPtr, this);
  }

  public void push_back(GSoundcardChannel x) {
    GotchaJNI.GSoundcardChannelVector_push_back(swigCPtr, this, GSoundcardChannel.getCPtr(x), x);
  }

  /**
   * Each call creates a fresh non-owning wrapper around the stored element, so two gets of the
   * same index return distinct Java objects over one native channel.
   */
  public GSoundcardChannel get(int i) {
    long cPtr = GotchaJNI.GSoundcardChannelVector_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new GSoundcardChannel(cPtr, false);
  }

  public GSoundcardChannel set(int i, GSoundcardChannel val) {
    long cPtr = GotchaJNI.GSoundcardChannelVector_set(swigCPtr, this, i, GSoundcardChannel.getCPtr(val), val);
    return (cPtr == 0) ? null : new GSoundcardChannel(cPtr, false);
  }

  public int size() {
    return GotchaJNI.GSoundcardChannelVector_size(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    GotchaJNI.GSoundcardChannelVector_removeRange(swigCPtr, this, fromIndex, toIndex);
  }

}
