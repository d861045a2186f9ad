/*
 * Decides highlighting for JXTable cells: a row qualifies when the pattern finds a match in any of
 * its columns, and the cell's column must also be the chosen highlight column, any column, or a
 * visible column. isHighlighted checks the column first through isHighlightCandidate, and only
 * then runs the row test. The row test needs the table given to the constructor. It caches its
 * answer in lastRow and actualRowHighlight, keyed only by row index, so consecutive cells of one
 * row reuse a single scan.
 */
package com.solvato.util;

import java.awt.Component;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * This is a minimal implementation of a search/filter handling which
 * supports matching any visible cell text of a JXTable.
 */
public class MultiColumnPatternPredicate implements HighlightPredicate {
    
    /** use ALL = -1 for highlight happening on all columns. */
    public static final int ALL = -1;
    
    /** use VISIBLE_COLS = -2  for highlighting on all visible columns.*/
    public static final int VISIBLE_COLS = -2;
    
	/**
	 * Only compared with -1: -1 scans hidden columns too through getColumns(true), while any other
	 * value scans only visible columns; no single column is ever tested on its own.
	 */
	private int testColumn;

	/**
	 * Model index of the only column that may highlight; ALL or any other negative value allows
	 * every column, and VISIBLE_COLS, checked first, allows visible columns only.
	 */
	private int highlightColumn;

	private Pattern pattern;
	
	/**
	 * table must be set when settings hightlightColumns to VISIBLE_COLS - otherwise
	 * highlighting doesn't work!
	 */
    private JXTable table;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());

    /** Just a big number ... this is much more than columns in the table. */
    private int minCol = 9999;

    /**
     * Answer for lastRow, returned again while further cells of the same row are rendered.
     */
    private boolean actualRowHighlight = false;
    
    public MultiColumnPatternPredicate(Pattern pattern, int testColumn){
    	// Both shorter constructors pass -1 as the highlight column, so every column may
    	// highlight.
    	this(pattern, testColumn, -1);
    }
    
    /**
     * Only this constructor sets the table; without a table, test returns false, so the other
     * constructors give a predicate that never highlights.
     */
    public MultiColumnPatternPredicate(Pattern pattern, int testColumn, JXTable table){
    	this(pattern, testColumn, -1);
    	this.table = table;
    }
    
    /**
     * The decorateColumn is the column being highlighted. Default is
     * to use all columns.
     */
    public MultiColumnPatternPredicate(Pattern pattern, int testColumn, int decorateColumn){
    	this.pattern = pattern;
    	this.testColumn = testColumn;
    	this.highlightColumn = decorateColumn;	
    }
    

    /**
     * Returns a boolean indicating whether the component cell should be
     * highlighted.
     */
    @Override
    public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
    	if (isHighlightCandidate(renderer, adapter))
    		return test(renderer, adapter);
    	else 
    		return false;
    }

    /**
     * Starts at -1, which no real row index equals, so the first call always scans.
     */
    private int lastRow = -1;
    
	private boolean test(Component renderer, ComponentAdapter adapter) {
        // isTestable is checked before the cache, so an untestable column never updates lastRow.
        if (!adapter.isTestable(adapter.column)) return false;
        if (this.table == null) return false;

        // Example: rendering cells A, B and C of row 3 calls test three times; the first call
        // scans and stores the answer, and the next two return it. Coming back to row 3 after row
        // 4 scans again.
        if (lastRow != adapter.row){
        	lastRow  = adapter.row;
        } else {
        	return actualRowHighlight;
        }
        
		List<TableColumn> columns = this.table.getColumns(testColumn == -1);
		
		for (TableColumn col : columns){
			
	        // Reads by model index through the adapter's filtered view; a null cell counts as no
	        // match, and the loop moves on.
	        Object value = adapter.getFilteredValueAt(lastRow, col.getModelIndex());

	        if (value == null) {
	        	actualRowHighlight = false;
	            continue;
	        }
	        
	        // find() matches anywhere in the text, not only the whole value, and the loop stops at
	        // the first matching column.
	        actualRowHighlight = pattern.matcher(value.toString()).find();
	        
	        if (actualRowHighlight){
	        	break;
	        }
			
		}

        return actualRowHighlight;
    }

	
	private boolean isHighlightCandidate(Component renderer,	ComponentAdapter adapter) {

		if (pattern == null) {
			return false;
		}

		// The candidate check compares model indexes, so reordering columns does not change which
		// column highlights.
		int currentColumnIndexModel = adapter.convertColumnIndexToModel(adapter.column);
		if (highlightColumn == VISIBLE_COLS){
			if (this.table == null){
				logger.warning("can not highlight visible columns because no table definied!");
				return false;
			}
			TableColumnExt col = this.table.getColumnExt(currentColumnIndexModel);
			return col != null && col.isVisible();
		} else {
			return  (highlightColumn < 0 || highlightColumn == currentColumnIndexModel);
		}
		
	}

	
	public int getHighlightColumn(){
		return this.highlightColumn;
	}
	
	public Pattern getPattern(){
		return this.pattern;
	}
	
	public int getTestColumn(){
		return testColumn;
	}
	
	public void setPattern(Pattern pattern){
		this.pattern = pattern;
	}
	
}
