/*
 * Renders each playlist entry of a JList as a checkbox labelled with its name and track count,
 * ticked from the entry's own selected flag. One checkbox instance is restyled on each call and
 * returned, so the list paints every row with it in turn.
 */
package com.solvato.widgets.filearchive.itunes;

import com.solvato.util.HC_OS;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renderer Object to add checkboxes to all JList items with content.
 * This checkbox is used to show wether the playlist is choosen for
 * import from iTunes to UM.
 */
public class PlayListObjectCellRenderer extends JCheckBox implements ListCellRenderer {

	// -------------------------------------------------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------------------------------------------------
	private static Border emptyBorder = new EmptyBorder(1,1,1,1);

	/**
	 * Constructor
	 */
	public PlayListObjectCellRenderer() {}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		PlayListObject pl;
		// The cast throws ClassCastException for values that are not PlayListObject; a null value
		// or playlist skips all styling.
		if ((pl = (PlayListObject)value) != null && pl.playList != null) {
			boolean 	empty = pl.playList.trackIds == null;
			// Null track ids count as zero, so a playlist "Rock" with 12 ids renders " Rock (12)
			// ".
			Object[] 	obs = {pl.playList.name, pl.playList.trackIds == null ? 0 : pl.playList.trackIds.size()};
			setText(String.format(" %s (%d) ", obs));
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setFocusPainted(false);
			setSelected(pl.selected);
			// Applied after the list-driven state so an empty playlist stays greyed and unticked
			// even when the entry is marked selected.
			if (empty) {
				setEnabled(false);
				setSelected(false);
			}
			// Only on Windows does a selected row get the look-and-feel focus border; other rows
			// keep the 1-pixel empty border.
			if (HC_OS.isWindows()) {
				setBorderPainted(true);
				setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : emptyBorder);
			}
		}	
        return this;
	}

}
