/*
 * Maps a Boolean to the strings "true" or "false", writing null as "false" and reading anything
 * other than exactly "true", including null, back as false.
 */
package com.app.converter;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class BooleanStringConverter implements AttributeConverter<Boolean, String> {
    @Override
    public String convertToDatabaseColumn(Boolean value) {
        return value != null && value ? "true" : "false";
    }

    @Override
    public Boolean convertToEntityAttribute(String value) {
        return "true".equals(value);
    }
}
