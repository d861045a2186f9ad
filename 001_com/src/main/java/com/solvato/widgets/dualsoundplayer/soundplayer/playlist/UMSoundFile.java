package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.MeterEnum;
import com.solvato.id3.WritableAudioTag;
import com.solvato.widgets.filearchive.TagManager;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Logger;

public class UMSoundFile implements WritableAudioTag, Comparable {

	private String path;
	private WritableAudioTag tag;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * @param lastPlayed
	 */
	public void setLastPlayed(long lastPlayed) {

		tag.setLastPlayed(lastPlayed);
	}

	public long getLastPlayed() {
		return tag.getLastPlayed();
	
		
		
	}
	/**
	 *@param meterEnum
	 */
    
	public void setMeter(MeterEnum meterEnum){
		
		tag.setMeter(meterEnum);
		
	}
   
	public MeterEnum getMeter(){
		return tag.getMeter();	
	}
	
   
	
	public void setDanceStyle(String danceStyle){
		
		tag.setDanceStyle(danceStyle);
		
	}
   
	public String getDanceStyle(){
		return tag.getDanceStyle();	
	}
	
   public void setRating(int rating){
		
		tag.setRating(rating);
		
	}
   
	public Integer getRating(){
		return tag.getRating();	
	}	
   
	
	
    
	
	/**
	 * Leaves both path and tag unset; the tag-forwarding methods need a tag, and only the File and
	 * String constructors create one.
	 */
	public UMSoundFile() {

	}

	public UMSoundFile(String filename) throws FileNotFoundException {
		this(new File(filename));
	}

	public UMSoundFile(File file) throws FileNotFoundException {
		// The absolute path is the key handed to TagManager and the value compareTo sorts by. A
		// relative name is resolved against the working directory.
		this.path = file.getAbsolutePath();
		if(!file.exists()) {
			throw new FileNotFoundException();
		}

	        tag = TagManager.getInstance().createUMID3Tag(this.path);

	}

	public String getAlbum() {
		return tag.getAlbum();
	}

	public void setAlbum(String album) {
		tag.setAlbum(album);
	}

	public String getArtist() {
		return tag.getArtist();
	}

	public void setArtist(String musicArtist) {
		tag.setArtist(musicArtist);
	}

	public double getBPM() {
		return tag.getBPM();
	}

	public void setBPM(double bpm) {
		//dont use this for now
	}

	public String getBPMStr() {
		return tag.getBPMStr();
	}

	public String getComments() {
		return tag.getComments();
	}

	public void setComments(String comments) {
		tag.setComments(comments);
	}

	public String getCopyrightInfo() {
		return "";
	}

	public void setCopyrightInfo(String copyrightInfo) {
	}

	public File getFile() {
		return new File(path);
	}

	public String getPath() {
		return path;
	}

	public String getGenreName() {
		return tag.getGenreName();
	}

	public void setGenreName(String genreName) {
		tag.setGenreName(genreName);
	}

	public long getLength() {
		return tag.getLength();
	}

	public void setLength(long length) {
		tag.setLength(length);
	}

	public String getFilePath() {
		return path;
	}

	/**
	 * Returns the raw stored length as decimal digits with no formatting, so a length of 215 gives
	 * "215".
	 */
	public String getLengthString() {
		String result = "";

		long lenSec = tag.getLength();
		result = String.valueOf(lenSec);
		return result;
	}

	public String getTitle() {
		return tag.getTitle();
	}

	public void setTitle(String songName) {
		tag.setTitle(songName);
	}

	public String getYear() {
		return tag.getYear();
	}

	public void setYear(String recorded) {
		tag.setYear(recorded);
	}

	/**
	 * Orders files by their absolute path. A missing path counts as an empty string.
	 */
	public int compareTo(Object o) {
		int result = 0;
		// The cast sits outside the try, so an argument that is not a UMSoundFile throws
		// ClassCastException. A null argument fails on object.path inside the try and yields -1.
		// Example: /a/x.mp3 against /a/y.mp3 compares negative because x precedes y.
		UMSoundFile object = (UMSoundFile) o;
		try {


			String ownPath = (path == null) ? "" : path;
			String otherPath = (object.path == null) ? "" : object.path;
			result = ownPath.compareTo(otherPath);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	public boolean saveID3Tag() {
		return tag.saveID3Tag();
	}


	/**
	 * The cue points are kept only in this object and are not written to the tag.
	 */
	protected float cuePoint1;

	protected float cuePoint2;

	protected float cuePoint3;

	protected float cuePoint4;

	protected float cuePoint5;

	protected float cuePoint6;

	public float getCuePoint(int cuePointId) {
		logger.info("Cue-Point for cue-id: " + cuePointId);
		return -1;
	}


	/**
	 * Ids 1 to 6 each select one cue field; any other id is ignored without error.
	 */
	public void setCuePoint(int cuePointId, float position) {
		switch (cuePointId) {
			case 1:
				this.cuePoint1 = position;
				break;
			case 2:
				this.cuePoint2 = position;
				break;
			case 3:
				this.cuePoint3 = position;
				break;
			case 4:
				this.cuePoint4 = position;
				break;
			case 5:
				this.cuePoint5 = position;
				break;
			case 6:
				this.cuePoint6 = position;
				break;
		}
	}

	public String getVersion() {
		return tag.getVersion();
	}

	public void setVersion(String version) {
		tag.setVersion(version);
	}

	public Image getPicture() {
		logger.info("Not yet implemented");
		return tag.getPicture();
	}

	/**
	 * Always returns a new empty array and never consults the tag.
	 */
	public byte[] getPictureData() {
		logger.info("Not yet implemented");
		return new byte[0];
	}

	public double getReplayGain() {
		return tag.getReplayGain();
	}

	public void setReplayGain(double replayGain) {
		tag.setReplayGain(replayGain);
	}

	public void setBitrate(int bitrate) {
		tag.setBitrate(bitrate);
	}

	public int getBitrate() {
		return tag.getBitrate();
	}

	public void setTrack(String trackNo) {
		tag.setTrack(trackNo);
	}

	public int getTrackNo() {
		return tag.getTrackNo();
	}

	public int getTracksTotal() {
		return tag.getTracksTotal();
	}

	public void setTrackNo(int trackNo) {
		//use setTrack(String trackNo) instead
	}

	public void setTracksTotal(int tracksTotal) {
		//use setTrack(String trackNo) instead
	}

	public String getTrack() {
		return tag.getTrack();
	}

	public void setComposer(String composer) {
		tag.setComposer(composer);
	}

	public String getComposer() {
		return tag.getComposer();
	}

	public void setKey(String key) {
		tag.setKey(key);
	}

	public String getKey() {
		return tag.getKey();
	}

	public void setPicture(Image picture) {
		tag.setPicture(picture);
	}

	public void setPicture(File picture) {
		tag.setPicture(picture);
	}

}
