package com.solvato.widgets.filearchive;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PLTDefaultHighlighter;
import com.solvato.widgets.history.PlayHistoryManager;

import java.awt.Component;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

/**
 * Custom highlighter for the {@link FileArchiveTable}.
 * <p>
 *     Possible Highlighting of a file source row:
 * </p>
 *   <ul>
 *       <li>own foreground and bold font if the file is loaded in a sound player</li>
 *       <li>own foreground if the file is listed in a playlist</li>
 *       <li>own foreground and played icon if the file was played recently</li>
 *       <li>locked or cue icon in the artist and title columns</li>
 *   </ul>
 */
public class FADefaultHighlighter extends ResetDTCRColorHighlighter implements PlayerListener {

    private FileArchiveTable table;

    private boolean active = true;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private SoundPlayerPanel leftPlayerPanel;
    private SoundPlayerPanel rightPlayerPanel;

    private UMFileArchiveFile currentFile;
    private boolean currentFileMarked;

    /**
     * Model index of the row whose file state is cached in the fields below. -1 matches no row, so
     * it forces a fresh check.
     */
    private int lastRowIndex = -1;
    private boolean currentFileLoaded = false;
    private boolean currentFilePlayed = false;

    private DefaultMutableTreeNode selectedTreeNode;

    private SystemPreferences preferences = SystemPreferences.getInstance();

    /**
     * If registering with the event manager throws, the highlighter still paints, but group
     * selection changes no longer reset the row cache.
     */
    public FADefaultHighlighter(FileArchiveTable fa) {
        this.table = fa;
        leftPlayerPanel = DualSoundPlayer.getInstance().getSoundPlayer1();
        rightPlayerPanel = DualSoundPlayer.getInstance().getSoundPlayer2();
        try {
            // register for player and group selection events
            SolvaToEventManager.getInstance().addListener(this);
        } catch (PrioException e) {
            e.printStackTrace();
        }

    }

    protected Component doHighlight(Component component, org.jdesktop.swingx.decorator.ComponentAdapter adapter){
        // The renderer component is reused for every cell, so the foreground is reset to the
        // table's before any rule below can change it.
        component.setForeground(adapter.getComponent().getForeground());

        if (adapter.isSelected()) {

        }
        int columnModelIndex = adapter.convertColumnIndexToModel(adapter.column);

        // Cells of one row are painted one after another, so the row cache below is keyed by this
        // model index and the playlist, player and history lookups run once per row.
        int rowModelIndex = table.convertRowIndexToModel(adapter.row);

        if (adapter.column >= adapter.getColumnCount()) {
            // the column index is out of range of the adapter's column count
            logger.info("index >= colcount!!!"+ adapter.column +" >="+adapter.getColumnCount());
        }

        // run the checks for current file only if we highlight a different row!
        if (rowModelIndex != this.lastRowIndex) {
            if (rowModelIndex < table.getRowCount()) {
                // get the file in this row
                currentFile = table.getFile(rowModelIndex);
            }

            if (currentFile != null) {
                this.currentFileMarked = FileArchive
                        .getInstance().isFileInAnyPlaylist(currentFile);

                this.currentFileLoaded = MultiSoundPlayerManager.getInstance()
                        .isFileLoaded(currentFile);

                // The preference selects the played window: either the last 24 hours or since the
                // start of the current day.
                if (preferences.gui_useRedDotAs24Hours()) {
                    this.currentFilePlayed = PlayHistoryManager.getInstance().isPlayedWithin24Hours(currentFile);
                } else {
                    this.currentFilePlayed = PlayHistoryManager.getInstance().isPlayedSinceDayStart(currentFile);
                }
            } else {
                this.currentFilePlayed = false;
            }
        }

        // Selected rows keep the selection foreground for the playlist rule. The played and loaded
        // rules below apply even when a row is selected.
        if (! adapter.isSelected() && this.currentFileMarked) {
            component.setForeground(UMUIManager.fileInPlaylistForeground);
        }

        if (component instanceof JLabel) {
            JLabel componentL = (JLabel)component;
            if (columnModelIndex == 6) {
                // check played
                if (this.currentFilePlayed) {
                    componentL.setIcon(PLTDefaultHighlighter.playedIcon);
                } else {
                    componentL.setIcon(PLTDefaultHighlighter.notPlayedIcon);
                }
            } else if (columnModelIndex == 16
                        || columnModelIndex == 27) {
                // leave the icon unchanged
            } else {
                // Every other column drops its icon, because the reused label would otherwise show
                // an icon left over from an earlier cell.
                componentL.setIcon(null);
            }

            // The played colour overrides the playlist colour set above. It is only applied to
            // JLabel renderers.
            if (this.currentFilePlayed) {
                component.setForeground(UMUIManager.fileAlreadyPlayedForeground);
            }

            if (this.currentFile != null) {
                // Runs after the icon reset, so columns 3 and 4 always end with the lock or cue
                // icon when a file is known.
                if (columnModelIndex == 4
                    || columnModelIndex == 3) {
                    // get locked status for this file
                    boolean isLocked = this.currentFile.isLocked();
                    if (isLocked) {
                        componentL.setIcon(PLTDefaultHighlighter.lockedIcon);
                    } else {
                        componentL.setIcon(PLTDefaultHighlighter.cueIcon);
                    }
                }
            }
        }

        // Applied last, so the loaded colour wins over the playlist and played colours. Bold is
        // derived from the current font and skipped when there is none.
        if (this.currentFileLoaded) {
            component.setForeground(UMUIManager.fileLoadedForeground);
            if (component.getFont() != null)
                component.setFont(component.getFont().deriveFont(Font.BOLD));
        }

        // Remember this row so the next cell in it reuses the cached flags.
        this.lastRowIndex = rowModelIndex;
        return component;
    }

    @Override
    public void playerStateChanged(SolvaToEvent e) {
    }

    /**
     * Only group selection events matter here; all other events are ignored.
     */
    public void playerStateChangedNew(SolvaToEvent_IF e) {
        if (e instanceof FileArchiveGroupSelectionEvent) {
            DefaultMutableTreeNode newTreeNode = ((FileArchiveGroupSelectionEvent) e).getSelectedNode();
            // Changing the group puts other files under the same model indexes, so the cache is
            // invalidated here; selecting the same node again keeps it.
            if(this.selectedTreeNode == null || ! newTreeNode.equals(this.selectedTreeNode)) {
                // force the row checks to run again if selection changed!
                lastRowIndex = -1;
            }
            this.selectedTreeNode = newTreeNode;
        }
    }

}
