/*
 * Wraps one audio file read through jaudiotagger and exposes its metadata as the AudioTag getters
 * and setters. The constructor loads the file and picks one Tag object that most later calls read
 * and edit. It also sets format flags (isMp3, isMp4, isAsf, isVorbis, isFlac) that route each
 * property to ID3 frames, MP4 reverse-DNS fields, ASF fields or Vorbis comments. For MP3 files any
 * ID3v1 data is lifted into an ID3v2.3 tag, and files without a tag get one built from the file
 * path. Setters other than the picture ones only change the in-memory tag, and saveID3Tag writes
 * it to disk; missing values come back as sentinels such as -1, 0, 999 or null.
 */
package com.solvato.id3;

import com.bley.java.io.HC_Persistence;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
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
import org.jaudiotagger.tag.id3.ID3v23Frame;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodyAPIC;
import org.jaudiotagger.tag.id3.framebody.FrameBodyCOMM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPCNT;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTBPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT3;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.mp4.Mp4FieldKey;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.mp4.Mp4TagField;
import org.jaudiotagger.tag.mp4.field.Mp4TagByteField;
import org.jaudiotagger.tag.mp4.field.Mp4TagCoverField;
import org.jaudiotagger.tag.mp4.field.Mp4TagReverseDnsField;
import org.jaudiotagger.tag.mp4.field.Mp4TagTextField;
import org.jaudiotagger.tag.mp4.field.Mp4TrackField;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTagField;
import org.jdesktop.swingx.util.GraphicsUtilities;

/**
 * encapsulates reading and writing of audio file tags
 */
public class AudioFileTags implements AudioTag {

    /**
     * Maps a 0 to 5 star rating to the popularity value stored in the ID3 POPM frame and the MP4
     * rating field, filled in the static block; for example 3 gives 128. setRating passes any key
     * not in the map through unchanged, so 7 is stored as popularity 7.
     */
    public final static HashMap<Integer, Integer> ratingToPopularity = new HashMap<Integer, Integer>(6);
    /**
     * Inverse of ratingToPopularity, also filled in the static block. Only the six exact values
     * map back, so a popularity such as 100 written by another program has no entry, and getRating
     * then falls back to TrackProperties.ZERO_RATING for ID3 frames. Keep both tables in step when
     * changing a value.
     */
    public final static HashMap<Integer, Integer> popularityToRating = new HashMap<Integer, Integer>(6);


    /**
     * Matches a whole string made of the name, a pipe and a value; group 1 is everything after the
     * pipe, so "replaygain_track_gain|-4.1 dB" yields "-4.1 dB", which parseGain turns into -4.1.
     */
    public final static Pattern replayGainPattern = Pattern.compile("replaygain_track_gain\\|(.*)");

    /**
     * Matches only a genre that is exactly a number in parentheses: "(17)" yields group 1 "17",
     * while "(17)Rock" does not match and getGenreName returns it unchanged.
     */
    private final static Pattern genreIdPattern = Pattern.compile("\\((\\d+)\\)");

    /**
     * Shared formatter, configured in the static block to two fraction digits with '.' as
     * separator whatever the default locale is.
     */
    public static DecimalFormat decimalFormat = null;

    /**
     * Splits a track string into number and total. Group 1 is the first run of digits with an
     * optional minus sign, and group 2 is the next run, or empty. "03/12" gives "03" and "12",
     * "Track 5" gives "5" and "", and "3 of 12" gives "3" and "12". The pattern is static, so
     * every instance shares it.
     */
    public static Pattern trackNumberPattern = Pattern.compile("\\D*?(-?\\d+)\\D*?(-?\\d*)\\D*");

    public static Pattern getTrackNumberPattern() {
        return trackNumberPattern;
    }

    /**
     * Replaces the pattern for all instances at once. setTrack reads groups 1 and 2 from it, so a
     * replacement must keep at least two capturing groups or matcher.group(2) throws.
     */
    public static void setTrackNumberPattern(Pattern trackNumberPattern) {
        AudioFileTags.trackNumberPattern = trackNumberPattern;
    }

    /**
     * A null value is written as the empty string. Both library exceptions are logged and
     * swallowed, so callers get no sign that a value was not stored; the change lives only in
     * memory until saveID3Tag commits it.
     */
    private static void setTagField(Tag tag, FieldKey fieldKey, String value) {
        try {
            tag.setField(fieldKey, value == null ? "" : value);
        } catch (final UnsupportedOperationException e) {
            //this can happen if the value is set empty
            //but no default value exists
            logger.log(Level.WARNING, "", e);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private static void deleteTagField(Tag tag, FieldKey fieldKey) {
        tag.deleteField(fieldKey);
    }

    private static byte[] encodeImage(final BufferedImage image, final String formatName) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, formatName, baos);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            return baos.toByteArray();
        }
    }

    static {
        // The pattern ".00" always prints two decimals and no leading zero, so 120.5 becomes
        // "120.50" and 0.5 becomes ".50". Forcing '.' keeps the output the same in locales whose
        // separator is a comma.
        decimalFormat = new DecimalFormat(".00");
        DecimalFormatSymbols instance = DecimalFormatSymbols.getInstance();
        instance.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(instance);

        // Star rating to popularity; these values must match popularityToRating below entry for
        // entry.
        ratingToPopularity.put(0, 0);
        ratingToPopularity.put(1, 1);
        ratingToPopularity.put(2, 64);
        ratingToPopularity.put(3, 128);
        ratingToPopularity.put(4, 196);
        ratingToPopularity.put(5, 255);

        popularityToRating.put(0, 0);
        popularityToRating.put(1, 1);
        popularityToRating.put(64, 2);
        popularityToRating.put(128, 3);
        popularityToRating.put(196, 4);
        popularityToRating.put(255, 5);
    }
    /**
     * Absolute path taken in the constructor; getFile rebuilds a File from it and log messages
     * name it.
     */
    private String filePath;

    /**
     * creates an id3 tag from given filename
     *
     * @param fileName path of the audio file
     * @throws Exception when could not handle audiofile
     */
    public AudioFileTags(String fileName) throws Exception {
        // Delegates to the File constructor, so the same exceptions apply.
        this(new File(fileName));
    }

    /**
     * creates an id3tag from given File
     *
     * @param file the file
     * @throws Exception when could not handle audiofile
     */
    public AudioFileTags(File file) throws Exception {
        // AudioFileIO.read parses the header and any existing tag; an unreadable or unsupported
        // file throws here and no object is created.
        filePath = file.getAbsolutePath();
        audioFile = AudioFileIO.read(file);
        tag = audioFile.getTag();
        //Some AiffFiles dont have real Id3jTag
        if (tag instanceof AiffTag && ((AiffTag) tag).getID3Tag() == null) {
            ((AiffTag) tag).setID3Tag(createTagFromFileName(filePath));
            // After the file-name tag is installed into the AIFF wrapper, tag is pointed at that
            // inner ID3v2.3 tag, so later field access goes to ID3 frames rather than the wrapper.
            tag = ((AiffTag) tag).getID3Tag();
            audioFile.setTag(tag);
        }

        //create new tag, if none found
        if (tag == null) {
            //create dummy to prevent further null checks
            tag = createTagFromFileName(filePath);
            // v2Tag is set so that setVersion and the TXXX-based getters work even for a format
            // that had no tag. isMp3 stays false unless the file really is an MP3File, so MP3-only
            // setters such as setMeter, setLastPlayed and setRating still skip it.
            v2Tag = (ID3v23Tag) tag;
            isMp3 = audioFile instanceof MP3File;
            audioFile.setTag(tag);
        } else {
            // MP3 files can carry ID3v1 and ID3v2 at once, and both references are kept. When no
            // v2 tag exists, one is built from the v1 data, or left empty if there is no v1 tag
            // either, so v2Tag is never null after this branch.
            if (audioFile instanceof MP3File) {
                isMp3 = true;
                v1Tag = ((MP3File) audioFile).getID3v1Tag();
                v2Tag = ((MP3File) audioFile).getID3v2Tag();
                if (v2Tag == null) {
                    if (v1Tag != null) {
                        //convert from v1 to v2
                        v2Tag = new ID3v23Tag(v1Tag);
                    } else {
                        //create very new one
                        v2Tag = new ID3v23Tag();
                    }
                }
                // Installing v2Tag and re-reading tag from the file makes the generic FieldKey
                // accessors act on the ID3v2 tag, not on the v1 tag.
                audioFile.setTag(v2Tag);
                //v2 tag should be used from here on
                tag = audioFile.getTag();
            } else if (tag instanceof VorbisCommentTag) {
                // These flags pick the branch in the property methods. At most one is set here,
                // and which one depends on the order of these instanceof tests; tags of other
                // types leave every flag false and fall into each method's default branch.
                isVorbis = true;
            } else if (tag instanceof Mp4Tag) {
                isMp4 = true;
            } else if (tag instanceof AsfTag) {
                isAsf = true;
            } else if (tag instanceof FlacTag) {
                isFlac = true;
            }
            // Only MP3 files reach this with both tags. The v1 comment is copied into the v2 tag
            // when the v2 comment is null, or when it is empty while v1 has text; for example v2
            // "" and v1 "live take" copies "live take". The copy stays in memory until saveID3Tag.
            if (v2Tag != null && v1Tag != null) {
                final String v1Comment = v1Tag.getFirstComment();
                String v2Comment = getComments();
                if (v2Comment == null || (v2Comment.isEmpty() && v1Comment != null && !v1Comment.isEmpty())) {
                    setComments(v1Comment);
                }
            }
        }
    }
    /**
     * Initialised after the static block above, so code added to that block must not log.
     */
    private static Logger logger = Logger.getLogger(AudioFileTags.class.getName());
    private ID3v1Tag v1Tag;
    /**
     * Null for non-MP3 files unless the constructor had to create a tag from the file name;
     * methods that write frames either check it or rely on isMp3.
     */
    private AbstractID3v2Tag v2Tag;
    private AudioFile audioFile;
    private boolean isMp3 = false;
    private boolean isAsf = false;
    private boolean isVorbis = false;
    private boolean isMp4 = false;
    private boolean isFlac = false;
    /**
     * The tag that all FieldKey-based getters and setters act on; for MP3 it is re-read from
     * audioFile after v2Tag is installed.
     */
    private Tag tag;

    /**
     * Artist and title come from a WaveTag built from the path. Each field is set in its own try,
     * so a rejected artist still leaves the title; the same result also serves AIFF files whose
     * ID3 chunk is missing.
     */
    private ID3v23Tag createTagFromFileName(String filePath) {
        final WaveTag tag = new WaveTag(filePath);
        final ID3v23Tag id3v23Tag = new ID3v23Tag();
        try {
            id3v23Tag.setField(FieldKey.ARTIST, tag.getArtist());
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        try {
            id3v23Tag.setField(FieldKey.TITLE, tag.getTitle());
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return id3v23Tag;
    }

    public ID3v1Tag getId3v1Tag() {
        return v1Tag;
    }

    public AbstractID3v2Tag getId3v2Tag() {
        return v2Tag;
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }

    /**
     * Returns the live tag, so edits made through it are saved by saveID3Tag just like those made
     * through this class.
     */
    public Tag getTag() {
        return tag;
    }

    @Override
    public String getAlbum() {
        // getTagValue returns null rather than "" when the field is absent or blank, and the other
        // plain text getters work the same way.
        return getTagValue(tag, FieldKey.ALBUM);
    }

    @Override
    public void setAlbum(final String album) {
        // Like the other plain setters, null clears the field to "" through setTagField, and
        // nothing reaches disk until saveID3Tag.
        setTagField(tag, FieldKey.ALBUM, album);
    }

    @Override
    public String getArtist() {
        return getTagValue(tag, FieldKey.ARTIST);
    }

    @Override
    public void setArtist(final String interpret) {
        setTagField(tag, FieldKey.ARTIST, interpret);
    }

    @Override
    public double getBPM() {
        // Returns 0 for missing, empty or unparseable values. A lone comma is taken as the decimal
        // separator, so "128,5" becomes 128.5. Whole numbers above 400 are treated as missing a
        // decimal point and divided by 10 until at most 400: "1280" and "12800" both give 128. A
        // value that already has a point, like "1280.00", stays 1280, and "1,280.5" fails to parse
        // and gives 0.
        double retval;
        try {
            String bpmStr = getTagValue(tag, FieldKey.BPM);
            if (bpmStr != null && bpmStr.length() > 0) {
                if (bpmStr.indexOf(',') > 0 && bpmStr.indexOf('.') < 0) {
                    bpmStr = bpmStr.replace(',', '.');
                }
                retval = Double.parseDouble(bpmStr);
                // bpmStr does not change inside the loop, so the dot test either breaks at once or
                // never, based on the original text.
                while (retval > 400) {
                    //if ends with .00 for example do not divide
                    //but if not, assume we have a number like 1234.00 that needs dividing
                    if (bpmStr.indexOf('.') >= 0) {
                        break;
                    }
                    retval = retval / 10;
                }
            } else {
                retval = 0D;
            }
        } catch (NumberFormatException e) {
            retval = 0D;
        }
        return retval;
    }

    /**
     * Plain string concatenation: 128 becomes "128.0" and 127.5 becomes "127.5".
     */
    private String doubleToString(final double value) {
        return value + "";
    }

    /**
     * Writes only when the value differs from what getBPM reads back. Writing the same value would
     * still change the file. Other formats store the value via doubleToString, so 128 becomes
     * "128.0"; MP4 stores it rounded to a whole number.
     */
    @Override
    public void setBPM(double value) {
        try {
            //compare with old value first without doing the tag changes
            //if value has not changed we do not need to save
            //otherwise even by setting the same value there
            //would occur another file change
            if (isMp4) {
                // getBPM re-reads and normalises the stored text, so a stored "128.0" equals 128
                // and nothing is written. For MP4 the value is rounded, so 127.6 is written as
                // "128".
                if (value != getBPM()) {
                    tag.setField(FieldKey.BPM, String.valueOf(Math.round(value)));
                }
            } else {
                //let jaudiotagger figure out which tag to write value to
                if (value != getBPM()) {
                    tag.setField(FieldKey.BPM, doubleToString(value));
                }
            }
        } catch (FieldDataInvalidException ex) {
            // Invalid data is logged at INFO and UnsupportedOperationException is swallowed, so a
            // tag that cannot hold BPM silently keeps its old value.
            logger.log(Level.INFO, "", ex);
        } catch (UnsupportedOperationException ex) {
            // ignored
        }
    }

    @Override
    public String getBPMStr() {
        // 0 doubles as "no BPM", so an explicit 0 also yields "". Other values keep Java's double
        // format, so 128 becomes "128.0".
        final double bpm = getBPM();
        if (bpm == 0) {
            return "";
        } else {
            return String.valueOf(bpm);
        }
    }

    /**
     * get the first comment that is not an iTunes or MediaMonkey frame
     *
     * @return the comment, "" if none found
     */
    @Override
    public String getComments() {
        // Fields are scanned in tag order. The first COMM frame with an empty description wins at
        // once; among [COMM "iTunNORM", COMM "" with text "hi"] the result is "hi". Frames the
        // library flags as player data, or whose description starts with "iTun", are skipped. Any
        // other field, such as a non-ID3 field or a COMM with another description, only serves as
        // a fallback: the first one's toString is kept when no empty-description COMM follows.
        String retVal = "";
        //we may get COMM@lang=eng and COMM@lang=xxx
        //which both return getDescription()="" ...
        //so test with return comm.getText(); instead
        final List commentFields = tag.getFields(FieldKey.COMMENT);
        if (commentFields != null) {
            for (Object field : commentFields) {
                if (field instanceof AbstractTagFrame) {
                    final AbstractTagFrameBody body = ((AbstractTagFrame) field).getBody();
                    if (body instanceof FrameBodyCOMM) {
                        final FrameBodyCOMM bodyComm = (FrameBodyCOMM) body;
                        if (bodyComm.getDescription() == null || bodyComm.getDescription().length() <= 0) {
                            return bodyComm.getText();
                        } else {
                            if (bodyComm.isItunesFrame()
                                    || bodyComm.isMediaMonkeyFrame()
                                    || bodyComm.getDescription().startsWith("iTun")) {
                                continue;
                            }
                        }
                    }
                }
                // Only the first fallback is kept; later ones fail this test because retVal is no
                // longer empty.
                if (retVal == null || retVal.length() <= 0) {
                    retVal = field.toString();
                }
            }
        }
        return retVal;
    }

    @Override
    public void setComments(final String comments) {
        setTagField(tag, FieldKey.COMMENT, comments);
    }

    @Override
    public String getGenreName() {
        // Genre text may be a numeric id, an id in parentheses, or a name. "17" and "(17)" both
        // resolve through the library's GenreTypes table. "17Rock" starts with a digit but fails
        // Integer parsing and is returned unchanged, "Rock" is returned as is, and null or empty
        // gives null.
        final String genre = getTagValue(tag, FieldKey.GENRE);
        String retVal = null;
        if (genre != null && genre.length() > 0) {
            if (Character.isDigit(genre.codePointAt(0))) {
                try {
                    retVal = GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(genre));
                } catch (NumberFormatException e) {
                    retVal = genre;
                }
            } else {
                //genre may be stored as "(id)"
                final Matcher matcher = genreIdPattern.matcher(genre);
                if (matcher.matches()) {
                    try {
                        retVal = GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(matcher.group(1)));
                    } catch (NumberFormatException e) {
                        retVal = genre;
                    }
                } else {
                    retVal = genre;
                }
            }
        }
        return retVal;
    }

    @Override
    public void setGenreName(String genre) {
        setTagField(tag, FieldKey.GENRE, genre);
    }

    @Override
    public String getTitle() {
        return getTagValue(tag, FieldKey.TITLE);
    }

    @Override
    public void setTitle(final String title) {
        setTagField(tag, FieldKey.TITLE, title);
    }

    @Override
    public String getYear() {
        return getTagValue(tag, FieldKey.YEAR);
    }

    @Override
    public void setYear(final String year) {
        // Null or empty is ignored, so unlike the other text setters this one cannot clear a
        // stored year.
        if (year != null && year.length() > 0) {
            setTagField(tag, FieldKey.YEAR, year);
        }
    }

    @Override
    public String getComposer() {
        return getTagValue(tag, FieldKey.COMPOSER);
    }

    @Override
    public void setComposer(String value) {
        setTagField(tag, FieldKey.COMPOSER, value);
    }

    @Override
    public String getVersion() {
        // MP4 and ASF store the version in custom fields and default to
        // TrackProperties.NULL_STRING_A. Other formats read the TIT3 frame and give null when it
        // is absent or the tag type rejects that id.
        if (isMp4) {
            return getMp4Version();
        }
        if (isAsf) {
            return getAsfVersion();
        }
        String retval = null;
        try {
            retval = tag.getFirst("TIT3");
        } catch (Exception ex) {
            // no version available
        }
        return retval;
    }

    @Override
    public void setVersion(String value) {
        // v2Tag is tested first, so an MP3, or any file whose tag was built from its name, gets a
        // TIT3 frame. A null or empty value removes the frame, and the first FrameBodyTIT3
        // argument is the text encoding byte. Without v2Tag, MP4 and ASF use their custom fields
        // and other formats are left untouched.
        if (v2Tag != null) {
            if (value != null && value.length() > 0) {
                AbstractID3v2Frame frame = v2Tag.createFrame("TIT3");
                FrameBodyTIT3 body = new FrameBodyTIT3((byte) 0, value);
                frame.setBody(body);
                v2Tag.setFrame(frame);
            } else {
                v2Tag.removeFrame("TIT3");
            }
        } else if (isMp4) {
            setMp4Version(value);
        } else if (isAsf) {
            setAsfVersion(value);
        }
    }

    @Override
    public double getReplayGain() {
        double retval;
        // 999 means "no gain stored" throughout this class and is also what parseGain returns for
        // bad text. MP4, ASF and Vorbis/FLAC use their own lookups. Everything else, MP3 included,
        // reads the TXXX frame named replaygain_track_gain, so the text "-6.5 dB" gives -6.5.
        if (isMp4) {
            retval = getMp4ReplayGain();
        } else if (isAsf) {
            retval = getAsfGain();
        } else if (isVorbis || isFlac) {
            retval = getReplayGainFromTag();
        } else {

            AbstractID3v2Frame frame = getReplayGainFrame();
            if (frame != null) {
                final FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                // Same lower-case match that findUserTextFrame used, so a stored description in
                // any case is accepted.
                if (body.getDescription().toLowerCase().equals("replaygain_track_gain")) {
                    String gainString = body.getText();
                    if (gainString != null) {
                        retval = parseGain(gainString);
                    } else {
                        retval = 999;
                    }
                } else {
                    retval = 999;
                }
            } else {
                retval = 999;
            }
        }
        return retval;
    }

    @Override
    public void setReplayGain(double gain) {
        // 999 is the "no value" sentinel and is ignored, so this method never removes a stored
        // gain. MP3, ASF and Vorbis/FLAC add a " dB" suffix, so -6.5 becomes "-6.5 dB", while MP4
        // stores the bare number. Other formats only log.
        if (gain == 999.0) {
            return;
        }
        if (isMp3) {
            setUserTextFrame("replaygain_track_gain", gain + " dB");
        } else if (isMp4) {
            setMp4ReplayGain(gain);
        } else if (isAsf) {
            setAsfGain(gain);
        } else if (isVorbis || isFlac) {
            setVorbisReplayGain(gain);
        } else {
            logger.info("not yet implemented for media type " + HC_Persistence.getExtension(getFile()));
        }
    }

    private double getReplayGainFromTag() {
        // Looks for the lower-case key first, then the upper-case one. Vorbis fields give their
        // text directly, and any other field's raw bytes are decoded with the platform default
        // charset. A missing field or a failed decode gives 999.
        final TagField replaygainField = getTagFieldIgnoreCase("replaygain_track_gain");
        if (replaygainField != null) {
            if (replaygainField instanceof VorbisCommentTagField) {
                return parseGain(((VorbisCommentTagField) replaygainField).getContent());
            } else {
                try {
                    return parseGain(new String(replaygainField.getRawContent()));
                } catch (UnsupportedEncodingException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return 999;
    }

    @Override
    public int getBitrate() {
        // Read from the audio header rather than the tag, so it reflects the encoded stream; the
        // long is narrowed to int.
        return (int) audioFile.getAudioHeader().getBitRateAsNumber();
    }

    @Override
    public void setBitrate(int bitrate) {
        //cannot be set manually
    }

    @Override
    public String getTrack() {
        // Each part is -1 when missing, and Track.formatTrack builds the display text from the two
        // numbers.
        int trackNo = getTrackNo();
        int tracksTotal = getTracksTotal();
        return Track.formatTrack(trackNo, tracksTotal);
    }

    @Override
    public void setTrack(String track) {
        // -1 stands for "not set" and makes setTrackNo and setTracksTotal delete their field.
        // "03/12" sets 3 and 12, and "7" sets 7 and deletes the total. "" or text with no digits,
        // which is logged as wrong, deletes both fields.
        int trackNo = -1;
        int tracksTotal = -1;
        if (track != null && track.length() > 0) {
            //strip spaces, slashes, whatever
            final Matcher matcher = trackNumberPattern.matcher(track);
            if (!matcher.matches()) {
                Logger.getLogger(this.getClass().getName()).
                        info("trackFormat wrong: " + track);
            } else {
                String trackStr = matcher.group(1);
                String tracksStr = matcher.group(2);
                if (trackStr != null && trackStr.length() > 0) {
                    try {
                        // Digits that overflow int, such as "99999999999", throw here and leave
                        // -1, so that part is deleted.
                        trackNo = Integer.parseInt(trackStr);
                    } catch (NumberFormatException ex) {
                        //ok
                    }
                }
                if (tracksStr != null && tracksStr.length() > 0) {
                    try {
                        tracksTotal = Integer.parseInt(tracksStr);
                    } catch (NumberFormatException ex) {
                        //ok
                    }
                }
            }
        }
        setTrackNo(trackNo);
        setTracksTotal(tracksTotal);
    }

    @Override
    public int getTrackNo() {
        // Integer.valueOf accepts only a clean number. The fallback parses a leading number in the
        // default locale, so "3/12" gives 3; text with no leading number, or no field at all,
        // gives -1.
        final String trackS = getTagValue(tag, FieldKey.TRACK);
        int trackNo = -1;
        if (trackS != null) {
            try {
                trackNo = Integer.valueOf(trackS);
            } catch (NumberFormatException e) {
                try {
                    trackNo = NumberFormat.getIntegerInstance().parse(trackS).intValue();
                } catch (ParseException ex) {
                    // not a number
                }
            }
        }
        return trackNo;
    }

    @Override
    public void setTrackNo(int trackNo) {
        // -1 deletes the field. Other values are compared with the stored one first, so writing
        // the same number leaves the tag untouched.
        if (trackNo == -1) {
            deleteTagField(tag, FieldKey.TRACK);
        } else {
            //only write it if the value has really changed
            if (trackNo != getTrackNo()) {
                setTagField(tag, FieldKey.TRACK, String.valueOf(trackNo));
            }
        }
    }

    @Override
    public int getTracksTotal() {
        // Same parsing as getTrackNo, applied to the total field; -1 when it is missing or not a
        // number.
        final String trackS = getTagValue(tag, FieldKey.TRACK_TOTAL);
        int retval = -1;
        if (trackS != null) {
            try {
                retval = Integer.valueOf(trackS);
            } catch (NumberFormatException e) {
                try {
                    retval = NumberFormat.getIntegerInstance().parse(trackS).intValue();
                } catch (ParseException ex) {
                    // not a number
                }
            }
        }
        return retval;
    }

    @Override
    public void setTracksTotal(int tracksTotal) {
        // setTagField already swallows its own errors, so this catch guards deleteTagField on tags
        // that lack a total field.
        try {
            if (tracksTotal == -1) {
                deleteTagField(tag, FieldKey.TRACK_TOTAL);
            } else {
                //only write it if the value has really changed
                if (tracksTotal != getTracksTotal()) {
                    setTagField(tag, FieldKey.TRACK_TOTAL, String.valueOf(tracksTotal));
                }
            }
        } catch (final UnsupportedOperationException ex) {
            //should the field not exist at all
        }
    }

    @Override
    public Integer getRating() {
        // MP4 reads its custom rating field. Other tags first try a POPM frame and map its
        // popularity to stars, so 196 gives 4, and a popularity outside the table gives
        // ZERO_RATING. Without POPM, an ASF tag returns its stored rating number unmapped, and any
        // other tag gives ZERO_RATING.
        Integer result;
        //For Windows Media Player, the rating is stored in the POPM frame
        if (isMp4) {
            result = getMp4Rating();
        } else {
            AbstractID3v2Frame popmFrame = getPopmFrame();
            boolean isPopularity = popmFrame != null && popmFrame.getBody() instanceof FrameBodyPOPM;
            if (isPopularity) {
                final FrameBodyPOPM frameBodyPopm = (FrameBodyPOPM) popmFrame.getBody();
                int popularity = (int) frameBodyPopm.getRating();
                result = popularityToRating.get(popularity);
                if (result == null) {
                    result = TrackProperties.ZERO_RATING;
                }
            } else {
                if (isAsfTag()) {
                    result = getAsfRating();
                } else {
                    result = TrackProperties.ZERO_RATING;
                }
            }
        }
        return result;
    }

    /**
     * Stars are mapped to popularity, and numbers outside 0 to 5 pass through unchanged. MP3 and
     * MP4 store the mapped value, while ASF stores the original star number. Vorbis, FLAC and
     * other tags are left as they are.
     */
    @Override
    public void setRating(int rating) {
        //maps 1 == 1, 2 == 64, 3==128, 4==196, 5==255
        Integer ratingValue = ratingToPopularity.get(rating);
        if (ratingValue == null) {
            ratingValue = Integer.valueOf(rating);
        }

        if (isMp3) {
            setId3Rating(ratingValue);
        } else if (isVorbis) {
            //nothing to do for vorbis tags
        } else if (isMp4) {
            setMp4Rating(ratingValue);
        } else if (isAsfTag()) {
            setAsfRating(rating);
        }
    }

    /**
     * Rewrites the whole user-text frame list instead of editing one entry. Every existing TXXX
     * frame except the target is copied into keptFrames, the updated target is appended last,
     * then all TXXX frames are removed and keptFrames is set back. A null value drops the target
     * frame, because it is never re-added. The name is stored as the description, and
     * findUserTextFrame matches it in lower case, so callers pass lower-case names.
     */
    private void setUserTextFrame(String name, String value) {
        // try to get the existing "user Text Info Frame" with specified name
        // and change that. otherwise create new userTextField
        final ArrayList keptFrames = new ArrayList();
        final List txxxList = getUserTextFields();

        // findUserTextFrame matches descriptions in lower case, so an existing
        // "REPLAYGAIN_TRACK_GAIN" frame is found and reused for "replaygain_track_gain".
        AbstractID3v2Frame txxxFrame = findUserTextFrame(name);
        if (txxxFrame == null) {
            txxxFrame = v2Tag.createFrame("TXXX");
        }
        // The target is taken out here and appended again only when value is non-null, which is
        // how a null value drops it.
        if (txxxList != null && txxxList.contains(txxxFrame)) {
            txxxList.remove(txxxFrame);
        }
        if (txxxList != null) {
            for (Object aTxxxList : txxxList) {
                keptFrames.add((AbstractID3v2Frame) aTxxxList);
            }
        }
        if (txxxFrame != null) {
            FrameBodyTXXX frameBodyTxxx = (FrameBodyTXXX) txxxFrame.getBody();
            if (frameBodyTxxx == null) {
                frameBodyTxxx = new FrameBodyTXXX();
            }

            //description and value maybe empty, but should not be null
            if (value != null) {
                // The description is rewritten on every update, so a reused frame takes the exact
                // name passed in; an upper-case description becomes lower case.
                frameBodyTxxx.setDescription(name);
                frameBodyTxxx.setText(value);
                txxxFrame.setBody(frameBodyTxxx);
                keptFrames.add(txxxFrame);
            }
        }
        //clear out the old TXXX entry to prevent same TXXX referenced twice
        v2Tag.removeFrame("TXXX");
        // This must follow removeFrame, otherwise the kept frames could end up in the tag twice.
        v2Tag.setFrame("TXXX", keptFrames);
    }

    private void setId3Meter(MeterEnum meter) {
        final AbstractID3v2Frame meterFrame = v2Tag.createFrame("TXXX");
        FrameBodyTXXX frameBodyTxxx = new FrameBodyTXXX();
        frameBodyTxxx.setDescription("solvato_meter");
        if (meter == TrackProperties.DEFAULT_METER) {
            //the default meter is written as empty text
            frameBodyTxxx.setText("");
        } else {
            frameBodyTxxx.setText(meter.id3Value);
        }
        meterFrame.setBody(frameBodyTxxx);
        v2Tag.setFrame(meterFrame);
    }

    /**
     * gets meter from id3-tag
     *
     * @return meter enum that is actually used, default if not found
     */
    @Override
    public MeterEnum getMeter() {
        // MP4 and ASF have their own readers. Other tags read the TXXX frame solvato_meter and map
        // its text through MeterEnum.getMeterFromID3Value; a missing frame, null text or an
        // unknown value gives TrackProperties.DEFAULT_METER.
        MeterEnum result;
        if (isMp4) {
            result = getMp4Meter();
        } else if (isAsf) {
            result = getAsfMeter();
        } else {
            AbstractID3v2Frame meterFrame = findUserTextFrame("solvato_meter");
            result = null;
            if (meterFrame != null) {
                final FrameBodyTXXX frameBodyTxxx = (FrameBodyTXXX) meterFrame.getBody();
                final String text = frameBodyTxxx.getText();
                if (text != null) {
                    result = MeterEnum.getMeterFromID3Value(text);
                }
            }
            if (result == null) {
                //we have no matching value, return default
                result = TrackProperties.DEFAULT_METER;
            }
        }
        return result;
    }

    @Override
    public void setMeter(MeterEnum meter) {
        // For MP3 a null meter removes the solvato_meter frame through setUserTextFrame. The MP4
        // and ASF paths read meter.id3Value, so they need a non-null meter, and other formats only
        // log.
        if (isMp3) {
            setUserTextFrame("solvato_meter", meter == null ? null : meter.id3Value);
        } else if (isMp4) {
            setMp4Meter(meter);
        } else if (isAsf) {
            setAsfMeter(meter);
        } else {
            logger.info("not yet implemented for media type " + HC_Persistence.getExtension(getFile()));
        }
    }

    private MeterEnum getAsfMeter() {
        final AsfTag asfTag = (AsfTag) tag;
        // Walks every ASF field because custom ids are not in AsfFieldKey. The first field with id
        // solvato_meter wins, and its toString text is mapped to a meter.
        final Iterator asfFields = asfTag.getAsfFields();
        while (asfFields.hasNext()) {
            //this iterator returns the fields in the ASF chunk, some fields 
            //appear to have an ID that are not valid field ids in enum AsfFieldKey 
            AsfTagField next = (AsfTagField) asfFields.next();
            if (next.getId().equals("solvato_meter")) {
                return MeterEnum.getMeterFromID3Value(next.toString());
            }
        }
        return TrackProperties.DEFAULT_METER;
    }

    /**
     * sets a meter to the asf tag not necessarily storing it.
     *
     * @param meter the meter, the default meter is not written
     */
    private void setAsfMeter(MeterEnum meter) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            // The default meter is never written, so a meter stored earlier stays in the tag when
            // the default is passed.
            if (meter != TrackProperties.DEFAULT_METER) {
                asfTag.setField(new AsfTagTextField("solvato_meter", meter.id3Value));
            }
        } else {
            logger.warning("Tag is not AsfTag! tag=" + tag);
        }
    }

    /**
     * gets meter from mp4 tag
     *
     * @return the meter, default meter if not found
     */
    private MeterEnum getMp4Meter() {
        final Mp4TagReverseDnsField field = getMp4Field("----:com.apple.iTunes:solvato_meter");
        if (field != null) {
            return MeterEnum.getMeterFromID3Value(field.getContent());
        }
        return TrackProperties.DEFAULT_METER;
    }

    /**
     * sets a meter to the mp4 tag not necessarily storing it.
     *
     * @param meter the meter
     */
    private void setMp4Meter(MeterEnum meter) {
        // Reuses the found field, or else builds a CUSTOM_1 reverse-DNS field with issuer and
        // descriptor. It then sets the content on either one and stores it with tag.setField;
        // invalid data is only logged.
        Mp4TagReverseDnsField field = getMp4Field("----:com.apple.iTunes:solvato_meter");
        if (field == null) {
            field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, meter.id3Value);
            field.setIssuer("com.apple.iTunes");
            field.setDescriptor("----:com.apple.iTunes:solvato_meter");
        }
        field.setContent(meter.id3Value);
        try {
            tag.setField(field);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private int getAsfRating() {
        // Reads the first rating as text; a missing or non-numeric value keeps ZERO_RATING. The
        // number is returned as stored, without going through the popularity table.
        int rating = TrackProperties.ZERO_RATING;
        if (tag instanceof AsfTag) {
            final AsfTag asfTag = (AsfTag) tag;
            String popularity = asfTag.getFirstRating();
            try {
                rating = Integer.valueOf(popularity);
            } catch (Exception ex) {
                // keep default rating
            }
        }
        return rating;
    }

    /**
     * Method for writing tagchanges to file.
     *
     * @return true when tag has been saved properly, false otherwise
     */
    @Override
    public boolean saveID3Tag() {
        try {
            // commit writes every in-memory change at once. Failures are sorted by message text:
            // the library's "No Writer associated" message means the format cannot be written, and
            // anything else is reported as a possibly locked file. Both cases only log at INFO and
            // return false.
            audioFile.commit();
        } catch (Exception ex) {
            if (ex.getMessage().startsWith("No Writer associated with this extension")) {
                logger.info("Writing of ID3 tags of File " + filePath + " currently not supported");
            } else {
                logger.info("Failed writing id3 tag of File " + filePath + ". File maybe locked. ");
            }
            return false;
        }
        return true;
    }

    /**
     * @param track ignored
     * @return always the placeholder gain value 999
     */
    private float getPlaceholderGain(final Object track) {
        return 999;
    }

    /**
     * reads bpm value from id3v2 tag returns 0 if no bpm tag exists or tag does
     * not contain bpm
     *
     * @return bpm
     */
    private double getId3Bpm() {
        final TagField bpmField = tag.getFirstField("TBPM");
        if (bpmField != null) {
            if (bpmField instanceof AbstractID3v2Frame) {
                AbstractID3v2Frame bpmFrame = (AbstractID3v2Frame) bpmField;
                if (bpmFrame.getBody() instanceof FrameBodyTBPM) {
                    FrameBodyTBPM bpmBody = (FrameBodyTBPM) bpmFrame.getBody();
                    if (bpmBody.getText().length() > 0) {
                        try {
                            return Double.valueOf(bpmBody.getText());
                        } catch (NumberFormatException e) {
                            logger.log(Level.INFO, "bpmBody.getText() = " + bpmBody.getText(), e);
                        }
                    }
                }
            }
        }
        return 0;
    }

    private double getMp4Bpm() {
        final Mp4TagByteField bpmField = getMp4BpmField();
        if (bpmField != null) {
            final String bpmStr = bpmField.getContent();
            if (bpmStr != null && bpmStr.length() > 0) {
                try {
                    return Double.valueOf(bpmStr);
                } catch (NumberFormatException e) {
                    logger.log(Level.INFO, "bpmStr = " + bpmStr, e);
                }
            }

        }
        return 0;
    }

    private Mp4TagByteField getMp4BpmField() {
        Mp4TagField firstField = ((Mp4Tag) tag).getFirstField(Mp4FieldKey.BPM);
        if (firstField != null) {
            return (Mp4TagByteField) firstField;
        }
        return null;
    }

    /**
     * reads bpm value from vorbis tag returns 0 if no bpm tag exists or tag does
     * not contain bpm
     *
     * @return bpm
     */
    public double getVorbisBpm() {
        // Only for Vorbis tags, because the first BPM field is cast to VorbisCommentTagField.
        // Returns 0 when no field exists or its text is not a number; "128" gives 128.0.
        final TagField bpmField = tag.getFirstField(FieldKey.BPM);
        if (bpmField != null) {
            VorbisCommentTagField bpmVCField = (VorbisCommentTagField) bpmField;
            try {
                return Double.valueOf(bpmVCField.getContent());
            } catch (NumberFormatException e) {
                logger.log(Level.INFO, "", e);
            }
        }
        return 0;
    }

    public String getCopyrightInfo() {
        logger.info("getCopyrightInfo-not yet implemented");
        return "";
    }

    public void setCopyrightInfo(String copyright) {
        //TODO how to set TCOP Frame to id3 Tag ?
        logger.info("setCopyrightInfo-Not yet implemented");
    }

    public String getEncodedBy() {
        logger.info("getEncodedBy-not yet implemented");
        return "";
    }

    public void setEncodedBy(String value) {
        logger.info("setEncodedBy-Not yet implemented");
    }

    public String getFormattedLength() {
        // Splits seconds into minutes and seconds with no hour part: 245 gives "04:05" and 3725
        // gives "62:05".
        final long l = getLength();
        return String.format("%02d:%02d", l / 60, l % 60);
    }

    @Override
    public long getLength() {
        // Track length in whole seconds from the audio header; 0 when the library found no header.
        final AudioHeader audioHeader = audioFile.getAudioHeader();
        if (audioHeader != null) {
            return audioHeader.getTrackLength();
        } else {
            return 0;
        }
    }

    @Override
    public void setLength(long length) {
        logger.info("setLength-Not yet implemented");
    }

    private MP3File getMp3File() {
        return ((MP3File) audioFile);
    }

    @Override
    public Image getPicture() {
        // Looks only at the first artwork and casts its decoded image to java.awt.Image. A
        // decoding IOException is logged and gives null, as does a tag without artwork.
        final Artwork artwork = tag.getFirstArtwork();
        if (artwork != null) {
            try {
                return (Image) artwork.getImage();
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return null;
    }

    @Override
    public void setPicture(Image image) {
        //The only way to create Artwork from Image I could find
        if (image instanceof BufferedImage) {
            // Artwork is only built from files here, so every Image goes through
            // setPictureFromImage; a non-buffered image is first converted with SwingX
            // GraphicsUtilities.
            setPictureFromImage((BufferedImage) image);
        } else {
            setPictureFromImage(GraphicsUtilities.convertToBufferedImage(image));
        }
    }

    @Override
    public void setPicture(File file) {
        // A file that cannot be read is logged and leaves the tag unchanged. Otherwise setArtwork
        // replaces the first picture and writes the file at once.
        Artwork artwork = null;
        try {
            artwork = ArtworkFactory.createArtworkFromFile(file);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        if (artwork != null) {
            setArtwork(artwork);
        }
    }

    @Override
    public byte[] getPictureData() {
        // Raw encoded bytes of the first artwork, or null when there is none.
        final Artwork artwork = tag.getFirstArtwork();
        if (artwork != null) {
            return artwork.getBinaryData();
        }
        return null;
    }

    /**
     * This will just make the Artwork out of the specified Image. The Image
     * has first to be written to disk and then read again.
     *
     * @param image the picture to set
     */
    public void setPictureFromImage(BufferedImage image) {
        try {
            // A temporary PNG carries the image to ArtworkFactory. It is deleted right after
            // setPicture, or scheduled for deletion at exit if that fails; write errors are logged
            // and the tag stays unchanged.
            final File tempFile = File.createTempFile("solvato-", ".png");
            javax.imageio.ImageIO.write(image, "png", tempFile);
            setPicture(tempFile);
            //we just made a new file there, so delete if afterwards
            if (!tempFile.delete()) {
                tempFile.deleteOnExit();
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public void setArtwork(Artwork artwork) {
        // Picture type 5 is set on the given artwork before it is stored.
        artwork.setPictureType(5);
        // The new artwork replaces the first entry or becomes the only one, and other pictures
        // keep their order. All artwork fields are then deleted and the list is added again, so
        // the tag ends with the same count as before, or with one if it had none.
        List<Artwork> artworkList = tag.getArtworkList();
        //the given artwork replaces the first one
        if (artworkList.size() > 0) {
            artworkList.set(0, artwork);
        } else {
            artworkList.add(artwork);
        }
        tag.deleteArtworkField();
        try {
            for (Artwork a : artworkList) {
                tag.addField(a);
            }
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        // Unlike the other setters this commits to disk immediately. A CannotWriteException is
        // only logged; other exceptions reach the caller.
        audioFile.setTag(tag);
        try {
            audioFile.commit();
        } catch (CannotWriteException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public Image readPictureImage() {
        BufferedImage picture = null;
        // For MP3 and Vorbis tags, reads the picture bytes of the first APIC frame; for MP4, the
        // first covr field. The bytes are decoded with ImageIO. Other formats, a missing field, or
        // a non-ID3 field under APIC give null, and ImageIO.read also returns null for bytes no
        // reader recognises.
        if (isMp3 || isVorbis) {
            final TagField pictureField = tag.getFirstField("APIC");
            if (pictureField != null) {
                if (pictureField instanceof AbstractID3v2Frame) {
                    AbstractID3v2Frame pictureFrame = (AbstractID3v2Frame) pictureField;
                    if (pictureFrame.getBody() instanceof FrameBodyAPIC) {
                        FrameBodyAPIC pictureBody = (FrameBodyAPIC) pictureFrame.getBody();
                        byte[] pictureData =
                                (byte[]) pictureBody.getObjectValue("PictureData");
                        try {
                            picture = javax.imageio.ImageIO.read(
                                    new ByteArrayInputStream(pictureData));
                        } catch (IOException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                    }
                }
            }
        } else if (isMp4) {
            TagField pictureField = tag.getFirstField("covr");
            if (pictureField != null) {
                Mp4TagCoverField ttf = (Mp4TagCoverField) pictureField;
                byte[] pictureData = ttf.getData();
                try {
                    picture = javax.imageio.ImageIO.read(new ByteArrayInputStream(pictureData));
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }

        }
        return picture;
    }

    public double getId3PlayCount() {
        // The first PCNT frame's counter, narrowed to int and returned as a double; 0 when there
        // is none. The cast assumes the field is an ID3v2 frame.
        final TagField playCountField = tag.getFirstField("PCNT");
        double value = 0;
        if (playCountField != null) {
            FrameBodyPCNT playCountBody = (FrameBodyPCNT) ((AbstractID3v2Frame) playCountField).getBody();
            value = (int) playCountBody.getCounter();
        }
        return value;
    }

    public long getPlayCounter() {
        if (isMp4) {
            return getMp4PlayCounter();
        } else if (isAsf) {
            return getAsfPlayCounter();
        } else {

            // Stored as decimal text in the TXXX frame solvato_playcounter; no frame, null text or
            // a non-number gives -1.
            AbstractID3v2Frame frame = findUserTextFrame("solvato_playcounter");
            if (frame != null) {
                final FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                String lastPlayedS = body.getText();
                if (lastPlayedS == null) {
                    return -1;
                }
                try {
                    return Long.valueOf(lastPlayedS);
                } catch (NumberFormatException ex) {
                    logger.log(Level.INFO, "", ex);
                }
            }
            return -1;
        }
    }

    private long getAsfPlayCounter() {
        return 0;
    }

    private long getMp4PlayCounter() {
        return 0;
    }

    private Integer getMp4Rating() {
        // The stored text is a popularity number, mapped back to stars through popularityToRating,
        // so "128" gives 3. No field, null content or non-numeric text gives ZERO_RATING.
        final Mp4TagReverseDnsField field = getMp4RatingField();
        if (field != null) {
            final String rating = field.getContent();
            if (rating != null) {
                try {
                    final int popularity = Integer.valueOf(rating);
                    return popularityToRating.get(popularity);
                } catch (NumberFormatException e) {
                    //not a number
                }
            }
        }
        return TrackProperties.ZERO_RATING;
    }

    private void setMp4Rating(Integer ratingValue) {
        // A null or zero rating is written as empty content rather than removing the field. Other
        // values are written as plain numbers, so popularity 128 becomes "128", and a missing
        // field is created first.
        String rating = "";
        //tag was previously rated?
        if (ratingValue != null && !TrackProperties.ZERO_RATING.equals(ratingValue)) {
            rating = String.valueOf(ratingValue);
        }
        Mp4TagReverseDnsField field = getMp4RatingField();
        if (field == null) {
            field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, rating);
            field.setIssuer("com.apple.iTunes");
            field.setDescriptor("RATING WMP");
        }

        field.setContent(rating);
        try {
            tag.setField(field);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private AbstractID3v2Frame getReplayGainFrame() {
        AbstractID3v2Frame frame = findUserTextFrame("replaygain_track_gain");
        return frame;
    }

    /**
     * returns the user text fields (TXXX, or TXX for id3v2.2) of the tag
     *
     * @return the user text fields
     */
    private List<TagField> getUserTextFields() {
        final List txxxList;
        // ID3v2.2 uses three-character frame ids, so its user text frames are TXX instead of TXXX.
        if (tag instanceof ID3v22Tag) {
            txxxList = tag.getFields("TXX");
        } else {
            txxxList = tag.getFields("TXXX");
        }
        return txxxList;
    }

    /**
     * finds the user text frame with the given description
     *
     * @param name name of the userTextField frame to find
     * @return the frame or null if not found
     */
    private AbstractID3v2Frame findUserTextFrame(String name) {
        final List txxxList = getUserTextFields();
        AbstractID3v2Frame result = null;
        if (txxxList != null) {
            for (final Object tagField : txxxList) {
                if (tagField instanceof AbstractID3v2Frame) {
                    AbstractID3v2Frame frame = (AbstractID3v2Frame) tagField;
                    if (frame.getBody() instanceof FrameBodyTXXX) {
                        final FrameBodyTXXX txxx = (FrameBodyTXXX) frame.getBody();
                        final String text = txxx.getDescription();
                        // Only the stored description is lower-cased, so name must be given in
                        // lower case. "REPLAYGAIN_TRACK_GAIN" in the file matches
                        // "replaygain_track_gain", but a mixed-case name argument never matches,
                        // and the first match in tag order wins.
                        if (text.toLowerCase().equals(name)) {
                            result = frame;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public String getMp4Version() {
        // Looked up under the prefix built by getMp4Field; TrackProperties.NULL_STRING_A when
        // absent.
        final Mp4TagReverseDnsField mp4Field = getMp4Field("solvato_version");
        if (mp4Field != null) {
            return mp4Field.getContent();
        }
        return TrackProperties.NULL_STRING_A;
    }

    private void setMp4Version(String value) {

        //does it already exist?
        Mp4TagReverseDnsField field = getMp4Field("solvato_version");
        if (field == null) {
            field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, value);
            field.setIssuer("com.apple.iTunes");
            field.setDescriptor("solvato_version");
        }
        field.setContent(value);
        try {
            tag.setField(field);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public double getMp4ReplayGain() {
        // 999 when no field exists, otherwise whatever parseGain makes of its text.
        double result = 999;
        final Mp4TagReverseDnsField rgField = getMp4ReplayGainField();
        if (rgField != null) {
            result = parseGain(rgField.getContent());
        }
        return result;
    }

    private void setMp4ReplayGain(double gain) {
        // Stored as the bare number, so -6.5 becomes "-6.5" with no " dB"; parseGain reads both
        // forms. A new field gets its own issuer, which is why getMp4ReplayGainField also checks
        // that descriptor.
        String g = String.valueOf(gain);

        Mp4TagReverseDnsField field = getMp4ReplayGainField();
        if (field == null) {
            //does not yet exist?
            field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, g);
            field.setIssuer("com.solvato");
            field.setDescriptor("replaygain_track_gain");
        }
        field.setContent(g);
        try {
            tag.setField(field);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private Mp4TagReverseDnsField findMp4ReplayGainField() {
        Mp4TagReverseDnsField result = null;
        String descriptor = "----:com.apple.iTunes:replaygain_track_gain";
        TagField firstField = tag.getFirstField(descriptor);
        if (firstField == null) {
            //fall back to our own issuer
            descriptor = "----:com.solvato:replaygain_track_gain";
            firstField = tag.getFirstField(descriptor);
        }
        if (firstField != null) {
            result = (Mp4TagReverseDnsField) firstField;
        }
        return result;
    }

    private Mp4TagReverseDnsField getMp4ReplayGainField() {
        Mp4TagReverseDnsField result = null;
        // Tries the shared issuer descriptor first and the own one second, so when both exist the
        // shared one is read.
        String descriptor = "----:com.apple.iTunes:replaygain_track_gain";
        TagField firstField = tag.getFirstField(descriptor);
        if (firstField == null) {
            //just in case we set it once this might also be alright to use
            descriptor = "----:com.solvato:replaygain_track_gain";
            firstField = tag.getFirstField(descriptor);
        }
        if (firstField != null) {
            result = (Mp4TagReverseDnsField) firstField;
        }
        return result;
    }

    private Mp4TagReverseDnsField getMp4Field(String fieldName) {
        Mp4TagReverseDnsField result = null;
        // Prefixes the name with "----:" and the shared issuer, then returns the first field with
        // that id, or null.
        String descriptor = String.format("----:%s:%s", "com.apple.iTunes", fieldName);
        final TagField replRgField = tag.getFirstField(descriptor);
        if (replRgField != null) {
            result = (Mp4TagReverseDnsField) replRgField;
        }
        return result;
    }

    private Mp4TagReverseDnsField getMp4RatingField() {
        Mp4TagReverseDnsField result = null;
        // Fixed descriptor of the MP4 rating field used by both getMp4Rating and setMp4Rating.
        String descriptor = "----:com.apple.iTunes:RATING WMP";
        final TagField replRgField = tag.getFirstField(descriptor);
        if (replRgField != null) {
            result = (Mp4TagReverseDnsField) replRgField;
        }
        return result;
    }

    /**
     * Parses a gain value in the format "-4.1 dB"
     *
     * @param gainS the gain string
     * @return parsed gain value, 999 if could not parse gainS
     */
    private double parseGain(final String gainS) {
        double retval;
        if (gainS == null) {
            return 999;
        }
        //skip trailing dB

        String gain = gainS.trim();
        // Cuts at the first space after trimming, so "  -4.1 dB " becomes "-4.1" and parses to
        // -4.1. Text with the unit attached, like "-4.1dB", keeps the suffix and gives 999, as
        // does any other unparseable text.
        int indexOf = gain.indexOf(" ");
        if (indexOf > 0) {
            gain = gain.substring(0, indexOf);
        }
        try {
            retval = Double.valueOf(gain);
        } catch (NumberFormatException e) {
            retval = 999;
        }
        return retval;
    }

    /**
     * some tools write tags in upper case, some in lower case, so try both.
     *
     * @param fieldKey the field key in lower case
     * @return the field or null if not found
     */
    private TagField getTagFieldIgnoreCase(final String fieldKey) {
        // Exact key first, then all upper case; a mixed-case key stored by another tool is not
        // found.
        TagField result = tag.getFirstField(fieldKey);
        if (result == null) {
            result = tag.getFirstField(fieldKey.toUpperCase());
        }
        return result;
    }

    private void setVorbisReplayGain(double gain) {
        // An existing field of either case is updated in place, for example to "-6.5 dB". A new
        // one is added under the upper-case name, which getReplayGainFromTag finds through its
        // upper-case fallback.
        final VorbisCommentTagField replayField = (VorbisCommentTagField) getTagFieldIgnoreCase("replaygain_track_gain");
        if (replayField != null) {
            replayField.setContent(gain + " dB");
        } else {
            try {
                if (isFlac) {
                    ((FlacTag) tag).addField("replaygain_track_gain".toUpperCase(), gain + " dB");

                } else {
                    ((VorbisCommentTag) tag).addField("replaygain_track_gain".toUpperCase(), gain + " dB");
                }
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    /**
     * reads the replay gain from a custom asf field of the form
     * "replaygain_track_gain|value"
     *
     * @return the gain, 999 if not found
     */
    private double getAsfCustomGain() {
        final AsfTag asfTag = (AsfTag) tag;
        final Iterator asfFields = asfTag.getAsfFields();
        double retVal = 999;
        while (asfFields.hasNext()) {
            //this iterator returns the fields in the ASF chunk, some fields 
            //appear to have an ID that are not valid field ids in enum AsfFieldKey 
            AsfTagField next = (AsfTagField) asfFields.next();
            final String id = next.getId();
            if (id.equals(AsfFieldKey.CUSTOM.getFieldName())) {
                final String fieldValue = next.toString();
                final Matcher matcher = replayGainPattern.matcher(fieldValue);
                if (matcher.matches()) {
                    final String value = matcher.group(1);
                    return parseGain(value);
                }
            }
        }
        return retVal;
    }

    private void setAsfReplayGain(double gain) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            final String txt = gain + " dB";
            AsfTagTextField gainTag = asfTag.createField(AsfFieldKey.CUSTOM, "replaygain_track_gain");
            gainTag.setContent("replaygain_track_gain|" + txt);
            asfTag.setField(gainTag);
        } else {
            logger.warning("Tag is not AsfTag! tag=" + tag);
        }
    }

    private double getAsfGain() {
        final AsfTag asfTag = (AsfTag) tag;
        final Iterator asfFields = asfTag.getAsfFields();
        while (asfFields.hasNext()) {
            AsfTagField next = (AsfTagField) asfFields.next();
            // Matches the plain ASF field id that setAsfGain writes and parses its text; 999 when
            // no such field exists.
            if (next.getId().equals("replaygain_track_gain")) {
                return parseGain(next.toString());
            }
        }
        return 999;
    }

    private void setId3ReplayGain(double gain) {
        if (v2Tag == null) {
            logger.warning("Failed setting replaygain value in id3 tag because there is no v2Tag available...");
        } else {
            final AbstractID3v2Frame lastUserTextfieldFrame = v2Tag.createFrame("TXXX");
            FrameBodyTXXX frameBody = new FrameBodyTXXX();
            frameBody.setDescription("replaygain_track_gain");
            frameBody.setText(gain + " dB");
            if (gain == 999) {
                frameBody.setText("");
            } else {
                lastUserTextfieldFrame.setBody(frameBody);
            }
            v2Tag.setFrame(lastUserTextfieldFrame);
        }
    }

    private void setAsfGain(double gain) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            if (gain == 999) {
                if (asfTag.getFirstField("replaygain_track_gain") instanceof AsfTagTextField) {
                    //removing the field is not supported
                }
            } else {
                // Written as text with " dB", so -6.5 becomes "-6.5 dB", under the plain id that
                // getAsfGain looks for.
                final String txt = gain + " dB";
                asfTag.setField(new AsfTagTextField("replaygain_track_gain", txt));
            }
        } else {
            logger.warning("Tag is not AsfTag! tag=" + tag);
        }
    }

    /**
     * gets the value of
     *
     * @param tag must not be null
     * @param key must not be null
     * @return null if either tag frame is null or tag value frame is null or
     * empty
     * <br>
     * value of frame otherwise
     */
    private String getTagValue(Tag tag, FieldKey key) {
        if (isMp3&&v2Tag!=null) {
            //maybe we can do better
        }

        TagField tagField = null;
        // The library throws UnsupportedOperationException for keys a tag format does not support;
        // it is swallowed so the key reads as missing.
        try {
            //maybe weird combination of tags
            tagField = tag.getFirstField(key);
        } catch (UnsupportedOperationException ex) {
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
        // A present field is returned as stored, so an existing but empty field can yield "". Only
        // the no-field path turns blank text into null.
        if (tagField != null) {
            return tag.getFirst(key);
        } else {
            try {
                String string = tag.getFirst(key);
                if( string==null || string.isEmpty() ||string.trim().isEmpty()) {
                    return null;
                }
                return string;
            } catch (Exception ex) {
                // Failures of getFirst are printed and give null.
                ex.printStackTrace();
            }
        }
        return null;
    }

    private String getMp4TrackString() {

        Mp4TagField trackField = ((Mp4Tag) tag).getFirstField(Mp4FieldKey.TRACK);
        if (trackField != null) {
            return String.valueOf(((Mp4TrackField) trackField).getTrackNo());
        }
        return "-1";
    }

    /**
     * usefull debug method which dumps fields of tags
     */
    public void dumpFields() {

        // Debug output to standard out: ID3v2 frames and other fields are printed with their
        // toString.
        final Iterator fields = tag.getFields();
        if (fields != null) {
            while (fields.hasNext()) {
                TagField tagField = (TagField) fields.next();
                if (tagField instanceof AbstractID3v2Frame) {
                    AbstractID3v2Frame f = (AbstractID3v2Frame) tagField;
                    System.out.println("frame = " + f);
                    if (f.getBody() instanceof FrameBodyTXXX) {
                        FrameBodyTXXX txxxBody = (FrameBodyTXXX) f.getBody();
                    }
                } else {
                    System.out.println("tagField = " + tagField);
                }
            }
        } else {
            System.out.println("no tags");
        }
    }

    /**
     * @param bpm the new bpm value to set
     */
    public void setBpm(final double bpm) {
        // Unlike setBPM this always writes, without comparing, and 0 becomes empty text. MP3
        // replaces the TBPM frame using Java's double format, so 128 becomes "128.0", and Vorbis
        // writes the same text into a BPM field. MP4 truncates, so 127.9 becomes "127" where
        // setBPM would write "128". FLAC and other formats are only logged.
        String bpmS = "";
        if (bpm != 0) {
            bpmS = String.valueOf(bpm);
        }
        if (isMp3) {
            final AbstractID3v2Frame frame = v2Tag.createFrame("TBPM");
            FrameBodyTBPM bpmBody = new FrameBodyTBPM();
            bpmBody.setText(bpmS);
            frame.setBody(bpmBody);
            v2Tag.setFrame(frame);

        } else if (isVorbis) {
            final VorbisCommentTag vorbisTag = (VorbisCommentTag) tag;
            try {
                VorbisCommentTagField frame = (VorbisCommentTagField) vorbisTag.createField(FieldKey.BPM, "");
                frame.setContent(bpmS);
                tag.setField(frame);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else if (isMp4) {

            final String bpmStr = String.valueOf((int) bpm);
            try {
                Mp4TagByteField field = new Mp4TagByteField(Mp4FieldKey.BPM, bpmStr);
                tag.setField(field);
            } catch (FieldDataInvalidException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } else {
            logger.info("not yet implemented for mediatype " + HC_Persistence.getExtension(getFile()));
        }

    }

    @Override
    public File getFile() {
        // A new File on each call, built from the absolute path fixed in the constructor.
        return new File(filePath);
    }

    /**
     * Rating is stored in 0-255 space in the POPM tag.
     *
     * @param ratingValue the popularity value, null or zero rating removes the frame
     */
    private void setId3Rating(Integer ratingValue) {
        //tag was previously rated?
        final boolean notRated = ratingValue == null || TrackProperties.ZERO_RATING.equals(ratingValue);
        if (notRated) {
            // delete popm frame
            v2Tag.removeFrame("POPM");
        } else {
            // An existing POPM body is reused, so only its rating changes and its other data
            // stays. A missing frame is created with a body holding a fixed player name, the
            // rating and a counter of 0. A POPM frame whose body is of another type gets a new
            // body.
            AbstractID3v2Frame frame = getPopmFrame();
            FrameBodyPOPM frameBodyPopm = null;
            if (frame != null) {
                if (frame.getBody() instanceof FrameBodyPOPM) {
                    frameBodyPopm = (FrameBodyPOPM) frame.getBody();
                }
            } else {
                //create it
                frame = v2Tag.createFrame("POPM");
            }
            if (frameBodyPopm == null) {
                //create it
                frameBodyPopm = new FrameBodyPOPM("Windows Media Player 9 Series", ratingValue, 0);
                frame.setBody(frameBodyPopm);
            }
            frameBodyPopm.setRating(ratingValue);
            v2Tag.setFrame(frame);
        }
    }

    /**
     * Sets the rating of the asf tag.
     *
     * @param rating the rating, null or zero rating removes the field
     */
    private void setAsfRating(Integer rating) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            if (rating == null || TrackProperties.ZERO_RATING.equals(rating)) {
                asfTag.deleteField(AsfFieldKey.RATING);
            } else {
                // Stored as the decimal text of the number passed in, which setRating gives as
                // stars, not popularity.
                asfTag.setRating(String.valueOf(rating));
            }
        }
    }

    private boolean isAsfTag() {
        return tag instanceof AsfTag;
    }

    private AbstractID3v2Frame getPopmFrame() {
        // Only a POPM field that is an ID3v2 frame is returned; anything else counts as no frame.
        final TagField popm = tag.getFirstField("POPM");
        if (popm != null && popm instanceof AbstractID3v2Frame) {
            return (AbstractID3v2Frame) popm;
        }
        return null;
    }

    public void dumpDebugInfo() {
        System.out.println("tag = " + tag);
        System.out.println("v2Tag = " + v2Tag);
        System.out.println("v1Tag = " + v1Tag);

        // The fields iterator is consumed once, by the loop below; the print before it shows only
        // the iterator object.
        final Iterator fields = tag.getFields();
        System.out.println("fields = " + fields);
        final List txxxList = tag.getFields("TXXX");
        System.out.println("txxxList = " + txxxList);
        final String txxxS = tag.getFirst("TXXX");
        System.out.println("txxxS = " + txxxS);

        System.out.println("fields.getClass() = " + fields.getClass());
        while (fields.hasNext()) {
            final TagField next = (TagField) fields.next();
            System.out.println("#############");
            System.out.println("field-ID = " + next.getId());
            System.out.println("field-class = " + next.getClass());
            if (next instanceof Mp4Tag) {
                Mp4Tag m = (Mp4Tag) next;
                System.out.println("mp4Tag.getClass() = " + m.getClass());
            } else if (next instanceof Mp4TagReverseDnsField) {
                Mp4TagReverseDnsField dns = (Mp4TagReverseDnsField) next;
                System.out.println("dns.getId() = " + dns.getId());
                System.out.println("dns.getContent() = " + dns.getContent());
            } else if (next instanceof Mp4TagTextField) {
                Mp4TagTextField ttf = (Mp4TagTextField) next;
                System.out.println("ttf.getId() = " + ttf.getId());
                System.out.println("ttf.getContent() = " + ttf.getContent());
            } else if (next instanceof AsfTagTextField) {
                AsfTagTextField ttf = (AsfTagTextField) next;
                System.out.println("asfField = " + ttf.getId());
                System.out.println("asfField.getContent() = " + ttf.getContent());
            } else if (next instanceof ID3v24Frame) {
                final ID3v24Frame f24 = (ID3v24Frame) next;
                System.out.println("f.getId() = " + f24.getId());
                System.out.println("f.getIdentifier() = " + f24.getIdentifier());
                System.out.println("f.getBody() = " + f24.getBody());
                System.out.println("f.getClass() = " + f24.getClass());
            } else if (next instanceof ID3v23Frame) {
                final ID3v23Frame f23 = (ID3v23Frame) next;
                System.out.println("f.getId() = " + f23.getId());
                System.out.println("f.getIdentifier() = " + f23.getIdentifier());
                System.out.println("f.getBody() = " + f23.getBody());
                System.out.println("f.getContent() = " + f23.getContent());
            } else {
                System.out.println("field = " + next);
            }
        }
    }

    @Override
    public long getLastPlayed() {
        // MP4 and ASF use custom fields. Other tags read the TXXX frame solvato_last_played as a
        // decimal long, and -1 means unknown, covering missing frames, null text and non-numbers.
        if (isMp4) {
            return getMp4LastPlayed();
        } else if (isAsf) {
            return getAsfLastPlayed();
        } else {
            AbstractID3v2Frame frame = findUserTextFrame("solvato_last_played");
            if (frame != null) {
                final FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                String lastPlayedS = body.getText();
                if (lastPlayedS == null) {
                    return -1;
                }
                try {
                    return Long.valueOf(lastPlayedS);
                } catch (NumberFormatException ex) {
                    logger.log(Level.INFO, "", ex);
                }
            }
            return -1;
        }
    }

    @Override
    public void setLastPlayed(long lastPlayed) {
        // MP3 writes any value, -1 included, as decimal text, while ASF skips -1 and leaves the
        // stored value.
        if (isMp3) {
            setUserTextFrame("solvato_last_played", String.valueOf(lastPlayed));
        } else if (isMp4) {
            setMp4LastPlayed(lastPlayed);
        } else if (isAsf) {
            setAsfLastPlayed(lastPlayed);
        } else {
            logger.info("not yet implemented for media type " + HC_Persistence.getExtension(getFile()));
        }
    }

    public long getMp4LastPlayed() {
        // -1 when the field is missing; null or non-numeric content fails Long.valueOf, is logged,
        // and also gives -1.
        long result = -1;
        final Mp4TagReverseDnsField field = getMp4Field("solvato_last_played");
        if (field != null) {
            try {
                result = Long.valueOf(field.getContent());
            } catch (NumberFormatException ex) {
                logger.log(Level.INFO, "", ex);
            }
        }
        return result;
    }

    private void setMp4LastPlayed(long lastPlayed) {
        Mp4TagReverseDnsField field = getMp4Field("solvato_last_played");
        if (field == null) {
            // This field is created under CUSTOM_2, while the other MP4 custom fields use
            // CUSTOM_1.
            field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_2, String.valueOf(lastPlayed));
            field.setIssuer("com.apple.iTunes");
            field.setDescriptor("solvato_last_played");

        }
        field.setContent(String.valueOf(lastPlayed));
        try {
            tag.setField(field);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private long getAsfLastPlayed() {
        final AsfTag asfTag = (AsfTag) tag;
        final Iterator asfFields = asfTag.getAsfFields();
        // A non-numeric solvato_last_played field is logged and the scan goes on, so a later field
        // with the same id can still supply a value; -1 when none parses.
        while (asfFields.hasNext()) {
            //this iterator returns the fields in the ASF chunk, some fields 
            //appear to have an ID that are not valid field ids in enum AsfFieldKey 
            AsfTagField next = (AsfTagField) asfFields.next();
            if (next.getId().equals("solvato_last_played")) {
                try {
                    return Long.valueOf(next.toString());
                } catch (NumberFormatException e) {
                    logger.log(Level.INFO, "", e);
                }
            }
        }
        return -1;
    }

    private void setAsfLastPlayed(long lastPlayed) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            // -1 is not written, so clearing through this path keeps the old value.
            if (lastPlayed != -1) {
                asfTag.setField(new AsfTagTextField("solvato_last_played", String.valueOf(lastPlayed)));
            }
        } else {
            logger.warning("Tag is not AsfTag! tag=" + tag);
        }
    }

    private void setId3DanceStyle(String value) {
        final AbstractID3v2Frame frame = v2Tag.createFrame("TXXX");
        FrameBodyTXXX frameBodyTxxx = new FrameBodyTXXX();
        frameBodyTxxx.setDescription("solvato_dancestyle");
        frameBodyTxxx.setText(value);
        frame.setBody(frameBodyTxxx);
        v2Tag.setFrame(frame);
    }

    /**
     * returns the default dance style if not found otherwise actually stored danceStyle
     */
    @Override
    public String getDanceStyle() {
        // The default TrackProperties.NULL_STRING_B covers missing fields and null text, and an
        // empty stored text comes back as "". MP4 and ASF read their own fields.
        String result = TrackProperties.NULL_STRING_B;
        if (isMp4) {
            result = getMp4DanceStyle();
        } else if (isAsf) {
            result = getAsfDanceStyle();
        } else {
            AbstractID3v2Frame frame = findUserTextFrame("solvato_dancestyle");
            if (frame != null) {
                final FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
                String danceStyleS = body.getText();
                if (danceStyleS == null) {
                    //value is none
                    return TrackProperties.NULL_STRING_B;
                }
                return danceStyleS;
            }
        }
        return result;
    }

    /**
     * sets a custom dance style
     *
     * @param value the dance style, null is ignored
     */
    @Override
    public void setDanceStyle(final String value) {
        if (value == null) {
            return;
        }
        // Null was rejected above, so setUserTextFrame always keeps the frame; an empty string is
        // stored as an empty frame.
        if (isMp3) {
            setUserTextFrame("solvato_dancestyle", value);
        } else if (isMp4) {
            setMp4DanceStyle(value);
        } else if (isAsf) {
            setAsfDanceStyle(value);
        } else {
            logger.info("not yet implemented for media type " + HC_Persistence.getExtension(getFile()));
        }
    }

    private String getAsfDanceStyle() {
        final AsfTag asfTag = (AsfTag) tag;
        final Iterator asfFields = asfTag.getAsfFields();
        while (asfFields.hasNext()) {
            //this iterator returns the fields in the ASF chunk, some fields 
            //appear to have an ID that are not valid field ids in enum AsfFieldKey 
            final AsfTagField next = (AsfTagField) asfFields.next();
            // The first field with id solvato_dancestyle wins, and its toString text is the value.
            if (next.getId().equals("solvato_dancestyle")) {
                return next.toString();
            }
        }
        return TrackProperties.NULL_STRING_B;
    }

    private String getAsfVersion() {
        final AsfTag asfTag = (AsfTag) tag;
        final Iterator asfFields = asfTag.getAsfFields();
        while (asfFields.hasNext()) {
            //this iterator returns the fields in the ASF chunk, some fields 
            //appear to have an ID that are not valid field ids in enum AsfFieldKey 
            final AsfTagField next = (AsfTagField) asfFields.next();
            // Same scan as getAsfDanceStyle with the id solvato_version;
            // TrackProperties.NULL_STRING_A when absent.
            if (next.getId().equals("solvato_version")) {
                return next.toString();
            }
        }
        return TrackProperties.NULL_STRING_A;
    }

    private void setAsfVersion(String value) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            // The != compares references, so only the NULL_STRING_A object itself is skipped; an
            // equal string built elsewhere is still written.
            if (value != TrackProperties.NULL_STRING_A) {
                asfTag.setField(new AsfTagTextField("solvato_version", value));
            }
        } else {
            logger.warning("Tag is not AsfTag! tag=" + tag);
        }
    }

    /**
     * sets a dance style to the asf tag not necessarily storing it.
     *
     * @param value the dance style, the default dance style is not written
     */
    private void setAsfDanceStyle(String value) {
        if (tag instanceof AsfTag) {
            AsfTag asfTag = (AsfTag) tag;
            // Reference comparison as in setAsfVersion, so only the NULL_STRING_B object itself is
            // left unwritten.
            if (value != TrackProperties.NULL_STRING_B) {
                asfTag.setField(new AsfTagTextField("solvato_dancestyle", value));
            }
        } else {
            logger.warning("Tag is not AsfTag! tag=" + tag);
        }
    }

    public String getMp4DanceStyle() {
        // TrackProperties.NULL_STRING_B when the field is absent.
        final Mp4TagReverseDnsField field = getMp4Field("solvato_dancestyle");
        if (field != null) {
            return field.getContent();
        }
        return TrackProperties.NULL_STRING_B;
    }

    private void setMp4DanceStyle(String value) {
        // Same reuse-or-create steps as setMp4Meter, with the content set on both paths.
        Mp4TagReverseDnsField field = getMp4Field("solvato_dancestyle");
        if (field == null) {
            field = new Mp4TagReverseDnsField(Mp4FieldKey.CUSTOM_1, value);
            field.setIssuer("com.apple.iTunes");
            field.setDescriptor("solvato_dancestyle");
        }
        field.setContent(value);
        try {
            tag.setField(field);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    @Override
    public String getKey() {
        return getTagValue(tag, FieldKey.KEY);
    }

    @Override
    public void setKey(String value) {
        try {
            // Calls the tag directly instead of setTagField, so null is passed on unchanged and an
            // UnsupportedOperationException from the tag reaches the caller; only
            // FieldDataInvalidException is logged.
            tag.setField(FieldKey.KEY,value);
        } catch (FieldDataInvalidException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }
}
