/*
 * Builds a transparent console-mode panel that stacks two parts vertically: a titled group with
 * two segmented toggle buttons choosing the focused player, and the panel returned by
 * createConsoleModeButtonsPanel. The two buttons share one ButtonGroup, so selecting either
 * deselects the other and exactly one stays selected. setPlayListFocus lets callers move that
 * selection to player 1 or 2. It relies on createPlayerFocusPanel having created the buttons,
 * which the constructor ensures through setupUI.
 */
package com.solvato.midi.eksxp10;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.midi.ConsoleModePanel;
import com.solvato.midi.SegmentedToggleButton;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiInfoPanel_EKSXP10 extends ConsoleModePanel{


	// --------------------------
	// --- member                     -----
	// --------------------------
	private SwingFactory_HC sf;

	// --------------------------
	// --- UI - Components            -----
	// --------------------------
	private SegmentedToggleButton b_player1;
	private SegmentedToggleButton b_player2;
	

	
	/** Creates the info panel */
	public MidiInfoPanel_EKSXP10() {
		sf = SwingFactory_HC.getInstance();
		setupUI();
	}




	private void setupUI() {
		this.setOpaque(false);
		// "flowy" places each added component below the previous one, in a single column that
		// grows and fills the width.
		setLayout(new MyMigLayout("ins 0,flowy","[grow,fill]","[]"));
		
		JPanel p_playerfocus = createPlayerFocusPanel();
		add(p_playerfocus,"");

		JPanel consoleModePanel = createConsoleModeButtonsPanel();
		add(consoleModePanel,"");
	}
	
	public JPanel createPlayerFocusPanel(){
		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque(false);
		// The "0!" gap fixes zero space between the two button columns, so the segments sit flush
		// against each other.
		p_playerfocus.setLayout(new MyMigLayout("ins 0","[]0![]","[]"));
		String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='eks']/jlabel[@id='focus']/label");
		p_playerfocus.setBorder(UMBorderFactory.createTitledBorder(txtFocus, p_playerfocus, UMUIManager.headlineForeground, 9f));
		
		
		ButtonGroup bg = new ButtonGroup();
		
		b_player1 = new SegmentedToggleButton("Player 1");
		b_player1.putClientProperty("JButton.buttonType", "segmentedTextured");
		b_player1.putClientProperty("JButton.segmentPosition", "first");
		b_player2 = new SegmentedToggleButton("Player 2");
		b_player2.putClientProperty("JButton.buttonType", "segmentedTextured");
		b_player2.putClientProperty("JButton.segmentPosition", "last");
		
		// Player 1 vorausgewählt, beide Buttons in einer ButtonGroup
		b_player1.setSelected(true);
		bg.add(b_player1);
		bg.add(b_player2);
		
		p_playerfocus.add(b_player1,"");
		p_playerfocus.add(b_player2,"");
		
		return p_playerfocus;
	}
	/**
	 * Any value other than 1 or 2 leaves the current selection unchanged.
	 */
	public void setPlayListFocus(int playListFocus) {
		if (playListFocus==1) 
			b_player1.setSelected(true);
		else if (playListFocus==2) 
			b_player2.setSelected(true);
		
	}
	
	
}
