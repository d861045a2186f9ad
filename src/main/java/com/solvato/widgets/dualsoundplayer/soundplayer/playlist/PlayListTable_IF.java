package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.Point;

import javax.swing.table.TableCellRenderer;

/**
 * Read-only view of the pick list table used by the playlist code. It provides the files, the
 * model and renderer, the file to play next, row lookup by point, repaint and selection.
 */
public interface PlayListTable_IF 
{

    /**
     * Liefert die Playlistfiles, die die Pick-Liste enthält.
     */
    public abstract PlayListFile[] getFiles( );
    
    /**
     * gets the number of files in the playlist table
     */
    public abstract int getFileCount( );

    /**
     * Liefert das Tablemodel der PickListe.
     */
    public abstract PlayListTable_TM_New getTableModel( );

    /**
     * Liefert das Playlistfile, das in der Pick-Liste als nächstes gespielt wird.
     */
    public abstract PlayListFile getCurrentFile( );

    /**
     * Liefert die Zeile, auf die ein Punkt liegt.
     * @param point
     */
    public abstract int rowAt( Point point );

    /**
     * Liefert den Renderer für die PickListe.
     * @param class1
     */
    public abstract TableCellRenderer getRenderer( Class<?> class1 );

    /**
     * Schreibt die Pick-Liste neu.
     */
    public abstract void refresh( );

    /**
     * Selektiert die Zeile s.
     * @param s
     */
    public abstract void selectRow( int s );

}
