/*
 * Keeps the upload list's items in list order and also indexed by their upload item id, so
 * getItemById finds an entry without scanning. addItem and removeItem update both stores together;
 * any other mutation of the list would leave the map out of step.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ShareBoxProgressMonitorListModel extends DefaultListModel {

	private JList list;
	private HashMap<Long, MusicUploadListItem> itemsById = new HashMap<Long, MusicUploadListItem>();
	
	public ShareBoxProgressMonitorListModel( JList list ) {
		this.list = list;
	}
	
	public void addItem( MusicUploadListItem item ) {
		itemsById.put(item.uploadItem.id, item);
		addElement(item);
	}
	
	public boolean removeItem( MusicUploadListItem musicUploadListItem ) {
		boolean succ = true;
		// Both removals always run, and the result is true only when the id was mapped and the
		// element was in the list.
		succ &= (itemsById.remove( musicUploadListItem.uploadItem.id ) != null);
		succ &= removeElement( musicUploadListItem );
		return succ;
	}
	
	public int indexOfItem( MusicUploadListItem musicUploadListItem ){
		return indexOf( musicUploadListItem );
	}
	
	public MusicUploadListItem getItemById( long id ) {
		return itemsById.get( id );
	}
	
	public void removeFinishedItems() {
		// Walks backwards so that removing an element does not shift the indexes still to be
		// visited.
		for ( int i = size()-1; i >= 0; i-- ) {
			MusicUploadListItem item = (MusicUploadListItem) get(i);
			if ( item.isComplete() ) {
				removeItem( item );
			}
		}
	}
	
}
