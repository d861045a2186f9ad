/*
 * Styles the rows of the wait list table. It sets alternating background colours and selection
 * colours. Rows whose file path matches the file loaded in player one or two are marked in bold,
 * and rows whose file appears in the play history get a separate colour. The table and both player
 * panels are captured once, in the constructor. Each paint call reads the panels' currently loaded
 * files. Both styling methods return the renderer untouched when highlighting is off.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.ColorBlender;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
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
 * Highlighter for the wait list table: alternating row colours, files loaded in a player
 * and files that have already been played.
 */
public class WLDefaultHighlighter extends AbstractHighlighter {

	/**
	 * Enable or disable highlighting.
	 */
	private boolean highlightEnabled = true;

	private WaitListTable table;
	private SoundPlayerPanel player1Panel;
	private SoundPlayerPanel player2Panel;

	public WLDefaultHighlighter(WaitListTable table) {
		this.table = table;
		// The highlighter keeps the two panel references read here, so later comparisons always
		// use these panels.
		this.player1Panel = DualSoundPlayer.getInstance().soundPlayerPanel1;
		this.player2Panel = DualSoundPlayer.getInstance().soundPlayerPanel2;
	}

	/**
	 * Applies the row colours and marks files that are loaded in one of the two players.
	 */
	protected Component applyRowStyle(Component renderer, ComponentAdapter adapter) {
		// do nothing
		if (!highlightEnabled)
			return renderer;

		if (adapter.isSelected()) {
			renderer.setBackground(UMUIManager.selectionBackground);
			renderer.setForeground(UMUIManager.selectionForeground);
		} else {
			renderer.setForeground(UMUIManager.tableForeground);

			// Stripes use the view row index, so even rows get the plain background and odd rows a
			// blend of table and selection background; for example, row 3 gives 3 % 2 == 1 and is
			// blended.
			if (adapter.row % 2 == 0)
				renderer.setBackground(UMUIManager.tableBackground);
			else
				renderer.setBackground(ColorBlender.blendColors(UMUIManager.tableBackground,
						UMUIManager.selectionBackground));
		}

		// hier file searchen die gerade geladen ist
		PlayListFile pf = table.getFileAtViewRow(adapter.row);
		// The loaded files are read on every call, so a row shows the current loaded state as soon
		// as the table repaints.
		PlayListFile pf1 = player1Panel.loadedSoundFile;
		PlayListFile pf2 = player2Panel.loadedSoundFile;

		if (pf != null) {
			// Files are matched by path rather than by object, so a separate PlayListFile with the
			// same path also counts as loaded. This foreground overrides the one set above, even
			// on selected rows.
			if (((pf1 != null) && (pf.getPath().equals(pf1.getPath())))
					|| ((pf2 != null) && (pf.getPath().equals(pf2.getPath())))) {
				renderer.setForeground(UMUIManager.fileLoadedForeground);
				renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
			}
		}

		return renderer;
	} // end applyRowStyle

	protected Component doHighlight(Component renderer, ComponentAdapter adapter) {
		// do nothing
		if (!highlightEnabled)
			return renderer;

		int realColumn = table.convertColumnIndexToModel(adapter.column);

		if ((adapter.row % 2) == 0) {
			renderer.setBackground(UMUIManager.tableBackground);
		} else {
			// Odd rows here use the alternate table background instead of the blended colour used
			// in applyRowStyle.
			renderer.setBackground(UMUIManager.tableAlternateBackground);
		}

		if (adapter.isSelected()) {
			// do nothing
		}

		UMFileArchiveFile rowTrack = null;

		// get the row
		if (adapter.row < table.getRowCount()) {
			// The view row is converted to a model index before lookup, so sorting or filtering
			// does not pair a row with the wrong file.
			rowTrack = (table.getFileAtModelRow(table.convertRowIndexToModel(adapter.row)));
		} // end if

		PlayListFile mainSndplayerTrack = null;
		PlayListFile otherSndplayerTrack = null;

		if (WidgetManager.getInstance().getWaitListWidget().waitListPanel.waitListTable != null) {
		}

		if ((mainSndplayerTrack != null) && (mainSndplayerTrack.equals(rowTrack))) {
			renderer.setForeground(Color.RED);
			renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
		} else if ((otherSndplayerTrack != null) && (otherSndplayerTrack.equals(rowTrack))) {
			renderer.setForeground(Color.GREEN);
			renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
		} else {

			if (rowTrack != null) {
				boolean alreadyPlayed = PlayHistoryManager.getInstance().containsFile(rowTrack);

				if (alreadyPlayed) {
					// The already-played colour is only set on unselected rows, so selected rows
					// keep the renderer's existing foreground.
					if (!adapter.isSelected()) {
						renderer.setForeground(UMUIManager.fileAlreadyPlayedForeground);
					}
				}
			}
		}

		return renderer;
	}
}
