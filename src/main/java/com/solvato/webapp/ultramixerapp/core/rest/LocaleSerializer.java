/*
 * Writes a Locale as a JSON string that joins language and country with an underscore, the form
 * CustomJsonLocaleDeserializer reads back.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Locale;

/**
 * Custom serializer for {@link Locale}. The serializer prints the
 * string in the form {@code <language>_<country>}.
 */
public class LocaleSerializer extends JsonSerializer<Locale> {

  public static String formatLocale(Locale locale) {
    if (locale == null) {
      return null;
    }
    // The variant is dropped, and a Locale with no country gives a trailing underscore, so en
    // becomes en_.
    return locale.getLanguage() + '_' + locale.getCountry();
  }

  @Override
  public void serialize(Locale locale, JsonGenerator jgen, SerializerProvider provider) throws IOException,
      JsonProcessingException {
    jgen.writeString(formatLocale(locale));
  }
}
