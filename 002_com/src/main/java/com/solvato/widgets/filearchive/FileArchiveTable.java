package com.solvato.widgets.filearchive;

import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.main.view.swingcomponents.TextField;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveTransferable;

import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.jdic.fileutil.FileUtil;

/**
 * Represents the table that holds TrackEntries.
 */
public final class FileArchiveTable extends JTable implements PreferenceChangeListener {

  /**
   * The table registers itself as a preference listener during construction, and nothing in this
   * class removes that registration.
   */
  private FileArchivePanel archive;
  private SwingFactory_HC messageProvider;
  private Logger logger;
  private JTableHeader header;
  private Timer deleteTimer;

  /**
   * True when the last changeSelection call took the extending path. mouseReleased then narrows
   * the selection to the row under the pointer.
   */
  private boolean selectionChanged = false;
  /**
   * Set while the left button is held, so changeSelection extends the selection instead of
   * replacing it and a multi-row selection stays intact for a drag.
   */
  private boolean leftButtonDown = false;

  /**
   * Created on the first delete and reused afterwards.
   */
  FileUtil fileUtil = null;

  /**
   * Creates the table for the files of the given archive panel.
   */
  public FileArchiveTable(FileArchivePanel archive) {
    this.archive = archive;
    messageProvider = ComponentFactory.getInstance();
    this.logger = Logger.getLogger(this.getClass().getName());

    // setUpTable reads the archive store for the model, so archive must be assigned first.
    setUpTable();
    initListeners();
  }

  /**
   * Returns the file archive this table is associated with.
   */
  public final FileArchivePanel getArchive() {
    return archive;
  }

  /**
   * Defines all event listeners for this component.
   */
  private void initListeners() {
    // keyboard handling
    addKeyListener(new TableKeyAdapter(this));

    addMouseListener (new MouseAdapter() {
      public final void mousePressed(MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
          leftButtonDown = true;
          // The table stays disabled while the left button is held; mouseReleased enables it
          // again.
          setEnabled(false);
        }
      }
      public final void mouseReleased(MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
          leftButtonDown = false;
          setEnabled(true);
          // Recall the rowAtPoint on mouse up because
          // dragAndDrop might have changed the selection
          int rowIndex = rowAtPoint(evt.getPoint());
          // The selection is reduced to the clicked row only after an extending selection; a plain
          // click has already been handled by the table.
          if (selectionChanged) {
            clearSelection();
            selectRow(rowIndex);
          }
        }
        // pop-up menu
        if (SwingUtilities.isRightMouseButton(evt)) {
          // Stops any running cell edit so the edit field does not stay open under the menu.
          getDefaultEditor(Object.class).cancelCellEditing();
          int rowIndex = rowAtPoint(evt.getPoint());
          // Right-clicking inside the current selection keeps it, so menu actions apply to all
          // selected rows; otherwise only the clicked row gets selected.
          if (!isRowSelected(rowIndex)) {
            clearSelection();
            selectRow(rowIndex);
          }
          // Re-enable all menu items before showing the menu
          TablePopupMenu.getInstance(archive).setItemEnabled("add_to_playlist1", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("add_to_playlist2", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("add_random", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("add_uniformly", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("add_files", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("add_dir", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("add_cd", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("remove", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("remove_all", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("delete", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("analyze", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("spread_randomly", true);
          TablePopupMenu.getInstance(archive).setItemEnabled("spread_equally", true);
          if(getSelectedRowCount() > 1) {
            // things that affect single track are disabled
            TablePopupMenu.getInstance(archive).setItemEnabled("edit", false);
          }
          else {
            TablePopupMenu.getInstance(archive).setItemEnabled("edit", true);
          }

          TablePopupMenu.getInstance(archive).show(evt.getComponent(), evt.getX(), evt.getY());
        }

        evt.consume();
      }
    });

    // listen for preference changes
    AppPreferences.getInstance().addChangeListener(this);
  }

  /**
   * Overridden to enable dragging: pressing on an already selected row, or
   * selecting while the left button is down, extends the selection instead
   * of replacing it. The row is reselected when the mouse is released.
   *
   * @param rowIndex the new row index
   * @param columnIndex the new column index
   * @param isToggle should we toggle or deselect the old selection?
   * @param isExtend should we add or replace selected rows?
   */
  @Override
  public final void changeSelection(int rowIndex, int columnIndex, boolean isToggle, boolean isExtend) {
    // Per JTable, toggle and extend both true apply the anchor row's state to every row between
    // the anchor and rowIndex, so pressing on a selected row keeps the other selected rows.
    if (isRowSelected(rowIndex) || leftButtonDown) {
      // Don't clear selection.
      selectionChanged = true;
      super.changeSelection(rowIndex, columnIndex, true, true);
    } else {
      // A press on an unselected row with the button up passes the caller's flags through
      // unchanged.
      selectionChanged = false;
      super.changeSelection(rowIndex, columnIndex, isToggle, isExtend);
    }
  }

  /**
   * Initializes the table supplied.
   */
  private void setUpTable() {
    // The font comes first because applyFont derives the row height from it and the text editor
    // below copies getFont().
    applyFont(AppPreferences.getInstance().getFileArchiveFont());
    // The model must be set before setColumnWidths and ColumnVisibilityMenu read the columns.
    setModel(new FileArchiveTableModel(archive.getArchiveStore()));
    setDefaultRenderer(Object.class, new FileTableCellRenderer(this));
    setDefaultRenderer(Integer.class, new StripedCellRenderer());
    TextField tf = new TextField();
    tf.setFont(getFont());
    setDefaultEditor(Object.class, new BorderedCellEditor(tf));
    setDefaultEditor(Integer.class, new StarRatingCellEditor());
    // several rows may be selected
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // column widths
    setColumnWidths();
    // table header
    header = getTableHeader();
    // Columns may be reordered, so view and model indices can differ; sorting and hiding use model
    // indices.
    header.setReorderingAllowed(true);
    header.setBackground(ThemeManager.paleSteel);
    header.setFont(ThemeManager.getInstance().smallFont);
    // add mouse listener
    header.addMouseListener(new MouseAdapter() {

      private TableColumn pressedColumn;

      public final void mousePressed(MouseEvent e) {
        // remember the column under the press
        pressedColumn = header.getDraggedColumn();
      }
      public final void mouseClicked(MouseEvent e) {
        // Model column 0 never triggers sorting, and ColumnVisibilityMenu also keeps it fixed by
        // default.
        if (pressedColumn != null &&
            pressedColumn.getModelIndex() != 0) {
          getFileModel().sortByColumn(pressedColumn);
        }
      }
    });
    // hand the header to the model
    ((FileArchiveTableModel) getModel()).setTableHeader(this.header);
    // set grid lines
    setShowHorizontalLines(false);
    setShowVerticalLines(true);
    // clear any selections if present
    clearSelection();
    // add column visibility menu
    ColumnVisibilityMenu.install(this);
    // hide the column with model index 3 by default
    ColumnVisibilityMenu.hideColumns(getColumnModel(), new int[] {3});
    // add drag and drop support
    initDragAndDrop();
  }

  /**
   * Deletes all selected files from the harddisk after confirmation,
   * either to the trash or permanently depending on the preferences,
   * and removes them from the archive store.
   */
  public final void deleteSelectedFiles() {
    if(fileUtil == null) {
      fileUtil = new FileUtil();
    }

    int opResult; // Yes or No
    // getSelectedRows is ascending, and the model is reloaded only after the loop, so each index
    // still points at the row it did when read.
    int[] rows = getSelectedRows();
    // nothing selected, nothing to delete
    if (rows.length == 0) {
      return;
    }

    for( int row = 0; row < rows.length; row++ ) {
      final TrackEntry track = getEntryAt(rows[row]);

      // Each selected file gets its own confirmation; "$1" in the message is replaced by the
      // file's path.
      String title = messageProvider.createMessageNew(
              "general/dialogs/delete_file_confirmation/title");
      String msg = messageProvider.createMessageNew(
              "general/dialogs/delete_file_confirmation/message");

      opResult = OptionPane.showDialog( MainFrame.setFrameIcon(), msg.replace("$1", track.getPath()), title,
              OptionPane.YES_NO_OPTION );

      final String errorTitle = messageProvider.createMessageNew(
              "general/dialogs/delete_file_error/title");
      final String errorMsg = messageProvider.createMessageNew(
              "general/dialogs/delete_file_error/message");
      deleteTimer = null;
      // The error dialog is shown from a Swing timer on the event thread 100 ms after start; the
      // listener stops the timer at its first firing, before the modal dialog opens.
      deleteTimer = new Timer(100, new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          ((Timer) ae.getSource()).stop();
          OptionPane.showMessageDialog(MainFrame.setFrameIcon(), errorMsg.replace("$1", track.getPath()), errorTitle, OptionPane.ERROR_MESSAGE);
        }
      });

      // do nothing on No
      if(opResult == OptionPane.YES_OPTION) {
        boolean deleteSuccess = false;
        try {
          // The preference chooses between the trash and a permanent delete. An IOException counts
          // as a failed delete.
          if( AppPreferences.getInstance().isDeleteFilesToTrash() ) {
            deleteSuccess = fileUtil.recycle(track.getFile());
          } else {
            deleteSuccess = track.getFile().delete();
          }
        } catch (IOException e) {
          // do nothing, delete failed
        }
        if(deleteSuccess == false) {
          // error
          logger.info("Couldn't delete file " + track.getPath() + " from harddisk.");
          deleteTimer.start();
        } else {
          logger.info("Successfully deleted file " + track.getPath() +
            " from harddisk.");
          // no need to touch the model, since it will be
          // reloaded after the loop
          archive.getArchiveStore().updateFile(track);
        }
      }
    }
    // remember last selected row
    int lastIndex = rows[rows.length - 1];
    // let's reload
    archive.reloadCurrentGroup();
    // select new row at this offset
    if (lastIndex < getRowCount()) {
      // Example: with 10 rows and rows {3, 7} deleted, 8 rows remain, and 7 < 8 so row 7 is
      // selected. With rows {8, 9} deleted, 9 is not below 8, so the last row, 7, is selected.
      selectRow(lastIndex);
    }
    else {
      selectLastRow();
    }
  }

  /**
   * Notifies the model of changed entry informations.
   *
   * @param track The changed TrackEntry
   */
  public final void selectEntry(TrackEntry track) {
    getFileModel().updateTrack(track);
  }

  /**
   * Extracts the TrackEntry data at position index.
   * @param index the index of the row
   */
  private TrackEntry getEntryAt(int index) {
    // Negative indices, such as -1 from rowAtPoint, yield null instead of reaching the model.
    if (index >= 0) {
      return getFileModel().trackAt(index);
    }
    else {
      return null;
    }
  }

  /**
   * Extracts all selected TrackEntry data in order of selection.
   */
  public final TrackEntry[] getSelectedEntries() {
    // JTable returns selected rows in ascending order, so entries follow row order, not the order
    // in which rows were clicked.
    int[] indices = getSelectedRows();
    TrackEntry[] entries = new TrackEntry[indices.length];
    for (int i = 0; i < indices.length; i++) {
      entries[i] = getFileModel().trackAt(indices[i]);
    }
    return entries;
  }

  /**
   * Returns a corresponding instance of FileArchiveTableModel.
   */
  public final FileArchiveTableModel getFileModel() {
    // The cast holds because setUpTable installs a FileArchiveTableModel; a model of another type
    // breaks it.
    return (FileArchiveTableModel) getModel();
  }

  /**
   * Initializes drag and drop support: the transfer handler,
   * the drop target and the drag source of this table.
   */
  private void initDragAndDrop() {

    // set TransferHandler that takes care of drag and drop within
    // the archive component
    setTransferHandler(new FileTransferHandler());

    // start the dropTarget core
    setDropTarget(new FileArchiveDropTarget(this, archive));

    // start the dragSource core
    final DragSource dragSource = DragSource.getDefaultDragSource();
    // Copy is the only drag action offered.
    dragSource.createDefaultDragGestureRecognizer(
        this, // component where drag originates
        DnDConstants.ACTION_COPY, // actions
        new DragGestureListener() {
          public final void dragGestureRecognized(DragGestureEvent e) {
            // A drag ends the press state so changeSelection stops extending. The table is
            // disabled for the drag.
            leftButtonDown = false;
            setEnabled(false);
            // The transferable is built from the selection at the moment the gesture is
            // recognised.
            e.startDrag(null,
                new FileArchiveTransferable(getSelectedEntries()));
          }
        }
    );
  }

  /**
   * Passes all selected entries to the file archive together with the
   * group of the first one, then reloads and reselects the row.
   */
  public final void playSelected() {
    TrackEntry[] selected = getSelectedEntries();
    if (selected.length == 0) {
      return;
    }
    // The group passed along is that of the first selected entry in row order, even when entries
    // belong to different groups.
    FileArchive.getInstance().addFiles(selected[0].getCriteria(), selected);

    // getSelectedRow is the lowest selected index, and it is used to restore the position after
    // the reload.
    int myIndex = getSelectedRow();
    if (myIndex == -1) {
      return;
    }
    // let's reload
    archive.reloadCurrentGroup();
    // select new row at this offset
    if (myIndex < getRowCount()) {
      selectRow(myIndex);
    }
    else {
      selectLastRow();
    }
  }

  /**
   * Selects the last row in the table.
   */
  private void selectLastRow() {
    // On an empty table this is -1.
    int myIndex = getRowCount() - 1;
    selectRow(myIndex);
  }

  /**
   * This method sets the selection to the row with index <i>index</i>.
   *
   * @param index The row to select
   */
  public final void selectRow(int index) {
    // With toggle true and extend false, JTable toggles only this row and leaves other rows
    // selected, so callers wanting a single selection call clearSelection first. An already
    // selected row goes through the extending branch of changeSelection.
    changeSelection(index, getSelectedColumn(), true, false);
    // give the table the focus
    requestFocus(true);
  }

  /**
   * Sets the width of each table column.
   */
  private void setColumnWidths() {
    // the message provider
    SwingFactory_HC sf = ComponentFactory.getInstance();
    // getColumn looks columns up by identifier and throws IllegalArgumentException when none
    // matches, so the model's column names must equal these messages.
    String nr = sf.createMessage("soundplayer,playlist,table_nr");
    String bpm = sf.createMessage("soundplayer,playlist,table_bpm");
    String time = sf.createMessage("soundplayer,playlist,table_length");
    String rating = sf.createMessage("soundplayer,playlist,table_rating");
    String hits = sf.createMessage("soundplayer,playlist,table_hits");
    TableColumn nrColumn = getColumn(nr);
    TableColumn bpmColumn = getColumn(bpm);
    TableColumn timeColumn = getColumn(time);
    TableColumn ratingColumn = getColumn(rating);
    TableColumn hitsColumn = getColumn(hits);
    // set column widths
    JTable_HC.setTableColumnWidth(nrColumn, 20, 100, 20);
    JTable_HC.setTableColumnWidth(bpmColumn, 40, 100, 40);
    JTable_HC.setTableColumnWidth(timeColumn, 50, 100, 50);
    JTable_HC.setTableColumnWidth(ratingColumn, 72, 100, 72);
    JTable_HC.setTableColumnWidth(hitsColumn, 30, 100, 30);
  }

  /**
   * This method is called by the underlying ListSelectionModel
   * when it changes selection. It only delegates to the superclass.
   *
   * @param e  the change selection event
   */
  @Override
  public final void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
  }

  ///////////////// PreferenceChangeListener /////////////////

  /**
   * Reapplies the file archive font when a file archive
   * preference changes.
   *
   * @param pcevt The PreferenceChangeEvent that indicates the values
   */
  public final void preferenceChange(PreferenceChangeEvent pcevt) {
    String propName = pcevt.getKey();
    // ignore all non-relevant changes
    if (propName.contains("filearchive.")) {
      applyFont(AppPreferences.getInstance().getFileArchiveFont());
      repaint();
    }
  }

  ////////////////// private utilities ///////////////////////

  /**
   * Applies the new font to this table.
   *
   * @param newFont The new font derived by the user's preferences
   */
  private void applyFont(Font newFont) {
    setFont(newFont);
    // set the row height appropriately after applying the new font
    int rowHeight = (int)(getFontMetrics(getFont()).getHeight() * 1.13);
    setRowHeight(rowHeight);
  }
}
