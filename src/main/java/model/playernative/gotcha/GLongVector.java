/*
 * Presents a native vector as a java.util List of Integer, with push_back taking an int. Each
 * instance holds a native pointer and an ownership flag, and each operation passes both the
 * pointer and this to a GotchaJNI method. Because get, set, size and removeRange are overridden,
 * the inherited AbstractList methods run through native calls. add is not overridden and throws
 * UnsupportedOperationException.
 */
package model.playernative.gotcha;

import java.util.AbstractList;
import java.util.Collection;

public class GLongVector extends AbstractList<Integer> {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    public GLongVector(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Maps a null wrapper to 0, so the copy constructor can pass a null source as a zero pointer.
     */
    public static long getCPtr(GLongVector obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Clearing the flag before the native delete and zeroing the pointer afterward make repeated
     * calls harmless. The method is synchronized so that two threads cannot both release the same
     * owned pointer.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                GotchaJNI.delete_GLongVector(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Reserves collection.size() slots, then appends each element in iteration order; a null
     * Integer throws NullPointerException when it is unboxed for push_back.
     */
    GLongVector(Collection<Integer> collection) {
        this();
        reserve(collection.size());
        for (Integer element : collection) {
            push_back(element);
        }
    }

    public GLongVector() {
        this(GotchaJNI.new_GLongVector__SWIG_0(), true);
    }

    public GLongVector(long n) {
        this(GotchaJNI.new_GLongVector__SWIG_1(n), true);
    }

    /**
     * Passes both x's pointer and x itself to the native copy; the new vector owns its native
     * object.
     */
    public GLongVector(GLongVector x) {
        this(GotchaJNI.new_GLongVector__SWIG_2(getCPtr(x), x), true);
    }

    public long capacity() {
        return GotchaJNI.GLongVector_capacity(swigCPtr, this);
    }

    public void reserve(long n) {
        GotchaJNI.GLongVector_reserve(swigCPtr, this, n);
    }

    @Override
    public boolean isEmpty() {
        return GotchaJNI.GLongVector_isEmpty(swigCPtr, this);
    }

    @Override
    public void clear() {
        GotchaJNI.GLongVector_clear(swigCPtr, this);
    }

    public void push_back(int x) {
        GotchaJNI.GLongVector_push_back(swigCPtr, this, x);
    }

    @Override
    public Integer get(int index) {
        return GotchaJNI.GLongVector_get(swigCPtr, this, index);
    }

    @Override
    public Integer set(int index, Integer val) {
        return GotchaJNI.GLongVector_set(swigCPtr, this, index, val);
    }

    @Override
    public int size() {
        return GotchaJNI.GLongVector_size(swigCPtr, this);
    }

    /**
     * Removes the elements from fromIndex up to but not including toIndex; AbstractList's clear
     * and subList().clear() delegate to removeRange.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        GotchaJNI.GLongVector_removeRange(swigCPtr, this, fromIndex, toIndex);
    }
}
