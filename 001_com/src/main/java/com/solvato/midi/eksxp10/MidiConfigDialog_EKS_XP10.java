/*
 * A settings panel with a single spinner for the jogwheel pitch offset, placed next to its
 * localized label. The spinner starts from MidiPreferences_EKS_XP10. apply writes the spinner's
 * value back to the preferences, and cancel reloads the spinner from them.
 */
package com.solvato.midi.eksxp10;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.midi.ConfigurablePanel;

import java.util.logging.Logger;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class MidiConfigDialog_EKS_XP10 extends ConfigurablePanel {

	private SwingFactory_HC sf;
	private MidiPreferences_EKS_XP10 prefs;
	private Logger logger = Logger.getLogger(getClass().getName());
	public static MidiConfigDialog_EKS_XP10 instance;
	private UMJCheckBox cb_changePitchAndVolume;
	private JSpinner spJogwheelOffset;

	public MidiConfigDialog_EKS_XP10() {
		super();
		sf = SwingFactory_HC.getInstance();
		prefs = MidiPreferences_EKS_XP10.getInstance();
		setupUI();
	}

	protected void setupUI() {
		// two preferred-size columns, one preferred-size row
		final double[][] size = { { -2.0, -2.0 } ,
				{ -2.0 } };
		final TableLayout layout = new TableLayout(size);
		layout.setHGap(5);

		setLayout(layout);

		// The offset is limited to 0..50 in 0.1 steps; SpinnerNumberModel throws
		// IllegalArgumentException if the stored value lies outside that range.
		final SpinnerNumberModel spJogwheelOffsetModel = new SpinnerNumberModel(
				prefs.getJogwheelPitchOffset(),
				0.0, 50.0, 0.1);
		spJogwheelOffset = new JSpinner();
		spJogwheelOffset.setModel(spJogwheelOffsetModel);
		spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
		// The constraint is "column,row", so the spinner goes in column 1 and the label in column
		// 0 of the single row.
		add(spJogwheelOffset, "1,0");
		
		final UMJLabel l_jogwheelPitchOffset  = new UMJLabel(sf.createMessageNew("setup/control/midi/device[@id='eks']/jlabel[@id='jogwheel_offset']/label"));
		add(l_jogwheelPitchOffset, "0,0");
	}

	@Override
	public void init() {
		// The null check guards against init being called before setupUI has created the spinner.
		if (spJogwheelOffset != null) {
			spJogwheelOffset.setValue(prefs.getJogwheelPitchOffset());
		}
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
		// The cast expects the spinner to hold a Double, which is what the double-valued model
		// produces.
		prefs.setJoghweelPitchOffset((Double) spJogwheelOffset.getValue());
	}

}
