/*
 * Jackson ObjectMapper set up to tolerate loosely matching server JSON.
 */
package com.app.client.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.logging.Logger;

public final class JsonMapper extends ObjectMapper {
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public JsonMapper() {
        // Unknown JSON fields are skipped instead of failing the whole read.
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A lone object read into an array type becomes a one-element array; for example,
        // {"customerId":1} read as Customer[] gives length 1.
        configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }
}
