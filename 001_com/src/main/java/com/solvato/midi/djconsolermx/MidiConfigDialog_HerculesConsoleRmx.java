/*
 * Settings panel for a Hercules console's jogwheel pitch-bend offsets, speed-offset switch and
 * scratch-button Auto-DJ option. The constructor builds the widgets once, and each is filled from
 * the Hercules MIDI preferences singleton. init and cancel reload the widgets from those
 * preferences through readState, so unsaved edits are thrown away. apply writes the widget values
 * back through saveState. Both readState and saveState use fields that only setupUI assigns, so
 * they work only after construction has finished.
 */
package com.solvato.midi.djconsolermx;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.midi.ConfigurablePanel;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Point;

import javax.swing.SpinnerNumberModel;

public class MidiConfigDialog_HerculesConsoleRmx extends ConfigurablePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	/**
	 * Fetched once when the panel is built; only the Auto-DJ option reads and writes through this
	 * field, while the other settings call getInstance each time.
	 */
	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();

	public static MidiConfigDialog_HerculesConsoleRmx instance;

	private UMJCheckBox cb_changePitchAndVolume;
	private UMJSpinner sp_joghweelPitchingOffset;

	private UMJSpinner sp_joghweelPitchingSpeedOffset;
	private UMJCheckBox cb_useJogwheelPitchingSpeedOffset;
	private UMJRadioButton rb_scratch_autodj;

	public MidiConfigDialog_HerculesConsoleRmx() {
		setupUI();
	}

	/**
	 * Standalone launcher that shows the fader/pitch configuration at screen point (100,100); it
	 * never builds this panel.
	 */
	public static void main(String[] args) {

		FaderPitchConfig.getInstance().showAt(true, new Point(100,100));
	}

	/**
	 * With "wrap" and the span on the checkbox, the rows are: offset label and spinner, checkbox
	 * across two cells, speed label and spinner, then the radio button.
	 */
	protected void setupUI() {

		setLayout(new MyMigLayout("flowx", "", ""));

		UMJLabel l_jpo = new UMJLabel("Jogwheel Pitch Bend Offset (%)");
		
		add(l_jpo);

		// joghweelPitchingOffset
		sp_joghweelPitchingOffset = new UMJSpinner(new SpinnerNumberModel(
				MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset(), 0, 100, 1));

		add(sp_joghweelPitchingOffset, "wrap");

		// use Jogwheel Pitching Speed
		cb_useJogwheelPitchingSpeedOffset = new UMJCheckBox("Use Speed Offset");
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset());
		add(cb_useJogwheelPitchingSpeedOffset, "wrap,span 2 0");
		
		UMJLabel l_jpso = new UMJLabel("Jogwheel Pitch Bend Speed Offset (%)");
		add(l_jpso, "");

		// joghweelPitchingSpeedOffset
		sp_joghweelPitchingSpeedOffset = new UMJSpinner(new SpinnerNumberModel(
				MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset(), 0, 100, 1));

		add(sp_joghweelPitchingSpeedOffset, "wrap");

		// Scratchbutton -> automaticDJ
		rb_scratch_autodj = new UMJRadioButton("use Scratchbutton to control the Auto-DJ");
		// The path string selects this radio button's entry in the setup configuration for the RMX
		// under the Hercules device, which the factory applies to the button.
		SwingFactory_HC.getInstance().updateJRadioButton(rb_scratch_autodj, "setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj,"");

	}

	@Override
	public void init() {

		if(cb_changePitchAndVolume != null){
		}
		
		readState();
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
		sp_joghweelPitchingOffset.setValue(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset());
		
		sp_joghweelPitchingSpeedOffset.setValue(MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingSpeedOffset());
		
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset());
		
		rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());
		
	}

	@Override
	public void saveState() {

		// Each spinner value is stored as an integer, which the 0..100 step-1 model keeps whole.
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingOffset(sp_joghweelPitchingOffset.getIntegerValue());
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingSpeedOffset(sp_joghweelPitchingSpeedOffset.getIntegerValue());
		 
		MidiPreferences_HerculesConsole.getInstance().setUseJogwheelPitchingSpeedOffset(cb_useJogwheelPitchingSpeedOffset.isSelected());
		
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
		
	}

}
