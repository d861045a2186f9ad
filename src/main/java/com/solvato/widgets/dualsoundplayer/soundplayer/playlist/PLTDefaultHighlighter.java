/*
 * Paints playlist table cells, choosing text color and boldness, play-order text and status icons
 * from the file shown in each row. Row-level facts are worked out once when the model row changes
 * and reused for the later cells of that row through lastRow. These facts are the file, whether it
 * was played within the reset window, and whether a player has it loaded. The class also listens
 * for player events, and a switch to a different file-archive group clears lastRow so the next
 * cell recomputes.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorBlender;
import com.solvato.ui.DotIcon;
import com.solvato.ui.GripIcon;
import com.solvato.ui.GripIcon2;
import com.solvato.ui.PairedIcon;
import com.solvato.ui.SpacerIcon;
import com.solvato.ui.TextIcon;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.history.PlayHistoryManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

public class PLTDefaultHighlighter extends ResetDTCRColorHighlighter implements PlayerListener {

    /**
     * Whether highlighting is applied.
     */
    private boolean enabled = true;

    /**
     * Supplies the row count and the file at a view row.
     */
    private PlayListTable_AC table;


    private Color backgroundColor = UMUIManager.tableBackgroundMain;
    private Color selectedBackgroundColor = ColorBlender.blendColors(UMUIManager.tableBackgroundMain, UMUIManager.selectionBackground);

    /**
     * Cached state for the row in lastRow; it stays as is while later cells of the same row are
     * painted.
     */
    private PlayListFile currentFile = null;

    private PlayListFile sequenceFileA;
    private PlayListFile sequenceFileB;

    private boolean playedBefore = false;

    public static DotIcon playedIcon = new DotIcon();
    public static GripIcon2 readonlyIcon = new GripIcon2();

    static {
        // the instance is not kept
        new TextIcon();
    }

    public static SpacerIcon defaultIcon = new SpacerIcon(DotIcon.size, DotIcon.size);
    public static GripIcon missingIcon = new GripIcon();
    public static SpacerIcon unknownIcon = new SpacerIcon(GripIcon.width, GripIcon.height);
    public static PairedIcon playedReadonlyIcon = new PairedIcon(readonlyIcon, playedIcon, 4);
    private boolean fileLoaded = false;


    private DefaultMutableTreeNode selectedNode;
    /**
     * Model index of the row whose state is cached; -1 forces the next cell to recompute it.
     */
    private int lastRow = -1;


    /**
     * Creates the highlighter for the given playlist table and registers it for player events.
     *
     * @param table
     */
    public PLTDefaultHighlighter(PlayListTable_AC table) {
        this.table = table;
        try {
            // If registration fails, the trace is printed and the highlighter still paints, but
            // group changes will not reset lastRow.
            SolvaToEventManager.getInstance().addOrReplaceListener(this);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }


    protected Component doHighlight(Component component, ComponentAdapter adapter) {

        if (enabled == true) {

            // convert the view indices of the current cell to model indices
            int columnIndex = adapter.convertColumnIndexToModel(adapter.column);
            final int rowIndex = adapter.convertRowIndexToModel(adapter.row);


            adapter.isSelected();

            // Recomputes only on a new model row, so the preference lookup, play-history query and
            // loaded check run once per row rather than once per cell.
            if (lastRow != rowIndex || lastRow == -1) {
                // update the current file for the current row

                if (adapter.row < table.getRowCount()) {

                    // For a view row beyond the table's row count, currentFile, playedBefore and
                    // fileLoaded keep the previous row's values, yet lastRow still moves on.
                    currentFile = table.getFileAtViewRow(adapter.row);
                    if (currentFile != null) {

                        int resetTimeLogicIndex = SystemPreferences.getInstance().gui_getRedDotResetLogicIndex();
                        // Logic index 0 means played within the last day; any other index counts
                        // plays since the hour read from the reset-time preference.
                        if (resetTimeLogicIndex == 0) {

                            playedBefore = PlayHistoryManager.getInstance().wasPlayedWithinLastDay(currentFile);

                        } else {

                            String resetTimeValue = SystemPreferences.getInstance().gui_getRedDotResetTime();

                            int hour = 0;
                            // Only the part before the first colon is read as the hour, so "06:30"
                            // gives 6. A value without a colon, or with a non-numeric first part
                            // such as "x:30", leaves hour at 0.
                            if (resetTimeValue != null && resetTimeValue.contains(":")) {

                                try {
                                    hour = Integer.parseInt(resetTimeValue.split(":")[0]);
                                } catch (NumberFormatException nfe) {
                                    // keep the default reset hour
                                }
                            }
                            playedBefore = PlayHistoryManager.getInstance().isPlayedSinceResetHour(currentFile, hour);
                        }
                        fileLoaded = MultiSoundPlayerManager.getInstance().isFileLoaded(currentFile);
                    } else {

                        // A row without a file shows as not played; fileLoaded is left unchanged
                        // here.
                        playedBefore = false;
                    }
                }

                sequenceFileA = null;
                sequenceFileB = null;

                lastRow = rowIndex;
            }

            // special custom highlighting for playorder column
            if (columnIndex == 1) {

                // Column 1 shows the play order counted from 1. A stored -1 or a non-Integer value
                // gives empty text, and 5 gives "6". Positions 0 and 1 gain a player prefix when
                // their file is loaded, so 0 loaded in the player with id 2 gives "(B) 1".
                String number = "";
                int playorderpos = -1;

                if (adapter.getValue() instanceof Integer) {

                    playorderpos = ((Integer) adapter.getValue()).intValue();
                }

                if (adapter.getValue() instanceof Integer) {
                    if (playorderpos == -1) {
                        number = "";
                    } else {


                        if (playorderpos == 0 || playorderpos == 1) {
                            String sequencePrefix = "";

                            SoundPlayerPanel foundPanel;
                            // The panel lookup runs only for a non-null, loaded file; a player id
                            // other than 1 or 2 leaves the prefix empty.
                            if (currentFile != null && fileLoaded && (foundPanel = DualSoundPlayer.getInstance().findPanelForFile(currentFile)) != null) {

                                switch (foundPanel.player.getPlayerID()) {

                                    // first player
                                    case 1:
                                        sequencePrefix = "(A) ";
                                        break;

                                    // second player
                                    case 2:
                                        sequencePrefix = "(B) ";
                                        break;
                                }
                            }

                            number = sequencePrefix + String.valueOf(playorderpos + 1);
                        } else {

                            number = String.valueOf(playorderpos + 1);
                        }
                    }
                }


                // Only label-based renderers get the text; others keep what the renderer set.
                if (component instanceof JLabel) {

                    ((JLabel) component).setText(number);
                }


            }


            // A file loaded in a player gets the loaded color and a bold font even when its row is
            // selected. Otherwise, unselected rows get the played or normal table color, and
            // selected rows keep the renderer's selection color.
            if (currentFile != null) {


                sequenceFileA = null;
                sequenceFileB = null;


                // Checks the loaded state again for this cell instead of using the cached
                // fileLoaded.
                if (table.getFileAtViewRow(adapter.row) != null && MultiSoundPlayerManager.getInstance().isFileLoaded(table.getFileAtViewRow(adapter.row))) {

                    Color filerowColor = UMUIManager.loadedForeground;

                    component.setForeground(filerowColor);


                    if (component.getFont() != null) {
                        component.setFont(component.getFont().deriveFont(java.awt.Font.BOLD));
                    }

                } else {

                    // change text color
                    if (adapter.isSelected() == false) {


                        if (playedBefore == true) {
                            component.setForeground(UMUIManager.playedColor);
                        } else {
                            component.setForeground(UMUIManager.tableForeground);
                        }

                    }
                }
            }


            // Both flags query the file system for each painted cell, not once per row; readonly
            // also needs the warn-on-read-only preference to be on.
            boolean missing = (currentFile != null && currentFile.getPathFile(false).exists() == false);

            boolean readonly = (currentFile != null && currentFile.getPathFile(false).canWrite() == false && SystemPreferences.getInstance().gui_isWarnUserSongReadonly());


            // Icons are set only on label renderers. Every column other than 3, 4 and 17 has its
            // icon cleared, because Swing reuses one renderer component across cells.
            if (component instanceof JLabel) {

                final JLabel componentL = (JLabel) component;
                // Status column 4 picks one icon in this order: missing, played and read-only
                // together, read-only, played, then a spacer. For example, a played file that is
                // read-only, with the warning on, gets the paired icon.
                if (columnIndex == 4) {

                    if (missing) {

                        componentL.setIcon(missingIcon);
                    } else if (playedBefore == true && readonly) {

                        componentL.setIcon(playedReadonlyIcon);
                    } else if (readonly) {

                        componentL.setIcon(readonlyIcon);
                    } else if (playedBefore == true) {

                        componentL.setIcon(playedIcon);
                    } else {

                        componentL.setIcon(defaultIcon);
                    }
                } else if (columnIndex == 3) {

                    // Column 3 ignores play history and falls back to an empty spacer sized like
                    // the grip icon; without a file the icon is left as the renderer set it.
                    if (currentFile != null) {

                        if (missing) {

                            componentL.setIcon(missingIcon);
                        } else if (readonly) {

                            componentL.setIcon(readonlyIcon);
                        } else {

                            componentL.setIcon(unknownIcon);
                        }
                    }
                } else if (columnIndex != 17) {

                    // column 17 keeps its icon
                    componentL.setIcon(null);
                }
            }
        }

        // The same component comes back, changed in place, or untouched while highlighting is off.
        return component;
    }


    @Override
    public void playerStateChanged(SolvaToEvent evt) {

    }


    @Override
    public void playerStateChangedNew(SolvaToEvent_IF evt) {

        if (evt instanceof FileArchiveGroupSelectionEvent) {

            FileArchiveGroupSelectionEvent faEvent = (FileArchiveGroupSelectionEvent) evt;
            DefaultMutableTreeNode currentSelectedNode = faEvent.selectedGroup;
            // The first group event, or a group different from the last one, resets lastRow;
            // reselecting the same group keeps the cache.
            if (selectedNode == null || !currentSelectedNode.equals(selectedNode)) {
                // its a new group
                lastRow = -1;
            }

            selectedNode = currentSelectedNode;
        }
    }
}
