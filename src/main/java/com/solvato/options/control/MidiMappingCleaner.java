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

/**
 * Util class for cleaning up MIDI mapping files by applying an XSLT transformation.
 *
 */
public class MidiMappingCleaner {
    /**
     * Path relative to the working directory. It is read only once, when the singleton is built,
     * so changing it afterwards does not affect an existing instance.
     */
    public static File xsltFile = new File("test.xsl");

    /**
     * Manual entry point that converts a test mapping located relative to the working directory.
     */
    public static void main(String[] args) {
        File mappingSrc = new File("../_stuff/midimaps/Test-Map.xml");
        File mappingDest = new File("../_stuff/midimaps/Test-Map-cleaned.xml");

        MidiMappingCleaner cleaner = new MidiMappingCleaner();
        Boolean.valueOf(cleaner.convert(mappingSrc, mappingDest));

    }

    public static MidiMappingCleaner instance;

    public static MidiMappingCleaner getInstance() {
        if (instance == null) {
            instance = new MidiMappingCleaner();
        }
        return instance;
    }

    /**
     * Compiles the stylesheet once and keeps a single Transformer for every later convert call. A
     * configuration failure is only logged.
     */
    private MidiMappingCleaner() {

        Source xsltSource = new StreamSource(xsltFile);
        try {
            // transFact is already set here, because field initializers run before the constructor
            // body even though they are declared below.
            cachedXSLT = transFact.newTemplates(xsltSource);
            // A stylesheet that cannot be read gives no templates; trans then stays null.
            if (cachedXSLT != null) {
                trans = cachedXSLT.newTransformer();
            }
        } catch (TransformerConfigurationException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Transforms mappingSrc into mappingDest with the shared Transformer. Returns true only if the
     * transform completes, and false if the stylesheet did not compile, the output cannot be opened
     * or written, or the transform fails.
     */
    public boolean convert(File mappingSrc, File mappingDest) {
        this.mappingSrc = mappingSrc;
        this.mappingDest = mappingDest;
        boolean succ = false;
        Source xmlSource = new StreamSource(mappingSrc);
        if (trans == null) {
            return false;
        }
        try (FileOutputStream fout = new FileOutputStream(this.mappingDest)) {

            trans.transform(xmlSource, new javax.xml.transform.stream.StreamResult(fout));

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

    private File mappingSrc;
    private File mappingDest;
    private Logger logger = Logger.getLogger(getClass().getName());
    private TransformerFactory transFact = TransformerFactory.newInstance();
    private Transformer trans;
    private Templates cachedXSLT;
}
