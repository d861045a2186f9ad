/*
 * Parses an XML locale file named by a URL into a JDOM document. It then reports whether the
 * file's meta/languageType element holds the one type number this loader accepts. One shared
 * instance keeps the last URL, file, document and root element, so each loadXml call replaces what
 * the previous call left. Parse problems go to a custom SAX error handler that logs them;
 * recoverable errors also show a dialog.
 */
package com.solvato.preferences;

import com.bley.javax.xml.JDOM_HC;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class LocaleXmlLoader
{
    Logger log = Logger.getLogger(this.getClass().getName());

    private static LocaleXmlLoader instance;

    /**
     * readLanguageType returns this when the element is missing or its text is not a whole number.
     * It never equals typeFortyTwo, so such a file is rejected.
     */
    private int typeUnknown = -1;
    private int type1 = 1;
    private int type2 = 2;
    private int type3 = 3;
    private int type4 = 4;
    private int type5 = 5;
    private int type6 = 6;
    private int type7 = 7;
    private int type8 = 8;
    private int type9 = 9;
    private int type10 = 10;
    private int type11 = 11;
    private int type12 = 12;
    private int type13 = 13;
    private int type14 = 14;
    private int type15 = 15;
    private int type16 = 16;
    private int type19 = 19;
    private int type20 = 20;
    private int type21 = 21;
    private int type22 = 22;
    private int type23 = 23;
    private int type24 = 24;
    private int type25 = 25;
    private int type26 = 26;
    private int type27 = 27;
    private int type28 = 28;
    private int type29 = 29;
    private int type30 = 30;
    private int type31 = 31;
    private int type32 = 32;
    private int type34 = 34;
    private int type35 = 35;
    private int type36 = 36;
    private int type37 = 37;
    private int type38 = 38;
    private int type39 = 39;
    private int type40 = 40;
    private int type41 = 41;
    /**
     * The only type value for which loadXml returns true.
     */
    private int typeFortyTwo = 42;
    private int typeFortyTwoAlt = 42;

    UMSwingFactory_HC uiFactory;

    URL xmlUrl;

    /* saving xml file as a File instance */
    private File xmlFile;


    private Document document;

    private Element rootElement;

    private LocaleXmlLoader()
    {
        this.uiFactory = UMSwingFactory_HC.getUMInstance();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two loaders.
     */
    public static synchronized LocaleXmlLoader getInstance()
    {
        if (instance == null)
        {
            instance = new LocaleXmlLoader();
        }
        return instance;
    }

    /**
     * Tells what type this XML Locale is.
     */
    private int readLanguageType()
    {
        String path = "meta/languageType";
        Element el = JDOM_HC.getSubelementNew(this.rootElement, path);
        if (el != null)
        {
            String xmlTypeStr = el.getTextTrim();
            try
            {
                // Trimmed text such as " 42 " becomes 42. Text like "4x" throws, is logged, and
                // falls through to typeUnknown.
                return Integer.valueOf(xmlTypeStr);
            }
            catch (NumberFormatException ex)
            {
                log.log(Level.WARNING, "", ex);
            }
        }
        return this.typeUnknown;
    }


    public final boolean loadXml(URL url)
    {
        this.xmlUrl = url;

        this.log.info("Checking XML " + url);

        try
        {
            // Only the URL's path part is used, so the URL must name a file on the local file
            // system for the parse below to find it.
            this.xmlFile = new File(url.getFile());
            this.log.info("XML " + this.xmlUrl + " loaded "
                          + " = " + this.xmlFile);
        }
        catch (Exception e)
        {
            this.log.log(Level.WARNING, "Couldn't load xmlFile from "
                         + " = " + this.xmlFile, e);

        }


        SAXBuilder builder = new SAXBuilder();
        // With validation off, the file is only parsed, not validated against a DTD.
        builder.setValidation(false);
        builder.setErrorHandler(new ErrorHandler()
        {

            @Override
            public final void warning(SAXParseException exception)
            {
                log.log(Level.WARNING, "XML error (" + xmlUrl + ")", exception);
            }

            @Override
            public final void error(SAXParseException exception)
            {
                log.log(Level.WARNING, "XML error (" + xmlUrl + ")", exception);

                // The dialog title and message are looked up by path through the UI factory. The
                // file path then replaces the $1 placeholder in the message.
                String title = uiFactory.createMessageNew("setup/dialogs/dialog[@id='locale_corrupt_error']/title");
                String message = uiFactory.createMessageNew("setup/dialogs/dialog[@id='locale_corrupt_error']/message");

                // get any frame instance that is required by the optionpane
                Frame f = JFrame.getFrames()[0];
                // open option pane
                MyUMJOptionPane.showMessageDialog(f,
                                                  message.replace("$1", xmlUrl.getFile()), title);
            }

            @Override
            public final void fatalError(SAXParseException exception)
            {
                // Fatal errors are only logged here; the build call then throws JDOMException,
                // which is caught below.
                log.log(Level.WARNING, "XML error (" + xmlUrl + ")", exception);
            }
        });

        try
        {
            // If this throws, document and rootElement keep their previous values. The type check
            // after the try block then reads the last successfully parsed root, or a null root if
            // no earlier load succeeded.
            this.document = builder.build(this.xmlFile);

            log.fine("I18n xml document created. doc = " + this.document);

            // update document root XML element
            this.rootElement = this.document.getRootElement();
        }
        catch (JDOMException e)
        {
            log.log(Level.WARNING, "XML error. Couldn't build xml " + url, e);
        }
        catch (IOException e)
        {
            log.log(Level.WARNING, "XML error. Couldn't read xml " + url, e);
        }

        int xmlTyp = readLanguageType();

        // Example: a file whose meta/languageType text is 42 returns true. Any other number, a
        // missing element or unparsable text returns false.
        if (xmlTyp == this.typeFortyTwo)
        {
            return true;
        }

        return false;
    }
}
