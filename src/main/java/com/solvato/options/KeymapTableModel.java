/*
 * Presents a cloned key input map as sortable rows of action name and keystroke. The constructor
 * loads the clone and flattens it into KeyBinding rows, then builds comparators and sorts.
 * setValueAt rebinds a keystroke in the clone and rebuilds and re-sorts the rows. saveKeymap hands
 * the clone to KeyMapping. All sorting goes through orderComparator, which reads the current
 * sortComparator and ascending fields each time it compares.
 */
package com.solvato.options;

import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.swingcomponents.ComponentFactory;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ComponentInputMap;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * TableModel for the preferences-table.
 * 
 */
public final class KeymapTableModel extends AbstractTableModel {

	private ComponentInputMap keymap;
	private String controllerHeader;
	private String keystrokeHeader;
    /**
     * sortByColumn flips this on every call; because it starts true, the first header click sorts
     * descending.
     */
    private boolean ascending = true;
	private ArrayList rows;
    private Comparator nameComparator;
	private Comparator actionComparator;
	/**
	 * When this initializer runs, nameComparator is still null; configure assigns the real
	 * starting comparator.
	 */
	private Comparator sortComparator  = nameComparator;
    private Comparator orderComparator;


    /**
     * default constructor.
     */
    public KeymapTableModel() {
        super();
        // loadKeymap must come first because configure ends by sorting the rows that loadKeymap
        // builds.
        this.loadKeymap();
        this.configure();
    }

    /* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {
        return 2;
    }
 
    /** {@inheritDoc AbstractTableModel#getRowCount()} */
	public final int getRowCount() {
        return this.rows.size();
    }

    /** {@inheritDoc AbstractTableModel#getColumnName(column)} */
	@Override
	public final String getColumnName(int column) {
        switch(column) {
            case 0:
                return this.controllerHeader;
            case 1:
                return this.keystrokeHeader;
            default:
                return "";
        }
    }
    
    /** {@inheritDoc AbstractTableModel#setValueAt(Object,int,int)} */
	@Override
		public final void setValueAt(Object aValue, final int row, final int col) {
	    // The value must be a KeyEvent. Its key code and modifiers form the new stroke, which
	    // keeps the old stroke's press/release flag. Example: a KeyEvent for F5 on a row bound to
	    // ctrl P removes ctrl P and maps F5 to that row's action name.
	    KeyEvent event = (KeyEvent)aValue;
	    String actionName = (String)this.getValueAt(row,0);
	    KeyStroke formerKeyStroke = (KeyStroke)this.getValueAt(row,1);
	    KeyStroke ks = KeyStroke.getKeyStroke(event.getKeyCode(),event.getModifiers(),formerKeyStroke.isOnKeyRelease());
	    // The old stroke is removed before the new one is put, so this row's action ends up under
	    // the new stroke only. If the new stroke was already bound, put overwrites that binding.
	    this.keymap.remove(formerKeyStroke);
	    this.keymap.put(ks,actionName);
	    // Rows are rebuilt from the changed map, then fireTableDataChanged sorts them before
	    // listeners repaint.
	    this.reloadRows();
	    this.fireTableDataChanged();
	}
        
	
    /**
     *  rebuilds rows from keymap
     */
	private void reloadRows() {
		// Each stroke from keys() becomes one KeyBinding holding its bound action name and the
		// stroke. keys() lists only strokes bound in this map itself, not any parent's.
		int size = this.keymap.keys().length;
		this.rows = new ArrayList(size);
		for (int i=0;i<size;i++) {
			String name = (String)this.keymap.get(this.keymap.keys()[i]);
			KeyStroke action = this.keymap.keys()[i];
			this.rows.add(new KeyBinding(name,action));
		}
	}
	
	/**
	 * sorts rows
	 * 
	 *
	 */
	private void sortRows() {
		Collections.sort(this.rows,this.orderComparator);
	}
	
	/** {@inheritDoc AbstractTableModel#getValueAt(row,col)} */
	public final Object getValueAt(int row, int col) {
		// A row of -1 returns an empty string instead of reading the list.
		if(row == -1) {
            return "";
        }
		KeyBinding binding = (KeyBinding)this.rows.get(row);
        switch(col) {
            case 0:
                return binding.getName();
            case 1:
                return binding.getKeyStroke();
            default:
                return "";
        }
    }


	/**
	 * triggers a model -change-event and refreshes sort-order
	 */
	@Override
	public final void fireTableDataChanged() {
		// Sorting here means every data-change notification, from this model or from
		// KeymapTable.refresh, reapplies the current order.
		this.sortRows();
		super.fireTableDataChanged();
	}

    /**
	 * column for sorting
	 * @param column
	 */
    public final void sortByColumn(TableColumn column) {
        this.ascending = !this.ascending;
        // Column 0 sorts by action name and column 1 by keystroke text. Any other index keeps the
        // previous comparator but still flips the direction.
        switch (column.getModelIndex()) {
            case 0:
                this.sortComparator = this.nameComparator;
                break;
            case 1:
                this.sortComparator = this.actionComparator;
                break;
        }
        this.fireTableDataChanged();
    }

	/**
	 * creates comparators and column headers
	 * 
	 *
	 */
	private void configure() {
	    this.nameComparator = new Comparator() {
			private int compareNames(KeyBinding a, KeyBinding b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
			public int compare(Object o1, Object o2) {
				return this.compareNames((KeyBinding) o1, (KeyBinding) o2);
			}
		};
		this.actionComparator = new Comparator() {
			private int compareActions(KeyBinding a, KeyBinding b) {
				return a.getKeyStroke().toString().compareToIgnoreCase(b.getKeyStroke().toString());
			}
			public int compare(Object o1, Object o2) {
				return this.compareActions((KeyBinding) o1, (KeyBinding) o2);
			}
		};
		this.orderComparator = new Comparator() {
			private int compareOrdered(KeyBinding a, KeyBinding b) {
			    // Negating the base result reverses the order. Example: "Play" and "stop" compare
			    // Play first when ignoring case, and stop comes first when descending.
			    int result = sortComparator.compare(a, b);
			    if (!ascending) {
			    	result *= -1;
			    }
			    return result;
			}
			public int compare(Object o1, Object o2) {
			    return this.compareOrdered((KeyBinding) o1, (KeyBinding) o2);
			}
		};
        // orderComparator needs this assignment, because the field initializer ran while
        // nameComparator was still null.
        this.sortComparator = this.nameComparator;
        this.controllerHeader = ComponentFactory.getInstance().createMessage("setup,keymap,table,c_controller");
        this.keystrokeHeader = ComponentFactory.getInstance().createMessage("setup,keymap,table,c_keystroke");
        this.sortRows();
	}

	/**
	 * save the actual keymap to the keymapper
	 * 
	 *
	 */
	public void saveKeymap() {
		// Hands this model's edited map to KeyMapping. Until this call, edits made through
		// setValueAt live only in the model's map.
		KeyMapping.getInstance().setInputMap(this.keymap);
	}


	/**
	 * reload keymap from keymapper
	 */
	public void loadKeymap() {
		// Works on a clone; edits stay in this copy until saveKeymap hands it back.
		this.keymap = KeyMapping.getInstance().clone();
		// Neither sorts nor fires an event. The constructor relies on configure to sort, and any
		// later caller must call fireTableDataChanged to sort and redisplay.
		this.reloadRows();
	}      
}
