/*
 * Turns a JSON string such as en_US into a Locale by splitting on underscores; fromString can also
 * be called directly.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Locale;

/**
 * Custom de-serializer for the Java {@link Locale} class. The locale is built from the JSON text with the
 * {@link Locale} constructor.
 */
public class CustomJsonLocaleDeserializer extends JsonDeserializer<Locale> {

  public static Locale fromString(String locale) {
    if (locale == null) {
      return null;
    }

    // The limit of 3 keeps any further underscores in the variant: de_DE_a_b gives de, DE and a_b,
    // while en alone gives a language-only Locale.
    String[] parts = locale.split("_", 3);
    if (parts.length == 1) {
      return new Locale(parts[0]);
    }
    if (parts.length == 2) {
      return new Locale(parts[0], parts[1]);
    }
    return new Locale(parts[0], parts[1], parts[2]);
  }

  @Override
  public Locale deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
    return CustomJsonLocaleDeserializer.fromString(jp.getText());
  }
}
