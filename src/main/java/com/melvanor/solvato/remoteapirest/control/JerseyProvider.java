/*
 * JAX-RS message body writer that turns any non-String entity sent as a JSON-compatible media type
 * into JSON with one Jackson ObjectMapper shared by all responses.
 */
package com.melvanor.solvato.remoteapirest.control;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Writes the answers of UMRemoteControlServiceREST (AudioSrc, Track, AllTracks) as JSON with
 * Jackson.
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class JerseyProvider implements MessageBodyWriter<Object> {

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Refusing String leaves strings to another writer, so they are not wrapped in JSON
        // quotes.
        return MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType) && type != String.class;
    }

    @Override
    public void writeTo(Object value, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
        // The whole value is serialized to a byte array before anything is written, and the stream
        // is left open for the container.
        entityStream.write(objectMapper.writeValueAsBytes(value));
    }
}
