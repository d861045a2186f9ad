/*
 * Adds a right-click popup to a table header that lists every model column as a check box, and
 * hides or restores a column when its box is toggled. install records each column from the column
 * model into static arrays and registers one shared listener on the header. Hiding a column stores
 * its view position in columnIndices, so showing it again re-adds the recorded TableColumn and
 * moves it back to that position. hideColumns removes columns by model index without going through
 * the menu.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A class to control column visibility in a table.
 * To attach to a table:
 * ColumnVisibilityMenu.install(table);
 */
public final class ColumnVisibilityMenu extends MouseAdapter implements ActionListener {

   /**
    * A model column counts as visible only if some view column maps to it; after model column 3 is
    * hidden, no view column has model index 3, so this returns false.
    */
   private static boolean isColumnVisible(TableColumnModel tcMdl, int modelIndex) {
      int columnCount = tcMdl.getColumnCount();
      for (int viewIndex = 0; viewIndex < columnCount; viewIndex++)
         if (tcMdl.getColumn(viewIndex).getModelIndex() == modelIndex)
            return true;
      return false;
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      // Only a right-button release opens the menu.
      if (!SwingUtilities.isRightMouseButton(e)) return;
      JTableHeader th = (JTableHeader)e.getComponent();
      TableModel tbMdl = th.getTable().getModel();
      TableColumnModel tcMdl = th.getTable().getColumnModel();

      // Columns in the table's "FixedColumns" client property, or column 0 if none is set, get
      // disabled menu items; binarySearch needs this array sorted in ascending order.
      int[] fix;
     // see if fix is null
     if((fix = (int[])th.getTable().getClientProperty("FixedColumns")) == null) {
     	// always fix the first column!
     	fix = new int[] {0};
     }

      JPopupMenu popup = new JPopupMenu();
      for (int i = 0; i < tbMdl.getColumnCount(); i++) {
         JCheckBoxMenuItem mi = new JCheckBoxMenuItem(tbMdl.getColumnName(i));
         mi.setSelected(isColumnVisible(tcMdl, i));
         // negative result means match not found, so the column is not fixed
         mi.setEnabled(Arrays.binarySearch(fix, i) < 0);
         // The model index and the table ride on each item, so the one shared listener knows which
         // table and column to act on.
         mi.putClientProperty("ColumnIndex", new Integer(i));
         mi.putClientProperty("JTable", th.getTable());
         mi.addActionListener(this);
         popup.add(mi);
      }
      popup.show(th, e.getX(), e.getY());
   }

   public void actionPerformed(ActionEvent e) {
      JMenuItem mi = (JMenuItem) e.getSource();
      Integer iCol = (Integer) mi.getClientProperty("ColumnIndex");
      JTable tb = (JTable) mi.getClientProperty("JTable");
      TableColumnModel tcMdl = tb.getColumnModel();
      // The check box has already changed its state when the action fires, so an unchecked item
      // means the column should be hidden.
      if (!mi.isSelected()) {
         // remove the column specified by iCol
         boolean found = false;
         for (int i = 0; !found && i < tcMdl.getColumnCount(); i++) {
            TableColumn tcVic = tcMdl.getColumn(i);
            if (tcVic.getModelIndex() == iCol.intValue()) {
                // Records the view position before removing the column; if model column 4 sits at
                // view position 2, columnIndices[4] becomes 2, and restoring it appends the column
                // and then moves it from the last position back to 2.
                columnIndices[tcVic.getModelIndex()] = i;
                tcMdl.removeColumn(tcVic);
                found = true;
            }
         }
         return;
      }
      // get the column
      TableColumn tc = originalColumns[iCol.intValue()];
      // add the column
      tb.addColumn(tc);
      // restore column indices
      tb.moveColumn(tcMdl.getColumnCount()-1, columnIndices[tc.getModelIndex()]);
   }

   private ColumnVisibilityMenu() {}

   private static TableColumn[] originalColumns;
   private static int[] columnIndices;
   /**
    * The header listener keeps the shared instance reachable; getInstance makes a new one once the
    * weak reference is cleared.
    */
   private static WeakReference instance = null;

   private static ColumnVisibilityMenu getInstance() {
      if (null == instance || null == instance.get())
         instance = new WeakReference(new ColumnVisibilityMenu());

      return (ColumnVisibilityMenu)instance.get();
   }

   /**
    * Installs the ColumnVisibilityMenu menu on the specified JTable.
    */
   public static void install(JTable tb) {
      TableColumnModel tcMdl = tb.getColumnModel();
      // actionPerformed reads originalColumns by model index, so this relies on view order
      // matching model order when install runs.
      originalColumns = new TableColumn[tcMdl.getColumnCount()];
      columnIndices = new int[tcMdl.getColumnCount()];
      for (int i = 0; i < tcMdl.getColumnCount(); i++)
         originalColumns[i] = tcMdl.getColumn(i);
      JTableHeader th = tb.getTableHeader();
      th.addMouseListener(ColumnVisibilityMenu.getInstance());
   }

   /**
    * Hides the columns with the given model indices in the specified column model.
    */
   public static void hideColumns(TableColumnModel tcMdl, int[] a) {
      TableColumn[] tcs = new TableColumn[a.length];
      int nTcs = 0;
      for (int i = 0; i < tcMdl.getColumnCount(); i++) {
          TableColumn tc = tcMdl.getColumn(i);
          // Entries of a are matched one after another in view order; for {3}, the column with
          // model index 3 is stored, nTcs reaches 1 and the scan stops.
          if (tc.getModelIndex() == a[nTcs]) {
              tcs[nTcs++] = tc;
              if (nTcs >= a.length)
                  break;
          }
      }
      for(int i = 0; i < tcs.length; i++)
          tcMdl.removeColumn(tcs[i]);
   }

}
