/*
 * Reads and edits the tags of one audio file through the entagged library. The file is parsed once
 * in the constructor, and the getters and setters then work on that in-memory tag. Setter changes
 * reach the disk only when applyFileName commits the file. Replay gain comes from an APE tag read
 * directly from the file when the name ends in mp3, or from the Vorbis comment for Ogg tags, and
 * falls back to 0 when it is absent or unreadable. Cover art is taken from the first picture
 * frame, if there is one.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import entagged.audioformats.AudioFile;
import entagged.audioformats.AudioFileIO;
import entagged.audioformats.Tag;
import entagged.audioformats.ape.util.ApeTagReader;
import entagged.audioformats.ape.util.ApeTagTextField;
import entagged.audioformats.exceptions.CannotReadException;
import entagged.audioformats.exceptions.CannotWriteException;
import entagged.audioformats.mp3.util.id3frames.ApicId3Frame;
import entagged.audioformats.ogg.OggTag;
import entagged.audioformats.ogg.util.OggTagField;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import com.solvato.main.model.io.FileUtils;

public final class AudioFileTags implements RenamableTrack {

	private String filePath;
	private Logger logger = Logger.getLogger(getClass().getName());

	private Tag tag;
	private AudioFile audioFile;

	/**
	 * Reads the replay gain from an APE text field entry.
	 */
	private float readGainValue(Object entry) {

		if (entry != null) {
			if (entry instanceof ApeTagTextField) {
				String gainString = ((ApeTagTextField) entry).getContent();
				return parseGainString(gainString);
			}
		}

		return 0f;
	}

	/**
	 * Constructor.
	 * 
	 * @param filePath
	 *            the full path to the audio file.
	 * @throws CannotReadException
	 *             if the audio file cannot be read.
	 */
	public AudioFileTags(String filePath) throws CannotReadException {
		this.filePath = filePath;
		this.audioFile = AudioFileIO.read(new File(filePath));
		this.tag = this.audioFile.getTag();
	}

	public final String getAlbum() {
		return this.tag.getFirstAlbum();
	}

	public final String getArtist() {
		return this.tag.getFirstArtist();
	}

	public final String getComment() {
		return this.tag.getFirstComment();
	}

	/**
	 * Hands the raw picture bytes of the first APIC entry to ImageIcon; if that first entry is of
	 * another type, null is returned even when later entries exist.
	 */
	public final Image getCoverArt() {
		if (this.tag == null)
			return null;

		Image img = null;
		List list = this.tag.get("APIC");
		if (list != null && list.size() > 0) {
			/* only first pic */
			Object obj = list.get(0);
			if (obj instanceof ApicId3Frame) {
				String pictureType = ((ApicId3Frame) obj).getPictureTypeAsString();
				System.out.println("pictureType = " + pictureType);
				String mimeType = ((ApicId3Frame) obj).getMimeType();
				System.out.println("mimeType = " + mimeType);
				byte[] data = ((ApicId3Frame) obj).getData();
				ImageIcon icon = new ImageIcon(data);
				img = icon.getImage();
			}
		}

		return img;
	}

	public final float getReplayGain() {

		// The suffix check is case-sensitive: "song.mp3" and "SONG.MP3" pass but "song.Mp3" does
		// not, and for that name only an OggTag tag would give a value.
		if (filePath.endsWith("mp3") || filePath.endsWith("MP3")) {
			return readApeReplayGain();
		} else if (this.tag instanceof OggTag) {
			return readOggReplayGain();
		}

		logger.info("ReplayGain for music type " + FileUtils.getFileExtension(new File(filePath))
				+ " not yet implemented (or supported)");
		return 0f;
	}

	/**
	 * Reads the APE tag with a separate reader on a read-only RandomAccessFile, which is closed in
	 * finally. The lower-case key is tried first and the upper-case key only when the lower-case
	 * one gives nothing. A file without an APE tag returns 0 without logging a warning.
	 */
	private float readApeReplayGain() {
		float replayGain = 0f;
		ApeTagReader reader = new ApeTagReader();
		RandomAccessFile file = null;
		try {

			file = new RandomAccessFile(filePath, "r");
			Tag apeTag = reader.read(file);

			// read normal ape file field
			List list = apeTag.get("replaygain_track_gain");
			if (list != null && list.size() > 0) {
				Object entry = list.get(0);
				replayGain = readGainValue(entry);
			}
			// try read other ape file field
			else {
				list = apeTag.get("REPLAYGAIN_TRACK_GAIN");
				if (list != null && list.size() > 0) {
					Object entry = list.get(0);
					replayGain = readGainValue(entry);
				}
			}
		} catch (CannotReadException e) {
			if (!e.getMessage().equals("There is no APE Tag in this file"))
				logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return replayGain;
	}

	private float readOggReplayGain() {
		OggTag t = (OggTag) this.tag;
		// Only the upper-case key and its first value are consulted; a field that is not an
		// OggTagField leaves the result at 0.
		List list = t.get("REPLAYGAIN_TRACK_GAIN");
		float replayGain = 0f;
		if (list != null && list.size() >= 1) {
			Object field = list.get(0);
			if (field instanceof OggTagField) {
				OggTagField gainField = (OggTagField) field;
				String content = gainField.getContent();
				replayGain = parseGainString(content);
			}
		}

		return replayGain;
	}

	public final String getTitle() {
		return this.tag.getFirstTitle();
	}

	public final String getYear() {
		return this.tag.getFirstYear();
	}

	/**
	 * Parses the replay gain from formatted string: "-99.9 dB" and returns the
	 * numerical value. Only the part before the first space is parsed.
	 * 
	 * @param gainString
	 *            the formatted string.
	 * @return numerical replay gain value.
	 */
	private static float parseGainString(String gainString) {
		if (gainString == null)
			return 0f;

		// For "-6.48 dB" the space is at index 5, giving "-6.48" and so -6.48f; "+2.1" has no
		// space and is parsed whole; "n/a dB" fails to parse and yields 0.
		int indexOfSpace = gainString.indexOf(" ");
		String value = indexOfSpace >= 0 ? gainString.substring(0, indexOfSpace) : gainString;

		try {
			return Float.valueOf(value).floatValue();
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Writes the tag changes made by the setters back into the file; it returns false and logs
	 * when writing fails.
	 */
	public final boolean applyFileName() {

		try {
			this.audioFile.commit();
			return true;
		} catch (CannotWriteException e) {
			logger.log(Level.INFO, "could not save file=" + this.filePath + ". Maybe it's in use.", e);
			return false;
		}
	}

	/**
	 * This and the other setters change only the in-memory tag until applyFileName is called.
	 */
	public final void setAlbum(String album) {
		this.tag.setAlbum(album);
	}

	public final void setArtist(String artist) {
		this.tag.setArtist(artist);
	}

	public final void setComment(String comment) {
		this.tag.setComment(comment);
	}

	public final void setTitle(String title) {
		this.tag.setTitle(title);
	}

	public final void setGenre(String genre) {
		logger.info("Not yet implemented.");
	}

	public final void setYear(String year) {
		this.tag.setYear(year);
	}
}
