/*
 * Settings panel for the xponent controller that shows its options as checkboxes and copies them
 * to and from the MidiPreferences_xponent singleton. init and cancel both load the stored values
 * into the boxes, so cancel throws away unsaved clicks. apply writes the boxes back and then
 * notifies the preferences object. The constructor runs setupUI first, because every later method
 * uses the boxes created there.
 */
package com.solvato.midi.maudio.xponent;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;

import javax.swing.BorderFactory;

public class MidiConfigDialog_xponent extends MidiSettingsPanel
{
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	private MidiPreferences_xponent prefs = MidiPreferences_xponent.getInstance();

	public static MidiConfigDialog_xponent instance;

	private UMJCheckBox cb_useSyncButtonsToSwitchMixerFileArchive;

	private UMJCheckBox cb_useDirectPlayMode;

	private UMJCheckBox cb_useAlwaysPitchModeForJogwheels;


	public MidiConfigDialog_xponent() {
		setupUI();
	}

	protected void setupUI()
	{
		// The layout has one column and four rows of preferred size; only rows 1 and 2 receive
		// components, so rows 0 and 3 stay empty.
		double size[][] = { { TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } };
		TableLayout tl = new TableLayout(size);
		setLayout(tl);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cb_useSyncButtonsToSwitchMixerFileArchive = new UMJCheckBox(" Use Sync Buttons for Mixer/FileArchive");
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_useSyncButtonsToSwitchMixerFileArchive, "setup/control/midi/device[@id='xponent']/jlabel[@id='use_sync_buttons_for_mixer_filearchive']");
		// The constraint "0,1" means column 0, row 1 of the table layout.
		add(cb_useSyncButtonsToSwitchMixerFileArchive, "0,1");

		// The direct play mode check box is created but not added to the panel
		cb_useDirectPlayMode = new UMJCheckBox(" Use Direct Play Mode");
		// readState and saveState still read and write this box, so once init has run the stored
		// direct-play value is written back as it was loaded and cannot be changed in this panel.
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_useDirectPlayMode, "setup/control/midi/device[@id='xponent']/jlabel[@id='use_direct_play_mode']");

		cb_useAlwaysPitchModeForJogwheels = new UMJCheckBox(" Use always Pitch Mode for Jogwheels");
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_useAlwaysPitchModeForJogwheels, "setup/control/midi/device[@id='xponent']/jlabel[@id='use_pitchmode_for_jogwheels']");
		add(cb_useAlwaysPitchModeForJogwheels, "0,2");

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
		// This is called after saveState, so the stored values are already updated when the change
		// is announced.
		MidiPreferences_xponent.getInstance().preferencesChanged();
	}

	@Override
	public void readState()
	{
		cb_useSyncButtonsToSwitchMixerFileArchive.setSelected(prefs.isUseSyncButtonsForMixerFileArchive());
		cb_useDirectPlayMode.setSelected(prefs.isUseDirectPlayMode());

		cb_useAlwaysPitchModeForJogwheels.setSelected(prefs.isUseAlwaysPitchModeForJogwheels());

	}

	@Override
	public void saveState()
	{
		prefs.setUseSyncButtonsForMixerFileArchive(cb_useSyncButtonsToSwitchMixerFileArchive.isSelected());
		prefs.setUseDirectPlayMode(cb_useDirectPlayMode.isSelected());
		prefs.setUseAlwaysPitchModeForJogwheels(cb_useAlwaysPitchModeForJogwheels.isSelected());

	}

}
