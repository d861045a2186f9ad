/*
 * Search field that drives a UMJTable. Each text change is sent to the table as a filter or a
 * highlight, according to the search type the table reports. When the context popup closes,
 * registered listeners get the current search context. installOnTable adds one such listener,
 * which resets the table's search columns and then applies the text again. The table comes from
 * the constructor or installOnTable; without one, text changes do nothing.
 */
package com.solvato.main.view.swingcomponents;

import java.util.ArrayList;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class SearchTextField extends SearchTextFieldBase implements TextFieldChangeListener {

    /**
     * Created on the first add; while it is null, firing does nothing.
     */
    private ArrayList<SearchContextChangeListener> searchContextChangeListeners;

    private UMJTable table;

    /**
     * The table stays unset until installOnTable is called.
     */
    public SearchTextField() {
        super();

        init();
    }

    private void init() {
        addTextFieldChangeListener(this);
    }

    public SearchTextField(UMJTable table) {
        this.table = table;
        init();
    }

    public void createSearchContextPopupForTable(final UMJTable table) {
    }

    public void createDefaultSearchPopup() {
        // Uses the table field, which is null if the field was built without a table and never
        // installed.
        setSearchPopup(new GeneralSearchTypePopup(table, this));
    }

    public void setSearchContextPopup(final SearchContextPopup searchContextPopup) {
        this.searchContextPopupMenu = searchContextPopup;

        searchContextPopup.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            // Listeners are notified every time the popup hides.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                fireSearchContextChanged();
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        super.setSearchPopup(searchContextPopup);
    }

    public void fireSearchContextChanged() {
        SearchContext searchContext = getSelectedSearchContext();

        // Listeners are called in the order they were added.
        if (searchContextChangeListeners != null)
            for (SearchContextChangeListener searchContextChangeListener : searchContextChangeListeners)
                searchContextChangeListener.searchContextChanged(searchContext);
    }

    public SearchContext getSelectedSearchContext() {
        return null;
    }

    public SearchIn getSearchIn() {
        if (searchContextPopupMenu == null) {
            return null;
        }

        return null;
    }

    public void installOnTable(final UMJTable table) {
        this.table = table;
        // Searching starts on visible columns only, until a context change selects otherwise.
        table.setTableSearchEnabled(true);
        table.setSearchColumns(UMJTable.SEARCH_ONLY_VISIBLE_COLUMNS);
        
        addSearchContextChangeListener(new SearchContextChangeListener() {

            public void searchContextChanged(SearchContext searchContext) {
                // Context types map to columns: 2 uses the Integer[] held as the context's user
                // object, 0 uses all columns, and 1 uses visible columns only.
                int searchContextType = searchContext.getSearchContextType();
                if (searchContextType == 2) {
                    Integer[] cols = (Integer[]) searchContext.getUserObject();
                    table.setSearchColumns(UMJTable.SEARCH_SPECIFIC_COLUMNS, cols);
                } 
                else if (searchContextType == 0) {
                    table.setSearchColumns(UMJTable.SEARCH_ALL_COLUMNS);
                } 
                else if (searchContextType == 1) {
                    table.setSearchColumns(UMJTable.SEARCH_ONLY_VISIBLE_COLUMNS);
                }
                
                // notify the table directly about the current search type
                SearchType type = getSearchType();
                
                // With no table there is no type, so only the column setting changes.
                if (type != null) {
                    if (type.equals(SearchType.SEARCH_TYPE_FILTER)) {
                        table.filterTable(getText());
                    } else if (type.equals(SearchType.SEARCH_TYPE_HIGHLIGHTER)) {
                        table.highlightTable(getText());
                    }
                }
            }
        });
    }

    public void addSearchContextChangeListener(SearchContextChangeListener searchContextChangeListener) {
        if (searchContextChangeListeners == null)
            searchContextChangeListeners = new ArrayList<SearchContextChangeListener>(1);

        searchContextChangeListeners.add(searchContextChangeListener);
    }

    public SearchType getSearchType() {
        if (table != null) {
            return table.getSearchType();
        }
        
        return null;
    }
    
    public void textChanged() {
        if (getSearchIn() != null && getSearchIn().getId() == 0) {
            
            getText();
            
        } else {
            // notify the table directly about the current search type
            SearchType type = getSearchType();
            
            if (type != null) {
                if (type.equals(SearchType.SEARCH_TYPE_FILTER)) {
                    if (table != null)
                        table.filterTable(getText());
                } else if (type.equals(SearchType.SEARCH_TYPE_HIGHLIGHTER)) {
                    if (table != null)
                        table.highlightTable(getText());
                }
            }            
        }
    }
}
