/*
 * Applies a prepared list of synchronisation actions to the file archive one by one, in list
 * order. Each item is matched by its concrete action type to a file archive call. Progress is
 * reported as a percentage after each item, and task_done fires once the loop ends.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.PlaylistNode2;
import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_FASync_ProcessActions extends SwingWorker {

    private Logger logger = Logger.getLogger(getClass().getName());
    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;

    private FileArchive fileArchive;
    private PlaylistNode2 rootGroup;
    private ArrayList<FASyncItem_IF> actions;
    private int actionCount;

    public Task_FASync_ProcessActions(PlaylistNode2 rootGroup,
                                      ArrayList<FASyncItem_IF> actions)
    {
        this.rootGroup = rootGroup;
        this.actions = actions;
        // Fixed at construction as the percentage denominator; an empty list never reaches the
        // division because the loop body does not run.
        actionCount = actions.size();
        fileArchive = FileArchive.getInstance();
    }

    @Override
    protected Object doInBackground() throws Exception {
        boolean success = true;

        logger.info("Processing FileArchive synchronisation actions. count=" + actionCount);

        int processedCount = 0;
        for (FASyncItem_IF item :actions) {
            processedCount++;
            // Integer percent after this item, e.g. item 3 of 8 gives 300/8 = 37, and the last
            // item always gives 100.
            int percent = (processedCount*100)/actionCount;
            if (item instanceof AddGroupAction) {
               AddGroupAction action = (AddGroupAction) item;
                // Attaches the group to the parent set when the action was built.
                fileArchive.addSubGroup(action.group.getParent(),
                        action.group);
            } else if (item instanceof RemoveGroupAction) {
                RemoveGroupAction action = (RemoveGroupAction) item;
                fileArchive.deleteGroup(action.group);
            } else if (item instanceof AddFileAction) {
                AddFileAction action = (AddFileAction) item;
                fileArchive.addFile(action.group, action.file, true, false);
            } else if (item instanceof RemoveFileAction) {
                RemoveFileAction action = (RemoveFileAction) item;
                fileArchive.isFileInArchive(action.file);
            }
            setProgress(percent);
        }
        // Reached only if no call threw, so a failure skips this event and ends the worker with
        // its exception.
        firePropertyChange("task_done", false, true);
        return success;
    }
}
