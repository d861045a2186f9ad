/*
 * Reads named entries out of a zip archive at a URI and parses one of them into an
 * OverlayScreenDescription with Simple XML. openEntry opens the archive again from the URI on
 * every call and scans entries in order. On a match it returns the zip stream itself, positioned
 * at that entry, so reads stop at the entry's end and the caller owns the close. copyEntry drains
 * that stream into memory, and loadDescription parses the buffered bytes and keeps the result in a
 * field.
 */
package com.solvato.widgets.video.screen;

import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class OverlayContainer {
    
    private URI file;
    private OverlayScreenDescription screenDescription;
    private Logger logger;
    
    public OverlayContainer(URI file) throws IOException{
        logger = Logger.getLogger(getClass().getName());
        this.file = file;
    }
    
    /**
     * Returns null when the entry is missing or reading fails. If only parsing fails, the warning
     * is logged and the description from an earlier successful call, or null, is returned instead.
     */
    public final OverlayScreenDescription loadDescription(String entryName) throws IOException {
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        if (copyEntry(entryName,baos)) {
            Persister serializer = new Persister(new AnnotationStrategy());
            
            try{
                screenDescription =  serializer.read(OverlayScreenDescription.class, new ByteArrayInputStream(baos.toByteArray()));
            }catch(Exception exception){
                logger.log(Level.WARNING,"",exception);
            }
            baos.flush();
            baos.close();
            return screenDescription;
        }else
            return null;
    }
    
    /**
     * Returns true only when the entry was found and read to its end. An I/O failure partway
     * through is logged and yields false, even though some bytes may already be in destination.
     */
    private boolean copyEntry(String entryName, OutputStream destination) throws IOException{
        byte[] buffer = new byte[4096];
        int read;
        try {
            InputStream is = openEntry(entryName);
            if (is == null)
                return false;
            // On a ZipInputStream, -1 marks the end of the current entry, not the end of the
            // archive, so only this entry is copied.
            while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                destination.write(buffer, 0, read);
            }
            return true;
        } catch (IOException exception) {
            logger.log(Level.WARNING,"",exception);
        }
        return false;
    }
    
    /**
     * The first entry whose name matches exactly wins. Without a match the stream is closed and
     * null is returned. Errors while scanning are logged and give null, but failure to open the
     * URL propagates.
     */
    public final InputStream openEntry(String entryName) throws IOException{
        ZipInputStream zis = new ZipInputStream(file.toURL().openStream());
        try{
            ZipEntry ze = zis.getNextEntry();
            while(ze!=null) {
                // The comparison is exact and case-sensitive against the full stored path, for
                // example "img/logo.png".
                if (ze.getName().equals(entryName))
                    return zis;
                ze = zis.getNextEntry();
            }
            zis.close();
        }catch (IOException exception) {
            logger.log(Level.WARNING,"",exception);
        }
        return null;
    }
}
