package com.solvato.webapp.ultramixerapp.core.rest;

import com.solvato.log.model.DateDeserializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Custom serializer for {@link Date}. It uses {@link DateDeserializer#dateFormat} in order to format the
 * date. If you change the format please change {@link DateDeserializer#dateFormat} too.
 */
public class DateSerializer extends JsonSerializer<Date> {
  @Override
  public void serialize(Date date, JsonGenerator jgen, SerializerProvider serializerProvider) throws IOException,
      JsonProcessingException {
    jgen.writeString(((SimpleDateFormat) DateDeserializer.dateFormat.clone()).format(date));
  }

}
