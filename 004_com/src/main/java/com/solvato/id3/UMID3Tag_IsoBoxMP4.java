/*
 * Reads tag fields from the Apple item list of an MP4 file through the mp4parser IsoFile API. The
 * constructor opens the file, takes the first user data box, walks its meta boxes, keeps the first
 * box of each supported item type in a field, and closes the file. Getters read these cached boxes
 * and return null, zero or a TrackProperties default when a box is missing. Setters change only
 * boxes that already exist, and saveID3Tag writes nothing, so edits stay in memory. Several
 * AudioTag fields return fixed values here.
 */
package com.solvato.id3;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MetaBox;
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
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.jaudiotagger.tag.reference.GenreTypes;

import com.solvato.ui.ImageUtils;

/**
 * Reads tags from the Apple item list boxes of an MP4 file.
 */
public class UMID3Tag_IsoBoxMP4 implements AudioTag {

	/**
	 * Closed in the constructor's finally block once the boxes have been collected.
	 */
	private IsoFile 			isoFile = null;
	private Logger				logger = Logger.getLogger(this.getClass().getName());
	private File				file; 

	private AppleGenreBox		customGenreBox;
	private AppleGenreIDBox		genreBox;
	private AppleAlbumBox		albumBox;
	private AppleCommentBox 	commentBox;
	private AppleArtistBox		artistBox;
	private AppleNameBox 		titleBox;
	private AppleTrackAuthorBox	authorBox;
	private AppleRecordingYear2Box		recordingYearBox;
	private AppleTempoBox		bpmBox;
	private AppleCoverBox		coverBox;
	/**
	 * Decoded cover, filled on the first getPicture call and then reused.
	 */
	private	Image				cover;
	
	public UMID3Tag_IsoBoxMP4(File file) throws Exception {
		
		this.file = file; 
		
       	try {
			isoFile = new IsoFile(file.getAbsolutePath());
			// An exception anywhere in this walk is logged by the catch below and leaves the unset
			// box fields null.
			List<UserDataBox> uboxes = isoFile.getMovieBox().getBoxes(UserDataBox.class);
			// Early returns still run the finally block, so the file is closed.
			if (uboxes == null || uboxes.size() <= 0) return;

			// first box is user data
			UserDataBox ubox = uboxes.get(0);
			// Only the first user data box is searched.
			if (ubox == null || ubox.getBoxes() == null) return;

			// inside user data box is meta box
			for (Box b : ubox.getBoxes()) {
				if (b != null && b instanceof MetaBox) {
					MetaBox m = (MetaBox)b;
					
					// A meta box without children ends the whole search, not just this box.
					if (m.getBoxes() == null) return;
					// inside meta box are apple box
					
					for (Box c : m.getBoxes()) {
						// Each item list found reassigns all ten fields, including null for types
						// it lacks, so the last item list wins.
						if (c != null && c instanceof AppleItemListBox) {
							AppleItemListBox itemList = (AppleItemListBox)c;

							artistBox = (AppleArtistBox)_getBox(itemList, AppleArtistBox.class);
							commentBox = (AppleCommentBox)_getBox(itemList, AppleCommentBox.class);
							titleBox = (AppleNameBox)_getBox(itemList, AppleNameBox.class);
							albumBox = (AppleAlbumBox)_getBox(itemList, AppleAlbumBox.class);
							authorBox = (AppleTrackAuthorBox)_getBox(itemList, AppleTrackAuthorBox.class);
							recordingYearBox = (AppleRecordingYear2Box)_getBox(itemList, AppleRecordingYear2Box.class);
							customGenreBox = (AppleGenreBox)_getBox(itemList, AppleGenreBox.class);
							genreBox = (AppleGenreIDBox)_getBox(itemList, AppleGenreIDBox.class);
							coverBox = (AppleCoverBox)_getBox(itemList, AppleCoverBox.class);
							bpmBox = (AppleTempoBox)_getBox(itemList, AppleTempoBox.class);
						
							if(customGenreBox!=null);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			// closeQuietly accepts null, which isoFile is when the IsoFile constructor throws.
			IOUtils.closeQuietly(isoFile);
		}
	}
	
	/**
	 * Returns the first child of the given box class, or null; the raw Class parameter leaves the
	 * cast to the caller.
	 */
	private Box _getBox(AppleItemListBox itemList, Class classtype) {
		List<? extends Box> boxes = itemList.getBoxes(classtype);
		if (boxes != null && boxes.size() > 0) {
			return boxes.get(0);
		}
		return null;
	}

	/**
	 * Writes nothing to the file and reports success in every case.
	 */
	@Override
	public boolean saveID3Tag() {
		logger.info("Saving MP4 tags not yet implemented.");
		return true;
	}

	@Override
	public File getFile() {
		return null;
	}

	@Override
	public String getAlbum() {
		if (albumBox == null) return null;
		return albumBox.getValue();
	}
	@Override
	public void setAlbum(String album) {
		
	}

	@Override
	public String getArtist() {
		if (artistBox == null) return null;
		return artistBox.getValue();
	}
	@Override
	public void setArtist(String artist) {
		// No box is created for a missing field; the value is only logged as lost.
		if (artistBox != null) {
			artistBox.setValue(artist);
		} else {
			logger.warning("not yet implemented....artist box is null....todo: create new one");
		}
	}

	@Override
	public double getBPM() {
		if (bpmBox != null) {
			try {
				// A value that does not parse is logged and falls through to 0.0, the same result
				// as a missing box.
				return Double.valueOf(bpmBox.getValue());
			} catch (NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}
			return 0.0;
		}
		return 0.0;
	}
	@Override
	public void setBPM(double bpm) {
	}

	@Override
	public String getBPMStr() {
		double bpm = getBPM();
		// 0.0 means no tempo and gives an empty string; 120 gives "120.0".
		return bpm != 0.0 ? String.valueOf(bpm) : "";
	}

	@Override
	public String getComments() {
		if (commentBox != null) return commentBox.getValue();
		return null;
	}
	@Override
	public void setComments(String comments) {
		if (commentBox != null) {
			commentBox.setValue(comments);
		} else {
			logger.warning("not yet implemented....comment box is null....todo: create new one");
		}
		
	}

	@Override
	public String getGenreName() {
		// The free-text genre takes priority over the numeric genre id.
		if (customGenreBox != null) return customGenreBox.getValue();
		if (genreBox != null) {
			long i = -1;
			try {
				 // A stored 18 looks up id 17; if reading the value throws, i stays -1 and -1 is
				 // looked up.
				 i = genreBox.getValue() - 1; // ids in the box start at 1
			} catch (Exception e) {
				logger.log(Level.WARNING, "Genre not a number", e);
			}
			return GenreTypes.getInstanceOf().getValueForId((int)i);
		}
		return null;
	}
	@Override
	public void setGenreName(String genrename) {
		// Only the free-text box changes; a numeric genre box is left as it is.
		if (customGenreBox != null) {
			customGenreBox.setValue(genrename);
		} else {
			logger.warning("not yet implemented....genre box is null....todo: create new one");
		}
	}

	@Override
	public long getLength() {
		return 0;
	}
	@Override
	public void setLength(long length) {
	}

	@Override
	public String getTitle() {
		if (titleBox != null) return titleBox.getValue();
		return null;
	}
	@Override
	public void setTitle(String title) {
		if (titleBox != null) {
			titleBox.setValue(title);
		} else {
			logger.warning("not yet implemented....artist box is null....todo: create new one");
		}
	}

	@Override
	public String getYear() {
		if (recordingYearBox != null) return recordingYearBox.getValue();
		return null;
	}
	@Override
	public void setYear(String year) {
		if (recordingYearBox != null) {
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
		// Callers get 999.0 for this format, not 0.0.
		return 999.0;
	}
	@Override
	public void setReplayGain(double replayGain) {
	}
	@Override
	public int getBitrate() {
		return 0;
	}
	@Override
	public void setBitrate(int bitrate) {
	}
	@Override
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
	public void setTrackNo(int trackNo) {
	}
	@Override
	public int getTracksTotal() {
		return 0;
	}
	@Override
	public void setTracksTotal(int tracksTotal) {
	}
	@Override
	public Integer getRating() {
		// Rating, meter, dance style and last played are not read from MP4 boxes; these getters
		// return fixed TrackProperties values or -1, and their setters do nothing.
		return TrackProperties.ZERO_RATING;
	}
	@Override
	public void setRating(int rating) {
	}
	@Override
	public MeterEnum getMeter() {
		return TrackProperties.DEFAULT_METER;
	}
	@Override
	public void setMeter(MeterEnum meter) {
	}
	@Override
	public String getDanceStyle() {
		return TrackProperties.NULL_STRING_A; 
	}
	@Override
	public void setDanceStyle(String danceStyle) {
	}
	@Override
	public long getLastPlayed() {
		return -1;
	}
	@Override
	public void setLastPlayed(long lastPlayed) {
	}
	@Override
	public String getComposer() {
		if (authorBox != null) return authorBox.getValue();
		return null;
	}
	@Override
	public void setComposer(String composer) {
		if (authorBox != null) {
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
		// load cover
		if (coverBox != null) {
			// Decoding happens once; if it fails, cover stays null and the next call tries again.
			if (cover == null) {
				_readCover();
			}
			return cover;
		}
		return null;
	}

	@Override
	public void setPicture(File albumImage) {
		BufferedImage 	bimage = null;
		try {
			// ImageIO.read returns null for an unreadable format, and the check below then leaves
			// the cover unchanged.
			bimage = ImageIO.read(albumImage);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return;
		}
		if (bimage != null && coverBox != null) {
			setPicture(bimage);
		}
	}

	@Override
	public void setPicture(Image albumImage) {
		
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	BufferedImage image = null;
    	// Other Image kinds go through ImageUtils.copyToCompatibleImage before encoding.
    	if (albumImage instanceof BufferedImage) {
    		image = (BufferedImage)albumImage;
    	} else {
    		image =ImageUtils.copyToCompatibleImage(albumImage);
    	}
    	try {
			// The cover is always encoded as JPEG, whatever the source format.
			ImageIO.write(image, "jpg", baos);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return;
		}
    	if (coverBox != null) {
    		// The cached cover field is not cleared, so getPicture keeps returning any image
    		// decoded earlier.
    		coverBox.setJpg(baos.toByteArray());
    	} else {
    		logger.warning("not yet implemented....cover box is null....todo: create new one");
    	}
    	IOUtils.closeQuietly(baos);
		
	}
	@Override
	public byte[] getPictureData() {
		// Raw bytes as stored in the box, without decoding.
		if (coverBox != null) return coverBox.getCoverData();
		return null;
	}

	/**
	 * Called only when coverBox is non-null; any exception is logged and leaves cover null.
	 */
	private void _readCover() {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(coverBox.getCoverData());
			cover = ImageIO.read(is);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (is != null) 
				try {
					is.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
	}
}
