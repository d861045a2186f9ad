/*
 * Stand-in for JSX.ObjIn of JSX (Java Serialization to XML, a commercial library that no registry
 * serves): an ObjectInputStream that reads back an object that ObjOut wrote, here through the JDK's
 * java.beans.XMLDecoder. A filter set with setObjectInputFilter is checked against the XML first.
 */
package JSX;

import java.beans.XMLDecoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ObjIn extends ObjectInputStream {

	/** The elements and attributes that ObjOut writes for objects, their properties, arrays and strings. */
	private static final Set<String> ELEMENTS = Set.of("java", "object", "void", "array", "null", "string", "char",
			"boolean", "byte", "short", "int", "long", "float", "double");
	private static final Set<String> ATTRIBUTES = Set.of("version", "class", "method", "property", "index", "id",
			"idref", "length", "code");

	private final Reader reader;

	public ObjIn(Reader reader) throws IOException {
		this.reader = reader;
	}

	@Override
	protected Object readObjectOverride() throws IOException, ClassNotFoundException {
		String xml;
		try (BufferedReader in = new BufferedReader(reader)) {
			xml = in.lines().collect(Collectors.joining("\n"));
		}
		if (getObjectInputFilter() != null) {
			checkInput(xml);
		}
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
			return decoder.readObject();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IOException("No object in the XML", e);
		}
	}

	/**
	 * XMLDecoder builds every class and calls every method the XML names, so before it runs, each
	 * class named must pass the filter, and each method or property called must be a public one that
	 * such a class declares.
	 */
	private void checkInput(String xml) throws IOException, ClassNotFoundException {
		NodeList elements;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			elements = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("No object in the XML", e);
		}
		Set<String> members = new HashSet<>();
		Set<String> calls = new HashSet<>();
		Set<String> properties = new HashSet<>();
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (!ELEMENTS.contains(element.getTagName())) {
				throw new InvalidClassException(element.getTagName(), "not written by ObjOut");
			}
			NamedNodeMap attributes = element.getAttributes();
			for (int j = 0; j < attributes.getLength(); j++) {
				if (!ATTRIBUTES.contains(attributes.item(j).getNodeName())) {
					throw new InvalidClassException(attributes.item(j).getNodeName(), "not written by ObjOut");
				}
			}
			if (element.hasAttribute("class") && !element.getTagName().equals("java")) {
				Class<?> type = classFor(element.getAttribute("class"));
				if (getObjectInputFilter().checkInput(new Info(type)) == ObjectInputFilter.Status.REJECTED) {
					throw new InvalidClassException(type.getName(), "filter status: REJECTED");
				}
				for (Method method : type.getDeclaredMethods()) {
					if (Modifier.isPublic(method.getModifiers())) {
						members.add(method.getName());
					}
				}
			}
			if (element.hasAttribute("method")) {
				calls.add(element.getAttribute("method"));
			}
			if (element.hasAttribute("property")) {
				properties.add(element.getAttribute("property"));
			}
		}
		for (String property : properties) {
			// a property is read or written through its getter or setter
			String name = property.isEmpty() ? "" : Character.toUpperCase(property.charAt(0)) + property.substring(1);
			if (!members.contains("get" + name) && !members.contains("is" + name) && !members.contains("set" + name)) {
				throw new InvalidClassException(property, "not a property of a class that the filter allows");
			}
		}
		for (String call : calls) {
			if (!members.contains(call)) {
				throw new InvalidClassException(call, "not declared by a class that the filter allows");
			}
		}
	}

	private Class<?> classFor(String name) throws ClassNotFoundException {
		for (Class<?> primitive : new Class<?>[] { boolean.class, byte.class, char.class, short.class, int.class,
				long.class, float.class, double.class }) {
			if (primitive.getName().equals(name)) {
				return primitive;
			}
		}
		return Class.forName(name, false, ObjIn.class.getClassLoader());
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	/** A class named in the XML, as the filter sees it. */
	private static final class Info implements ObjectInputFilter.FilterInfo {
		private final Class<?> type;

		Info(Class<?> type) {
			this.type = type;
		}

		public Class<?> serialClass() {
			return type;
		}

		public long arrayLength() {
			return -1;
		}

		public long depth() {
			return 1;
		}

		public long references() {
			return 0;
		}

		public long streamBytes() {
			return 0;
		}
	}
}
