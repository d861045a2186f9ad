/*
 * Rewrites a mapping XML file into a new file through an XSL stylesheet read from the relative
 * path test.xsl. The stylesheet is compiled once into Templates when the object is built, and one
 * Transformer made from it serves every convert call. getInstance lazily creates and keeps one
 * shared instance, and main runs a single conversion on two fixed test files.
 */
package com.solvato.options.control;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class MidiMappingCleaner {

	/**
	 * A relative path resolves against the working directory. It is read only in the constructor,
	 * so changing it later does not affect an instance that already exists.
	 */
	public static File xsltFile = new File("test.xsl");
	public static MidiMappingCleaner instance = null; 

	private File mappingSrc;	
	private File mappingDest;	
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private TransformerFactory transFact = TransformerFactory.newInstance();
	private Transformer trans;
	private Templates cachedXSLT;
	

	private MidiMappingCleaner() {
		Source xsltSource = new StreamSource(xsltFile);
		try {
			cachedXSLT = transFact.newTemplates(xsltSource);
			// A stylesheet that cannot be read gives no templates; trans then stays null.
			if (cachedXSLT != null) {
				trans = cachedXSLT.newTransformer();
			}
		} catch (TransformerConfigurationException e) {
			logger.log(Level.WARNING, "", e);
		}

	}

	public static MidiMappingCleaner getInstance() {
		if (instance == null) {
			instance = new MidiMappingCleaner();
		}

		return instance;
	}

	public static void main(String[] args) {
		File mappingSrc = new File("../_stuff/midimaps/Test-Map.xml");
		File mappingDest = new File("../_stuff/midimaps/Test-Map-cleaned.xml");
		
		MidiMappingCleaner converter = new MidiMappingCleaner();
		Boolean b = converter.convert(mappingSrc, mappingDest);
		
	}

	public boolean convert(File mappingSrc, File mappingDest) {
		this.mappingSrc = mappingSrc;
		this.mappingDest = mappingDest;

		Source xmlSource = new StreamSource(mappingSrc);
		boolean succ = false;
		// If the constructor failed, this returns false before the destination is opened, so an
		// existing output file is not truncated.
		if (trans == null) {
			return false;
		}
		// try-with-resources closes the stream after the transform. An IOException raised on close
		// lands in the last catch and turns the result to false, even though the transform itself
		// finished.
		try (FileOutputStream fout = new FileOutputStream(this.mappingDest)) {
			trans.transform(xmlSource, new StreamResult(fout));
			succ = true;
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} catch (TransformerException e) {
			logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		return succ;
	}

}
