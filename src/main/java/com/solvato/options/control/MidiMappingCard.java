/*
 * Options card that shows the MIDI mapping table filling the available space inside a transparent
 * panel with a titled border. The card hands controlOptions to the CardPanel base. Its readState
 * and saveState do nothing here.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.options.ControlOptions;
import com.solvato.options.MidiMapTable;

import javax.swing.JPanel;

/**
 * Card in the Options dialog showing the MIDI mapping table.
 *
 */
public class MidiMappingCard extends CardPanel {
    public MidiMappingCard(ControlOptions controlOptions) {
        super(controlOptions);
        JPanel panelInner = new JPanel();
        panelInner.setOpaque(false);
        // Zero insets and a single fill-and-grow column and row let the scroll pane take the whole
        // card.
        panelInner.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
        panelInner.setBorder(UMBorderFactory.createTitledBorder(" ", panelInner));
        MidiMapTable midiMappingTable = new MidiMapTable();
        panelInner.add(new UMJScrollPane(midiMappingTable), "grow");

        setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
        add(panelInner, "grow");
    }

    public void readState() {
    }

    public void saveState() {
    }
}
