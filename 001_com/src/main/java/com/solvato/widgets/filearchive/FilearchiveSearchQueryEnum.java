/*
 * Turns a search string typed into the file archive into a UMSearchSoundFile by recognizing field
 * prefixes in it. Each constant carries an id, a label and a query key, and the key plus a colon,
 * lowercased, is that constant's prefix. parseQuery compiles every prefix except the no-query and
 * youtube ones into one pattern. It then splits the input at each prefix and hands the text that
 * follows to the matching setter, reading numeric ranges through parseRange. Input that contains
 * no prefix becomes a full-path search.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum FilearchiveSearchQueryEnum {

	NO_SEARCH_QUERY(0, "no query", ""),
	SEARCH_YOUTUBE(1, "youtube", "youtube"),
	SEARCHQUERY_ARTIST(2, "artist", FileArchiveTable_TM.E),
	SEARCHQUERY_TITLE(3, "title", FileArchiveTable_TM.F),
	SEARCHQUERY_ALBUM(4, "album", FileArchiveTable_TM.M),
	SEARCHQUERY_YEAR(5, "year", FileArchiveTable_TM.N),
	SEARCHQUERY_GENRE(6, "genre", FileArchiveTable_TM.L),
	SEARCHQUERY_DANCESTYLE(7, "dancestyle", FileArchiveTable_TM.W),
	SEARCHQUERY_COMMENT(8, "comment", FileArchiveTable_TM.Q),
	SEARCHQUERY_BPM(9, "bpm", FileArchiveTable_TM.H),
	SEARCHQUERY_RATING(10, "rating", FileArchiveTable_TM.I),
	SEARCHQUERY_FILENAME(11, "filename", FileArchiveTable_TM.G),
	SEARCHQUERY_METER(12, "meter", FileArchiveTable_TM.V),
	SEARCHQUERY_COMPOSER(13, "composer", FileArchiveTable_TM.ab);
	public int id;
	private String name;
	private String query;
	

	FilearchiveSearchQueryEnum(int id, String name, String querry) {
		this.id = id;
		this.name= name;
		this.query = querry;
	}
	
	public static UMSearchSoundFile parseQuery(String stringToCheck){
		
		UMSearchSoundFile umSearchSoundFile = new UMSearchSoundFile();
		
		// A null string gives an empty search object with no field set.
		if (stringToCheck == null) {
			return umSearchSoundFile;
		}
		
		Pattern pattern = buildPattern();
		int last_match = 0;
		LinkedList<String> splitted = new LinkedList<String>();
		Matcher m = pattern.matcher(stringToCheck);	
		// Collects text and prefixes alternately: n matches give 2n+1 pieces, beginning with the
		// text before the first prefix, which may be empty.
		while(m.find()) {
			splitted.add(stringToCheck.substring(last_match, m.start()));
			splitted.add(m.group());
			last_match = m.end();
		}
		splitted.add(stringToCheck.substring(last_match));
		String[] splits = splitted.toArray(new String[splitted.size()]);
		String specialQuery = "";
		
		boolean noSpecialQuery = true;
		
		for (String substrings : splits) {
			if (isSpecialQuery(substrings)) {
				specialQuery = substrings;
				noSpecialQuery = false;
			}
			else {
				// Text with no prefix right before it, such as leading words, is dropped.
				// specialQuery is reset after each value, so a prefix applies to one piece only,
				// and a repeated prefix overwrites the earlier value.
				if (specialQuery.length() > 0) {
					
					substrings = substrings.trim();
					
					if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_ARTIST.getSearchPrefix())) {
						umSearchSoundFile.setArtist(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_TITLE.getSearchPrefix())) {
						umSearchSoundFile.setTitle(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_ALBUM.getSearchPrefix())) {
						umSearchSoundFile.setAlbum(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_YEAR.getSearchPrefix())) {
						// Year and rating values are cut to int and put in order, so '1990-1980'
						// gives a range from 1980 to 1990.
						double[] val = parseRange(substrings);
						umSearchSoundFile.setYearFrom( Math.min((int) val[0], (int) val[1]));
						umSearchSoundFile.setYearTo( Math.max((int) val[0], (int) val[1]));
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_GENRE.getSearchPrefix())) {
						umSearchSoundFile.setGenre(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_DANCESTYLE.getSearchPrefix())) {
						umSearchSoundFile.setDancestyle(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_COMMENT.getSearchPrefix())) {
						umSearchSoundFile.setComment(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_COMPOSER.getSearchPrefix())) {
						umSearchSoundFile.setComposer(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_BPM.getSearchPrefix())) {
						double[] val = parseRange(substrings);
						umSearchSoundFile.setBpmFrom(Math.min(val[0], val[1]));
						umSearchSoundFile.setBpmTo( Math.max(val[0], val[1]));						
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_RATING.getSearchPrefix())) {
						double[] val = parseRange(substrings);
						umSearchSoundFile.setRatingFrom(Math.min((int) val[0], (int) val[1]));
						umSearchSoundFile.setRatingTo(Math.max((int) val[0], (int) val[1]));
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_FILENAME.getSearchPrefix())) {
						umSearchSoundFile.setFilename(substrings);
					}
					else if (specialQuery.equals(FilearchiveSearchQueryEnum.SEARCHQUERY_METER.getSearchPrefix())) {
						umSearchSoundFile.setMeter(MeterEnum.getMeterFromID3Value(substrings));
					}
				}
				specialQuery = "";
			}
		}
		
		// The whole untrimmed string becomes a full-path search only when no prefix was found at
		// all; a prefixed query never sets it.
		if (noSpecialQuery) {
			umSearchSoundFile.setFullPath(stringToCheck);
		}
		
		
		return umSearchSoundFile;
	}

	/**
	 * Reads at most two numbers split on '-', and any part that is not a number stays 0. '120'
	 * gives [120, 120] and '90-120' gives [90, 120]. '5-' gives [5, 0], because split drops the
	 * trailing empty part and the dash prevents the copy.
	 */
	private static double[] parseRange(String substrings) {
		double[] numbers = new double[2];
		String[] splits = substrings.split("-");
		int i = 0;
		for (String s : splits) {
			if (i >= numbers.length) {
				break;
			}
			try {
				numbers[i] = Double.valueOf(s); 
			} catch (NumberFormatException e) {
			}
			i++;
		}
		if (substrings.indexOf('-') < 0) {
			numbers[1] = numbers[0];
		}
		return numbers;
	}

	/**
	 * Joins the prefixes with '|' in declaration order, and the last constant adds no trailing
	 * bar. Prefixes go in unquoted and matching is case-sensitive, so only lowercase prefixes in
	 * the input are found.
	 */
	public static Pattern buildPattern() {
		String regex = "";
		int i = 0;
		int max = values().length;
		
		for (FilearchiveSearchQueryEnum queryEnum : FilearchiveSearchQueryEnum.values()) {
			if (!queryEnum.equals(NO_SEARCH_QUERY) && !queryEnum.equals(SEARCH_YOUTUBE)) {
				regex += queryEnum.getSearchPrefix();
				if (i+1 < max) {
					regex += "|";
				}
			}
			i++;
		}
		
		return Pattern.compile(regex);
	}
	
	public String getSearchPrefix() {
		// NO_SEARCH_QUERY gives ':' alone, because its key is empty.
		return (this.query + ":").toLowerCase();
	}
	
	/**
	 * Compares exactly against every constant, including the two that buildPattern leaves out.
	 */
	public static boolean isSpecialQuery(String query) {
		for (FilearchiveSearchQueryEnum queryEnum : FilearchiveSearchQueryEnum.values()) {
			if (queryEnum.getSearchPrefix().equals(query)) {
				return true;
			}
		}
		return false;
	}
	
	public int getId() {
		return id;
	}
	
	@Override
	public String toString(){
		return query;
	}
	
}
