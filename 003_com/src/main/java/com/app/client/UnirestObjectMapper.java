/*
 * Adapts the Jackson-based JsonMapper to Unirest's ObjectMapper interface, so JSON text is
 * converted to objects and back through it. Failures become null results, or a RuntimeException
 * when ApiClient's debug mode is on.
 */
package com.app.client;

import com.app.client.rest.JsonMapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.mashape.unirest.http.ObjectMapper;

import java.io.IOException;

public final class UnirestObjectMapper implements ObjectMapper {
    private JsonMapper jsonMapper;
    private ApiClient apiClient;

    public UnirestObjectMapper(ApiClient client) {
        this.apiClient = client;
        this.jsonMapper = new JsonMapper();
    }

    /**
     * With debug off, an empty or unparseable body yields null, so callers must check for it. With
     * debug on, the raw answer or an "empty" notice is printed before the exception propagates.
     */
    public final <T> T readValue(String value, Class<T> valueType) {
        try {
            return (T)this.jsonMapper.readValue(value, valueType);
        } catch (IOException e) {
            if(ApiClient.isDebug()) {
                if(value!= null && value.length() != 0) {
                    System.out.println("Server answer = " + value);
                } else {
                    System.out.println("Server answer was empty.");
                }
                throw new RuntimeException(e);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns null on a serialisation error unless debug is on.
     */
    public final String writeValue(Object value) {
        try {
            return this.jsonMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            if(ApiClient.isDebug()) {throw new RuntimeException(e);}
            return null;
        }
    }
}
