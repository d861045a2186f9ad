/*
 * A vertically stacked status panel. It holds a two-button player-focus selector titled with a
 * localized label, and under it the console-mode buttons supplied by the base class. The
 * ButtonGroup lets only one player button be selected. The controller's focus action calls
 * setPlayListFocus so the buttons follow the MIDI focus change.
 */
package com.solvato.midi.eksxp10;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.midi.ModeToggleButton;
import com.solvato.midi.MidiConsolePanel;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiInfoPanel_EKSXP10 extends MidiConsolePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	private ModeToggleButton b_player1;
	private ModeToggleButton b_player2;

	public MidiInfoPanel_EKSXP10() {
		super();

		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		// flowy stacks the two sub-panels vertically, and the single grow/fill column stretches
		// them to full width.
		setLayout(new MyMigLayout("ins 0,flowy", "[grow,fill]", "[]"));
		add(createPlayerFocusPanel(), "");
		add(createConsoleModeButtonsPanel(), "");
	}

	public JPanel createPlayerFocusPanel() {
		final JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque(false);

		// The "0!" gap keeps the two buttons touching, so they look like one segmented control.
		p_playerfocus.setLayout(new MyMigLayout("ins 0", "[]0![]", "[]"));

		final String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='eks']/jlabel[@id='focus']/label");
		p_playerfocus.setBorder(UMBorderFactory.createTitledBorder(txtFocus,
				p_playerfocus, UMUIManager.TITLED_BORDER_COLOR, 9f));

		final ButtonGroup bg = new ButtonGroup();

		b_player1 = new ModeToggleButton("Player 1");
		// Client properties read by look-and-feels that draw segmented buttons; player 1 is the
		// first segment and player 2 the last.
		b_player1.putClientProperty("JButton.buttonType", "segmentedTextured");
		b_player1.putClientProperty("JButton.segmentPosition", "first");

		b_player2 = new ModeToggleButton("Player 2");
		b_player2.putClientProperty("JButton.buttonType", "segmentedTextured");
		b_player2.putClientProperty("JButton.segmentPosition", "last");

		// Player 1 starts selected, matching the action map's default focus on player 1's panel.
		b_player1.setSelected(true);
		bg.add(b_player1);
		bg.add(b_player2);
		p_playerfocus.add(b_player1, "");
		p_playerfocus.add(b_player2, "");

		return p_playerfocus;
	}

	/**
	 * Only 1 and 2 change the selection; the ButtonGroup then deselects the other button, and any
	 * other value is ignored.
	 */
	public void setPlayListFocus(final int playListFocus) {
		if (playListFocus == 1) {
			b_player1.setSelected(true);
		} else if (playListFocus == 2) {
			b_player2.setSelected(true);
		}
	}

}
