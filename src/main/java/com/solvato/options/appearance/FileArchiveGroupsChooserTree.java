/*
 * Shows the file archive's group tree, root node included, through the archive-specific model and
 * cell renderer, for use as a group chooser.
 */
package com.solvato.options.appearance;

import com.solvato.widgets.filearchive.CommonFileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_CR;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_TM;

public class FileArchiveGroupsChooserTree extends CommonFileArchiveGroupsTree {

    private final FileArchiveGroupsTree_CR filearchiveTreeRenderer;

    public FileArchiveGroupsChooserTree() {
        // model
        FileArchiveGroupsTree_TM model = new FileArchiveGroupsTree_TM(
            FileArchive.getInstance().getGroupTree()
        );
        setModel(model);
        setRootVisible(true);
        // tree cellrenderer
        filearchiveTreeRenderer = new FileArchiveGroupsTree_CR(this);
        setCellRenderer(filearchiveTreeRenderer);
    }
}
