/*
 * Represents one play-history session as a playlist node with a display name, a creation timestamp
 * and a list of played history objects. Each constructor gives the node a fresh GUID, stamps the
 * current time and resets the class-wide date format, which updateNameFromDate then uses to turn
 * the timestamp into the session name.
 */
package com.solvato.widgets.history;

import com.bley.util.Stuff_HC;
import com.solvato.id3.PlaylistNode2;
import com.solvato.preferences.SystemPreferences;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

public class PlayHistorySession extends PlaylistNode2 {

	private String sessionName;

	private Timestamp timestamp;

	/**
	 * Stays null until setHistoryObjects is called, because no constructor here fills it.
	 */
	private ArrayList<PlayHistoryObject> historyObjects;

	public ArrayList<PlayHistoryObject> getHistoryObjects() {
		return historyObjects;
	}

	public void setHistoryObjects(ArrayList<PlayHistoryObject> phFiles) {
		this.historyObjects = phFiles;
	}

	public static final String ID_KEY = "id";
	public static final String NAME_KEY = "name";
	public static final String DATE_KEY = "date";
	public static final String FGCOLOR_KEY = "fgcolor";

	/**
	 * Shared by all sessions and replaced on every constructor call with a short date and time
	 * format in the preferred locale, so a format set through setDateFormat lasts only until the
	 * next session is created.
	 */
	private static DateFormat dateFormat;

	/**
	 * @return the dateFormat
	 */
	public static DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * @param df
	 *            the dateFormat to set
	 */
	public static void setDateFormat(SimpleDateFormat df) {
		dateFormat = df;
	}

	public PlayHistorySession() {
		dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
				SystemPreferences.getInstance().getLocale());
		guid = Stuff_HC.createGUID();
		timestamp = new Timestamp(System.currentTimeMillis());
	}

	public PlayHistorySession(String name) {
		this();
		sessionName = name;
	}

	/**
	 * this() first stamps the current time, which the given date then replaces.
	 */
	public PlayHistorySession(String name, Timestamp date) {
		this();
		sessionName = name;
		timestamp = date;
	}

	@Override
	public String getDisplayName() {
		return sessionName;
	}

	@Override
	public void setName(String name) {
		sessionName = name;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp date) {
		timestamp = date;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public boolean equals(Object obj) {
		// Two sessions match only when GUID, name (two null names count as equal) and timestamp
		// all agree; any other type falls back to the inherited equality.
		if (obj instanceof PlayHistorySession) {
			PlayHistorySession hisObj = (PlayHistorySession) obj;
			return hisObj.getGuid().equals(getGuid()) && Objects.equals(hisObj.getDisplayName(), getDisplayName())
					&& hisObj.getTimestamp().equals(getTimestamp());
		}
		return super.equals(obj);

	}

	/**
	 * Sets the name of this object from the timestamp
	 */
	public void updateNameFromDate() {
		setName(dateFormat.format(getTimestamp()));
	}
}
