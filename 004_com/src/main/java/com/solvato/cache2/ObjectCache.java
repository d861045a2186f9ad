/*
 * Keeps one object per key in a HashMap, creating it through an ObjectAllocator on the first get
 * and asking the allocator to re-initialise it on every later get. setAllocator must be called
 * before get, because get calls the allocator without a null check.
 */
package com.solvato.cache2;

import java.util.HashMap;

public class ObjectCache<C, T> {

    private final Class<C> objectClass;
    private HashMap<T,C> cache;
    private ObjectAllocator<C,T> allocator;
    
    public ObjectCache(Class<C> newObjectClass){
        cache = new HashMap<T, C>();
        this.objectClass = newObjectClass;        
    }
    
    public C get(T object){
       
        C cachedObject = cache.get(object);
        
        if(cachedObject==null){        
            cachedObject = allocator.alloc(object);
            cache.put(object, cachedObject);
        } else {
            allocator.init(cachedObject);
        }
        return cachedObject;
    }
    
    public void remove(T object){
        C cachedObject = cache.get(object);
        
        if(cachedObject!=null){        
            cache.remove(object);
        }         
    }
    
    public void setAllocator(ObjectAllocator<C,T> allocator){
        this.allocator = allocator;
    }
    
    public int size(){
        return cache.size();
    }
}
