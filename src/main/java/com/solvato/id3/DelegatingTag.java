/*
 * Wraps another WritableAudioTag and forwards nearly every getter and setter to it. The string
 * getters for album, artist, BPM text, comments, genre, title, year, version, composer and key
 * turn null into "". getTrack and getDanceStyle pass values through unchanged. Saving is cut off:
 * saveID3Tag returns false without touching the delegate, and setPicture(File) is dropped. Setters
 * therefore change the delegate's state, but this wrapper cannot persist those changes.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;

public class DelegatingTag implements WritableAudioTag {

    /**
     * Must not be null; the constructor does not check, and every forwarded call dereferences it.
     */
    private WritableAudioTag delegate;

	public DelegatingTag(WritableAudioTag writableAudioTag) {
        this.delegate = writableAudioTag;
    }

	@Override
	public boolean saveID3Tag() {
		// Always false; the delegate's saveID3Tag is never called.
		return false;
	}

	@Override
	public File getFile() {
		return delegate.getFile();
	}

	@Override
	public String getAlbum() {
        return nullToEmpty(delegate.getAlbum());
	}

	/**
	 * Returns "" for null and any other string unchanged, e.g. "Rock" stays "Rock".
	 */
	public static String nullToEmpty(String argString) {
		if (argString == null)  argString = "";
		return argString;
	}

	@Override
	public String getArtist() {
        return nullToEmpty(delegate.getArtist());
	}

	@Override
	public double getBPM() {
		// Numeric values are forwarded without any default or range check.
		return delegate.getBPM();
	}

	@Override
	public String getBPMStr() {
		return nullToEmpty(delegate.getBPMStr());
	}

	@Override
	public String getComments() {
		return nullToEmpty(delegate.getComments());
	}

	@Override
	public String getGenreName() {

        return nullToEmpty(delegate.getGenreName());

	}

	@Override
	public long getLength() {
		return delegate.getLength();
	}

	@Override
	public String getTitle() {

        return nullToEmpty(delegate.getTitle());
	}

	@Override
	public String getYear() {

        return nullToEmpty(delegate.getYear());
	}

	@Override
	public String getVersion() {

        return nullToEmpty(delegate.getVersion());
	}

	@Override
	public void setAlbum( String albumName ) {
		delegate.setAlbum( albumName );
	}

	@Override
	public void setArtist( String artistName ) {
		delegate.setArtist( artistName );
	}

	@Override
	public void setBPM( double argBPM ) {
		delegate.setBPM( argBPM );
	}

	@Override
	public void setComments( String argComments ) {
		delegate.setComments( argComments );
	}

	@Override
	public void setGenreName( String name ) {
		delegate.setGenreName( name );
	}

	@Override
	public void setLength( long length ) {
		delegate.setLength( length );
	}

	@Override
	public void setTitle( String titleName ) {
		delegate.setTitle( titleName );
	}

	@Override
	public void setYear( String year ) {
		delegate.setYear( year );
	}

	@Override
	public void setVersion( String versionName ) {
		delegate.setVersion( versionName );
	}

	@Override
	public double getReplayGain() {
		return delegate.getReplayGain();
	}

	@Override
	public void setReplayGain( double replayGain ) {
		delegate.setReplayGain(  replayGain  );
	}

	@Override
	public void setBitrate(int transfic) {
		delegate.setBitrate( transfic );
	}

	@Override
	public int getBitrate() {
		return delegate.getBitrate();
	}

	@Override
	public void setTrack( String aTrackNumber ) {
		delegate.setTrack( aTrackNumber );
	}

	@Override
	public String getTrack() {
		// Unlike most string getters here, not passed through nullToEmpty, so a null from the
		// delegate reaches the caller.
		return delegate.getTrack();
	}

	@Override
	public int getTrackNo() {
		return delegate.getTrackNo();
	}

	@Override
	public int getTracksTotal() {
		return delegate.getTracksTotal();
	}

	@Override
	public void setRating(int rating) {
		delegate.setRating( rating );
	}

	@Override
	public Integer getRating() {
		// The delegate's boxed Integer is returned as is, with no default applied.
		return delegate.getRating();
	}

	@Override
	public void setMeter(MeterEnum meter) {
		delegate.setMeter(meter);
	}

	@Override
	public MeterEnum getMeter() {
		return delegate.getMeter();
	}

	@Override
	public void setTrackNo(int i) {
		delegate.setTrackNo( i );
	}

	@Override
	public void setTracksTotal( int max ) {
		delegate.setTracksTotal( max );
	}

	@Override
	public void setDanceStyle(final String name) {
		delegate.setDanceStyle(name);
	}

	@Override
	public String getDanceStyle() {
		// Not null-guarded, so WaveFileTag's null, for example, is returned unchanged.
		return delegate.getDanceStyle();
	}

	@Override
	public void setLastPlayed(long lastPlayed) {
		delegate.setLastPlayed(lastPlayed);
	}

	@Override
	public long getLastPlayed() {
		return delegate.getLastPlayed();
	}

	@Override
	public void setComposer(String composerName) {
		delegate.setComposer(composerName);
	}

	@Override
	public String getComposer() {

        return nullToEmpty(delegate.getComposer());
	}

	@Override
	public void setKey(String key) {
		delegate.setKey(key);
	}

	@Override
	public String getKey() {
        return nullToEmpty(delegate.getKey());
	}

	@Override
	public Image getPicture() {
		// Returned exactly as the delegate gives it; WaveFileTag, for example, returns null.
		return delegate.getPicture();
	}

	@Override
	public byte[] getPictureData() {
		return delegate.getPictureData();
	}

	@Override
	public void setPicture( Image artwork ) {
		delegate.setPicture( artwork );
	}

	/**
	 * Ignored; the call is not forwarded to the delegate.
	 */
	@Override
	public void setPicture(File f) {
		// Not implemented
	}

}
