/*
 * Builds an options card that holds one MidiMapTable in a scroll pane, inside a panel with a blank
 * titled border. Both layouts use zero insets and a single growing cell, so the table fills the
 * whole card. readState and saveState do nothing, so the card stores no settings of its own.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.options.ControlOptions;
import com.solvato.options.MidiMapTable;

import javax.swing.JPanel;

public class MidiMappingCard extends CardPanel {
	

	public MidiMappingCard(final ControlOptions controlOptions) {
		super(controlOptions);
		
		JPanel p = new JPanel();
		{
			p.setOpaque(false);
			p.setLayout(new MyMigLayout("ins 0", "[fill,grow]",
					"[fill,grow]"));
			p.setBorder(UMBorderFactory.createTitledBorder(" ", p));

			MidiMapTable midiMappingTable = new MidiMapTable();
			p.add(new UMJScrollPane(midiMappingTable), "grow");
		}

		
		this.setLayout(new MyMigLayout("ins 0", "[fill,grow]",
				"[fill,grow]"));
		this.add(p, "grow");
	}

	@Override
	public void readState() {
	}


	@Override
	public void saveState() {
	}
}
