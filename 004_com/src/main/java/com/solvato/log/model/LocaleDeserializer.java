package com.solvato.log.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Locale;

public class LocaleDeserializer extends JsonDeserializer<Locale> {

    /**
     * The whole string becomes the language part, since nothing here splits on "_". Null text
     * yields null instead of an exception.
     */
    public static Locale toLocale(String locale) {
        if (locale==null) {
            return null;
        }
        return new Locale(locale);
    }

    public Locale readLocale(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return toLocale(jp.getText());
    }

    @Override
    public Locale deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return readLocale(jp,ctxt);
    }
}
