/*
 * Stand-in for com.zeddware.jfreedb.bo.FreedbRecord (jfreedb, not served by any registry): a disc
 * entry in xmcd form as a CDDB "read" returns it.
 */
package com.zeddware.jfreedb.bo;

import java.util.ArrayList;
import java.util.List;

public class FreedbRecord {

	private String discTitle = "";
	private String genre = "";
	private String year = "";
	private String submittedVia = "";
	private int revision;
	private int discLength;
	private final List<StringBuilder> trackTitles = new ArrayList<StringBuilder>();

	/** Reads the xmcd lines; keys given more than once (long titles) are joined. */
	public FreedbRecord(List<String> lines) {
		StringBuilder title = new StringBuilder();
		for (String line : lines) {
			if (line.startsWith("#")) {
				String comment = line.substring(1).trim();
				if (comment.startsWith("Revision:")) {
					revision = parseInt(comment.substring(9));
				} else if (comment.startsWith("Submitted via:")) {
					submittedVia = comment.substring(14).trim();
				} else if (comment.startsWith("Disc length:")) {
					discLength = parseInt(comment.substring(12).trim().split("\\s+")[0]);
				}
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = line.substring(0, eq);
			String value = line.substring(eq + 1);
			if (key.equals("DTITLE")) {
				title.append(value);
			} else if (key.equals("DYEAR")) {
				year = value;
			} else if (key.equals("DGENRE")) {
				genre = value;
			} else if (key.startsWith("TTITLE")) {
				int track = parseInt(key.substring(6));
				while (trackTitles.size() <= track) {
					trackTitles.add(new StringBuilder());
				}
				trackTitles.get(track).append(value);
			}
		}
		discTitle = title.toString();
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getDiscTitle() {
		return discTitle;
	}

	public String getGenre() {
		return genre;
	}

	public String getYear() {
		return year;
	}

	public String getSubmittedVia() {
		return submittedVia;
	}

	public int getRevision() {
		return revision;
	}

	/** The length of the disc in seconds. */
	public int getDiscLength() {
		return discLength;
	}

	public String[] getTrackTitles() {
		String[] titles = new String[trackTitles.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = trackTitles.get(i).toString();
		}
		return titles;
	}
}
