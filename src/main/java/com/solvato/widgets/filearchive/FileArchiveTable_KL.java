/*
 * Handles keys on the file archive table. Delete removes the selected entries from the archive,
 * and so does Backspace on macOS while no type-ahead search is active. Ctrl+Delete deletes the
 * selected files. Left and right arrows seek the preview player by 5 when the native player
 * reports feature 10. Every other key is forwarded to the main SolvaTo panel. A searchable
 * listener tracks whether a search is active, which is what the Backspace check relies on.
 */
package com.solvato.widgets.filearchive;

import com.jidesoft.swing.TableSearchable;
import com.jidesoft.swing.event.SearchableEvent;
import com.jidesoft.swing.event.SearchableListener;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class FileArchiveTable_KL extends KeyAdapter {
    
    private FileArchiveTable table;
    private FileArchiveTable_TM model;
	private final TableSearchable searchable;
	private boolean searching = false;

    public FileArchiveTable_KL(FileArchiveTable fileArchiveTable) {
    	super();
        this.table = fileArchiveTable;
        this.model = (FileArchiveTable_TM) this.table.getModel();
    
        this.searchable = fileArchiveTable.getMySearchable();
		this.searchable.addSearchableListener(new SearchableListener() {
			public void searchableEventFired(SearchableEvent searchableEvent) {
				// Only searchable event IDs 2999 and 3000 change the flag: 2999 sets it and 3000
				// clears it, while other IDs leave it as it was.
				if (searchableEvent.getID() == 2999
						|| searchableEvent.getID() == 3000) {
					searching = (searchableEvent.getID() == 2999);
				}
			}
		});
    }
    
    public void keyPressed(KeyEvent e) {
    	
    	// While a cell is being edited, no key removes, deletes, seeks or is forwarded.
    	if (table.isEditing()) return;
    	
		// Ctrl must be up for removal, so Ctrl+Delete falls through to the next branch and deletes
		// the files instead.
		if (!e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_DELETE || (HC_OS.isMacOSX() && e.getKeyCode() == KeyEvent.VK_BACK_SPACE && !this.searching))) {
			// REMOVE
			table.removeSelectedFromArchive();
			// Consuming the event stops it from being handled further as an ordinary Delete or
			// Backspace.
			e.consume();
		
		} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_DELETE) {
			// DELETE
			table.deleteSelectedFiles();		
			e.consume();
		
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT && NativeAudioPlayer.isFeatureAvailable(10)) {
			// Seeking ->
			PreviewPlayer.getInstance().searchSlider.seekBy(5);
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT && NativeAudioPlayer.isFeatureAvailable(10)) {
			// Seeking <-
			PreviewPlayer.getInstance().searchSlider.seekBy(-5);
		} else {
			// Forward event to main window
			SolvaTo_GUI.getInstance().getSolvaToPanel().dispatchEvent(e);
		}
    }
}
