/*
 * Provides the Hercules RMX console-mode panel, which stacks an FX/EQ switch panel above the
 * console-mode buttons, both built by inherited methods. On request it also builds a
 * playlist-focus strip of two mutually exclusive toggle buttons. It offers setters that move that
 * focus or select the inherited FX or EQ mode buttons.
 */
package com.solvato.midi.djconsolermx;

import com.bley.javax.swing.SwingFactory_HC;
import info.clearthought.layout.TableLayout;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.ConsoleModePanel;
import com.solvato.midi.SegmentedToggleButton;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MidiInfoPanel_HerculesRmx extends ConsoleModePanel {
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private SegmentedToggleButton b_player1;
	private SegmentedToggleButton b_player2;

	public MidiInfoPanel_HerculesRmx() {
		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		// One full-width column and three rows: two at preferred height with a 2-pixel gap row
		// between them, so components go in rows 0 and 2.
		double[][] size =
			{ { TableLayout.FILL },
				{ TableLayout.PREFERRED, 2, TableLayout.PREFERRED } };
		setLayout(new TableLayout(size));
		add(createFXEqSwitchPanel(), "0,0");
		add(createConsoleModeButtonsPanel(), "0,2");
	}

	public JPanel createPlaylistFocusPanel() {
		JPanel p_playerfocus = new JPanel() {
			// Every look-and-feel update sets the background to black, so the header colour set
			// below lasts only until the next updateUI call.
			@Override
			public final void updateUI() {
				super.updateUI();
				setBackground(Color.BLACK);
			}
		};
		p_playerfocus.setBackground(UMUIManager.tableHeaderBackground);
		p_playerfocus.setOpaque(true);
		double[][] size =
			{ { TableLayout.FILL, TableLayout.FILL },
				{ TableLayout.PREFERRED } };
		p_playerfocus.setLayout(new TableLayout(size));

		String txtFocus = sf.createMessageNew(
				"middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label").toUpperCase();
		UMJTitledBorder b1 =
			new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus, TitledBorder.CENTER,
				TitledBorder.TOP, UMUIManager.getInstance().tinyFont8, UMUIManager.headlineForeground);
		p_playerfocus.setBorder(b1);
		// The group makes the two buttons exclusive, and Playlist 1 starts selected.
		ButtonGroup bg = new ButtonGroup();
		b_player1 = new SegmentedToggleButton("Playlist 1".toUpperCase());
		b_player1.setSelected(true);
		b_player2 = new SegmentedToggleButton("Playlist 2".toUpperCase());
		bg.add(b_player1);
		bg.add(b_player2);
		p_playerfocus.add(b_player1, "0,0");
		p_playerfocus.add(b_player2, "1,0");
		return p_playerfocus;
	}

	/**
	 * The buttons exist only once createPlaylistFocusPanel has run, and any value other than 1 or
	 * 2 leaves the selection unchanged.
	 */
	public void setPlayListFocus(int playListFocus) {
		if (playListFocus == 1) {
			b_player1.setSelected(true);
		} else if (playListFocus == 2) {
			b_player2.setSelected(true);
		}
	}

	public void selectThreeButtonsModeFX() {
		buttonFXMode.setSelected(true);
	}

	public void selectThreeButtonsModeEQ() {
		buttonEQMode.setSelected(true);
	}
}
