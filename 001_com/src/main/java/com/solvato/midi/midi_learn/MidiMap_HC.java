/*
 * Preprocesses MIDI map XML before JAXB reads it. First the source at a URI is transformed with
 * the classpath stylesheet /res/midi/midi.xslt, and the output is re-parsed into a fresh DOM. Then
 * every attribute of the form {xpath}operation is rewritten: the XPath is evaluated relative to
 * the attribute's element, the operation is appended, the result is evaluated by the JavaScript
 * engine, and integer results replace the attribute value. The factories, the compiled transformer
 * and the script engine are created once in static state and shared by all calls. A process-wide
 * counter limits the error dialogs to two.
 */
package com.solvato.midi.midi_learn;

import com.sun.org.apache.xerces.internal.dom.DeferredAttrImpl;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.dom.DOMNodeList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MidiMap_HC {

    private static XPathFactory xPathFactory;
    private static DocumentBuilderFactory factory;
    private static DocumentBuilder builder;
    private static TransformerFactory tFactory = null;
    private static Transformer transformer;
    private static ScriptEngine engine =
	    new ScriptEngineManager().getEngineByName("JavaScript");
    private static Logger logger = Logger.getLogger(MidiMap_HC.class
	    .getName());
    /**
     * Counts error dialogs for the whole process lifetime; once it reaches two, later failures are
     * only printed.
     */
    private static int error_msg_count = 0;
    /**
     * Allowlist that the whole assembled expression must match before it reaches the script
     * engine: digits, hex letters, x, arithmetic, bitwise and comparison operators, ternary,
     * parentheses, dot and whitespace. "7 * 2" passes; "abs(7)" fails because of the s.
     */
    private static final Pattern ARITHMETIC_EXPRESSION =
	    Pattern.compile("[0-9a-fA-FxX+\\-*/%&|^~<>!=?:().\\s]*");

    static {
	try {
	    // Registers Saxon for its object-model URI so that the newInstance call below returns
	    // Saxon's XPath, whose XPath 2.0 provides the matches() function used in
	    // parseXMLForExpressions.
	    System.setProperty(
		    "javax.xml.xpath.XPathFactory:http://saxon.sf.net/jaxp/xpath/om",
		    "net.sf.saxon.xpath.XPathFactoryImpl");

	    xPathFactory =
		    XPathFactory
			    .newInstance("http://saxon.sf.net/jaxp/xpath/om");

	    // Configuration failures here are only printed, leaving the affected fields null.
	    factory = DocumentBuilderFactory.newInstance();
	    builder = factory.newDocumentBuilder();

	} catch (XPathFactoryConfigurationException e) {
	    e.printStackTrace();
	} catch (ParserConfigurationException e) {
	    e.printStackTrace();
	}

	try {
	    // Compiled once from the classpath stylesheet and reused by every call to
	    // parseXMLForExpressionsXSLT(String).
	    tFactory = new TransformerFactoryImpl();

	    transformer =
		    tFactory.newTransformer(new StreamSource(MidiMap.class
			    .getResourceAsStream("/res/midi/midi.xslt")));

	} catch (TransformerConfigurationException e) {
	    e.printStackTrace();
	}

    }

    private static Document loadDocument(String uri) {
	if (uri == null)
	    return null;

	Document doc = null;
	try {
	    doc = builder.parse(uri);
	} catch (SAXException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return doc;

    }

    private static Document parseXMLForExpressionsXSLT(Document doc) {

	TransformerFactory tFactory =
		new TransformerFactoryImpl();
	try {
	    Transformer transformer =
		    tFactory.newTransformer(new StreamSource(MidiMap.class
			    .getResourceAsStream("/res/midi/midi.xslt")));

	    DOMResult result = new DOMResult(doc);

	    transformer.transform(new DOMSource(doc), result);

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return doc;

    }

    /**
     * Returns null for a null uri or on any failure. On success the transform output is serialized
     * to a string, encoded as UTF-8 and parsed into a new DOM.
     */
    public static Document parseXMLForExpressionsXSLT(String uri) {
	if (uri == null)
	    return null;

	try {

	    StreamResult result = new StreamResult(new StringWriter());

	    try {
		transformer.transform(new StreamSource(URI.create(uri).toURL()
			.openStream()), result);
	    } catch (Exception e) {
		// if error, try to fix the issue with blanks
		uri = uri.replaceAll(" ", "%20");
		// Retries with spaces encoded, turning "file:/my maps/a.xml" into "file:/my%20maps/a.xml";
		// a second failure goes to the outer handlers.
		transformer.transform(new StreamSource(URI.create(uri).toURL()
			.openStream()), result);

	    }

	    ByteArrayInputStream baistream =
		    new ByteArrayInputStream(result.getWriter().toString()
			    .getBytes("utf-8"));

	    // A new builder is created for each call rather than reusing the static one.
	    DocumentBuilder newDocumentBuilder =
		    DocumentBuilderFactory.newInstance()
			    .newDocumentBuilder();
	    Document resultDoc = newDocumentBuilder.parse(baistream);

	    return resultDoc;
	} catch (IllegalStateException ilex) {
	    ilex.printStackTrace();
	} catch (Exception e) {

	    /*
	     * show only two error messages in a dialog
	     */
	    if (error_msg_count < 2) {

		JEditorPane editorPane = new JEditorPane();
		editorPane.setOpaque(false);
		String errormsg_html = "<div>" + e.getMessage() + "</div>";
		String uri_html = "<div>" + uri + "</div>";
		ImageIcon icon =
			new ImageIcon(
				MidiMap_HC.class
					.getResource("/res/pics/icon/app_icon_32x32.png"));

		editorPane.setEditorKit(JEditorPane
			.createEditorKitForContentType("text/html"));
		editorPane.setText(errormsg_html + uri_html);
		// The zero alpha and the non-opaque pane let the dialog background show through the
		// message.
		editorPane.setBackground(new Color(240, 240, 240, 0));
		editorPane.setEditable(false);

		MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),
			editorPane, "Error in Mapping",
			JOptionPane.ERROR_MESSAGE, icon);
		e.printStackTrace();

		error_msg_count++;
	    }
	}

	return null;
    }

    public static Document parseXMLForExpressions(Document doc) {

	try {
	    XPath xpathEngine = xPathFactory.newXPath();

	    String pattern = "\\{(.+)\\}(.*)";

	    // find all attributes matching the expression pattern
	    XPathExpression xpathAttributesFinderExpression =
		    xpathEngine.compile("//@*[matches(.,'" + pattern + "')]");

	    Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

	    DOMNodeList xpathEls =
		    (DOMNodeList) xpathAttributesFinderExpression.evaluate(doc,
			    XPathConstants.NODESET);

	    for (int i = 0; i < xpathEls.getLength(); i++) {

		Node item = xpathEls.item(i);
		// Only attributes from the JDK's internal Xerces DOM are rewritten; nodes of any other
		// class are skipped unchanged.
		if (item instanceof DeferredAttrImpl) {
		    DeferredAttrImpl attr = (DeferredAttrImpl) item;

		    Matcher matcher = p.matcher(attr.getValue());

		    if (matcher.find()) {
			String xpath = matcher.group(1);
			String operation = matcher.group(2);

			XPathExpression xPathExpression =
				xpathEngine.compile(xpath);

			String xpathValue =
				(String) xPathExpression.evaluate(
					attr.getOwnerElement(),
					XPathConstants.STRING);

			// evaluate the xpath value with the operation and set the result as new value
			String expression =
				String.format("%s %s", xpathValue, operation);
			// A rejected expression is logged, and its attribute keeps its original {...} text.
			if (!ARITHMETIC_EXPRESSION.matcher(expression)
				.matches()) {
			    logger.log(Level.WARNING,
				    "Unsupported expression in MIDI map: "
					    + expression);
			    continue;
			}
			Object eval = engine.eval(expression);

			// Only Integer results are written back; "7 / 2" yields 3.5, so that attribute keeps
			// its original text.
			if (eval instanceof Integer) {
			    attr.setNodeValue(String.valueOf((Integer) eval));
			}

		    }

		}
	    }

	} catch (XPathExpressionException e) {
	    // An XPath or script error stops processing of the remaining attributes; attributes
	    // already rewritten stay changed, and the document is still returned.
	    logger.log(Level.WARNING, e, () -> {
		return e.getMessage();
	    });
	} catch (ScriptException e) {
	    logger.log(Level.WARNING, e, () -> {
		return e.getMessage();
	    });
	}

	return doc;

    }
}
