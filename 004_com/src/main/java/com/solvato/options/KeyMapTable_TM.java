/*
 * Table model for editing key bindings on a private copy of the global input map. reload clones
 * the mapping from UMInputMap, and rebuildRows flattens it into a list of KeyMapping rows showing
 * the action text, the target name and the keystroke. setValueAt takes a KeyEvent from the editor,
 * writes the new KeyStroke (or null to unbind) into the copy, then rebuilds the rows. The global
 * map only changes when saveKeyMap is called.
 */
package com.solvato.options;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

public class KeyMapTable_TM extends AbstractTableModel {

	public final static int COLUMN_CONTROLLER = 0;
	public final static int COLUMN_TARGET = 1;
	public final static int COLUMN_KEYSTROKE = 2;
	
	private KeyMappingDAO keyMap;
	private String controllerHeader;
	private String keystrokeHeader;
	private String targetHeader;
	
	private ArrayList<KeyMapping> mappings;   

	public KeyMapTable_TM() {
		super();
		reload();
		controllerHeader = UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_controller");
		keystrokeHeader = UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_keystroke");
		targetHeader = UMSwingFactory_HC.getInstance().createMessageNew("setup/keymap/table/c_target");
	}

	public void reload() {
		// If the input map does not exist yet, keyMap and mappings keep their earlier values. On
		// the first load both stay null and the table reports zero rows.
		if (UMInputMap.instance != null) {
			keyMap = UMInputMap.getInstance().cloneKeyMapping();
			rebuildRows();
		}
		fireTableDataChanged();
	}

	/**
	 * Row order follows the key set's iteration order. Rows are rebuilt from scratch after each
	 * edit, so a given action's row index is not guaranteed to stay the same.
	 */
	public void rebuildRows() {
		int rows = keyMap.size();
		Iterator<String> it = keyMap.keySet().iterator();
		mappings = new ArrayList<KeyMapping>(rows);
		while (it.hasNext()) {
			String action = it.next();
			mappings.add(new KeyMapping(action, keyMap.get(action)));
		}
	}

	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();

	}

	public KeyMappingDAO getKeyMap() {
		return keyMap;
	}

	@Override
	public int getRowCount() {
		if (mappings != null)
			return mappings.size();

		else
			return 0;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int c) {
		switch (c) {
			case COLUMN_CONTROLLER :
				return controllerHeader;
			case COLUMN_TARGET :
				return targetHeader;
			case COLUMN_KEYSTROKE :
				return keystrokeHeader;
		}
		return "";
	}

	@Override
	public Object getValueAt(final int row, final int col) {
		// A row of -1 means no selection and returns an empty cell instead of indexing the list.
		if (row == -1)
			return "";
		KeyMapping item = mappings.get(row);

		if (item == null)
			return "";
		
		switch (col) {
			case COLUMN_CONTROLLER : {
				// An action id that ControlAction does not recognise is shown by its raw name, and
				// its target column shows "?".
				ControlAction control = ControlAction.fromId(item.getActionName());
				if (control != null)
					return control.getText();
				else
					return item.getActionName();
			}
			case COLUMN_TARGET : {
				ControlAction control = ControlAction.fromId(item.getActionName());
				if (control != null)
					return control.target.getName();
				else
					return "?";
			}
			case COLUMN_KEYSTROKE : {
				return item.getKeyStroke();
			}
		}
		return "";

	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		KeyMapping item = mappings.get(rowIndex);

		// The editor must pass a KeyEvent, or null to unbind. Any other value type throws a
		// ClassCastException.
		KeyEvent keyEvent = (KeyEvent) aValue;
		KeyStroke keyOld = (KeyStroke) getValueAt(rowIndex, 2); // COLUMN_KEYSTROKE
		if (keyEvent == null) {
			// Clearing an action that is already unbound returns without firing a change event.
			if (keyOld == null)
				return;
			keyMap.put(item.getActionName(), null);
			rebuildRows();
			fireTableDataChanged();
			return;
		}
		boolean onKeyRelease = false;
		// The press/release mode is carried over from the old binding. For example, if the old
		// binding fired on release, a new F5 binding also fires on release; an unbound action gets
		// a press binding.
		if (keyOld != null)
			onKeyRelease = keyOld.isOnKeyRelease();
		KeyStroke keyNew = KeyStroke.getKeyStroke(keyEvent.getKeyCode(), keyEvent.getModifiers(), onKeyRelease);
		keyMap.put(item.getActionName(), keyNew);
		rebuildRows();
		fireTableDataChanged();
	}

	public void saveKeyMap() {
		// Pushes the edited copy back to the global input map. Until then, edits only live in
		// keyMap.
		UMInputMap.getInstance().setKeyMapping(keyMap);
	}

	@SuppressWarnings("unused")
	private String keyEventTypeName(int keyEventType) {
		switch (keyEventType) {
			case KeyEvent.KEY_TYPED :
				return "typed";
			case KeyEvent.KEY_PRESSED :
				return "pressed";
			case KeyEvent.KEY_RELEASED :
				return "released";
		}
		return "";
	}

	public KeyStroke getKeyStroke(String actionName) {
		// Returns null until a reload has found an input map.
		if (keyMap != null)
			return keyMap.get(actionName);
		else
			return null;
	}
}
