package com.solvato.widgets.filearchive;

import com.solvato.model.pn.PlayerFmod4;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

/**
 * Background quick search. A true result clears the search field once the work is done.
 */
class FileArchiveFooterPanel$11 extends SwingWorker {
	private FileArchiveFooterPanel panel;
	
	FileArchiveFooterPanel$11 (FileArchiveFooterPanel panel) {
		super();
		
		Objects.requireNonNull(panel);
		
		this.panel = panel;		
	}
	
	@Override
	protected Object doInBackground () throws Exception {
		try {
			// Lower-cased before prefix checking and parsing.
			final String searchQuery = this.panel.tf_search.getText().toLowerCase();
			
			// YouTube queries are not searched in the archive
			if ( ( null != FileArchiveFooterPanel.stripYoutubePrefix(searchQuery) && !PlayerFmod4.isUMFree() && !PlayerFmod4.isUMHome() && !PlayerFmod4.isUMHomeDemo())) {
				
				return true;
				
			}
			
			final UMSearchSoundFile searchFile = FilearchiveSearchQueryEnum.parseSearchQuery( searchQuery );
			return this.panel.fileArchivePanel.quickSearch(searchFile, false, null==searchFile.searchField);
		} catch ( Throwable t ) {
			// Any failure is logged and returns false, so the typed text stays in the field.
			this.panel.logger.log( Level.WARNING, "", t );
			return false;
		}
	}
	
	@Override
	protected void done () {
		try {
			if ( ((Boolean)get()).booleanValue() ) {
				this.panel.tf_search.setText( "" ); 
			}
		} catch ( InterruptedException ex ) {		
			this.panel.logger.log(Level.WARNING, "", ex);
		} catch ( ExecutionException ex ) { 	
			this.panel.logger.log(Level.WARNING, "", ex);
		}
	
	}
	
}
