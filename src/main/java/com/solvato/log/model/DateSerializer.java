/*
 * Converts Date values to JSON strings for Jackson: serialize passes each date to writeDate, which
 * formats it with a copy of the format held by DateDeserializer.
 */
package com.solvato.log.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes dates with the pattern held by DateDeserializer, e.g. "2015-03-07T14:05:09". Milliseconds
 * and zone are not written.
 */
public class DateSerializer extends JsonSerializer<Date> {
    public void writeDate(Date date, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        // The shared static format is cloned on each call because SimpleDateFormat keeps mutable
        // state and is not thread-safe, so concurrent serializations cannot disturb each other.
        jsonGenerator.writeString(((SimpleDateFormat) DateDeserializer.dateFormat.clone()).format(date));
    }

    @Override
    public void serialize(Date o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        writeDate(o,jsonGenerator,serializerProvider);
    }

}
