/*
 * Archive group for recently added tracks whose name shows the time of the last import. The
 * constructor sets the name and subscribes to system preference changes. Whenever the
 * last-import-time key changes, the name is rebuilt and the groups tree of the FileArchivePanel
 * singleton is told to refresh.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.DateTime_TCR;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class FANewTracksGroup extends FileArchiveGroup implements PreferenceChangeListener {

	private final String title;

//--------------------------------------------------------------------------------------------------	
	
	public FANewTracksGroup () {
		super ();
		title = SwingFactory_HC.getInstance().createMessage ("filearchive/tree/systemgroups/jlabel[@id='recentlyadded']/text");
		updateTitle ();
		
		SystemPreferences.getInstance().addPreferencesChangeListener (this);
	}
	
//--------------------------------------------------------------------------------------------------	
	
	private void updateTitle () {
		// The name is the label followed by the formatted last import time in parentheses, as in
		// label (time).
		setName (String.format ("%s (%s)", title, DateTime_TCR.format.format (SystemPreferences.getInstance().fa_getLastImportDateTime())));
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void preferenceChange (PreferenceChangeEvent preferenceChangeEvent) {
		// Other preference keys are ignored, so unrelated changes cause no tree refresh.
		if (preferenceChangeEvent.getKey().equals ("fa.last_import_time")) {
			updateTitle ();
			FileArchivePanel.getInstance().getGroupsTree().updateTree(); // update Tree
		}
	}

}
