/*
 * Builds the TotalControl settings panel and copies its state to and from the shared
 * MidiPreferences_TotalControl singleton. It shows four mutually exclusive radio buttons for the
 * pitch-button mode and one checkbox for auto-DJ control, with texts filled in by SwingFactory_HC
 * from lookup paths under the totalcontrol device entry. init and cancel reload the controls from
 * the preferences through readState. apply writes them back through saveState, and the input map
 * reads those same values when it builds its stroke-to-action table.
 */
package com.solvato.midi.totalcontrol;

import app.layout.grid.TableGridLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConfigurablePanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * This class extends ConfigurablePanel. It is device specific.
 */
public class MidiConfigDialog_TotalControl extends ConfigurablePanel{

	private SwingFactory_HC sf							= SwingFactory_HC.getInstance();
    /**
     * Same singleton that MidiInputMap_TotalControl reads when building its map, so values written
     * here drive which actions the pitch and Next buttons trigger.
     */
    private MidiPreferences_TotalControl prefs			= MidiPreferences_TotalControl.getInstance();
	public static MidiConfigDialog_TotalControl		instance;

	private UMJRadioButton rb_pitchValue			= null;
	private UMJRadioButton rb_pitchBend				= null;
	private UMJRadioButton rb_search				= null;
	private UMJRadioButton rb_loop					= null;
    private UMJCheckBox cb_useScratchButtonAsADJ; //Use scratch buttons to control auto Dj

	/**
	 * Creates new MidiConfigDialog_TotalControl
	 */
	public MidiConfigDialog_TotalControl() {
		setupUI();
	}
	
	public static void main(String[] args) {
		FaderPitchConfig.getInstance().showAt(true, new Point(100,100));
	}
	
	/**
	 * Create all UI elements
	 */
	protected void setupUI() {
		// -2.0: preferred size
		double[][] size = {{-2.0}, 	{-2.0,
									 -2.0,
                                     -2.0}};
		// One column and three rows, all at preferred size (-2.0); the pitch panel goes into row 1
		// and the checkbox into row 2.
		setLayout(new TableGridLayout(size));
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		//variables
		JPanel p = null;
        UMJLabel l = null;
		//Pitch buttons behaviour
		l = new UMJLabel("pitch_buttons_behaviour");
		SwingFactory_HC.getInstance().updateJLabelNew(l,"setup/control/midi/device[@id='totalcontrol']/jlabel[@id='pitch_buttons_behaviour']");
	    l.setFont(l.getFont().deriveFont(Font.BOLD));
		p = new JPanel();
		p.setOpaque(false);
		add(p, "0,1");
		p.add(l);

		rb_pitchValue = new UMJRadioButton("Pitch Value");
		// Each radio button starts with its constructor text, then gets its text from
		// SwingFactory_HC through a path ending in that button's id.
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue,"setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='pitch_value']");
		rb_pitchValue.setOpaque(false);
		p.add(rb_pitchValue);

		rb_pitchBend = new UMJRadioButton("Pitch Bend");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend,"setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='pitch_bend']");
		rb_pitchBend.setOpaque(false);
		p.add(rb_pitchBend);

		rb_search = new UMJRadioButton("Search");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_search,"setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='search']");
		rb_search.setOpaque(false);
		p.add(rb_search);

		rb_loop = new UMJRadioButton("Loop");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_loop,"setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='loop']");
		rb_loop.setOpaque(false);
		p.add(rb_loop);
		
		// Grouping makes the four buttons exclusive: once one is selected, the user can only move
		// the selection, never clear it.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rb_pitchBend);
		bg.add(rb_pitchValue);
		bg.add(rb_search);
		bg.add(rb_loop);

        //Use scratch button as Auto Dj control
        cb_useScratchButtonAsADJ = new UMJCheckBox("");
		// The checkbox is created with empty text and gets its label from this path, which points
		// at a jlabel entry rather than a checkbox entry.
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_useScratchButtonAsADJ,"setup/control/midi/device[@id='totalcontrol']/jlabel[@id='use_control_adj']");
        add(cb_useScratchButtonAsADJ, "0,2");
	}

	@Override
	public void init() {
        // init and cancel both reload from the preferences, so cancel discards unsaved changes;
        // only apply writes anything back.
        readState();
	}

	/**
	 * Cancel - restores the stored settings
	 */
	@Override
	public void cancel() {
        readState();
	}

	/**
	 * Apply - stores the current settings
	 */
	@Override
	public void apply() {
		saveState();
	}

	/**
	 * Read all preference settings
	 */
	@Override
	public void readState() {
		
		// read user prefs
		switch (prefs.getPitchButtonMode()) {
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND	:	rb_pitchBend.setSelected(true);		break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE	:	rb_pitchValue.setSelected(true);	break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH		:	rb_search.setSelected(true);		break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP		:	rb_loop.setSelected(true);			break;
			// A stored mode outside 0 to 3 selects Pitch Value here, for example a stored 7;
			// saving without touching the buttons then writes 1, replacing the unknown value.
			default																:	rb_pitchValue.setSelected(true);
		}

        cb_useScratchButtonAsADJ.setSelected(prefs.isControlAutoDJ());
	}

	/**
	 * Save all preference settings
	 */
	@Override
	public void saveState() {
		//update preferences
		if(rb_pitchBend.isSelected())			prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);
		else if(rb_pitchValue.isSelected())		prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE);
		else if(rb_search.isSelected())			prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH);
		else if(rb_loop.isSelected())			prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP);
		else prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);

        // The mode checks above run in the order pitch bend, pitch value, search, loop. Their
        // final else, for when no button is selected, stores pitch bend, the preference default.
        // In this class that can only happen before readState first runs. The checkbox value goes
        // to the auto-DJ key, whose change makes MidiInputMap_TotalControl rebuild its map.
        prefs.setControlAutoDJ(cb_useScratchButtonAsADJ.isSelected());
	}

}
