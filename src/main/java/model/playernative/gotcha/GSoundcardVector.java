/*
 * The same list bridge as the channel vector, but for soundcards: list methods forward to a native
 * vector through GotchaJNI. Constructors that take no address allocate an owned vector that
 * delete() or finalize frees, while GSystem.getSoundcards returns one without ownership.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GSoundcardVector extends AbstractList<GSoundcard> {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GSoundcardVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GSoundcardVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_GSoundcardVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  GSoundcardVector(Collection<GSoundcard> other) {
    this();
    reserve(other.size());
    for (GSoundcard element : other) {
      push_back(element);
    }
  }

  public GSoundcardVector() {
    this(GotchaJNI.new_GSoundcardVector__SWIG_0(), true);
  }

  public GSoundcardVector(long n) {
    this(GotchaJNI.new_GSoundcardVector__SWIG_1(n), true);
  }

  /**
   * Copies the other vector on the native side; getCPtr supplies address 0 for a null argument.
   */
  public GSoundcardVector(GSoundcardVector other) {
    this(GotchaJNI.new_GSoundcardVector__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity() {
    return GotchaJNI.GSoundcardVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GotchaJNI.GSoundcardVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return GotchaJNI.GSoundcardVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    GotchaJNI.GSoundcardVector_clear(swigCPtr, this);
  }

  /**
   * Passes both the card's address and the card itself; a null card is sent as address 0.
   */
  public void push_back(GSoundcard x) {
    GotchaJNI.GSoundcardVector_push_back(swigCPtr, this, GSoundcard.getCPtr(x), x);
  }

  public GSoundcard get(int i) {
    long cPtr = GotchaJNI.GSoundcardVector_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new GSoundcard(cPtr, false);
  }

  /**
   * Returns a non-owning wrapper for whatever address the native set hands back, or null when that
   * address is zero.
   */
  public GSoundcard set(int i, GSoundcard val) {
    long cPtr = GotchaJNI.GSoundcardVector_set(swigCPtr, this, i, GSoundcard.getCPtr(val), val);
    return (cPtr == 0) ? null : new GSoundcard(cPtr, false);
  }

  public int size() {
    return GotchaJNI.GSoundcardVector_size(swigCPtr, this);
  }

  /**
   * Also reached through subList(...).clear(), since AbstractList implements that with
   * removeRange.
   */
  public void removeRange(int fromIndex, int toIndex) {
    GotchaJNI.GSoundcardVector_removeRange(swigCPtr, this, fromIndex, toIndex);
  }

}
