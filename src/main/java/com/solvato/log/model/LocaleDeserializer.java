/*
 * Turns a JSON token's text into a Locale: deserialize hands off to readLocale, which passes the
 * raw text to the static toLocale parser.
 */
package com.solvato.log.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Locale;

public class LocaleDeserializer extends JsonDeserializer<Locale> {

    /**
     * Splits "de_DE" at "_" into language, country and variant, as LocaleSerializer joins them.
     * Null text yields null instead of an exception.
     */
    public static Locale toLocale(String locale) {
        if (locale==null) {
            return null;
        }
        // The limit of 3 leaves later underscores inside the variant, so "ja_JP_JP_x" gives
        // variant "JP_x".
        String[] parts = locale.split("_", 3);
        // Missing parts become empty strings, so "de" yields language "de" with empty country and
        // variant.
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public Locale readLocale(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return toLocale(jp.getText());
    }

    @Override
    public Locale deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return readLocale(jp,ctxt);
    }
}
