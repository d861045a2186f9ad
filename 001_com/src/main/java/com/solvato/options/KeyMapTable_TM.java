/*
 * Table model over the key mapping set taken from the shared input map. Each row is a KeyMapping
 * built from one action name and its keystroke, shown as controller name, target label and
 * keystroke. reload fetches the set and rebuilds the rows; setValueAt changes the set directly and
 * rebuilds; saveMappings hands the set back to the input map. Until a set is loaded the table has
 * no rows.
 */
package com.solvato.options;

import com.solvato.action.ControlType;
import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

public class KeyMapTable_TM extends AbstractTableModel {
    public static final int COL_CONTROLLER=0;
    public static final int COL_TARGET=1;
    public static final int COL_KEYSTROKE=2;
    /**
     * The mapping set being edited. Rows are a snapshot of it and are rebuilt after every change.
     */
    private KeyMappingDAO keyMapDao;
    private String controllerHeader;
    private String keystrokeHeader;
    private String targetHeader;
    private ArrayList<KeyMapping> mappings;
    public KeyMapTable_TM() {
        // Runs before the headers are read, so any event fired here happens before a table is
        // attached.
        reload();
        controllerHeader=UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_controller");
        keystrokeHeader=UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_keystroke");
        targetHeader=UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_target");
    }
    
    public void reload() {
        // If the input map does not exist yet, the previous set and rows are kept (none on first
        // use) and only a change event is sent.
        if (UMInputMap.instance!=null) {
            keyMapDao=UMInputMap.getInstance().getKeyMappings();
            rebuildRows();
        }
        fireTableDataChanged();
    }

    /**
     * Rebuilds the row list in the key set's iteration order; keyMapDao must already be loaded.
     * Display order comes from the table's sorter.
     */
    public void rebuildRows() {
        int rows=keyMapDao.size();
        Iterator it=keyMapDao.keySet().iterator();
        mappings=new ArrayList<KeyMapping>(rows);
        while (it.hasNext()) {
            String action=(String)it.next();
            mappings.add(new KeyMapping(action,keyMapDao.get(action)));
        }
    }
    
    public void fireTableDataChanged() {
        super.fireTableDataChanged();
    }
    
    public KeyMappingDAO getKeyMapDao() {
        return keyMapDao;
    }

    public int getRowCount() {
        if (mappings!=null)
            return mappings.size();
        else
            return 0;
    }
    public int getColumnCount() {
        return 3;
    }
    public String getColumnName(
        int column)
    {
        switch (column) {
            case COL_CONTROLLER:
                return controllerHeader;
            case COL_TARGET:
                return targetHeader;
            case COL_KEYSTROKE:
                return keystrokeHeader;
        }
        return "";
    }
    public Object getValueAt(
        int row, int column)
    {
        // -1 means no row; an empty string is returned instead of indexing the list.
        if (row==-1)
            return "";
        KeyMapping item=(KeyMapping)(mappings.get(row));
        if (item==null)
            return "";
        switch (column) {
            case COL_CONTROLLER: {
                // Actions without a ControlType fall back to their raw action name here, and the
                // target column shows "?" for them.
                ControlType controlType=ControlType.fromActionName(item.getActionName());
                if (controlType!=null)
                    return controlType.getDisplayName();
                else
                    return item.getActionName();
            }
            case COL_TARGET: {
                ControlType controlType=ControlType.fromActionName(item.getActionName());
                if (controlType!=null) {
                    return controlType.target.getLabel();
                }
                else {
                    return "?";
                }
            }
            case COL_KEYSTROKE:{
                // Returns the KeyStroke object itself, or null when the action has no key.
                return item.getKeyStroke();

            }
        }
        return "";
    }
    public void setValueAt(
        Object aValue, int rowIndex, int columnIndex)
    {
        // aValue must be a KeyEvent or null, and columnIndex is not used, so every edit sets the
        // row's keystroke.
        KeyMapping item=(KeyMapping)(mappings.get(rowIndex));
        KeyEvent keyEvent=(KeyEvent)aValue;
        KeyStroke keyOld=(KeyStroke)getValueAt(rowIndex,2);
        // null clears the key; the set is only touched when a key existed.
        if (keyEvent==null)	{
            if (keyOld!=null) {
                keyMapDao.put(item.getActionName(),null);
                rebuildRows();
                fireTableDataChanged();
            }
            return;
        }
        // The old stroke's on-release flag is kept. For example, an action bound to the release of
        // F5 that receives Ctrl+F6 becomes Ctrl+F6 on release, while an action with no key gets a
        // press stroke.
        boolean onKeyRelease=false;
        if (keyOld!=null) {
            onKeyRelease=keyOld.isOnKeyRelease();
        }
        KeyStroke keyNew=KeyStroke.getKeyStroke(keyEvent.getKeyCode(),keyEvent.getModifiers(),onKeyRelease);
        keyMapDao.put(item.getActionName(),keyNew);
        rebuildRows();
        fireTableDataChanged();

    }
    
    /**
     * Nothing reaches the input map until this runs.
     */
    public void saveMappings() {
        UMInputMap.getInstance().applyMappings(keyMapDao);
    }
    /**
     * Maps key event type constants to their words; any other type gives an empty string.
     */
    private String eventTypeName(int keyEventType) {
        switch (keyEventType) {
            case KeyEvent.KEY_TYPED: return "typed";
            case KeyEvent.KEY_PRESSED: return "pressed";
            case KeyEvent.KEY_RELEASED: return "released";
        }
        return "";
    }
    /**
     * Looks up directly in the edited set, so it sees unsaved edits; returns null if nothing is
     * loaded.
     */
    public KeyStroke getKeyStroke(String actionName) {
        if (keyMapDao!=null) {
            return keyMapDao.get(actionName);
        } else
            return null;
    }
}
