/*
 * Jackson deserializer that reads a JSON string into a Date using the pattern year-month-day, a
 * literal T, then hours:minutes:seconds, with no zone field, so the JVM default time zone applies.
 */
package com.solvato.log.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeserializer extends JsonDeserializer<Date> {
    /**
     * Shared static pattern; it is never parsed with directly, only through clones.
     */
    public static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public Date parseDate(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        String date=jsonParser.getText();
        try {
            // SimpleDateFormat is not thread-safe, so each call parses with its own clone; parse
            // reads from the start of the text and ignores any characters after the seconds.
            return ((SimpleDateFormat) dateFormat.clone()).parse(date);
        } catch (ParseException e) {
            // Text that does not fit the pattern, such as a value with no time part, fails here as
            // an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        return parseDate(jsonParser,deserializationContext);
    }

}
