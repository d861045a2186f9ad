/*
 * Carries one event from its sender to PlayerListener listeners, with each value kept under two
 * field names and reachable through several getters so that readers can use any of them. Every
 * constructor funnels into the four-argument one, which sorts its last argument into file or
 * payload by its type and takes the player panel from the source. After construction only the
 * panel, file, data, payload and systemDriven can change; setSoundPlayer keeps both panel fields
 * in step, while setFile touches the file alone.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

/**
 * The event that players, lists and widgets send to PlayerListener.playerStateChanged: a type
 * number, the sender (a SoundPlayerPanel for player events), an optional data object and the
 * file it concerns. The fields are public, as the listeners read them directly; eventType,
 * soundPlayer and sender hold the same values as type, soundPlayerPanel and source.
 */
public class SolvaToEvent implements SolvaToEvent_IF {

	/** The object that sent the event, or null. */
	public final Object source;
	public final Object sender;

	/** The player panel the event concerns: the sender when it is one, or the one set. */
	public SoundPlayerPanel soundPlayerPanel;
	/**
	 * The constructor and setSoundPlayer keep this equal to soundPlayerPanel. Assigning either
	 * public field directly breaks that, and the panel getters all read soundPlayerPanel.
	 */
	public SoundPlayerPanel soundPlayer;

	/** The event type number. */
	public final int type;
	public final int eventType;

	/** Further data of the event (an index, a flag, an event object, ...), or null. */
	public Object data;
	/**
	 * Holds the fourth constructor argument when that argument is not a file; when it is a file,
	 * payload repeats data instead.
	 */
	public Object payload;

	/** The file the event concerns, or null. */
	public UMFileArchiveFile file;

	/** True when the program, not the user, caused the change. */
	public boolean systemDriven;

	public SolvaToEvent(int type) {
		// With no source, data or file, the panel, data, file and payload all start null.
		this(null, type, null, null);
	}

	/** The object is the event's source and its data: a WidgetChooser for type 26, an index or event object for others. */
	public SolvaToEvent(int type, Object data) {
		// No fourth argument is passed, so file and payload stay null. A SoundPlayerPanel passed
		// here would also become the event's panel.
		this(data, type, data, null);
	}

	public SolvaToEvent(Object source, int type) {
		this(source, type, null, null);
	}

	/** A file passed here is the event's file and leaves the data empty. */
	public SolvaToEvent(Object source, int type, Object data) {
		// With a file F, data is null and F is the fourth argument, so file is F and payload
		// repeats the null data. With any other object D, data is D and the fourth argument is
		// null, so file and payload are null.
		this(source, type, data instanceof UMFileArchiveFile ? null : data, data instanceof UMFileArchiveFile ? data : null);
	}

	/** The fourth argument is the event's file when it is one, else its payload. */
	public SolvaToEvent(Object source, int type, Object data, Object fileOrPayload) {
		this.source = source;
		this.sender = source;
		// Only a SoundPlayerPanel source fills the panel; any other sender leaves it null until
		// setSoundPlayer is called.
		this.soundPlayerPanel = source instanceof SoundPlayerPanel ? (SoundPlayerPanel) source : null;
		this.soundPlayer = this.soundPlayerPanel;
		this.type = type;
		this.eventType = type;
		this.data = data;
		this.file = fileOrPayload instanceof UMFileArchiveFile ? (UMFileArchiveFile) fileOrPayload : null;
		// Example: data 3 with a file gives that file and payload 3; data 3 with a String gives no
		// file and payload set to the String.
		this.payload = fileOrPayload instanceof UMFileArchiveFile ? data : fileOrPayload;
	}

	public int getType() {
		return type;
	}

	/** The type number, read as the id or the status of the event. */
	public int getId() {
		return type;
	}

	public int getStatus() {
		return type;
	}

	public int getEventID() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public Object getSender() {
		return sender;
	}

	public SoundPlayerPanel getSoundPlayerPanel() {
		return soundPlayerPanel;
	}

	public SoundPlayerPanel getSoundPlayer() {
		return soundPlayerPanel;
	}

	public SoundPlayerPanel getPlayerPanel() {
		return soundPlayerPanel;
	}

	/**
	 * Sets both names at once, so the two fields stay equal for listeners that read the fields
	 * directly.
	 */
	public void setSoundPlayer(SoundPlayerPanel soundPlayerPanel) {
		this.soundPlayerPanel = soundPlayerPanel;
		this.soundPlayer = soundPlayerPanel;
	}

	public UMFileArchiveFile getFile() {
		return file;
	}

	public UMFileArchiveFile getLoadedFile() {
		return file;
	}

	/**
	 * Changes only the file; payload keeps whatever the constructor gave it.
	 */
	public void setFile(UMFileArchiveFile file) {
		this.file = file;
	}

	/** The file when it is a play list entry, else null. */
	public PlayListFile getPlayListFile() {
		// The cast is guarded, so a plain archive file or a null file gives null rather than an
		// exception.
		return file instanceof PlayListFile ? (PlayListFile) file : null;
	}

	public Object getData() {
		return data;
	}

	public Object getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "SolvaToEvent[type=" + type + ", source=" + source + ", data=" + data + ", file=" + file + "]";
	}
}
