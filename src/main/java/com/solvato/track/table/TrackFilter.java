package com.solvato.track.table;

import com.solvato.itunes2.Library2;
import com.solvato.itunes2.Playlist;
import com.solvato.itunes2.Track2;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;

/*
 * 	Diese Klasse ist für Filter von Elementen aus der Tracklist 
 * 	zuständig.
 */
public final class TrackFilter {

	// Integer-Array, welches je Filtereintrag (A bis z) die Elemente als gefilterte Liste enthält
	private Object[] matchCache = new Object[('z'-'a')+1]; 

	/**
	 * Filtering works by replacing library.visibleRows; the table model reads the rows from there.
	 */
	private Library2 library;
	private SearchHistory history;
	private int selectedIndex;  // Selected-Playlist

	// CACHE
	// Alle Tracks, die eines der Zeichen im Array enthalten, haben eine zugehörige Trefferliste, welche
	// hier enthalten ist...
	public TrackFilter(Library2 library)  {	

		this.library = library;

		int alphaSize = ('z'-'a')+1;
		int ii,jj;

		Vector v = new Vector();
		Track2 currentTrack;
		int currentPlaylistItem = 0;

		// Implementierung des Caches: Für jeden Buchstaben A bis Z wird ein Array mit
		// den Index-Nummern aller Tracks erzeugt, bei denen entweder der Track-Titel 
		// oder der Artist-Name den Buchstaben enthält.
		// In Abhängigkeit vom User-Filtereintrag wird dann statt der gesamten trackliste
		// nur auf eine Teilmenge der Tracks zugegriffen.
		// Index 0 enthält Matches für Buchstabe 'a' usw.

		if (this.library.tracks != null) {
			// Builds 26 cached match lists, one per letter from 'a' to 'z'.
			for (ii = 0; ii < alphaSize; ii++) { // Buchstabe

				char currentKeyLower = (char) ('a' + ii); 
				char currentKeyUpper = (char) ('A' + ii); 

				for (jj=0; jj<this.library.tracks.size();jj++) { // Alle Tracks durchlaufen
					currentPlaylistItem = jj;
					// The cached indices come from the track IDs of playlist 0, so the cache fits
					// only that playlist. This is why it is used only when selectedIndex is 0.
					if (this.library.playlists.size() > 0) {  // nur falls Playlists vorhanden
						Playlist firstPlaylist = this.library.playlists.get(0);
						if ((jj<firstPlaylist.trackIds.size()) && firstPlaylist.trackIds.size() > 0 )
							currentPlaylistItem = firstPlaylist.trackIds.get(jj);
						else
							continue;
					}
					currentTrack = this.library.tracks.get(currentPlaylistItem);  // TracklistIndex
					// Both cases are checked because indexOf is case-sensitive. The else-if chain
					// adds each track at most once per letter.
					if (currentTrack.title.indexOf(currentKeyLower) >= 0)
						v.addElement(currentPlaylistItem); // Buchstabe ist in Titel enthalten
					else if (this.library.tracks.get(currentPlaylistItem).title.indexOf(currentKeyUpper) >= 0)
						v.addElement(currentPlaylistItem); // Großer Buchstabe ist in Titel enthalten...
					else if (this.library.tracks.get(currentPlaylistItem).artist.indexOf(currentKeyLower) >= 0)
						v.addElement(currentPlaylistItem); // Kleiner Buchstabe ist in Artist enthalten...
					else if (this.library.tracks.get(currentPlaylistItem).artist.indexOf(currentKeyUpper) >= 0)
						v.addElement(currentPlaylistItem); // Großer Buchstabe ist in Artist enthalten...
				}

				// Hier die geparsten Elemente in das Array copieren...
				Integer[] result = new Integer[v.size()];
				for (int i=0; i<v.size(); i++)
					result[i] = (int)v.elementAt(i);

				matchCache[ii] = result;
				// The vector is reused for the next letter, so it has to be emptied here.
				v.removeAllElements();
			}
		}

		// Keeps the recent filter texts together with their resulting rows.
		history = new SearchHistory(20);

	}

	/**
	 * Selecting a playlist resets the visible rows to that playlist's full track list.
	 */
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
		history = new SearchHistory(20);
		showSelectedPlaylist();
	}

	private void showSelectedPlaylist() {
		// An index beyond the playlist count leaves visibleRows unchanged.
		if (library.playlists.size() > selectedIndex) {
			ArrayList<Integer> array = library.playlists.get(selectedIndex).trackIds;
			Integer[] rows = array.toArray(new Integer[array.size()]);
			library.visibleRows = rows;
		}
	}


	/**
	 * Inserts narrow the rows and record the result. Other events restore it from the history, or
	 * the whole playlist when the text is empty.
	 */
	public final void onDocumentUpdate(DocumentEvent e, String eventText) {

		// Anhand der Length des EventText entweder Filterfunktionen im Model aufrufen
		// (bei Änderungen im Document) oder bei leerem Content die Rows entfernen und 
		// die ursprüngliche Tracklist-Indizierung zurückschreiben.

		if (e.getType() == DocumentEvent.EventType.INSERT) {

			if (eventText.length() == 1) {

				if (selectedIndex == 0) {
					// Suche für spezielle Zeichen wie Zahlen oder Sonderzeichen 
					// werden direkt gefiltert
					// Beginnt erstes Zeichen mit einem Buchstaben von A bis Z
					int keyvalue = eventText.toLowerCase().charAt(0);
					if ((keyvalue >= 'a') && (keyvalue <= 'z'))  {
						// visibleRows then refers to the cached array itself. Later filtering
						// replaces the reference instead of writing into the array.
						library.visibleRows = ((Integer[])matchCache[keyvalue-'a']);
					} else {
						// Filterung für alle anderen Zeichen (also nicht A bis z)
						filterRows(eventText);
					}

				} else {
					
					// Ohne Cache filtern, wenn selectedIndex != 0
					filterRows(eventText);					
					
				}

			} else { 
				//tokenize the EventText
				filterTokens(new StringTokenizer(eventText));
			}

			// The result is stored under the full text, so a later removal that returns to this
			// text can reuse it.
			history.push(eventText, library.visibleRows);

		} else {
			
			// Suche nach dem vorhandenen Eventtext in der SearchHistory
			// , falls vorhaden den entsprechenden Treffer dieser Session clientseitig anzeigen
			// Bei leerem Filter Ursprung wiederherstellen.

			if(eventText.length() == 0 )
				showSelectedPlaylist();
			else {
				// The newest history entry with the same text, ignoring case, wins.
				Object cachedRows = history.find(eventText);
				if (cachedRows != null) {
					library.visibleRows = ((Integer[]) cachedRows);

				} else {
					// Alternativ die String Tokens aus dem Suchfilter holen und anzeigen
					showSelectedPlaylist();
					filterTokens(new StringTokenizer(eventText));
				}
			}

		} //else
	}


	/**
	 * Suche im Table... und ändere die visibleRows Liste
	 * @param table Suchtext
	 */
	private void filterRows(String table) {

		// Narrows the current visibleRows and never widens them, so visibleRows must not be null.
		// The match is a case-insensitive substring test on the title or the artist.
		Vector v = new Vector(library.visibleRows.length);
		int row;

		table = table.toLowerCase();
		Track2 currentTrack;

		for (row=0; row < library.visibleRows.length; row++) {		

			int jj = library.visibleRows[row];

			// Titel oder Artist enthält den Suchtext
			currentTrack = library.tracks.get(jj);
			// A track that matches on its title is not checked again on its artist, so each index
			// is added once.
			if ((currentTrack.title.toLowerCase().indexOf(table) >= 0)) {
				v.addElement(jj);
			} else {
				currentTrack = library.tracks.get(jj);
				if (currentTrack.artist.toLowerCase().indexOf(table) >= 0) {
					v.addElement(jj);
				}
			}
		}


		// Vector -> Integer[] Arrat fon Visiblerows...
		Integer[] result = new Integer[v.size()];
		for (int i=0; i<v.size(); i++)
			result[i] = (int)v.elementAt(i);	

		// Visible rows Value im Model festlegen
		library.visibleRows = result;
	}


	/**
	 * Zerlegt Strings in die einzelnen Token (falls Leerzeichen im TextString sind)...
	 * und filtert für jeden String im Token im TrackTable...
	 *  
	 * @param tok
	 */
	private void filterTokens(StringTokenizer tok) {
		// The count is read before the loop because nextToken consumes tokens. Each token then
		// narrows the previous result, so "a b" keeps only rows that contain both.
		int count = 0;
		count = tok.countTokens();
		for (int i = 0; i < count; i++) {
			String token = tok.nextToken();
			filterRows(token);
		}
	}

	/**
	 *	Ringpuffer, der jeweils den letzten Filtereintrag sowie die daraus resultierende Filter
	 *  Resultatsliste beinhaltet. 
	 */
	final class SearchHistory {

		private String[] texts;
		private Object[] values;
		private int capacity;
		private int start, end;
		private TrackFilter owner;

		public SearchHistory(int capacity) {
			owner = TrackFilter.this;
			capacity = 20;
			texts = new String[capacity];
			values = new Object[capacity];
			this.capacity = 20;
			start = 0;
			end = 0; // Anmerkung: Leerer Buffer ist leer, wenn gilt start == end. Der Buffer ist voll, wenn (end+1)%capacity == start
		}

		public final void push(String key, Integer[] item) {
			texts[end] = key;
			values[end] = item;
			// When end catches up with start, the oldest entry is dropped, so at most capacity - 1
			// entries (19) are kept.
			end = ++end % capacity;
			if(end==start) start = ++start % capacity;
		}

		/**
		 * Searches from the newest entry back to the oldest. Returns null when nothing matches or
		 * the buffer is empty.
		 */
		public final Object find(String key) {
			boolean found = false;
			int curPos = end;
			// rückwärts vom neuesten bis zum ältesten Eintrag suchen
			while( (curPos != start) && !found ) {
				// Steps backwards from index 0 to capacity - 1.
				if( --curPos < 0 )
					curPos = capacity-1;
				if((texts[curPos]).equalsIgnoreCase(key))
					found = true;
			}
			if( found == true )
				return values[curPos];
			else
				return null;
		}

	} //SearchHistory

}
