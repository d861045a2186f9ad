/*
 * Shows the tracks of the owning panel's current CD lookup in a three-column table, with its data
 * coming from a CdTrackTableModel built on that OpenCdPanel. A click on a header column asks the
 * model to re-sort its own track list. refresh reloads the rows and then selects all of them, so
 * by default every track is chosen for adding.
 */
package com.solvato.widgets.cdplayer;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Tabelle der Tracks einer CD.
 */
public final class CdTrackTable extends JTable
{
  /*
   * Das Panel, zu dem die Tabelle gehoert.
   */
  private OpenCdPanel owner;

  /*
   * Table header.
   */
  private JTableHeader header;

  /*
   * Referenz auf das Modell.
   */
  private CdTrackTableModel model;

  /**
   * Erzeugt das Tabellen-Element.
   * @param parent Das OpenCdPanel
   */
  public CdTrackTable(final OpenCdPanel parent)
  {
    this.owner = parent;
    setUpColumns();
  }

  public final void refresh()
  {
    model.fireTableDataChanged();
    // selectAll has to follow the reload, because a full data-change event makes JTable clear its
    // selection.
    selectAll();
  }

  private void setUpColumns()
  {
    model = new CdTrackTableModel(owner, null);
    setModel(model);

    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    setColumnWidths();

    header = getTableHeader();
    header.setReorderingAllowed(true);

    header.setBackground(ThemeManager.paleSteel);
    header.setFont(ThemeManager.getInstance().smallFont);
    header.addMouseListener(new MouseAdapter()
    {
      // The column read from the header in mousePressed is kept here for use in mouseClicked.
      private TableColumn pressedColumn;

      public final void mousePressed(final MouseEvent event)
      {
        super.mousePressed(event);
        pressedColumn = header.getDraggedColumn();
      }

      public final void mouseClicked(final MouseEvent event)
      {
        super.mouseClicked(event);
        // No sort happens for a click with no recorded column or on model column 0, the position
        // column; that column keeps model index 0 wherever the user drags it.
        if ((pressedColumn == null) || (pressedColumn.getModelIndex() == 0))
        {
          return;
        }
        model.sortByColumn(pressedColumn);
      }
    });
    // The header's renderer is wrapped only after the header has been fetched and styled.
    model.installHeaderRenderer(header);

    setShowVerticalLines(true);
    setShowHorizontalLines(false);

    ComponentKeyEventHelper.ignoreKeyEvent(this, KeyEvent.VK_ENTER);
  }

  private void setColumnWidths()
  {
    SwingFactory_HC messages = ComponentFactory.getInstance();

    String column0 = messages.createMessage("soundplayer,playlist,table_nr");
    String column1 = messages.createMessage("soundplayer,playlist,table_title");
    String column2 = messages.createMessage("soundplayer,playlist,table_length");

    TableColumn tableColumn;

    // getColumn finds a column by its identifier, which here is the header text from the model's
    // getColumnName, so these message keys must match the model's keys; an unknown name makes
    // getColumn throw IllegalArgumentException.
    tableColumn = getColumn(column0);
    JTable_HC.setTableColumnWidth(tableColumn, 20, 50, 20);

    getColumn(column1);

    tableColumn = getColumn(column2);
    JTable_HC.setTableColumnWidth(tableColumn, 50, 70, 50);
  }

  /**
   * Gets all selected entries
   * @return The selected {@link CdTrack}s
   */
  public final CdTrack[] getSelectedTracks()
  {
    int[] selectedRows = this.getSelectedRows();
    CdTrack[] selectedTracks = new CdTrack[selectedRows.length];
    int i = 0;
    // Selected view rows go straight to the model. This holds because sorting reorders the model's
    // own list and no row sorter is set. getTrackAt yields null for a row past the end of the
    // list.
    for (int row : selectedRows)
    {
      selectedTracks[i++] = model.getTrackAt(row);
    }

    return selectedTracks;
  }

}
