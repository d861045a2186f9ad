package com.solvato.cache2;

/**
 * factory for object pool
 */
public interface PoolFactory<T, C> {
    /**
     * allocate a new instance for the given key object
     */
    T alloc( C object );
    /**
     * re-initialize a cached instance before it is handed out again
     */
    void init( T object );
}
