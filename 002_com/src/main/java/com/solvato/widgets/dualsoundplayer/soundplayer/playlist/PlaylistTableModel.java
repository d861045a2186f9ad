/*
 * Shows a playlist's tracks as a read-only table with five columns and keeps them sorted. The
 * model observes the Playlist. Each notification, and each explicit fireTableDataChanged, reloads
 * the rows from Playlist.getTracks() and sorts them before listeners are told. sortByColumn picks
 * one of five column comparators and a direction, and a single wrapping comparator applies them.
 * SortHeaderRenderer reads sortColumn and ascending to draw the arrow, so the arrow appears only
 * after installHeader has been called.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.filearchive.TrackEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Model fuer die Darstellung aller Playlist-Eintraege als Tabelle.
 */
public final class PlaylistTableModel 
        extends AbstractTableModel
        implements Observer {
    
    protected Playlist playlist;

    protected SwingFactory_HC messages;
    
    /* interne Vorlagen zum Sortieren der Ergebnisse */
    private Comparator titleComparator;

    private Comparator bpmComparator, artistComparator, lengthComparator, positionComparator;
    /**
     * Comparator that sortByColumn chose for the current column; sortComparator delegates to it
     * and applies the direction.
     */
    private Comparator currentComparator;
    private Comparator sortComparator;

    /**
     * Sort direction, also read by SortHeaderRenderer; every click on columns 1 to 4 flips it, and
     * column 0 sets it back to true.
     */
    boolean ascending;

    private JTableHeader header;

    /**
     * Model index of the sorted column; 0 means playlist position order, for which the header
     * shows no arrow.
     */
    int sortColumn;
    
    
    /**
     * Track list in display order; fireTableDataChanged replaces it from the playlist each time,
     * and getFileAt and getValueAt index into it.
     */
    private ArrayList rows;
    
    
    public final Playlist getPlaylist(){ 
        return this.playlist;
    }
    
    public PlaylistTableModel( Playlist player ){
        super();
        ascending = true;
        sortColumn = 0;
        messages = ComponentFactory.getInstance();
        this.playlist = player;
        currentComparator = positionComparator;
        initComparators();
        // initComparators must have run before this, because the sort inside fireTableDataChanged
        // uses sortComparator; calling update right away fills rows in position order, so
        // getRowCount has a list from construction on.
        player.addObserver( this );
        this.update( null, null );
    }

    /* Komparatoren zum sortieren */
    private void initComparators(){
        // Handles direction in one place: when ascending is false, a result of 1 from the artist
        // comparator becomes -1.
        sortComparator = new Comparator(){
            // call currentComparator with ascending/descending order
            private int compareEntries( TrackEntry s1, TrackEntry s2 ){
                int res = currentComparator.compare( s1, s2 );
                    res = ascending ? ( res ) : ( res * -1 );
                return res;
            }
            
            @Override
            public final int compare( Object e1, Object e2) {
                return compareEntries( (TrackEntry)e1, (TrackEntry)e2 );
            }
        };
        // Orders by the stored float position, the fractional value PlaylistDao assigns; for
        // example 1.5 sorts between 1.0 and 2.0.
        positionComparator = new Comparator(){
            private static int compareEntries( TrackEntry s1, TrackEntry s2 ){
                if( s1.getPosition() > s2.getPosition() ){
                    return 1;
                } else if( s1.getPosition() < s2.getPosition() ) {
                    return -1;
                }
                return 0;
            }
            
            @Override
            public final int compare( Object e1, Object e2) {
                return compareEntries( (TrackEntry)e1, (TrackEntry)e2 );
            }
        };
        // Title and artist compare case-insensitively, so "abba" and "ABBA" tie.
        titleComparator = new Comparator(){
            private static int compareEntries( TrackEntry s1, TrackEntry s2 ){
                return s1.getTitle().compareToIgnoreCase( s2.getTitle() );
            }
            
            @Override
            public final int compare( Object e1, Object e2) {
                return compareEntries( (TrackEntry)e1, (TrackEntry)e2 );
            }
        };
        artistComparator = new Comparator(){
            private static int compareEntries( TrackEntry s1, TrackEntry s2 ){
                return s1.getArtist().compareToIgnoreCase( s2.getArtist() );
            }
            
            @Override
            public final int compare( Object e1, Object e2) {
                return compareEntries( (TrackEntry)e1, (TrackEntry)e2 );
            }
        };
        // BPM and length compare as numbers; equal values return 0 and keep their relative order,
        // because Collections.sort is stable.
        bpmComparator = new Comparator(){
            private static int compareEntries( TrackEntry s1, TrackEntry s2 ){
                if( s1.getBpm() > s2.getBpm() ){
                    return 1;
                } else if( s1.getBpm() == s2.getBpm() ){
                    return 0;
                }
                return -1;
            }
            
            @Override
            public final int compare( Object e1, Object e2) {
                return compareEntries( (TrackEntry)e1, (TrackEntry)e2 );
            }
        };
        lengthComparator = new Comparator(){
            private static int compareEntries( TrackEntry s1, TrackEntry s2 ){
                if( s1.getLength() > s2.getLength() ){
                    return 1;
                } else if( s1.getLength() == s2.getLength() ){
                    return 0;
                }
                return -1;
            }
            
            @Override
            public final int compare( Object e1, Object e2) {
                return compareEntries( (TrackEntry)e1, (TrackEntry)e2 );
            }
        };
        currentComparator = positionComparator;
    }
 
    private void sortRows(){
        Collections.sort( this.rows, sortComparator );
    }

    @Override
    public final Class getColumnClass( int columnIndex ){
        return String.class;
    }

    @Override
    public final int getColumnCount(){
        return 5;
    }

    @Override
    public final String getColumnName(int column) {
        switch(column){
            case 0: return messages.createMessage("soundplayer,playlist,table_nr");
            case 1: return messages.createMessage("soundplayer,playlist,table_artist");
            case 2: return messages.createMessage("soundplayer,playlist,table_title");
            case 3: return messages.createMessage("soundplayer,playlist,table_bpm");
            case 4: return messages.createMessage("soundplayer,playlist,table_length");
            default: return "";
        }
    }

    /**
     * An index at or beyond the row count returns null; a negative index still goes to
     * ArrayList.get.
     */
    public final TrackEntry getFileAt( int index ){
        if ( index < this.rows.size() ){
            return (TrackEntry) this.rows.get( index );
        }
        return null;
    }

    /**
     * Looks the entry up by equals in display order, so the result is a row in the current sort,
     * not the stored position.
     */
    public final int indexOfFile( TrackEntry entry ){
        return this.rows.indexOf(entry);
    }
 
    @Override
    public final int getRowCount(){
        return rows.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        TrackEntry file = getFileAt( rowIndex );
        switch( columnIndex ){
            // Column 0 shows the 1-based row in display order, not the stored position, so the
            // numbers run 1, 2, 3 from the top under any sort.
            case 0: return String.valueOf( rowIndex + 1 );
            case 1: return file.getArtist();
            case 2: return file.getTitle();
            case 3: return file.getBpmText();
            case 4: return file.getLengthText();
            default: return "";
        }
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Records the column first so the header repaints its arrow there, then switches comparator
     * and direction, re-sorts and notifies again. Clicking artist twice sets ascending from true
     * to false to true, so the first click sorts descending. Moving to another column also flips
     * the direction instead of resetting it.
     */
    public final void sortByColumn(TableColumn column) {
        if(column.getModelIndex()!=0){
            this.sortColumn = column.getModelIndex(); // tell header that the column should
            // be rendered differently
            this.fireTableDataChanged();
            if(this.header!=null)
                this.header.repaint();
        }
        else{
            this.sortColumn = 0;
            this.fireTableDataChanged();
            if(this.header!=null)
                this.header.repaint();
        }

        // set comparator(s) depending on column:
        switch(column.getModelIndex()){
            // Column 0 always goes back to ascending position order.
            case 0: currentComparator = positionComparator; ascending = true; break;
            case 1: currentComparator = artistComparator; ascending = ! ascending; break;
            case 2: currentComparator = titleComparator; ascending = ! ascending; break;
            case 3: currentComparator = bpmComparator; ascending = ! ascending; break;
            case 4: currentComparator = lengthComparator; ascending = ! ascending; break;
        }
        // fireTableDataChanged reloads the tracks from the playlist and sorts them again with the
        // comparator chosen above.
        this.sortRows();
        this.fireTableDataChanged();
    }

    /**
     * Installiert im Header einen Renderer, der die Sortierrichtung anzeigt.
     */
    public final void installHeader( JTableHeader header ){
        // Before the new header is wrapped, the previous header gets back the renderer this model
        // wrapped, so wrappers never stack.
        if(this.header!=null){
            TableCellRenderer r = this.header.getDefaultRenderer();
            if(r instanceof SortHeaderRenderer)
                this.header.setDefaultRenderer(((SortHeaderRenderer)r).delegate);
        }

        this.header = header;
        if(this.header!=null){
            this.header.setDefaultRenderer(
                    new SortHeaderRenderer( this, this.header.getDefaultRenderer() ) );
        }
    }
    
    @Override
    public final void update(Observable o, Object arg) {
        this.fireTableDataChanged();
    }

    /**
     * Overridden so that every change notification, from the playlist or from sorting, first
     * reloads rows and re-sorts; listeners always see the current tracks in the current order.
     */
    @Override
    public final void fireTableDataChanged(){
        rows = this.playlist.getTracks();
        this.sortRows();
        super.fireTableDataChanged();
    }
}
