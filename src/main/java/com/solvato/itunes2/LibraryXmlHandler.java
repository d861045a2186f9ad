/*
 * Streams a plist-format music library XML through SAX and builds Track2 and Playlist objects from
 * it. Each element's tag is pushed onto pathStack, and the slash-joined path shows whether a track
 * dict, a playlist dict, a playlist's item array or an item dict is opening or closing. Boolean
 * mode flags remember which object is being filled. Text between tags collects in textBuffer, and
 * endElement uses the preceding key text to pick the field to set. endDocument hands the collected
 * lists to the Library2, so callers read them after parse() returns true.
 */
package com.solvato.itunes2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LibraryXmlHandler extends DefaultHandler {

	private static Logger logger = Logger.getLogger(LibraryXmlHandler.class.getName());

	private Library2 library; 
	/**
	 * Result code of parse(): 2 when the file does not exist, 1 when parsing throws; a successful
	 * parse leaves it unchanged.
	 */
	private int status;

	// Modi
	private boolean inDict = false;
	private boolean inPlaylist = false;
	/**
	 * True only between the start and end of one playlist item dict, so that item's Track ID is
	 * added once, when the dict closes.
	 */
	private boolean inPlaylistTrack = false;
	private boolean inTrack = false;
	/**
	 * True while inside a playlist's array of item dicts; closing that array moves the collected
	 * ids into currentPlaylist.
	 */
	private boolean inTrackArray = false;

	// Inhalte
	private ArrayList<Track2> tracks = new ArrayList<>();
	/**
	 * Created once per handler and never cleared, so a second parse() on the same instance appends
	 * to what the first one collected.
	 */
	private ArrayList<Playlist> playlists = new ArrayList<>();
	private ArrayList<Integer> playlistTrackIds = new ArrayList<>();
	private Track2 currentTrack = new Track2();
	private Playlist currentPlaylist = new Playlist();
	/**
	 * Track ID read from the latest playlist item; it is copied into playlistTrackIds when that
	 * item dict ends.
	 */
	private int currentTrackId = 0;

	
	private boolean parsed = false;
	private File xmlFile = new File("");
	
	// XML Cache Lookup Table
	private LookupCache cache;
	
    // StringBuffer für Zeichen zwischen den Tags  
	private StringBuilder textBuffer;
	/**
	 * Text of the element just before the current value element, normally the plist key, e.g.
	 * "Name" for <key>Name</key><string>Song</string>.
	 */
	private String lastKey = "";

	// Stack for Last XML Tags
	private final Stack<String> pathStack = new Stack<>();

	private final SortedSet<String> sortedNames = new TreeSet<String>();

	
	/**
	 * Only stores the target library and file; nothing is read until parse() is called.
	 */
	public LibraryXmlHandler(Library2 library, File itunesMediaLibraryFile) {
		this.library = library;
		this.xmlFile = itunesMediaLibraryFile;
		logger.info(String.format("Use Mac Musik Library XML File: '%s' ", itunesMediaLibraryFile));
	}

	// -- handler methods

	@Override
	public void startDocument() throws SAXException {
		System.out.println("Start Document");
	}

	@Override
	public void endDocument() throws SAXException {

		// Assigns the handler's own list objects, not copies, so the library and handler share
		// them afterwards.
		library.playlists = this.playlists;
		library.tracks = this.tracks;
	}

	@Override
	public void startElement(String uri, String localName, String qName,	Attributes attributes) 
			throws SAXException {

		// Add the current tag to the stack
		pathStack.push(qName);

		// The tag is pushed before the path is built, so the path includes the opening element
		// itself, e.g. a track dict opens at /plist/dict/dict/dict.
		String startXmlPath = getCurrentPath();

		if(startXmlPath.equalsIgnoreCase("/plist/dict/array/dict/array")) {
			// A fresh list per item array keeps playlists from sharing one id list.
			playlistTrackIds = new ArrayList<>();
			inTrackArray = true;
		}
		else if(startXmlPath.equalsIgnoreCase("/plist/dict/dict/dict")) { 				
			// A new Track2 per track dict keeps fields of the previous track from leaking into the
			// next.
			currentTrack = new Track2();
			inTrack = true;
		} 
		else if(startXmlPath.equalsIgnoreCase("/plist/dict/array/dict")) { 
			currentPlaylist = new Playlist();
			inPlaylist = true;
		} 
		else if(startXmlPath.equalsIgnoreCase("/plist/dict/array/dict/array/dict")) {  
			inPlaylistTrack = true;
		} 

		// Switch für die relevanten Tags
		switch (qName) {
		// Starting any key or value element saves the text gathered so far as lastKey and then
		// empties the buffer; for <key>Year</key><integer>2001</integer>, starting <integer> sets
		// lastKey to "Year" and the buffer then collects "2001".
		case "key":
		case "integer":
		case "string": 
		case "date":
			if (textBuffer != null) {
				lastKey = textBuffer.toString();
			}
			textBuffer = new StringBuilder();
			break;
		default: 
			break;
		}
	}



	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// The closing tag is still on the stack here and is popped only at the end, so end paths
		// match the same strings as start paths.
		String endXmlPath = getCurrentPath();

		// Track Playlist array vollständig geladen
		if(inTrackArray && endXmlPath.equalsIgnoreCase("/plist/dict/array/dict/array")) { 					
			currentPlaylist.trackIds = playlistTrackIds;
			inTrackArray = false;

		} else {

			if(inTrack && endXmlPath.equalsIgnoreCase("/plist/dict/dict/dict")) { // Track vollständig geladen
				tracks.add(currentTrack);
				inTrack = false;

			} else if(inPlaylist && endXmlPath.equalsIgnoreCase("/plist/dict/array/dict")) { // Playlist
				playlists.add(currentPlaylist);
				inPlaylist = false;

			} else if(inPlaylistTrack && endXmlPath.equalsIgnoreCase("/plist/dict/array/dict/array/dict")) { // Playlist Track

				playlistTrackIds.add(currentTrackId);
				inPlaylistTrack = false;
			} 

		} //else

		
		switch (qName) {

		case "date":

			// Datumswerte werden nicht übernommen
			if(inTrack) {
				if(lastKey.equalsIgnoreCase("Date Modified")) {					
				} else if (lastKey.equalsIgnoreCase("Date Added")) {
				}
			}
			break;

		case "integer":

			if(inTrack) { 

				// The track's Track ID is kept as text, while playlist item ids are parsed to int.
				if(lastKey.equalsIgnoreCase("Track ID")) {
					currentTrack.trackId = textBuffer.toString(); 					
				} else if (lastKey.equalsIgnoreCase("Size")) {		
					// A value outside the int range throws NumberFormatException. The size is then
					// left unset and the track is still loaded.
					try {
						currentTrack.size = Integer.parseInt(textBuffer.toString());
					} catch (NumberFormatException nfe) {
						logger.log(Level.FINE, "Size out of int range: " + textBuffer, nfe);
					}
				} else if(lastKey.equalsIgnoreCase("Total Time")) {		
				}
				else if(lastKey.equalsIgnoreCase("Track Number")) {		
				}
				else if(lastKey.equalsIgnoreCase("Year")) {		
					currentTrack.year = textBuffer.toString();						
				}									
				else if(lastKey.equalsIgnoreCase("BPM")) {		
					currentTrack.bpm = Integer.parseInt(textBuffer.toString());						
				}
				else if(lastKey.equalsIgnoreCase("Bit Rate")) {		
					Integer.parseInt(textBuffer.toString());
				}
				else if(lastKey.equalsIgnoreCase("Rating")) {		
					currentTrack.rating = Integer.parseInt(textBuffer.toString());						
				}
				else if(lastKey.equalsIgnoreCase("Sample Rate")) {		
				}
				else if(lastKey.equalsIgnoreCase("File Folder Count")) {		
				}
				else if(lastKey.equalsIgnoreCase("Library Folder Count")) {		
				}

			} else if(inPlaylist) {

				// Item dicts sit inside the playlist dict, so their Track ID integers also arrive
				// while inPlaylist is true and land in currentTrackId.
				if(lastKey.equalsIgnoreCase("Playlist ID")) {		
					currentPlaylist.id = Integer.parseInt(textBuffer.toString());						
				}  else if(lastKey.equalsIgnoreCase("Track ID")) {		
						currentTrackId = Integer.parseInt(textBuffer.toString()); 					
				} 
			} 
			break;

		case "string":

			if(inTrack) {

				if(lastKey.equalsIgnoreCase("Name")) {		
					currentTrack.title = textBuffer.toString();						
				} else if(lastKey.equalsIgnoreCase("Artist")) {		
					currentTrack.artist = textBuffer.toString();						
				}
				else if(lastKey.equalsIgnoreCase("Album")) {		
					currentTrack.album = textBuffer.toString();						
				}
				else if(lastKey.equalsIgnoreCase("Work")) {		
				}							
				else if(lastKey.equalsIgnoreCase("Genre")) {		
					currentTrack.genre = textBuffer.toString();
				}
				else if(lastKey.equalsIgnoreCase("Kind")) {		
				}
				else if(lastKey.equalsIgnoreCase("Composer")) {		
					currentTrack.composer = textBuffer.toString();						
				} 	
				else if(lastKey.equalsIgnoreCase("Comments")) {		
					currentTrack.comments = textBuffer.toString();
				}
				else if(lastKey.equalsIgnoreCase("Persistent ID")) {		
				}
				else if(lastKey.equalsIgnoreCase("Track Type")) {		
					currentTrack.trackType = textBuffer.toString();						
				}
				else if(lastKey.equalsIgnoreCase("Location")) {		
					currentTrack.location = textBuffer.toString();						
				}

			} else if(inPlaylist) {

				if(lastKey.equalsIgnoreCase("Name")) {		
					currentPlaylist.name = textBuffer.toString();						
				} else if(lastKey.equalsIgnoreCase("Description")) {		
				} else if(lastKey.equalsIgnoreCase("Playlist Persistent ID")) {		
				}
			}

			break;

		default:
			break;
		}

		// Popping last keeps the stack balanced with the push in startElement.
		pathStack.pop();
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		if (textBuffer == null) {
			textBuffer = new StringBuilder();
		} else {
			textBuffer.append(ch, start, length);
		}

	}

	
	// ----
	
	public final synchronized boolean parse() {

	    try {

	    	cache = new LookupCache();

	        // External general and parameter entities and the external DTD are switched off, so
	        // the parser does not fetch anything the file refers to; if a feature is unsupported,
	        // setFeature throws and the generic catch sets status 1.
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        // keine externen Entities und keine externe DTD laden
	        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        SAXParser saxParser = spf.newSAXParser();	        
	        XMLReader reader = saxParser.getXMLReader();

	        // The handler registers itself, so the callbacks above fill this object's lists during
	        // reader.parse.
	        reader.setContentHandler(this);

	        // Catalog XML file from itune data
			if (!xmlFile.exists()) {
				// A missing file returns false with status 2 before any parsing starts.
				status = 2;
				parsed = false;
				return parsed;
			}
			reader.parse(xmlFile.toURI().toURL().toString());

	        parsed = true;
	        
	    } catch(SAXParseException spe) {

			// SAXParseException is caught before the general Exception because it is a subclass;
			// both leave parsed false and status 1.
			logger.log(Level.WARNING, "", spe);
            status = 1;
            parsed = false;

	    } catch (Exception e) {

			logger.log(Level.WARNING, "", e);
            parsed = false;
            status = 1;
		}
		
		return parsed;
	}
	
	// -- helper methods
	/**
	 * @return the current XML path by going through the stack
	 */
	private String getCurrentPath() {
		// A Stack iterates from the bottom, so the root comes first: a stack of plist, dict, array
		// gives "/plist/dict/array".
		Iterator<String> it = pathStack.iterator();
		StringBuilder stringBuilder = new StringBuilder();
		while (it.hasNext()) {
			stringBuilder.append("/");
			stringBuilder.append(it.next());
		}
		return stringBuilder.toString();
	}


 
}
