/*
 * Builds a settings panel for the Total Control MIDI device. The panel lets the user pick one of
 * four pitch-button modes and toggle one auto-DJ flag, and copies those choices to and from the
 * shared MidiPreferences_TotalControl store. setupUI lays out and labels the widgets once, at
 * construction. readState fills the widgets from the stored preferences and saveState writes them
 * back. init and cancel both reload from storage, so edits that were not applied are dropped,
 * while apply persists them.
 */
package com.solvato.midi.totalcontrol;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_TotalControl extends MidiSettingsPanel{

	private SwingFactory_HC sf=SwingFactory_HC.getInstance();
	/**
	 * Every getInstance caller receives this same singleton, so values saved here are visible to
	 * any other code holding it.
	 */
	private MidiPreferences_TotalControl prefs=MidiPreferences_TotalControl.getInstance();
	
	
	public static MidiConfigDialog_TotalControl instance;
	private UMJRadioButton rb_pitchValue, rb_pitchBend, rb_search, rb_loop;
	private UMJCheckBox cb_useScratchButtonAsADJ;

	public MidiConfigDialog_TotalControl()
	{
		
		setupUI();
	}
	
	public static void main(String[] args) {
		FaderPitchConfig.getInstance().show(true, new Point(100,100));
		
	}
	
	protected void setupUI()
	{
		
       // One preferred-size column and three preferred-size rows; the constraint strings below
       // read "column,row", so the label panel sits in row 1 and the checkbox in row 2.
       double[][] size=
        { 		{TableLayout.PREFERRED},					//colonne
        		{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}//righe
        };
		
        this.setLayout(new TableLayout(size));
		
		JPanel p;

		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
	
			UMJLabel l;
			// fill border up with components

			// lable
			l = new UMJLabel("pitch_buttons_behaviour");
			// The label's text is looked up through the shared factory by this setup path rather
			// than taken only from the constructor string.
			sf.updateJLabelNew(l, "setup/control/midi/device[@id='totalcontrol']/jlabel[@id='pitch_buttons_behaviour']");
			l.setFont(l.getFont().deriveFont(Font.BOLD));

			p = new JPanel();
			p.setOpaque(false);
			this.add(p, "0,1");
			p.add(l);
			
			// === radiobutton pane
			rb_pitchValue = new UMJRadioButton("Pitch Value");
			sf.updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='pitch_value']");
			// Not opaque, so the button paints no background of its own and the parent panel's
			// background shows through.
			rb_pitchValue.setOpaque(false);
			p.add(rb_pitchValue);
			
			rb_pitchBend = new UMJRadioButton("Pitch Bend");
			sf.updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='pitch_bend']");
			rb_pitchBend.setOpaque(false);
			p.add(rb_pitchBend);
			
			rb_search = new UMJRadioButton("Search");
			sf.updateJRadioButton(rb_search, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='search']");
			rb_search.setOpaque(false);
			p.add(rb_search);
			
			rb_loop = new UMJRadioButton("Loop");
			sf.updateJRadioButton(rb_loop, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='loop']");
			rb_loop.setOpaque(false);
			p.add(rb_loop);
			
			
			
			ButtonGroup bg;
			// Grouping makes the four modes mutually exclusive: selecting one clears the others,
			// which readState and saveState rely on to map exactly one button to one stored mode.
			bg = new ButtonGroup();
			bg.add(rb_pitchBend);
			bg.add(rb_pitchValue);
			bg.add(rb_search);
			bg.add(rb_loop);


		cb_useScratchButtonAsADJ = new UMJCheckBox("");
		// The checkbox is built with empty text and gets its caption through the factory from a
		// jlabel entry in the setup path.
		sf.updateJCheckBoxNew(cb_useScratchButtonAsADJ, "setup/control/midi/device[@id='totalcontrol']/jlabel[@id='use_control_adj']");
		this.add(cb_useScratchButtonAsADJ,"0,2");
		
	}


	@Override
	public void init() {
		// Reloads stored values each time the panel is initialised, so it shows what is currently
		// saved.
		readState();
	}


	@Override
	public void cancel() {
		// Cancel discards edits by writing the stored state back over the widgets.
		readState();		
	}


	@Override
	public void apply() {
		// Only apply writes the widget state to preferences.
		saveState();
	}


	@Override
	public void readState() {
		// Maps the stored integer to its radio button; for example, a stored 3 selects Loop.
		switch (prefs.getPitchButtonMode()) {
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
			rb_pitchBend.setSelected(true);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
			rb_pitchValue.setSelected(true);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
			rb_search.setSelected(true);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
			rb_loop.setSelected(true);
			break;
			
		// Any unrecognised stored value, such as 7, shows Pitch Value selected.
		default:
			rb_pitchValue.setSelected(true);
			break;
		}
		
		
		cb_useScratchButtonAsADJ.setSelected(prefs.isControlAutoDJ());
	}


	@Override
	public void saveState() {
		// Buttons are tested in a fixed order, and the first selected one's mode constant is
		// stored.
		if (rb_pitchBend.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);
		} 
		else
		if (rb_pitchValue.isSelected()) {
			prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE);
		} 
		else
			if (rb_search.isSelected()) {
				prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH);
			} else
				if (rb_loop.isSelected()) {
					prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP);
				} 
				else {
					// With no button selected, pitch-bend mode (0) is stored.
					prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);
		}
		
		prefs.setControlAutoDJ(cb_useScratchButtonAsADJ.isSelected());
		
	}

}
