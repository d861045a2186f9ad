/*
 * WritableAudioTag for wave files that holds only an artist and a title, both taken from the file
 * name when the tag is built. Other fields return fixed defaults (empty strings, 0, -1 or null),
 * and their setters do nothing or only log. setArtist and setTitle change the values in memory.
 * saveID3Tag writes no tag data; it only renames the file when path differs from the file's
 * absolute path.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WaveFileTag implements WritableAudioTag {

	/**
	 * Both groups are lazy: group 1 stops at the first whitespace-dash-whitespace and group 2 at
	 * the next dot. "Miles Davis - So What.wav" gives artist "Miles Davis" and title "So What". "A
	 * - B.live.wav" gives title "B". A name with no dot after the dash does not match.
	 */
	private static Pattern filenamePattern = Pattern.compile("(.*?)\\s+-\\s+(.*?)\\..*");
	private String title = "";
	private String artist = "";
	private File file;
	/**
	 * Target path for saveID3Tag; it starts as the file's own absolute path.
	 */
	private String path;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override public int getTrackNo() {return -1;} //TODO implement reading
	@Override public int getTracksTotal() {return -1;} //TODO implement reading
	@Override public String getTrack() {return "-1";} //TODO implement reading
	@Override public void setRating(int rating) {} //not supported
	@Override public Integer getRating() {return AudioTag.NO_RATING;} //not supported
	@Override public void setMeter(MeterEnum meter) {logger.info("not supported for wave files");}
	@Override public MeterEnum getMeter() {logger.info("not supported for wave files"); return null;}

	@Override
	public File getFile() {
		return file;
	}


	public WaveFileTag(String fileName) {
		this(new File(fileName));
	}

	/**
	 * file must not be null, since getAbsolutePath is called on it before parsing.
	 */
	public WaveFileTag(File file) {
		this.file = file;
		this.path = file.getAbsolutePath();

		parseFilename();
	}


	// derives artist and title from a file name of the form "artist - title.ext"
	private void parseFilename() {
		if (file == null) return;

		String fileName = file.getName();

		Matcher matcher = filenamePattern.matcher(fileName);
		if (matcher.find()) {
			artist = matcher.group(1);
			title  = matcher.group(2);
		}

		// Trimming first makes a group of only spaces count as empty in the checks below.
		trimFields();

		String defaultTitle = fileName;

		// The fallback is the name without its last extension. "Intro.wav" has no " - ", so both
		// artist and title become "Intro". A name with no dot is used whole.
		if (artist.equals("") || title.equals("")) {
			int posDot = fileName.lastIndexOf(".");
			if (posDot != -1) {
				defaultTitle = fileName.substring(0, posDot);
			}
		}

		if (artist.equals("")) {
			artist = defaultTitle;
		}

		if (title.equals("")) {
			title = defaultTitle;
		}

		// The fallback name can carry surrounding spaces, so the fields are trimmed again.
		trimFields();
	}


	private void trimFields() {
		if (artist != null) artist = artist.trim();
		if (title  != null) title  = title.trim();
	}


	// AudioTag interface methods =====================================================================================

	@Override
	public String getAlbum() {
		return "";
	}

	@Override
	public void setAlbum(String albumName) {
		// NOP
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public void setArtist(String artistName) {
		// Kept only in memory; saveID3Tag does not write it to the file.
		this.artist = artistName;
		logNotImplemented();
	}

	private void logNotImplemented() {
		logger.info("Not yet implemented");
	}

	@Override
	public double getBPM() {
		return 0.0;
	}

	@Override
	public void setBPM(double argBPM) {
		// NOP
	}

	@Override
	public String getBPMStr() {
		// Always "0.0", since getBPM is fixed at 0.0.
		return String.valueOf(getBPM());
	}

	@Override
	public String getComments() {
		return "";
	}


	@Override
	public void setTrack(String aTrackNumber) {

	}

	@Override
	public void setComments(String argComments) {
		// NOP
	}

	public String getSubtitle() {
		return "";
	}

	public void setSubtitle(String subtitle) {
		// NOP
	}

	public String getGrouping() {
		return "";
	}

	public void setGrouping(String grouping) {
		// NOP
	}
	
	@Override
	public String getGenreName() {
		return "";
	}

	@Override
	public void setGenreName(String name) {
		// NOP
	}

	@Override
	public long getLength() {
		return 0;
	}

	@Override
	public void setLength(long length) {
		// NOP
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String titleName) {
		this.title = titleName;
		logNotImplemented();
	}

	@Override
	public String getYear() {
		return "";
	}

	@Override
	public void setYear(String year) {
		// NOP
	}

	// WritableAudioTag interface methods =============================================================================

	@Override
	public boolean saveID3Tag() {
		// Success depends only on the rename, and an unchanged path counts as success.
		if (!path.equals(file.getAbsolutePath())) {
			return file.renameTo(new File(path));
		} else {
			return true;
		}
	}


	// interface methods not supported by wave files (NOP) ============================================================

	@Override
	public String getVersion() {
		logger.info("Not yet implemented");
		return "";
	}

	@Override
	public void setVersion(String versionName) {
		logger.info("Not yet implemented");
	}


	@Override
	public Image getPicture() {
		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public byte[] getPictureData() {
		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public double getReplayGain() {
		logger.info("Not yet implemented");
		return 999.0;
	}

	@Override
	public void setReplayGain(double replayGain) {
		logger.info("setReplayGain-WAV-Not yet implemented");
	}

	@Override
	public void setBitrate(int transfic) {
		logger.info("Not yet implemented");
	}

	@Override
	public int getBitrate() {
		logger.info("Not yet implemented");
		return -1;
	}

	@Override
	public void setTrackNo(int i) {
		logger.info("Not yet implemented");
	}

	@Override
	public void setTracksTotal(int max) {
		logger.info("Not yet implemented");
	}

	@Override
	public void setDanceStyle(String name) {
		logger.info("Not yet implemented");
	}

	/**
	 * Dance style, composer and key return null here, while album, comments and genre return "".
	 */
	@Override
	public String getDanceStyle() {
		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public long getLastPlayed() {
		logger.info("Not yet implemented");
		return -1;
	}

	@Override
	public void setLastPlayed(long lastPlayed) {
		logger.info("Not yet implemented");
	}

	@Override
	public void setComposer(String composerName) {
		logger.info("Not yet implemented");

	}

	@Override
	public String getComposer() {
		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public void setKey(String key) {
		logger.info("Not yet implemented");
	}

	@Override
	public String getKey() {
		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public void setPicture( Image artwork ) {
		logger.info("Not yet implemented");
	}

	@Override
	public void setPicture(File f) {
		// not implemented
	}

}
