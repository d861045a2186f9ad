/*
 * Serves the tracks of the CD shown by a CDDialog as a read-only three-column Swing table: track
 * string, title and formatted length. fireTableDataChanged takes the dialog's current
 * cdInfo.tracks2 list, sorts it in place with the comparator and then notifies listeners, so every
 * reload also re-sorts. The comparator delegates to whichever key comparator orderBy holds and
 * negates the result when orderASC is false. HeaderRenderer reads the same orderASC and
 * clickedHeaderColumn fields to draw an Arrow icon on one header, so header and rows follow the
 * same sort state.
 */
package com.solvato.widgets.cdplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.filearchive.UMCDInfo;
import com.solvato.widgets.filearchive.UMCDTrack;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class CDDialogTable_TM extends AbstractTableModel {
    protected PlayListTable playListTable;
    protected SwingFactory_HC sf;
    /**
     * Holds the dialog's own track list object when one exists, otherwise a fresh empty list.
     */
    private ArrayList<UMCDTrack> tracks;
    Comparator<UMCDTrack> orderByTitle;
    Comparator<UMCDTrack> orderByLength;
    Comparator<UMCDTrack> orderByPosition;
    /**
     * Key comparator consulted by comparator; the constructor ends by setting it to the
     * track-number order.
     */
    Comparator<UMCDTrack> orderBy = orderByPosition;
    private Comparator<UMCDTrack> comparator;
    /**
     * Sort direction shared by comparator and the header arrow; false reverses whichever key
     * comparator orderBy holds.
     */
    boolean orderASC = true;
    JTableHeader tableHeader;
    /**
     * Model column index whose header shows the arrow; it is compared against model indices, so
     * reordering columns in the view does not move it.
     */
    int clickedHeaderColumn = 1;
    private CDDialog cdDialog;
    private String l_col_nr;
    private String l_col_title;
    private String l_col_length;

    public CDDialogTable_TM(CDDialog cdDialog, PlayListTable playListTable) {
        this.cdDialog = cdDialog;
        this.sf = UMSwingFactory_HC.getInstance();

        // Column headings are resolved once here from message keys and then only returned by
        // getColumnName.
        l_col_nr = sf.createMessage("soundplayer/playlist/jlabel[@id='col_nr']");
        l_col_title = sf.createMessage("soundplayer/playlist/jlabel[@id='col_title']");
        l_col_length = sf.createMessage("soundplayer/playlist/jlabel[@id='col_length']");
        this.playListTable = null;
        fireTableDataChanged();

        // the comparators are only set up after the first data load
        comparator = new Comparator<UMCDTrack>() {
            @Override
            public int compare(UMCDTrack a, UMCDTrack b) {
                // Reads orderBy and orderASC on every comparison, so changing either takes effect
                // at the next sortTracks. Example: descending with track numbers 3 and 5 gives -1
                // from orderByPosition, negated to 1, so track 5 sorts first.
                int ret = orderBy.compare(a, b);
                if (!orderASC) ret = -ret;
                return ret;
            }
        };
        orderByPosition = new Comparator<>() {
            @Override
            public int compare(UMCDTrack a, UMCDTrack b) {
                // Equal track numbers give 0, and Collections.sort is stable, so such tracks keep
                // their current relative order.
                if (a.getTrackNo() > b.getTrackNo()) return 1;
                else if (a.getTrackNo() < b.getTrackNo()) return -1;
                else return 0;
            }
        };
        orderByTitle = new Comparator<>() {
            @Override
            public int compare(UMCDTrack a, UMCDTrack b) {
                // Case-insensitive, so "abc" and "ABC" compare equal and keep their relative
                // order.
                return a.getTitle().compareToIgnoreCase(b.getTitle());
            }
        };
        orderByLength = new Comparator<>() {
            @Override
            public int compare(UMCDTrack a, UMCDTrack b) {
                // In ascending order longer tracks come after shorter ones.
                if (a.getLength() > b.getLength()) return 1;
                else if (a.getLength() == b.getLength()) return 0;
                else return -1;
            }
        };
        orderBy = orderByPosition;
    }


    void sortTracks() {
        // Reorders the list in place; because tracks is the same list object as cdInfo.tracks2,
        // the dialog's data sees the new order too.
        Collections.sort(this.tracks, comparator);
    }

    @Override
    public Class getColumnClass(int c) {
        switch (c) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
        }
        // Every column, including an out-of-range index, reports String, matching the strings
        // getValueAt returns.
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return l_col_nr;
            case 1:
                return l_col_title;
            case 2:
                return l_col_length;
        }
        // Indexes outside 0 to 2 get an empty heading.
        return "";
    }

    public final UMCDTrack getTrack(int row) {
        // Rows at or past the end yield null instead of an exception.
        if (row < tracks.size()) return tracks.get(row);
        return null;
    }

    @Override
    public int getRowCount() {
        return tracks.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        UMCDTrack file = getTrack(rowIndex);
        switch (columnIndex) {
            case 0:
                // Column 0 shows the track string, not the raw number that orderByPosition sorts
                // by.
                return file.getTrackString();
            case 1:
                return file.getTitle();
            case 2:
                return file.getFormattedLength();
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        return false;
    }

    @Override
    public void fireTableDataChanged() {
        // With no CD info the table is emptied without notifying listeners.
        if (this.cdDialog.cdInfo == null) {
            tracks = new ArrayList<>();
            return;
        }
        this.tracks = cdDialog.cdInfo.tracks2;
        // A null track list is also replaced by an empty one without notification; a real list is
        // sorted before listeners are told, so they read rows in sorted order.
        if (tracks == null) tracks = new ArrayList<>();
        else {
            this.sortTracks();
            super.fireTableDataChanged();
        }
    }

    /**
     * Sort-direction triangle for the header, shaded in bevel tones derived from the host
     * component's background and sized from the given size.
     */
    static class Arrow implements Icon {
        private boolean ascending;
        private int size;

        public Arrow(boolean ascending, int size) {
            this.ascending = ascending;
            this.size = size;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {


            Color color = c == null ? Color.GRAY : c.getBackground();

            double dif = 1;
            // For size 12: size/2 is 6 by integer division, times 0.8 gives 4.8, cast to 4, so the
            // triangle is 4 pixels wide and 4 high.
            int border = (int) (size / 2 * Math.pow(0.8, dif));
            // A positive height puts the apex below the base line when ascending; a negative one
            // puts it above when descending.
            int height = ascending ? border : -border;

            // For size 12 ascending, y moves down by 10 and back up by 4, so the base sits 6
            // pixels below the icon top with the apex at 10; descending keeps the base at 10 with
            // the apex at 6.
            y = y + 5 * size / 6 + (ascending ? -(height) : 0);
            int dir = ascending ? 1 : -1;
            g.translate(x, y);

            // left edge
			g.setColor(color.darker());
			g.drawLine(border / 2, height, 0, 0);
			// Each edge is drawn a second time one pixel further toward the apex side, making it
			// two pixels thick.
			g.drawLine(border / 2, height + dir, 0, dir);

            // right edge
			g.setColor(color.brighter());
			g.drawLine(border / 2, height, border, 0);
			g.drawLine(border / 2, height + dir, border, 0 + dir);

            // horizontal bottom
            if (ascending) g.setColor(color.darker().darker());
            else g.setColor(color.brighter().brighter());
            g.drawLine(border, 0, 0, 0);

            // Resets the color and undoes the translation so later painting with this Graphics
            // starts from the caller's origin.
            g.setColor(color);
            g.translate(-x, -y);
        }

        @Override
        public int getIconWidth() {
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }


    /**
     * Wraps the header's default renderer, keeping whatever component it returns and only adding
     * or clearing the arrow when that component is a JLabel.
     */
    class HeaderRenderer
            implements TableCellRenderer {
        TableCellRenderer delegate;

        public HeaderRenderer(TableCellRenderer defaultRenderer) {
            this.delegate = defaultRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = delegate.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                JLabel l = (JLabel) c;
                // Text goes left of the icon so the arrow appears after the heading.
                l.setHorizontalTextPosition(JLabel.LEFT);
                // The view index is converted because clickedHeaderColumn holds a model index.
                int modelColumn = table.convertColumnIndexToModel(column);
                if (clickedHeaderColumn == modelColumn) {
                    // The arrow is rebuilt on each render so it follows the current orderASC and
                    // font size; other headers get a null icon so no arrow set by an earlier call
                    // stays on the label.
                    l.setIcon(new Arrow(orderASC, l.getFont().getSize()));
                } else l.setIcon(null);
            }
            return c;
        }
    }
}
