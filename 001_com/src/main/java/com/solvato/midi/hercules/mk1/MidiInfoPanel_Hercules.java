/*
 * Shows the Hercules console's mode controls in the MIDI info area, with setupUI stacking the
 * FX/EQ switch panel above the console mode buttons in one vertical column. The action map
 * switches the FX/EQ selection through selectThreeButtonsModeFX and selectThreeButtonsModeEQ.
 * createPlaylistFocusPanel builds a separate two-button panel whose buttons setPlayListFocus later
 * selects, so it must be called first. main opens the panel on its own in a frame.
 */
package com.solvato.midi.hercules.mk1;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.ModeToggleButton;
import com.solvato.midi.MidiConsolePanel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public  class MidiInfoPanel_Hercules extends MidiConsolePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	private ModeToggleButton b_player1;
	private ModeToggleButton b_player2;

	public MidiInfoPanel_Hercules() {
		setupUI();
	}

	private void setupUI() {
		this.setOpaque(false);
		this.setLayout(new MyMigLayout("ins 0, flowy, gap 2", "[fill,grow]", "[]"));
		this.add(createFXEqSwitchPanel(), "");
		this.add(createConsoleModeButtonsPanel(), "");
	}

	public JPanel createPlaylistFocusPanel() {
		JPanel p_playerfocus = new JPanel() {

            // Reapplies the skin's panel background each time the look and feel is updated.
            @Override
			public void updateUI() {
				super.updateUI();
				setBackground(UMUIManager.panelBackground);
			}
		};
		p_playerfocus.setOpaque(true);

		// two filling columns, one row of preferred height
		double size[][] = {
			{
				-1.0, -1.0
			}, {
				-2.0
			}
		};
		p_playerfocus.setLayout(new b.a.a.b_2(size));

		String txtFocus = sf
			.createMessageNew(
				"middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label")
				.toUpperCase();
		UMJTitledBorder b1 = new UMJTitledBorder(BorderFactory
				.createEtchedBorder(), txtFocus,
				TitledBorder.CENTER, TitledBorder.TOP,
				UMUIManager.getInstance().titleFont,
				UMUIManager.titleColor);
		p_playerfocus.setBorder(b1);

		// The ButtonGroup keeps one playlist button selected at a time, and Playlist 1 starts
		// selected.
		ButtonGroup bg = new ButtonGroup();

		b_player1 = new ModeToggleButton("Playlist 1".toUpperCase());
		b_player1.setSelected(true);
		b_player2 = new ModeToggleButton("Playlist 2".toUpperCase());

		bg.add(b_player1);
		bg.add(b_player2);

		p_playerfocus.add(b_player1, "0,0");
		p_playerfocus.add(b_player2, "1,0");
		return p_playerfocus;
	}

	/**
	 * Requires createPlaylistFocusPanel to have run, since b_player1 and b_player2 are created
	 * only there. Values other than 1 or 2 leave the selection unchanged.
	 */
	public void setPlayListFocus(int playListFocus) {
		if (playListFocus == 1) {
			b_player1.setSelected(true);
		} else if (playListFocus == 2) {
			b_player2.setSelected(true);
		}
	}

	public void selectThreeButtonsModeFX() {
		// buttonFXMode and buttonEQMode are inherited from MidiConsolePanel.
		buttonFXMode.setSelected(true);
	}

	public void selectThreeButtonsModeEQ() {
		buttonEQMode.setSelected(true);
	}

	/**
	 * Standalone preview that shows the panel in a 500 by 500 frame and exits the application when
	 * the frame is closed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setBackground(Color.red);
		frame.add(new MidiInfoPanel_Hercules());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

}
