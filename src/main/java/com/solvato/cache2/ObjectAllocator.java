/*
 * Callback pair used by ObjectCache: alloc builds an object for a new key, init resets a reused
 * one.
 */
package com.solvato.cache2;

public interface ObjectAllocator<T,C> {

    T alloc(C object);    
    void init(T object);    
}
