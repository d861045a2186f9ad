/*
 * Combo box model over the recent load directories kept in SystemPreferences. Entries are read
 * afresh on each getElementAt call; only the selection is held in this model.
 */
package com.solvato.main.controls;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

//====================================================================
//	CLASS LastLoadDirsComboBoxModel
//====================================================================
public class LastLoadDirsComboBoxModel implements ComboBoxModel
{
    //-- Instance Variables ---------------------------------------------
    private SystemPreferences preferences = SystemPreferences.getInstance();
    private Object selectedItem;

    //-- Constructors ---------------------------------------------------
    public LastLoadDirsComboBoxModel()
    {
    }

    //-- Instance Methods -----------------------------------------------
    public void setSelectedItem(Object anItem)
    {
        selectedItem = anItem;
    }

    public Object getSelectedItem()
    {
        return selectedItem;
    }

    public int getSize()
    {
        // Always reports five entries, whatever the preferences hold.
        return 5;
    }

    public Object getElementAt(int i)
    {
        File dir = preferences.getLastDirectory( i );

        // A directory that does not exist yields a null entry. A stored file is replaced by its
        // parent folder, so /music/lib.xml becomes /music.
        if (!dir.exists()) {
            return null;
        } else if (dir.isFile()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    public void addListDataListener(ListDataListener listDataListener)
    {
    }

    public void removeListDataListener(ListDataListener listDataListener)
    {
    }
}
