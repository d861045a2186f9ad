/*
 * Generic JSON response envelope holding a description, an optional access token, a success flag
 * and one typed responseElement. Each subclass fixes the element's type through its type argument.
 * Because of the class-level NON_NULL rule, Jackson leaves null properties out of the JSON it
 * writes.
 */
package com.app.client.api.response;

import com.app.core.dto.AccessToken;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Base class that covers all JSON responses of the API
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiResponse<T> {

    private String description;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private AccessToken accessToken;
    /**
     * This is a primitive boolean, so it is never null and is always written out. It stays false
     * when incoming JSON does not set it.
     */
    private boolean success;
    private T responseElement;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResponseElement() {
        return responseElement;
    }

    public void setResponseElement(T responseElement) {
        this.responseElement = responseElement;
    }
}
