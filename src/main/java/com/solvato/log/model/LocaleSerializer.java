/*
 * Jackson serializer that writes a Locale as one JSON string: the language code and country code
 * joined by an underscore.
 */
package com.solvato.log.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Locale;

public class LocaleSerializer  extends JsonSerializer<Locale> {

    public static String formatLocale(Locale locale) {
        // Null returns null, and Jackson writes a null string as a JSON null.
        if (locale==null) {
            return null;
        }
        // For example, a German Swiss locale becomes "de_CH", while a locale with no country
        // becomes "de_"; any variant or script is dropped.
        return locale.getLanguage()+"_"+locale.getCountry();
    }

    public void writeLocale(Locale locale, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
        jgen.writeString(formatLocale(locale));
    }


    @Override
    public void serialize(Locale o, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
        writeLocale(o,jgen,provider);
    }
}
