/*
 * Table cell renderer that doubles as a MIDI receiver: each render call remembers the table and
 * the last selected or focused cell, and each incoming message writes its first data byte into
 * that cell as text and asks the table to redraw.
 */
package com.solvato.options;

import java.awt.Component;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This Cellrenderer is loaded within the Audio-Configplayer
 * of UM from within the MIDI options-panel
 */

public class MidiSetupSoundPlayerCellRenderer extends DefaultTableCellRenderer implements Receiver{

    private int lastValue;

    // The cell last selected or focused; send() writes incoming values there
    private int row, column;

    /**
     * Replaced by the real table on the first render call; send relies on that having happened.
     */
    private JTable table = new JTable();

    public MidiSetupSoundPlayerCellRenderer(Transmitter transmitterIN){
    }

    public void send(MidiMessage message, long timeStamp){

        // The cast expects a ShortMessage; for a note message data1 is the note number, e.g.
        // middle C arrives as 60, for a control change it is the controller number.
        this.lastValue = ((ShortMessage)message).getData1();

        // The model must extend AbstractTableModel for the refresh cast on the next line.
        table.getModel().setValueAt(String.valueOf(this.lastValue), this.row, this.column);
        ((AbstractTableModel)table.getModel()).fireTableDataChanged();
    }
    public void close(){
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column){

        this.table = table;

        // Unselected, unfocused cells leave the remembered target unchanged.
        if(isSelected || cellHasFocus){
            this.column = column;
            this.row = row;
        }

        return super.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);
    }
}
