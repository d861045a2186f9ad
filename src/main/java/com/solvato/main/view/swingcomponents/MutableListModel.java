package com.solvato.main.view.swingcomponents;

import javax.swing.ListModel;

/**
 * A ListModel that callers can also edit by index, inserting and removing items at a given
 * position.
 */
public interface MutableListModel extends ListModel 
{

    
    /**
     * Removes the item at the given position.
     * @param position
     */
    public boolean removeItemAt(int position);

    /**
     * Inserts the item at the given position.
     * @param item
     * @param position
     */
    public void insertItemAt(Object item, int position);
    
}
