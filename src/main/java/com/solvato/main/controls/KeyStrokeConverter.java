/*
 * Lets XStream store a Swing KeyStroke as the plain text that KeyStroke.toString gives, and read
 * it back through KeyStroke.getKeyStroke(String).
 */
package com.solvato.main.controls;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import javax.swing.KeyStroke;

public class KeyStrokeConverter implements Converter {

	public boolean canConvert(Class type) {
		// Matches only the exact KeyStroke class.
		return type.equals(KeyStroke.class);
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		var keyStroke = (KeyStroke) source;
		var value = keyStroke.toString();
		writer.setValue(value);
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		var value = reader.getValue();
		// An unparseable string yields null here rather than an exception.
		return KeyStroke.getKeyStroke(value);
	}

}
