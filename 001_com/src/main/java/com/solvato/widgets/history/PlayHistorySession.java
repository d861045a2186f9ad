/*
 * Represents one play-history session as a file-archive group, holding a GUID id, a display name,
 * a creation timestamp and a list of history entries. updateNameFromDate names a session from its
 * date using a date format shared by all sessions.
 */
package com.solvato.widgets.history;

import com.bley.util.Stuff_HC;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.preferences.SystemPreferences;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

public class PlayHistorySession extends FileArchiveGroup {

	private String sessionName;
	private Timestamp date;
	/**
	 * No constructor creates this list, so it stays null until setHistoryObjects is called.
	 */
	private ArrayList<PlayHistoryObject> historyObjects;
	
	public static final String ID_COLUMN = "id";
	public static final String NAME_COLUMN = "name";
	public static final String DATE_COLUMN = "date";
	public static final String FGCOLOR_COLUMN = "fgcolor";

	public ArrayList<PlayHistoryObject> getHistoryObjects() {
		return historyObjects;
	}

	public void setHistoryObjects(ArrayList<PlayHistoryObject> phFiles) {
		this.historyObjects = phFiles;
	}

	private static DateFormat dateFormat;
	
	public static DateFormat getDateFormat() {
		return dateFormat;
	}
	public static void setDateFormat(SimpleDateFormat df) {
		dateFormat = df;
	}
	
	public PlayHistorySession() {
		// Each construction replaces the shared static format with a short date-time format in the
		// configured locale, overriding any format set through setDateFormat.
		dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT, SystemPreferences.getInstance().getLocale());
		this.id = Stuff_HC.createGUID();
		date = new Timestamp(System.currentTimeMillis());
		
	}
	
	public PlayHistorySession(String name) {
		this();
		this.sessionName = name;
	}
	
	/**
	 * The date is assigned after this(), so the given timestamp replaces the one taken from the
	 * clock.
	 */
	public PlayHistorySession(String name, Timestamp date) {
		this();
		this.sessionName = name;
		this.date = date;
	}
	
	@Override
	public String getName() {
		return sessionName;
	}
	
	@Override
	public void setName(String name) {
		sessionName = name;
	}
	
	public Timestamp getDate() {
		return date;
	}
	
	public void setDate(Timestamp date) {
		this.date = date;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PlayHistorySession) {
			PlayHistorySession hisObj = (PlayHistorySession) obj;
			// Two sessions are equal only when id, name and date all agree, with names compared
			// null-safely; other objects fall back to the group's equality.
			return hisObj.getId().equals(getId()) && Objects.equals(hisObj.getName(), getName()) && hisObj.getDate().equals(getDate());
		}
		return super.equals(obj);
	}
	
	public void updateNameFromDate() {
		setName(dateFormat.format(getDate()));
	}
}
