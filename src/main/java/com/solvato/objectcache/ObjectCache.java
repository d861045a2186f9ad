/*
 * Maps keys to reusable objects and builds each one through the allocator only on its first
 * request. Every later request for the same key gets the same object after the allocator's init
 * has run on it.
 */
package com.solvato.objectcache;

import java.util.HashMap;

public class ObjectCache<C,T>{
	
	private HashMap<T, C> cache = new HashMap<T, C>();
	private ObjectAllocator<C, T> allocator;
	private final Class<C> objectClass;
	
	public ObjectCache(Class<C> newObjectClass){
		objectClass = newObjectClass;
	}

	/**
	 * setAllocator must be called first. If alloc returns null, nothing usable is cached, so the
	 * next request for that key calls alloc again.
	 */
	public C get(T object){
		C cachedObject = cache.get(object);
		if(cachedObject == null){
			cachedObject = allocator.alloc(object);
			cache.put(object, cachedObject);
		}else{
			allocator.init(cachedObject);
		}
		return cachedObject;
	}

	public void remove(T object){
		C cachedObject = cache.get(object);
		if(cachedObject != null){
			cache.remove(object);
		}
	}

	public void setAllocator(
			ObjectAllocator<C, T> allocator) {
		this.allocator = allocator;
	}

	public int size() {
		return cache.size();
	}

}
