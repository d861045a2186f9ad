/*
 * Caches one object per key, creating it through the PoolFactory on the first request and
 * re-initializing it with factory.init on every later hit.
 */
package com.solvato.cache2;

import java.util.HashMap;

public class ObjectCache<C,T> {

    public  HashMap<T,C> cache = new HashMap<>();

    private final Class<C> objectClass;

    public PoolFactory<C,T> factory;

    public ObjectCache(Class<C> newObjectClass) {
        objectClass = newObjectClass;
    }


    /**
     * The factory must be set before the first call.
     */
    public final C getOrCreate( T object ){

        C c = cache.get( object );

        if( c == null ){
            c = factory.alloc( object );
            cache.put( object, c );
        } else {
            factory.init( c );
        }

        return c;
    }
}
