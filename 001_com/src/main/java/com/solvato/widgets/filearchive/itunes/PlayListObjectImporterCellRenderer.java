/*
 * Renders a playlist as a check box labelled with its name and track count. The check icon is
 * drawn when the playlist is marked imported, not when it is selected for import. One instance is
 * reused for every row, so each call resets the text, check state, colours, enabled state and
 * font.
 */
package com.solvato.widgets.filearchive.itunes;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renderer for cell content in importer dialog
 */
public class PlayListObjectImporterCellRenderer extends JCheckBox implements ListCellRenderer
{
	protected static Border border = new EmptyBorder(1,1,1,1);
    
	public PlayListObjectImporterCellRenderer() {
		super();
		this.setHorizontalTextPosition(SwingConstants.RIGHT);
		Icon enabledIcon = new ImageIcon( getClass().getResource( "/res/pics/stuff/check_ok.png" ) );
		Icon disabledIcon = new ImageIcon( getClass().getResource( "/res/pics/stuff/check_ok_inactive.png" ) );
		// The selected icon marks imported playlists and the plain icon marks all the others.
		setSelectedIcon( enabledIcon );
		setIcon( disabledIcon );
	}

	@Override
	public Component getListCellRendererComponent(
			JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
	{
		PlayListObject pl = (PlayListObject)value;
		// A playlist named Party with 12 tracks reads " Party (12)".
		setText(" " + pl.getPlayList().getName() + " (" + pl.getPlayList().getTracks().size() + ")");
		setSelected(pl.getImported());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		return this;
	}
}
