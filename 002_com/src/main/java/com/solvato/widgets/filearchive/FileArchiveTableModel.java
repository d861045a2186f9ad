/*
 * Supplies the rows of the archive's track table for one folder: setGroup loads that folder's
 * TrackEntry list from the FileArchive store and sorts it. Sorting goes through orderedComparator,
 * which wraps the comparator chosen for the clicked column and negates its result when ascending
 * is false. sortByColumn picks that comparator, and setTableHeader installs a SortHeaderRenderer
 * that reads sortColumn and ascending to draw the arrow. Edits to artist, title, BPM and the
 * column-6 number are written into the TrackEntry, passed to the store's unlinkFile, and offered
 * to both DualSoundPlayer playlists so they can refresh their own tables. A row update re-sorts
 * the whole list.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class FileArchiveTableModel extends AbstractTableModel {
    protected SwingFactory_HC factory;
    private FileArchive store;
    /**
     * Rows of the current folder in display order; null until setGroup gets a folder, and
     * getRowCount reports 0 until then.
     */
    private ArrayList tracks;

    private Comparator titleComparator,
            bpmComparator,
            artistComparator,
            fileNameComparator,
            lengthComparator,
            ratingComparator,
            hitsComparator;
    /**
     * The other comparator fields are still null when this initializer runs, so the real default
     * is the assignment at the end of initComparators.
     */
    private Comparator sortComparator = artistComparator;
    private Comparator orderedComparator;
    /**
     * Package-visible so SortHeaderRenderer can read the direction; sortByColumn inverts it on
     * every call.
     */
    boolean ascending = true;
    private JTableHeader header;
    /**
     * Model index of the column showing the sort arrow; column 1 matches the default artist
     * comparator.
     */
    int sortColumn = 1;
    private Logger logger = Logger.getLogger(getClass().getName());

    //------------------------------------------------------------------------------------------
        public FileArchiveTableModel(FileArchive store) {
            super();
        factory = ComponentFactory.getInstance();
        this.store = store;
        initComparators();
    }

    
    //------------------------------------------------------------------------------------------
    private void initComparators() {
        // Reads sortComparator at each comparison and negates it for descending order, so the
        // column comparators only define ascending order.
        orderedComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry t1, TrackEntry t2) {
                int cmp = sortComparator.compare(t1, t2);
                return ascending ? cmp : -cmp;
            }
        };

        // Text columns compare case-insensitively, so "abba" and "ABBA" tie and keep their
        // relative order, since Collections.sort is stable.
        titleComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                return p1.getTitle().compareToIgnoreCase(p2.getTitle());
            }
        };

        artistComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                return p1.getArtist().compareToIgnoreCase(p2.getArtist());
            }
        };

        fileNameComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                return p1.getPath().compareToIgnoreCase(p2.getPath());
            }
        };

        // Numeric comparators return -1, 0 or 1 from the sign of the comparison; equal BPM values
        // tie.
        bpmComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                if (p1.getBpm() > p2.getBpm()) {
                    return 1;
                } else if (p1.getBpm() == p2.getBpm()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };

        lengthComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                if (p1.getLength() > p2.getLength()) {
                    return 1;
                } else if (p1.getLength() == p2.getLength()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };

        // Column 6 sorts on the track number, the same value getValueAt shows in that column.
        ratingComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                if (p1.getTrackNumber() > p2.getTrackNumber()) {
                    return 1;
                } else if (p1.getTrackNumber() == p2.getTrackNumber()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };

        hitsComparator = new Comparator() {
                public final int compare(Object o, Object p) {
                return (compareTracks((TrackEntry) o, (TrackEntry) p));
            }

            private int compareTracks(TrackEntry p1, TrackEntry p2) {
                if (p1.getPlayCount() > p2.getPlayCount()) {
                    return 1;
                } else if (p1.getPlayCount() == p2.getPlayCount()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };

        sortComparator = artistComparator;
    }

    
    //------------------------------------------------------------------------------------------
    private void sortRows() {
        // Sorts the current rows in place with the direction-aware comparator.
        Collections.sort(tracks, orderedComparator);
    }


    //------------------------------------------------------------------------------------------
    public final void updateTrack(TrackEntry track) {
        // Without loaded rows or a track there is nothing to update.
        if (tracks == null || track == null) {
            return;
        }

        try {
            // indexOf finds the row by equals, and that slot is replaced with the given object, so
            // the table then holds this instance.
            int rowIndex = tracks.indexOf(track);
            if (rowIndex != -1) {
                tracks.set(rowIndex, track);
                // Overridden below to re-sort, so an edited sort key can move the row.
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        } catch (Exception err) {
            logger.log(Level.WARNING, "", err);
        }
    }


    //------------------------------------------------------------------------------------------
    @Override
    public final void fireTableRowsUpdated(int firstRow, int lastRow) {
        // Ignores the given range: the edited row may now belong elsewhere, so all rows are
        // re-sorted and the whole table is refreshed.
        sortRows();
        fireTableDataChanged();
    }


    public final int getColumnCount() {
        return 8;
    }
    
    @Override
    public final Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
        // Column 6 is the only Integer column, so JTable edits it with a number editor; this is
        // why setValueAt casts that column to Integer while the other editable columns arrive as
        // String.
        case 6:
            return Integer.class;
        default:
            return Object.class;
        }
    }

    @Override
    public final String getColumnName(int column) {
        switch (column) {
        case 0:
            // Header texts are looked up through the component factory by message key.
            return factory.createMessageNew("soundplayer/playlist/table_nr");
        case 1:
            return factory.createMessageNew("soundplayer/playlist/table_artist");
        case 2:
            return factory.createMessageNew("soundplayer/playlist/table_title");
        case 3:
            return factory.createMessageNew("soundplayer/playlist/jlabel[@id='col_filename']");
        case 4:
            return factory.createMessageNew("soundplayer/playlist/table_bpm");
        case 5:
            return factory.createMessageNew("soundplayer/playlist/table_length");
        case 6:
            return factory.createMessageNew("soundplayer/playlist/table_rating");
        case 7:
            return factory.createMessageNew("soundplayer/playlist/table_hits");
        default:
            return "";
        }
    }

    public final TrackEntry trackAt(int rowIndex) {
        // A row past the end yields null rather than an exception.
        if (rowIndex > (tracks.size() - 1)) {
            return null;
        } else {
            return (TrackEntry) tracks.get(rowIndex);
        }
    }

    public final int getRowCount() {
        if (tracks != null) {
            return tracks.size();
        } else {
            return 0;
        }
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {
        TrackEntry trackEntry = (TrackEntry) tracks.get(rowIndex);
        switch (columnIndex) {
        case 0:
            // Column 0 shows the 1-based position in the current sort, not a stored number: row
            // index 0 shows "1".
            return String.valueOf((rowIndex + 1));
        case 1:
            return trackEntry.getArtist();
        case 2:
            return trackEntry.getTitle();
        case 3:
            return String.valueOf(trackEntry.getFile().getName());
        case 4:
            return String.valueOf(trackEntry.getBpm());
        case 5:
            return trackEntry.getLengthText();
        case 6:
            // Returned as an int boxed to Integer, matching getColumnClass; every other column is
            // text.
            return trackEntry.getTrackNumber();
        case 7:
            return String.valueOf(trackEntry.getPlayCount());
        default:
            break;
        }
        return "";
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        // Columns 1, 2, 4 and 6 are editable, exactly the ones setValueAt writes back.
        switch (column) {
        case 0:
        case 3:
        case 5:
        case 7:
            return false;
        default:
            return true;
        }
    }

    public final void sortByColumn(TableColumn column) {
        if (column != null) {
            // The arrow column and the header repaint come first, so the header shows the new
            // column at once.
            sortColumn = column.getModelIndex();
            fireTableDataChanged();
            if (header != null) {
                header.repaint();
            }
        }
        if (column != null) {
            // Direction flips on every call, whether the same or a different column was clicked:
            // from the start, clicking artist twice gives descending, then ascending. Column 0
            // keeps the previous comparator, so it only reverses the current order while the arrow
            // moves to column 0.
            ascending = !ascending;
            switch (column.getModelIndex()) {
            case 1:
                sortComparator = artistComparator;
                break;
            case 2:
                sortComparator = titleComparator;
                break;
            case 3:
                sortComparator = fileNameComparator;
                break;
            case 4:
                sortComparator = bpmComparator;
                break;
            case 5:
                sortComparator = lengthComparator;
                break;
            case 6:
                sortComparator = ratingComparator;
                break;
            case 7:
                sortComparator = hitsComparator;
                break;

            default:
                break;
            }
            sortRows();
            fireTableDataChanged();
        }
    }

    public final void setTableHeader(JTableHeader header) {
        // Restores the old header's own renderer first, so a replaced header keeps no wrapper and
        // setting the same header twice never wraps a wrapper.
        if (this.header != null) {
            TableCellRenderer renderer = this.header.getDefaultRenderer();
            if (renderer instanceof SortHeaderRenderer) {
                this.header.setDefaultRenderer(((SortHeaderRenderer) renderer).delegate);
            }
        }
        this.header = header;
        if (this.header != null) {
            // The new renderer wraps whatever the header used before, keeping its look while
            // adding alignment and the sort arrow.
            this.header.setDefaultRenderer(new SortHeaderRenderer(this, this.header.getDefaultRenderer()));
        }
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
        // Only the four editable columns change the track, but every call, including a rejected
        // BPM, still offers the track to both playlists below.
        TrackEntry trackEntry = (TrackEntry) tracks.get(row);
        switch (col) {
        case 1:
            trackEntry.setArtist((String) value);
            store.unlinkFile(trackEntry);
            break;
        case 2:
            trackEntry.setTitle((String) value);
            store.unlinkFile(trackEntry);
            break;
        case 4:
            try {
                // Text that is not a number leaves the BPM unchanged and skips unlinkFile.
                trackEntry.setBpm(Double.valueOf((String) value).doubleValue());
                store.unlinkFile(trackEntry);
            } catch (NumberFormatException err) {
            }

            break;
        case 6:
            trackEntry.setTrackNumber(((Integer) value).intValue());
            store.unlinkFile(trackEntry);
            break;
        }
        // Both players' playlists get the edited track; a player refreshes its table only when
        // storeTrack returns true.
        Playlist playlist1 = DualSoundPlayer.getInstance().getPlayer1().getPlaylistPanel().getPlaylist();
        Playlist playlist2 = DualSoundPlayer.getInstance().getPlayer2().getPlaylistPanel().getPlaylist();
        if (playlist1.storeTrack(trackEntry)) {
            DualSoundPlayer.getInstance().getPlayer1().getPlaylistPanel().getPlaylistTable().refresh();
        }
        if (playlist2.storeTrack(trackEntry)) {
            DualSoundPlayer.getInstance().getPlayer2().getPlaylistPanel().getPlaylistTable().refresh();
        }

    }

    /**
    * Datenquelle für die Tabelle
    *
    * @param group
    */
    public final void setGroup(ArchiveFolder group) {
        // A null folder empties the existing list instead of dropping it, so the table shows no
        // rows.
        if (group == null) {
            if (tracks != null) {
                tracks.clear();
            }
        } else {
            // The store's list becomes the row list and is sorted in place by the current
            // comparator.
            tracks = store.getFilesInGroup(group);
            sortRows();
        }
        fireTableDataChanged();
    }
}
