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
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table model for the tracks of the CD shown in the CD dialog.
 */
public class CDDialogTable_TM extends AbstractTableModel {

    /** Column with the position of the track on the CD. */
    public static final int COLUMN_NR = 0;

    /** Column with the track title. */
    public static final int COLUMN_TITLE = 1;

    /** Column with the length of the track. */
    public static final int COLUMN_LENGTH = 2;

    /** Extra column index. */
    public static final int COLUMN_EXTRA = 4;

    /**
     * Reference to the PlayListTable.
     */
    protected PlayListTable playList;

    /** Factory for the localized texts. */
    protected SwingFactory_HC swingFactory;

    /** Holds the tracks. */
    private ArrayList<UMCDTrack> tracks;

    /** Currently used comparator. */
    private Comparator<UMCDTrack> sortComparator;

    /** Comparator for sorting the table depending on the title of the track. */
    private Comparator<UMCDTrack> titleComparator;

    /** Comparator for sorting the table depending on the length of the track. */
    private Comparator<UMCDTrack> lengthComparator;

    /** Comparator for sorting the table depending on the position of the track on the CD. */
    private Comparator<UMCDTrack> trackNoComparator;

    /** Direction comparator. */
    private Comparator<UMCDTrack> directionComparator;

    /** Current sort direction. */
    private boolean ascending;

    /** Reference to the header. */
    private JTableHeader tableHeader;

    /** Current sorting column. */
    private int sortColumn;

    /** Reference to the CD dialog. */
    private CDDialog dialog;

    /**
     * Header texts.
     */
    private String nrHeader;
    private String titleHeader;
    private String lengthHeader;

    /**
     * The default constructor.
     *
     * @param anUSBDialog reference to the CD dialog
     * @param aPlayListTable reference to the playListTable
     */
    public CDDialogTable_TM(CDDialog anUSBDialog, PlayListTable aPlayListTable) {

        // Every sortByColumn call flips this before sorting, so the first click on a header sorts
        // descending.
        ascending = true;
        sortColumn = COLUMN_TITLE;
        sortComparator = trackNoComparator;
        // The dialog must be set before fireTableDataChanged, which reads the track list from it.
        dialog = anUSBDialog;
        swingFactory = UMSwingFactory_HC.getInstance();

        loadHeaderTexts();

        playList = aPlayListTable;

        fireTableDataChanged();
        initComparators();
    }

    /** Loads the header texts. */
    private void loadHeaderTexts() {

        nrHeader = swingFactory.createMessage("soundplayer/playlist/jlabel[@id='col_nr']");
        titleHeader = swingFactory.createMessage("soundplayer/playlist/jlabel[@id='col_title']");
        lengthHeader = swingFactory.createMessage("soundplayer/playlist/jlabel[@id='col_length']");

    }

    /**
     * Creates comparators for sorting the table.
     */
    private void initComparators() {

        // Delegates to whichever sortComparator is current at compare time, so switching columns
        // only swaps that field. Descending is the negated result; the wrapped comparators return
        // small values, so the negation cannot overflow.
        directionComparator = new Comparator() {

            public int compareTracks(UMCDTrack file1, UMCDTrack file2) {

                int comp = sortComparator.compare(file1, file2);

                if (!ascending) {
                    comp *= -1;
                }

                return comp;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareTracks((UMCDTrack) o1, (UMCDTrack) o2);
            }
        };

        // Compares with < and > instead of subtracting, so large or negative numbers cannot
        // overflow the result.
        trackNoComparator = new Comparator() {

            public int compareTracks(UMCDTrack file, UMCDTrack file1) {

                if (file.getTrackNo() > file1.getTrackNo()) {
                    return 1;
                } else if (file.getTrackNo() < file1.getTrackNo()) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareTracks((UMCDTrack) o1, (UMCDTrack) o2);
            }
        };

        titleComparator = new Comparator() {

            public int compareTracks(UMCDTrack file, UMCDTrack file1) {
                // Case is ignored, so "abc" and "ABC" compare equal. Titles must be non-null, or
                // this throws.
                return file.getTitle().compareToIgnoreCase(file1.getTitle());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareTracks((UMCDTrack) o1, (UMCDTrack) o2);
            }
        };

        lengthComparator = new Comparator() {

            public int compareTracks(UMCDTrack file, UMCDTrack file1) {

                if (file.getLength() > file1.getLength()) {
                    return 1;
                } else if (file.getLength() == file1.getLength()) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareTracks((UMCDTrack) o1, (UMCDTrack) o2);
            }
        };

        // Until a header is clicked, rows are ordered by track number.
        sortComparator = trackNoComparator;

    }

    /**
     * Sorts the tracks with the current comparator and direction.
     */
    private void sortTracks() {

        // Collections.sort is stable, so tracks with equal keys keep their previous relative
        // order. The list is sorted in place.
        Collections.sort(tracks, directionComparator);
    }

    /**
     * Every table need one of these.
     *
     * @param columnIndex the index of the desired column
     *
     * @return the class of the desired column
     */
    @Override
    public Class getColumnClass(int columnIndex) {

        // Every column reports String, so the table renders all cells as plain text.
        switch (columnIndex) {
            case COLUMN_NR:
                return String.class;

            case COLUMN_TITLE:
                return String.class;

            case COLUMN_LENGTH:
                return String.class;

            default:
                return String.class;
        }
    }

    /**
     * We have three columns: number, title and length.
     * 
     * @return 3
     */
    @Override
    public int getColumnCount() {
        return 3;
    }

    /**
     * Returns the headertext for a specific column.
     *
     * @param column the index of the desired column
     *
     * @return the name of the column
     */
    @Override
    public String getColumnName(int column) {

        switch (column) {

            case COLUMN_NR:
                return nrHeader;

            case COLUMN_TITLE:
                return titleHeader;

            case COLUMN_LENGTH:
                return lengthHeader;

            default:
                return "";
        }
    }

    /**
     * Returns the track at a specific position.
     *
     * @param position the position
     *
     * @return the track
     */
    public UMCDTrack getTrackAt(int position) {

        // Positions at or past the end give null. Negative positions reach get and throw.
        if (position < tracks.size()) {
            return tracks.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns the index of a specific track.
     *
     * @param track the track to lookup
     *
     * @return the index of the track
     */
    public int indexOfTrack(UMCDTrack track) {
        return tracks.indexOf(track);
    }

    /**
     * How many tracks do we have?
     *
     * @return the number of tracks
     */
    @Override
    public int getRowCount() {
        return tracks.size();
    }

    /**
     * Returns the value at the specified row and column.
     *
     * @param rowIndex the index of the desired row
     * @param columnIndex the col
     *
     * @return the value
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        // rowIndex must be below getRowCount(); otherwise file is null and the switch throws.
        UMCDTrack file = getTrackAt(rowIndex);

        switch (columnIndex) {
            case COLUMN_NR:
                return file.getTrack();

            case COLUMN_TITLE:
                return file.getTitle();

            case COLUMN_LENGTH:
                return file.getFormattedLength();

            default:
                return "";
        }
    }

    /**
     * So that I'm not asked twice: at the moment, you cannot edit it.
     *
     * @param rowIndex the index of the desired row
     * @param columnIndex the col
     *
     * @return false
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Sorts the table by a column.
     *
     * @param column the column to sort
     */
    public void sortByColumn(TableColumn column) {

        if (column != null) {

            // The header arrow follows sortColumn, so it is updated and the header repainted
            // before the comparator changes.
            sortColumn = column.getModelIndex();

            //refresh header, repaint all tracks

            fireTableDataChanged();

            if (tableHeader != null) {
                tableHeader.repaint();
            }

        } else {

            // -1 matches no model column, so no header shows an arrow. Row order is left as it
            // was.
            sortColumn = -1;

            fireTableDataChanged(); //refresh header, repaint all tracks
            if (tableHeader != null) {
                tableHeader.repaint();
            }
        }

        // A null column only clears the arrow; comparator and direction stay untouched.
        if (column == null) {
            return;
        }

        // The direction flips on every click, even when moving to another column, so a newly
        // chosen column can start in either direction.
        switch (column.getModelIndex()) {

            case COLUMN_NR:

                sortComparator = trackNoComparator;

                ascending = !ascending;

                break;

            case COLUMN_TITLE:

                sortComparator = titleComparator;

                ascending = !ascending;

                break;

            case COLUMN_LENGTH:

                sortComparator = lengthComparator;

                ascending = !ascending;

                break;

            // Other model indices move the arrow but keep the comparator and the direction.
            default:
                break;
        }

        sortTracks();

        // This reloads the tracks from the dialog and sorts them again before notifying listeners.
        fireTableDataChanged();
    }

    /**
     * When a new JTableHeader is set, the previous HeaderRenderer needs to be removed and a new one should be created. Also
     * saved here is a reference to the current header.
     *
     * @param tableHeader the new TableHeader
     */
    public void setTableHeader(JTableHeader tableHeader) {

        // The old header gets its original renderer back. That way it no longer reads this model's
        // sort state, and a header set twice is not wrapped twice.
        if (this.tableHeader != null) {

            TableCellRenderer r = this.tableHeader.getDefaultRenderer();

            if (r instanceof HeaderRenderer) {
                this.tableHeader.setDefaultRenderer(((HeaderRenderer) r).delegate);
            }
        }

        this.tableHeader = tableHeader;

        if (this.tableHeader != null) {

            // Wraps the header's current renderer so it keeps its look and only gains the arrow. A
            // null header just detaches.
            HeaderRenderer r = new HeaderRenderer(this.tableHeader.getDefaultRenderer());
            this.tableHeader.setDefaultRenderer(r);

        }
    }

    /** Another GUI refresh. */
    @Override
    public void fireTableDataChanged() {

        // Replaces the list on every call. With no CD or no track list, tracks become empty and
        // listeners are not notified.
        UMCDInfo cdInfo = dialog.getCDInfo();

        if (cdInfo == null) {
            tracks = new ArrayList<UMCDTrack>();
        } else {

            tracks = cdInfo.getTracks();
            if (tracks == null) {

                tracks = new ArrayList<UMCDTrack>();
            } else {

                sortTracks();
                super.fireTableDataChanged();
            }
        }
    }

    /**
     * Creates some test tracks.
     * 
     * @return List with tracks..
     */
    private ArrayList<UMCDTrack> createTestTracks() {

        ArrayList<UMCDTrack> trks = new ArrayList<UMCDTrack>();

        UMCDTrack f1 = new UMCDTrack();

        f1.setTitle("Track1");

        UMCDTrack f2 = new UMCDTrack();

        f2.setTitle("Track2");

        UMCDTrack f3 = new UMCDTrack();

        f3.setTitle("Track3");

        trks.add(f1);
        trks.add(f2);
        trks.add(f3);

        return trks;
    }

    /**
     * This icon is used to display an ascending or descending arrow.
     */
    private static class Arrow implements Icon {

        /** The sort order: true = ascending, false=descending. */
        private boolean ascending;

        /** The size. */
        private int size;

        /**
         * @param orderASC Ascending or descending order.
         * @param size Size.
         */
        public Arrow(boolean orderASC, int size) {

            ascending = orderASC;
            this.size = size;
        }

        /**
         * Paints an icon.
         *
         * @param aComponent Component to use to render.
         * @param aGraphics Graphics for drawing icon.
         * @param x X position to draw.
         * @param y Y position to draw.
         */
        @Override
        public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {

            // Shades are derived from the header background, so the arrow appears embossed in any
            // colour scheme.
            Color color = aComponent == null ? Color.GRAY : aComponent.getBackground();

            // Scale the triangle to 80% of half the size.
            int dx = (int) (size / 2 * Math.pow(0.8, 1));
            // With a positive dy the apex lies below the base line (screen y grows downward), so
            // ascending points down and descending points up.
            int dy = ascending ? dx : -dx;

            // Align icon (roughly) with font baseline.
            y = y + 5 * size / 6 + (ascending ? -dy : 0);

            // Each diagonal is drawn a second time one pixel further along the apex direction,
            // which makes the edges two pixels thick.
            int shift = ascending ? 1 : -1;
            aGraphics.translate(x, y);

            // Right diagonal.
            aGraphics.setColor(color.darker());
            aGraphics.drawLine(dx / 2, dy, 0, 0);
            aGraphics.drawLine(dx / 2, dy + shift, 0, shift);

            // Left diagonal.
            aGraphics.setColor(color.brighter());
            aGraphics.drawLine(dx / 2, dy, dx, 0);
            aGraphics.drawLine(dx / 2, dy + shift, dx, shift);

            // Bottom line.
            if (ascending) {

                aGraphics.setColor(color.darker().darker());

            } else {

                aGraphics.setColor(color.brighter().brighter());
            }

            aGraphics.drawLine(dx, 0, 0, 0);
            aGraphics.setColor(color);
            // The caller's Graphics is shared with the rest of the header, so its origin must be
            // restored.
            aGraphics.translate(-x, -y);
        }

        /**
         * Returns the with of the icon.
         *
         * @return the width.
         */
        @Override
        public int getIconWidth() {
            return size;
        }

        /**
         * Returns height of icon.
         *
         * @return Icon height in pixel.
         */
        @Override
        public int getIconHeight() {
            return size;
        }
    } /* End of class Arrow. */

    /**
     * Renderer for the JTableHeader.
     */
    private class HeaderRenderer implements TableCellRenderer {

        /** The default renderer. */
        private TableCellRenderer delegate;

        /**
         * Creates a renderer that delegates to the given one.
         *
         * @param defaultRenderer the renderer to delegate to
         */
        public HeaderRenderer(TableCellRenderer defaultRenderer) {

            delegate = defaultRenderer;
        }

        /**
         * Creates the new Header.
         *
         * @param table Table.
         * @param value Value.
         * @param isSelected True, if selected.
         * @param hasFocus True, if it has focus.
         * @param row Row.
         * @param column Column.
         *
         * @return the Component
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // Only a JLabel result gets the arrow; other components are returned unchanged.
            Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {

                JLabel l = (JLabel) c;

                // The text is placed left of the icon, so the arrow follows the column title.
                l.setHorizontalTextPosition(SwingConstants.LEFT);

                // Columns can be dragged into a new order, and sortColumn holds a model index, so
                // the view index must be converted.
                int modelColumn = table.convertColumnIndexToModel(column);

                if (sortColumn == modelColumn) {

                    // The arrow scales with the label's font size.
                    l.setIcon(new Arrow(ascending, l.getFont().getSize()));

                } else {

                    //don't leave stale icons
                    l.setIcon(null);
                }
            }

            return c;
        }
    } /* End of class HeaderRenderer. */
} /* End of class. */
