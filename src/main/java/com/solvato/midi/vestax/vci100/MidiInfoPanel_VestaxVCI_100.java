/*
 * Transparent info panel for the VCI-100 that stacks two inherited sub-panels vertically with no
 * insets. The FX/EQ switch panel sits above the console-mode buttons panel, and both stretch to
 * the panel width.
 */
package com.solvato.midi.vestax.vci100;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.midi.SegmentedToggleButton;
import com.solvato.midi.ConsoleModePanel;

public class MidiInfoPanel_VestaxVCI_100 extends ConsoleModePanel {

	// Usings
	private SwingFactory_HC sf							= SwingFactory_HC.getInstance();
	
	// Controls
	private UMJButton 						b_player1;
	private SegmentedToggleButton		b_player2;
	private SegmentedToggleButton		buttonFXMode;
	private SegmentedToggleButton		buttonEQMode;
	
	public MidiInfoPanel_VestaxVCI_100() {
		setupUI();
	}

	private void setupUI() {					
		
		// Non-opaque, so the parent's background shows behind the panel.
		setOpaque(false);
		
		// With flowy, each add() starts a new row, so the order of the two add calls below sets
		// the top-to-bottom order.
		setLayout(new MyMigLayout("ins 0, flowy", "[]", "[]")); 
		
		add(createFXEqSwitchPanel(), "growx");
		add(createConsoleModeButtonsPanel(), "growx");	
	}




	
}
