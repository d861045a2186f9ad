package com.solvato.widgets.filearchive;

import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;

/**
 * A row sorter over a {@code TableModel} whose sort method does nothing,
 * so the rows keep the order of the model.
 */
public class InactiveRowTableSorter<M extends TableModel> extends DefaultRowSorter{
	
	/** The wrapped table model */
	private M model;
	
	/** Remember for which column we are sorting */
	private int sortedColumn;

	/**
	 * Creates the sorter.
	 *
	 * @param model model to use, {@code null} is allowed
	 */
	public InactiveRowTableSorter(M model) {
		this.model = model;
		// DefaultRowSorter needs a model wrapper before any other call, so it is set here.
		setModelWrapper(new InactiveRowSorterModelWrapper());
	}

	@Override
	public void setSortable(int column, boolean sortable) {
		super.setSortable(column, sortable);
	}

	@Override
	public boolean isSortable(int column) {
		return super.isSortable(column);
	}

	@Override
	public List<? extends RowSorter.SortKey> getSortKeys() {
		return super.getSortKeys();
	}

	@Override
	public void setMaxSortKeys(int max) {
		super.setMaxSortKeys(max);
	}

	@Override
	public int getMaxSortKeys() {
		return super.getMaxSortKeys();
	}

	@Override
	public void setSortsOnUpdates(boolean sortsOnUpdates) {
		super.setSortsOnUpdates(sortsOnUpdates);
	}

	@Override
	public boolean getSortsOnUpdates() {
		return super.getSortsOnUpdates();
	}

	@Override
	public void setRowFilter(RowFilter filter) {
		super.setRowFilter(filter);
	}

	@Override
	public RowFilter getRowFilter() {
		return super.getRowFilter();
	}

	@Override
	public void toggleSortOrder(int column) {
		// The column is recorded before super, so getSortedColumn reflects the last click even on
		// a column that is not sortable. It is 0 before any toggle.
		sortedColumn = column;
		super.toggleSortOrder(column);
	}

	public int getSortedColumn() {
		return sortedColumn;
	}
	
	/**
	 * Converts a row index in terms of the model to one in terms of the view.
	 * 
	 * @param index	row index to convert
	 * @return the index of the corresponding row in the view
	 */
	@Override
	public int convertRowIndexToView(int index) {
		return super.convertRowIndexToView(index);
	}

	/**
	 * Converts a row index in terms of the view to one in terms of the model.
	 * 
	 * @param index	row index to convert
	 * @return the index of the corresponding row in the model
	 */
	@Override
	public int convertRowIndexToModel(int index) {
		return super.convertRowIndexToModel(index);
	}
	
	/**
	 * Does nothing, so the rows keep the order of the model.
	 */
	@Override
	public void sort() {	
	}
	
	/**
	 * Returns the number of rows available in the view.
	 *
	 * @return the number of rows available in the view
	 */
	@Override
	public int getViewRowCount() {
		return super.getViewRowCount();
	}

	/**
	 * Returns the number of rows available in the model.
	 *
	 * @return the number of rows available in the model
	 */
	@Override
	public int getModelRowCount() {
		return super.getModelRowCount();
	}

	/**
	 * Delegates to {@code super}.
	 */
	@Override
	public void modelStructureChanged() {
		super.modelStructureChanged();
	}

	/**
	 * Delegates to {@code super}.
	 */
	@Override
	public void allRowsChanged() {
		super.allRowsChanged();
	}

	/**
	 * Delegates to {@code super}.
	 *
	 * @param firstRow the first row
	 * @param endRow the last row
	 */
	@Override
	public void rowsInserted(int firstRow, int endRow) {
		super.rowsInserted(firstRow, endRow);
	}

	/**
	 * Delegates to {@code super}.
	 *
	 * @param firstRow the first row
	 * @param endRow the last row
	 */
	@Override
	public void rowsDeleted(int firstRow, int endRow) {
		super.rowsDeleted(firstRow, endRow);
	}

	/**
	 * Delegates to {@code super.rowsUpdated(firstRow, endRow)}.
	 *
	 * @param firstRow the first row
	 * @param endRow the last row
	 */
	@Override
	public void rowsUpdated(int firstRow, int endRow) {
		super.rowsUpdated(firstRow, endRow);
	}

	/**
	 * Delegates to {@code super.rowsUpdated(firstRow, endRow, column)}.
	 *
	 * @param firstRow the first row
	 * @param endRow the last row
	 * @param column the column
	 */
	@Override
	public void rowsUpdated(int firstRow, int endRow, int column) {
		super.rowsUpdated(firstRow, endRow, column);
	}
	
	/**
	 * ModelWrapper implementation that fetches the information needed by
	 * the {@code DefaultRowSorter} from the {@code TableModel}.
	 *
	 */
	private class InactiveRowSorterModelWrapper extends DefaultRowSorter.ModelWrapper {
		/**
		 * Returns the underlying model.
		 *
		 * @return the underlying model
		 */
		public M getSourceModel() {
			return model;
		}
		
		/**
		 * Return the column count from the TableModel.
		 * Return zero if the table model is not set.
		 * 
		 * @return the column count
		 */
		@Override
		public int getColumnCount() {
			// A null model reports 0 columns.
			return model == null ? 0 : model.getColumnCount();
		}
		
		/**
		 * Return the row count from the TableModel.
		 * Return zero if the table model is not set.
		 * 
		 * @return the row count
		 */
		@Override
		public int getRowCount() {
			// A null model reports 0 rows.
			return model == null ? 0 : model.getRowCount();
		}
		
		/**
		 * Return the value of the cell specified by the row and column from the TableModel
		 * 
		 * @return Object
		 */
		@Override
		public Object getValueAt(int row, int column) {
			// There is no null guard here. With a null model the row count is 0, so rows are not
			// requested.
			return model.getValueAt(row, column);
		}
		
		/**
		 * Creates and returns an identifier for the specified index.
		 *
		 * @param index index of the row to create an identifier for
		 * @return the identifier
		 */
		public Integer toIdentifier(int index) {
			// The identifier is the model row index itself.
			return index;
		}

		@Override
		public Object getIdentifier(int i) {
			return toIdentifier(i);
		}

		@Override
		public Object getModel() {
			// Returns the table model given to the constructor, which can be null.
			return getSourceModel();
		}	
	}	
}
