/*
 * Serves XStream as a converter. canConvert claims BufferedImage and its subclasses, marshal
 * stores the image as PNG bytes written as Base64 element text, and unmarshal turns that text back
 * into an image.
 */
package com.solvato.widgets.sampleplayer;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Writes the images of sample bank slots into the bank XML as Base64 PNG and reads them back.
 */
class CustomBufferedImageConverter implements Converter {

	@Override
	public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		return type != null && BufferedImage.class.isAssignableFrom(type);
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so the pixels come back unchanged. A write error becomes a
			// ConversionException, which ends the XStream write.
			ImageIO.write((BufferedImage) source, "png", out);
		} catch (IOException e) {
			throw new ConversionException("Cannot write image", e);
		}
		writer.setValue(Base64.getEncoder().encodeToString(out.toByteArray()));
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		try {
			// trim drops whitespace around the element text, which the Base64 decoder would
			// reject. ImageIO.read returns null when no reader recognises the bytes, so the slot
			// then gets a null image.
			return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(reader.getValue().trim())));
		} catch (IOException e) {
			throw new ConversionException("Cannot read image", e);
		}
	}
}
