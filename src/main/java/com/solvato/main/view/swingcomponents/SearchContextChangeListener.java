/*
 * Callback that SearchTextField notifies with the current search context each time its context
 * popup closes.
 */
package com.solvato.main.view.swingcomponents;

public interface SearchContextChangeListener {
    
    public void searchContextChanged(SearchContext searchContextType);
}
