/*
 * A settings panel for three jogwheel pitch-bend preferences and a scratch-button Auto-DJ option,
 * all stored in the shared MidiPreferences_HerculesConsole singleton. The constructor calls
 * setupUI once to build the controls, seeding them with the current preference values. readState
 * copies preferences into the controls and saveState copies them back. init and cancel both call
 * readState, so cancel throws away unsaved edits, while apply calls saveState.
 */
package com.solvato.midi.hercules.rmx2;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Point;

import javax.swing.SpinnerNumberModel;

public class MidiConfigDialog_HerculesConsoleRmx2 extends MidiSettingsPanel
{
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	/**
	 * Holds the preferences instance fetched at construction, used only for the Auto-DJ option;
	 * the other settings call getInstance() again each time.
	 */
	private MidiPreferences_HerculesConsole prefs =  MidiPreferences_HerculesConsole.getInstance();
	
	public static MidiConfigDialog_HerculesConsoleRmx2 instance;
	private UMJCheckBox cb_changePitchAndVolume;
	private UMJSpinner sp_joghweelPitchingOffset;
	private UMJSpinner sp_joghweelPitchingSpeedOffset;
	private UMJCheckBox cb_useJogwheelPitchingSpeedOffset;
	
	public MidiConfigDialog_HerculesConsoleRmx2()
	{
		super();
		setupUI();
	}
	
	public static void main(String[] args)
	{
		FaderPitchConfig.getInstance().show(true, new Point(100, 100));
	}

	/**
	 * Controls flow left to right and "wrap" ends a row. This gives label-and-spinner rows, with
	 * the checkbox alone on a row spanning two columns.
	 */
	protected void setupUI()
	{		
		setLayout(new MyMigLayout("flowx","",""));
		
		UMJLabel l_jpo = new UMJLabel("Jogwheel Pitch Bend Offset (%)");
		add(l_jpo);		
		// The model is (initial, min 0, max 100, step 1), so the spinner takes whole percentages 0
		// to 100. A stored value outside that range makes the SpinnerNumberModel constructor throw
		// IllegalArgumentException.
		sp_joghweelPitchingOffset = new UMJSpinner(new SpinnerNumberModel(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset(), 0, 100, 1));		
		add(sp_joghweelPitchingOffset, "wrap");
		
		cb_useJogwheelPitchingSpeedOffset  = new UMJCheckBox("Use Speed Offset");	
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset());
		add(cb_useJogwheelPitchingSpeedOffset, "wrap,span 2 0");
		
		UMJLabel l_jpso = new UMJLabel("Jogwheel Pitch Bend Speed Offset (%)");
		add(l_jpso,"");		
		sp_joghweelPitchingSpeedOffset = new UMJSpinner(new SpinnerNumberModel(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset(), 0, 100, 1));		
		add(sp_joghweelPitchingSpeedOffset,"wrap");		
		
		rb_scratch_autodj = new UMJRadioButton("use Scratchbutton to control the Auto-DJ");
		// The button is configured by SwingFactory_HC from the given setup key, so its properties
		// can come from that setup data and not only from the constructor text.
		SwingFactory_HC.getInstance().updateJRadioButton(rb_scratch_autodj, "setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj,"");
	}

	@Override
	public void init()
	{
		readState();
		
	}

	@Override
	public void cancel()
	{
		readState();
	}

	@Override
	public void apply()
	{		
		saveState();
	}

	@Override
	public void readState()
	{	
		// Mirrors saveState: each preference read here is written back there from the same
		// control.
		sp_joghweelPitchingOffset.setValue(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset());
		sp_joghweelPitchingSpeedOffset.setValue(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset());
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset());
		this.rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());
	}

	@Override
	public void saveState()
	{
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingOffset(sp_joghweelPitchingOffset.getIntegerValue());
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingSpeedOffset(sp_joghweelPitchingSpeedOffset.getIntegerValue());		
		MidiPreferences_HerculesConsole.getInstance().setUseJogwheelPitchingSpeedOffset(cb_useJogwheelPitchingSpeedOffset.isSelected());
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
	}
	/**
	 * Declared after the methods but assigned in setupUI, which runs from the constructor before
	 * readState or saveState can use it.
	 */
	private UMJRadioButton rb_scratch_autodj;
	
}
