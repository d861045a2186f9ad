/*
 * Settings panel with two radio buttons that choose how the pitch buttons behave, stored as an int
 * in the MidiPreferences_BomeMidiTranslater singleton. setupUI builds the buttons in the
 * constructor, so they exist before init, cancel or apply are called. init and cancel copy the
 * stored mode into the buttons. apply writes the selected button back and then calls
 * preferencesChanged on the singleton.
 */
package com.solvato.midi.bome;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import info.clearthought.layout.TableLayout;

public class MidiConfigDialog_BomeMidiTranslater  extends MidiSettingsPanel {

	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
	public static MidiPreferences_BomeMidiTranslater instance;

    private UMJRadioButton rb_pitchValue;
    private UMJRadioButton rb_pitchBend;
	private UMJRadioButton rb_search;

	public MidiConfigDialog_BomeMidiTranslater() {
        super();
        setupUI();
    }

    /**
     * Opens the FaderPitchConfig singleton at screen point (100,100); it does not create this
     * panel.
     */
    public static void main(String[] args) {
        FaderPitchConfig.getInstance().show( true, new Point( 100,100 ) );
    }

    /**
     * sets up the user interface
     */
    protected void setupUI() {
        // -2.0 = preferred size
        double[][] size = {
                { -2.0 }, // columns
                { -2.0, -2.0 }
            // rows
            };
        // One column and two rows, all at preferred size; nothing is placed in row 0, and the
        // panel with the label and buttons goes into column 0, row 1.
        this.setLayout(new TableLayout(size));
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UMJLabel jlabel = new UMJLabel("pitch_buttons_behaviour");
		// The label and both radio buttons are configured from entries under the device path with
		// id 'denon'.
		SwingFactory_HC.getInstance().updateJLabelNew(jlabel, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		jlabel.setFont(jlabel.getFont().deriveFont(Font.BOLD));

		JPanel p = new JPanel();   p.setOpaque(false);
        this.add(p, "0,1");
        p.add(jlabel);

		rb_pitchValue = new UMJRadioButton(" Pitch Value");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		p.add( rb_pitchValue );

		rb_pitchBend = new UMJRadioButton(" Pitch Bend");
        SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
        p.add( rb_pitchBend );

		// Grouping makes the two buttons mutually exclusive, so selecting one clears the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add( rb_pitchBend );
		bg.add( rb_pitchValue );

    }


	/**
	 * reads the user state when the config dialog is in init state
	 */
    @Override
	public void init() {
		readState();
	}

	/**
	 * reads the user state when the config dialog leaves with CANCEL button
	 */
    @Override
	public void cancel() {
		readState();
	}

	/**
	 * saves the user state when the config dialog leaves with OK button
	 */
    @Override
	public void apply() {
        // The mode is stored first, so preferencesChanged runs after the new value is in the
        // preferences.
        saveState();// save settings
        MidiPreferences_BomeMidiTranslater.getInstance().preferencesChanged();// update the new ones
	}

	@Override
	public void readState() {
		// Value 0 selects Pitch Bend and 1 selects Pitch Value. Any other stored value, for
		// example 5, also selects Pitch Value, even though the preferences getter defaults to
		// Pitch Bend when the key is absent.
		switch (prefs.getPitchButtonMode() ) {
			case MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND:
				rb_pitchBend.setSelected(true);
				break;
			case MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_VALUE:
				rb_pitchValue.setSelected(true);
				break;
			default:
				rb_pitchValue.setSelected(true);
				break;
		}
	}

	@Override
	public void saveState() {

		// If neither button is selected, Pitch Bend (0) is written, which matches the getter's
		// default.
		if (rb_pitchBend.isSelected() )
			prefs.setPitchButtonMode( MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND );
		else if (rb_pitchValue.isSelected() )
			prefs.setPitchButtonMode( MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_VALUE );
		else
			prefs.setPitchButtonMode( MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND );
	}

}
