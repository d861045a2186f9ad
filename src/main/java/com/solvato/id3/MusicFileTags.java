/*
 * Gives one audio file's metadata a single read/write interface across MP3, MP4, ASF, Vorbis,
 * FLAC, WAV and AIFF, using JAudioTagger underneath. The constructor reads the file once, settles
 * on one tag object and sets at most one format flag. Each accessor then branches on those flags,
 * using standard field keys where the library maps them and format-specific custom fields
 * otherwise (ID3 TXXX, TIT3 and POPM frames, MP4 reverse-DNS fields, ASF text fields, Vorbis
 * comments). Setters change only the in-memory tag, and saveID3Tag must be called to write them,
 * except artwork, which is committed at once. Absent numeric values come back as -1, as 999.0 for
 * replay gain, or as TrackData.defaultRating for rating.
 */
package com.solvato.id3;

import com.bley.java.io.HC_Persistence;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.aiff.AiffTag;
import org.jaudiotagger.tag.asf.AsfFieldKey;
import org.jaudiotagger.tag.asf.AsfTag;
import org.jaudiotagger.tag.asf.AsfTagField;
import org.jaudiotagger.tag.asf.AsfTagTextField;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.AbstractTagFrame;
import org.jaudiotagger.tag.id3.AbstractTagFrameBody;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v22Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyCOMM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT3;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.mp4.Mp4FieldKey;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.mp4.field.Mp4TagReverseDnsField;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTagField;
import org.jaudiotagger.tag.wav.WavTag;
import org.jdesktop.swingx.util.GraphicsUtilities;

/**
 * Holds the file path, the loaded audio file and its tag; the format flags chosen in the
 * constructor decide which branch every accessor takes.
 */
public class MusicFileTags implements ID3Tag {

	/**
	 * Maps the 0–5 rating scale to POPM byte values (e.g. 3 to 128), and id3ToRating maps them
	 * back; any value outside these six keys has no entry, and each caller decides what a missing
	 * entry means.
	 */
	private static Map<Integer, Integer> ratingToId3 = new HashMap<Integer, Integer>(6);
	private static Map<Integer, Integer> id3ToRating = new HashMap<Integer, Integer>(6);

	/**
	 * Matches a genre written only as a parenthesised number, e.g. "(17)", capturing "17" in group
	 * 1.
	 */
	private static final Pattern genreIdPattern = Pattern.compile("\\((\\d+)\\)");

	/**
	 * Set only for MP3 files, where the constructor uses it to seed the ID3v2 tag and its comment.
	 */
	private ID3v1Tag id3v1Tag;	
	/**
	 * Non-null when the file was read and was either an MP3 or had no tag at all; setVersion,
	 * setRating and setUserTextFrame write frames straight into it.
	 */
	private AbstractID3v2Tag id3v2Tag;
	private String filePath;
	/**
	 * At most one of these flags is set; AIFF files and files that failed to read leave them all
	 * false, so accessors take their generic or ID3 branch.
	 */
	private boolean isMp3 = false;
	private boolean isAsf = false; // can be wma or wmv
	private boolean isVorbis = false;
	private boolean isMp4 = false;
	private boolean isWav = false;
	private boolean isFlac = false;

	/**
	 * Stays null when reading the file fails; saveID3Tag, getBitrate and setArtworkFromFile work
	 * through it.
	 */
	private AudioFile audioFile;
	/**
	 * The tag every accessor reads and writes; for MP3 it is the ID3v2 tag the constructor
	 * installs on the audio file, so ID3v1 data is only read, never written.
	 */
	private Tag tag;

	public MusicFileTags(String filePath) throws Exception {
		// Resolves the path to a File and delegates to the private constructor, which stores the
		// absolute path.
		this(new File(filePath));
	}

	/**
	 * Formats with two decimals and a '.' separator whatever the default locale, so 128 is written
	 * as "128.00".
	 */
	private static DecimalFormat bpmFormat = null;
	static {
		Pattern.compile("replaygain_track_gain\\|(.*)");
		bpmFormat = new DecimalFormat(".00");
		DecimalFormatSymbols symbols;
		(symbols = DecimalFormatSymbols.getInstance()).setDecimalSeparator('.');
		bpmFormat.setDecimalFormatSymbols(symbols);
		// POPM values for ratings 0 to 5; a POPM byte such as 200 has no entry in the inverse map
		// below.
		ratingToId3.put(0, 0);
		ratingToId3.put(1, 1);
		ratingToId3.put(2, 64);
		ratingToId3.put(3, 128);
		ratingToId3.put(4, 196);
		ratingToId3.put(5, 255);

		id3ToRating.put(0, 0);
		id3ToRating.put(1, 1);
		id3ToRating.put(64, 2);
		id3ToRating.put(128, 3);
		id3ToRating.put(196, 4);
		id3ToRating.put(255, 5);

	}

	/**
	 * Matches a track number with an optional total, e.g. "3/12".
	 */
	public static Pattern trackPattern = Pattern.compile("\\D*?(-?\\d+)\\D*?(-?\\d*)\\D*");
	private static Logger logger = Logger.getLogger(MusicFileTags.class.getName());

	/**
	 * Extract Tags from File via JAudioTagger.
	 * If reading fails, a default tag is created.
	 */
	private MusicFileTags(File file) throws Exception {
		// Stored before reading, so createDefaultTag, logging and getFile still have the path when
		// the read fails.
		this.filePath = file.getAbsolutePath();
		try {

			// JAudioTagger
			audioFile = AudioFileIO.read(file);
			tag = audioFile.getTag();
		} catch (Exception e) {
			// On this path audioFile stays null and no format flag is set, so only the default
			// tag's title and artist are available.
			logger.warning("[SKIP] File physisch korrupt, erstelle Default-Tag: " + filePath);
			tag = createDefaultTag(filePath);
			return;
		}

		// An AIFF without an embedded ID3 chunk gets a default ID3v2.3 tag, which then becomes the
		// working tag.
		if (tag instanceof AiffTag) {
			// AIFF without an ID3 chunk gets a default tag
			AbstractID3v2Tag id3Tag = ((AiffTag) tag).getID3Tag();
			if ( id3Tag == null) {
				((AiffTag) tag).setID3Tag(createDefaultTag(filePath));
				tag = ((AiffTag) tag).getID3Tag();
				audioFile.setTag(tag);
			}
		}

		// An MP3 without tags is still marked as MP3, so the writers for replay gain, meter, dance
		// style, last played and rating use the new default ID3v2 tag.
		if (tag == null) {
			// A tagless file gets a default ID3v2.3 tag and id3v2Tag points at it, so the ID3
			// frame code below works on it.
			isMp3 = audioFile instanceof MP3File;
			tag = createDefaultTag(filePath);
			id3v2Tag = (ID3v23Tag) tag;
			audioFile.setTag(tag); // write default-tag to loaded file object
		} else {
			// For MP3 the ID3v2 tag wins; without one it is built from the ID3v1 tag, or empty, so
			// id3v2Tag is never null for MP3.
			if (audioFile instanceof MP3File) {
				isMp3 = true;
				id3v1Tag = ((MP3File) audioFile).getID3v1Tag();
				id3v2Tag = ((MP3File) audioFile).getID3v2Tag();
				if (id3v2Tag == null) {
					if (id3v1Tag != null) {
						id3v2Tag = new ID3v23Tag(id3v1Tag);
					} else {
						id3v2Tag = new ID3v23Tag();
					}
				}
				// Re-reads the tag after installing it so tag and the audio file's tag agree; a
				// later commit writes this ID3v2 tag.
				audioFile.setTag(id3v2Tag);
				tag = audioFile.getTag();
			} else if (tag instanceof WavTag) {
				isWav = true;
			} else if (tag instanceof VorbisCommentTag) {
				isVorbis = true;
			} else if (tag instanceof Mp4Tag) {
				isMp4 = true;
			} else if (tag instanceof AsfTag) {
				isAsf = true;
			} else if (tag instanceof FlacTag) {
				isFlac = true;
			} 
			
			// Copies the ID3v1 comment when getComments yields null, or when it yields an empty
			// string and the ID3v1 comment has text.
			if (id3v2Tag != null && id3v1Tag != null) {
				String comment;
				String id3v1Comment = id3v1Tag.getFirstComment();
				if ((comment = getComments()) == null || comment.isEmpty() && 
						id3v1Comment != null && !id3v1Comment.isEmpty()) {
					setComments(id3v1Comment);
				}
			}

		}

	}

	/**
	 * Writes a single value, turning null into an empty string; formats that reject the key or the
	 * value only log, so the plain text setters do not throw for these cases.
	 */
	private static void setTagField(Tag tag, FieldKey key, String txt) {
		try {
			tag.setField(key, new String[] { txt == null ? "" : txt });
		} catch (UnsupportedOperationException e) {
			logger.log(Level.WARNING, "", e);
		} catch (FieldDataInvalidException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Builds an ID3v2.3 tag seeded with artist and title from a WaveFileTag for the same path; a
	 * failing field is logged and skipped so a partial tag is still returned.
	 */
	private static ID3v23Tag createDefaultTag(String filePath) {
		WaveFileTag waveTag = new WaveFileTag(filePath);
		ID3v23Tag tag = new ID3v23Tag();
		try {
			tag.setField(FieldKey.ARTIST, waveTag.getArtist());
		} catch (FieldDataInvalidException e) {
			logger.log(Level.WARNING, "", e);
		}
		try {
			tag.setField(FieldKey.TITLE, waveTag.getTitle());
		} catch (FieldDataInvalidException e) {
			logger.log(Level.WARNING, "", e);
		}
		return tag;
	}

	@Override
	public String getAlbum() {
		// Returns null when the field is absent or blank; see getTagValue for how empty values are
		// treated.
		return getTagValue(tag, FieldKey.ALBUM);
	}

	@Override
	public void setAlbum(String album) {
		setTagField(tag, FieldKey.ALBUM, album);
	}

	@Override
	public String getArtist() {
		return getTagValue(tag, FieldKey.ARTIST);
	}

	@Override
	public void setArtist(String artist) {
		setTagField(tag, FieldKey.ARTIST, artist);
	}

	@Override
	public double getBPM() {
		try {
			String bpm = getTagValue(tag, FieldKey.BPM);
			// An absent or empty BPM field reads as 0, the same value returned for unparseable
			// text.
			if (bpm == null || bpm.isEmpty()) {
				return 0;
			}
			// A lone comma is taken as the decimal separator: "128,5" becomes "128.5"; a string
			// with both a comma and a dot is left as is.
			bpm = bpm.indexOf(',') > 0 && bpm.indexOf('.') < 0 ? bpm.replace(',', '.')
					: bpm;
			double result;
			// Values over 400 without a decimal point are divided by 10 until they fit, e.g.
			// "1285" gives 128.5 and "12800" gives 128; "500.0" stays 500.
			if ((result = Double.parseDouble(bpm)) > 400) {
				while (result > 400 && bpm.indexOf('.') < 0) {
					result /= 10;
				}
			}
			return result;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void setBPM(double bpm) {
		try {
			// Non-MP4 formats store two decimals via bpmFormat, and only when the value differs
			// from the one already read.
			if (!isMp4) {
				if (bpm != this.getBPM()) {
					tag.setField(FieldKey.BPM, new String[] { bpmFormat.format(bpm) });
				}
				return;
			} 
			
			// MP4 stores an integer BPM, so the value is rounded first, e.g. 127.6 is written as
			// "128"; an equal rounded value skips the write.
			if ((bpm = Math.round(bpm)) == this.getBPM()) {
				return;
			}
			tag.setField(FieldKey.BPM, new String[] { String.valueOf((int)bpm) });
			
		} catch (FieldDataInvalidException ex) {
			logger.log(Level.INFO, "", ex);
		} catch (UnsupportedOperationException ex) { /* ignore */ }
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getComments() {
		String comments = "";
		List<TagField> commentTagFields;
		// Walks all comment fields; an empty list or none returns "", never null.
		if ((commentTagFields = tag.getFields(FieldKey.COMMENT)) != null) {
			for (TagField tagField : commentTagFields) {
				if (tagField instanceof AbstractTagFrame) {
					AbstractTagFrameBody frameBody;
					AbstractTagFrame frame = (AbstractTagFrame) tagField;
					if ((frameBody = frame.getBody()) instanceof FrameBodyCOMM) {
						FrameBodyCOMM comment;
						if ((comment = (FrameBodyCOMM) frameBody).getDescription() != null &&
								comment.getDescription().length() > 0) {
							// Comments carrying an iTunes, MediaMonkey or "iTun..." description
							// are skipped, so such generated comments do not hide the user's
							// comment.
							if (comment.isItunesFrame() ||
									comment.isMediaMonkeyFrame() || 
									comment.getDescription().startsWith("iTun")) {
								continue;
							} 
						} else {
							// A COMM frame without a description is the plain comment and is
							// returned at once, before any earlier fallback value.
							return comment.getText();
						}
					}
				}
				// Otherwise the first field's text form is kept as the fallback, including COMM
				// frames with other descriptions and non-ID3 comment fields.
				if (comments == null || comments.length() <= 0) {
					comments = tagField.toString();
				}
			}
		}
		return comments;
	}

	@Override
	public void setComments(String comments) {
		setTagField(tag, FieldKey.COMMENT, comments);
	}

	@Override
	public String getGenreName() {
		String genre;
		if ((genre = getTagValue(tag, FieldKey.GENRE)) == null || genre.isEmpty()) {
			return null;
		}
		genre = genre.trim();
		if (genre.isEmpty()) {
			return null;
		}
		// A leading digit is read as a numeric genre id, e.g. "17" is looked up in the genre
		// table; "17abc" fails to parse and is returned unchanged.
		if (Character.isDigit(genre.codePointAt(0))) {
			try {
				return GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(genre));
			} catch (NumberFormatException e) {
				return genre;
			}
		} 
		Matcher matcher;
		// The "(17)" form is looked up by its inner number; any other text is returned trimmed.
		if ((matcher = genreIdPattern.matcher(genre)).matches()) {
			try {
				return GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(matcher.group(1)));
			} catch (NumberFormatException e) {
				return genre;
			}
		} 
		return genre;
		
	}

	@Override
	public void setGenreName(String genreName) {
		setTagField(tag, FieldKey.GENRE, genreName);
	}

	@Override
	public String getTitle() {
		return getTagValue(tag, FieldKey.TITLE);
	}

	@Override
	public void setTitle(String title) {
		setTagField(tag, FieldKey.TITLE, title);
	}

	@Override
	public String getYear() {
		return getTagValue(tag, FieldKey.YEAR);
	}

	@Override
	public void setYear(String year) {
		// A null or empty year is ignored instead of clearing the field, unlike the other text
		// setters.
		if (year != null && year.length() > 0) {
			setTagField(tag, FieldKey.YEAR, year);
		}
	}

	@Override
	public String getComposer() {
		return getTagValue(tag, FieldKey.COMPOSER);
	}

	@Override
	public void setComposer(String composer) {
		setTagField(tag, FieldKey.COMPOSER, composer);
	}

	@Override
	public String getVersion() {
		// MP4 keeps the version in a reverse-DNS field under the iTunes issuer; its absence reads
		// as "".
		if (isMp4) {
			Mp4TagReverseDnsField f;
			if ((f = this.findMp4ReverseDnsField("solvato_version")) != null) {
				return f.getContent();
			} 
			return "";
		}
		if (isVorbis || isFlac) {
			return getFieldValue("VERSION");
		}

		try {
			// Other formats use the TIT3 field; a tag that cannot look it up yields null.
			return tag.getFirst("TIT3");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void setVersion(String version) {
		if (isMp4) {
			if (version == null) {
				version = "";
			}
			Mp4TagReverseDnsField f;
			// Reuses an existing MP4 field or creates one with key CUSTOM_2 and descriptor
			// solvato_version, so repeated writes keep one field.
			if ((f = this.findMp4ReverseDnsField("solvato_version")) == null) {
				logger.warning("Creating new MP4 version field");
				f = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_2, version);
				f.setIssuer("com.apple.iTunes");
				f.setDescriptor("solvato_version");
			} else {
				logger.info("Updating existing MP4 version field");
			}
			f.setContent(version);
			try {
				tag.setField(f);
			} catch (FieldDataInvalidException e) {
				logger.log(Level.WARNING, "", e);
			}
		} else if (isVorbis || isFlac) {
			setCustomField("VERSION", version);
		}

		// Runs for every format whose id3v2Tag is set, after any format-specific write; an empty
		// or null version removes TIT3, otherwise it is replaced.
		if (id3v2Tag != null) {
			AbstractID3v2Frame frame;
			if (version == null || version.length() <= 0) {
				id3v2Tag.removeFrame("TIT3");
			} else {
				frame = id3v2Tag.createFrame("TIT3");
				frame.setBody(new FrameBodyTIT3((byte) 0, version));
				id3v2Tag.setFrame(frame);
			}
		} 
	}

	@Override
	public double getReplayGain() {
		// 999.0 means no replay gain; every branch returns it when the field is absent or
		// unparseable.
		if (isMp4) {
			Mp4TagReverseDnsField replayGainField;
			if ((replayGainField = this.findReplayGainField()) != null) {
				return parseReplayGain(replayGainField.getContent());
			}
			return 999.0;
		} 

		if (isWav) {
			// replay gain is not read from WAV files
			return 999.0;

		}

		if (isAsf) {
			AsfTag asfTag = (AsfTag) tag;
			for (Iterator it = asfTag.getAsfFields(); it.hasNext();) {
				AsfTagField tagField = (AsfTagField) it.next();
				if (tagField.getId().equals("replaygain_track_gain")) {
					return parseReplayGain(tagField.toString());
				}
			}
			return 999.0;			
		}

		if (isVorbis || isFlac) {
			return getVorbisReplayGain();
		}

		AbstractID3v2Frame frame;
		FrameBodyTXXX body;
		String rg;
		// findTxxxFrame already matches the lowercased description, so this check repeats that
		// match before parsing the text.
		if ((frame = this.findTxxxFrame("replaygain_track_gain")) != null) {
			body = (FrameBodyTXXX) frame.getBody();
			if (body.getDescription().toLowerCase().equals("replaygain_track_gain") && (rg = body.getText()) != null) {
				return parseReplayGain(rg);
			}
		}
		return 999.0;
	}

	@Override
	public void setReplayGain(double replayGain) {
		// The no-value marker is never written, so passing 999.0 leaves any stored gain untouched.
		if (replayGain == 999.0) {
			return;
		}

		if (isMp3)  {
			// MP3 stores the gain with a unit, e.g. -6.5 becomes "-6.5 dB" in a TXXX frame.
			setUserTextFrame("replaygain_track_gain", String.valueOf(replayGain) + " dB");
		} else if (isMp4) {
			Mp4TagReverseDnsField f;
			String value = String.valueOf(replayGain);
			if ((f = this.findReplayGainField()) == null) {
				// New MP4 fields are created under the com.solvato issuer with a bare number;
				// findReplayGainField also reads the iTunes issuer.
				f = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, value);
				f.setIssuer("com.solvato");
				f.setDescriptor("replaygain_track_gain");
			}
			f.setContent(value);
			try {
				tag.setField(f);
			} catch (FieldDataInvalidException e) {
				logger.log(Level.WARNING, "", e);
			}
		} else if (isAsf) {
			if (tag instanceof AsfTag) {
				AsfTag asfTag = (AsfTag) tag;
				if (replayGain != 999.0) {
					String value = String.valueOf(replayGain) + " dB";
					AsfTagField tagField = new AsfTagTextField("replaygain_track_gain", value);
					asfTag.setField(tagField);
				} else {
					asfTag.getFirstField("replaygain_track_gain");
				}
			} else {
				logger.warning("Tag is not AsfTag! tag="+tag);
			}
		} else if (isVorbis || isFlac) {
			VorbisCommentTagField field;
			// Vorbis and FLAC update an existing field found by either case, else add an uppercase
			// REPLAYGAIN_TRACK_GAIN field.
			if ((field = (VorbisCommentTagField) findField("replaygain_track_gain")) == null) {
				try {
					if (!isFlac) {
						((VorbisCommentTag) tag).addField("replaygain_track_gain".toUpperCase(), replayGain + " dB");
					} else {
						((FlacTag) tag).addField("replaygain_track_gain".toUpperCase(), replayGain + " dB");
					}
				} catch (FieldDataInvalidException e) {
					logger.log(Level.WARNING, "", e);
				}
			} else {
				field.setContent(replayGain + " dB");
			}
		} else {
			logger.info("not yet implemented for media type "+HC_Persistence.getExtension(getFile()));
		}
	}

	@Override
	public int getBitrate() {
		return (int) audioFile.getAudioHeader().getBitRateAsNumber();
	}

	@Override
	public void setTrack(String track) {
		int trackNo = -1;
		int tracksTotal = -1;

		if (track != null && track.length() > 0) {
			Matcher matcher;
			// The pattern takes the first digit run as the track and the next one as the total:
			// "3/12" gives 3 and 12, "5" gives 5 and an empty total.
			if (!(matcher = trackPattern.matcher(track)).matches()) {
				Logger.getLogger(getClass().getName()).info("trackFormat wrong: "+track);
			} else {
				String trackNoStr = matcher.group(1);
				String tracksTotalStr = matcher.group(2);

				if (trackNoStr != null && trackNoStr.length() > 0) {
					try {
						trackNo = Integer.parseInt(trackNoStr);
					} catch (NumberFormatException e) {
						// ignore
					}
				}
				if (tracksTotalStr != null && tracksTotalStr.length() > 0) {
					try {
						tracksTotal = Integer.parseInt(tracksTotalStr);
					} catch (NumberFormatException e) {
						// keine Nummer, also nicht speichern
					}
				}
			}
		}
		// Both setters always run, so -1 deletes the field: a missing total, an empty or null
		// string, or text with no digits clears the total (and for the latter two the track too).
		setTrackNo(trackNo);
		setTracksTotal(tracksTotal);
	}

	@Override
	public int getTrackNo() {
		String track;
		if ((track = getTagValue(tag, FieldKey.TRACK)) == null) {
			return -1;
		}
		try {
			return Integer.parseInt(track);
		} catch (NumberFormatException e) {
			try {
				// Falls back to a lenient parse that reads the leading number, e.g. "3/12" gives
				// 3; text with no leading number returns -1.
				return NumberFormat.getIntegerInstance().parse(track).intValue();
			} catch (ParseException e1) {
				return -1;
			}
		}
	}

	@Override
	public void setTrackNo(final int trackNo) {
		// -1 deletes the field; other values are written only when they differ from the current
		// track number.
		if (trackNo == -1) {
			tag.deleteField(FieldKey.TRACK);
		} else if (trackNo != this.getTrackNo()) {
			setTagField(tag, FieldKey.TRACK, String.valueOf(trackNo));
		}
	}

	@Override
	public int getTracksTotal() {
		String tracksTotal;
		if ((tracksTotal = getTagValue(tag, FieldKey.TRACK_TOTAL)) == null) {
			return -1;
		}		
		try {
			return Integer.valueOf(tracksTotal);
		} catch (NumberFormatException e) {
			try {
				return NumberFormat.getIntegerInstance().parse(tracksTotal).intValue();
			} catch (ParseException e1) {
				return -1;
			}
		}
	}

	@Override
	public void setTracksTotal(int tracksTotal) {
		// Formats that do not support a track total throw UnsupportedOperationException, which is
		// ignored here.
		try {
			if (tracksTotal == -1) {
				tag.deleteField(FieldKey.TRACK_TOTAL);
			} else if (tracksTotal != this.getTracksTotal()) {
				setTagField(tag, FieldKey.TRACK_TOTAL, String.valueOf(tracksTotal));
			}
		} catch (UnsupportedOperationException e) {
			// ignore
		}
	}

	@Override
	public Integer getRating() {
		if (isMp4) {
			return this.getMp4Rating();
		}

		AbstractID3v2Frame popmFrame;
		// A POPM frame is mapped through id3ToRating, e.g. 196 gives 4; an unmapped POPM value
		// ends at the default rating, not the Vorbis or ASF branches.
		if ((popmFrame = findPopmFrame()) != null &&
				popmFrame.getBody() instanceof FrameBodyPOPM) {
			FrameBodyPOPM popm = (FrameBodyPOPM) popmFrame.getBody();
			int ratingID3 = (int) popm.getRating();
			Integer rating;
			if ((rating = id3ToRating.get(ratingID3)) != null) {
				return rating;
			}
		} else if (isFlac || isVorbis) {
			String ratingStr;
			if ((ratingStr = this.getFieldValue("RATING")).isEmpty()) {
				return 0;
			}
			try {
				int ratingID3 = Integer.parseInt(ratingStr);
				Integer rating;
				return (rating = id3ToRating.get(ratingID3)) != null ? rating : 0;
			} catch (NumberFormatException e) {
				return 0;
			}
		} else if (tag instanceof AsfTag) {
			return this.getAsfRating();
		}
		// Reached for formats without a rating source and for POPM values outside the map.
		return TrackData.defaultRating;
	}

	@Override
	public void setRating(int rating) {
		Integer popmValue; 
		// Ratings outside 0–5 are used unmapped, e.g. 7 stays 7.
		popmValue = ratingToId3.get(rating);
		if (popmValue == null) {
			popmValue = rating;
		}
		if (isMp3) {
			AbstractID3v2Frame popmFrame;
			FrameBodyPOPM body = null;

			// When the mapped value equals the default rating, the POPM frame is removed instead
			// of written.
			if (popmValue == null || TrackData.defaultRating.equals(popmValue)) {
				this.id3v2Tag.removeFrame("POPM");	
				return;
			}

			if ((popmFrame = findPopmFrame()) != null) {
				if (popmFrame.getBody() instanceof FrameBodyPOPM) {
					body = (FrameBodyPOPM) popmFrame.getBody();	
				}
			} else {
				popmFrame = this.id3v2Tag.createFrame("POPM"); 
			}
			if (body == null) {
				// A new POPM body gets a fixed email string and a play counter of 0; an existing
				// body keeps both and only its rating changes.
				body = new FrameBodyPOPM("Windows Media Player 9 Series", popmValue, 0);
				popmFrame.setBody(body);
			}
			body.setRating(popmValue);
			this.id3v2Tag.setFrame(popmFrame);
		} else if (isFlac || isVorbis){
			// Vorbis and FLAC store the POPM-scale value, e.g. rating 4 is written as "196";
			// ratings outside 0–5 become "0".
			Integer id3_rating = ratingToId3.get(rating);
			if (id3_rating == null) {
				id3_rating = 0;
			}
			this.setCustomField("RATING", String.valueOf(id3_rating));
		} else if (isMp4) {
			String ratingStr;
			// MP4 stores the 0–5 rating itself, and the default rating is written as no field at
			// all.
			ratingStr = TrackData.defaultRating.equals(rating) ? 
					"" : String.valueOf(rating);
			if (this.tag != null && this.tag instanceof Mp4Tag) {
				Mp4Tag tag = (Mp4Tag) this.tag;
				try {
					String fieldId = "----:com.apple.iTunes:RATING WMP";
					// Removes every field with this ID and the MM_CUSTOM_1 key before writing, so
					// only one rating field remains.
					while (!tag.getFields(fieldId).isEmpty()) {
						tag.deleteField(fieldId);
					}
					tag.deleteField(Mp4FieldKey.MM_CUSTOM_1);

					Mp4TagReverseDnsField f;
					if (!ratingStr.isEmpty()) {
						f = new Mp4TagReverseDnsField(Mp4FieldKey.MM_CUSTOM_1, ratingStr);
						f.setIssuer("com.apple.iTunes"); 
						f.setDescriptor("RATING WMP");
						f.setContent(ratingStr);
						tag.setField(f);
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "MP4 Rating error", e);
				}
			}
		} else if (this.tag instanceof AsfTag)  {
			if (this.tag instanceof AsfTag) {
				AsfTag asfTag = (AsfTag) this.tag;
				// The default rating deletes the ASF rating field; any other value is stored as
				// its decimal text.
				if (TrackData.defaultRating.equals(rating)) {
					asfTag.deleteField(AsfFieldKey.RATING);
				} else {
					asfTag.setRating(String.valueOf(rating));	
				}
			}
		}
	}

	private void setUserTextFrame(String description, String value) {
		List<TagField> frames = new ArrayList<TagField>();

		// Rebuilds the whole TXXX set because the frames share one ID; the target frame is located
		// by its lowercase description.
		List<TagField> list = this.getTxxxFields();
		AbstractID3v2Frame frameTXXX = this.findTxxxFrame(description);

		if (frameTXXX == null) {
			frameTXXX = id3v2Tag.createFrame("TXXX");
		}
		// The existing target is taken out of the list so it is re-added once, after its body is
		// updated.
		if (list != null && list.contains(frameTXXX)) {
			list.remove(frameTXXX);
		}
		if (list != null) {
			for (TagField element : list) {
				frames.add((AbstractID3v2Frame) element);
			}
		}
		if (frameTXXX != null) {
			FrameBodyTXXX bodyTXXX;
			if ((bodyTXXX = (FrameBodyTXXX) frameTXXX.getBody()) == null) {
				bodyTXXX = new FrameBodyTXXX();
			}
			// A null value leaves the target out of the rebuilt list, which removes that entry
			// while keeping the other TXXX frames.
			if (value != null) {
				bodyTXXX.setDescription(description);
				bodyTXXX.setText(value);
				frameTXXX.setBody(bodyTXXX);
				frames.add(frameTXXX);
			}
		}
		// Replaces all TXXX frames at once with the rebuilt list; id3v2Tag must be set, which
		// holds for every MP3.
		id3v2Tag.removeFrame("TXXX");
		id3v2Tag.setFrame("TXXX", frames);
	}

	@Override
	@SuppressWarnings("unchecked")
	public MeterEnum getMeter() {
		if (isMp4) {
			String value = null;
			Mp4TagReverseDnsField f = findMp4ReverseDnsField("solvato_meter");
			if (f != null) {
				value = f.getContent();
			} 
			// Falls back to a value rescued from malformed MP4 fields; recoverMp4Field deletes
			// those fields from the in-memory tag even on this read.
			if (value == null) {
				value = recoverMp4Field("solvato_meter");
			}
			if (value != null) {
				return MeterEnum.getMeterFromID3Value(value);
			}
			return null;
		} else if (isAsf) {
			AsfTag asfTag = (AsfTag) tag;
			for (Iterator it = asfTag.getAsfFields(); it.hasNext();) {
				AsfTagField tagField = (AsfTagField) it.next();
				if (tagField.getId().equals("solvato_meter")) {
					return MeterEnum.getMeterFromID3Value(tagField.toString());
				}
			}
			return null;			
		}

		if (isVorbis || isFlac) {
			return MeterEnum.getMeterFromID3Value(getFieldValue("METER"));
		}

		AbstractID3v2Frame frame;
		FrameBodyTXXX body;
		String meterStr;
		// Only a TXXX frame with text that maps to a known meter yields a value; anything else
		// gives null.
		if ((frame = this.findTxxxFrame("solvato_meter")) != null && (meterStr = (body = (FrameBodyTXXX) frame.getBody()).getText()) != null) {
			MeterEnum meter;
			if ((meter = MeterEnum.getMeterFromID3Value(meterStr)) != null) {
				return meter;
			}
		}
		return null;			
	}

	@Override
	public void setMeter(MeterEnum meter) {
		if (isMp3) {
			// For MP3 a null meter removes the solvato_meter TXXX frame.
			setUserTextFrame("solvato_meter", (meter == null) ? null : meter.id3Value);
		} else if (isMp4) {
			if (meter != null && this.tag != null) {
				if (this.tag instanceof Mp4Tag) {
					Mp4Tag tag = (Mp4Tag) this.tag;
					try {
						// Collects every reverse-DNS field described as solvato_meter, under
						// any ID, then drains each ID until it is empty.
						List<String> ids2delete = new ArrayList<String>();
						Iterator<TagField> fit = tag.getFields();
						if (fit != null) {
							while (fit.hasNext()) {
								TagField field = fit.next();
								if (field instanceof Mp4TagReverseDnsField) {
									Mp4TagReverseDnsField rf = (Mp4TagReverseDnsField)field;
									if ("solvato_meter".equals(rf.getDescriptor())) {
										ids2delete.add(rf.getId());
									}
								}
							}
						}
						for (String id : ids2delete) {
							while (!tag.getFields(id).isEmpty()) {
								tag.deleteField(id);
							}
						}
						// Purges doubled or stray IDs left by earlier writes; its returned value
						// is not used here.
						recoverMp4Field("solvato_meter");
						
						tag.deleteField(Mp4FieldKey.MM_CUSTOM_3);
						// The default meter is stored as no field, so after the deletions above it
						// reads back as absent.
						if (meter != MeterEnum.METER_DEFAULT) {
							Mp4TagReverseDnsField f = new Mp4TagReverseDnsField(Mp4FieldKey.MM_CUSTOM_3, meter.id3Value);
							f.setIssuer("com.apple.iTunes");
							f.setDescriptor("solvato_meter");
							f.setContent(meter.id3Value);
							tag.setField(f);
						}
					} catch (Exception e) {
						logger.log(Level.WARNING, "Could not set Meter for MP4", e);
					}
				}
			}
		} else if (this.isAsf) {
			if (tag instanceof AsfTag) {
				AsfTag asfTag = (AsfTag)tag;
				// For ASF a null meter leaves any stored field in place.
				if (meter != null) {
					AsfTagField tagField = new AsfTagTextField("solvato_meter", meter.id3Value);
					asfTag.setField(tagField);
				}
			} else {
				logger.warning("Tag is not AsfTag! tag="+this.tag);
			}
		} else if (isVorbis || isFlac) {
			String meterVal = meter != null ? meter.id3Value : null;
			this.setCustomField("METER", meterVal);
		} else {
			logger.info("not yet implemented for media type " + HC_Persistence.getExtension(getFile()));
		}
	}

	private int getAsfRating() {
		if (tag instanceof AsfTag) {
			AsfTag asfTag = (AsfTag) tag;
			String rating = asfTag.getFirstRating();
			try {
				// A missing or unparseable ASF rating falls back to the default rating.
				return Integer.parseInt(rating);
			} catch (Exception e) {
				// ignore
			}
		}
		return TrackData.defaultRating;
	}

	@Override
	public boolean saveID3Tag() {
		try {
			// Writes every pending in-memory change to the file; no setter except artwork does
			// this.
			audioFile.commit();
			return true;
		} catch (Exception e) {
			// Both failure causes return false; the message only decides the log text.
			if (e.getMessage() != null && e.getMessage().startsWith("No Writer associated with this extension")) {
				logger.info("Writing of ID3 tags of File "+filePath+" currently not supported");				
			} else {
				logger.info("Failed writing id3 tag of File "+filePath+". File maybe locked. ");
			}
		}
		return false;
	}

	@Override
	public Image getPicture() {
		Artwork art;
		if ((art = tag.getFirstArtwork()) != null) {
			try {
				// Loads the first artwork and returns it as an AWT image; a read error yields
				// null.
				return (Image) art.getImage();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				return null;
			}
		}
		return null;
	}

	@Override
	public void setPicture(Image image) {
		if (image instanceof BufferedImage) {
			setArtworkImage((BufferedImage)image);
		} else {
			// Other image types are converted first, since artwork is written through a PNG file.
			setArtworkImage(GraphicsUtilities.convertToBufferedImage(image));			
		}
	}

	private void setArtworkFromFile(File imageFile) {
		// Read the image as a file and create an Artwork instance
		Artwork newartwork = null;
		try {
			newartwork = ArtworkFactory.createArtworkFromFile(imageFile);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}

		if (newartwork != null) {
			newartwork.setPictureType(5);

			List<Artwork> artworkList;
			
			// Only the first artwork is replaced (or added when there is none); any further images
			// are kept in order.
			if ((artworkList = tag.getArtworkList()).size() > 0) {
				artworkList.set(0, newartwork);
			} else {
				artworkList.add(newartwork);				
			}
			// All artwork fields are cleared and the list re-added, so the new image ends up
			// first.
			tag.deleteArtworkField();
			try {
				for (Artwork artwork : artworkList) {
					tag.addField(artwork);
				}
			} catch (FieldDataInvalidException e) {
				logger.log(Level.WARNING, "", e);
			}
			audioFile.setTag(tag);
			try {
				// Commits to disk at once, unlike the other setters; a write failure is only
				// logged.
				audioFile.commit();
			} catch (CannotWriteException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	@Override
	public byte[] getPictureData() {
		Artwork art;
		if ((art = tag.getFirstArtwork()) != null) {
			return art.getBinaryData();
		}
		return null;
	}

	private void setArtworkImage(BufferedImage image) {
		File tmpFile = null;
		try {
			// The image goes through a temporary PNG because artwork is created from a file.
			tmpFile = File.createTempFile("solvato-", ".png");
			ImageIO.write(image, "png", tmpFile);

			setArtworkFromFile(tmpFile);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			// The temp file is removed in every case, or at JVM exit when immediate deletion
			// fails.
			if (tmpFile != null && tmpFile.exists()) {
				if (!tmpFile.delete())  {
					tmpFile.deleteOnExit();
				} 
			}
		}

	}

	private Integer getMp4Rating() {
		Mp4TagReverseDnsField f;
		TagField field;
		// Tries the exact iTunes reverse-DNS ID first, then any reverse-DNS field whose descriptor
		// is "RATING WMP" in any case.
		if ((field = this.tag.getFirstField("----:com.apple.iTunes:RATING WMP")) instanceof Mp4TagReverseDnsField) {
			f = (Mp4TagReverseDnsField) field;
		} else {
			f = null;
			if (this.tag != null && this.tag instanceof Mp4Tag) {
				Mp4Tag mp4Tag = (Mp4Tag) this.tag;
				for(Iterator<TagField> fit = mp4Tag.getFields();fit.hasNext();) {
					TagField tf = fit.next();
					if (tf instanceof Mp4TagReverseDnsField) {
						Mp4TagReverseDnsField reverseDnsField = (Mp4TagReverseDnsField) tf;
						if ("RATING WMP".equalsIgnoreCase(reverseDnsField.getDescriptor())) {
							f = reverseDnsField;
							break;
						}
					}
				}
			}
		}
		String ratingStr;
		// An empty, non-numeric or missing rating gives the default rating.
		if (f != null && (ratingStr = f.getContent()) != null) {
			if (ratingStr.isEmpty()) {
				return TrackData.defaultRating;
			}
			try {
				return Integer.parseInt(ratingStr);
			} catch (NumberFormatException e) {
				return TrackData.defaultRating;
			}
		}
		return TrackData.defaultRating;
	}

	private List<TagField> getTxxxFields() {
		List<TagField> list;
		// ID3v2.2 uses three-character frame IDs, so its user text frames are "TXX".
		if (tag instanceof ID3v22Tag) {
			list = tag.getFields("TXX");
		} else {
			list = tag.getFields("TXXX");
		}
		return list;
	}
	private AbstractID3v2Frame findTxxxFrame(String frameId) {
		List<TagField> list;
		if ((list = getTxxxFields()) !=	null) {
			for (TagField element : list) {
				if (element instanceof AbstractID3v2Frame) {
					AbstractID3v2Frame txxxFrame = (AbstractID3v2Frame) element;
					FrameBodyTXXX body;
					if (txxxFrame.getBody() instanceof FrameBodyTXXX) {
						body = (FrameBodyTXXX) txxxFrame.getBody();
						// Descriptions are lowercased before comparing, so frameId must be given
						// in lower case.
						if (body.getDescription().toLowerCase().equals(frameId)) {
							return txxxFrame;
						}						
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tries the iTunes issuer first, then com.solvato. New fields are written under
	 * com.solvato.
	 */
	private Mp4TagReverseDnsField findReplayGainField() {
		TagField tagfield;
		if ((tagfield = this.tag.getFirstField("----:com.apple.iTunes:replaygain_track_gain")) == null) {
			tagfield = this.tag.getFirstField("----:com.solvato:replaygain_track_gain");
		}
		if (tagfield != null) {
			// Assumes any field under these IDs is a reverse-DNS field.
			return (Mp4TagReverseDnsField)tagfield;
		}
		return null;
	}

	private Mp4TagReverseDnsField findMp4ReverseDnsField(String id) {
		// Builds the ID under the iTunes issuer only, e.g. "----:com.apple.iTunes:solvato_meter".
		String _id = String.format("----:%s:%s", "com.apple.iTunes", id);
		TagField tf;
		if ((tf = this.tag.getFirstField(_id)) != null) {
			return (Mp4TagReverseDnsField) tf;
		}
		return null;
	}

	private static double parseReplayGain(String value) {
		if (value == null) {
			return 999.0;
		}

		// Keeps the text before the first space, e.g. " -6.5 dB" gives -6.5; null or a non-number
		// gives 999.0.
		value = value.trim();
		int endIndex = value.indexOf(" ");

		if (endIndex > 0) {
			value = value.substring(0, endIndex);
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 999.0;
		}
	}

	private TagField findField(String id) {
		TagField tf;
		// Vorbis fields are written in upper case, so the uppercase ID is tried when the given one
		// is absent.
		if ((tf = this.tag.getFirstField(id)) == null) {
			tf = this.tag.getFirstField(id.toUpperCase());
		}
		return tf;
	}

	@SuppressWarnings("deprecation")
	private double getVorbisReplayGain() {
		TagField tf;
		// A missing field gives 999.0, the same no-value marker the other formats use.
		if ((tf = findField("replaygain_track_gain")) != null) {
			if (tf instanceof VorbisCommentTagField) {			
				VorbisCommentTagField cf = (VorbisCommentTagField) tf;
				return parseReplayGain(cf.getContent());
			}
			try {
				// Fields that are not Vorbis comment fields are parsed from their raw bytes
				// decoded with the default charset.
				return parseReplayGain(new String(tf.getRawContent()));
			} catch (UnsupportedEncodingException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return 999.0;
	}

	private String getTagValue(Tag tag, FieldKey fieldKey) {
		AbstractID3v2Tag id3Tag;
		if (isMp3) {
			id3Tag = id3v2Tag;
		}
		TagField tf = null;
		try {
			tf = tag.getFirstField(fieldKey);
		} catch (UnsupportedOperationException e) {
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		// An existing field is returned even when its value is empty.
		if (tf != null) {
			return tag.getFirst(fieldKey);
		} 
		try {
			String v;
			// Without a field object the first value is still tried, and blank text counts as
			// absent, so null means no usable value.
			if ((v = tag.getFirst(fieldKey)) != null && !v.isEmpty()) {
				if (!v.trim().isEmpty()) {
					return v;
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}

	@Override
	public File getFile() {
		return new File(filePath);
	}

	/**
	 * Extract POPM Frame (Rating)
	 */
	private AbstractID3v2Frame findPopmFrame() {
		TagField f;
		if ((f = tag.getFirstField("POPM")) != null && (f instanceof AbstractID3v2Frame)) {
			return (AbstractID3v2Frame) f;
		}
		return null;
	}

	@Override
	public long getLastPlayed() {
		// MP4 and ASF use their own fields; every other format reads the solvato_last_played TXXX
		// frame, and -1 means not found or unreadable.
		if (isMp4) {
			return this.getMp4LastPlayed();
		} else if (isAsf) {
			return this.getAsfLastPlayed();
		}

		AbstractID3v2Frame frame;
		if ((frame = this.findTxxxFrame("solvato_last_played")) != null) {
			FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();				
			String lastPlayedStr;
			if ((lastPlayedStr = body.getText()) == null) {
				return -1;
			}
			try {
				return Long.parseLong(lastPlayedStr);
			} catch (NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}
		}
		return -1;
	}

	@Override
	public void setLastPlayed(long lastPlayed) {
		if (isMp3) {
			// The timestamp is stored as decimal text, e.g. a value of 1500 becomes "1500".
			setUserTextFrame("solvato_last_played", String.valueOf(lastPlayed));
		} else if (isMp4) {
			Mp4TagReverseDnsField f;
			String id = "solvato_last_played";
			if ((f = this.findMp4ReverseDnsField(id)) == null) {
				f = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_2, String.valueOf(lastPlayed));
				f.setIssuer("com.apple.iTunes");
				f.setDescriptor(id);
			}
			f.setContent(String.valueOf(lastPlayed));
			try {
				tag.setField(f);
			} catch (FieldDataInvalidException e) {
				logger.log(Level.WARNING, "", e);
			}
		} else if (isAsf) {
			if (tag instanceof AsfTag) {
				AsfTag asfTag = (AsfTag) tag;
				// -1, the no-value marker, is not written to ASF tags.
				if (lastPlayed != -1) {
					AsfTagField tagField = new AsfTagTextField("solvato_last_played", String.valueOf(lastPlayed));
					asfTag.setField(tagField);
				}
			} else {
				logger.warning("Tag is not AsfTag! tag="+tag);
			}
		} else {
			// Vorbis, FLAC, WAV and AIFF are not written; the call only logs.
			logger.info("not yet implemented for media type "+HC_Persistence.getExtension(getFile()));
		}
	}

	private long getMp4LastPlayed() {
		Mp4TagReverseDnsField tf;
		if ((tf = this.findMp4ReverseDnsField("solvato_last_played")) != null) {
			try {
				return Long.valueOf(tf.getContent());
			} catch (NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}
		}
		return -1;
	}

	private long getAsfLastPlayed() {
		AsfTag asfTag = (AsfTag) tag;
		for (Iterator<AsfTagField> it = asfTag.getAsfFields(); it.hasNext();) {
			AsfTagField tf = it.next();
			if (tf.getId().equals("solvato_last_played")) {
				try {
					// An unparseable value is logged and the scan continues with the next field.
					return Long.valueOf(tf.toString());
				} catch (NumberFormatException e) {
					logger.log(Level.INFO, "", e);
				}
			}
		}
		return -1;
	}

	/**
	 * Returns null, if not found (an empty string for Vorbis and FLAC)
	 */
	@Override
	public String getDanceStyle() {
		if (isMp4) {
			// Runs the cleanup first; a clean field still wins, and the rescued value is used only
			// when no clean field exists.
			String danceStyle = recoverMp4Field("solvato_dancestyle");
			Mp4TagReverseDnsField f;
			if ((f = this.findMp4ReverseDnsField("solvato_dancestyle")) != null) {
				return f.getContent();
			} 
			if (danceStyle != null) {
				return danceStyle;
			}
			return null;
		} else if (isAsf) {
			AsfTag asfTag = (AsfTag) tag;
			for (Iterator it = asfTag.getAsfFields(); it.hasNext();) {
				AsfTagField tagField = (AsfTagField) it.next();
				if (tagField.getId().equals("solvato_dancestyle")) {
					return tagField.toString();
				}
			}
			return null;
		} else if (isVorbis || isFlac) {
			return getFieldValue("DANCESTYLE");
		} else {
			AbstractID3v2Frame frame;
			FrameBodyTXXX body;
			String dancestyle;
			if ((frame = this.findTxxxFrame("solvato_dancestyle")) != null) {
				body = (FrameBodyTXXX) frame.getBody();
				if ((dancestyle = body.getText()) == null) {
					return null;
				}
				return dancestyle;
			}
		}
		return null;
	}

	@Override
	public void setDanceStyle(String danceStyle) {
		// Null is ignored for every format, so it never clears a stored dance style.
		if (danceStyle == null) {
			return;
		}
		if (isMp3) {
			setUserTextFrame("solvato_dancestyle", danceStyle);
		} else if (isMp4) {
			if (danceStyle != null && this.tag != null) {
				if (this.tag instanceof Mp4Tag) {
					Mp4Tag tag = (Mp4Tag) this.tag;
					try {
						List<String> ids2delete = new ArrayList<String>();
						Iterator<TagField> fit = tag.getFields();
						if (fit != null) {
							while (fit.hasNext()) {
								TagField field = fit.next();
								if (field instanceof Mp4TagReverseDnsField) {
									Mp4TagReverseDnsField rf = (Mp4TagReverseDnsField)field;
									if ("solvato_dancestyle".equals(rf.getDescriptor())) {
										ids2delete.add(rf.getId());
									}
								}
							}
						}
						for (String id : ids2delete) {
							while (!tag.getFields(id).isEmpty()) {
								tag.deleteField(id);
							}
						}
						recoverMp4Field("solvato_dancestyle");
						
						// After purging every field with this descriptor, one fresh field is
						// written under key MM_CUSTOM_4.
						Mp4TagReverseDnsField f = new Mp4TagReverseDnsField(Mp4FieldKey.MM_CUSTOM_4, danceStyle);
						f.setIssuer("com.apple.iTunes");
						f.setDescriptor("solvato_dancestyle");
						f.setContent(danceStyle);
						tag.setField(f);
					} catch (Exception e) {
						logger.log(Level.WARNING, "Could not set DanceStyle for MP4", e);
					}
				}
			}
		} else if (this.isAsf) {
			if (tag instanceof AsfTag) {
				AsfTag asfTag = (AsfTag)tag;
				if (danceStyle != null) {
					AsfTagField tagField = new AsfTagTextField("solvato_dancestyle", danceStyle);
					asfTag.setField(tagField);
				}
			} else {
				logger.warning("Tag is not AsfTag! tag="+this.tag);
			}
		} else if (isVorbis || isFlac) {
			this.setCustomField("DANCESTYLE", danceStyle);
		} else {
			logger.info("not yet implemented for media type "+HC_Persistence.getExtension(getFile()));
		}
	}

	@Override
	public String getKey() {
		return getTagValue(tag, FieldKey.KEY);
	}

	@Override
	public void setKey(String key) {
		try {
			// Unlike setTagField, the value is passed as given, and an unsupported key is not
			// caught here.
			tag.setField(FieldKey.KEY, key);
		} catch (FieldDataInvalidException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	private void setCustomField(String id, String content) {
		try {
			// Only FLAC and Vorbis tags are written, with the ID in upper case; any other tag is
			// left unchanged.
			if (isFlac) {
				((FlacTag)this.tag).setField(id.toUpperCase(), content);
			} else if (isVorbis) {
				((VorbisCommentTag)this.tag).setField(id.toUpperCase(), content);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Could not set Custom Field: "+id, e);
		}
	}

	private String getFieldValue(String fieldId) {
		String val;
		// Returns "" for an absent field, so callers such as getRating can call isEmpty without a
		// null check.
		if ((val = tag.getFirst(fieldId.toUpperCase())) != null) {
			return val;
		} else {
			return "";
		}
	}

	@SuppressWarnings("unchecked")
	private String recoverMp4Field(String fieldId) {
		String result = null;

		// Returns null for non-MP4 tags, so callers may call it without checking the format.
		if (!(tag instanceof Mp4Tag)) return null;

		Mp4Tag mp4Tag = (Mp4Tag)tag;

		// Step 1: Detect and recover from doubled IDs
		String baseId = "----:com.apple.iTunes:" + fieldId;
		// A field written with its full ID used as the descriptor ends up under this doubled ID.
		String quadrupledId = "----:com.apple.iTunes:----:com.apple.iTunes:" + fieldId;

		// Drain fields with the doubled ID (at most 10 times), keeping the first value found
		int safety = 0;
		// Deletes one field per pass, at most 10 times, and keeps the content of the first one
		// seen.
		while (!mp4Tag.getFields(quadrupledId).isEmpty() && safety++ < 10) {
			if (result == null) {
				TagField f = mp4Tag.getFields(quadrupledId).get(0);
				if (f instanceof Mp4TagReverseDnsField) {
					Mp4TagReverseDnsField rf = (Mp4TagReverseDnsField)f;
					result = rf.getContent();
				}
			}
			mp4Tag.deleteField(quadrupledId);
		}

		// Step 2: Scan all fields for any other entry containing the field ID
		List<String> fieldIds = new ArrayList<String>();
		Iterator<TagField> it = mp4Tag.getFields();
		while (it.hasNext()) {
			fieldIds.add(it.next().getId());
		}
		for (String fullId : fieldIds) {
			// Any other ID containing the name is drained too, e.g.
			// "----:com.solvato:solvato_meter" for solvato_meter, while the clean iTunes ID is
			// kept.
			if (fullId.contains(fieldId) && !fullId.equals(baseId)) {
				while (!mp4Tag.getFields(fullId).isEmpty()) {
					if (result == null) {
						TagField f = mp4Tag.getFields(fullId).get(0);
						if (f instanceof Mp4TagReverseDnsField) {
							Mp4TagReverseDnsField rf = (Mp4TagReverseDnsField)f;
							result = rf.getContent();
						}
					}
					mp4Tag.deleteField(fullId);
				}
			}
		}

		// Step 3: Return null if a field with the clean ID already exists.
		if (!mp4Tag.getFields(baseId).isEmpty()) {
			return null;
		}

		return result;
	}

}
