/*
 * Lays out a transparent panel on a TableLayout grid of one column and three rows, and places the
 * FX/EQ switch panel in the top cell.
 */
package com.solvato.midi.maudio.xponent;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.midi.AbstractMidiInfoPanel;

import ui.layout.table.TableLayout;

public class MidiInfoPanel_MAUDIO_XPONENT extends AbstractMidiInfoPanel{

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
		
	public MidiInfoPanel_MAUDIO_XPONENT(){
		setupUI();
	}
	
	private void setupUI() {
		
		setOpaque(false);
		double sizes[][] = {{-1.0},{-2.0, 2, -2.0}};
		setLayout(new TableLayout(sizes));
		
		add(createFXEqSwitchPanel(), "0,0");
		
	}
}
