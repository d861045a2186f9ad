/*
 * Stand-in for the entagged audio tag library (no registry serves it): an audio file with its
 * tag, read and written through jaudiotagger. Ogg files get an OggTag.
 */
package entagged.audioformats;

import entagged.audioformats.exceptions.CannotWriteException;
import entagged.audioformats.ogg.OggTag;

import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;

/**
 * Unlike entagged's AudioFile, this class does not extend java.io.File.
 */
public class AudioFile {

	private final org.jaudiotagger.audio.AudioFile file;
	private final Tag tag;

	AudioFile(org.jaudiotagger.audio.AudioFile file) {
		this.file = file;
		org.jaudiotagger.tag.Tag fileTag = file.getTagOrCreateAndSetDefault();
		this.tag = fileTag instanceof VorbisCommentTag ? new OggTag(fileTag) : new Tag(fileTag);
	}

	public Tag getTag() {
		return tag;
	}

	/**
	 * Writes the changes made to the tag into the file.
	 */
	public void commit() throws CannotWriteException {
		try {
			file.commit();
		} catch (org.jaudiotagger.audio.exceptions.CannotWriteException e) {
			throw new CannotWriteException(e.getMessage(), e);
		}
	}
}
