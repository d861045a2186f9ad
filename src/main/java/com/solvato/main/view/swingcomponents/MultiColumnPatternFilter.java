/*
 * Filters a JXTable's rows by a regular expression, with a one-shot Swing Timer delaying the work.
 * setPattern stores the latest pattern and flags and restarts the timer. When the timer fires,
 * _filter picks the model columns to search, turns the case flags into inline regex flags and
 * builds a RowFilter, and setEnabled installs it on the table's TableRowSorter. A table must be
 * given, by constructor or setTable, before the timer first fires, because setEnabled reads it.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.profiling.ProfilerX;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class MultiColumnPatternFilter 
{
    // Fields  
    private final long SEARCH_DELAY = 200;
    private long currentSearchDelay = SEARCH_DELAY;
	private ProfilerX	prof;
	private RowFilter<DefaultTableModel, Integer> rowFilter;
    private Integer[] filterCols;
    private boolean checkAllCols = true;
    private Logger logger = Logger.getLogger(getClass().getName());;
    private JXTable table;
    private boolean filterOnlyVisibleColumns = false;
	private List<TableColumn> columns = null;
	private int[] filterColsInt;
    
    
    // Constructors  
    public MultiColumnPatternFilter()
    {
    	prof = new ProfilerX(true);
    	checkAllCols = true;
    }
    


	public MultiColumnPatternFilter(JXTable table)
    {
		this.table = table;
		prof = new ProfilerX(true);
    }
    
    /**
     * Copies the ints into Integer form and goes through setFilterCols, so both column arrays stay
     * in step.
     */
    public MultiColumnPatternFilter(int... cols)
    {
    	prof = new ProfilerX(true);
    	int numCols = cols.length;
        this.filterCols = new Integer[numCols];
        
        for (int i = 0; i < numCols; i++) {
        	filterCols[i] = cols[i];
        }
        setFilterCols(filterCols);
        checkAllCols = false;
    }
    
    public MultiColumnPatternFilter(Integer... cols)
    {
    	prof = new ProfilerX(true);
        setFilterCols(cols);
        checkAllCols = false;
    }
    
    // Methods
    
    public void setFilterCols(Integer[] cols) 
    {
    	// An int copy is kept because RowFilter.regexFilter takes int indices; null clears both
    	// arrays, which means all columns are searched.
    	this.filterCols = cols;	
    	if (cols != null) {
    		filterColsInt = new int[cols.length];
    		for (int i = 0; i < filterColsInt.length; i++) {
    			filterColsInt[i] = filterCols[i];
    		}
    	} else {
    		filterColsInt = null;
    	}
	}
	
    public boolean isFilterOnlyVisibleColumns() 
    {
		return filterOnlyVisibleColumns;
	}

	public void setFilterOnlyVisibleColumns(boolean filterOnlyVisibleColumns) {
		this.filterOnlyVisibleColumns = filterOnlyVisibleColumns;
	}

	public void setTable(JXTable table) {
		this.table = table;
	}

	
	/**
	 * Chooses the columns in priority order: the visible columns when filterOnlyVisibleColumns is
	 * set (getColumns(false) skips hidden ones), else the configured columns, else null for all
	 * columns.
	 */
	private void calcFilterCols()
	{
		if (this.isFilterOnlyVisibleColumns()) {
			
			List<TableColumn> columns = table.getColumns(!filterOnlyVisibleColumns);
			realFilterCols = new int[columns.size()];
			int i = 0;
			for(TableColumn col : columns) {
				realFilterCols[i] = col.getModelIndex();
				i++;
			}
		} else if(filterCols != null) {
			realFilterCols = filterColsInt;
		} else {
			realFilterCols = null;
		}
	}
	
	private int[] realFilterCols;
	private String currentPattern;
	private int currentFlags;
	
    private void _filter(String pattern, int flags)
    {
    	calcFilterCols();
    	
    	// The flags become inline prefixes because regexFilter takes only a string: "abc" with
    	// both flags becomes "(?iu)abc", and with CASE_INSENSITIVE alone it becomes "(?i)abc";
    	// other flag bits are ignored.
    	if ((flags & (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)) == (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)) {
    		pattern = "(?iu)" + pattern;
    	}
    	else if ((flags & Pattern.CASE_INSENSITIVE) != 0) {
    		pattern = "(?i)" + pattern;
    	}
    	else if ((flags & Pattern.UNICODE_CASE) != 0) {
    		pattern = "(?u)" + pattern;
    	}

    	// With indices, a row passes when any listed model column matches; without them, every
    	// column is tested.
    	if (realFilterCols != null) {
    		rowFilter = RowFilter.regexFilter(pattern, realFilterCols);
    	} else {
    		rowFilter = RowFilter.regexFilter(pattern);
    	}

    	// hier wird gefiltert
    	setEnabled(true);
    }

    private Timer filterTimer;
    
    /**
     * das Filtern wird ueber einen Timer verzoegert ausgefuehrt; die Verzoegerung
     * entspricht der Dauer des letzten Filterns, hoechstens SEARCH_DELAY ms
     * 
     * @param pattern
     * @param flags
     */
    public void setPattern(String pattern, int flags)
    {
    	// Kept in fields so the timer reads the newest values when it fires; calls that come
    	// within the delay only restart the timer, so just the last pattern is filtered.
    	currentPattern = pattern;
    	currentFlags = flags;

    	if (filterTimer == null)
    	{
        	filterTimer = new Timer(0, new ActionListener() 
        	{ 
                @Override
                public void actionPerformed(ActionEvent evt) 
                {
                	SwingUtilities.invokeLater( new Runnable() {
						
						@Override
						public void run() 
	                	{
	                        long time = System.nanoTime();
                        	_filter(currentPattern, currentFlags);
                        	long duration = (System.nanoTime() - time) / 1000000;
                        	// The next delay equals the time this run took, capped at
                        	// SEARCH_DELAY: a 35 ms run gives 35 ms, and a 500 ms run gives 200
                        	// ms.
                        	currentSearchDelay = Math.min(duration, SEARCH_DELAY);
                        	filterTimer.setInitialDelay((int) currentSearchDelay);
	            		}
					});
                } 
        	});
        	// One-shot, so each restart schedules exactly one filter run.
        	filterTimer.setRepeats(false);
        	filterTimer.setInitialDelay((int) currentSearchDelay);
    	}
    	
    	filterTimer.restart();
    }
    
    public void setEnabled(boolean isEnabled) 
    {
        if (isEnabled) {
        	// Only a TableRowSorter accepts a RowFilter; with any other sorter, or none, nothing
        	// changes.
        	if (table.getRowSorter() != null && table.getRowSorter() instanceof TableRowSorter)
        		((TableRowSorter<DefaultTableModel>)table.getRowSorter()).setRowFilter(rowFilter);
        } else {
        	if (table.getRowSorter() != null && table.getRowSorter() instanceof TableRowSorter)
        		((TableRowSorter<DefaultTableModel>)table.getRowSorter()).setRowFilter(null);
        }
    }
}
