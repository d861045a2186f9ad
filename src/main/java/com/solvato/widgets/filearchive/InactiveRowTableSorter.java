/*
 * Backs a table with a row sorter that never reorders rows, so rows stay in model order. The
 * constructor stores the model and then installs an inner wrapper that reads row count, column
 * count and cell values straight from it. A null model counts as zero rows and columns.
 * toggleSortOrder records the clicked column before the superclass updates the sort keys. sort()
 * is empty, and every other override passes its call to DefaultRowSorter unchanged.
 */
package com.solvato.widgets.filearchive;

import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

public class InactiveRowTableSorter<M extends TableModel> extends DefaultRowSorter {

	/**
	 * Read through the wrapper as sorter.model; may be null, in which case the wrapper reports no
	 * rows and no columns.
	 */
	M model;
    int toggledColumn;
	
	public InactiveRowTableSorter(M model) {
		this.model = model;
        // The wrapper reads the model field, so the model has to be assigned before this call.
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
	public List<? extends SortKey> getSortKeys() {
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
    	
    	toggledColumn = column;
        super.toggleSortOrder(column);    
    }

	@Override
	public int convertRowIndexToView(int index) {
		return super.convertRowIndexToView(index);
	}

	@Override
	public int convertRowIndexToModel(int index) {
		return super.convertRowIndexToModel(index);
	}

    /**
     * DefaultRowSorter builds its view-to-model mapping and applies any row filter in sort().
     * Because that work is skipped here, the row index conversions map each index to itself and a
     * filter set through setRowFilter hides no rows.
     */
    @Override
    public void sort() 
    {
        // Don't sort
    }	

	@Override
	public int getViewRowCount() {
		return super.getViewRowCount();
	}

	@Override
	public int getModelRowCount() {
		return super.getModelRowCount();
	}

	@Override
	public void modelStructureChanged() {
		super.modelStructureChanged();
	}

	@Override
	public void allRowsChanged() {
		super.allRowsChanged();
	}

	@Override
	public void rowsInserted(int firstRow, int endRow) {
		super.rowsInserted(firstRow, endRow);
	}

	@Override
	public void rowsDeleted(int firstRow, int endRow) {
		super.rowsDeleted(firstRow, endRow);
	}

	@Override
	public void rowsUpdated(int firstRow, int endRow) {
		super.rowsUpdated(firstRow, endRow);
	}

	@Override
	public void rowsUpdated(int firstRow, int endRow, int column) {
		super.rowsUpdated(firstRow, endRow, column);
	}

    class InactiveRowSorterModelWrapper extends ModelWrapper<TableModel, Object> {
    	private InactiveRowTableSorter sorter;
    	
    	InactiveRowSorterModelWrapper() {
    		sorter = InactiveRowTableSorter.this;
    	}

       
	    public int getColumnCount() {
	        return (sorter.model == null)? 0 : sorter.model.getColumnCount();
	    }
	
	    public int getRowCount() {
	        return (sorter.model == null)? 0 : sorter.model.getRowCount();
	    }
	
	    public Object getValueAt(int row, int column) {
	        return sorter.model.getValueAt(row, column);
	    }

        public Object getIdentifier(int index) {
            // The column identifier is the boxed column index, so column 3 yields Integer 3.
            return (Integer)index;
        }

        public TableModel getModel() {
            return sorter.model;
        }
	}

}
