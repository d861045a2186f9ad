/*
 * Writes and reads popularimeter (POPM) rating frames in the ID3v2 tag of an MP3 file through
 * jaudiotagger. The save method builds a fresh POPM frame, sets it on the tag and commits it to
 * disk; the read method only locates the frame.
 */
package com.solvato.util;

import com.solvato.id3.ID3Tag;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;

public class HC_ID3_JAudioTagger {

	private static Logger logger = Logger.getLogger(HC_ID3_JAudioTagger.class.getName());

	public static boolean saveRatingForMP3File(ID3Tag item, int rating) {

		MP3File mp3File = null;
		try {
			// A non-MP3 file makes the cast fail; that ClassCastException is caught below as well,
			// so any unreadable or non-MP3 file yields false.
			mp3File = (MP3File) AudioFileIO.read(item.getFile());

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}

		AbstractID3v2Tag v2Tag = mp3File.getID3v2Tag();
		// Without an ID3v2 tag nothing is written, so a file that has only an ID3v1 tag gets no
		// rating.
		if (v2Tag == null) {
			return false;
		}

		ID3v24Frame rankingField = new ID3v24Frame("POPM");
		FrameBodyPOPM bodyPOPM = new FrameBodyPOPM();
		bodyPOPM.setEmailToUser("noreply@mixer.example");
		bodyPOPM.setRating(rating);

		rankingField.setBody(bodyPOPM);
		v2Tag.setFrame(rankingField);

		try {
			// Writes the changed tag back to the file; a failed write returns false.
			mp3File.commit();
		} catch (CannotWriteException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}

		return true;
	}

	// Prints the POPM frame body; the rating itself is not read, 0 is returned.
	public static int getRatingForMP3File(ID3Tag item) {

		MP3File file = null;

		try {
			file = (MP3File) AudioFileIO.read(item.getFile());

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return 0;
		}

		if (!file.hasID3v2Tag()) {
			return 0;
		}

		AbstractID3v2Tag id3v2Tag = file.getID3v2Tag();

		Object popmFrame = id3v2Tag.getFrame("POPM");
		// A null result or any object that is not a single frame ends with 0.
		if (!(popmFrame instanceof AbstractID3v2Frame)) {
			return 0;
		}
		AbstractID3v2Frame popm = (AbstractID3v2Frame) popmFrame;

		System.out.println("popm.getBody() = " + popm.getBody());

		return 0;
	}
}
