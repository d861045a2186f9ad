/*
 * Holds one shared instance that loads Visual objects from XML at a URL, reusing a single Simple
 * XML Persister for every load.
 */
package com.solvato.widgets.video.visualization;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class BeamsManager {
    
    private static BeamsManager instance = new BeamsManager();
    private final Persister serializer;
    private Logger logger;
    
    private BeamsManager(){
        serializer = new Persister(new AnnotationStrategy());
        logger = Logger.getLogger(getClass().getName());
    }
    
    public static BeamsManager getInstance(){
        return instance;
    }
    
    /**
     * Reads the whole resource as UTF-8 text, parses it, and records the source URL on the result.
     * When reading or parsing fails, the error is logged with the file path and null is returned.
     */
    public final Visual loadVisual(URL file){
        Visual visual = null;
        try{
            final String src = IOUtils.toString(file,StandardCharsets.UTF_8);
            visual = serializer.read(Visual.class, src);
            visual.setXmlFile(file);
        } catch (Exception exception) {
            logger.log(Level.WARNING,String.format("File: %s", file.getFile()),exception);
        }
        return visual;
    }
}
