package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

/**
 * Renders the preview player button in a table cell.
 */
public class PreviewPlayer_TCR extends PreviewPlayerTableButton implements TableCellRenderer {

	private int lastRow = -1;

	private UMTable_IF	uMTable_IF;

	public PreviewPlayer_TCR(SolvaToListTable_AC table) {
		super();
		this.uMTable_IF = table;
	}

	/**
	 * One shared component draws every cell, so each call must set all of the state it relies on.
	 */
	public Component getTableCellRendererComponent(JTable table, Object valueObj, boolean isSelected, boolean hasFocus, int row, int column) {

		if (valueObj == null) {
			// A null value returns the component exactly as the previous cell left it.
			return this;
		}

		// set background
		setOpaque(true);
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}
		setBorderPainted(false);

		setSelected(true);

		// check the button status and change the buttons status on the table field
		int value = 0;
		if (valueObj instanceof Integer)
			value = ((Integer) valueObj).intValue();
		setPlayState(value);

		// get the row in the TableModel
		int mrow = ((JXTable) table).convertRowIndexToModel(row);

		// get the file of this row
		UMFileArchiveFile filePL = uMTable_IF.getFile(mrow);

		// get 'file' of the preview player
		UMFileArchiveFile filePP = null;
		// Checked first so getInstance is only called once the preview player exists.
		if (PreviewPlayer.isCreated()) {
			filePP = PreviewPlayer.getInstance().currentLoadedPlf;
		}
		
		// on Mac OS X bring the external preview player frame to the front if it has no focus
		if ((HC_OS.isMacOSX()) && PreviewPlayer.isCreated() && PreviewPlayer.getInstance().isExternalFrameVisible() && !PreviewPlayer.getInstance().externalPreviewPlayerFrame.hasFocus()) {
			// Runs on every cell render while the frame lacks focus, not just once.
			PreviewPlayer.getInstance().externalPreviewPlayerFrame.toFront();
		}
		
		// set play status or stop status
		if ((filePL != null) && (filePP != null) && filePL.equals(filePP) && (PreviewPlayer.getInstance().mode == 1) && (PreviewPlayer.getInstance().getUserTable() != null) && (PreviewPlayer.getInstance().getUserTable().equals(table))) {
			// set the button to 'play' if we have the same file in the player loaded and are in play mode
			setPlayState(1);
		} else {
			// State 1 needs the same file loaded, mode 1, and this very table as the player's user
			// table. The same file shown in another table gets 0.
			setPlayState(0);
		}

		lastRow = row;
		return this;
	}

}
