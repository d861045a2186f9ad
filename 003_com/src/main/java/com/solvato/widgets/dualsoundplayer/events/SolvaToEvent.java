package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * The event that players, lists and widgets send to PlayerListener.playerStateChanged: a type
 * number, the sender (a SoundPlayerPanel for player events), an optional data object and the
 * file it concerns. The fields are public, as the listeners read them directly; the older names
 * (eventType, soundPlayer, sender, value, userObject, archiveFile, ...) hold the same values.
 */
public class SolvaToEvent implements SolvaToEvent_IF {

	/** The object that sent the event, or null. */
	public final Object source;
	public final Object sender;

	/** The sending player panel, when the sender is one. */
	public final SoundPlayerPanel soundPlayerPanel;
	public final SoundPlayerPanel soundPlayer;

	/** The event type number. */
	public final int type;
	public final int eventType;

	/** Further data of the event (an index, a flag, an event object, ...), or null. */
	public Object data;
	public final Object value;
	public final Object userObject;
	public Object payload;

	/** The file the event concerns, or null. */
	public UMFileArchiveFile file;
	public final UMFileArchiveFile archiveFile;
	public final UMFileArchiveFile fileArchiveFile;

	/** True when the program, not the user, caused the change. */
	public boolean systemDriven;

	public SolvaToEvent(int type) {
		this(null, type, null, null);
	}

	public SolvaToEvent(int type, Object data) {
		this(null, type, data, null);
	}

	public SolvaToEvent(Object source, int type) {
		this(source, type, null, null);
	}

	/** A file passed as data is also the event's file. */
	public SolvaToEvent(Object source, int type, Object data) {
		this(source, type, data, data instanceof UMFileArchiveFile ? data : null);
	}

	/** The fourth argument is the event's file when it is one, else its payload. */
	public SolvaToEvent(Object source, int type, Object data, Object fileOrPayload) {
		this.source = source;
		this.sender = source;
		this.soundPlayerPanel = source instanceof SoundPlayerPanel ? (SoundPlayerPanel) source : null;
		this.soundPlayer = this.soundPlayerPanel;
		this.type = type;
		this.eventType = type;
		this.data = data;
		this.value = data;
		this.userObject = data;
		this.file = fileOrPayload instanceof UMFileArchiveFile ? (UMFileArchiveFile) fileOrPayload : null;
		this.archiveFile = this.file;
		this.fileArchiveFile = this.file;
		this.payload = fileOrPayload instanceof UMFileArchiveFile ? data : fileOrPayload;
	}

	public int getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public SoundPlayerPanel getSoundPlayerPanel() {
		return soundPlayerPanel;
	}

	public UMFileArchiveFile getFile() {
		return file;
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
