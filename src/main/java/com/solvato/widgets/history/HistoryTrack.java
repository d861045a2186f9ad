/*
 * Holds one play-history entry as plain string fields; Jackson formats playedAt with the given
 * pattern, and orEmpty maps null to an empty string.
 */
package com.solvato.widgets.history;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * One entry of the play history.
 */
public class HistoryTrack {

	String artist;
	String title;
	String album;
	String label;
	String genre;
	String remixer;
	String year;
	String duration;
	@JsonFormat(pattern = "yyyy-MM-dd:HH-mm-ss")
	String playedAt;

	static String orEmpty(String value) {
		return value != null ? value : ""; //$NON-NLS-1$
	}
}
