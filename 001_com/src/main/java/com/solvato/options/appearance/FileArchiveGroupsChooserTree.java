package com.solvato.options.appearance;

import com.solvato.widgets.filearchive.CommonFileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_CR;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_TM;

/**
 * An extension of {@link CommonFileArchiveGroupsTree} that can be used to choose a group
 * from the FileArchive group structure.
 */
public class FileArchiveGroupsChooserTree extends CommonFileArchiveGroupsTree {

	private final FileArchiveGroupsTree_CR cellRenderer;

	public FileArchiveGroupsChooserTree() {
		// The model is built from the groups root as it is at construction time.
		setModel( new FileArchiveGroupsTree_TM( FileArchive.getInstance().getGroupsRoot() ) );

		// The root is shown, so it can be selected and returned as a group by the chooser.
		setRootVisible( true );
		cellRenderer = new FileArchiveGroupsTree_CR( this );
		setCellRenderer( cellRenderer );
	}

}
