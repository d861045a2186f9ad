package com.solvato.itunes.table;

import com.solvato.itunes.data.Library;
import com.solvato.itunes.data.PlayList2;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;

public final class TrackFilter {
	private Library library;
	private RecentFilterCache cache;
	// array of 26 contains the cached visible indices of letters a-z
	private Object[] letterCache = new Object[26];
	private int playlistIndex;

	/**
	 * Constructor
	 */
	public TrackFilter(Library routines) {
		library = routines;

		// setup cached array
		Vector tempV = new Vector();
		int trackIndex = 0;
		char lower, upper;
		// Each letter bucket holds the tracks whose title or artist contains that letter in either
		// case.
		if (library.tracks != null) {
			for (int i = 0; i < 26; i++) {
				lower = (char) ('a' + i);
				upper = (char) ('A' + i);

				for (int j = 0; j < library.tracks.size(); j++) {
					trackIndex = j;
					// check playlist
					if (library.playlists.size() > 0) {
						PlayList2 pl = library.playlists.get(0);
						// When the first playlist has an entry at j, its track id decides which
						// track is checked, so buckets follow that playlist's order.
						if (j < pl.trackIds.size() && pl.trackIds.size() > 0) {
							trackIndex = pl.trackIds.get(j).intValue();
						}
					}
					// The else-if chain adds a track at most once per letter. Title and artist
					// must be non-null.
					if (library.tracks.get(trackIndex).title.indexOf(lower) >= 0) {
						tempV.addElement(Integer.valueOf(trackIndex));

					} else if (library.tracks.get(trackIndex).title
							.indexOf(upper) >= 0) {
						tempV.addElement(Integer.valueOf(trackIndex));

					} else if (library.tracks.get(trackIndex).artist
							.indexOf(lower) >= 0) {
						tempV.addElement(Integer.valueOf(trackIndex));

					} else if (library.tracks.get(trackIndex).artist
							.indexOf(upper) >= 0) {
						tempV.addElement(Integer.valueOf(trackIndex));
					}
				}
				Integer[] tempArray = new Integer[tempV.size()];
				for (int k = 0; k < tempV.size(); k++) {
					tempArray[k] = ((Integer) tempV.elementAt(k)).intValue();
				}
				// save array
				letterCache[i] = tempArray;
				// The vector is cleared so it can be reused for the next letter.
				tempV.removeAllElements();
			}
		}
		cache = new RecentFilterCache(20);
	}

	/**
	 * Sets the currently active playlist (index is pointing
	 * within Library.playlists)
	 * @param index playlist index
	 */
	public final void setPlaylistIndex(final int index) {
		this.playlistIndex = index;
		applyPlaylist();
	}

	/**
	 * Applies the filter to a playlist
	 */
	private void applyPlaylist() {
		// An out-of-range index leaves visibleTracks unchanged.
		if (library.playlists.size() > this.playlistIndex) {
			PlayList2 pl = library.playlists.get(this.playlistIndex);
			ArrayList<Integer> aIds = pl.trackIds;
			library.visibleTracks = aIds
					.toArray(new Integer[aIds.size()]);
		}
	}

	/**
	 * Filter the view depending on what is in the filter textfield.
	 * 
	 * @param e
	 *            DocumentEvent indicating the change
	 * @param filterText
	 *            new text of filter input field
	 */
	public final void updateFilter(final DocumentEvent e,
			final String filterText) {
		if (e.getType() == DocumentEvent.EventType.INSERT) { // INSERT
			if (filterText.length() == 1) {
				// letter?
				if (playlistIndex == 0) {
					int c = filterText.toLowerCase().charAt(0);
					if ((c >= 'a') && (c <= 'z')) {
						// yes
						library.visibleTracks = (Integer[]) letterCache[c - 'a'];
					} else {
						// not a letter
						filterByText(filterText);
					}
				} else {
					filterByText(filterText);
				}
			} else {
				// we have more than 1 char, use Tokenizer
				StringTokenizer st = new StringTokenizer(filterText);
				filterByTokens(st);
			}
			// Every inserted text is cached, so deleting back to it can restore the result without
			// filtering again.
			cache.put(filterText, library.visibleTracks);
		} else { // DELETE
			// Clearing the text restores the whole active playlist.
			if (filterText.length() == 0) {
				// empty text
				applyPlaylist();

			} else {

				// get stuff from cache:
				Integer[] cachedTracks = (Integer[]) cache.get(filterText);
				if (cachedTracks != null) {
					// cache hit
					library.visibleTracks = cachedTracks;
				} else {

					// cache miss:
					applyPlaylist();
					StringTokenizer st = new StringTokenizer(filterText);
					filterByTokens(st);
				}

			}
		}
	}

	/**
	 * Filters the visible tracks by comparing current visible tracks'
	 * title and artist for any given text.
	 * @param filterText filter text
	 */
	private void filterByText(String filterText) {
		// the resulting library.visibleTracks contains indices pointing
		// to the matching tracks within library.tracks

		Vector tempV = new Vector(library.visibleTracks.length);
		int trackIndex = 0;
		// Matching is a case-insensitive substring search over title or artist.
		filterText = filterText.toLowerCase();

		for (int i = 0; i < library.visibleTracks.length; i++) {
			trackIndex = library.visibleTracks[i];
			if (library.tracks.get(trackIndex).title.toLowerCase().indexOf(
					filterText) >= 0) {
				tempV.addElement(Integer.valueOf(trackIndex));

			} else if (library.tracks.get(trackIndex).artist.toLowerCase()
					.indexOf(filterText) >= 0) {
				tempV.addElement(Integer.valueOf(trackIndex));
			}
		}
		Integer[] tempArray = new Integer[tempV.size()];
		for (int i = 0; i < tempV.size(); i++) {
			tempArray[i] = ((Integer) tempV.elementAt(i)).intValue();
		}
		library.visibleTracks = tempArray;
	}

	/**
	 * Splits a given search string into tokens and filters the visible data
	 * by titles and/or artists.
	 * @param filterText search string
	 */
	private void filterByTokens(StringTokenizer filterText) {
		// countTokens is read once before the loop because nextToken consumes tokens.
		int sz = filterText.countTokens();
		for (int i = 0; i < sz; i++) {
			filterByText(filterText.nextToken());
		}
	}

	/**
	 * Inner class representing a fixed-size circular buffer.
	 * Used to hold the visible tracks' indices for the latest texts
	 * in the search box.
	 */
	final class RecentFilterCache {
		private TrackFilter owner;
		private String[] keys;
		private Object[] values;
		private int capacity; // fixed array size
		private int head; // read index
		private int tail; // write index

		/**
		 * Constructor. Constructs a new, fixed-capacity
		 * cache using an array of Strings (search tokens) and an
		 * array of Integer arrays (visible track indices).
		 * The capacity is always 20.
		 * 
		 * @param capacity capacity of buffer (not evaluated)
		 */
		public RecentFilterCache(int capacity) {
			owner = TrackFilter.this;
			// head and tail count from 0...n-1; tail points to the slot
			// written next and wraps around (mod capacity)
			keys = new String[20];
			values = new Object[20];
			this.capacity = 20;
			head = 0;
			tail = 0;
		} /* ctor */

		/**
		 * Put a new element in the cache.
		 * 
		 * @param filterText the filter text
		 * @param visibleTracks the indices of visible tracks
		 */
		public final void put(String filterText, Integer[] visibleTracks) {
			// store values, then increment
			keys[tail] = filterText;
			values[tail] = visibleTracks;
			// Wraps to the start, for example from tail 19 to 0.
			tail = (++tail) % capacity;

			// if filled up, move head by one, causing
			// the older entries to be dropped next time
			if (tail == head) {
				head = (++head) % capacity;
			}
		} /* put */

		/**
		 * Get an element from the cache. This will perform a sequential search.
		 * @param filterText the filter text
		 * 
		 * @return the indices of visible tracks, or null if not found in cache
		 */
		public final Object get(String filterText) {
			// Searching backwards from the newest entry makes the most recent match win. An empty
			// cache (head equals tail) returns null at once.
			int foundAt = tail;
			boolean foundIt = false;

			// search backwards from the newest entry down to head
			while ((foundAt != head) && (!foundIt)) {
				foundAt--; // start from previos entry
				if (foundAt < 0) {
					foundAt = capacity - 1;
				}

				// Slots between head and tail are always written, so keys here are non-null.
				// Matching ignores case.
				if (keys[foundAt].equalsIgnoreCase(filterText)) {
					foundIt = true; // leaves while loop
				}
			}
			if (foundIt) { // hit
				return values[foundAt];
			}
			// fall through: miss
			return null;
		} /* get */
	} /* recentfiltercache */
}
