package com.solvato.widgets.filearchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * Description:
 * Subclasses of this class contain methods that define
 * which table column is hidden/shown 
 */
public abstract class TableColumnChooser extends MouseAdapter implements ActionListener
{
	/** Client property key for the columns that the user cannot hide */
	public static final String FIXED_COLUMNS_KEY = "FixedColumns";

	/** Constant for storing the column index */
	private static final String COLUMN_INDEX_KEY = "ColumnIndex";

	/** Constant for storing the table */
	private static final String TABLE_KEY = "JTable";

	/** List of previous table columns */
	private TableColumn[] originalColumns;

	/** Array that contains the original table column index */
	private int[] columnOrigin;

	/**
	 * Checks if the table column model contains a table column
	 * with the specified model index 
	 */
	private boolean containsModelColumn(TableColumnModel colModel, int minModelIndex)
	{
		for(int i = 0; i < colModel.getColumnCount(); i++)
		{
			if(
				i < colModel.getColumnCount() &&
				colModel.getColumn(i).getModelIndex() == minModelIndex)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Listener for a mouse button hit on a table header
	 * @see MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent me)
	{
		JTableHeader th;
		TableModel tm;
		TableColumnModel tcm;
		JPopupMenu cp;

		// Only a right click on the header opens the column menu.
		if(!SwingUtilities.isRightMouseButton(me))
		{
			return;
		}
		th = ((JTableHeader) me.getComponent());
		tm = th.getTable().getModel();
		tcm = th.getTable().getColumnModel();
		/*
		 * Get the list of "fixed" columns - columns that shall not be configurable by the user
		 */
		int fixedColumns[] = (int[]) th.getTable().getClientProperty(FIXED_COLUMNS_KEY);
		// Without the client property, model column 0 is the only fixed column.
		if(fixedColumns == null)
		{
			fixedColumns = new int[]
			{ 0 };
		}
		cp = new JPopupMenu();
		for(int i = 0; i < tm.getColumnCount(); i++)
		{
			JCheckBoxMenuItem cb = new JCheckBoxMenuItem(tm.getColumnName(i));
			// Checked when some visible column shows this model index.
			cb.setSelected(containsModelColumn(tcm, i));
			// binarySearch requires the fixed column array to be sorted ascending.
			cb.setEnabled(Arrays.binarySearch(fixedColumns, i) < 0);
			// The index and table ride on the item, so one listener serves every item and table.
			cb.putClientProperty(COLUMN_INDEX_KEY, Integer.valueOf(i));
			cb.putClientProperty(TABLE_KEY, th.getTable());
			cb.addActionListener(this);
			/*
			 * Column-Hiding link disabled
			 */
			cb.setEnabled(false);
			cp.add(cb);
		}
		cp.show(th, me.getX(), me.getY());
	}

	/**
	 * Hides or shows the column of the toggled menu item
	 */
	public void actionPerformed(ActionEvent ae)
	{
		TableColumn tc;
		int colIndex;

		JMenuItem cb = (JMenuItem) ae.getSource();
		Integer idx = (Integer) cb.getClientProperty(COLUMN_INDEX_KEY);
		JTable table = (JTable) cb.getClientProperty(TABLE_KEY);
		TableColumnModel tcm = table.getColumnModel();
		if(!cb.isSelected())
		{
			colIndex = 0;
			while(colIndex < tcm.getColumnCount())
			{
				tc = tcm.getColumn(colIndex);
				if(tc.getModelIndex() == idx.intValue())
				{
					columnOrigin[colIndex] = tc.getModelIndex();
					tcm.removeColumn(tc);
					/*
					 * Add to array of hidden columns
					 */
					byte[] hiddenOld = getHiddenColumns();
					byte[] hiddenNew = new byte[hiddenOld.length + 1];
					System.arraycopy(hiddenOld, 0, hiddenNew, 0, hiddenOld.length);
					// byteValue keeps only the low 8 bits, so model indexes above 127 do not
					// round-trip.
					hiddenNew[hiddenNew.length - 1] = new Integer(tc.getModelIndex()).byteValue();
					Arrays.sort(hiddenNew);
					setHiddenColumns(hiddenNew);
				}
				colIndex++;
			}
		}
		else
		{
			// Lookup by model index matches the columns saved in install only if they were in
			// model order then.
			tc = originalColumns[idx.intValue()];
			table.addColumn(tc);
			colIndex = columnOrigin[tc.getModelIndex()];
			// addColumn appends at the end; the column is moved only when the stored position is
			// not 0.
			if(colIndex != 0)
			{
				table.moveColumn(tcm.getColumnCount() - 1, columnOrigin[tc.getModelIndex()]);
			}
			byte[] hiddenOld = getHiddenColumns();
			// Expects the index to appear exactly once in the hidden list, since the new array is
			// one shorter.
			byte[] hiddenNew = new byte[hiddenOld.length - 1];
			int i;
			int j = 0;
			for(i = 0; i < hiddenOld.length; i++)
			{
				if(hiddenOld[i] != tc.getModelIndex())
				{
					hiddenNew[j++] = hiddenOld[i];
				}
			}
			setHiddenColumns(hiddenNew);
		}
	}

	/**
	 * Hides all columns given in the
	 * getHiddenColumns() - array
	 * @param table The table in which the columns are to be hidden 
	 */
	public void install(JTable table)
	{
		TableColumnModel tcm = table.getColumnModel();
		// Snapshot taken before hiding, so hidden columns can be added back later; install must
		// run before any menu action.
		originalColumns = new TableColumn[tcm.getColumnCount()];
		columnOrigin = new int[tcm.getColumnCount()];
		for(int i = 0; i < tcm.getColumnCount(); i++)
		{
			originalColumns[i] = tcm.getColumn(i);
		}
		table.getTableHeader().addMouseListener(this);

		/*
		 * Ask client which columns to hide / show
		 */
		byte[] columns = getHiddenColumns();
		hideColumns(tcm, columns);
	}

	/**
	 * Removes this listener from the table header
	 */
	public void uninstall(JTable table)
	{
		table.getTableHeader().removeMouseListener(this);
	}

	/**
	 * Hides the table columns that are given as model indexes
	 * in the array @param modelColumnIndexes
	 */
	public void hideColumns(TableColumnModel colModel, byte[] modelColumnIndexes)
	{
		// An empty list hides nothing.
		if(modelColumnIndexes.length <= 0)
		{
			return;
		}
		/*
		 * Sort array for ascending model index order
		 */
		Arrays.sort(modelColumnIndexes);
		// The sort above works in place, so the caller's array is reordered too.
		TableColumn[] hiddenColumns = new TableColumn[modelColumnIndexes.length];
		int j = 0;
		// One pass pairs each sorted index with a column; this only finds them all while visible
		// columns appear in ascending model order.
		for(int i = 0; i < colModel.getColumnCount(); i++)
		{
			/*
			 * Read out the columns
			 */
			TableColumn col = colModel.getColumn(i);
			if(col.getModelIndex() == modelColumnIndexes[j])
			{
				hiddenColumns[j++] = col;
				if(j >= modelColumnIndexes.length)
				{
					/*
					 * end loop
					 */
					break;
				}
			}
		}
		for(int i = 0; i < hiddenColumns.length; i++)
		{
			/*
			 * Remove the columns
			 */
			colModel.removeColumn(hiddenColumns[i]);
		}
	}

	/**
	 * @return An array of model column indexes, as to
	 * which columns shall be hidden...
	 */
	abstract public byte[] getHiddenColumns();

	/**
	 * @param columnsToHide An array of model column indexes
	 */
	abstract public void setHiddenColumns(byte[] columnsToHide);
}
