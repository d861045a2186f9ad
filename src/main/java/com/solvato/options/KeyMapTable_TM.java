/*
 * Presents the application's key bindings as a three-column Swing table model and lets a
 * key-capture editor rebind them. The constructor copies the global input map's bindings through
 * reloadKeyMappings, flattens them into a list of KeyMapping rows, and then loads the localized
 * column headers. Edits go through setValueAt, which writes into the KeyMappingDAO obtained from
 * copyKeyMapping rather than into UMInputMap directly. Each edit then rebuilds every row and fires
 * a full data-changed event, so row order follows the map's key iteration after each change.
 */
package com.solvato.options;

import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.target.Action2;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

public class KeyMapTable_TM extends AbstractTableModel {
    /**
     * Map from action id to KeyStroke that rows are built from and that setValueAt writes into; it
     * stays null if no UMInputMap instance existed at reload.
     */
    KeyMappingDAO keyMapping;
    private String c_controller = null;
    private String c_keystroke = null;
    private String c_target = null;
    /**
     * One row per entry in keyMapping, in key-set iteration order; buildKeyMappingRows replaces
     * the whole list.
     */
    private ArrayList<KeyMapping> keyMappingList;

    public KeyMapTable_TM() {
        reloadKeyMappings();
        c_controller = UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_controller");
        c_keystroke = UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_keystroke");
        c_target = UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_target");
    }

    /**
     * Bindings are re-read only when UMInputMap.instance is set; otherwise the previous rows are
     * kept, but listeners are still notified so the view repaints.
     */
    public final void reloadKeyMappings() {
        if (UMInputMap.instance != null) {
            keyMapping = UMInputMap.getInstance().copyKeyMapping();
            buildKeyMappingRows();
        }
        fireTableDataChanged();
    }

    /**
     * Creates a fresh list with one KeyMapping per action key, paired with its current KeyStroke,
     * which is null after a binding has been cleared. The list is presized to the map size.
     */
    private void buildKeyMappingRows() {
        int rows = keyMapping.size();
        Iterator it = keyMapping.keySet().iterator();
        keyMappingList = new ArrayList<KeyMapping>(rows);
        while (it.hasNext()) {
            String action = (String) it.next();
            keyMappingList.add(new KeyMapping(action, keyMapping.get(action)));
        }
    }

    @Override
    public void fireTableDataChanged() {
        super.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        // Before any successful reload the list is null, so the table shows no rows.
        if (keyMappingList != null) {
            return keyMappingList.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        // Column 1 is the target and column 2 the keystroke, matching getValueAt and the index 2
        // that setValueAt reads.
        switch (column) {
            case 0:
                return c_controller;
            case 1:
                return c_target;
            case 2:
                return c_keystroke;
        }
        return "";
    }

    @Override
    public Object getValueAt(int row, int column) {
        // JTable reports -1 for "no row", which is answered with an empty cell instead of a list
        // lookup.
        if (row == -1) {
            return "";
        }
        KeyMapping item = keyMappingList.get(row);
        if (item == null) {
            return "";
        }
        switch (column) {
            case 0:
                Action2 action2;

                // Shows the action's display text when the id resolves to an Action2, and falls
                // back to the raw id string otherwise.
                if ((action2 = Action2.fromId(item.action)) != null) {
					return action2.text;
				}
                return item.action;
            case 1:
                Action2 action;
				// Shows the name of the resolved action's target, or "?" when the id is unknown.
				if ((action = Action2.fromId(item.action)) != null) {
					return action.target.name;
				}
                return "?";
            case 2:
				return item.keyStroke;
        }
        return "";
    }

    /**
     * aValue is the KeyEvent captured by the editor, and null clears the binding. The new
     * KeyStroke keeps the old binding's press/release mode: an old release-triggered binding stays
     * release-triggered when moved to a new key, and a row with no prior binding becomes
     * press-triggered.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        KeyMapping item = keyMappingList.get(rowIndex);
        KeyEvent keyEvent = (KeyEvent) aValue;
        KeyStroke keyOld = (KeyStroke) getValueAt(rowIndex, 2);
        if (keyEvent == null) {
            // Clearing a row that is already empty does nothing, so no rebuild or event happens.
            if (keyOld != null) {
                keyMapping.put(item.action, null);
                buildKeyMappingRows();
                fireTableDataChanged();
            }
        }
        else {
            boolean onKeyRelease = false;
            if (keyOld != null) {
                onKeyRelease = keyOld.isOnKeyRelease();
            }
            // Key code and extended modifiers come straight from the event; Ctrl+S, for example,
            // yields the S key code with CTRL_DOWN_MASK.
            KeyStroke keyNew = KeyStroke.getKeyStroke(keyEvent.getKeyCode(), keyEvent.getModifiersEx(), onKeyRelease);
            keyMapping.put(item.action, keyNew);
            // A rebuild is needed because each row holds its own KeyMapping built from the map, so
            // the rows do not see the put.
            buildKeyMappingRows();
            fireTableDataChanged();
        }
    }
}
