/*
 * Stand-in for the entagged audio tag library (no registry serves it): reads an audio file and
 * its tag through jaudiotagger.
 */
package entagged.audioformats;

import entagged.audioformats.exceptions.CannotReadException;

import java.io.File;

public class AudioFileIO {

	public static AudioFile read(File file) throws CannotReadException {
		try {
			return new AudioFile(org.jaudiotagger.audio.AudioFileIO.read(file));
		} catch (Exception e) {
			throw new CannotReadException(String.valueOf(e.getMessage()), e);
		}
	}
}
