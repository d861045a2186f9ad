/*
 * Holds one entry of a play history: a file, the time the entry was recorded and the session it
 * belongs to, plus column-name constants for its stored form.
 */
package com.solvato.widgets.history;

import com.bley.util.Stuff_HC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.sql.Timestamp;

public class PlayHistoryObject {
	
	private UMFileArchiveFile file;
	private Timestamp playDate;
	/**
	 * Each instance gets a new GUID when constructed; setObjectId can overwrite it.
	 */
	private String objectId = Stuff_HC.createGUID();
	private String sessionId;
	
	public static final String ID_COLUMN = "id";
	public static final String PH_FILE_ID_COLUMN = "ph_file_id";
	public static final String PH_SESSION_ID_COLUMN = "ph_session_id";
	public static final String PH_FILE_PH_SESSION_ID_COLUMN = "ph_file_ph_session_id";
	public static final String FA_FILE_ID_COLUMN = "fa_file_id";
	public static final String PH_FILE_FA_FILE_ID_COLUMN = "ph_file_fa_file_id";
	public static final String DATE_COLUMN = "date";
	public static final String PH_FILE_DATE_COLUMN = "ph_file_date";
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	
		
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public PlayHistoryObject() {
		
	}
	
	public PlayHistoryObject(UMFileArchiveFile faf) {
		this();
		file = faf;
		// The play date is read from the clock when the entry is built.
		playDate = new Timestamp(System.currentTimeMillis());
	}
	
	public UMFileArchiveFile getFile() {
		return file;
	}
	public void setFile(UMFileArchiveFile faf) {
		file = faf;
	}
	public Timestamp getDate() {
		return playDate;
	}
	
	public void setDate(Timestamp date) {
		playDate = date;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality is by identity, so two entries for the same file and time still count as
		// different.
		return this == obj;
	}
	
	@Override
	public String toString() {
		return "Date: " + playDate + " " + super.toString();
	}
}
