/*
 * Binds the jukebox auto-refill options to system preferences through two controls: a checkbox
 * that enables auto-refill, and a button that opens a group chooser and also shows the name of the
 * chosen group. initialize must run first, because it fetches the factory and preferences
 * singletons that the other methods use. loadPreferences and savePreferences then move state
 * between the widgets and the preferences, and selectedGroup holds the current choice in between.
 */
package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

public class CardJukeBoxOptionsController  extends SwiXMLInitializable {

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The three widgets are not created here; they must be assigned before initialize runs, since
	 * setupComponents dereferences them.
	 */
	JCheckBox autoRefillCheckBox;
	
	UMJLabel autoRefillLabel;
	UMJButton browseButton;
	
	private SwingFactory_HC swingFactory;
	private SystemPreferences preferences;
	private PlaylistNode2 selectedGroup;
	
	@Override
	public void initialize(URL location) {
		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();
		setupComponents();
	}

	private void setupComponents() {
		swingFactory.updateJCheckBoxNew(autoRefillCheckBox, "setup/gui/section[@id='jukebox']/jcheckbox[@id='waitlist_autorefill']");
		swingFactory.updateJLabelNew(autoRefillLabel, "setup/gui/section[@id='jukebox']/jlabel[@id='autorefill_group']");
		
		updateSelectedGroup(null);
		
		browseButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result from the chooser leaves the previous selection and the button text
				// unchanged.
				PlaylistNode2 group = FileArchiveGroupChooser.chooseGroup();
				if (group != null) {
					updateSelectedGroup(group);
				}
			}
		});
	}

	private void updateSelectedGroup(PlaylistNode2 group) {
		selectedGroup = group;
		// Null shows the generic browse label, so the button doubles as the display of the current
		// selection.
		if (group == null) {
			swingFactory.updateJButtonNew(browseButton, "general/jbutton[@id='browse']");
		} else {
			browseButton.setText(group.getDisplayName());
		}
	}
	
	public void loadPreferences() {
		autoRefillCheckBox.setSelected(preferences.fa_isJukeBoxAutoFillEnabled());
		
		String id = preferences.fa_getJukeBoxAutoFillGroup();
		PlaylistNode2 group = FileArchiveDBHSQL.getInstance().getGroup(id);
		updateSelectedGroup(group);
	}

	private boolean isAutoFillAvailable() {
		return SystemPreferences.getInstance().isUM5() &&(NativeAudioPlayer.isProEntertain() || NativeAudioPlayer.isProDemoLicense());
	}
	
	public boolean savePreferences() {
		boolean needsRestart = false;
		
		preferences.fa_setJukeBoxAutoFillEnabled(autoRefillCheckBox.isSelected());
		// With no group chosen, the stored group id is left as it was rather than cleared; the
		// method always returns false.
		if (selectedGroup != null) {
			preferences.fa_setJukeBoxAutoFillGroup(selectedGroup.getGuid());
		}

		return needsRestart;
	}

}
