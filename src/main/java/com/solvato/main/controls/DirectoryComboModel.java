package com.solvato.main.controls;

import com.solvato.preferences.AppPreferences;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Provides a combo box model which is filled with directory information.
 *
 */
public final class DirectoryComboModel implements ComboBoxModel {

    private AppPreferences prefs = AppPreferences.getInstance();
    private Object selectedItem;

    /**
     * Creates a new DirectoryComboModel object.
     */
    public DirectoryComboModel() {
    }


    /**
     * Stores the selected item.
     *
     * @param anObject The item to select.
     */
    public final void setSelectedItem(Object anObject) {
        // No check that the item is one of the entries.
        selectedItem = anObject;
    }


    /**
     * Gets the selected item.
     *
     * @return The selected item, or <code>null</code> if none was set.
     */
    public final Object getSelectedItem() {
        return selectedItem;
    }


    /**
     * Gets the number of directory entries.
     *
     * @return The fixed number of directory entries.
     */
    public final int getSize() {
        // Always five entries. Listeners are dropped, so the combo is never notified of changes;
        // each lookup rereads the preferences.
        return 5;
    }


    /**
     * If the stored directory exists, this method returns this directory.
     *
     * @param index The position of the stored directory.
     *
     * @return The stored directory at position index, or <code>null</code> if
     *         it does not exist.
     */
    public final Object getElementAt(int index) {
        // read last used directory from prefs
        File dir = prefs.getLastLoadDir(index);

        // getLastLoadDir must not return null here. A path that no longer exists gives a null,
        // blank entry.
        if (dir.exists() == false) {
            return null;
        }

        // use directory part for combo box entry
        if (dir.isFile()) {
            // A stored file is shown as its folder; a bare relative file name has no parent and
            // yields null.
            dir = dir.getParentFile();
        }

        return dir;
    }


    /**
     * Adds a listener.
     *
     * @param l The listener to add.
     */
    public final void addListDataListener(ListDataListener l) {
        // nothing to do
    }


    /**
     * Removes a listener.
     *
     * @param l The listener to remove.
     */
    public final void removeListDataListener(ListDataListener l) {
        // nothing to do
    }
}
