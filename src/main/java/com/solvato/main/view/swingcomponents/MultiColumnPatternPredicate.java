/*
 * Decides for each cell whether a SwingX highlighter applies: the cell's column must be a
 * candidate, and its row must hold a regex match in one of the test columns. isHighlightCandidate
 * checks the column against highlightColumn, then test scans the row's values in the columns list
 * and caches the result by row index. setTestColumns needs the table and must run before
 * highlighting, because until then columns is null and test answers false.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.table.TableColumnExt;

public class MultiColumnPatternPredicate implements HighlightPredicate 
{
    // -------------- Fields ---------------------------------------------------

	public final static int SEARCH_ALL = -1;
	public final static int SEARCH_ONLY_VISIBLE_COLS = -2;
	public final static int SEARCH_SPECIFIC_COLS = -3;
	
    /**
     * Read only by setTestColumns; the constructor that takes three ints stores its testColumn
     * argument here.
     */
    private int searchColumnsType = SEARCH_ALL;
//	 1. ohne nur die angegebene spalte
//	 2. nur in den sichtbaren spalten
//	 3. in allen spalten	
	private int highlightColumn;
	private int testColumn;
    private Pattern pattern;
    private JXTable table;
    private Logger logger = Logger.getLogger(getClass().getName());;
    private int minCol = 9999;
    private boolean actualRowHighlight = false;
    private int lastRow = -1;
    private Integer[] testColumns;
    private List<TableColumn> columns;

    // ------------------ Constructors  ---------------------
    
    /**
     * fuer alle Spalten
     * 
     * @param pattern
     * @param testColumn
     */
    public MultiColumnPatternPredicate(Pattern pattern, int testColumn) 
    {
    	// This resolves to the (Pattern, int, int) constructor, so highlightColumn becomes
    	// SEARCH_ALL and every column is a candidate.
    	this(pattern, testColumn, SEARCH_ALL);
    }

    public MultiColumnPatternPredicate(int testColumn, JXTable table) 
    {
    	this(null, testColumn, SEARCH_ALL);
    	this.table = table;
    }
    
    /**
     * highlightColumn keeps its default of 0 here, so only model column 0 is a highlight
     * candidate.
     */
    public MultiColumnPatternPredicate(Pattern pattern, int testColumn, Integer... cols) 
    {
        this.pattern = pattern;
        this.testColumn = testColumn;
        testColumns = cols;
    }

    public MultiColumnPatternPredicate(Pattern pattern, int testColumn, JXTable table) 
    {
        this(pattern, testColumn, SEARCH_ALL);
        this.table = table;
    }

    public MultiColumnPatternPredicate(Pattern pattern, int testColumn, int decorateColumn) 
    {
        this.pattern = pattern;
        this.testColumn = testColumn;
        this.highlightColumn = decorateColumn;
        this.searchColumnsType = testColumn;
    }

    // ----------------------------------------------------
    
	public int getHighlightColumn() {
		return highlightColumn;
	}

    public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
	
	public int getTestColumn() {
		return testColumn;
	}
	
    public Integer[] getTestColumns() {
		return testColumns;
	}

	public void setTestColumns(Integer[] testColumns) {
		this.testColumns = testColumns;
		System.out.println("testColumns = " + testColumns);
		
		if (testColumns != null)
		{
			// In visible-columns mode the list starts with the table's visible columns and the
			// matching test columns are appended; otherwise it holds only the matching test
			// columns.
			if (this.searchColumnsType == SEARCH_ONLY_VISIBLE_COLS)
				columns = table.getColumns(false);
			else
				columns = new ArrayList(testColumns.length);
			
			List<TableColumn> cols = table.getColumns(true);
			// Columns are collected in the table's column order, hidden ones included: test
			// columns {5, 2} on unmoved model columns 0 to 6 give [2, 5].
			for (TableColumn row : cols)
			{
				for(int colIndex:testColumns)
					if (colIndex == row.getModelIndex()) {
						columns.add(row);
						break;
					}
			}
		}
		// With null testColumns and no list built yet, all columns, hidden ones included, are
		// tested.
		if (columns == null)
			columns = table.getColumns(true);
	}

	public void setSearchColumnsType(int searchColumnsType) {
		this.searchColumnsType = searchColumnsType;
	}
	
	// ----------------------------------------------------
	
    
    
	@Override
	public boolean isHighlighted(Component renderer, ComponentAdapter adapter) 
	{
        if (isHighlightCandidate(renderer, adapter)) 
        {
			return test(renderer, adapter);
		}
		return false;
	}

    private boolean isHighlightCandidate(Component renderer, ComponentAdapter adapter) 
    {
    	if (pattern == null)
    		return false;

    	int currentColumnIndexModel = adapter.convertColumnIndexToModel(adapter.column);
        // SEARCH_ONLY_VISIBLE_COLS works on the view column index and needs the table; any other
        // negative value accepts every column, and a non-negative value accepts only that model
        // column.
        if (highlightColumn == SEARCH_ONLY_VISIBLE_COLS) 
        {
            if (table == null) {
                logger.warning("can not highlight visible columns because no table definied!");
                return false;
            }
            TableColumnExt col = table.getColumnExt(adapter.column);
            return col != null && col.isVisible();
        }

        int highCol = highlightColumn;
        return (highCol < 0) || (highCol == currentColumnIndexModel);
    }
    
    private boolean test(Component renderer, ComponentAdapter adapter) 
    {
        if (!adapter.isTestable(adapter.column))
        	return false;
        if (columns == null){
        	System.out.println("kein cols vorhanden zum testen!");
        	return false;
        }
        
        // The result is cached by row index alone; a new pattern or column list does not clear it,
        // so a row is tested again only after a different row has been rendered.
        if (lastRow != adapter.row) 
        {
        	lastRow = adapter.row;
            for(TableColumn col : columns)
            {
            	Object value = adapter.getFilteredValueAt(lastRow, col.getModelIndex());
            	// A null value counts as no match, and the scan goes on to the next column.
            	if (value == null) {
            		actualRowHighlight = false;
            		continue;
            	}
            	actualRowHighlight = pattern.matcher(value.toString()).find();
            	if (actualRowHighlight) 
            		return actualRowHighlight;
            }
            // If nothing matched, every pass left this false; with an empty column list it keeps
            // the previous row's value.
            return actualRowHighlight;
        } else {
            // working around the h-scroll behaviour of adapter which returns row/cols 
            // from the old active area while the mouse moves over the newly activated area
            // what we need is the cached value while moving into another column in the same row
            return actualRowHighlight;
        }
    }
}
