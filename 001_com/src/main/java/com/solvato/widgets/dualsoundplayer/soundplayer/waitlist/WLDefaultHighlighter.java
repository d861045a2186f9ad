/*
 * Colours the wait-list table's cells for SwingX. doHighlight, the method SwingX calls, sets
 * alternating row backgrounds from UMUIManager and gives unselected rows whose file
 * PlayHistoryManager reports as played the played-track foreground. highlightPlaying instead sets
 * selection-aware row colours and renders in bold, with the loaded-track colour, any row whose
 * file matches the file loaded in either player panel. Both return the renderer untouched while
 * highlighting is disabled.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.ColorMixer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.history.PlayHistoryManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;

/**
 * RowHighlighter responsible for highlighting track which are currently played and/or which are already in the playHistory.
 */
public class WLDefaultHighlighter extends AbstractHighlighter{

    private boolean       highlightEnabled = true;

    private WaitListTable waitListTable;
    private SoundPlayerPanel player1Panel;
    private SoundPlayerPanel player2Panel;
    
    public WLDefaultHighlighter(WaitListTable waitListTable){
	this.waitListTable = waitListTable;
	// Both player panels are looked up once here through the table's controller, and
	// highlightPlaying compares every row against these two.
	this.player1Panel = waitListTable.getController().getPlayerPanels().getPlayer1Panel();
	this.player2Panel = waitListTable.getController().getPlayerPanels().getPlayer2Panel();
    }
    
    protected Component highlightPlaying(Component renderer, ComponentAdapter adapter){
	if (!highlightEnabled){
	    return renderer;
	}

	if (adapter.isSelected()){
	    renderer.setBackground(UMUIManager.selectedRowBackground);
	    renderer.setForeground(UMUIManager.selectedRowForeground);	    
	} else {
	    renderer.setForeground(UMUIManager.rowForeground);
	    // Even view rows get the plain background and odd rows a mix of the row and selection
	    // backgrounds, so row 0 is plain and row 1 is mixed.
	    if (adapter.row %2 == 0){
		renderer.setBackground(UMUIManager.rowBackground);
	    } else {
		renderer.setBackground(ColorMixer.mix(UMUIManager.rowBackground, UMUIManager.selectedRowBackground));
	    }
	}
	  
	
	// Second: High light files, which are due / in the player
	PlayListFile pf = waitListTable.getPlayListFileAt(adapter.row);
	PlayListFile pf1 = player1Panel.getLoadedFile();
	PlayListFile pf2 = player2Panel.getLoadedFile();
	// Files are matched by getFile() equality rather than entry identity, so every row holding the
	// same underlying file as a loaded entry is highlighted.
	if(pf != null && ((pf1 != null && pf.getFile().equals(pf1.getFile())) || (pf2 != null && pf.getFile().equals(pf2.getFile())))){
	    renderer.setForeground(UMUIManager.loadedTrackForeground);
	    renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));	    
	}
   
	return renderer;
    }

    @Override
    protected Component doHighlight(Component renderer, ComponentAdapter adapter){
	if (!highlightEnabled){
	    return renderer;
	}

	int column = waitListTable.convertColumnIndexToModel(adapter.column);
	if (adapter.row %2 == 0){
	    renderer.setBackground(UMUIManager.rowBackground);
	} else {
	    renderer.setBackground(UMUIManager.alternateRowBackground);
	}

	if (adapter.isSelected()){
	}

	UMFileArchiveFile faf = null;

	// Rows at or past the row count leave faf null and skip the history check; valid view rows are
	// converted to model indices before lookup.
	if (adapter.row < waitListTable.getRowCount()){
	    faf = waitListTable.getFileAt(waitListTable.convertRowIndexToModel(adapter.row));
	}

	PlayListFile playingFile1 = null;
	PlayListFile playingFile2 = null;
	if (WidgetManager.getInstance().getWaitListWidget().getWaitListPanel() != null){

	}

	// first: Highlight playing items
	if (playingFile1 != null && playingFile1.equals(faf)){
	    renderer.setForeground(Color.RED);
	    renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
	} else
	if (playingFile2 != null && playingFile2.equals(faf)){
	    renderer.setForeground(Color.GREEN);
	    renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
	} else
	if (faf != null){
	    // mark files which are already in the play history
	    boolean alreadyPlayed = PlayHistoryManager.getInstance().containsFile(faf);
	    // Selected rows keep their foreground even when the file was already played.
	    if (alreadyPlayed && !adapter.isSelected()){
		renderer.setForeground(UMUIManager.playedTrackForeground);
	    }
	}

	return renderer;
    }

}
