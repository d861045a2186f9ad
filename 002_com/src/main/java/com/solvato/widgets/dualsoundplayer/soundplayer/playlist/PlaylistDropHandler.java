/*
 * Handles drag-and-drop onto a playlist table, onto a scroll pane that wraps one, or onto the LCD
 * display. During a drag, dragOver moves the highlighted "drop row" stored in the table's cell
 * renderer. drop first resolves the target table from the stored component and then picks a branch
 * by flavor: entries from the file archive, entries from another playlist, or files from the
 * operating system. Each branch appends the tracks or places them at the drop row and returns the
 * last track handled. drop then clears the renderer's drop row, refreshes the table, restores the
 * selection and may load a track into the player.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.MainFrame;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LcdDisplay;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public final class PlaylistDropHandler extends DropTarget implements DropTargetListener
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Target given to the constructor; drop only recognises a JScrollPane whose view is a
     * PlayListTable, a PlayListTable itself, or an LcdDisplay.
     */
    private JComponent component;

    /**
     * The no-argument DropTarget constructor binds no component here; jTarget is only kept so drop
     * can find the table from it.
     */
    public PlaylistDropHandler(JComponent jTarget) throws HeadlessException
    {
        super();
        component = jTarget;
    }

    @Override
    public synchronized void dragEnter(DropTargetDragEvent dtde)
    {
        super.dragEnter(dtde);
    }

    @Override
    public synchronized void dragExit(DropTargetEvent dte)
    {
        super.dragExit(dte);
    }

    /**
     * Acts only when the context component is a PlayListTable. When the pointer moves from row 3
     * to row 5, the previous drop row 3 and the new row 5 are both updated, so the old highlight
     * disappears and the new one appears. Outside all rows, rowAtPoint gives -1, so only the old
     * row is refreshed and its highlight clears.
     */
    @Override
    public synchronized void dragOver(DropTargetDragEvent dtde)
    {
        // die Komponente, über der sich der Mauszeiger gerade befindet
        Component c = dtde.getDropTargetContext().getComponent();
        if (c instanceof PlayListTable) {
            PlayListTable t = (PlayListTable) c;
            // die Tabellen-Zelle, in der sich der Mauszeiger befindet
            Point point = dtde.getLocation();
            int row = t.rowAtPoint(point);
            // der CellRenderer
            PlayListCellRenderer cellRenderer = (PlayListCellRenderer) t.getDefaultRenderer(Object.class);
            // vorherige Drop-Zeile merken und neue setzen
            int prevDropRow = cellRenderer.getDropRow();
            cellRenderer.setDropRow(row);

            // Neuzeichnen der Tabelle an den entsprechenden Positionen
            // notwendig, damit sich deren Hintergrund-Farbe entsprechend
            // aktualisiert!
            if (prevDropRow >= 0) {
                t.getTableModel().fireTableRowsUpdated(prevDropRow, prevDropRow);
            }
            if (row >= 0) {
                t.getTableModel().fireTableRowsUpdated(row, row);
            }
        }
    }

    @Override
    public final void drop(DropTargetDropEvent dtde)
    {
        logger.info("Drop! " + dtde);
        // Accepts before the flavor is known; unsupported data is still rejected further down.
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        // die Tabelle, in die der Drag&Drop gehen soll
        PlayListTable table = null;
        // Transferable, hier werden die Daten aus dem Drag&Drop Vorgang
        // stehen
        Transferable transferable = null;
        // evtl. vorhandene angewaehlte Zeile
        int selectedRow = -1;
        // evtl. vorhandene Zeile, über der sich der Mauszeiger befindet
        int dropTargetSelectedRow = -1;

        // Quelle ermitteln
        Object source = dtde.getSource();

        // Selection and drop row are only captured when the component is the table itself, so the
        // selection restore below runs only in that case.
        if (component instanceof JScrollPane) {
            // wir wollen in eine PlayListTable
            JScrollPane sp = (JScrollPane) component;
            // Tabelle extrahieren ...
            table = ((PlayListTable) sp.getViewport().getView());
        } else {
            if (component instanceof PlayListTable) {
                table = (PlayListTable) component;
                // angewaehlte Tabellenzeilen-Nummer
                selectedRow = table.getSelectedRow();
                // diejenige Tabellenzeile, über deren Mauszeigers "gedropped" wurde
                dropTargetSelectedRow = table.rowAtPoint(dtde.getLocation());
            } else {
                if (component instanceof LcdDisplay) {
                    table = ((LcdDisplay) component).getPlayer().getPlaylistPanel().getTable();
                }
            }
        }
        logger.info("component: " + component);
        transferable = dtde.getTransferable();

        // es kann sein, dass transferable == null ist ...
        if (transferable != null) {
            // hierhin wollen wir die gedropten Objekte legen
            TrackEntry track = null;
            // Order matters: a transferable that offers several flavors is handled by the first
            // match, archive entries before playlist entries before system files.
            if (transferable.isDataFlavorSupported(FileArchiveTransferable.FILE_ARCHIVE_FLAGVOR)) {
                track = dropFromArchive(transferable, table, dtde);
            } else if (transferable.isDataFlavorSupported(PlayListTransferable.playListFilesFlavor)) {
                // No source table is passed; dropFromPlaylist looks it up from the player number
                // carried in the transferable.
                track = dropFromPlaylist(transferable, null, table, dtde);
            } else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                track = dropFilesFromSystem(transferable, dtde, table);
            } else { // nicht unterstützt
                // Returns before the renderer's drop row is reset and before dropComplete is
                // called.
                dtde.rejectDrop();

                return;
            }

            // A drop on the LCD display loads the last dropped track straight into the player.
            if ((component instanceof LcdDisplay) && (track != null)) {
                table.getPlayer().loadTrack(track);
            }

            // die Farbe muss wieder zurückgesetzt werden
            PlayListCellRenderer cellRenderer = (PlayListCellRenderer) table.getDefaultRenderer(Object.class);
            // -1 removes the highlight that dragOver left on the row.
            cellRenderer.setDropRow(-1);

            // Tabelle aktualisieren
            table.refreshView();

            // wenn der Mauszeigers innerhalb der selben Tabelle,
            // aber ueber einer anderen Zelle war
            if ((dropTargetSelectedRow != -1) && (selectedRow != -1)) {
                // stelle die Ausgangszeile wieder her und verschiebe diese
                // um eine Zeile nach unten entsprechend der Verschiebung des Liedes
                if (dropTargetSelectedRow > selectedRow) {
                    // With row 2 selected and a drop over row 5, 5 > 2, so row 4 is selected:
                    // moving the song out from above shifts the target up by one. A drop over row
                    // 1 keeps row 1.
                    table.selectRow(dropTargetSelectedRow - 1);
                } else {
                    table.selectRow(dropTargetSelectedRow);
                }
            }

            // wenn der Table nur noch einen Eintrag hat
            if (table.getTableModel().getRowCount() == 1) {
                // A single row, for example after dropping into an empty playlist, is loaded as
                // the player's first track.
                table.getPlayer().loadFirstTrack();
            }
            // Drop vollstaendig ausfuehren
            dtde.dropComplete(true);
            // und auch den DropTargetContext beenden
            dtde.getDropTargetContext().dropComplete(true);
        }
    }

    /**
     * kopiere die Dateien vom File-System
     */
    @SuppressWarnings("unchecked")
    private TrackEntry dropFilesFromSystem(Transferable transferable, final DropTargetDropEvent dtde, final PlayListTable table)
    {
        // unabhaengig vom Laufwerk im ClipBoard haben wir eine JavaFileList: List von File-Objekten
        List<File> flist = null;
        // Holds the last TrackEntry created; directories never set it, so dropping only
        // directories returns null.
        TrackEntry track = null;
        try {
            flist = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
            int dropRowNum = table.rowAtPoint(dtde.getLocation());

            // -1 means the drop fell below the last row or on empty space, so each file is
            // appended at the end.
            if (dropRowNum == -1) {
                for (File f : flist) {
                    if (f.isFile()) {
                        track = new TrackEntry(f);
                        // When registerFile returns false, the entry is added to the archive's
                        // default group instead.
                        if (!FileArchive.getInstance().registerFile(track, true)) {
                            FileArchive.getInstance().addToDefaultGroup(track);
                        }
                        table.appendFile(track);
                    } else {
                        // Directories go through addFile with true rather than becoming a single
                        // TrackEntry.
                        table.addFile(f, true);
                    }
                }
            } else {
                // index counts every dropped item, directories included. Three files dropped on
                // row 4 therefore take the positions of rows 4, 5 and 6.
                int index = 0;
                for (File f : flist) {
                    if (f.isFile()) {
                        float pos = table.getFileAt(dropRowNum + index).getPosition();
                        track = new TrackEntry(f);
                        if (!FileArchive.getInstance().registerFile(track, true)) {
                            FileArchive.getInstance().addToDefaultGroup(track);
                        }
                        table.setFileGain(track, pos);
                    } else {
                        table.addFile(f, true);
                    }
                    index++;
                }
            }
        } catch (UnsupportedFlavorException ex) {
            logger.warning(ex.getLocalizedMessage());
        } catch (IOException ex) {
            logger.warning(ex.getLocalizedMessage());
        }
        return track;
    }

    /**
     * Reads an array of TrackEntry objects from the archive flavor. It appends them, or gives each
     * one the position of the row under the pointer, and returns the last element.
     */
    private TrackEntry dropFromArchive(Transferable transferable, final PlayListTable table, DropTargetDropEvent dtde)
    {
        logger.info("dnd from FileArchive!");
        TrackEntry[] files = null;
        try {
            if (transferable.isDataFlavorSupported(FileArchiveTransferable.FILE_ARCHIVE_FLAGVOR)) {
                Object obj = transferable.getTransferData(FileArchiveTransferable.FILE_ARCHIVE_FLAGVOR);
                files = (TrackEntry[]) obj;
            }
        } catch (UnsupportedFlavorException ex) {
            // Returning null makes drop skip loading a track into the LCD player.
            logger.log(Level.WARNING, "", ex);
            return null;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }

        int dropRow = table.rowAtPoint(dtde.getLocation());
        if (dropRow == -1) {
            for (TrackEntry t : files) {
                table.appendFile(t);
            }
        } else {
            for (TrackEntry t : files) {
                // The "+ 0" offset keeps the same row for every entry, so all dropped entries get
                // the drop row's position.
                float pos = table.getFileAt(dropRow + 0).getPosition();
                t.setPosition(pos);
                table.setFileGain(t, pos);
            }
        }

        // letzten Eintrag zurückgeben
        return files[files.length - 1];
    }

    /**
     * The sourceTable argument is replaced when the transferable carries player id 1 or 2. A move
     * then uses the source table's player number, and a copy only places the entry.
     */
    private TrackEntry dropFromPlaylist(Transferable transferable, PlayListTable sourceTable, final PlayListTable targetTable, DropTargetDropEvent dtde)
    {
        TrackEntry[] files = null;
        int playerNumber = -1;
        try {
            if (transferable.isDataFlavorSupported(PlayListTransferable.playListIdFlavor)) {
                // The player id flavor is optional; without it playerNumber stays -1 and neither
                // player table is looked up.
                playerNumber = ((Integer) transferable.getTransferData(PlayListTransferable.playListIdFlavor)).intValue();
            }

            if (transferable.isDataFlavorSupported(PlayListTransferable.playListFilesFlavor)) {
                Object obj = transferable.getTransferData(PlayListTransferable.playListFilesFlavor);
                files = (TrackEntry[]) obj;

            }
        } catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }

        // quelle ist kein abstrakter Table, wir kennen die player immer noch nummer und
        // können aus der soundplayer liste den jeweiligen table nehmen
        if (playerNumber == 1) {
            sourceTable = MainFrame.getInstance().getSoundPlayer().getPlayer1().getPlaylistPanel().getTable();
        } else if (playerNumber == 2) {
            sourceTable = MainFrame.getInstance().getSoundPlayer().getPlayer2().getPlaylistPanel().getTable();
        }

        int dropRow = targetTable.rowAtPoint(dtde.getLocation());
        if (dropRow == -1) {
            for (TrackEntry t : files) {
                // Only ACTION_MOVE and ACTION_COPY place an entry; any other action value adds
                // nothing for that entry.
                int action = dtde.getDropAction();
                if (action == DnDConstants.ACTION_MOVE) {
                    // A move to the end passes the source player number so insertFile can tell
                    // where the entry came from.
                    targetTable.insertFile(t, playerNumber);
                }
                if (action == DnDConstants.ACTION_COPY) {
                    targetTable.appendFile(t);
                }
            }
        } else {
            for (TrackEntry t : files) {
                int action = dtde.getDropAction();
                // As in dropFromArchive, every entry takes the position of the single row under
                // the pointer.
                float pos = targetTable.getFileAt(dropRow + 0).getPosition();
                if (action == DnDConstants.ACTION_MOVE) {
                    int sourcePlayerNumber = sourceTable.getPlayerNumber();
                    targetTable.setFileGainAt(t, pos, sourcePlayerNumber);
                }
                if (action == DnDConstants.ACTION_COPY) {
                    targetTable.setFileGain(t, pos);
                }
            }
        }
        // The source table repaints as well when it differs from the target; for the same table,
        // the refreshView in drop already covers it.
        if (sourceTable != targetTable) {
            sourceTable.refreshView();
        }
        return files[files.length - 1];
    }
}
