/*
 * Turns a track's cover art into either a 190 by 190 JavaFX Image or a raw byte stream. getCover
 * asks JukeboxManager for resampled cover bytes and falls back to the default cover from
 * FileArchiveGroupCoverCreatorService when no bytes come back or any exception is thrown.
 * getCoverInputStream wraps the track's own picture bytes and returns null in the same two cases.
 */
package com.solvato.jukebox.util;

import com.solvato.id3.Track2;
import com.solvato.jukebox.library.covercreator.FileArchiveGroupCoverCreatorService;
import com.solvato.jukebox.main.controller.JukeboxManager;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.image.Image;

import org.apache.commons.io.IOUtils;

public class CoverUtils {

    private static Logger logger = Logger.getLogger(CoverUtils.class.getName());

    public static Image getCover(Track2 track) {
        try {
            byte[] pictureData;
            if ((pictureData = JukeboxManager.getInstance().getResampledCoverRGB(track, 190, 190)) != null) {
                ByteArrayInputStream in = new ByteArrayInputStream(pictureData);
                // The InputStream constructor of Image decodes the whole stream before returning,
                // so the stream can be closed right after; with preserveRatio on, a non-square
                // picture is fitted inside 190 by 190.
                final Image img = new Image(in, 190, 190, true, true);
                IOUtils.closeQuietly(in);
                return img;
            } else {
                return FileArchiveGroupCoverCreatorService.getDefaultCover();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return FileArchiveGroupCoverCreatorService.getDefaultCover();
        }
    }

    public static ByteArrayInputStream getCoverInputStream(Track2 track) {
        try {
            byte[] pictureData;
            // A null return means either no picture data or a failure while reading it; callers
            // must handle both.
            if ((pictureData = track.getPictureData()) != null) {
                return new ByteArrayInputStream(pictureData);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
    }
}
