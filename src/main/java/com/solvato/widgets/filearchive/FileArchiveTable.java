/*
 * Shows the tracks of one file-archive group as a sortable, editable Swing table with drag and
 * drop, key bindings and context menu. The constructor installs the model first, then per-column
 * renderers, editors and widths, then sorting, header, drag and drop, listeners and key actions.
 * reloadGroup empties the model at once and refills it from a background SwingWorker, then runs
 * the caller's post-tasks. Every selection accessor turns view rows into model rows before asking
 * FileArchiveTable_TM for files. Player events and preference changes arriving through the
 * registered listeners repaint the table, refresh single files or switch editing and fonts.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.itunes.ITunesAddDialog;
import com.solvato.track.table.TrackColumn;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.UMDefaultTableCellHeaderRenderer;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.UMDefaultComboBoxModel;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJEditableComboBoxWriteable;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.monitor.ConfigProperties;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_OS;
import com.solvato.widgets.cdplayer.CDDialog;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.UMAction;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Implements PlayerListener so playerStateChanged receives events from SolvaToEventManager,
 * Autoscroll so drag and drop can scroll near the edges, and PreferenceChangeListener because the
 * constructor registers it with SystemPreferences.
 */
public class FileArchiveTable extends SolvaToListTable_AC implements PlayerListener, Autoscroll, PreferenceChangeListener
{

    /**
     * Owning panel; supplies the archive for the model, the groups tree for the selected group and
     * the add, load and refresh operations that many methods here delegate to.
     */
    public final FileArchivePanel fileArchivePanel;
    final SwingFactory_HC sf;
    final Logger logger;
    private JTableHeader header;
    private boolean rowAlreadySelected = false;

    /**
     * Cleared when a drag gesture starts.
     */
    boolean mousePressed = false;
    /**
     * Renderer for model column 0; built even when that column is not displayed, so the field is
     * never null after construction.
     */
    private PreviewPlayer_TCR previewPlayerTable_tcr;

    /**
     * Same object as getModel() returns after construction. setRowSorter checks it for null
     * because a sorter may be set during super.setModel, before this field is assigned.
     */
    private final FileArchiveTable_TM tableModel;
    /**
     * A 20-pixel band on each side of the visible area; autoscroll scrolls only while the cursor
     * is inside this band.
     */
    private final Insets autoscrollInsets = new Insets(20, 20, 20, 20);

    public FileArchiveTable(final FileArchivePanel fileArchivePanel)
    {
        this.setName("fatable");
        this.fileArchivePanel = fileArchivePanel;

        // The model must be installed before any column lookup below, because the columns are
        // created from it.
        super.setModel(new FileArchiveTable_TM(fileArchivePanel.fileArchive));
        tableModel = (FileArchiveTable_TM) getModel();
        // Gives the model a back-reference to this table.
        tableModel.setFileArchiveTable(this);

        sf = UMSwingFactory_HC.getInstance();
        logger = Logger.getLogger(getClass().getName());

        // getColumns(true) also covers hidden columns, so each column gets the identifier "col"
        // plus its model index, e.g. model column 7 becomes "col7".
        for (final TableColumn table_column : getColumns(true))
        {
            table_column.setIdentifier("col" + table_column.getModelIndex());
        }

        setFocusable(true);
        setFocusCycleRoot(true);
        // controls button
        setColumnControlVisible(true);
        // Resizing one column takes width from, or gives it to, only the column next to it.
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        setColumnSelectionAllowed(false);

        // Runs before the default editor is built, which copies getFont(), so the editor uses the
        // table font.
        applyTableFont();

        {
            final FileArchiveTable_TCR fileArchiveTable_tcr = new FileArchiveTable_TCR(this);

            final DateTime_TCR dateTimeRenderer = new DateTime_TCR();

            // A single renderer instance serves all four value classes.
            setDefaultRenderer(Object.class, fileArchiveTable_tcr);
            setDefaultRenderer(Integer.class, fileArchiveTable_tcr);
            setDefaultRenderer(Long.class, fileArchiveTable_tcr);
            setDefaultRenderer(Double.class, fileArchiveTable_tcr);

            TableColumnExt tce = getColumnExtFromModelIndex(15);
            if (tce != null) // es kann sein, dass die Spalte nicht angezeigt wird.
            {
                tce.setCellRenderer(new ReplayGainCellRenderer());
            }

            // Kept in a field because the Enter action stops this column's editor directly.
            colRating = getColumnExtFromModelIndex(7);
            if (colRating != null)
            {
                colRating.setCellRenderer(new TableRatingPanel_TCR());
                colRating.setCellEditor(new TableRatingPanel_TCE());
            }

            colMeter = getColumnExtFromModelIndex(17);
            if (colMeter != null)
            {
                // The combo box offers every MeterEnum constant.
                UMJComboBox meterComboBox = new UMJComboBox(MeterEnum.values());
                colMeter.setCellEditor(new DefaultCellEditor(meterComboBox));
            }

            tce = getColumnExtFromModelIndex(9);
            if (tce != null) // es kann sein, dass die Spalte nicht angezeigt wird.
            {
                final File genreListFile = SystemPreferences.getInstance().g_getGenresListFile();
                // Both the combo model and the writeable editor read the same genre list file from
                // the preferences.
                final UMDefaultComboBoxModel<String> genreComboBoxModel = new UMDefaultComboBoxModel<>(Id3Genres.getInstance(genreListFile));
                final UMJEditableComboBoxWriteable genreSelectEditor = new UMJEditableComboBoxWriteable(genreListFile, genreComboBoxModel);
                tce.setCellEditor(new FileArchiveTable_TCE(genreSelectEditor));
            }

            // Same setup as the genre column, but from the dance-style list file, and editing
            // starts only after a double click.
            tce = getColumnExtFromModelIndex(18);
            if (tce != null) // es kann sein, dass die Spalte nicht angezeigt wird.
            {
                final File genreListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
                final UMDefaultComboBoxModel<String> genreComboBoxModel = new UMDefaultComboBoxModel<>(Id3DanceStyles.getInstance(genreListFile));
                final UMJEditableComboBoxWriteable genreSelectEditor = new UMJEditableComboBoxWriteable(genreListFile, genreComboBoxModel);
                final FileArchiveTable_TCE danceEditor = new FileArchiveTable_TCE(genreSelectEditor);
                danceEditor.setClickCountToStart(2);
                tce.setCellEditor(danceEditor);
            }

            previewPlayerTable_tcr = new PreviewPlayer_TCR(this);
            tce = getColumnExtFromModelIndex(0);
            if (tce != null)
            {
                tce.setCellRenderer(previewPlayerTable_tcr);
            }

            tce = getColumnExtFromModelIndex(16);
            if (tce != null)
            {
                tce.setCellRenderer(new MediaType_TCR());
            }

            tce = getColumnExtFromModelIndex(27);
            if (tce != null)
            {
                tce.setCellRenderer(new CoverRenderer());
            }

            // One DateTime_TCR instance is shared by model columns 21, 25 and 2.
            tce = getColumnExtFromModelIndex(21);
            if (tce != null)
            {
                tce.setCellRenderer(dateTimeRenderer);
            }
            tce = getColumnExtFromModelIndex(25);
            if (tce != null)
            {
                tce.setCellRenderer(dateTimeRenderer);
            }
            tce = getColumnExtFromModelIndex(2);
            if (tce != null)
            {
                tce.setCellRenderer(dateTimeRenderer);
            }
        }

            {
                // Default-Editor initialisieren
                final UMJTextField defaultEditor = new UMJTextField();
                defaultEditor.setFont(getFont());

                // Every column without its own editor edits through this text field, wrapped in
                // FileArchiveTable_TCE.
                setDefaultEditor(Object.class, new FileArchiveTable_TCE(defaultEditor));
            }

            // Selection may be non-contiguous, so getSelectedFiles and getSelectedFileList convert
            // each selected row separately.
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            {
                UMSwingFactory_HC.getInstance();
                // getColumnExt with an int looks a column up by view position, not by model index
                // as the calls above do; only tce16 is null-checked.
                TableColumnExt tce1 = getColumnExt(0);
                TableColumnExt tce2 = getColumnExt(1);
                TableColumnExt tce3 = getColumnExt(2);
                TableColumnExt tce7 = getColumnExt(5);
                TableColumnExt tce8 = getColumnExt(19);
                TableColumnExt tce4 = getColumnExt(6);
                getColumnExt(9);
                getColumnExt(10);
                TableColumnExt tce14 = getColumnExt(23);
                TableColumnExt tce10 = getColumnExt(11);
                TableColumnExt tce5 = getColumnExt(8);
                TableColumnExt tce11 = getColumnExt(9);
                TableColumnExt tce12 = getColumnExt(7);
                TableColumnExt tce13 = getColumnExt(13);
                TableColumnExt tce15 = getColumnExt(14);
                TableColumnExt tce16 = getColumnExt(16);

                // The prototype "139.9" sizes the column for a value of that width, bounded by 45
                // and 1000 pixels.
                tce7.setPreferredWidth(45);
                tce7.setPrototypeValue("139.9");
                tce7.setMaxWidth(1000);
                tce7.setMinWidth(45);
                tce8.setPreferredWidth(45);
                tce8.setPrototypeValue("139.9");
                tce8.setMaxWidth(1000);
                tce8.setMinWidth(45);

                tce4.setMinWidth(50);
                tce4.setPreferredWidth(50);
                tce4.setPrototypeValue("99:99");

                tce1.setPreferredWidth(50);
                tce1.setPrototypeValue(">>");
                tce1.setMaxWidth(50);
                tce1.setMinWidth(50);
                tce2.setPreferredWidth(20);
                tce2.setMinWidth(30);

                JTable_HC.setTableColumnWidth(tce2, 30, 1000, 30);
                JTable_HC.setTableColumnWidth(tce1, 35, 35, 35);
                JTable_HC.setTableColumnWidth(tce4, 55, 1000, 55);
                JTable_HC.setTableColumnWidth(tce11, 50, 1000, 50);
                JTable_HC.setTableColumnWidth(tce10, 45, 1000, 45);
                JTable_HC.setTableColumnWidth(tce14, 60, 1000, 60);
                JTable_HC.setTableColumnWidth(tce5, 30, 1000, 30);
                JTable_HC.setTableColumnWidth(tce12, 70, 80, 70);
                JTable_HC.setTableColumnWidth(tce13, 30, 1000, 50);
                JTable_HC.setTableColumnWidth(tce15, 70, 1000, 70);
                JTable_HC.setTableColumnWidth(tce3, 70, 1000, 70);

                if (tce16 != null)
                {
                    JTable_HC.setTableColumnWidth(tce16, 22, 22, 22);
                }

                // Sizes every column to its content and prototype values after the width limits
                // are set.
                packAll();
            }

            // Runs after all columns exist, so the per-column comparators reach every column.
            configureSorting();

            header = getTableHeader();
            header.addMouseListener(new HeaderEditorListener(this, 20));
            // Alignment is chosen by model index, so it follows a column the user drags: model
            // columns 3, 4, 23, 10 and 12 align left, 5 aligns right, all others are centred.
            header.setDefaultRenderer(new UMDefaultTableCellHeaderRenderer()
            {
                @Override
                public Component getTableCellRendererComponent(
                        JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column)
                {
                    final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    final int modelIndex = table.convertColumnIndexToModel(column);

                    if ((modelIndex == 3)
                            || (modelIndex == 4)
                            || (modelIndex == 23)
                            || (modelIndex == 10)
                            || (modelIndex == 12))
                    {
                        label.setHorizontalAlignment(SwingConstants.LEFT);
                    } else if (modelIndex == 5)
                    {
                        label.setHorizontalAlignment(SwingConstants.RIGHT);
                    } else
                    {
                        // Default
                        label.setHorizontalAlignment(SwingConstants.CENTER);
                    }

                    return label;
                }
            });
            // update headers only on mouse release
            header.setUpdateTableInRealTime(false);

            // Enable DND out
            setDragEnabled(true);

            // DROP Support
            setDropTarget(new FileArchiveTableDropTarget(this, fileArchivePanel));

            // Copy and move are both offered; the listener below builds the transferable.
            DragSource dragSource = DragSource.getDefaultDragSource();

            dragSource.createDefaultDragGestureRecognizer(
                    this, //component where drag originates
                    DnDConstants.ACTION_COPY_OR_MOVE, //available actions
                    new DragGestureListener()
            {
                // Set in the instance initializer to refer to the enclosing table.
                private FileArchiveTable table;

                {
                    table = FileArchiveTable.this;
                }

                /**
                 * Starts the drag of the selected files.
                 */
                        @Override
                        public void dragGestureRecognized(final DragGestureEvent dge)
                {

                    try
                {
                        mousePressed = false;
                        // only start the drag on a row
                        if (table.rowAtPoint(dge.getDragOrigin()) == -1) return;

                        // The transferable holds the selected files in view order, not just the
                        // row under the cursor; any exception from startDrag, such as one for a
                        // drag already in progress, is swallowed and no drag starts.
                        final FileArchiveFileTransferable fileArchiveFileTransferable = new FileArchiveFileTransferable(getSelectedFileList());
                    dge.startDrag(null, fileArchiveFileTransferable);
                }catch (final Exception e)
                    {
                    // Ignore
                }
                }
            });

            // Registers the table with SwingProperties together with the default hidden-column
            // setting from the preferences.
            SwingProperties.getInstance().addJTable(this, SystemPreferences.getInstance().fa_getDefaultTableHiddenColumns());
            // Needed for preferenceChange to be called at all.
            SystemPreferences.getInstance().addPreferencesChangeListener(this);

            addKeyListener(new FileArchiveTable_KL(this));

            setComponentPopupMenu(FileArchiveTableMenu.getInstance(fileArchivePanel));
            addMouseListener(new PreviewPlayerMouseListener(this));

            try
            {
            // If registration throws PrioException the warning is logged and this table receives
            // no player events.
            SolvaToEventManager.getInstance().addListener(this, 0);
            }catch (final PrioException ex)
            {
            logger.log(Level.WARNING, "", ex);
        }
            // ContextMenu with KeyStroke
            InputMap map = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Refreshes the menu state for either a play-history group or an ordinary table selection,
        // then opens the menu at the screen location returned by the renderer component for the
        // selected cell.
        UMAction contextmenuAction = new UMAction("showContextMenu", 1)
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    TrackGroup trackGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
                    if (FileArchivePanel.getInstance().isPlayHistoryGroup(trackGroup))
                    {
                        FileArchiveTableMenu.getInstance(fileArchivePanel).updateMenuStateForGroup();
                    } else FileArchiveTableMenu.getInstance(fileArchivePanel).updateMenuStateForTable();
                    Component comp = ((FileArchiveTable_TCR) getDefaultRenderer(Object.class)).getTableCellRendererComponent(FileArchiveTable.this, getValueAt(getSelectedRow(), getSelectedColumn()), true, true, getSelectedRow(), getSelectedColumn());
                    Point point = comp.getLocationOnScreen();
                    FileArchiveTableMenu.getInstance(fileArchivePanel).show(null, point.x, point.y);
                }
            };
        getActionMap().put("showContextMenu", contextmenuAction);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), "showContextMenu");

        UMAction previewAction = new UMAction("previewTrack", 1)
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // When reloadData dispatches this action it passes a PreviewActionEvent
                    // carrying the row; keyboard use takes the first selected view row instead.
                    int row = (e instanceof PreviewActionEvent) ? ((PreviewActionEvent) e).rowViewIndex : getSelectedRow();
                    openPreviewPlayer(row);
                }
            };
        getActionMap().put("previewTrack", previewAction);
        // The key for the preview action is configurable in the preferences.
        map.put(SystemPreferences.getInstance().fa_getPreviewPlayerKeyStroke(), "previewTrack");

        // Mac: kein Del sondern Backspace
        if (HC_OS.isMacOSX())
        {
            // Adds Backspace as a second key for whatever action the action map holds under
            // "removeTrack".
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
        }

        // Enter either commits a pending rating edit at once or, outside editing, loads the
        // selected track into a player.
        AbstractAction enterAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Spalte, die gerade editiert wird
                if (isEditing())
                {
                    // Editierte Spalte holen
                    int col = getEditingColumn();
                    // Model-Index der Spalte ermitteln
                    int modIdx = getColumnModel().getColumn(col).getModelIndex();
                    // ... Rating
                    if (modIdx == 7)
                    {
                        // Editor der Rating-Spalte holen
                        TableCellEditor editor = colRating.getCellEditor();
                        if (editor != null)
                        {
                            // Editieren sofort beenden und neues Rating speichern
                            editor.stopCellEditing();
                        }
                    }
                } else
                {
                    // Editiert wird gerade keine Zelle:
                    // Playerlogik kicken
                    loadSelectedTrack();
                }
            }
        };
        // Stores the new action under the action key ENTER is already bound to, replacing the
        // action behind the existing binding instead of adding a new one.
        Object enterKey = map.get(KeyStroke.getKeyStroke("ENTER"));
        getActionMap().put(enterKey, enterAction);

        updateUI();

        // Disabling this keeps typed keys from opening a cell editor, leaving them to the table's
        // key listener and bindings.
        if (isAutoStartEditOnKeyStroke())
        {
            setAutoStartEditOnKeyStroke(false);
        }
    }

    /**
     * Linear search over allKeys, which also includes parent input maps; returns the first key
     * whose action name equals actionKey, or null for a null map or no match. Every bound value is
     * cast to String.
     */
    public static KeyStroke findKeyStrokeForAction(InputMap map, String actionKey)
    {
        if (map != null)
        {
            for (KeyStroke keyStroke : map.allKeys())
            {
                String action = (String) map.get(keyStroke);
                if (action.equals(actionKey))
                {
                    return keyStroke;
                }
            }
        }
        // Key not defined for action...
        return null;
    }

    private void configureSorting()
    {
        setSortable(true);

        // Model column 0 is made unsortable only when PlayerFmod4.isfa(10) returns true.
        if (PlayerFmod4.isfa(10))
        {
            final TableColumnExt table_column_ext = getColumnExtFromModelIndex(0);

            if (table_column_ext != null)
                // Setup play-icon column.
            {
                table_column_ext.setSortable(false);
            }
        }

        // Each column whose model class is String sorts case-insensitively; a failure on one
        // column is logged and the loop goes on.
        for (final TableColumn table_column : getColumns(true))
        {
            if (getModel().getColumnClass(table_column.getModelIndex()).equals(String.class))
            {
                try
                {
                    setTableSortComparator(table_column.getModelIndex(), String.CASE_INSENSITIVE_ORDER);
                }catch (final Exception ex)
                {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }

        try
        {
            // Model column 13 sorts with TrackComparator instead of its default ordering.
            setTableSortComparator(13, new TrackComparator());
        }catch (final Exception ex)
        {
            logger.log(Level.WARNING, "", ex);
        }

        // Clears any row filter so every model row is shown.
        setRowFilter(null);
    }

    /**
     * Configures the comparators and the default sort keys of the given row sorter.
     *
     * @param _sorter the row sorter which should be used.
     */
    @Override
    public void setRowSorter(RowSorter<? extends TableModel> _sorter)
    {
        // The config property "test.fa.use_read_buffer" selects the branch; it defaults to false.
        if (ConfigProperties.getBoolean("test.fa.use_read_buffer",false))
        {
            final InactiveRowTableSorter sorter = new InactiveRowTableSorter<>(getModel());
            // Forwards only the key of the column just toggled to the model, which then sorts
            // itself. Example: keys (3, ascending) and (5, descending) with toggledColumn 5 give
            // applySortOrder([5], [descending]); if no key matches, both lists are empty.
            sorter.addRowSorterListener(new RowSorterListener()
            {
                @Override
                public void sorterChanged(RowSorterEvent e)
                {
                    InactiveRowTableSorter source = (InactiveRowTableSorter) e.getSource();
                    FileArchiveTable_TM model = (FileArchiveTable_TM) source.getModel();
                    List<? extends RowSorter.SortKey> sortKeyList = source.getSortKeys();
                    List<Integer> columnViewList = new ArrayList<>();
                    List<SortOrder> sortOrderList = new ArrayList<>();
                    for (RowSorter.SortKey sortKey : sortKeyList)
                    {
                        if (source.toggledColumn == sortKey.getColumn())
                        {
                            int modelIndex = sortKey.getColumn();
                            columnViewList.add(modelIndex);
                            sortOrderList.add(sortKey.getSortOrder());
                            break;
                        }
                    }
                    model.applySortOrder(columnViewList, sortOrderList);
                }
            });
        }else
        {
            // A sorter that is not a DefaultRowSorter throws ClassCastException here; null passes
            // the cast and skips the setup.
            final DefaultRowSorter sorter = (DefaultRowSorter) _sorter;
            if ((tableModel != null) && (sorter != null))
            {
                sorter.setComparator(13, new TrackComparator());

                // Unlike configureSorting, this makes column 0 unsortable regardless of
                // PlayerFmod4.isfa.
                sorter.setSortable(0, false);

                // sort string columns case-insensitively
                for (final TableColumn table_column : getColumns(true))
                {
                    if (getModel().getColumnClass(table_column.getModelIndex()).equals(String.class))
                    {
                        ((TableColumnExt) table_column).setComparator(String.CASE_INSENSITIVE_ORDER);
                    }
                }

                // With multi-column sorting on, rows start sorted by model columns 3, then 4, then
                // 10, all ascending.
                if (SystemPreferences.getInstance().gui_isUseMultiColumnSort())
                {
                    List<RowSorter.SortKey> sortKeys = new ArrayList<>();
                    sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
                    sortKeys.add(new RowSorter.SortKey(4, SortOrder.ASCENDING));
                    sortKeys.add(new RowSorter.SortKey(10, SortOrder.ASCENDING));
                    sorter.setSortKeys(sortKeys);
                }
            }
        }

        // Both branches end by installing the sorter that was passed in.
        super.setRowSorter(_sorter);
    }

    /**
     * Returns the selected files in the order of the selected rows.
     */
    public final List<UMFileArchiveFile> getSelectedFileList()
    {
        // getSelectedRows lists view rows in ascending order; with a sort active, view row 0 may
        // be model row 12, so each row is converted before lookup.
        final int[] row_indices = getSelectedRows();
        final List<UMFileArchiveFile> selectedFileList = new ArrayList<>(row_indices.length);

        for (final int row_index : row_indices)
        {
            // konvertiere die Index aus dem View-Modell
            // in den Index im unterliegenden Modell.
            selectedFileList.add(((FileArchiveTable_TM) getModel()).getFileAt(convertRowIndexToModel(row_index)));
        }

        return selectedFileList;
    }

    @Override
    public final void reloadData()
    {
        // Performs the double-click action chosen in the preferences: ID3 dialog, preview of the
        // first selected row, or loading the track; any other setting, such as inline ID3 editing,
        // does nothing here.
        final FATableDoubleClickActions doubleClickActions = SystemPreferences.getInstance().fa_getTableDoubleClickAction();

        if (doubleClickActions == FATableDoubleClickActions.ACTION_ID3_DIALOG)
        {
            fileArchivePanel.editSelectedId3Tags();
        } else if (doubleClickActions == FATableDoubleClickActions.ACTION_PREVIEWPLAYER)
        {
            ActionEvent event = new PreviewActionEvent(this, getSelectedRow());
            getActionMap().get("previewTrack").actionPerformed(event);
        }else if (doubleClickActions == FATableDoubleClickActions.ACTION_LOAD_TRACK)
        {
            loadSelectedTrack();
        }
    }

    /**
     * Only the first selected file decides which player panel is chosen, then the panel loads the
     * selection using that panel's player ID; with nothing selected nothing happens.
     */
    void loadSelectedTrack()
    {
        if (getSelectedFiles().length > 0)
        {
            UMFileArchiveFile faf = getSelectedFiles()[0];
            PlayListFile playListFile = PlayListFile.fromArchiveFile(faf);
            final SoundPlayerPanel soundPlayerPanel = DualSoundPlayer.getInstance().selectPanelForLoad(playListFile);
            fileArchivePanel.loadSelectedIntoPlayer(soundPlayerPanel.player.getPlayerID());
        }
    }

    @Override
    public int getRowFromFile(UMFileArchiveFile _file)
    {
        // The index comes from the model's displayed-file list, so it is a model row, not a view
        // row; List.indexOf gives -1 for a file not shown.
        return ((FileArchiveTable_TM) getModel()).getDisplayedFiles().indexOf(_file);
    }

    @Override
    public UMFileArchiveFile[] getSelectedFiles()
    {
        final int[] row_indices = getSelectedRows();
        final UMFileArchiveFile[] file_archive_files = new UMFileArchiveFile[row_indices.length];

        // Keeps the ascending view order of the selection in the returned array.
        for (int ii = 0; ii < row_indices.length; ii++)
        {
            // konvertiere die Index aus dem View-Modell
            // in den Index im unterliegenden Modell.
            final int model_row_index = convertRowIndexToModel(row_indices[ii]);
            file_archive_files[ii] = ((FileArchiveTable_TM) getModel()).getFileAt(model_row_index);
        }

        return file_archive_files;
    }

    @Override
    public final UMFileArchiveFile getCurrentFile()
    {
        // getSelectedRow gives the lowest selected view row.
        final int row_index = getSelectedRow();
        // konvertiere die Index aus dem View-Modell
        // in den Index im unterliegenden Modell.
        final int model_row_index = convertRowIndexToModel(row_index);
        return ((FileArchiveTable_TM) getModel()).getFileAt(model_row_index);
    }

    @Override
    public void valueChanged(ListSelectionEvent _evt)
    {
        // Selection Listener for Cover Widget
        if (WidgetManager.getInstance().coverWidget.coverPanel.isShowing())
        {
            final UMFileArchiveFile[] files = getSelectedFiles();
            WidgetManager.getInstance().coverWidget.coverPanel.showFiles(files, false);
        }

        super.valueChanged(_evt);
    }

    @Override
    public void playerStateChanged(final SolvaToEvent _evt)
    {
        switch (_evt.type)
        {
            case 0:
                repaint();
                break;

            case 11:
            case 34:
                // For event types 11 and 34, an Integer payload below zero skips the refresh; any
                // other payload refreshes the file without a model event.
                if ((_evt.data instanceof Integer) && ((Integer) _evt.data).intValue() < 0)
                {
                    break;
                }
                updateFile(_evt.file, false);
                break;

            case 31:
                // Type 31 goes through fileHasChanged, which refreshes the file and fires a model
                // event.
                fileHasChanged(_evt.file);
                break;

            case 33:
                repaint();
                break;
            default:
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF evt)
    {

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        // The superclass handles the change first; then only the keys tested below cause work
        // here.
        super.preferenceChange(evt);
        if (evt.getKey().equals("gui.table.font"))
        {
            applyTableFont();
        }
        if (evt.getKey().equals("fa.table.dblclick_action"))
        {
            // Inline ID3 editing makes cells editable but still keeps typing from opening an
            // editor; every other double-click setting makes the table read-only.
            if (SystemPreferences.getInstance().fa_getTableDoubleClickAction() == FATableDoubleClickActions.ACTION_ID3_INLINE)
            {
                this.setEditable(true);
                this.setAutoStartEditOnKeyStroke(false);
            } else
            {
                this.setEditable(false);
            }
        }
        if (evt.getKey().equals("gui.use_mcs"))
        {
            FileArchiveTablePanel tablePanel = this.fileArchivePanel.getTablePanel();
            FileArchiveFooterPanel footerPanel = tablePanel.getFooterPanel();
        }
    }

    @Override
    public void fileHasChanged(final UMFileArchiveFile _file)
    {
        // Unlike player events of types 11 and 34, this refresh fires a model event.
        updateFile(_file, true);
    }

    private void updateFile(final UMFileArchiveFile _file, final boolean _fireEvent)
    {
        ((FileArchiveTable_TM) getModel()).refreshFile(_file, _fireEvent);
    }

    /**
     * Asks the preview player to play the file at the given view row. A row without a file sends
     * nothing.
     */
    private void openPreviewPlayer(int row)
    {
        // The row is a view index converted to a model index; a negative row, or a row without a
        // file, sends no event. The event still carries the view row.
        UMFileArchiveFile file = (row >= 0) ? getFile(convertRowIndexToModel(row)) : null;
        if (file != null)
        {
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, this, row)));
        }
    }

    @Override
    public UMFileArchiveFile getFile(final int _row_index)
    {
        // Takes a model row index; negative values return null instead of reaching the model.
        if (_row_index >= 0)
        {
            return ((FileArchiveTable_TM) getModel()).getFileAt(_row_index);
        } else
        {
            return null;
        }
    }

    @Override
    public void removeAllFiles(boolean informHistory)
    {
        fileArchivePanel.removeAllFilesFromGroup();
    }

    @Override
    public void removeSelectedFiles(boolean informHistory)
    {
        removeSelectedFromArchive();
    }

    @Override
    public void deleteSelectedFiles()
    {
        // The files are collected on the calling thread before the worker starts, so the selection
        // at call time is what gets deleted.
        final UMFileArchiveFile[] uMFileArchiveFile = getSelectedFiles();
        final FileArchiveTable_TM deleteModel = (FileArchiveTable_TM) getModel();
        // The model deletion runs in doInBackground, off the event thread; the returned -1 is not
        // read here.
        final SwingWorker sw = new SwingWorker<Integer, String>()
        {
            @Override
            protected Integer doInBackground() throws Exception
            {
                deleteModel.delete(uMFileArchiveFile);
                return -1;
            }

        };

        final String swTitle = sf.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title"),
                swMsg = sf.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message");

        // The worker is handed to the waiting dialog together with the localized title and
        // message, and startTask is then called on the dialog.
        final UMGeneralWaitingForTaskDialog sDialog = new UMGeneralWaitingForTaskDialog(sw, swTitle, swMsg);
        sDialog.startTask();
    }

    @Override
    public void addPlayListByFC()
    {
        fileArchivePanel.importPlaylistFiles(false);
    }

    /**
     * Dateien einzeln auswählen und hinzufügen.
     */
    @Override
    public void addFilesToPlayListByFC()
    {
        fileArchivePanel.addFilesFromChooser();
    }

    /**
     * Shows the iTunes chooser and adds the chosen files to the selected group.
     */
    @Override
    public void addITunesMusicByFC()
    {
        final ITunesAddDialog iTunesChooser = new ITunesAddDialog();
        final SwingFactory_HC swingFactory = UMSwingFactory_HC.getInstance();

        // All labels are set before importFile and showDialog, so the dialog is built with
        // localized text.
        iTunesChooser.title = swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/title");
        iTunesChooser.addLabel = swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='add']/text");
        iTunesChooser.cancelLabel = swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='cancel']/text");
        iTunesChooser.statusFormat = swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']");
        swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='iTunesLibrary']");
        iTunesChooser.searchHint = swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='search']");
            // Wrapping the message in an HTML div 600 pixels wide lets Swing text components wrap
            // it.
            String html_Error_msg = "<html><div style=\"width:600px;\">";
        html_Error_msg += swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']");
        html_Error_msg += "</div></html>";
        iTunesChooser.noLibraryMessage = html_Error_msg;
        iTunesChooser.badFormatMessage = swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']");
        // TrackColumn constants are enum singletons, so these names change for every user of
        // TrackColumn, not only this dialog.
        TrackColumn.TITLE.name = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
        TrackColumn.ARTIST.name = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
        TrackColumn.LENGTH.name = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
        TrackColumn.GENRE.name = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");

        iTunesChooser.importFile(SystemPreferences.getInstance().fa_getITunesLocation());
        // The dialog is parented to the first frame listed by JFrame.getFrames().
        final int retval = iTunesChooser.showDialog(JFrame.getFrames()[0]);
        if (retval == JFileChooser.APPROVE_OPTION)
        {
            final List<File> selectedFiles = iTunesChooser.getSelectedFiles();
            File[] filesPlaylist = null;

            if (selectedFiles != null)  //no library available!
            {
                filesPlaylist = selectedFiles.toArray(new File[selectedFiles.size()]);
            }

            if (filesPlaylist != null)
            {
                // Files go into the group currently selected in the groups tree, with 0 as the
                // position argument.
                fileArchivePanel.addFiles(fileArchivePanel.getGroupsTree().getSelectedGroup(), filesPlaylist, 0);
            }
        }

    }

    @Override
    public void addCD()
    {
        CDDialog.open(null);
    }

    @Override
    public void addITunesPlaylistsByFC()
    {
        fileArchivePanel.importITunesPlaylists(false);
    }

    @Override
    public void addDirToPlayListByFC()
    {
        fileArchivePanel.addDirectories();
    }

    @Override
    public List<PlayListFile> getAllFilesAsList2()
    {
        // Converts the displayed files in model order; a null list yields an empty result.
        final List<PlayListFile> plfList = new ArrayList<>();
        List<UMFileArchiveFile> faFiles = ((FileArchiveTable_TM) getModel()).getDisplayedFiles();
        if (faFiles != null)
        {
            for (UMFileArchiveFile faFile : faFiles)
            {
                PlayListFile plf = PlayListFile.fromArchiveFile(faFile);
                plfList.add(plf);
            }
        }
        return plfList;
    }

    public final void addPlaylistFile(File plFile, TrackGroup insertGroup, boolean changeTab)
    {
        if (plFile == null) return;

        // Directories and files PlaylistLoader does not accept as playlists are ignored.
        if (!plFile.isDirectory() && PlaylistLoader.isPlaylistFile(plFile))
        {
            final PlaylistLoader playlistLoader = new PlaylistLoader();
            List<String> df = null;
            try
            {
                df = playlistLoader.readPlaylistFile(plFile, -1);
            }catch (IOException ex)
            {
                logger.log(Level.WARNING, "", ex);
            }

            // A read error, or a playlist without entries, adds nothing.
            if ((df == null) || (df.size() <= 0))
            {
                return;
            }

            // Each entry string becomes a File as-is; the array keeps the playlist's order.
            final File[] files_from_playlist = new File[df.size()];
            int index = 0;

            for (String filepath : df)
            {
                File f = new File(filepath);
                files_from_playlist[index] = f;
                index++;
            }
            fileArchivePanel.addFiles(insertGroup, files_from_playlist, -1, changeTab);
        }
    }

    public final List<UMFileArchiveFile> getAllFiles()
    {
        // Returns the model's list itself, in model order.
        return ((FileArchiveTable_TM) getModel()).getDisplayedFiles();
    }

    public final UMFileArchiveFile getFirstSelectedFile()
    {
        // The first selected file is the one at the lowest selected view row; null when nothing is
        // selected.
        final List<UMFileArchiveFile> fileArchiveFiles = getSelectedFileList();
        UMFileArchiveFile firstSelectedFile = null;

        if (fileArchiveFiles.size() > 0)
        {
            firstSelectedFile = fileArchiveFiles.get(0);
        }

        return firstSelectedFile;
    }

    public final List<UMFileArchiveFile> getAllFilesInViewOrder()
    {
        final List<UMFileArchiveFile> fileArchiveFiles = new ArrayList<>(getAllFiles().size());

        // Walks view rows 0 to the displayed-file count, so it relies on the view showing every
        // model row; getAllFiles() is called again on each pass.
        for (int i = 0; i < getAllFiles().size(); i++)
        {
            // konvertiere die Index aus dem View-Modell
            // in den Index im unterliegenden Modell.
            final int model_row_index = convertRowIndexToModel(i);
            fileArchiveFiles.add(((FileArchiveTable_TM) getModel()).getFileAt(model_row_index));
        }

        return fileArchiveFiles;
    }

    /**
     * Removes the selected files from the archive and reselects a row after the group was reloaded.
     */
    public final void removeSelectedFromArchive()
    {
        // Without the FA_REMOVE_MUSIC right the call does nothing.
        if (!UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC))
        {
            return;
        }

        // Captured before queueing so the task removes the files selected now, not a later
        // selection.
        final UMFileArchiveFile[] faf = getSelectedFiles();

        if ((faf == null) || (faf.length == 0))
        {
            return;
        }

        final FileArchive fa = FileArchive.getInstance();
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                FileArchive.getInstance().database.removeFilesFromGroups(faf);
            }
        };
        // The database removal runs on the archive's queue handler rather than in this method.
        fa.queueHandler.enqueue(task);

        // Remembered before the refresh so the same position can be reselected afterwards.
        final int row_index = getSelectedRow();
        if (row_index < 0)
        {
            return;
        }

        Runnable t = new Runnable()
        {
            private FileArchiveTable table;

            {
                table = FileArchiveTable.this;
            }

            @Override
            public void run()
            {
                // Reselects the same view index, or the last row if the table got shorter.
                // Example: 10 rows, rows 8 and 9 removed, 8 left; index 8 is out of range, so row
                // 7 is selected.
                if (row_index < table.getRowCount())
                {
                    table.selectRow(row_index);
                } else if (table.getRowCount() > 0)
                {
                    table.selectLastRow();
                }
                table.requestFocus();
            }
        };

        // The reselection runs as a post-task of the group refresh.
        fileArchivePanel.refreshCurrentGroup(false, false, t);
    }

    /**
     * The group load in flight, if any; each reloadGroup replaces it.
     */
    private transient SwingWorker loadTask;

    /**
     * Set in the constructor and null when the rating column is not displayed.
     */
    TableColumnExt colRating;

    private TableColumnExt colMeter;

    /**
     * Clears the table and loads the files of the given group in the background.
     */
    public final void reloadGroup(final TrackGroup group, final boolean selectFirstRow,
                                  final boolean scrollToTop, final int from, final int to, Runnable... postTasks)
    {
        ((FileArchiveTable_TM) getModel()).clearGroupFiles();
        fireTableDataChanged();

        // cancel(true) may interrupt the older query; its done() sees isCancelled and returns, so
        // stale rows never reach the model.
        if ((loadTask != null) && (!loadTask.isDone()))
        {
            loadTask.cancel(true);
        }

        loadTask = new SwingWorker<List<UMFileArchiveFile>, Object>()
        {
            @Override
            protected List<UMFileArchiveFile> doInBackground() throws Exception
            {
                // A null group yields no files, yet done() still selects, scrolls, runs the
                // post-tasks and clears the loading flag.
                if (group == null)
                {
                    return null;
                }

                return fileArchivePanel.fileArchive.database.getGroupFiles(group, from, to);
            }

            @Override
            protected void done()
            {
                // A cancelled load leaves the loading flag and all post-tasks to the newer load
                // that replaced it.
                if (isCancelled())
                {
                    return;
                }

                try
                {
                    // get() rethrows a failed query; the error is logged and the remaining steps
                    // still run.
                    final List<UMFileArchiveFile> groupFiles = get();
                    if (groupFiles != null)
                    {
                        // Files are appended one by one and announced with a single data-changed
                        // event.
                        for (UMFileArchiveFile archiveFile : groupFiles)
                        {
                            ((FileArchiveTable_TM) getModel()).addFile(archiveFile);
                        }
                        fireTableDataChanged();
                    }
                }catch (final Exception ex)
                {
                    logger.log(Level.SEVERE, "", ex);
                }

                // Applied only to a non-empty table.
                if (selectFirstRow && (getRowCount() > 0))
                {
                    selectRow(0);
                }

                if (scrollToTop)
                {
                    scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                }

                // The varargs array is null only if a caller passes null explicitly; tasks run in
                // order on the event thread after the rows are in place.
                if (postTasks != null)
                {
                    // Selektion wiederherstellen.
                    for (final Runnable runnable : postTasks)
                    {
                        runnable.run();
                    }
                }

                setIsLoading(false);
            }
        };

        loadTask.execute();
        // Publishes the group being loaded through a static setter on FileArchiveGroupsTree.
        FileArchiveGroupsTree.setCurrentLoadingGroup(group);

        // done() runs later on the event thread, so when reloadGroup is called on that thread this
        // true is always set before done() resets it to false.
        setIsLoading(true);

    }

    @Override
    public Insets getAutoscrollInsets()
    {
        // Returns the shared 20-pixel insets instance.
        return autoscrollInsets;
    }

    @Override
    public void autoscroll(Point cursorLocn)
    {
        // Scrolls by as far as the cursor reaches into the edge band. Example: visible rect
        // (0,100,400,300) gives inner (20,120,360,260); a cursor at y=110 moves y by
        // min(0,110-120) = -10, scrolling up 10 pixels; a cursor at y=390 moves by 390-120-260 =
        // 10, scrolling down.
        Rectangle outer = getVisibleRect();
        if (outer.contains(cursorLocn))
        {
            Insets insets = getAutoscrollInsets();
            Rectangle inner = new Rectangle(outer.x + insets.left, outer.y + insets.top,
                                            outer.width - (insets.left + insets.right), outer.height - (insets.top + insets.bottom));
            if (!inner.contains(cursorLocn))
            {
                outer.x += Math.min(0, cursorLocn.x - inner.x) + Math.max(0, cursorLocn.x - inner.x - inner.width);
                outer.y += Math.min(0, cursorLocn.y - inner.y) + Math.max(0, cursorLocn.y - inner.y - inner.height);
                scrollRectToVisible(outer);
            }
        }
    }

        @Override
        public AbstractTableModel getTableModel()
    {
        // The same FileArchiveTable_TM instance the rest of the class casts getModel() to.
        return (FileArchiveTable_TM) getModel();
    }
    }
