/*
 * Streams an iTunes library XML file through SAX and fills the given Library2 with its tracks and
 * playlists. The file's elements come as key and value pairs, so endElement keeps one flag per
 * recognised key. When a key closes, its text sets a flag, and the next closing value element
 * stores its trimmed text into the current track or playlist and clears that flag. characters
 * buffers text only while some flag is set, and depth counters for dict and array mark where each
 * track or playlist ends and when a section is complete. parse resets the collections, drops the
 * file's second line through SkipFirstLineReader, and reports failures through errorCode.
 */
package com.solvato.itunes2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the tracks and playlists of an iTunes library XML file.
 */
public final class ITunesLibraryParser extends DefaultHandler {
	private File xmlFile = new File("");
	/**
	 * Becomes true only after a successful parse; setXmlFile clears it when a different file is
	 * set.
	 */
	private boolean loaded = false;
	/**
	 * Holds the text of the key or value being read; it is emptied after each handled key or
	 * value.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	/**
	 * Maps each track ID string to trackIdIndex.count at the time that ID was read, so tracks are
	 * numbered consecutively in file order, and playlists store those numbers instead of the raw
	 * IDs.
	 */
	private LookupCache trackIdIndex;

	private boolean inPlaylistId = false;
	private boolean inKey = false;
	private boolean inTracks = false;
	private boolean inPlaylists = false;
	private boolean inTrackId = false;
	private boolean inName = false;
	private boolean inTotalTime = false;
	private boolean inLocation = false;
	private boolean inGenre = false;
	private boolean inArtist = false;
	private boolean inComments = false;
	private boolean inYear = false;
	private boolean inTrackType = false;
	private boolean inPlayCount = false;
	private boolean inRating = false;
	/**
	 * Counts open dicts inside the Tracks section: the Tracks dict is depth 1 and each track's
	 * dict is depth 2.
	 */
	private int trackDepth = 0;
	/**
	 * Counts open arrays inside the Playlists section: the Playlists array is depth 1 and each
	 * playlist's item array is depth 2.
	 */
	private int arrayDepth = 0;

	private Library2 library;

	private Track2 currentTrack = new Track2();
	private Playlist currentPlaylist = new Playlist();
	private Vector tracks = new Vector();
	private Vector playlists = new Vector();
	private Vector playlistTrackIds = new Vector();

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * After parse returns false, 1 means the file could not be read or parsed and 2 means it does
	 * not exist.
	 */
	public int errorCode;

	public ITunesLibraryParser(Library2 myitunes, File xml) {
		library = myitunes;
		xmlFile = xml;
		logger.info(String.format("Use iTunes Library XML File: '%s' ", xml));
	}

	public final synchronized void setXmlFile(File xml) {
		// Objects.equals also handles a null file; setting the same file again keeps the loaded
		// state.
		if (!Objects.equals(xmlFile, xml))
			loaded = false;
		xmlFile = xml;
	}

	@Override
	public final void startElement(String namespaceURI,
			String localName,
			String rawName,
			Attributes attrs) {

		if (rawName.equals("key")) {
			inKey = true;
		} else if (rawName.equals("dict") && inTracks == true) {
			trackDepth++;
		} else if (rawName.equals("array") && inPlaylists == true) {
			arrayDepth++;
		}
	}

	@Override
	public final void endElement(String uri,
			String name,
			String qName) {
		String str = textBuffer.toString().trim();

		// Section keys are checked first, so "Tracks", "Playlists" and "Playlist ID" are
		// recognised in any section, while field keys count only in the active section. An
		// unrecognised key sets no flag, so its value text is not buffered and is ignored.
		if (inKey == true) {
			if (str.equals("Tracks")) {
				inTracks = true;
			} else if (str.equals("Playlists")) {
				inPlaylists = true;
			} else if (str.equals("Playlist ID")) {
				inPlaylistId = true;
			} else if (inTracks == true) {
				if (str.equals("Track ID"))
					inTrackId = true;
				else if (str.equals("Name"))
					inName = true;
				else if (str.equals("Artist"))
					inArtist = true;
				else if (str.equals("Location"))
					inLocation = true;
				else if (str.equals("Total Time"))
					inTotalTime = true;
				else if (str.equals("Genre"))
					inGenre = true;
				else if (str.equals("Comments"))
					inComments = true;
				else if (str.equals("Year"))
					inYear = true;
				else if (str.equals("Track Type"))
					inTrackType = true;
				else if (str.equals("Play Count"))
					inPlayCount = true;
				else if (str.equals("Rating"))
					inRating = true;
			} else if (inPlaylists == true) {
				if (str.equals("Track ID"))
					inTrackId = true;
				else if (str.equals("Name"))
					inName = true;
			}

			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inKey = false;
			return;
		} else if (qName.equals("dict") && inTracks == true) {
			trackDepth--;

			// Closing a track dict takes the depth from 2 to 1 and stores the finished track;
			// closing the Tracks dict itself reaches 0 and copies every collected track into the
			// library.
			if (trackDepth == 0) {
				library.tracks = new ArrayList(tracks.size());

				for (int i = 0; i < tracks.size(); i++) {
					library.tracks.add(i, (Track2) tracks.elementAt(i));
				}

				// ensure we won't overwrite the track vector next
				inTracks = false;

			} else {
				tracks.add(currentTrack);
				currentTrack = new Track2();
			}
			return;
		} else if (qName.equals("array") && inPlaylists == true) {
			arrayDepth--;

			// Closing a playlist's item array (from 2 to 1) copies its IDs into the current
			// playlist; closing the Playlists array (to 0) publishes all playlists.
			if (arrayDepth == 0) {
				// finish library

				library.playlists = new ArrayList(playlists.size());
				library.playlists.addAll(playlists);

				// ensure we won't overwrite the playlist vector next
				inPlaylists = false;
			} else {
				// finish playlist
				currentPlaylist.trackIds = new ArrayList(playlistTrackIds.size());
				currentPlaylist.trackIds.addAll(playlistTrackIds);
				// The shared ID vector is emptied so the next playlist starts with no items.
				playlistTrackIds.removeAllElements();
			}
			return;
		} else if (inTrackId == true) {
			// Inside Tracks, a track ID is given the next number; inside Playlists, the same ID
			// string is looked up to find that number, so all tracks must be read before the
			// playlists.
			if (inTracks == true) {
				trackIdIndex.table.put(str, trackIdIndex.count);
				trackIdIndex.count++;
				currentTrack.trackId = str;
			} else {
				int trackId = (Integer) trackIdIndex.table.get(str);
				playlistTrackIds.add(Integer.valueOf(trackId));
			}
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inTrackId = false;
			return;
		} else if (inName == true) {
			if (inTracks == true) {
				currentTrack.title = str;
			} else {
				// A playlist's Name value starts a new Playlist object, which receives the
				// Playlist ID and item values that follow. It is added only if the list does not
				// already contain an equal one.
				currentPlaylist = new Playlist();
				currentPlaylist.trackIds = new ArrayList(0);
				currentPlaylist.name = str;
				if (!playlists.contains(currentPlaylist))
					playlists.add(currentPlaylist);
			}

			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inName = false;
			return;
		} else if (inPlaylistId == true) {
			// A non-numeric playlist ID is logged, and the playlist's id is left as it was.
			try {
				int playlistID = Integer.valueOf(str);
				currentPlaylist.id = playlistID;
			} catch (java.lang.NumberFormatException e) {
				logger.log(Level.WARNING, "", e);
			}

			inPlaylistId = false;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			return;
		} else if (inTotalTime == true) {
			try {
				// The Total Time value is stored in size; a non-numeric value is logged and size
				// is left unchanged.
				currentTrack.size = Integer.parseInt(str);
			} catch (java.lang.NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}

			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inTotalTime = false;
			return;
		} else if (inLocation == true) {
			currentTrack.location = str;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inLocation = false;
			return;
		} else if (inArtist == true) {
			currentTrack.artist = str;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inArtist = false;
			return;
		} else if (inGenre == true) {
			currentTrack.genre = str;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inGenre = false;
			return;
		} else if (inComments == true) {
			currentTrack.comments = str;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inComments = false;
			return;
		} else if (inYear == true) {
			currentTrack.year = str;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inYear = false;
			return;
		} else if (inPlayCount == true) {
			try {
				Integer.valueOf(str).intValue();

			} catch (java.lang.NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}

			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inPlayCount = false;
			return;
		} else if (inRating == true) {
			try {
				// A non-numeric rating is logged, and the track's rating is left unchanged.
				currentTrack.rating = Integer.valueOf(str);
			} catch (java.lang.NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}

			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inRating = false;
			return;
		} else if (inTrackType == true) {
			currentTrack.trackType = str;
			textBuffer.delete(0, textBuffer.length()); // clear buffer
			inTrackType = false;
		}
	}

	@Override
	public final void characters(char ch[], int start, int length) {
		// SAX may deliver one text node in several calls, so the chunks are appended rather than
		// replaced.
		if (inKey == true || inPlaylistId == true || inTrackId == true || inName == true
				|| inTotalTime == true || inLocation == true || inArtist == true
				|| inGenre == true || inComments == true || inYear == true
				|| inTrackType == true || inPlayCount == true || inRating == true) {
			textBuffer.append(ch, start, length);
		}
	}

	public final synchronized boolean isLoaded() {
		return loaded;
	}

	public final synchronized boolean parse() {
		try {
			// The index and vectors are renewed on each call, so parsing again does not add to
			// results from a previous parse.
			trackIdIndex = new LookupCache();
			tracks.removeAllElements();
			playlists.removeAllElements();
			playlistTrackIds.removeAllElements();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(this);
			Charset c = Charset.forName("UTF-8");

			// A missing file is reported as error 2 before any reading is attempted.
			if (!xmlFile.exists()) {
				errorCode = 2; // File does not exist
				loaded = false;
				return false;
			}

			FileInputStream in1 = new FileInputStream(xmlFile);
			// The file is always decoded as UTF-8, because the parser receives a character stream,
			// not bytes.
			InputStreamReader in2 = new InputStreamReader(in1, c);
			SkipFirstLineReader in3 = new SkipFirstLineReader(in2);
			xmlReader.parse(new InputSource(in3));

			loaded = true;
			return true;
		} catch (SAXParseException spe) {
			logger.log(Level.WARNING, "", spe);
			errorCode = 1; // File is invalid
			loaded = false;
			return false;
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			loaded = false;
			errorCode = 1; // File is invalid
			return false;
		}
	}
}
