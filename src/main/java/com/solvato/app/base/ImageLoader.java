package com.solvato.app.base;

import com.solvato.jukebox.JukeboxManager;
import com.solvato.cover.GroupCoverCache;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.image.Image;

import org.apache.commons.io.IOUtils;

public class ImageLoader {
    private static Logger logger = Logger.getLogger(ImageLoader.class.getName());

    /**
     * Loads the album art of a track scaled to 190x190, or the default cover if there is none.
     */
    public static Image loadAlbumArt(com.solvato.id3.Track track) {
        try {
            // A null result means the track has no cover, so the default cover is used.
            byte[] pictureData = JukeboxManager.getInstance().getCover(track, 190, 190);
            if (pictureData == null) return GroupCoverCache.getDefaultCover();

            ByteArrayInputStream in = new ByteArrayInputStream(pictureData);
            // Scales again to fit 190x190, keeping the aspect ratio and using smooth filtering.
            Image img = new Image(in, 190, 190, true, true);

            // The image has been decoded by this point, so the stream can be closed before
            // returning.
            IOUtils.closeQuietly(in);

            return img;

        } catch (Exception e) {
            // Any failure is logged and falls through to the default cover instead of reaching the
            // caller.
            logger.log(Level.WARNING, "", e);
        }

        return GroupCoverCache.getDefaultCover();
    }


    /**
     * Returns the embedded picture data of a track as a stream, or null if there is none.
     */
    public static ByteArrayInputStream getPictureStream(com.solvato.id3.Track track) {

        try {
            // Returns null both when the track has no picture data and when reading it throws.
            byte[] pictureData = track.getPictureData();
            if (pictureData == null) return null;

            return new ByteArrayInputStream(pictureData);

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        return null;
    }
}
