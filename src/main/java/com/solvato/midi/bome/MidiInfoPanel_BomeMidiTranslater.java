/*
 * Builds a Swing panel with two radio-button pairs that reflect two integer mode settings (0 or 1)
 * held in the shared preferences singleton. The constructor lays out both pairs first and then
 * calls readState, which selects the buttons from the stored values and attaches listeners that
 * write user changes back. readState depends on the button fields that setupUI assigns, so it must
 * run after setupUI.
 */
package com.solvato.midi.bome;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConsoleModePanel;
import info.clearthought.layout.TableLayout;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiInfoPanel_BomeMidiTranslater extends ConsoleModePanel
{	
		private SwingFactory_HC sf = SwingFactory_HC.getInstance();
		UMJRadioButton b_fx_mode_fx;
		UMJRadioButton b_fx_mode_alternative;
		/**
		 * The same preferences instance is read at startup and written by every listener, so
		 * changes go straight to the shared settings.
		 */
		MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
		UMJRadioButton b_pitchslider_mode_volume;
		UMJRadioButton b_pitchslider_mode_pitch;
		
		public MidiInfoPanel_BomeMidiTranslater()
		{		
			setupUI();
			readState();
		}

		private void setupUI() 
		{
		    setOpaque(false);

			// One full-width column and three rows: the effects panel in row 0, a 10-pixel gap in
			// row 1, and the pitch slider panel in row 2.
			double[][] size = { { TableLayout.FILL }, { TableLayout.PREFERRED,10,TableLayout.PREFERRED} };

			setLayout(new TableLayout(size));

			add(createEffectsModePanel(), "0,0,c,c");
			add(createPitchSliderModePanel(), "0,2,c,c");
		}
		
		public JPanel createEffectsModePanel() 
		{
			JPanel p_playerfocus = new JPanel();
			p_playerfocus.setOpaque(false);
			// Two equal columns; -2 is TableLayout's PREFERRED value, so both rows size to their
			// content, and the label spans columns 0 to 1 of row 0.
			double[][] size = {{TableLayout.FILL,TableLayout.FILL},{-2,-2}};
			p_playerfocus.setLayout(new TableLayout(size));
			
			String txtFocus = "Effects Button Mode".toUpperCase();
			UMJLabel label = new UMJLabel(txtFocus);
			label.setFont(UMUIManager.getInstance().boldSmallFont);
			label.setForeground(UMUIManager.creamLight);
			p_playerfocus.add(label,"0,0,1,0,c,c");
			
			ButtonGroup bg = new ButtonGroup();
			
			b_fx_mode_fx = new UMJRadioButton("Effects".toUpperCase());
			b_fx_mode_fx.setFont(UMUIManager.getInstance().tinyFont8);
			b_fx_mode_fx.setForeground(Color.white);
			// This default holds only until readState applies the stored mode.
			b_fx_mode_fx.setSelected(true);
			
			b_fx_mode_alternative = new UMJRadioButton("Alternative".toUpperCase());
			b_fx_mode_alternative.setFont(UMUIManager.getInstance().tinyFont8);
			b_fx_mode_alternative.setForeground(Color.white);
			
			bg.add(b_fx_mode_fx);
			bg.add(b_fx_mode_alternative);
			
			p_playerfocus.add(b_fx_mode_fx,"0,1,c,c");
			p_playerfocus.add(b_fx_mode_alternative,"1,1,c,c");
			
			return p_playerfocus;
		}
		
public JPanel createPitchSliderModePanel() {
			
			JPanel p_playerfocus = new JPanel();
		
			p_playerfocus.setOpaque(false);
			double[][] size = {{TableLayout.FILL,TableLayout.FILL},{-2,-2}};
			p_playerfocus.setLayout(new TableLayout(size));
			
			String txtFocus = "Pitch Slider Mode".toUpperCase();
			UMJLabel label = new UMJLabel(txtFocus);
			label.setFont(UMUIManager.getInstance().boldSmallFont);
			label.setForeground(UMUIManager.creamLight);
			p_playerfocus.add(label,"0,0,1,0,c,c");
			
			ButtonGroup bg = new ButtonGroup();
			
			b_pitchslider_mode_pitch = new UMJRadioButton("Pitch".toUpperCase());
			b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().tinyFont8);
			b_pitchslider_mode_pitch.setForeground(Color.white);
			b_pitchslider_mode_pitch.setSelected(true);
			
			b_pitchslider_mode_volume = new UMJRadioButton("Volume".toUpperCase());
			b_pitchslider_mode_volume.setFont(UMUIManager.getInstance().tinyFont8);
			b_pitchslider_mode_volume.setForeground(Color.white);
			
			bg.add(b_pitchslider_mode_pitch);
			bg.add(b_pitchslider_mode_volume);
			
			p_playerfocus.add(b_pitchslider_mode_pitch,"0,1,c,c");
			p_playerfocus.add(b_pitchslider_mode_volume,"1,1,c,c");
			
			return p_playerfocus;
		}
	
	    public void readState()
	    {
		   // Only a stored value of 1 selects Alternative; 0 or any other value falls back to
		   // Effects.
		   if(prefs.getEffectsMode() == 1)
			   b_fx_mode_alternative.setSelected(true);
		   else
			   b_fx_mode_fx.setSelected(true);
		   
		   // Listeners are added after the initial selection, so loading the state does not write
		   // back to preferences. An ItemListener fires on both selection and deselection, so the
		   // isSelected check lets only the newly selected button write. For example, switching to
		   // Alternative deselects Effects (ignored) and then selects Alternative, which stores 1.
		   b_fx_mode_fx.addItemListener(e -> 
			{
				if(b_fx_mode_fx.isSelected())
					prefs.setEffectsMode(0);
			});
		   
		   b_fx_mode_alternative.addItemListener(e -> 
			{
				if(b_fx_mode_alternative.isSelected())
					prefs.setEffectsMode(1);
			});
		   
		   // Same mapping as the effects mode: 1 selects Volume, and any other value selects
		   // Pitch.
		   if(prefs.getPitchSliderMode() == 1)
			   b_pitchslider_mode_volume.setSelected(true);
		   else
			   b_pitchslider_mode_pitch.setSelected(true);
		   
		   b_pitchslider_mode_pitch.addItemListener(e -> 
			{
			    if(b_pitchslider_mode_pitch.isSelected())
					prefs.setPitchSliderMode(0);
			});
		   
		   // Selecting Volume stores 1; deselection events are ignored, just as for the Pitch
		   // button.
		   b_pitchslider_mode_volume.addItemListener(e -> 
			{
				if(b_pitchslider_mode_volume.isSelected())
					prefs.setPitchSliderMode(1);
			});
	    }
}
