package com.app.client.api.request;

/**
 * All post-request classes should extend this class
 */
public class RequestBase<T> {

}
