/*
 * Turns a search string into a UMSearchSoundFile by scanning it for field prefixes such as
 * "artist:" and assigning the text after each one to the matching field. Each constant's query
 * text, lowercased with a colon appended, is its prefix. parseSearchQuery first splits the input
 * into alternating plain text and prefix pieces with one regex. It then walks those pieces, with
 * parseRange turning year, bpm and rating text into ordered from/to pairs. Input with no prefix at
 * all is kept whole as a full-text query.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum FilearchiveSearchQueryEnum {

	
    NO_SEARCH_QUERY(0, "no query", ""),
    SEARCH_YOUTUBE(1, "youtube", "youtube"),
	
	SEARCHQUERY_ARTIST(2, "artist", FileArchiveTable_TM.artistHeader),
	SEARCHQUERY_TITLE(3, "title", FileArchiveTable_TM.titleHeader),
	SEARCHQUERY_ALBUM(4, "album", FileArchiveTable_TM.albumHeader),
	SEARCHQUERY_YEAR(5, "year", FileArchiveTable_TM.yearHeader),
	SEARCHQUERY_GENRE(6, "genre", FileArchiveTable_TM.genreHeader),
	SEARCHQUERY_DANCESTYLE(7, "dancestyle", FileArchiveTable_TM.danceStyleHeader),
	SEARCHQUERY_COMMENT(8, "comment", FileArchiveTable_TM.commentsHeader),
	SEARCHQUERY_BPM(9, "bpm", FileArchiveTable_TM.bpmHeader),
	SEARCHQUERY_RATING(10, "rating", FileArchiveTable_TM.ratingHeader),
	SEARCHQUERY_FILENAME(11, "filename", FileArchiveTable_TM.filePathHeader),
	SEARCHQUERY_METER(12, "meter", FileArchiveTable_TM.meterHeader),
	SEARCHQUERY_COMPOSER(13, "composer", FileArchiveTable_TM.composerHeader),
	
    ;

    public static UMSearchSoundFile parseSearchQuery(String stringToCheck) {
	
	UMSearchSoundFile searchSoundFile = new UMSearchSoundFile();
	
	if(stringToCheck == null) {
	    return searchSoundFile;
	}
	
	// 1. split in parts that start with a key
	String pattern = "";
	int counter = 0;
	int maxCount = FilearchiveSearchQueryEnum.values().length;
	// The pattern is an alternation of the prefixes of all field constants. NO_SEARCH_QUERY and
	// SEARCH_YOUTUBE are left out, so their prefixes never split the input.
	for (FilearchiveSearchQueryEnum q : FilearchiveSearchQueryEnum.values()) {
	    if(!q.equals(NO_SEARCH_QUERY) && !q.equals(SEARCH_YOUTUBE)) {
		pattern = pattern + q.getSearchPrefix();
		if((counter+1) < maxCount) {
		    pattern = pattern + "|";
		}
	    }
	    counter++;
	}
	Pattern p = Pattern.compile(pattern);
	int last_match = 0;
	LinkedList<String> splitted = new LinkedList<String>();
	Matcher m = p.matcher(stringToCheck);
	// Each match adds the text before it and then the prefix itself. For example, "artist:Foo
	// title:Bar" gives "", "artist:", "Foo ", "title:", "Bar".
	while (m.find()) {
	    splitted.add(stringToCheck.substring(last_match, m.start()));
	    splitted.add(m.group());
	    last_match = m.end();
	}
	splitted.add(stringToCheck.substring(last_match));
	String[] splits = splitted.toArray(new String[splitted.size()]);

	// 2. iterate and set in searchsoundfile
	String activeKey = "";
	boolean noSpecialMode = true;
	for (String s : splits) {

	    boolean isKey = false;
	    // A piece counts as a key if it equals the prefix of any constant.
	    for (FilearchiveSearchQueryEnum q : FilearchiveSearchQueryEnum.values()) {
		if(q.getSearchPrefix().equals(s)) {
		    isKey = true; 
		    break;
		}
	    }

	    if(isKey) {
		activeKey = s;
		noSpecialMode = false;
	    } 
	    else {

		// Only the first text piece after a key is assigned. Text before the first key, or text
		// with no key in front of it, is dropped.
		if(activeKey.length() > 0) {
		s = s.trim();
		if(activeKey.equals(SEARCHQUERY_ARTIST.getSearchPrefix())) { searchSoundFile.artist = s; }
		else if(activeKey.equals(SEARCHQUERY_TITLE.getSearchPrefix())) {searchSoundFile.title = s; }
		else if(activeKey.equals(SEARCHQUERY_ALBUM.getSearchPrefix())) {searchSoundFile.album = s; } 
		else if(activeKey.equals(SEARCHQUERY_YEAR.getSearchPrefix())) { 
		    // parse min max value
		    double[] minMax = parseRange(s);
		    // The range values are cut to int before min and max, so the order can be reversed.
		    // For example, "2010-2000" gives yearFrom 2000 and yearTo 2010.
		    searchSoundFile.yearFrom = Math.min((int)minMax[0], (int)minMax[1]); 
		    searchSoundFile.yearTo = Math.max((int)minMax[0], (int)minMax[1]); 
		}
		else if(activeKey.equals(SEARCHQUERY_GENRE.getSearchPrefix())) {searchSoundFile.genre = s; }
		else if(activeKey.equals(SEARCHQUERY_DANCESTYLE.getSearchPrefix())) {searchSoundFile.dancestyle = s; }
		else if(activeKey.equals(SEARCHQUERY_COMMENT.getSearchPrefix())) { searchSoundFile.comment = s; }
		else if(activeKey.equals(SEARCHQUERY_COMPOSER.getSearchPrefix())) { searchSoundFile.composer = s; }
		else if(activeKey.equals(SEARCHQUERY_BPM.getSearchPrefix())) { 
		    double[] minMax = parseRange(s);
		    // Unlike year and rating, bpm keeps the fractional part of the bounds.
		    searchSoundFile.bpmFrom = Math.min(minMax[0], minMax[1]); 
		    searchSoundFile.bpmTo = Math.max(minMax[0], minMax[1]); 
		}
		else if(activeKey.equals(SEARCHQUERY_RATING.getSearchPrefix())) { 
		    // parse min max value
		    double[] minMax = parseRange(s);
		    searchSoundFile.ratingFrom = Math.min((int)minMax[0], (int)minMax[1]); 
		    searchSoundFile.ratingTo = Math.max((int)minMax[0], (int)minMax[1]); 
		}
		else if(activeKey.equals(SEARCHQUERY_FILENAME.getSearchPrefix())) { searchSoundFile.filename = s; }
		else if(activeKey.equals(SEARCHQUERY_METER.getSearchPrefix())) { searchSoundFile.meter = MeterEnum.getMeterFromID3Value(s); }
		
		}

		// The key is cleared after its value is used, so a later text piece needs a fresh prefix.
		activeKey = "";		
	    }
	}
	
	
	
	// if no query is used, assign full text query
	if(noSpecialMode) {
	    // The untrimmed original string is used here, not any of the split pieces.
	    searchSoundFile.fullText = stringToCheck;
	}

	
	return searchSoundFile;
    }
    
    /**
     * Splits on "-", and unreadable or missing parts stay 0. So "120" gives {120, 120}, the exact
     * value, and "-5" gives {0, 5}. Parts after the second are ignored.
     */
    private static double[] parseRange(String s) {
	double[] minMax = new double[2];
	int index = 0;
	for(String rangeS : s.split("-")) {
	    if(index >= minMax.length) break;
	    try {
		minMax[index] = Double.valueOf(rangeS);
	    } catch (NumberFormatException ex) {}
	    index++;
	}
	if(s.indexOf('-') < 0) {
	    minMax[1] = minMax[0];
	}
	return minMax;
    }

    public int id;
    private String name;
    private String query;

    FilearchiveSearchQueryEnum(int id, String name, String query) {
	this.id = id;
	this.name = name;
	this.query = query;
    }
    
    /**
     * Lowercasing applies to the prefix only. Matching against the input is case-sensitive, so
     * typed prefixes must be lowercase.
     */
    private String getSearchPrefix() { return (this.query + ":").toLowerCase(); }

    @Override
    public final String toString() {
	// Returns the query text, not the name.
	return query;
    }
}
