package com.solvato.widgets.filearchive.ipodaccess;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Entries live both in the list model and in dataMap keyed by upload id, so both must be changed
 * together.
 */
public class ShareBoxProgressMonitorListModel extends DefaultListModel {

	/*
	 *  Die Upload-IDs dienen als Schluessel fuer die Eintraege
	 */
	HashMap<Long,MusicUploadListItem> dataMap = new HashMap<Long,MusicUploadListItem>();
	
	private JList list;
	
	
	public ShareBoxProgressMonitorListModel(ShareBoxProgressMonitorList list) {
		this.list = list;
	}
	
	/**
	 * The non-short-circuit & still removes the element from the list when the map had no entry.
	 * It returns true only if the item was found in both.
	 */
	public final boolean removeItem(MusicUploadListItem item) {
		boolean done = true;
		
		// Aus der Key-Value-Map entfernen
		done = done & (dataMap.remove(item.uploadItem.id) != null);
		// Aus der Liste
		done = done & this.removeElement(item);
		
		return done;
	}
	
	public final void put(MusicUploadListItem item) {
		dataMap.put(item.uploadItem.id, item);
		addElement(item);
	}

	public final MusicUploadListItem findItem(long uploadId) {	
		
		// Aus der Key-Value-Map ermitteln
		return dataMap.get(uploadId);		
	}

}
