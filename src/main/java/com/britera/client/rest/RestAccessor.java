/*
 * Generic base that holds what an entity's service is built from: the shared ServerManager, the
 * entity class T, a response class R, the matching entity array class and a path segment.
 * Subclasses such as CustomerService pass all five in their constructors.
 */
package com.britera.client.rest;

import com.britera.client.ServerManager;

public class RestAccessor<T , R> {
	private ServerManager																			manager;
	private final Class<T>																				typedClass;
	private final Class<R>																				responseClass;
	private Class<? extends T[]> 																	arrayClass;
	private String																								accessPath;
	

	public RestAccessor(	ServerManager manager, 
		Class<T> typedClass, 
		Class<R> responseTypedClass, 
		Class<? extends T[]> typedClassArray, 
		String restAccessPath ) {
		this.manager = manager;
		this.typedClass = typedClass;
		this.responseClass = responseTypedClass;
		this.arrayClass = typedClassArray;
		this.accessPath = restAccessPath;
	}
}
