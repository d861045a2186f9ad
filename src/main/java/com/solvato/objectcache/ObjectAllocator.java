/*
 * Callback pair for ObjectCache: alloc builds a new object from a key, and init prepares a cached
 * object for reuse.
 */
package com.solvato.objectcache;

public interface ObjectAllocator<T,C> {
	T alloc(C t);
	void init(T t);
}
