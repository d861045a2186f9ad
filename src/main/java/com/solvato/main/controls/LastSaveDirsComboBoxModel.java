/*
 * Combo box model that lists the recent save directories from SystemPreferences. Each entry is
 * fetched on its getElementAt call, and the selection is kept in this model.
 */
package com.solvato.main.controls;

import com.solvato.preferences.SystemPreferences;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

//====================================================================
//	CLASS LastSaveDirsComboBoxModel
//====================================================================
public class LastSaveDirsComboBoxModel implements ComboBoxModel
{
    //-- Instance Variables ---------------------------------------------
    private SystemPreferences preferences = SystemPreferences.getInstance();
    private Object selectedItem;

    //-- Constructors ---------------------------------------------------
    public LastSaveDirsComboBoxModel()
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
        // Reports five entries regardless of how many the preferences hold.
        return 5;
    }

    public Object getElementAt(int i)
    {
        // Returned as stored, without the existence and file-to-folder checks that
        // LastLoadDirsComboBoxModel applies.
        return preferences.getLastSaveDirectory( i );
    }

    public void addListDataListener(ListDataListener listDataListener)
    {
    }

    public void removeListDataListener(ListDataListener listDataListener)
    {
    }
}
