package com.solvato.options.control;

import java.util.EventListener;

/**
 * Listens for events from the search panel's actions.
 */
public interface SearchListener extends EventListener {

    /**
     * Called for each search panel action. The event carries the action type and search context.
     */
    void searchEvent(SearchEvent e);

    String getSelectedText();
}
