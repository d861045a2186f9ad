/*
 * Reads iTunes-style metadata from an MP4 file with the mp4parser box classes. The constructor
 * opens the file and walks from the movie box into the first user-data box, then through its meta
 * boxes to each item list. It keeps the first box of each tag kind in a field and closes the file
 * in a finally block. Getters read values from those held boxes and return null or zero where a
 * box was not found; setters change a value only when its box already exists and otherwise log a
 * warning. The cover is decoded on the first getPicture call and cached.
 */
package com.solvato.id3;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleCommentBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreIDBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.boxes.apple.AppleRecordingYear2Box;
import com.googlecode.mp4parser.boxes.apple.AppleTempoBox;
import com.googlecode.mp4parser.boxes.apple.AppleTrackAuthorBox;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.jaudiotagger.tag.reference.GenreTypes;

import com.solvato.ui.ImageLoader;

public class UMID3Tag_IsoBoxMP4 implements ID3Tag, AudioTag {

	private AppleTempoBox bpmBox;
	/**
	 * Opened by the constructor and closed again before it returns.
	 */
	private IsoFile isoFile = null;
	private Logger logger =  Logger.getLogger(this.getClass().getName());
	private java.io.File file;
	private AppleGenreBox customGenreBox;
	private AppleGenreIDBox genreBox;
	private AppleAlbumBox albumBox;
	private AppleCommentBox commentBox;
	private AppleArtistBox artistBox;
	private AppleNameBox titleBox;
	private AppleTrackAuthorBox authorBox;
	private AppleRecordingYear2Box recordingYearBox;
	private AppleCoverBox coverBox;
	/**
	 * Decoded cover, null until _readCover succeeds.
	 */
	private Image cover;
	
	
	/**
	 * Any exception while walking the boxes is logged, so construction succeeds with whatever
	 * boxes were found before the failure and leaves the rest null.
	 */
	public UMID3Tag_IsoBoxMP4(java.io.File f) throws Exception {
		this.file = f;
		
		try {
			isoFile = new IsoFile(f.getAbsolutePath());
			MovieBox movieBox = isoFile.getMovieBox();
			List<UserDataBox> userDataBoxes = movieBox.getBoxes(UserDataBox.class);
			// Only the first user-data box is searched, and a file without one leaves every tag
			// field null.
			if(userDataBoxes != null && userDataBoxes.size() > 0) {
				UserDataBox udta = userDataBoxes.get(0);
				if(udta != null && udta.getBoxes() != null) {
					
					List<Box> boxes = udta.getBoxes();
					// Boxes other than meta boxes are ignored.
					for(Box b : boxes) {
						if(b != null && b instanceof MetaBox) {
							MetaBox mb = ((MetaBox)b);
							List<Box> withinMetaBox = mb.getBoxes();
							if(withinMetaBox == null) {
								// A meta box with no children ends the whole walk here and skips
								// any later boxes; the finally block still closes the file.
								return;
							}
							
							for(Box b2 : withinMetaBox) {
								if(b2 != null && b2 instanceof AppleItemListBox) {
									AppleItemListBox ailb =  (AppleItemListBox)b2;
									
									// Each item list found reassigns all ten fields, so a later
									// list replaces earlier results, setting null for any kinds it
									// lacks.
									this.artistBox = (AppleArtistBox) getFirstBox(ailb, AppleArtistBox.class);
									this.commentBox = (AppleCommentBox) getFirstBox(ailb, AppleCommentBox.class);
									this.titleBox = (AppleNameBox) getFirstBox(ailb, AppleNameBox.class);
									this.albumBox = (AppleAlbumBox) getFirstBox(ailb, AppleAlbumBox.class);
									this.authorBox = (AppleTrackAuthorBox) getFirstBox(ailb, AppleTrackAuthorBox.class);
									this.recordingYearBox = (AppleRecordingYear2Box) getFirstBox(ailb, AppleRecordingYear2Box.class);
									this.customGenreBox = (AppleGenreBox) getFirstBox(ailb, AppleGenreBox.class);
									this.genreBox = (AppleGenreIDBox) getFirstBox(ailb,  AppleGenreIDBox.class);
									this.coverBox = (AppleCoverBox) getFirstBox(ailb,  AppleCoverBox.class);
									this.bpmBox = (AppleTempoBox) getFirstBox(ailb,  AppleTempoBox.class);
									
								}
							}
						} 
					}
				}
			}

			
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			IOUtils.closeQuietly(isoFile);
		}

	}
	
	/**
	 * Returns the first child of the requested class, or null when the item list has none; callers
	 * cast the result to that class.
	 */
	private Box getFirstBox(AppleItemListBox box, Class c) {
		List children = box.getBoxes(c);
		if(children == null || children.size() == 0) {
			return null;
		}
		return (Box)children.get(0);
	}

	@Override
	public boolean saveID3Tag() {
		logger.info("Saving MP4 tags not yet implemented.");
		return true;
	}

	@Override
	public java.io.File getFile() {
		return null;
	}

	@Override
	public String getAlbum() {
		if(albumBox == null) return null;
		return albumBox.getValue();
	}

	@Override
	public void setAlbum(String album) {

	}

	@Override
	public String getArtist() {
		if(artistBox == null) return null;
		return artistBox.getValue();
	}

	@Override
	public void setArtist(String artist) {
		if(artistBox != null) {
			artistBox.setValue(artist);
		} else {
			logger.warning("not yet implemented....artist box is null....todo: create new one");
		}
		
	}

	@Override
	public double getBPM() {
		// A missing box and an unreadable value both yield 0.0, and Throwable is caught so that
		// even errors from the box parser do not escape.
		if(this.bpmBox == null) return 0.0;
		try {
			return bpmBox.getValue();
		} catch (Throwable e) {
			logger.log(Level.FINE, "Could not parse MP4 BPM box: " + e.getMessage());
			return 0.0;
		}

	}

	@Override
	public void setBPM(double bpm) {

	}
	
	public String getBPMStr() {
		double bpm;
		// A BPM of zero is shown as an empty string, and 120 becomes "120.0" through
		// String.valueOf.
		if((bpm = getBPM()) != 0) {
			return String.valueOf(bpm);
		} else {
			return "";
		}
	}

	@Override
	public String getComments() {
		if(commentBox != null) {
			return commentBox.getValue();
		} else {
			return null;
		}
	}

	@Override
	public void setComments(String comment) {
		if(commentBox != null) {
			commentBox.setValue(comment);
		} else {
			logger.warning("not yet implemented....comment box is null....todo: create new one");
		}		
	}

	@Override
	public String getGenreName() {
		// A free-text genre box wins over the numeric one when both exist.
		if(customGenreBox != null) {
			return customGenreBox.getValue();
		} else if(genreBox != null) {
			// (Genre) ID is specified in the ID3v1 - so 1 needs to be subtracted
			long i = -1;
			try {
				// The stored number is one above jaudiotagger's genre id, so a stored 18 looks up
				// id 17; if reading fails, -1 is looked up.
				i = genreBox.getValue() - 1;
			} catch (Exception e) {
				this.logger.log(Level.WARNING, "Genre not a number", e);
			}
			return GenreTypes.getInstanceOf().getValueForId((int)i);
		} else {
			return null;
		}
	}

	@Override
	public void setGenreName(String genre) {
		if(customGenreBox != null) {
			customGenreBox.setValue(genre);
		} else {
			logger.warning("not yet implemented....genre box is null....todo: create new one");
		}
		
	}
	
	public long getLength() {
		return 0;
	}

	public void setLength(long length) {
		
	}
	
	
	@Override
	public String getTitle() {
		if(this.titleBox != null) {
			return titleBox.getValue();
		} else {
			return null;
		}
	}

	@Override
	public void setTitle(String title) {
		if(this.titleBox != null) {
			titleBox.setValue(title);
		} else {
			logger.warning("not yet implemented....artist box is null....todo: create new one");
		}

	}

	@Override
	public String getYear() {
		if(recordingYearBox != null) {
			return recordingYearBox.getValue();
		} else {
			return null;
		}
	}

	@Override
	public void setYear(String year) {
		if(recordingYearBox != null) {
			recordingYearBox.setValue(year);
		} else {
			logger.warning("not yet implemented....year box is null....todo: create new one");
		}

	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void setVersion(String version) {

	}

	@Override
	public double getReplayGain() {
		logger.info("not yet implemented");
		 return 999.0;

	}

	@Override
	public void setReplayGain(double replayGain) {

	}

	@Override
	public int getBitrate() {
		return 0;
	}

	public void setBitrate(int bitrate) {

	}

	public String getTrack() {
		return null;
	}

	@Override
	public void setTrack(String track) {

	}

	@Override
	public int getTrackNo() {
		return 0;
	}

	@Override
	public void setTrackNo(int n) {
		
	}

	@Override
	public int getTracksTotal() {
		return 0;
	}

	@Override
	public void setTracksTotal(int n) {
		
	}
	
	/**
	 * Returns the shared default rating whatever the file holds.
	 */
	@Override
	public Integer getRating() {
		return TrackData.defaultRating;
	}

	@Override
	public void setRating(int rating) {
		
	}


	@Override
	public MeterEnum getMeter() {
		return null;
	}

	@Override
	public void setMeter(MeterEnum meter) {
		
	}

	@Override
	public String getDanceStyle() {
		return null;
	}

	@Override
	public void setDanceStyle (String danceStyle) {
		
	}

	@Override
	public long getLastPlayed() {
		return -1;
	}

	@Override
	public void setLastPlayed(long millis) {
		
	}

	@Override
	public String getComposer() {
		if(authorBox != null) {
			return authorBox.getValue();
		}
		return null;
	}

	@Override
	public void setComposer(String composer) {
		if(authorBox != null) {
			authorBox.setValue(composer);
		} else {
			logger.warning("not yet implemented....author box is null....todo: create new one");
		}		
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void setKey(String key) {
		
	}

	@Override
	public Image getPicture() {
		
		if(this.coverBox != null) {
			// A failed decode leaves the cache null, so the next call tries to decode again.
			if(this.cover == null) {
				_readCover();
			}
			
			return this.cover;
		} else {
			return null;
		}
	}

	public void setPicture(java.io.File file) {
		
		try {
			ImageIO.read(file);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			setPicture((Image)null);
		}
	}

	/**
	 * Any image is re-encoded as JPEG, and non-buffered images are copied first. Without a cover
	 * box nothing is stored. The cached cover is not updated, so getPicture keeps returning the
	 * earlier image once one has been read.
	 */
	@Override
	public void setPicture(Image image) {
		
		BufferedImage buff;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		if(image instanceof BufferedImage) {
			buff = (BufferedImage)image;
		} else {
			buff = ImageLoader.copyImage(image);
		}
		
		try {
			ImageIO.write(buff, "jpg", bout);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			// Returns before touching the cover box, so a failed encode leaves the stored picture
			// unchanged.
			return;
		}
		
		if(coverBox != null) {
			coverBox.setJpg(bout.toByteArray());
		} else {
			logger.warning("not yet implemented....cover box is null....todo: create new one");
		}
		IOUtils.closeQuietly(bout);
	}
	
	@Override
	public byte[] getPictureData() {
		// Returns the raw stored bytes without decoding, independent of the cached Image.
		if(this.coverBox != null) {
			return coverBox.getCoverData();
		} else {
			return null;
		}
	}
	
	/**
	 * Decodes the cover bytes with ImageIO into the cover field. Failures are logged, and
	 * ImageIO.read can also leave the field null when no reader recognizes the data.
	 */
	private void _readCover() {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(coverBox.getCoverData());
			cover = ImageIO.read(is);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		
	}
}
