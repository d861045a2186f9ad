/*
 * Tries to create a SAX parser and a DOM builder through JAXP's default lookup. If either fails,
 * it logs the error and points the JAXP factory system properties at the JDK's built-in
 * implementations.
 */
package com.solvato.util;

import java.util.logging.Logger;

/**
 * Old Mac OS X Java versions could carry a broken or missing XML parser. The check makes sure that
 * the JDK's own parsers are used when no other one can be loaded.
 */
public final class XercesChecker {

	private static final Logger logger = Logger.getLogger(XercesChecker.class.getName());

	private static final String JDK_SAX = "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl";
	private static final String JDK_DOM = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";

	private XercesChecker() {
	}

	public static void checkForXerces() {
		try {
			javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser();
			javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception | Error e) {
			logger.warning("XML parser not usable (" + e + "), using the JDK's parsers");
			// Only factories created after this call read these properties, so it must run before
			// other code builds parsers.
			System.setProperty("javax.xml.parsers.SAXParserFactory", JDK_SAX);
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory", JDK_DOM);
		}
	}
}
