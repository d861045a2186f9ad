/*
 * Property listener that acts only on a "task_done" property: it reloads the archive panel, then
 * reselects the previously selected group and announces a groups-tree change.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditID3Tag_DL$4 implements PropertyChangeListener {

	EditID3Tag_DL$4(EditID3Tag_DL dialog) {
		super();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("task_done")) {
			// The group is captured before the reload so it can be reselected afterwards; with no
			// group selected, only the reload happens.
			TrackGroup selectedGroup = FileArchivePanel.getInstance().getGroupTree().getSelectedGroup();
			FileArchivePanel.getInstance().reload();
			if (selectedGroup != null) {
				FileArchivePanel.getInstance().selectGroup(selectedGroup);
				SolvaToEventManager.getInstance().fireEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));
			}
		}
	}
}
