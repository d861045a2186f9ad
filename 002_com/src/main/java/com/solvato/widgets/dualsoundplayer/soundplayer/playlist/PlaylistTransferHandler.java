/*
 * Moves playlist tracks through the clipboard and drag-and-drop as a FileArchiveTransferable
 * holding a TrackEntry array. Export wraps the table's selected tracks. Import pulls the array
 * back out in the file-archive flavor and inserts each track at the selected row, or appends it to
 * the table's playlist.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class PlaylistTransferHandler extends TransferHandler {
	private PlayListTable playlist;
	private Logger logger;

	public PlaylistTransferHandler(PlayListTable playlist) {
		logger = Logger.getLogger(getClass().getName());
		this.playlist = playlist;
	}
	
	@Override
    public final boolean canImport(JComponent c, DataFlavor[] flavors) {
        // Accepts every drop whatever its flavor; importData then adds nothing when the data
        // cannot be read in the file-archive flavor.
        return true;
    }
    
	@Override
    public final void exportToClipboard(JComponent comp, Clipboard clip, int action) {
            logger.info("exportToClipboard");
            TrackEntry[] tracks = playlist.getSelectedFiles();
            FileArchiveTransferable trans = new FileArchiveTransferable(tracks);
            // No clipboard owner is registered, so nothing is told when other content replaces
            // this.
            clip.setContents(trans, null);
    }
    
	@Override
    public final Icon getVisualRepresentation(Transferable t) {
            logger.info("");
            return super.getVisualRepresentation(t);
    }
    
	@Override
    public final boolean importData(JComponent c, Transferable t) {
            logger.info("importData");
            // Starts empty so that a failed extraction leaves nothing for the finally block to
            // add.
            TrackEntry[] tracks = new TrackEntry[0];
            if (t != null) {
                    try {
                            tracks = (TrackEntry[]) t.getTransferData(FileArchiveTransferable.FILE_ARCHIVE_FLAVOR);
                    } catch (UnsupportedFlavorException e1) {
                            return true;
                    } catch (IOException e1) {
                            return true;
                    } finally {
                            // The finally block also runs after the early returns in the catch
                            // blocks. A selected row becomes the insert position; with no
                            // selection, the tracks are appended.
                            int rowAt = playlist.getSelectedRow();
                            for (TrackEntry track : tracks) {
                                if (rowAt >= 0) {
                                	// The int row is widened to the float position that
                                	// insertTrack takes.
                                	playlist.getTableModel().getPlaylist().insertTrack(track, rowAt);
                                } else {
                                	playlist.getTableModel().getPlaylist().addTrack(track);
                                }
                            }
                    }
            }
            // Reports success on every path, including when no tracks were added.
            return true;
    }
}
