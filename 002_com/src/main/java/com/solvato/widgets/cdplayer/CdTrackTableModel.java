/*
 * Holds the tracks of the owning panel's latest CDDB result as rows of position, title and length,
 * and sorts them in place. fireTableDataChanged is overridden to reload the list from the panel
 * and re-sort it before notifying the table, so every refresh goes through it. Sorting uses one
 * fixed comparator that delegates to whichever of the number, title or length comparators is
 * active, and negates the result when ascending is false. sortByColumn changes those fields, and
 * the SortIndicatorRenderer installed on the header reads sortColumn and ascending to draw its
 * arrow.
 */
package com.solvato.widgets.cdplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Modell fuer die CD-Tracks.
 */
public final class CdTrackTableModel extends AbstractTableModel
{
  /*
   * Component Factory Singleton.
   */
  protected SwingFactory_HC messages;

  /*
   * the model's data.
   */
  private ArrayList tracks;

  /*
   * Das Panel mit dem CDDB-Ergebnis.
   */
  private OpenCdPanel domain;

  /*
   * Comparators zum Sortieren der Spalten.
   */
  private Comparator titleComparator,lengthComparator;
  /**
   * This stays null until setUpComparators runs, so the activeComparator initializer below copies
   * null; setUpComparators must therefore run before any sort.
   */
  private Comparator numberComparator;

  /*
   * Aktiver Comparator.
   */
  private Comparator activeComparator = numberComparator;

  /*
   * Sortier-Comparator fuer die Track-Daten.
   */
  private Comparator sortComparator;

  /*
   * Wahr fuer ascending.
   */
  boolean ascending = true;

  /*
   * Sortierspalte.
   */
  int sortColumn = 1;

  /*
   * Header-Referenz.
   */
  private JTableHeader header;

  /**
   * Erzeugt das Modell.
   * @param domain Basis-Objekt
   * @param parent Parent-Table
   */
  public CdTrackTableModel(final OpenCdPanel domain, final PlayListTable parent)
  {
    this.domain = domain;
    messages = ComponentFactory.getInstance();
    // This fills tracks before the table first asks for rows. While the panel has no result,
    // tracks becomes an empty list and no sort is attempted.
    fireTableDataChanged();
    setUpComparators();
  }

  private void setUpComparators()
  {
    // compare the tracks with the comparator which is currently stored in
    // activeComparator.
    sortComparator = new Comparator()
    {
      private int compareTracks(final CdTrack f1, final CdTrack f2)
      {
        // activeComparator and ascending are read at each comparison, so sortByColumn only has to
        // change them before calling sortRows.
        int i = activeComparator.compare(f1, f2);
        if (!ascending)
        {
          // Negating reverses the order: a 1 from the title comparator for "b" against "a" becomes
          // -1, which puts "b" first.
          return i * (-1);
        }

        return i;
      }

      public final int compare(final Object o1, final Object o2)
      {
        return compareTracks((CdTrack) o1, (CdTrack) o2);
      }
    };

    numberComparator = new Comparator()
    {
      private int compareTracks(final CdTrack f1, final CdTrack f2)
      {
        // Tracks are ordered by the stored track index, not by the row position shown in column 0.
        if (f1.getTrackNumber2() > f2.getTrackNumber2())
        {
          return 1;
        }
        else if (f1.getTrackNumber2() < f2.getTrackNumber2())
        {
          return -1;
        }
        return 0;
      }

      public final int compare(final Object o1, final Object o2)
      {
        return compareTracks((CdTrack) o1, (CdTrack) o2);
      }
    };

    titleComparator = new Comparator()
    {
      private int compareTracks(final CdTrack f1, final CdTrack f2)
      {
        // The comparison ignores case, so "abba" and "ABBA" count as equal, and Collections.sort
        // keeps such equal tracks in their previous relative order.
        return f1.getTitle().compareToIgnoreCase(f2.getTitle());
      }

      public final int compare(final Object o1, final Object o2)
      {
        return compareTracks((CdTrack) o1, (CdTrack) o2);
      }
    };

    lengthComparator = new Comparator()
    {
      private int compareTracks(final CdTrack f1, final CdTrack f2)
      {
        if (f1.getLength() > f2.getLength())
        {
          return 1;
        }
        else if (f1.getLength() == f2.getLength())
        {
          return 0;
        }
        return -1;
      }

      public final int compare(final Object o1, final Object o2)
      {
        return compareTracks((CdTrack) o1, (CdTrack) o2);
      }
    };

    // The table starts out in track-number order.
    activeComparator = numberComparator;
  }

  private void sortRows()
  {
    // The list is sorted in place. It is the same list object the CDDB result returns from
    // getTracks, so the result's own track order changes too.
    Collections.sort(tracks, sortComparator);
  }

  /**
   * Returns <code>String.class</code> regardless of <code>columnIndex</code>.
   * @param columnIndex the column being queried
   * @return the String.class
   */
  public final Class getColumnClass(final int columnIndex)
  {
    switch (columnIndex)
    {
      case 0:
      {
        return String.class;
      }
      case 1:
      {
        return String.class;
      }
      case 2:
      {
        return String.class;
      }
    }
    return String.class;
  }

  /**
   * {@inheritDoc}
   */
  public final int getColumnCount()
  {
    return 3;
  }

  /**
   * {@inheritDoc}
   */
  public final String getColumnName(final int columnIndex)
  {
    switch (columnIndex)
    {
      case 0:
      {
        return messages.createMessage("soundplayer,playlist,table_nr");
      }
      case 1:
      {
        return messages.createMessage("soundplayer,playlist,table_title");
      }
      case 2:
      {
        return messages.createMessage("soundplayer,playlist,table_length");
      }
    }
    return "";
  }

  /**
   * Gets a {@link CdTrack} object from the internal ArrayList<CdTrack>.
   */
  public final CdTrack getTrackAt(final int rowIndex)
  {
    // An index at or past the end yields null. A negative index reaches ArrayList.get and throws.
    if (rowIndex < tracks.size())
    {
      return (CdTrack) tracks.get(rowIndex);
    }
    else
    {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public final int getRowCount()
  {
    return tracks.size();
  }

  /**
   * {@inheritDoc}
   */
  public final Object getValueAt(final int rowindex, final int columnIndex)
  {
    CdTrack trackEntry = getTrackAt(rowindex);
    switch (columnIndex)
    {
      case 0:
      {
        // Column 0 shows the row position plus one, so after a sort by title the numbers still run
        // 1, 2, 3 from the top.
        return String.valueOf(rowindex + 1);
      }
      case 1:
      {
        return trackEntry.getTitle();
      }
      case 2:
      {
        return trackEntry.getLengthText();
      }
      case 4:
      {
        return trackEntry.getSelected();
      }
    }
    return "";
  }

  /**
   * {@inheritDoc}
   */
  public final boolean isCellEditable(final int rowIndex, final int columnIndex)
  {
    return false;
  }

  /**
   * Sortiert nach der aktuellen Spalte.
   * @param column Spalte
   */
  public final void sortByColumn(final TableColumn column)
  {
    System.out.println("tableColumn = " + column);
    if (column != null)
    {
      // The model index is stored so the header icon stays on this column even after the user
      // drags it elsewhere.
      sortColumn = column.getModelIndex();
      // This reload still sorts with the previous comparator; the sort in the new order happens
      // after the switch below.
      fireTableDataChanged();
      if (header != null)
      {
        header.repaint();
      }
    }
    else
    {
      sortColumn = -1;
      fireTableDataChanged();
      if (header != null)
      {
        header.repaint();
      }
    }

    if (column == null)
    {
      return;
    }
    switch (column.getModelIndex())
    {
      // Column 0 restores track-number order without flipping direction. Columns 1 and 2 flip
      // ascending on each click, and the flag is shared between them. Starting from true, a first
      // click on Title sorts descending, a second sorts ascending, and a following click on Length
      // flips to descending again.
      case 0:
      {
        activeComparator = numberComparator;
        break;
      }
      case 1:
      {
        activeComparator = titleComparator;
        ascending = !ascending;
        break;
      }
      case 2:
      {
        activeComparator = lengthComparator;
        ascending = !ascending;
        break;
      }
    }
    sortRows();
    // The override reloads the same list from the result, sorts it again with the new comparator
    // and notifies the table.
    fireTableDataChanged();
  }

  /**
   * Installs the renderer.
   * @param header The tables header.
   */
  public final void installHeaderRenderer(final JTableHeader header)
  {
    // A previously installed wrapper is unwrapped first, so moving to another header, or
    // installing twice, never nests one SortIndicatorRenderer inside another.
    if (this.header != null)
    {
      TableCellRenderer dr = this.header.getDefaultRenderer();
      if (dr instanceof SortIndicatorRenderer)
      {
        SortIndicatorRenderer sir = (SortIndicatorRenderer) dr;
        this.header.setDefaultRenderer(sir.delegate);
      }
    }

    this.header = header;
    if (this.header != null)
    {
      // The wrapper takes whatever renderer the header has now and keeps it as the delegate, both
      // for drawing and for later unwrapping.
      this.header.setDefaultRenderer(new SortIndicatorRenderer(CdTrackTableModel.this,
                                                               this.header.getDefaultRenderer()));
    }
  }

  /**
   * Laedt die Tracks aus dem letzten CDDB-Ergebnis neu und sortiert sie.
   */
  public final void fireTableDataChanged()
  {
    CddbQueryResult cddb = domain.getCddbResult();
    // With no result, or a result whose track list is still null, the rows become empty and the
    // method returns without notifying listeners.
    if (cddb == null)
    {
      tracks = new ArrayList<CdTrack>();
      return;
    }
    tracks = cddb.getTracks();

    if (tracks == null)
    {
      // tracks not ready yet
      tracks = new ArrayList<CdTrack>();
      return;
    }

    // Sorting happens before notification so the table reads rows already in the active order.
    sortRows();
    super.fireTableDataChanged();
  }
}
