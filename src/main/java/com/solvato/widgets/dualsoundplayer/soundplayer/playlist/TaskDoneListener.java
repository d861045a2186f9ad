/*
 * On a "task_done" property change, reloads the file archive's groups tree, selects the previously
 * selected group again and fires a FileArchiveGroupsTreeChangedEvent for it.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TaskDoneListener implements PropertyChangeListener {
   public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("task_done")) {
         FileArchivePanel fa = FileArchivePanel.getInstance();
         // Captured before reloadModel so that the same group can be selected again afterwards.
         TrackGroup group = fa.getGroupsTree().getSelectedGroup();
         FileArchivePanel.getInstance().getGroupsTree().reloadModel();
         // With no earlier selection, the tree is still reloaded, but nothing is reselected and no
         // event is fired.
         if (group != null) {
            FileArchivePanel.getInstance().selectGroup(group);
            SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(group));
         }
      }

   }
}
