/*
 * Side panel for the Hercules RMX console that stacks the inherited FX/EQ switch panel above the
 * console mode buttons. A playlist-focus panel with two exclusive toggle buttons can be built on
 * request. Setters let incoming console events select a playlist or the FX/EQ mode without the
 * user clicking.
 */
package com.solvato.midi.djconsolermx;

import com.bley.javax.swing.SwingFactory_HC;
import app.layout.TableLayout;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJTitledBorder;
import com.solvato.midi.ModeToggleButton;
import com.solvato.midi.MidiConsolePanel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MidiInfoPanel_HerculesRmx extends MidiConsolePanel {
	
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	
	private ModeToggleButton b_player1;
	private ModeToggleButton b_player2;
	
	public MidiInfoPanel_HerculesRmx() {
		setupUI();
	}

	private void setupUI() {
		setOpaque(false);
		// One full-width column; rows are FX/EQ buttons, a 2-pixel spacer, then the mode buttons,
		// so the panels go into cells "0,0" and "0,2".
		double[][] size = 
			{
				{TableLayout.FILL}
				,{
					
					TableLayout.PREFERRED // FX and EQ Buttons

					,2 // spacer
					
					,TableLayout.PREFERRED // Console Mode Buttons
					}
			};
		setLayout(new TableLayout(size));

		add(createFXEqSwitchPanel(), "0,0");

		add(createConsoleModeButtonsPanel(), "0,2");

	}
	
	/**
	 * Creates b_player1 and b_player2, so it must run before setPlayListFocus, which dereferences
	 * them.
	 */
	public JPanel createPlaylistFocusPanel(){

		// JPanel's constructor calls updateUI, so black is set first and then replaced by the
		// panel background below; any later look-and-feel update turns it black again.
		JPanel p_playerfocus = new JPanel(){
			@Override
			public void updateUI() {
				super.updateUI();
				setBackground(Color.BLACK);
			}
		};
		p_playerfocus.setBackground(UMUIManager.PANEL_BACKGROUND);
		p_playerfocus.setOpaque(true);
		
		
		// Two equal-width columns share the width, one per playlist button, in a single row of
		// preferred height.
		double[][] size = 
			{
				{TableLayout.FILL, TableLayout.FILL},
				{TableLayout.PREFERRED}
			}
		;
		p_playerfocus.setLayout(new TableLayout(size));
		String txtFocus = sf.createMessageNew("middleconsole/midipanel/device[@id='hercules']/jlabel[@id='playlist_focus']/label").toUpperCase();
		UMJTitledBorder b1 = new UMJTitledBorder(BorderFactory.createEtchedBorder(), txtFocus, TitledBorder.CENTER, 
				TitledBorder.TOP, UMUIManager.getInstance().titleFont,UMUIManager.TITLE_COLOR);
		p_playerfocus.setBorder(b1);

		// The group keeps the two buttons mutually exclusive, with playlist 1 selected to start.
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
	 * Only 1 or 2 change the selection; any other value leaves the current button selected.
	 */
	public void setPlayListFocus(int playListFocus){
		if(playListFocus == 1){
			b_player1.setSelected(true);
		} else if(playListFocus == 2){
			b_player2.setSelected(true);
		}
	}
	
	/**
	 * buttonFXMode is inherited from MidiConsolePanel.
	 */
	public void selectThreeButtonsModeFX(){
		buttonFXMode.setSelected(true);
	}

	public void selectThreeButtonsModeEQ(){
		buttonEQMode.setSelected(true);
	}

}
