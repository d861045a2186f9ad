/*
 * Builds the Swing info panel for the Hercules console: a transparent panel that stacks the FX/EQ
 * switch panel and the console-mode button panel vertically with MigLayout. The action map
 * switches FX/EQ through selectThreeButtonsModeFX and selectThreeButtonsModeEQ.
 * createPlaylistFocusPanel separately builds two mutually exclusive playlist toggles, which
 * setPlayListFocus later selects. The main method shows the panel in a frame for a standalone
 * preview.
 */
package com.solvato.midi.hercules.mk1;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.MidiToggleButton;
import com.solvato.midi.AbstractMidiInfoPanel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import lib.swing.layout.TableLayout;

public class MidiInfoPanel_Hercules extends AbstractMidiInfoPanel {

	/**
	 * Supplies localised label text through createMessageNew.
	 */
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	/**
	 * Buttons showing which playlist has the focus
	 */
	private MidiToggleButton b_player1;
	private MidiToggleButton b_player2;

	public MidiInfoPanel_Hercules() {
		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		setLayout(new MyMigLayout("ins 0, flowy, gap 2", "[fill,grow]", "[]"));
		
		add(createFXEqSwitchPanel(), "");
		add(createConsoleModeButtonsPanel(), "");
	}
	
	public JPanel createPlaylistFocusPanel(){
		JPanel p_playerfocus = new JPanel(){
			@Override public final void updateUI(){
				super.updateUI();
				// Resets the background on every look-and-feel update, so a skin change still
				// gives the panel's own background.
				setBackground(UMUIManager.panelBackground);
			}
		};
		p_playerfocus.setOpaque(true);
		
		// columns: fill, fill; rows: preferred
		double[][] size = { { -1.0, -1.0 }, { -2.0 } };
		p_playerfocus.setLayout(new TableLayout(size));
		
		// The label comes from the device's localised message path and is upper-cased for the
		// title border.
		final String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label").toUpperCase();
		
		final UMJTitledBorder titledBorder = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus, TitledBorder.CENTER, TitledBorder.TOP, UMUIManager.getInstance().titledBorderFont, UMUIManager.titledBorderColor);
		p_playerfocus.setBorder(titledBorder);
		
		// The group keeps the two toggles exclusive, so selecting one clears the other. Playlist 1
		// starts selected.
		final ButtonGroup buttonGroup = new ButtonGroup();
		b_player1 = new MidiToggleButton("Playlist 1".toUpperCase());
		b_player1.setSelected(true);
		b_player2 = new MidiToggleButton("Playlist 2".toUpperCase());

		buttonGroup.add(b_player1);
		buttonGroup.add(b_player2);
		
		p_playerfocus.add(b_player1, "0,0");
		p_playerfocus.add(b_player2, "1,0");
		
		return p_playerfocus;
	}

	/**
	 * createPlaylistFocusPanel must be called first, because the toggle fields stay null until
	 * then. Values other than 1 and 2 leave the selection unchanged.
	 */
	public void setPlayListFocus(int playListFocus) {
		if (playListFocus == 1)
		{
			b_player1.setSelected(true);
		}
		else
		if (playListFocus == 2)
		{
			b_player2.setSelected(true);
		}
	}

	public void selectThreeButtonsModeFX(){
		buttonFXMode.setSelected(true);
	}
	
	public void selectThreeButtonsModeEQ(){
		buttonEQMode.setSelected(true);
	}
	
	public static void main(final String[] zero) {
		final JFrame jFrame = new JFrame();
		jFrame.setBackground(Color.red);
		final MidiInfoPanel_Hercules midiInfoPanel = new MidiInfoPanel_Hercules();
		jFrame.add(midiInfoPanel);
		jFrame.setVisible(true);
		jFrame.setSize(500, 500);
		jFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}
}
