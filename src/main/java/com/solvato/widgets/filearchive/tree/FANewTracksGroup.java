/*
 * Track group for recently added tracks, whose name carries the last import date. It builds that
 * name in its constructor and then registers as a preferences listener. When the last import time
 * preference changes, it rebuilds the name on the Swing event thread. It then tells the groups
 * tree model that the special node changed, so the label is redrawn.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.DateTime_TCR;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_TM;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

public class FANewTracksGroup extends TrackGroup
        implements PreferenceChangeListener {

    /**
     * Initialised before the constructor body runs, so updateTitle can already use it.
     */
    private final String nameI18n = SwingFactory_HC.getInstance().createMessage("filearchive/tree/systemgroups/jlabel[@id='recentlyadded']/text");

    public FANewTracksGroup() {
        // title: name followed by the last import date/time in brackets
        updateTitle();
        // Registering after updateTitle means the first name exists before any change event can
        // arrive.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    private void updateTitle() {
        // nothing to translate here besides "Recently added"
        String name = String.format("%s (%s)", nameI18n, DateTime_TCR.dateFormat.format(SystemPreferences.getInstance().fa_getLastImportDateTime()));
        setName(name);
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();
        // Any other preference key leaves the name unchanged.
        if (key.equals("fa.last_import_time")) {
            // java.util.prefs delivers change events on its own thread, so the name change and the
            // model notification are moved to the Swing event thread.
            SwingUtilities.invokeLater(() -> {
                updateTitle();
                // notify the model that this node has changed
                FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                FileArchiveDBHSQL db = FileArchiveDBHSQL.getInstance();
                ((FileArchiveGroupsTree_TM)tree.getModel()).nodeChanged(db.specialNode);
            });
        }
    }

}
