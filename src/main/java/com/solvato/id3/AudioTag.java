package com.solvato.id3;

/**
 * The tags of one audio file as a tag handler (AudioFileTags, WaveTag) reads them, and the
 * writing of changed tags back into the file.
 */
public interface AudioTag extends TrackProperties {

    /**
     * @return true if the tags were written to the file
     */
    boolean saveID3Tag();
}
