/*
 * A singleton XStream wrapper that saves and loads AGCSetting objects as XML files. createAliases
 * overrides HC_XStream. It allows only four types for deserialization, gives them short XML
 * element names, registers a KeyStroke converter and applies annotation-based mappings. saveAsXML
 * and loadFromFile log any exception and return false or null, so callers see only success or
 * failure.
 */
package com.solvato.util;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.main.controls.KeyStrokeConverter;
import com.solvato.widgets.master.agc.AGCSetting;
import com.solvato.widgets.noteblock.Note;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

public class UMXStream extends HC_XStream {

	/**
	 * Named after the XStream class, so these messages appear under XStream's logger category.
	 */
	private static Logger logger = Logger.getLogger(XStream.class.getName());

	/**
	 * singleton instance
	 */
	public static UMXStream instance;

	/**
	 * get singleton instance
	 * 
	 */
	public static synchronized UMXStream getInstance() {
		
		if (instance == null) {
			instance = new UMXStream();
		}
		
		return instance;
		
	}

	/**
	 * save as XML
	 * 
	 * @param file
	 *            the file to hold the xml code
	 * @param agcSetting
	 *            the setting holding the data
	 * @return true if successfully done
	 */
	public boolean saveAsXML(File file, AGCSetting agcSetting) {

		String xmlStr;
		try {
			xmlStr = asXML(agcSetting);
			return FileOperations_HC.saveText(file, xmlStr);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}

	}

	/**
	 * load XML from file
	 * 
	 * @param file
	 *            the file holding the xml representation
	 * 
	 * @return the setting holding the data, or null on failure
	 */
	public AGCSetting loadFromFile(File file) {

		String xml;
		try {
			xml = FileOperations_HC.readTextFromFile(file);
			if (xml == null) {
				return null;
			}
			// XML holding another allowed type, such as a Note, fails this cast; the exception is
			// caught and null is returned.
			return (AGCSetting) loadFromXML(xml);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void createAliases() {
		Class[] allowedClasses = {AGCSetting.class, Note.class, KeyMappingDAO.class, KeyStroke.class};
		// With XStream's security framework, XML that names any class outside this list is
		// rejected during loading.
		allowTypes(allowedClasses);
		alias("AGCSetting", AGCSetting.class);
		// register key stroke converter
		registerConverter(new KeyStrokeConverter());
		processAnnotations(AGCSetting.class);
		alias("note", Note.class);
		processAnnotations(KeyMappingDAO.class);
		alias("keystroke", KeyStroke.class);
        // KeyMappingDAO's version field is written as an XML attribute rather than a child
        // element.
        useAttributeFor(KeyMappingDAO.class, "version");
	}

}
