/*
 * Playlist group named with the localized recently-added label followed by the last import time in
 * brackets, as "<label> (<date>)". Each instance registers itself for system preference changes
 * when constructed. When the last import time changes, it rewrites its name and refreshes the file
 * archive tree so the new date shows.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.PlaylistNode2;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.DateTime_TCR;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class FANewTracksGroup extends PlaylistNode2 implements PreferenceChangeListener {

    private final String label =
            SwingFactory_HC.getInstance()
                    .createMessage("filearchive/tree/systemgroups/jlabel[@id='recentlyadded']/text");

    public FANewTracksGroup() {
        super();

        updateLabel();

        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    private void updateLabel() {
        this.setName(String.format("%s (%s)",
                label,
                DateTime_TCR.DATE_FORMAT.format(SystemPreferences.getInstance().fa_getLastImportDateTime())
        ));
    }

    public void preferenceChange(PreferenceChangeEvent preferenceChangeEvent) {
        // Changes to any other preference key are ignored.
        if(preferenceChangeEvent.getKey().equals("fa.last_import_time")) {
            updateLabel();
            FileArchivePanel.getInstance().getTreeView().refresh();
        }
    }

}
