/*
 * Filters the library's displayed track list as search text changes, writing each result back
 * through setDisplayedTracks. At construction it precomputes, for each letter a to z, the tracks
 * whose title or artist contains that letter in either case. A one-letter query in mode 0 swaps
 * that list in directly. Longer queries are split on whitespace, and each token narrows the
 * displayed list in turn, so every token must match. Results of insertions are kept in a short
 * history, so deleting back to an earlier query can reuse its result instead of filtering again.
 */
package com.solvato.itunes.ui;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;

import com.solvato.itunes.library.ITunesLibrary;
import com.solvato.itunes.library.ITunesPlaylist;
import com.solvato.itunes.library.ITunesTrack;

/**
 * <p>
 * Provides an optimized search filter for a {@link ITunesLibrary}
 * object.  To boost performance, it keeps a history of recent searches and
 * a letter index, which optimizes the single character search.
 * </p>
 *
 * @see ITunesLibrary
 */
public class TrackSearch
{
    /**
     * Ring buffer of recent queries and their results.
     */
    private class SearchHistory
    {
        /**
         * Parallel arrays: slot k holds a query and the Integer[] result recorded for it.
         */
        private String[] queries;
        private Object[] results;
        private int capacity;
        /**
         * oldest is the first live slot and next is the slot the following add writes. They are
         * equal only while the buffer is empty, because add moves oldest forward whenever next
         * catches up with it.
         */
        private int oldest, next;

        public SearchHistory(int size)
        {
            this.queries = new String[size];
            this.results = new Object[size];
            this.capacity = size;
            this.oldest = 0;
            this.next = 0;
        }

        public void add(String query, Integer[] results)
        {
            this.queries[this.next] = query;
            this.results[this.next++] = results;
            this.next %= this.capacity;

            // When next wraps onto oldest, the oldest entry is dropped, so at most capacity - 1
            // entries stay searchable. With capacity 20, after twenty adds next is 0, oldest
            // becomes 1, and slots 1 to 19 remain.
            if(this.next == this.oldest)
                this.oldest = ++this.oldest % this.capacity;
        }

        public Object find(String query)
        {
            boolean match = false;

            int pos = this.next;

            // Walks backwards from the newest entry, wrapping below zero to the last slot, and
            // stops at oldest. The most recent entry equal to the query (ignoring case) wins; null
            // means no entry matched.
            while( (pos != this.oldest) && (match == false ) )
            {
                pos--;

                if(pos < 0)
                    pos = this.capacity - 1;

                match = this.queries[pos].equalsIgnoreCase(query);
            }

            if(match)
                return this.results[pos];
            else
                return null;
        }
    }
    /**
     * Contains an index of all the tracks matching the letters A-Z in order.
     *
     * @see #buildLetterIndex()
     */
    private Object[] letterMatches = new Object[26];
    private ITunesLibrary library;
    private SearchHistory history;
    /**
     * Index into the library's playlists, set by setSearchMode; only mode 0 uses the letter index.
     */
    private int searchMode;
    /**
     * Creates a new TrackSearch object.
     *
     * @param library the library to search
     */
    public TrackSearch(ITunesLibrary library)
    {
        this.library = library;

        // Built only here, so later changes to the library's tracks are not reflected in
        // letterMatches.
        buildLetterIndex();
        // Keeps up to 19 recent results; see SearchHistory.add.
        this.history = new SearchHistory(20);
    }

    /**
     * Builds the letter index.  The letter index is the array
     * {@link #letterMatches} indexed by letter.  It should be built before any
     * searches are performed on the track list.
     *
     * @see #letterMatches
     */
    private void buildLetterIndex()
    {
        Vector v = new Vector();

        ArrayList trackList = library.getTracks();

		// With no track list the method returns early, and every letterMatches slot stays null.
		if(trackList == null)
			return;

        char ch;
        char ch2;
        int trackPos = 0;
		ArrayList tempArray = null;

        for(int i = 0; i < 26; i++)
        {
            ch = (char) ('a' + i);
            ch2 = (char) ('A' + i);

            for(int j = 0; j < trackList.size(); j++)
            {
				// Position j is mapped through the first playlist's track indices when that list
				// has an entry at j, so each letter's list follows that playlist's order.
				// Otherwise j is used as the track index itself.
				trackPos = j;
				ArrayList playlists = library.getPlaylists();

				if(playlists.size() > 0)
				{
					tempArray = ((ITunesPlaylist)playlists.get(0)).getTrackIndices();
					
					if( (j < tempArray.size()) && (tempArray.size() > 0) )
						trackPos = ((Integer)tempArray.get(j)).intValue();
				}

                // A track is added once per letter if its title or artist contains the letter in
                // lower or upper case; the else-if chain prevents duplicates.
                if(((ITunesTrack)trackList.get(trackPos)).getTitle().indexOf(ch) >= 0)
                {
                    v.addElement(new Integer(trackPos));
                }
                else if(((ITunesTrack)trackList.get(trackPos)).getTitle().indexOf(ch2) >= 0)
                {
                    v.addElement(new Integer(trackPos));
                }
                else if(((ITunesTrack)trackList.get(trackPos)).getArtist().indexOf(ch) >= 0)
                {
                    v.addElement(new Integer(trackPos));
                }
                else if(((ITunesTrack)trackList.get(trackPos)).getArtist().indexOf(ch2) >= 0)
                    v.addElement(new Integer(trackPos));
            }

            Integer[] tracks = new Integer[v.size()];

            for(int j = 0; j < v.size(); j++)
				tracks[j] = ((Integer)v.elementAt(j)).intValue();

            // Stored as Integer[] so onDocumentChanged can cast it straight to the displayed-track
            // array. The Vector is then emptied for the next letter.
            this.letterMatches[i] = tracks;
            v.removeAllElements();
        }
    }

    public void setSearchMode(int mode)
    {
        this.searchMode = mode;
        this.applyCurrentFilter();
    }

    private void applyCurrentFilter()
    {
        // Shows every track of playlist searchMode; a mode with no such playlist leaves the
        // displayed tracks as they are.
        if(library.getPlaylists().size() > this.searchMode)
		{
			ArrayList songs = ((ITunesPlaylist)library.getPlaylists().get(this.searchMode)).getTrackIndices();
			library.setDisplayedTracks((Integer[])songs.toArray(new Integer[songs.size()]));
		}
    }

    /**
     * Performs the search filter when the document has changed.
     *
     * @param event    the document change
     * @param queryStr the current search text
     */
    public void onDocumentChanged(DocumentEvent event, String queryStr)
    {
        // Inserted text filters what is already displayed, so each step narrows the previous
        // result. Other changes restore or recompute a wider list below.
        if(event.getType() == DocumentEvent.EventType.INSERT)
        {
            if(queryStr.length() == 1)
            {
                if(searchMode == 0)
                {
                    char ch = queryStr.toLowerCase().charAt(0);

                    if((ch >= 'a') && (ch <= 'z'))
                    {
                        // For example, 'Q' lowers to 'q', giving index 'q' - 'a' = 16. That
                        // precomputed list replaces the display regardless of the previous filter.
                        library.setDisplayedTracks((Integer[])(this.letterMatches[ch - 'a']));
                    }
                    else
                    {
                        searchByText(queryStr);
                    }
                }
                else
                {
                    searchByText(queryStr);
                }
            }
            else
            {
                // Each whitespace-separated token filters the result of the previous one, so "beat
                // love" keeps only tracks matching both words.
                StringTokenizer tokens = new StringTokenizer( queryStr );
				searchTokens(tokens);
            }

            // Records the result under the full query text so later deletions can reuse it.
            history.add(queryStr, library.getDisplayedTracks());
        }
        else if(queryStr.length() == 0)
        {
            // Empty text shows the whole current playlist again.
            applyCurrentFilter();
        }
        else
        {
            // A cache hit restores an earlier result. Otherwise the playlist is restored and every
            // token is applied again from scratch.
            Object cache = history.find(queryStr);

            if(cache != null)
                library.setDisplayedTracks((Integer[])cache);
            else
            {
                applyCurrentFilter();
                StringTokenizer tokens = new StringTokenizer( queryStr );
				searchTokens(tokens);
            }
        }
    }

    private void searchByText(String text)
    {
        int index;
        // Matches the lower-cased text as a substring of the lower-cased title or artist and keeps
        // the order of the displayed list. The result replaces that list.
        Vector results = new Vector(library.getDisplayedTracks().length);

        String s = text.toLowerCase();

        for(int i = 0; i < library.getDisplayedTracks().length; i++)
        {
            index = library.getDisplayedTracks()[i];

            if(((ITunesTrack)library.getTracks().get(index)).getTitle().toLowerCase().indexOf(s) >= 0)
            {
                results.addElement(new Integer(index));
            }
            else if(((ITunesTrack)library.getTracks().get(index)).getArtist().toLowerCase().indexOf(s) >= 0)
            {
                results.addElement(new Integer(index));
            }
        }

        Integer[] filteredTracks = new Integer[results.size()];

        for(int i = 0; i < results.size(); i++)
            filteredTracks[i] = ((Integer)(results.elementAt(i))).intValue();

        library.setDisplayedTracks(filteredTracks);
    }

	private void searchTokens(StringTokenizer tokens)
	{
		// countTokens is read once up front because each nextToken call lowers it.
		for(int i = 0, count = tokens.countTokens(); i < count; i++)
		{
			searchByText(tokens.nextToken());
		}
	}
}
