/*
 * Highlighter for the file archive table that sets icons, foreground colours and bold text per
 * cell. It derives them from the state of the row's file: shown in the player, loaded, recently
 * played, missing or read-only. Row state is cached in fields and recomputed only when the model
 * row differs from the previous cell's row, so the cells of one row share one lookup. The
 * highlighter registers for player events when it is built. A group selection event for a
 * different group clears the cache, so the next cell recomputes.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PLTDefaultHighlighter;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistoryObject;

import java.awt.Component;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

public class FADefaultHighlighter extends ResetDTCRColorHighlighter implements PlayerListener{

	private FileArchiveTable table;
	private boolean enabled = true;
	private Logger logger = Logger.getLogger(getClass().getName());
	private SoundPlayerPanel panel1, panel2;
	/**
	 * These fields cache the state of the row at lastRowIndex and are only meaningful while that
	 * row is being painted.
	 */
	private UMFileArchiveFile currentFile;
	private boolean inSelectedGroup;
	/**
	 * -1 forces the next painted cell to recompute row state.
	 */
	private int lastRowIndex = -1;
	private boolean isLoaded = false, isRecentlyPlayed=false;
	
	private DefaultMutableTreeNode selectedGroupNode;

    private SystemPreferences preferences = SystemPreferences.getInstance();


    public FADefaultHighlighter(FileArchiveTable fileArchiveTable) {
	
		super();
		
		this.table = fileArchiveTable;

		panel1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
		panel2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
		
		
		try {
			SolvaToEventManager.getInstance().addOrReplaceListener(this);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public Component highlight(Component renderer, ComponentAdapter adapter) {
		// The reused renderer component gets the table's foreground first, so a colour set for an
		// earlier cell does not carry over.
		renderer.setForeground(adapter.getComponent().getForeground());
		return super.highlight(renderer, adapter);
	}

	@Override
	protected Component doHighlight(Component component, ComponentAdapter adapter) {

		component.setForeground(adapter.getComponent().getForeground());
	
		boolean selected = adapter.isSelected(); // selected with mouse
		int columnIndex = adapter.convertColumnIndexToModel(adapter.column);
		// The table is cast to UMJTable to map the view row to the model row, so sorting does not
		// change which file is looked up.
		int rowModelIndex = ((UMJTable) table).convertRowIndexToModel(adapter.row);

		if (adapter.column >= adapter.getColumnCount())
			logger.info("index >= colcount!!!"+adapter.column+ " >="+adapter.getColumnCount());

		
		// row state is only recomputed when the row changes
		if (rowModelIndex != lastRowIndex) 
		{
			// When the index is not below the table's row count, currentFile keeps its earlier
			// value.
			if (rowModelIndex < table.getRowCount()) {
				currentFile = table.getFile(rowModelIndex);
			}
			if (currentFile != null) {
				FileArchive.getInstance();
				inSelectedGroup = FileArchive.isFileLoadedInPlayer(currentFile);
				isLoaded = MultiSoundPlayerManager.getInstance().isFileLoaded(currentFile);
								
				// This session lookup is overwritten below when the reset logic index is 0 or 1.
				// For any other index it is the final result.
				isRecentlyPlayed = PlayHistoryManager.getInstance().currentSession != null? 
						PlayHistoryManager.getInstance().currentSession.contains(
								new PlayHistoryObject(currentFile)
								) : false;
				
				// reset logic 0: played within the last day, 1: played since the configured reset hour
				int lastPlayedResetLogicIndex = SystemPreferences.getInstance().gui_getRedDotResetLogicIndex ();
				
				if (lastPlayedResetLogicIndex == 0)
					isRecentlyPlayed =PlayHistoryManager.getInstance().wasPlayedWithinLastDay(currentFile);
				else if (lastPlayedResetLogicIndex == 1)
				{
					// check if the file was played since the reset hour
					String resetTime = SystemPreferences.getInstance().gui_getRedDotResetTime ();
					// For example, "06:30" gives hour 6. A value with no colon, or "x:30" with a
					// non-numeric hour, leaves hour 0.
					int resetHour = 0;
					if (resetTime != null ) {
						if(resetTime.contains(":")) {
							String hrStr = resetTime.split(":")[0];
							try {
								resetHour = Integer.parseInt(hrStr);
							} catch (NumberFormatException e ) {
								logger.warning("Invalid reset hour format in preferences: " + resetTime + ". Using default reset hour 0.");
							}
						}
					}
					isRecentlyPlayed = PlayHistoryManager.getInstance().isPlayedSinceResetHour(currentFile, resetHour);
				}
			}
			else {
				// Without a file only isRecentlyPlayed is cleared. inSelectedGroup and isLoaded
				// keep the values from the last row that had a file.
				isRecentlyPlayed =false;
			}
		}
		// The group colour goes only on unselected cells, so selected cells keep the selection
		// colour.
		if (selected == false && inSelectedGroup == true) {
			component.setForeground(UMUIManager.playlistForeground);
		} 

		boolean isMissing = false;
		boolean isReadonly = false;

		// The missing and read-only checks run for every cell, outside the row cache.
		if (currentFile != null && currentFile.getPathFile(false).exists() == false) {
			isMissing = true;
		}
		
		if (currentFile != null && 
				!currentFile.getPathFile(false).canWrite() && 
				preferences .gui_isWarnUserSongReadonly()) {
			isReadonly = true;
		}
		
		if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			// Column 4 icon priority: missing, then played and read-only, then read-only, then
			// played, then the default icon.
			if (columnIndex == 4) { // Icon Column
				if (isMissing == true) {
					label.setIcon(PLTDefaultHighlighter.missingIcon);
				} else if (isRecentlyPlayed == true && isReadonly == true) {
					label.setIcon(PLTDefaultHighlighter.playedReadonlyIcon);
				} else if (isReadonly == true) {
					label.setIcon(PLTDefaultHighlighter.readonlyIcon);
				} else if (isRecentlyPlayed == true) {
					label.setIcon(PLTDefaultHighlighter.playedIcon);
				} else {
					label.setIcon(PLTDefaultHighlighter.defaultIcon);
				}
			} else if (columnIndex == 3) {
				if (currentFile != null) {
					if (isMissing == true) {
						label.setIcon(PLTDefaultHighlighter.missingIcon);
					} else if (isReadonly == true) {
						label.setIcon(PLTDefaultHighlighter.readonlyIcon);
					} else {
						label.setIcon(PLTDefaultHighlighter.unknownIcon);
					}
				}
			} else if (columnIndex == 16 
					|| columnIndex == 27) {
				; // icons of these columns are left unchanged
			} else {
				// Any other column loses its icon, because the same label is reused across
				// columns.
				label.setIcon(null);
			}
			
			// The played colour replaces the group colour set above.
			if (isRecentlyPlayed == true) {
					label.setForeground(UMUIManager.playedColor);
			} 
		}
		// The loaded state wins over both earlier colours and also makes the font bold.
		if (isLoaded) {
			component.setForeground(UMUIManager.loadedForeground);
			if (component.getFont() != null) {
				component.setFont(component.getFont().deriveFont(Font.BOLD));
			}
		}
		
		// Stored last so that the next cell of the same row skips the lookups above.
		this.lastRowIndex = rowModelIndex;
		return component;
	}

	/**
	 * Empty. Only the events delivered through playerStateChangedNew are handled.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
		// The first group event, or a different group, clears the cache. Selecting the same group
		// again keeps it.
		if (solvaToEvent instanceof FileArchiveGroupSelectionEvent ) {
			DefaultMutableTreeNode currentTreeNode = ((FileArchiveGroupSelectionEvent) solvaToEvent).selectedGroup;
			if (selectedGroupNode == null || 
					currentTreeNode.equals(selectedGroupNode) == false) {
				lastRowIndex = -1;
				
			}
			selectedGroupNode = currentTreeNode;
		}
		
	}

}
