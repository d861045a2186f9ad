/*
 * Extends JXTable with row navigation that can wrap, with index helpers that return -1 or null
 * instead of failing, and with a search layer. The search layer is a multi-column pattern filter
 * plus a color highlighter driven by a shared predicate. setSearchColumns makes the filter and the
 * predicate test the same set of columns. highlightTable turns search text into a case-insensitive
 * prefix pattern and gives it to the highlighter, so the predicate and the highlighter must
 * already exist when it runs.
 */
package com.solvato.main.view.swingcomponents;

import com.jidesoft.swing.TableSearchable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.regex.Pattern;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.table.TableColumnExt;

public class UMJTable2 extends JXTable {
    /**
     * Changed through setIsLoading, which repaints so that painting code sees the new state.
     */
    protected boolean isLoading = false;
    protected TableSearchable mySearchable;
    protected boolean useLiveSearch = true;
    protected String liveSearchSearchLabel = null;
    private MultiColumnPatternFilter patternFilter;
    private ColorHighlighter patternHighlighter;
    private MultiColumnPatternPredicate highlightPredicate;
    /**
     * Color for matched cells. It is read only when createSearchTypes builds the highlighter, so a
     * later setHighlightForeground does not recolor an existing highlighter.
     */
    private Color highlightForeground = Color.red;


    public UMJTable2() {
        super();

        // Shows JXTable's column-control button in the header corner, which lets users hide and
        // show columns.
        this.setColumnControlVisible(true);

        if (useLiveSearch) ;

    }

    /**
     * The filter starts out testing only visible columns, and the highlighter starts detached from
     * the table.
     */
    private void createSearchTypes() {
// create filter and highlighter
        patternFilter = new MultiColumnPatternFilter(this);
        patternFilter.setFilterOnlyVisibleColumns(true);

        patternHighlighter = new ColorHighlighter();
        patternHighlighter.setForeground(highlightForeground);

        useSearchHighlighter(false);

    }

    /**
     * use the Search Highlighter
     *
     * @param use
     */
    public void useSearchHighlighter(boolean use) {
        if (getHighlighters().length == 0) ;

        // Adding attaches the shared highlighter so matches are colored. Removing detaches it but
        // keeps the instance, so it can be attached again later.
        if (use)
            addHighlighter(patternHighlighter);
        else
            removeHighlighter(patternHighlighter);
    }


    /**
     * Unlike the no-argument constructor, this one leaves the column control at the JXTable
     * default.
     */
    public UMJTable2(TableModel tableModel) {
        super(tableModel);
    }

    public Color getHighlightForeground() {
        return highlightForeground;
    }

    public void setHighlightForeground(Color highlightForeground) {
        this.highlightForeground = highlightForeground;
    }

    public MultiColumnPatternPredicate getHighlightPredicate() {
        return highlightPredicate;
    }

    public void setHighlightPredicate(MultiColumnPatternPredicate highlightPredicate) {
        this.highlightPredicate = highlightPredicate;
    }

    public String getLiveSearchSearchLabel() {
        return liveSearchSearchLabel;
    }

    public void setLiveSearchSearchLabel(String liveSearchSearchLabel) {
        this.liveSearchSearchLabel = liveSearchSearchLabel;
    }

    public TableSearchable getMySearchable() {
        return mySearchable;
    }

    public MultiColumnPatternFilter getPatternFilter() {
        return patternFilter;
    }

    public void setPatternFilter(MultiColumnPatternFilter patternFilter) {
        this.patternFilter = patternFilter;
        // The new filter is bound back to this table.
        patternFilter.setTable(this);
    }

    public ColorHighlighter getPatternHighlighter() {
        return patternHighlighter;
    }

    public void setPatternHighlighter(ColorHighlighter patternHighlighter) {
        this.patternHighlighter = patternHighlighter;
    }

    public boolean isUseLiveSearch() {
        return useLiveSearch;
    }


    public void filterTable(String search) {
    }

    public void fireTableDataChanged() {
        // Relies on the model being an AbstractTableModel, because getTableModel casts to it.
        // Listeners, the sorter among them, are told that any row may have changed.
        getTableModel().fireTableDataChanged();
    }

    public TableColumnExt getColumnExtFromModelIndex(String headerValue) {
        // The string is passed to JXTable.getColumnExt(Object), so the lookup goes by column
        // identifier.
        return getColumnExt(headerValue);
    }

    public TableColumnExt getColumnExtFromModelIndex(int modelIndex) {
        // getColumns(true) includes hidden columns, so a column is found by model index whether it
        // is visible or not; null if none matches.
        for (TableColumn col : getColumns(true)) {
            if (col.getModelIndex() == modelIndex)
                return ((TableColumnExt) col);
        }

        return null;
    }


    public TableColumnExt getColumnExtFromModelIndex2(int modelIndex) {
        int allColCount = getColumnCount(true);
        int visibleColCount = getColumnCount(false);

        // A hidden column converts to view index -1 and so yields null here, unlike the lookup
        // above, which also finds hidden columns.
        if (modelIndex < allColCount) {
            int viewIndex = convertColumnIndexToView(modelIndex);

            System.out.println("MODEL-INDEX IST: " + modelIndex + " getColumnCount(SEARCH_ALL): " + allColCount);
            System.out.println("VIEW-INDEX IST: " + viewIndex + " getColumnCount(NUR VISIBLE): " + visibleColCount);

            if (viewIndex >= 0 && viewIndex < visibleColCount) {
                return getColumnExt(viewIndex);
            }

        }

        return null;
    }


    public int getNextRow(int row, boolean wrap, boolean stopOnEnd) {
        // Starting from -1 with neither wrap nor stopOnEnd, the result is -1.
        if (!stopOnEnd && row == -1 && !wrap)
            return -1;

        int rowTo = row + 1;
        int rowCount = getRowCount();

        // Past the last row, wrap gives 0, stopOnEnd keeps the last row, and otherwise the result
        // is -1. With 5 rows and row 4, rowTo 5 becomes 0, 4 or -1.
        if (rowTo > rowCount - 1) {
            if (wrap) {
                rowTo = 0;
            } else if (stopOnEnd) {
                rowTo = rowCount - 1;
            } else {
                rowTo = -1;
            }
        }

        return rowTo;
    }

    public int getPreviousRow(int row, boolean wrap) {
        int rowTo = row - 1;
        // Before the first row, wrap goes to the last row and otherwise the result stays at 0.
        // With 5 rows, row 0 gives 4 or 0; on an empty table wrap gives -1.
        if (rowTo < 0) {
            if (wrap) {
                rowTo = getRowCount() - 1;
            } else {
                rowTo = 0;
            }
        }

        return rowTo;
    }

    public int getSelectedColumnModel() {
        int col = getSelectedColumn();
        // With no selection the column is -1, and convertColumnIndexToModel returns negative
        // indices unchanged.
        return convertColumnIndexToModel(col);
    }

    public int getSelectedRowModel() {
        int row = getSelectedRow();
        return convertRowIndexToModel(row);
    }

    @Override
    public int convertRowIndexToModel(int i) {
        // Any exception from the conversion, for example for a row index outside the sorter's
        // range, becomes -1, so callers check for -1 instead of catching.
        try {
            return super.convertRowIndexToModel(i);
        } catch (Exception e) {
            return -1;
        }
    }


    protected AbstractTableModel getTableModel() {
        return (AbstractTableModel) getModel();
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // Returning null switches off tooltips for every cell and header of this table.
        return null;
    }

    private String getPattern(String keyword) {
        // Only * acts as a wildcard; any other text is read as regex syntax. Example: "ab*c"
        // becomes "^ab.*c.*", which matches text that starts with ab and contains c later.
        keyword = keyword.replace("*", ".*");
        return "^" + keyword + ".*";
    }

    /**
     * Compiled instead of a prefix pattern when the search text is empty.
     */
    private static final String nullPattern = "e39cdk3i30dfdfv";

    /**
     * Highlights the entire table. (calculates the pattern for the search text)
     *
     * @param text
     */
    public void highlightTable(String text) {
        Pattern p = null;
        // For empty text getPattern would give "^.*", which matches every cell, so nullPattern is
        // compiled in its place. Both patterns ignore case, including Unicode case.
        if (!text.equals(""))
            p = Pattern.compile(getPattern(text), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        else {
            String pattern = nullPattern;
            p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }

        // The pattern is set on the shared predicate first, and the predicate is then assigned to
        // the highlighter.
        highlightPredicate.setPattern(p);
        patternHighlighter.setHighlightPredicate(highlightPredicate);
    }


    /**
     * Defines which columns will get searched/filtered/highlighted
     *
     * @param searchColumnType should be SEARCH_ALL_COLUMNS ||SEARCH_ONLY_VISIBLE_COLUMNS || SEARCH_SPECIFIC_COLUMNS
     * @param searchColumns    if {@link #SEARCH_SPECIFIC_COLUMNS} is used, this is the list of columns.
     */
    public void setSearchColumns(int searchColumnType, Integer... searchColumns) {
        // The predicate is created on first use with the visible-columns type, and the branches
        // below then replace that type.
        if (highlightPredicate == null)
            createHightlightPredicate();

        // Each branch sets the filter and the predicate together, so filtering and highlighting
        // test the same columns. searchColumns is used only for the specific type, and an unknown
        // type changes neither.
        if (searchColumnType == UMJTable2.SEARCH_ALL_COLUMNS) {
            patternFilter.setFilterOnlyVisibleColumns(false);
            patternFilter.setFilterCols(null);
            highlightPredicate.setSearchColumnsType(MultiColumnPatternPredicate.SEARCH_ALL);
            highlightPredicate.setTestColumns(null);
        } else if (searchColumnType == UMJTable2.SEARCH_ONLY_VISIBLE_COLUMNS) {
            patternFilter.setFilterOnlyVisibleColumns(true);
            patternFilter.setFilterCols(null);
            highlightPredicate.setSearchColumnsType(MultiColumnPatternPredicate.SEARCH_ONLY_VISIBLE_COLS);
            highlightPredicate.setTestColumns(null);
        } else if (searchColumnType == UMJTable2.SEARCH_SPECIFIC_COLUMNS) {
            patternFilter.setFilterOnlyVisibleColumns(false);
            patternFilter.setFilterCols(searchColumns);
            highlightPredicate.setSearchColumnsType(MultiColumnPatternPredicate.SEARCH_SPECIFIC_COLS);
            highlightPredicate.setTestColumns(searchColumns);
        }

    }

    private void createHightlightPredicate() {
        highlightPredicate = new MultiColumnPatternPredicate(MultiColumnPatternPredicate.SEARCH_ONLY_VISIBLE_COLS, this);

    }

    public void selectFirstRow() {
        selectRow(0);
    }

    public void selectRow(int rowViewIndex) {
        // An index at or past the row count is ignored.
        if (rowViewIndex < getRowCount()) {
            // toggle true with extend false flips this row's selection and leaves other rows as
            // they are; requestFocus(true) asks for temporary focus.
            changeSelection(rowViewIndex, getSelectedColumn(), true, false);
            requestFocus(true);
        }
    }

    public void selectLastRow() {
        selectRow(getRowCount() - 1);
    }

    public void selectNextRow() {
        selectNextRow(true);
    }

    public void selectNextRow(boolean wrapAutomatically) {
        // With no selection getSelectedRow is -1, so the next row is 0. Past the end the index
        // wraps to 0 or stays on the last row.
        int next_row_index = getSelectedRow() + 1;
        if (next_row_index >= getRowCount()) {
            if (wrapAutomatically) {
                next_row_index = 0;

            } else // stop at end
                next_row_index = getRowCount() - 1;
        } else if (next_row_index < 0) {

            if (wrapAutomatically) {
                next_row_index = getRowCount() - 1;

            } else // stop at beginning
                next_row_index = 0;
        }
        // selectRow toggles, so the selection is cleared first; otherwise an already selected
        // target would be deselected and the old row would stay selected.
        clearSelection();
        selectRow(next_row_index);
    }

    public void selectPreviousRow() {
        selectPreviousRow(true);
    }

    public void selectPreviousRow(boolean wrapAutomatically) {
        // With no selection this is -2 and is treated as before the first row: wrap picks the last
        // row and otherwise row 0 is used.
        int row_index = getSelectedRow() - 1;
        if (row_index >= getRowCount()) {
            if (wrapAutomatically) {
                row_index = 0;
            } else // stop at end
                row_index = getRowCount() - 1;
        } else if (row_index < 0) {
            if (wrapAutomatically) {
                row_index = getRowCount() - 1;
            } else // stop at beginning
                row_index = 0;
        }
        clearSelection();
        selectRow(row_index);
    }

    /**
     * true toggles the row through changeSelection, while false removes only this row from the
     * selection model; other rows are untouched either way.
     */
    public void selectRow(int rowViewIndex, boolean select) {
        ListSelectionModel rsm = getSelectionModel();

        if (rowViewIndex < getRowCount()) {
            if (select) {
                changeSelection(rowViewIndex, getSelectedColumn(), true, false);
            } else {
                rsm.removeSelectionInterval(rowViewIndex, rowViewIndex);
            }
            requestFocus(true);
        }
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        repaint();
    }


    /**
     * Values accepted by setSearchColumns; any other value leaves the search columns unchanged.
     */
    public static final int SEARCH_ALL_COLUMNS = 0;
    public static final int SEARCH_ONLY_VISIBLE_COLUMNS = 1;
    public static final int SEARCH_SPECIFIC_COLUMNS = 2;
}
