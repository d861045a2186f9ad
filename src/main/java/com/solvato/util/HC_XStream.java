/*
 * Base for the program's XStream setups: the constructor permits com.solvato types and then lets
 * the subclass register its aliases. The load and save methods turn XStream's runtime exceptions
 * into a logged null or false. Files are read and written as text through FileOperations_HC.
 */
package com.solvato.util;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * XStream with the program's aliases (set by each subclass in createAliases) and reading and
 * writing of XML files. Reading builds the program's own types (com.solvato) and the types that
 * XStream's security allows; callers allow further types with allowTypes.
 */
public abstract class HC_XStream extends XStream {

	private static final Logger logger = Logger.getLogger(HC_XStream.class.getName());

	protected HC_XStream() {
		// DomDriver parses with DOM and is set to UTF-8 here.
		super(new DomDriver("UTF-8"));
		// Runs before createAliases, so a subclass may allow further types on top of this
		// wildcard; "**" also matches subpackages.
		allowTypesByWildcard(new String[] { "com.solvato.**" });
		// Called from the superclass constructor, so the subclass's own fields are not yet
		// initialised while createAliases runs.
		createAliases();
	}

	/** Registers the aliases, converters and allowed types of this stream. */
	protected abstract void createAliases();

	public String asXML(Object object) {
		return toXML(object);
	}

	/** Writes the object as XML (UTF-8); false when that fails. */
	public boolean saveToXML(Object object, File file) {
		try {
			// The result is whatever saveText returns; only runtime exceptions from toXML or
			// saveText are caught.
			return FileOperations_HC.saveText(file, toXML(object));
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "Could not write " + file, e);
			return false;
		}
	}

	/** The object read from the XML text, or null when it can't be read. */
	public Object loadFromXML(String xml) {
		try {
			// XStream reports unreadable XML and forbidden types as runtime exceptions, which end
			// here as null.
			return fromXML(xml);
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "Could not read XML", e);
			return null;
		}
	}

	/** The object read from the XML file, or null when it can't be read. */
	public Object loadFromXML(File file) {
		String xml = FileOperations_HC.readTextFromFile(file);
		// A null from readTextFromFile is passed on without parsing.
		return xml == null ? null : loadFromXML(xml);
	}

	public Object loadFromFile2(File file) {
		// Gives the same result as loadFromXML(File).
		return loadFromXML(file);
	}
}
