/*
 * Singleton that parses one locale XML file with JDOM and answers path and attribute lookups on
 * its root element. loadAndValidate parses a file, replaces the held document if parsing succeeds,
 * and accepts the file only if its meta/languageType is 42. The meta getters and lookups read
 * whatever document was loaded last. Parse errors are logged, and recoverable errors also show a
 * message dialog.
 */
package com.solvato.preferences;

import com.bley.javax.xml.JDOM_HC;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class I18nXml {
	/**
	 * Created on the first getInstance call.
	 */
	private static I18nXml instance = null;

	public final int LANGUAGE_TYPE_NEGATIVE_ONE = -1;

	public final int LANGUAGE_TYPE_1 = 1;

	public final int LANGUAGE_TYPE_2 = 2;

	public final int LANGUAGE_TYPE_3 = 3;

	public final int LANGUAGE_TYPE_4 = 4;

	public final int LANGUAGE_TYPE_5 = 5;

	public final int LANGUAGE_TYPE_6 = 6;

	public final int LANGUAGE_TYPE_7 = 7;

	public final int LANGUAGE_TYPE_8 = 8;

	public final int LANGUAGE_TYPE_9 = 9;

	public final int LANGUAGE_TYPE_10 = 10;

	public final int LANGUAGE_TYPE_11 = 11;

	public final int LANGUAGE_TYPE_12 = 12;

	public final int LANGUAGE_TYPE_13 = 13;

	public final int LANGUAGE_TYPE_14 = 14;

	public final int LANGUAGE_TYPE_15 = 15;

	public final int LANGUAGE_TYPE_16 = 16;

	public final int LANGUAGE_TYPE_19 = 19;

	public final int LANGUAGE_TYPE_20 = 20;

	public final int LANGUAGE_TYPE_21 = 21;

	public final int LANGUAGE_TYPE_22 = 22;

	public final int LANGUAGE_TYPE_23 = 23;

	public final int LANGUAGE_TYPE_24 = 24;

	public final int LANGUAGE_TYPE_25 = 25;

	public final int LANGUAGE_TYPE_26 = 26;

	public final int LANGUAGE_TYPE_27 = 27;

	public final int LANGUAGE_TYPE_28 = 28;

	public final int LANGUAGE_TYPE_29 = 29;

	public final int LANGUAGE_TYPE_30 = 30;

	public final int LANGUAGE_TYPE_31 = 31;

	public final int LANGUAGE_TYPE_32 = 32;

	public final int LANGUAGE_TYPE_34 = 34;

	public final int LANGUAGE_TYPE_35 = 35;

	public final int LANGUAGE_TYPE_36 = 36;

	public final int LANGUAGE_TYPE_37 = 37;

	public final int LANGUAGE_TYPE_38 = 38;

	public final int LANGUAGE_TYPE_39 = 39;

	public final int LANGUAGE_TYPE_40 = 40;

	public final int LANGUAGE_TYPE_41 = 41;

	public final int LANGUAGE_TYPE_42 = 42;

	public final int LANGUAGE_TYPE_42_ALT = 42;

	/**
	 * Used only by the error handler, to build the dialog text.
	 */
	private UMSwingFactory_HC swingFactory;

	/**
	 * Set at the start of each load, even one that fails to parse.
	 */
	private URL xmlURL;

	/**
	 * Local file that the parser reads.
	 */
	private File xmlFile;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The document
	 */
	private Document document;

	/**
	 * The Root Element
	 */
	private Element rootElement;

	private I18nXml() {
		swingFactory = UMSwingFactory_HC.getUMInstance();
	}

	/**
	 * Synchronized so that concurrent first calls can't create two instances.
	 */
	public static synchronized I18nXml getInstance() {
		if (instance == null)
			instance = new I18nXml();
		return instance;
	}

	private void loadXml(URL xmlURL) {
		// Because the URL is stored before parsing, getXmlURL and getXmlResourceURL refer to the
		// new URL even when the document is still the old one.
		this.xmlURL = xmlURL;
		logger.info("Checking XML " + xmlURL);
		try {
			// The URL must name a local file; escaped characters are decoded.
			try {
				xmlFile = new File(xmlURL.toURI());
			} catch (Exception e) {
				// Used when the URL is not a valid URI. getFile does not decode escapes such as
				// %20.
				xmlFile = new File(xmlURL.getFile());
			}
			logger.info("XML " + this.xmlURL + " loaded  = " + xmlFile);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Couldn't load xmlFile from  = " + xmlFile, e);
		}
		SAXBuilder builder = new SAXBuilder();
		// Only well-formedness is checked; no DTD or schema is applied.
		builder.setValidation(false);
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		ErrorHandler errorHandler = new ErrorHandler() {
			public void warning(SAXParseException exception) {
				logger.log(Level.WARNING, "XML error (" + I18nXml.this.xmlURL + ")", exception);
			}

			public void error(SAXParseException exception) {
				logger.log(Level.WARNING, "XML error (" + I18nXml.this.xmlURL + ")", exception);
				// Unlike warnings and fatal errors, a recoverable error also tells the user,
				// replacing $1 in the message with the file path.
				String title = swingFactory.createMessageNew("setup/dialogs/dialog[@id='locale_corrupt_error']/title");
				String msg = swingFactory.createMessageNew("setup/dialogs/dialog[@id='locale_corrupt_error']/message");
				msg = msg.replace("$1", I18nXml.this.xmlURL.getFile());
				MyUMJOptionPane.showMessageDialog(JFrame.getFrames()[0], msg, title);
			}

			public void fatalError(SAXParseException exception) {
				logger.log(Level.WARNING, "XML error (" + I18nXml.this.xmlURL + ")", exception);
			}
		};
		builder.setErrorHandler(errorHandler);
		try {
			// On failure the method returns early, keeping document and rootElement from the
			// previous load; loadAndValidate uses this to detect the failure.
			document = builder.build(xmlFile);
		} catch (JDOMException e) {
			logger.log(Level.WARNING, "XML error. Couldn't build xml " + xmlURL, e);
			return;
		} catch (IOException e) {
			logger.log(Level.WARNING, "XML error. Couldn't read xml " + xmlURL, e);
			return;
		}
		logger.fine("I18n xml document created. doc = " + document);
		rootElement = document.getRootElement();
	}

	public Element getSubelement(final String path) {
		// Path lookups are relative to the root element of the last loaded document.
		return JDOM_HC.getSubelementNew(rootElement, path);
	}


	public URL getXmlResourceURL(String value) {
		if (value != null) {
			try {
				// Example: file:/loc/en.xml with value img/a.png gives
				// xml:file:/loc/en.xml!img/a.png. A malformed result is logged and gives null, and
				// a null value gives null.
				String p = "xml:" + xmlURL.toExternalForm() + "!" + value;
				return new URL(p);
			} catch (MalformedURLException e) {
				logger.warning(e.getLocalizedMessage());
			}
		}
		return null;
	}

	public Element getSubelementByAttribute(final String mainPath, final String attrValue) {
		// Matches only on the attribute named id.
		Attribute attrID = new Attribute("id", attrValue);
		return JDOM_HC.getSubelementByAttributeValue(rootElement, mainPath, attrID);
	}

	public URL getXmlURL() {
		return xmlURL;
	}

	public String getVersion() {
		return getSubelement("meta/version").getTextTrim();
	}

	public String getAuthor() {
		return getSubelement("meta/author").getTextTrim();
	}

	public String getLanguage() {
		return getSubelement("meta/language").getTextTrim();
	}

	public String getDate() {
		return getSubelement("meta/date").getTextTrim();
	}

	public int getLanguageType() {
		// Surrounding whitespace is trimmed, so " 42 " reads as 42. Text that is not a number, or
		// a missing element, gives -1.
		Element el = getSubelement("meta/languageType");
		if (el != null) {
			final String xmlTypeStr = el.getTextTrim();
			try {
				return Integer.valueOf(xmlTypeStr);
			} catch (NumberFormatException e) {
				logger.log(Level.WARNING, "", e);
				return LANGUAGE_TYPE_NEGATIVE_ONE;
			}
		} else {
			return LANGUAGE_TYPE_NEGATIVE_ONE;
		}
	}

	public boolean loadAndValidate(URL xmlURL) {
		// Compares by reference: a failed parse leaves the same object, so the method returns
		// false, also when nothing was loaded before.
		Document previous = document;
		loadXml(xmlURL);
		if (document == previous)
			return false;
		int langType = getLanguageType();
		// A parsed file that fails this check stays loaded as the current document.
		return (langType == LANGUAGE_TYPE_42 || langType == LANGUAGE_TYPE_42_ALT);
	}

}
