/*
 * Holds one audio CD's details, most of them set field by field, while setCddbQuery derives the
 * disc length and per-track start offsets by parsing a whitespace-separated query string.
 * getTrackLength turns those offsets into track durations, so it returns 0 until a non-empty query
 * has been set.
 */
package com.solvato.id3;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CddbDiscInfo {
	
	private String cdId;
	private String cddbQuery;
	private String category;
	private String title;
	private List<CddbTrack> tracks;

	private int[] offsets;
	private long length;
	
	// additional info fields
	private String year;
	private String artist;

	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	
	public final long getLength() {
		return length;
	}

	public final void setLength(long length) {
		this.length = length;
	}

	public final String getCdId() {
		return cdId;
	}

	public final void setCdId(String cdID) {
		this.cdId = cdID;
	}

	public int getTrackCount() {
		return tracks.size();
	}

	public void setTracks(List<CddbTrack> tracks) {
		this.tracks = tracks;
	}

	public final String getCddbQuery() {
		return cddbQuery;
	}

	public final void setCddbQuery(String cddbQuery) {
		
		this.cddbQuery = cddbQuery;
		
		// An empty query is stored but keeps the length and offsets from before.
		if(cddbQuery.equals("")) return;
		
		// Tokens 0 and 1 are skipped, the last token is the length and the rest are offsets; for
		// "x 3 150 22650 45000 2400" the length becomes 2400 and the offsets become [150, 22650,
		// 45000].
		String[] splitted = cddbQuery.split("\\s+");
		
		try {
			length = Integer.parseInt(splitted[splitted.length-1]);
		} catch (NumberFormatException e) {
			logger.log(Level.WARNING, "Wrong offset format = " + splitted[splitted.length-1], e);
			logger.log(Level.WARNING, "CDDBQuery = " + cddbQuery);
		}
		// offsets
		offsets = new int[splitted.length-3];
		for(int i=2; i < splitted.length-1; i++) {
			try {
				// A token that fails to parse is logged and leaves 0 in its slot, so later tracks
				// keep their positions.
				offsets[i-2] = Integer.parseInt(splitted[i]);
			} catch (NumberFormatException e) {
				logger.log(Level.WARNING, "Wrong offset format = " + splitted[i], e);
			}
		}
		
	}

	public final int[] getOffsets() {
		return offsets;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getYear() {
		return year;
	}

	public final void setYear(String year) {
		this.year = year;
	}
	
	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final String getCategory() {
		return category;
	}

	public final String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return String.format("Title:%s (CD-ID:%s / CDDBQuery:%s)", title, cdId, cddbQuery);
	}

	/**
	 * in ms
	 */
	public final long getTrackLength(int trackNo) {
		if(offsets == null) {
			return 0;
		}
		// Out-of-range track numbers give -1, which tells them apart from the 0 returned before
		// any offsets exist.
		if(trackNo < 0 || trackNo >= offsets.length) {
			return -1;
		}
		
		// The last track has no next offset, so it runs to the disc length: length 2400 and offset
		// 45000 give (2400 - 600) * 1000 = 1800000, while other tracks use the gap, (22650 - 150)
		// / 75 * 1000 = 300000.
		if(trackNo == offsets.length - 1)
			return (this.length - offsets[trackNo]/75) * 1000;
		return ((offsets[trackNo+1] - offsets[trackNo])/75) * 1000;
	}
	
}
