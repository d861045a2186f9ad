/*
 * Builds a transparent side panel for the Hercules console that stacks the inherited FX/EQ switch
 * above the console-mode buttons. It can also build a separate playlist-focus panel with two
 * mutually exclusive toggle buttons. MIDI-driven code can update the panel through
 * setPlayListFocus and the two select methods, which only change which button is selected.
 * createPlaylistFocusPanel must run before setPlayListFocus, because it is what creates the two
 * playlist buttons.
 */
package com.solvato.midi.hercules.mk1;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.SegmentedToggleButton;
import com.solvato.midi.ConsoleModePanel;
import info.clearthought.layout.TableLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MidiInfoPanel_Hercules
  extends ConsoleModePanel
{
  private final SwingFactory_HC sf = SwingFactory_HC.getInstance();
  private SegmentedToggleButton b_player1;
  private SegmentedToggleButton b_player2;

  public MidiInfoPanel_Hercules()
  {
	this.setupUI();
  }
  
  private void setupUI() {

	this.setOpaque(false);
	// No insets; flowy stacks children top to bottom with a 2-pixel gap, and the single column
	// fills and grows horizontally.
	this.setLayout(new MyMigLayout("ins 0, flowy, gap 2", "[fill,grow]", "[]"));
	this.add(createFXEqSwitchPanel(), "");
	this.add(createConsoleModeButtonsPanel(), "");
}
  
	public JPanel createPlaylistFocusPanel()
	{
		// updateUI is overridden so the header background is reapplied whenever the look and feel
		// is refreshed, instead of being reset to the default.
		JPanel p_playerfocus = new JPanel() {
			@Override
			public final void updateUI() {
				super.updateUI();
				this.setBackground(UMUIManager.tableHeaderBackground); 
			}
		};
		p_playerfocus.setOpaque(true);
		// Two equal FILL columns split the width over one row of preferred height, and the buttons
		// sit in cells 0,0 and 1,0.
		double[][] size =
        {{TableLayout.FILL, TableLayout.FILL}, // columns
         {TableLayout.PREFERRED}};
		p_playerfocus.setLayout(new TableLayout(size));
		String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label").toUpperCase();
		UMJTitledBorder b1 = new UMJTitledBorder(BorderFactory.createEtchedBorder(),txtFocus,TitledBorder.CENTER,TitledBorder.TOP,UMUIManager.getInstance().tinyFont8,UMUIManager.headlineForeground);
		p_playerfocus.setBorder(b1);
		// Selecting one button through the ButtonGroup deselects the other, and playlist 1 starts
		// selected.
		ButtonGroup bg = new ButtonGroup();
		this.b_player1 = new SegmentedToggleButton("Playlist 1".toUpperCase());
		this.b_player1.setSelected(true);
		this.b_player2 = new SegmentedToggleButton("Playlist 2".toUpperCase());
		bg.add(b_player1);
		bg.add(b_player2);
		p_playerfocus.add(this.b_player1,"0,0");
		p_playerfocus.add(this.b_player2,"1,0");
		return p_playerfocus;
	}
  

	public void setPlayListFocus(int playListFocus) {
		// Only 1 and 2 have an effect; any other value, such as 0, leaves the current selection
		// unchanged.
		if (playListFocus == 1) {
			this.b_player1.setSelected(true);
		} else if (playListFocus == 2) {
			this.b_player2.setSelected(true);
		} 
	}

	public void selectThreeButtonsModeFX() {
		this.buttonFXMode.setSelected(true);
	}
	
	public void selectThreeButtonsModeEQ() {
		this.buttonEQMode.setSelected(true);
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setBackground(Color.red);
		frame.add(new MidiInfoPanel_Hercules());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
