/*
 * Base class for solvato tables that list audio files, tying row selection to the preview player.
 * On every settled selection change, the listener asks the concrete table for its selected file.
 * When the preference asks for it, the preview player is playing, this table is its active table
 * and the row has really changed, the listener starts that file in the player. Subclasses supply
 * the selected file or files and refresh. The shared editID3Tags opens the tag editor for the
 * selection, and updateUI reapplies skin colours and the table font.
 */
package com.solvato.main.controls;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import javax.swing.ActionMap;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * solvato playlist table-component abstraction
 */
public abstract class SolvaToListTable_AC extends MyUMJTable implements UMTable_IF
{
    public static final String PREVIEW_TRACK = "previewTrack";
    protected UMSkin skin = UMSkin.getInstance();
    /**
     * row selected on the last selection change
     */
    private int lastRowIndex = -1;

    protected SolvaToListTable_AC()
    {
        super();
        initSelectionListener();
    }

    /**
     * @param dm
     */
    public SolvaToListTable_AC(TableModel dm)
    {
        super(dm);
        initSelectionListener();
    }

    private void initSelectionListener()
    {
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips events fired in the middle of a drag and events with negative indices, so
                // the player reacts only once per settled selection.
                if (!e.getValueIsAdjusting() &&
                    e.getFirstIndex() >= 0 &&
                    e.getLastIndex() >= 0)
                {
                    MyUMJTable table = SolvaToListTable_AC.this;
                    int rowViewIndex = table.getSelectedRow();

                    UMFileArchiveFile file = null;
                    // Each known table type has its own getter for the selected file; any other
                    // subclass leaves file null and only the row is recorded.
                    if (table instanceof FileArchiveTable)
                    {
                        file = ((FileArchiveTable) table).getSelectedFile();
                    }
                    else if (table instanceof PlayListTable_AC)
                    {
                        file = ((PlayListTable_AC) table).getSelectedFile2();
                    }

                    if (file == null)
                    {
                        // The row is still remembered when no file is selected, so coming back to
                        // a file row later counts as a change.
                        lastRowIndex = rowViewIndex;
                        return;
                    }

                    // notify previewplayer
                    if (SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange() &&
                        PreviewPlayer.getInstance().isPlayingNow() &&
                        PreviewPlayer.getInstance().isTableActive(SolvaToListTable_AC.this) &&
                        lastRowIndex != rowViewIndex)
                    {
                        PreviewPlayer.getInstance().playFromTable(file, (SolvaToListTable_AC) table, rowViewIndex);
                    }
                    lastRowIndex = rowViewIndex;
                }
            }
        });
    }

    @Override
    public void editID3Tags()
    {
        UMFileArchiveFile[] files = getSelectedFiles();
        // A null array means nothing to edit and no dialog is opened.
        if (files != null)
        {
            EditID3Tag_DL dl = EditID3Tag_DL.create(files);
            // The editor is centered over the main application window, not over this table.
            dl.getDialog().setLocationRelativeTo(SolvaTo_GUI.getInstance());
            dl.setVisible(true);
        }
    }

    public abstract UMFileArchiveFile getSelectedFile();

    @Override
    public abstract UMFileArchiveFile[] getSelectedFiles();

    public ActionMap getActionMapView()
    {
        return getActionMap();
    }

    public abstract void refresh();

    @Override
    public void updateUI()
    {
        super.updateUI();

        // updateUI can run during superclass construction, before this class's field initializers
        // have set skin; in that case the skin colours are skipped.
        if (skin != null)
        {
            applySkinColors();
        }
    }

    protected void applyTableFont()
    {
        this.setFont(SystemPreferences.getInstance().gui_getTableFont());
        this.repaint();
    }

    protected void applySkinColors()
    {
        // Colours are copied from UMUIManager only under the native look and feel; the font is
        // applied in every case.
        if (UMSkin.getInstance().useNativeLookAndFeel())
        {
            // hack fix to load current ui defaults
            if (UMUIManager.isLafDirty())
            {
                this.putClientProperty("useDTCRColorMemoryHack", Boolean.FALSE);
            }

            this.setForeground(UMUIManager.tableForeground);
            this.setBackground(UMUIManager.tableBackground);
            this.setBackground2(UMUIManager.tableAlternateBackground);
            this.setSelectionForeground(UMUIManager.focusSelectionForeground);
            this.setSelectionBackground(UMUIManager.focusSelectionBackground);

            this.setGridColor(UMUIManager.tableGridColor);
            this.setMAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR(UMUIManager.selectionBackground);
        }

        applyTableFont();
    }

}
