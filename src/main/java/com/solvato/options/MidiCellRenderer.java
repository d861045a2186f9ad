/*
 * Renders table cells and also acts as a MIDI Receiver. Each render of a selected or focused cell
 * records that cell, and each incoming message writes its first data byte as text into the
 * recorded cell, then notifies the model's listeners.
 */
package com.solvato.options;

import java.awt.Component;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public final class MidiCellRenderer extends DefaultTableCellRenderer implements Receiver {
	private int value;
	private int row;
	private int column;
	private JTable table = new JTable();
	
	/* (non-Javadoc)
	 * @see javax.sound.midi.Receiver#send(javax.sound.midi.MidiMessage, long)
	 */
	public final void send(MidiMessage message, long timeStamp) {
		// Only ShortMessage input fits this cast. data1 is its first data byte, e.g. 60 for a
		// note-on of middle C.
		this.value = ((ShortMessage)message).getData1();
		System.out.println("CELLED-MIDI "+value);
		// The target is the last cell rendered as selected or focused. The model must accept a
		// String here and be an AbstractTableModel for the cast on the next line.
		this.table.getModel().setValueAt(String.valueOf(this.value),this.row,this.column);
		((AbstractTableModel)this.table.getModel()).fireTableDataChanged();
		
	}
		
	/* (non-Javadoc)
	 * @see javax.sound.midi.Receiver#close()
	 */
	public final void close() {
		/* nothing to be done here */
	}
	
	/** {@inheritDoc DefaultTableCellRenderer#getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)} */
	@Override
	final public Component getTableCellRendererComponent(JTable table, Object value, 
														  boolean isSelected, boolean hasFocus, 
														  int row, int column) {
		this.table = table;
		// Only selected or focused cells update row and column; the table reference is replaced on
		// every render.
		if (isSelected || hasFocus) {
			this.column = column;
			this.row = row;
		}
	    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}	
}
