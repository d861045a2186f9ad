/*
 * Decorates each playlist table cell from per-row data: the file at the cell's model row, whether
 * it was played since the day started, and whether a player has it loaded. This row data is read
 * once and cached until rendering moves to another model row, so the other cells of the same row
 * reuse it. Column 1 shows the 1-based play order, columns 3, 4 and 6 get status icons, and loaded
 * files are drawn bold. The constructor registers the highlighter as a player listener, and a
 * change of the selected archive group clears the cache so the next cell re-reads its row.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.BarIcon;
import com.solvato.ui.ColorMixer;
import com.solvato.ui.CompositeIcon;
import com.solvato.ui.SquareIcon;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.history.PlayHistoryManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

/**
 * Highlighter used to create the individual track information.
 * 
 */
@SuppressWarnings("serial")
public class PLTDefaultHighlighter extends ResetDTCRColorHighlighter implements PlayerListener {

	private boolean highlightEnabled = true;

	private PlayListTable_AC playListTable;

	private Color baseColor = UMUIManager.tableBackground;

	private Color alternateColor = ColorMixer.mix(UMUIManager.tableBackground, UMUIManager.selectionBackground);

	private PlayListFile currentFile = null;
   private PlayListFile sequenceFirstFile;
   private PlayListFile sequenceSecondFile;

	private boolean playedBefore = false;

	/**
	 * Icons are static and shared by every highlighter instance; column 6 uses the first two, and
	 * columns 3 and 4 use the last two.
	 */
	public static Icon playedIcon = new SquareIcon();

	public static Icon notPlayedIcon = new CompositeIcon(SquareIcon.SIZE, SquareIcon.SIZE);

	public static Icon cueIcon = new BarIcon();

	public static Icon lockedIcon = new CompositeIcon(BarIcon.ICON_WIDTH, BarIcon.ICON_HEIGHT);

	private boolean loadedInPlayer = false;

   private DefaultMutableTreeNode currentTreeNode;

	/**
	 * Model row whose data is currently cached in the fields above; -1 means nothing is cached and
	 * forces a reload on the next cell.
	 */
	private int lastRowIndex = -1;

	/**
	 * If registration fails, the exception is only printed and the highlighter still renders, but
	 * group selection events will not reach it to reset the row cache.
	 */
	public PLTDefaultHighlighter(PlayListTable_AC table) {
		this.playListTable = table;
		try {
			SolvaToEventManager.getInstance().addPlayerListener(this);
		}
		catch (PrioException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The alternate color is recomputed from the new base, so a later setAlternateColor call
	 * overrides it, while an earlier one is lost.
	 */
	public void setBaseColor(Color bgColor1) {
		baseColor = bgColor1;
		alternateColor = ColorMixer.mix(bgColor1, UMUIManager.selectionBackground);
	}

	@SuppressWarnings("unused")
	public void setAlternateColor(Color bgColor2) {
		alternateColor = bgColor2;
	}

	@Override
	protected Component doHighlight(Component component, ComponentAdapter componentAdapter) {

		// When disabled, the renderer component is returned exactly as the table prepared it.
		if (!highlightEnabled) {
			return component;
		}

		final int columnModelIndex = componentAdapter.convertColumnIndexToModel(componentAdapter.column);
		final int rowModelIndex = componentAdapter.convertRowIndexToModel(componentAdapter.row);

		if (componentAdapter.isSelected()) {
		}

		// Data is refreshed only when the model row changes. For example, rendering columns 0 to 6
		// of row 5 reads the file on the first cell and reuses it for the next six. If the row is
		// at or beyond the table's row count, currentFile keeps the previous row's value.
		if (rowModelIndex != lastRowIndex || lastRowIndex == -1) {
			if (rowModelIndex < playListTable.getRowCount()) {
				currentFile = playListTable.getFileAtModelRow(rowModelIndex);
				if (currentFile != null) {
					playedBefore = PlayHistoryManager.getInstance().isPlayedSinceDayStart(currentFile);
					loadedInPlayer = DualSoundPlayer.getInstance().isLoaded((UMFileArchiveFile) currentFile);
				}
				else {
					playedBefore = false;
				}
			}
         sequenceFirstFile = PlaySequence.getInstance().getFirstFile();
         sequenceSecondFile = PlaySequence.getInstance().getSecondFile();
			lastRowIndex = rowModelIndex;
		}

		if (columnModelIndex == 1) {
			String text = "";
			// Non-Integer values map to -1, which yields empty text. For example, value 0 for a
			// file in deck 2 shows "(B) 1", and value 4 shows "5".
			final int playorderpos = componentAdapter.getValue() instanceof Integer ? (((Integer) componentAdapter.getValue()).intValue()) : -1;
			if (componentAdapter.getValue() instanceof Integer) {
            if (playorderpos == -1) {
               text = "";
            }
            else if (playorderpos == 0 || playorderpos == 1) {
               // Only the first two play-order positions get a deck prefix, and only when the file
               // is loaded in a player that reports deck 1 or 2.
               if (currentFile != null && loadedInPlayer) { // show player position
                  SoundPlayerPanel soundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(currentFile);
                  if (soundPlayerPanel != null) {
                     switch (soundPlayerPanel.getDeckIndex()) {
                        case 1:
                           text = "(A) ";
                           break;
                        case 2:
                           text = "(B) ";
                           break;
                     }
                  }
               }
               text += String.valueOf(playorderpos + 1);
            }
            else {
               text = String.valueOf(playorderpos + 1);
            }
			}
			// The text is always written, so a non-Integer value clears whatever a previous cell
			// left in the reused label.
			if (component instanceof JLabel) {
				((JLabel) component).setText(text);
			}
		}

		// update "play" status
		if (currentFile != null) {
         sequenceFirstFile = PlaySequence.getInstance().getFirstFile();
         sequenceSecondFile = PlaySequence.getInstance().getSecondFile();
			// A loaded file gets the loaded color and bold even when selected; for a selected file
			// that is not loaded, the selection foreground is left unchanged.
			if (loadedInPlayer) { // just loaded, mark in bold
				component.setForeground(UMUIManager.fileLoadedForeground);
				if (component.getFont() != null) {
					component.setFont(component.getFont().deriveFont(Font.BOLD));
				}
			}
			else if (!componentAdapter.isSelected()) { // reset foreground color
				component.setForeground(playedBefore ? UMUIManager.fileAlreadyPlayedForeground : UMUIManager.tableForeground);
			}
		}

		if (component instanceof JLabel) {
			final JLabel componentL = (JLabel) component;
			if (columnModelIndex == 6) { // show played status
				if (playedBefore) {
					componentL.setIcon(playedIcon);
				}
				else {
					componentL.setIcon(notPlayedIcon);
				}
			}
			else if (columnModelIndex != 17) { // column 17 keeps its icon
				// Renderer labels are reused across cells, so icons from an earlier cell must be
				// cleared here.
				componentL.setIcon(null);
			}
			if (currentFile != null) {
				// This runs after the clearing step, so it sets the icon for columns 3 and 4
				// regardless of what was cleared above.
				if (columnModelIndex == 4 || columnModelIndex == 3) { // show lock status
					if (currentFile.isAvailable()) {
						componentL.setIcon(lockedIcon);
					}
					else {
						componentL.setIcon(cueIcon);
					}
				}
			}
		}

		return component;
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		if (solvaToEvent instanceof FileArchiveGroupSelectionEvent) {
			final DefaultMutableTreeNode nodeNew = ((FileArchiveGroupSelectionEvent) solvaToEvent).getSelectedNode();
			// The first group event always resets the cache, because no node is stored yet; after
			// that, only a different node resets it.
			if (currentTreeNode == null || !nodeNew.equals(currentTreeNode)) {
				lastRowIndex = -1;
			}
			currentTreeNode = nodeNew;
		}
	}

	@Override
	public void playerStateChanged(SolvaToEvent event) {
	}
}
