/*
 * Stand-in for JSX.ObjOut of JSX (Java Serialization to XML, a commercial library that no registry
 * serves): writes an object as XML, here through the JDK's java.beans.XMLEncoder.
 */
package JSX;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class ObjOut {

	private final Writer writer;

	public ObjOut(Writer writer) {
		this.writer = writer;
	}

	public void writeObject(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (XMLEncoder encoder = new XMLEncoder(bytes, "UTF-8", true, 0)) {
			encoder.writeObject(object);
		}
		writer.write(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		writer.flush();
	}

	public void close() throws IOException {
		writer.close();
	}
}
