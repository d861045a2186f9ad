/*
 * Wraps one music entry being uploaded together with its progress, and offers completion state,
 * decoded cover art and file length to whatever displays the upload list.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.solvato.sharebox.server.MusicFileEntry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

public class MusicUploadListItem {

    public MusicFileEntry uploadItem;
    /**
     * Progress is a fraction where 0.5 means halfway and 1 means done.
     */
    public double progress;
    double lastProgress;
    private Logger logger = Logger.getLogger(getClass().getName());

    public MusicUploadListItem(MusicFileEntry uploadItem) {
        this.uploadItem = uploadItem;
    }

    public final boolean isComplete() {
        // Values above 1 also count as complete, so overshooting progress still ends the upload.
        if (progress >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the entry has no cover, when ImageIO has no reader for the cover bytes or
     * the read throws.
     */
    public final BufferedImage getImage() {
        if (uploadItem.cover == null) {
            return null;
        }
        // The cover is decoded straight from its in-memory bytes, and the stream is closed in
        // finally whether or not decoding succeeds.
        ByteArrayInputStream bin = new ByteArrayInputStream(uploadItem.cover);
        BufferedImage image = null;
        try {
            image = ImageIO.read(bin);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            IOUtils.closeQuietly(bin);
        }
        return image;
    }    
    
    public final double getSize() {
        // The entry's fileLength is returned widened to a double.
        return uploadItem.fileLength;
    }
    
    
}
