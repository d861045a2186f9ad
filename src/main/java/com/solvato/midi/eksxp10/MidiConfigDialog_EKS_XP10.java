/*
 * Builds a settings panel that edits one value, the EKS XP-10 jogwheel pitch offset, which is kept
 * in the MidiPreferences_EKS_XP10 singleton. A spinner sits beside its localized label in a
 * two-column table layout. init and readState copy the stored value into the spinner, cancel
 * reverts by rereading it, and apply writes the spinner value back through saveState.
 */
package com.solvato.midi.eksxp10;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.midi.MidiSettingsPanel;

import java.util.logging.Logger;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class MidiConfigDialog_EKS_XP10 extends MidiSettingsPanel {
	
	/**
	 * for debugging only
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	
	// --------------------------
	// --- member                    -----
	// --------------------------
	public static MidiConfigDialog_EKS_XP10 instance;
	private SwingFactory_HC sf;
	// ---------------------------------
	// --- Preferences  -----
	// ---------------------------------
	private MidiPreferences_EKS_XP10 prefs;
	
	
	// --------------------------
	// --- UI Component               -----
	// --------------------------
	private UMJCheckBox cb_changePitchAndVolume;
	private JSpinner spJogwheelOffset;

	/** Creates the settings panel */
	public MidiConfigDialog_EKS_XP10() {
		// Both fields must be set before setupUI runs, because it reads the stored offset and
		// looks up the label text.
		sf = SwingFactory_HC.getInstance();
		prefs = MidiPreferences_EKS_XP10.getInstance();
		setupUI();
	}
	
	protected void setupUI() {
		// -2.0: preferred size
		double size[][] =
            {{-2.0, -2.0}, // Columns
             {-2.0}}; // Rows

		// Create a TableLayout for the frame
		TableLayout layout;
		(layout =
         new TableLayout(size)).setHGap(5);
		setLayout(layout);
		
		// The range is 0.0 to 50.0 in steps of 0.1, starting at the stored offset (2.0 when none
		// is stored); SpinnerNumberModel throws IllegalArgumentException if the stored value lies
		// outside that range.
		SpinnerNumberModel spJogwheelOffsetModel = new SpinnerNumberModel(prefs.getJogwheelPitchOffset(), 0.0, 50.0, 0.1);
		spJogwheelOffset = new JSpinner();
		spJogwheelOffset.setModel(spJogwheelOffsetModel);
		spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
		// Cell "1,0" is column 1, row 0, to the right of the label in column 0.
		add(spJogwheelOffset, "1,0");
		
		UMJLabel l_jogwheelPitchOffset
				= new UMJLabel(sf.createMessageNew("setup/control/midi/device[@id='eks']/jlabel[@id='jogwheel_offset']/label"));
		add(l_jogwheelPitchOffset, "0,0");
	}
	
	@Override
	public void init() {
		if (spJogwheelOffset != null)
			spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
	}
	@Override
	public void cancel() {
		readState();
	}
	@Override
	public void apply() {
		saveState();
	}

	@Override
	public void readState() {
		spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
	}

	@Override
	public void saveState() {
		// The cast holds because the model was built from double arguments, so its values are
		// Doubles.
		prefs.setJoghweelPitchOffset((Double)spJogwheelOffset.getValue());
	}
	
}
