/*
 * Provides the Hercules console settings panel, which holds one checkbox mirroring the stored swap
 * pitch/volume preference. The constructor builds the checkbox. init and readState copy the
 * preference into it. apply writes it back through saveState, and cancel reloads it through
 * readState, so the preference changes only on apply.
 */
package com.solvato.midi.hercules.mk1;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;

public class MidiConfigDialog_HerculesConsole
  extends MidiSettingsPanel
{
  private final SwingFactory_HC sf = SwingFactory_HC.getInstance();
  
  private final MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();
  
  private UMJCheckBox cb_changePitchAndVolume;
  public static MidiConfigDialog_HerculesConsole instance;
  
  public MidiConfigDialog_HerculesConsole() {
	this.setupUI();
  }
  
  protected void setupUI() {
	this.setLayout(new MyMigLayout( "ins 5, fill", "[]", "[]"));
	this.cb_changePitchAndVolume = new UMJCheckBox("Swap pitch/volume");
	this.sf.updateJCheckBoxNew(this.cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
	this.add(this.cb_changePitchAndVolume, "");
  }

@Override
public void init()
{
	// Guards against init running before setupUI has created the checkbox.
	if (this.cb_changePitchAndVolume != null) {
		this.cb_changePitchAndVolume.setSelected(this.prefs.isSwapPitchVolume());
	}
}

@Override
public void cancel()
{
	// Discards unsaved checkbox edits by reloading the stored value.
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
	this.cb_changePitchAndVolume.setSelected(this.prefs.isSwapPitchVolume());
	
}

@Override
public void saveState()
{
	this.prefs.setSwapPitchVolume(this.cb_changePitchAndVolume.isSelected());
	
}
  
}
