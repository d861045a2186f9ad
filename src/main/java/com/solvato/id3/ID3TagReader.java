/*
 * Chooses a tag implementation for a music file by its extension. The File overload reduces to the
 * path overload, which sends "mp4" and "m4v" files to UMID3Tag_IsoBoxMP4 and every other extension
 * to MusicFileTags. A null file, a null path or a path without an extension yields null.
 * CannotReadException becomes Id3Exception, and any other exception is logged and also yields
 * null, so callers must handle both outcomes.
 */
package com.solvato.id3;

import com.solvato.util.HC_Persistence;

import java.io.File;
import java.util.logging.Logger;

import org.jaudiotagger.audio.exceptions.CannotReadException;

/**
 * Opens the ID3Tag of a music file.
 */
public class ID3TagReader {

    private static final Logger log = Logger.getLogger(ID3TagReader.class.getName());

    public static ID3Tag openTag(final File f) throws Id3Exception {
        if(f == null) {
            return null;
        }
        String path = f.getAbsolutePath();
        return openTag(path);
    }

    public static ID3Tag openTag(final String path) throws Id3Exception{
        if(path == null){
            return null;
        }

        try {
            String extension = HC_Persistence.getExtension(path);
            if(extension == null){
                return null;
            }
            // Lower-casing lets a name such as "Clip.M4V" take the mp4 branch.
            extension = extension.toLowerCase();
            final ID3Tag tag;
            if (extension.equals("mp4") || extension.equals("m4v")) {
                tag = new UMID3Tag_IsoBoxMP4(new File(path));
                } else {
                tag = new MusicFileTags(path);
            }
            return tag;
        } catch (CannotReadException ex) {
            throw new Id3Exception("Error reading ID3 tag", ex);
        } catch (Exception e){
            log.warning("unexpected error occurred: " + e.getMessage());
            return null;
        }
    }
}
