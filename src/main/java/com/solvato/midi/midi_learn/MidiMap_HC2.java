/*
 * Turns MIDI mapping XML into a flat, evaluated DOM in two stages. parseXMLForExpressionsXSLT runs
 * the shared stylesheet from the classpath over a source URI and returns a DOM.
 * parseXMLForExpressions then rewrites a Document in place. It first replaces every attribute of
 * the form {xpath}operation with a computed value. It then keeps cloning elements whose channel,
 * playerID, data1 or slotID attribute lists several comma-separated values. All factories, the
 * script engine and the single Transformer are static and shared by every caller.
 */
package com.solvato.midi.midi_learn;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.TransformerFactoryImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MidiMap_HC2
{

    private static final Logger logger = Logger.getLogger(MidiMap_HC2.class.getName());

    /**
     * Saxon is requested because the attribute query in processFormulas uses the XPath 2.0
     * matches() function.
     */
    private static final XPathFactory xPathFactory = createSaxonXPathFactory();
    private static final TransformerFactory tFactory = new TransformerFactoryImpl();
    private static final ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");

    /**
     * Stays null when the stylesheet resource is absent or fails to compile; it is assigned only
     * in the static block below.
     */
    private static Transformer transformer;

    static
    {
        try (InputStream is = MidiMap_HC2.class.getResourceAsStream("/res/midi/midi.xslt"))
        {
            if (is != null)
                transformer = tFactory.newTransformer(new StreamSource(is));
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "XSLT Initialisierungsfehler", e);
        }
    }

    private static XPathFactory createSaxonXPathFactory()
    {
        try
        {
            // Registers Saxon's implementation under its object-model URI so that newInstance
            // below can find it by that URI; if the lookup throws, the platform default factory is
            // returned instead.
            System.setProperty("javax.xml.xpath.XPathFactory:http://saxon.sf.net/jaxp/xpath/om",
                               "net.sf.saxon.xpath.XPathFactoryImpl");

            return XPathFactory.newInstance("http://saxon.sf.net/jaxp/xpath/om");
        }
        catch (Exception ex)
        {
            return XPathFactory.newInstance();
        }
    }

    public static Document parseXMLForExpressionsXSLT(String uri)
    {
        if (uri == null)
            return null;

        try
        {
            DOMResult result = new DOMResult();

            // All threads share one Transformer, and a JAXP Transformer must not run two
            // transformations at once, so calls are serialised on it.
            synchronized (transformer)
            {
                transformer.transform(new StreamSource(uri), result);
            }

            // A DOMResult created without a node builds a new Document, so this cast holds after a
            // successful transform.
            return (Document) result.getNode();
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Fehler bei XSLT: " + uri, e);
        }

        return null;
    }

    public static Document parseXMLForExpressions(Document doc)
    {

        if (doc == null)
            return null;

        try
        {
            XPath xpathEngine = xPathFactory.newXPath();
            // Formulas are evaluated before splitting, so each clone made later carries the
            // computed values rather than the raw {…} text.
            processFormulas(doc, xpathEngine);

            boolean changed;
            NodeList commaNodes;
            Element element;

            // Split elements with comma separated attribute values until none is left
            do
            {
                // Each pass runs the query over the whole document again and splits only the first
                // hit, because splitting replaces nodes and makes the earlier node list stale. An
                // element with channel="1,2" and data1="3,4" is split on channel first, giving two
                // elements that still hold data1="3,4". Later passes split each of those, giving
                // four. The loop ends when nothing matches or a split returns false.
                changed = false;

                String findCommaQuery = "//*[@*[(name() = 'channel' or name() = 'playerID' or name() = 'data1' or name() = 'slotID') and contains(., ',')]]";

                if ( (commaNodes = (NodeList) xpathEngine.evaluate(findCommaQuery, doc, XPathConstants.NODESET)).getLength() > 0)
                {
                    if (splitElement( (element = (Element) commaNodes.item(0))))
                    {
                        changed = true;
                    }
                }
            }
            while (changed);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Fehler in der HC2 Expression-Logik", e);
        }

        // The same document is returned even after an exception, possibly with only some formulas
        // or splits applied.
        return doc;
    }

    private static void processFormulas(Document doc, XPath xpathEngine) throws Exception
    {
        // Group 1 is the XPath between the braces and group 2 is the operation text after them;
        // (.+) is greedy, so "{a}{b}+1" gives the XPath "a}{b".
        String patternStr = "\\{(.+)\\}(.*)";
        NodeList attrNodes = (NodeList) xpathEngine.evaluate("//@*[matches(.,'" + patternStr + "')]", doc,
                XPathConstants.NODESET);
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);

        Matcher matcher;
        String xpath;
        String operation;
        String xpathValue;

        for (int i = 0; i < attrNodes.getLength(); i++)
        {
            Node node;
            if ( (node = attrNodes.item(i)) instanceof Attr)
            {
                Attr attr = (Attr) node;

                if ( (matcher = pattern.matcher(attr.getValue())).find())
                {
                    xpath = matcher.group(1);
                    operation = matcher.group(2);

                    // The XPath is evaluated with the attribute's own element as context, so
                    // "@data1" reads a sibling attribute.
                    xpathValue = xpathEngine.evaluate(xpath, attr.getOwnerElement());
                    Object evaluated;
                    // A whole number goes in as a number, so "36" with "+2" gives 38, not "362" or "38.0".
                    if ( (evaluated = engine.eval((xpathValue.matches("-?\\d+") ? xpathValue : toScriptStringLiteral(xpathValue)) + " " + operation)) != null)
                    {
                        // A null script result leaves the attribute holding its original {…} text.
                        attr.setValue(evaluated.toString());
                    }
                }

            }
        }
    }

    private static String toScriptStringLiteral(String value)
    {
        // Wraps the value in single quotes and escapes backslash, quote and the four JavaScript
        // line terminators, so the text stays one string literal. For example, a'b becomes 'a\'b',
        // and with the operation "+'c'" the script yields "a'bc".
        StringBuilder sb = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private static boolean splitElement(Element el)
    {

        String[] attributeNames = { "channel", "playerID", "data1", "slotID" };

        for (String attrName : attributeNames)
        {
            String value;
            if ( (value = el.getAttribute(attrName)) != null && value.contains(","))
            {
                // split drops trailing empty strings, so "1,2," yields two parts. "1,,2" keeps an
                // empty middle part and produces a clone with an empty attribute.
                String[] parts = value.split(",");

                Node parent;
                // A detached element cannot be replaced, and returning false ends the split loop
                // in parseXMLForExpressions.
                if ( (parent = el.getParentNode()) == null)
                    return false;

                for (String part : parts)
                {
                    Element clone;
                    (clone = (Element) el.cloneNode(true)).setAttribute(attrName, part.trim());
                    // Each deep clone goes in before the original, so the parts keep their written
                    // order; the original is removed only after all clones are in place.
                    parent.insertBefore(clone, el);
                }

                parent.removeChild(el);
                return true;
            }
        }

        return false;
    }

}
