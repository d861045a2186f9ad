/*
 * Pre-processes MIDI map XML before it is bound. parseXMLForExpressionsXSLT(String) runs the
 * bundled midi.xslt stylesheet through Saxon on the source and parses the output into a DOM.
 * parseXMLForExpressions then replaces attribute values of the form {XPATH}OPERATION with the
 * integer result of evaluating the XPath value joined to the operation. The static block creates
 * the factories and the shared transformer once, and all calls share them together with the script
 * engine. Errors are logged, and the dialog counter limits error dialogs to two until
 * resetErrorMsgCount clears it.
 */
package com.solvato.midi.midi_learn;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;

import java.awt.Color;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;

import net.sf.saxon.dom.DOMNodeList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.VisibleForTesting;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Unterstützung für MidiMapping XSL Host Code.
 */
public class MidiMap_HC
{
    /**
     * Switches on the per-attribute trace print in parseXMLForExpressions.
     */
    private static final boolean DEBUG_LOG = false;
    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(MidiMap_HC.class.getName());
    /**
     * Saxon XPath factory; the attribute finder uses matches(), which the JDK's XPath 1.0 engine
     * does not offer.
     */
    private static XPathFactory s_xPathFactory;
    private static javax.xml.parsers.DocumentBuilderFactory s_factory;
    /**
     * Shared builder, used only by loadDocument.
     */
    private static javax.xml.parsers.DocumentBuilder s_builder;
    private static javax.xml.transform.TransformerFactory tFactory = null;
    /**
     * Shared stylesheet transformer used by every call of the String variant of
     * parseXMLForExpressionsXSLT; setTransformer can replace it.
     */
    private static javax.xml.transform.Transformer transformer;
    /**
     * Evaluates arithmetic in parseXMLForExpressions, and only after ARITHMETIC_EXPRESSION has
     * accepted the text.
     */
    private static final javax.script.ScriptEngine engine = new javax.script.ScriptEngineManager().getEngineByName("JavaScript");
    /**
     * Shared by parseXMLForExpressionsXSLT and showMappingErrorDialog; each of them acts only
     * while the count is below 2.
     */
    private static int error_msg_count = 0;
    /**
     * Allows only digits, hex letters, x, dots, whitespace, arithmetic, bitwise and comparison
     * operators, and parentheses. For example, 12 *2 passes, while max(1,2) fails on the letter m
     * and the comma.
     */
    private static final java.util.regex.Pattern ARITHMETIC_EXPRESSION = java.util.regex.Pattern.compile("[0-9A-Fa-fxX.\\s+\\-*/%&|^~<>()]+");

    static
    {
        try
        {
            // Registers the Saxon implementation for the object-model URI so that the newInstance
            // call below can find it.
            System.setProperty("javax.xml.xpath.XPathFactory:http://saxon.sf.net/jaxp/xpath/om", "net.sf.saxon.xpath.XPathFactoryImpl");

            s_xPathFactory = XPathFactory.newInstance("http://saxon.sf.net/jaxp/xpath/om");

            { // Dokumentobjekt erzeugen
                s_factory = DocumentBuilderFactory.newInstance();
                s_builder = s_factory.newDocumentBuilder();
            }
        } catch (XPathFactoryConfigurationException error)
        {
            // A failure leaves the related fields null.
            error.printStackTrace();
        } catch (ParserConfigurationException error)
        {
            error.printStackTrace();
        }

        /*
         * Trick to use SAXON explicitly
         */
        try
        {
            // Saxon is created directly rather than looked up, so the stylesheet is always
            // compiled by Saxon.
            tFactory = new net.sf.saxon.TransformerFactoryImpl();

            // 1. Use a template and transformer for Xpath.
            transformer = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(MidiMap.class.getResourceAsStream("/res/midi/midi.xslt")));

        } catch (javax.xml.transform.TransformerConfigurationException error)
        {
            error.printStackTrace();
        }

    }

    /**
     * Dokument der übergebenen URI laden
     */
    private static Document loadDocument(String uri)
    {
        if (uri == null) return null;
        Document doc = null;
        try
        {
            // Parse and read errors are printed, and null is returned.
            doc = s_builder.parse(uri);
        } catch (SAXException error)
        {
            error.printStackTrace();
        } catch (IOException error)
        {
            error.printStackTrace();
        }
        return doc;
    }

    /* ==========================================================================================

     METHODEN FÜR XSLT Pre-Processing

     ========================================================================================== */
    private static Document parseXMLForExpressionsXSLT(Document doc)
    {
        // Trick to use SAXON explicitly
        javax.xml.transform.TransformerFactory tFactory = new net.sf.saxon.TransformerFactoryImpl();

        try
        {
            // Use a template and transformer for Xpath.
            javax.xml.transform.Transformer transformer = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(MidiMap.class.getResourceAsStream("/res/midi/midi.xslt")));

            javax.xml.transform.dom.DOMResult result = new javax.xml.transform.dom.DOMResult(doc);
            transformer.transform(new javax.xml.transform.dom.DOMSource(doc), result);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return doc;
    }

    public static Document parseXMLForExpressionsXSLT(String uri)
    {
        // A null uri skips all work and shows no dialog.
        if (uri == null) return null;
        if (logger.isLoggable(java.util.logging.Level.FINE))
        {
            logger.fine("Starting XML transformation for URI: " + uri);
        }

        try
        {
            java.net.URL url;
            try
            {
                // http and file: strings are encoded as URIs with spaces replaced, so file:/my
                // maps/a.xml becomes file:/my%20maps/a.xml. Any other string is treated as a file
                // path.
                if (uri.startsWith("http") || uri.startsWith("file:"))
                {
                    url = java.net.URI.create(uri.replace(" ", "%20")).toURL();
                }
                else
                {
                    url = new java.io.File(uri).toURI().toURL();
                }
            }
            catch (Exception e)
            {
                // Returns without showing a dialog.
                logger.warning("Konnte URL nicht erzeugen für: " + uri);
                return null;
            }
            
            // Transforms the source into a string, then parses its UTF-8 bytes into a new DOM that
            // becomes the result.
            java.util.concurrent.Callable<Document> parseXml = () ->
            {
                var result = new javax.xml.transform.stream.StreamResult(new java.io.StringWriter());

                transformer.transform(new javax.xml.transform.stream.StreamSource(url.openStream()), result);
                byte[] xmlBytes = result.getWriter().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);

                try (var baistream = new java.io.ByteArrayInputStream(xmlBytes)) {
                    var dbFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                    Document doc = dbFactory.newDocumentBuilder().parse(baistream);

                    if (logger.isLoggable(java.util.logging.Level.FINE)) logger.fine("XML transformation successful for: " + url);
                    return doc;
                }
            };

            // A new single-thread executor is created per call; its thread is a daemon, so it
            // never keeps the JVM alive.
            java.util.concurrent.ExecutorService executorService = java.util.concurrent.Executors.newSingleThreadExecutor(new java.util.concurrent.ThreadFactory() {
                @Override
                public Thread newThread(@NotNull Runnable r) {
                    var t = new Thread(r);
                    t.setName("XMLParserThread"); 
                    t.setDaemon(true);            
                    return t;
                }
            });
            try {
                // The caller blocks until parsing finishes. Exceptions from the task arrive
                // wrapped in ExecutionException and take the logging branch below, not the dialog
                // branch.
                return executorService.submit(parseXml).get();
            } finally {
                // Shutdown in finally lets the worker thread end once the task completes.
                executorService.shutdown();
            }

        } catch (IllegalStateException ilex) {
            logger.log(java.util.logging.Level.SEVERE, "Illegal State in XML Parser", ilex);

        } catch (IllegalArgumentException e) {
            logger.warning("IllegalArgumentException in parseXMLForExpressionsXSLT: " + uri);

        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            logger.log(java.util.logging.Level.SEVERE, "XML Threading Error for URI: " + uri, e);
            // Restores the interrupt flag so that callers can still see the interruption.
            if(e instanceof InterruptedException) Thread.currentThread().interrupt();

        } catch (Exception e) {
            logger.log(java.util.logging.Level.SEVERE, "Unexpected error parsing XML: " + uri, e);

            // At most two dialogs, counted together with showMappingErrorDialog.
            if (error_msg_count < 2)
            {
                // Swing components are built on the event thread.
                javax.swing.SwingUtilities.invokeLater(() ->
                {
                    var editorPane = new javax.swing.JEditorPane();
                    editorPane.setOpaque(false);
                    // Use an HTML Editing Kit ad set mime type
                    editorPane.setEditorKit(javax.swing.JEditorPane.createEditorKitForContentType("text/html"));
                    String errormsg_html = "<div><b>Error:</b> " + e.getMessage() + "</div>";
                    String uri_html = "<div style='font-size: 0.8em;'><b>File:</b> " + uri + "</div>";
                    editorPane.setText(errormsg_html + uri_html);
                    // Alpha 0 together with setOpaque(false) lets the dialog background show
                    // through.
                    editorPane.setBackground(new Color(240, 240, 240, 0));
                    editorPane.setEditable(false);

                    // requireNonNull throws inside the event-thread task if the icon resource is
                    // absent.
                    var icon = new javax.swing.ImageIcon(java.util.Objects.requireNonNull(MidiMap_HC.class.getResource("/res/pics/icon/app_icon_32x32.png")));
                    MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), editorPane, "Error in Mapping", javax.swing.JOptionPane.ERROR_MESSAGE, icon);
                });
                // Counted on the calling thread as soon as the dialog is queued, not when it is
                // shown.
                error_msg_count++;
            }
        }
        // Every failure path ends here with null.
        return null;
    }

    /**
     * Nachbearbeitung der Attributwerte:
     * Erkennung von Platzhaltern in der Form "{XPATH}OPERATION"; der XPath-Wert wird mit der Operation
     * per Skript-Engine ausgewertet und ein ganzzahliges Ergebnis als Attributwert gesetzt
     */
    public static Document parseXMLForExpressions(Document doc)
    {
        // Group 1 takes the text between the first { and the last }, and group 2 takes the rest.
        // For example, {../@val}+1 yields the XPath ../@val and the operation +1.
        final String MATCH_RULE = "\\{(.+)\\}(.*)";

        try
        {
            {//==> ermöglicht XPath Verarbeitung mit dem Parser
                XPath xpathEngine = s_xPathFactory.newXPath();

                // XPath Ausdruck zum Findes aller Attribute, die regular expression MATCH_RULE enthalten
                String xpathStr = "//@*[matches(.,'" + MATCH_RULE + "')]";
                // Selects every attribute in the document whose value contains a match for
                // MATCH_RULE.
                XPathExpression xpathAttributesFinderExpression = xpathEngine.compile(xpathStr);

                // Pattern erzeugen (Attributwert für MATCH_RULE überprüfen)
                java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(MATCH_RULE, java.util.regex.Pattern.CASE_INSENSITIVE);

                // XPath ausführen und Ergebnis merken
                DOMNodeList xpathEls = (DOMNodeList) xpathAttributesFinderExpression.evaluate(doc, XPathConstants.NODESET);

                for (int i = 0; i < xpathEls.getLength(); i++)
                {
                    Node item = xpathEls.item(i);
                    // The finder may return other node types; only attributes are rewritten.
                    if (item.getNodeType() == Node.ATTRIBUTE_NODE)
                    {
                        Node attr = item;

                        java.util.regex.Matcher regex = pattern.matcher(attr.getNodeValue());

                        if (regex.find())
                        {
                            String xpath = regex.group(1);
                            String operation = regex.group(2);

                            XPathExpression expression = xpathEngine.compile(xpath);

                            String xpathValue = (String) expression.evaluate(attr.getParentNode(), XPathConstants.STRING);

                            // For example, an XPath value of 64 with the operation +1 gives the
                            // text 64 +1, which evaluates to 65.
                            String expressionText = String.format("%s %s", xpathValue, operation);
                            // Text with disallowed characters, such as the value on, is skipped,
                            // and the attribute keeps its placeholder.
                            if (!ARITHMETIC_EXPRESSION.matcher(expressionText).matches()) continue;

                            Object eval = engine.eval(expressionText);
                            // Only Integer results are written back; any other result type leaves
                            // the attribute unchanged.
                            if (eval instanceof Integer)
                            {
                                int value = (Integer) eval;
                                if (DEBUG_LOG) System.out.printf("[PreProc] [%s]: Orig: %s, Repl: %s, %s%n", xpath, xpathValue, operation, value);
                                // Modifies the passed document in place, so the returned document
                                // is the same object.
                                attr.setNodeValue(String.valueOf(value));
                            }
                        }
                    }
                }
            }
        }
        catch (XPathExpressionException e)
        {
            // A single bad expression ends the loop, and later attributes keep their placeholders;
            // the document is still returned.
            logger.log(java.util.logging.Level.WARNING, e, e::getMessage);
        }
        catch (javax.script.ScriptException e)
        {
            logger.log(java.util.logging.Level.WARNING, e, e::getMessage);
        }
        return doc;
    }

    /**
     * Uses up one of the two dialog slots shared with parseXMLForExpressionsXSLT while the count
     * is below 2.
     */
    public static void showMappingErrorDialog(String uri, Exception e)
    {
        if (error_msg_count < 2)
        {
            javax.swing.SwingUtilities.invokeLater(() ->
            {
            });
            error_msg_count++;
        }
    }

    public static int getErrorMsgCount()
    {
        return error_msg_count;
    }

    /**
     * Allows error dialogs to appear again.
     */
    public static void resetErrorMsgCount()
    {
        error_msg_count = 0;
    }

    
    /**
     * Replaces the transformer used by every later call of the String variant.
     */
    @VisibleForTesting
    public static void setTransformer(Transformer t) { 
        MidiMap_HC.transformer = t;
    }

}
