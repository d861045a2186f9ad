/*
 * Draws each PlayListObject as a check box showing the playlist name and track count. The tick
 * reflects the object's selected flag set during import, not the list selection.
 */
package com.solvato.widgets.filearchive.itunes;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PlayListObjectImporterCellRenderer extends JCheckBox implements ListCellRenderer {

    private static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    
    public PlayListObjectImporterCellRenderer() {
        super();
        setHorizontalTextPosition(RIGHT);

        // These two images replace the look and feel's check box graphics for the ticked and
        // unticked states.
        Icon selectIcon = new ImageIcon(this.getClass().getResource("/res/pics/stuff/check_ok.png"));
        Icon unselectIcon = new ImageIcon(this.getClass().getResource("/res/pics/stuff/check_ok_inactive.png"));
        setSelectedIcon(selectIcon);
        setIcon(unselectIcon);
    }

    /*
     * Zeigt Name und Titelanzahl der Playlist; angehakt, sobald sie bearbeitet wurde.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        PlayListObject pl = (PlayListObject)value;
        // Produces, for example, " Favourites (12)"; the leading space separates the text from the
        // icon.
        setText(  " " + pl.playList.name + " (" + pl.playList.trackIds.size() + ")");
        setSelected(pl.selected);

        // List selection changes only the text color and never the tick.
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        return this;
    }
}
