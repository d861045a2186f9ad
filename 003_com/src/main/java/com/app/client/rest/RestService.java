/*
 * Holds, per resource, the owning client plus the entity class, response class, entity array class
 * and relative path segment, fixed at construction.
 */
package com.app.client.rest;

import com.app.client.ApiClient;

public class RestService<T, R> {
    private ApiClient apiClient;
    private final Class<T> typedClass;
    private final Class<R> responseTypedClass;
    private Class<? extends T[]> typedClassArray;
    private String restAccessPath;

    public RestService(ApiClient manager, Class<T> typedClass, Class<R> responseTypedClass, Class<? extends T[]> typedClassArray, String path) {
        this.apiClient= manager;
        this.typedClass = typedClass;
        this.responseTypedClass = responseTypedClass;
        this.typedClassArray = typedClassArray;
        this.restAccessPath = path;
    }

}
