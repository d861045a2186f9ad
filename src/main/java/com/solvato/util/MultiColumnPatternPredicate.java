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
 * A HighlightPredicate based on a Pattern.
 */
public class MultiColumnPatternPredicate implements HighlightPredicate {
  /**
   * Negative sentinels for highlightColumn: ALL allows any column, VISIBLE_COLS only visible ones.
   * Values of 0 or more are model indexes.
   */
  public static final int ALL = -1;
  public static final int VISIBLE_COLS = -2;

  private int highlightColumn;
  private int testColumn;

  /** the pattern to match. */
  private Pattern pattern;
  private JXTable table;
  private Logger logger = Logger.getLogger(getClass().getName());

  private int minCol = 9999;

  private boolean actualRowHighlight = false;

  /**
   * -1 matches no row, so the first row seen is always evaluated.
   */
  private int lastRow = -1;


  /**
   * Instantiates a PatternPredicate with the given pattern, highlighting
   * all columns.
   *
   * @param pattern the pattern to match.
   */
  public MultiColumnPatternPredicate(Pattern pattern, int testColumn) {
    this(pattern, testColumn, ALL);
  }

  /**
   * The table is needed for VISIBLE_COLS and for the column list read in test().
   */
  public MultiColumnPatternPredicate(Pattern pattern, int testColumn, JXTable table) {
    this(pattern, testColumn, ALL);
    this.table = table;
  }

  /**
   * Instantiates a PatternPredicate with the given pattern tested on the
   * specified columns.
   *
   * @param pattern the pattern to match.
   * @param testColumn the columns to check for matching.
   * @param decorateColumn the column to highlight.
   */

  public MultiColumnPatternPredicate(Pattern pattern, int testColumn, int decorateColumn) {
    this.pattern = pattern;
    this.testColumn = testColumn;
    this.highlightColumn = decorateColumn;
  }

  //----------------------------- implement HighlightPredicate

  /**
   * Returns true if this is a candidate for highlighting and the pattern
   * matches at least one of the specified columns, otherwise false.
   */
  public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
    if (isHighlightCandidate(renderer, adapter)) {
        return test(renderer, adapter);
    }
    return false;
  }

  private boolean test(Component renderer, ComponentAdapter adapter) {
    if (!adapter.isTestable(adapter.column)) return false;
    if (table == null) return false;
    // the result is cached per row
    if (lastRow != adapter.row) {
      lastRow = adapter.row;
      // ALL also includes hidden columns. Any other testColumn value checks visible columns only.
      List<TableColumn> columns = table.getColumns(testColumn == ALL);
      for (TableColumn col : columns) {
        Object o = adapter.getFilteredValueAt(lastRow, col.getModelIndex());
        if (o == null) {
          actualRowHighlight = false;
          continue; // skip to next col
        }
        // find() means a match anywhere in the value's text is enough.
        actualRowHighlight = pattern.matcher(o.toString()).find();
        if (actualRowHighlight) {
          return actualRowHighlight;
        }
      }
      return actualRowHighlight;
    } else {
      return actualRowHighlight;
    }
  }

  /**
   * returns true if:
   *  pattern != null
   *  and the current column may be highlighted.
   * The latter check is the following:
   *  if highlightColumn is VISIBLE_COLS, the column must be visible in the table;
   *  if highlightColumn is a column index, it must equal the converted current column index.
   *
   * @param renderer component showing the cell to check for highlighting.
   * @param adapter the current ComponentAdapter.
   * @return a boolean indicating whether the cell may be highlighted.
   */
  private boolean isHighlightCandidate(Component renderer, ComponentAdapter adapter) {
    if (pattern == null) return false;
    // highlightColumn is a model index, so the view column is converted before comparing.
    int currentColumnIndexModel = adapter.convertColumnIndexToModel(adapter.column);
    if (highlightColumn == VISIBLE_COLS) {
      if (table == null) {
        logger.warning("can not highlight visible columns because no table definied!");
        return false;
      }
      TableColumnExt col = table.getColumnExt(adapter.column);
      if (col == null || !col.isVisible()) {
        return false;
      }
    } else if (highlightColumn >= 0) {
      // ALL and other negative values fall through to true.
      if (highlightColumn != currentColumnIndexModel) return false;
    }
    return true;
  }

  /**
   * Returns the highlightColumn.
   *
   * @return integer
   */
  public int getHighlightColumn() {
    return highlightColumn;
  }

  /**
   * Access to the pattern. Returns the pattern in use.
   *
   * @return the pattern, may be null.
   */
  public Pattern getPattern() {
    return pattern;
  }

  /**
   * Returns the testColumn.
   *
   * @return integer
   */
  public int getTestColumn() {
    return testColumn;
  }

  /**
   * Sets the pattern to match
   * @param pattern
   */
  public void setPattern(Pattern pattern) {
    this.pattern = pattern;
  }

}
