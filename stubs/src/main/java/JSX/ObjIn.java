/*
 * Stand-in for JSX.ObjIn of JSX (Java Serialization to XML, a commercial library that no registry
 * serves): reads back an object that ObjOut wrote, here through the JDK's java.beans.XMLDecoder.
 */
package JSX;

import java.beans.XMLDecoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

public class ObjIn {

	private final Reader reader;

	public ObjIn(Reader reader) {
		this.reader = reader;
	}

	public Object readObject() throws IOException, ClassNotFoundException {
		String xml;
		try (BufferedReader in = new BufferedReader(reader)) {
			xml = in.lines().collect(Collectors.joining("\n"));
		}
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
			return decoder.readObject();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IOException("No object in the XML", e);
		}
	}
}
