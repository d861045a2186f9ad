/*
 * Presents a native vector of GCDDrive values as a java.util.List while keeping only its address.
 * Each size, read, write and removal call passes that address and this object to a GotchaJNI
 * function. The ownership flag decides whether delete frees the native vector: the public
 * constructors create one and own it, and the two-argument constructor takes the flag from its
 * caller.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class ProxyCDDriveVector extends AbstractList<GCDDrive> {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ProxyCDDriveVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ProxyCDDriveVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees at most once. Clearing the flag before the native free and zeroing the address
   * afterwards turn repeated calls into no-ops, including the call from finalize.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GotchaJNI.delete_ProxyCDDriveVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves room for the whole collection first, then appends each element in iteration order.
   */
  ProxyCDDriveVector(Collection<GCDDrive> c) {
    this();
    reserve(c.size());
    for (GCDDrive drive : c) {
      push_back(drive);
    }
  }

  public ProxyCDDriveVector(){
    this(GotchaJNI.new_ProxyCDDriveVector__SWIG_0(), true);
  }

  public ProxyCDDriveVector(long n){
    this(GotchaJNI.new_ProxyCDDriveVector__SWIG_1(n), true);
  }

  public ProxyCDDriveVector(ProxyCDDriveVector other){
    this(GotchaJNI.new_ProxyCDDriveVector__SWIG_2(getCPtr(other), other), true);
  }

  public long capacity(){
    return GotchaJNI.ProxyCDDriveVector_capacity(swigCPtr, this);
  }

  public void reserve(long n){
    GotchaJNI.ProxyCDDriveVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty(){
    return GotchaJNI.ProxyCDDriveVector_isEmpty(swigCPtr, this);
  }

  public void clear(){
    GotchaJNI.ProxyCDDriveVector_clear(swigCPtr, this);
  }

  public void push_back(GCDDrive n){
    GotchaJNI.ProxyCDDriveVector_push_back(swigCPtr, this, GCDDrive.getCPtr(n), n);
  }

  /**
   * The element is wrapped with false as its second argument, and a zero address yields null.
   */
  public GCDDrive get(int i){
    long cPtr = GotchaJNI.ProxyCDDriveVector_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new GCDDrive(cPtr, false);
  }

  public GCDDrive set(int i,GCDDrive val){
    long cPtr = GotchaJNI.ProxyCDDriveVector_set(swigCPtr, this, i, GCDDrive.getCPtr(val), val);
    return (cPtr == 0) ? null : new GCDDrive(cPtr, false);
  }

  public int size(){
    return GotchaJNI.ProxyCDDriveVector_size(swigCPtr, this);
  }

  public void removeRange(int i,int j){
    GotchaJNI.ProxyCDDriveVector_removeRange(swigCPtr, this, i, j);
  }

  } // end class ProxyCDDriveVector
