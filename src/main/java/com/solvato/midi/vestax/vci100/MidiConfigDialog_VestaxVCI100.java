/*
 * Settings panel for the VCI-100 that shows one check box in a single-cell table with a 5-pixel
 * empty border. The UI is built in the constructor. cancel() and apply() have no logic of their
 * own: cancel() goes through readState() and apply() goes through saveState().
 */
package com.solvato.midi.vestax.vci100;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;
import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;

public class MidiConfigDialog_VestaxVCI100 extends MidiSettingsPanel {


	// Usings
	private SwingFactory_HC			sf								= SwingFactory_HC.getInstance();
	private MidiPreferences_VestaxConsole prefs;

	public static MidiConfigDialog_VestaxVCI100	instance				= null;

	// Controls
	private UMJCheckBox cb_changePitchAndVolume;


	public MidiConfigDialog_VestaxVCI100() {
		setupUI();
	}

	public static void main(String[] args) {
	}

	protected void setupUI() {
		// One preferred-size column and one preferred-size row, so the check box placed at cell
		// "0,0" alone sets the panel's size.
		double[][] size = { { TableLayout.PREFERRED }, { TableLayout.PREFERRED } };
		setLayout(new TableLayout(size));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cb_changePitchAndVolume = new UMJCheckBox();
		// The factory looks up the check box text from this XPath-style key into the setup
		// resource.
		sf.updateJCheckBoxNew(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']"); 
		add(cb_changePitchAndVolume, "0,0"); 
	}

	@Override
	public void init() {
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
	}

	@Override
	public void saveState() {
	}

}
