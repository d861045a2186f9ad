/*
 * Shows a settings panel where the user picks how the console's pitch buttons behave, using two
 * mutually exclusive radio buttons, and keeps that choice in sync with a shared preferences
 * singleton. The constructor builds the widgets. init and cancel copy the stored mode into the
 * buttons, while apply writes the selection back and then notifies the preferences object.
 */
package com.solvato.midi.vestax.vci400;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Preferences dialog for the console.
 */
public class MidiConfigDialog_VestaxVCI_400 extends MidiSettingsPanel
{
	
		/**
		 * Instance of UIFactory.
		 */
		private SwingFactory_HC sf = SwingFactory_HC.getInstance();
		
		/**
		 * Instance of prefs  .
		 */
		private MidiPreferences_VestaxConsole prefs = MidiPreferences_VestaxConsole.getInstance();
		
		/**
		 * Radiobuttons for Pitch behaviour   
		 */
		private UMJRadioButton rb_pitchValue, rb_pitchBend;


		/**
		 * Default contructor.
		 *
		 */
		public MidiConfigDialog_VestaxVCI_400()
		{
			super();
			// The radio buttons exist only after setupUI runs, and readState and saveState
			// dereference them.
			setupUI();
		}
		
		
		


		/**
		 * Creates the GUI
		 */
		protected void setupUI()
		{
			// -2.0: preferred size for the column and both rows
			double[][] size=new double[][]{{-2.0},{-2.0, -2.0}};
			// One column with two rows, but only row 1 ("0,1") is filled, so row 0 stays empty.
			setLayout(new TableLayout(size));
			setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			
			UMJLabel jl= new UMJLabel();
			SwingFactory_HC.getInstance().updateJLabelNew(jl,"setup/control/midi/device[@id='vestax']/jlabel[@id='pitch_buttons_behaviour']");
			jl.setFont(jl.getFont().deriveFont(Font.BOLD));
			JPanel panel= new JPanel();
			panel.setOpaque(false);
			add(panel,"0,1");
			panel.add(jl);
			
			rb_pitchValue = new UMJRadioButton(" Pitch Value");
			rb_pitchValue.setOpaque(false);
			SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue,"setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
			panel.add(rb_pitchValue);
			
			rb_pitchBend = new UMJRadioButton(" Pitch Bend");
			rb_pitchBend.setOpaque(false);
			SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend,"setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
			panel.add(rb_pitchBend);
			
			// Grouping makes selecting one button deselect the other, so readState needs no
			// explicit clearing.
			ButtonGroup bg = new ButtonGroup();
			bg.add(rb_pitchBend);
			bg.add(rb_pitchValue);
		}
	
		
		@Override
		public void init()
		{
			readState();
		}
		
		
		
		@Override
		public void cancel()
		{
			// Rereading the stored mode discards any selection the user changed but did not apply.
			readState();
		}
		
		
		@Override
		public void apply()
		{
			// Saving comes first so that anything reacting to preferencesChanged sees the new
			// mode.
			saveState();
			prefs.preferencesChanged();
		}
		
		

		
		
		/**
		 * Reads the preferences.
		 * Mode 0 is pitch bend, mode 1 is pitch value.
		 */
		@Override
		public void readState()
		{
			switch(prefs.getPitchButtonMode())
			{
			case 0:
				rb_pitchBend.setSelected(true);
				break;
			case 1:
				rb_pitchValue.setSelected(true);
				break;
			// Any stored mode other than 0 or 1, for example 2, is shown as pitch value.
			default:
				rb_pitchValue.setSelected(true);
				break;
				
			}		
		}
		
		
		/**
		 * Writes the preferences.
		 * Mode 0 is pitch bend, mode 1 is pitch value.
		 */
		@Override
		public void saveState()
		{
			if (rb_pitchBend.isSelected())
			{
				prefs.setPitchButtonMode(0);
			}
			else
			{
				if (rb_pitchValue.isSelected())
				{
					prefs.setPitchButtonMode(1);
				}
				else
				{
					// Reached only when neither button is selected, and it then stores 0, which is
					// pitch bend.
					prefs.setPitchButtonMode(0);
				}
			}
		}
	
}
