/*
 * Tree model that writes node edits back to the file archive by listening to its own events. For
 * each node reported as changed, it saves the node's user object: history sessions through
 * updateHistorySession and groups through updateGroup. Insert, remove and structure events are
 * ignored.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.widgets.history.PlayHistorySession;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class FileArchiveGroupsTree_TM extends DefaultTreeModel {
    
    private FileArchive archive;
    
    public FileArchiveGroupsTree_TM(TreeNode root) {
        super(root);
        // The archive instance is cached once and used for the group updates.
        this.archive = FileArchive.getInstance();
		addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {            
				// getChildren holds the changed nodes; entries that are not DefaultMutableTreeNode
				// are not saved.
				Object[] obj = (Object[])e.getChildren();
				for (int i = 0; i < obj.length; i++) {
					Object o = obj[i];
					if(o instanceof DefaultMutableTreeNode) {
						Object userObject = ((DefaultMutableTreeNode) o).getUserObject();
						
						if(userObject instanceof PlayHistorySession) {
							PlayHistorySession his = (PlayHistorySession)userObject;
							
							FileArchive.getInstance().updateHistorySession(his);           
						} else if (userObject instanceof FileArchiveGroup) {
							FileArchiveGroup group = (FileArchiveGroup)userObject;
							archive.updateGroup(group);
						}
						
					} else if (o instanceof String) {
					}
				} 
			}
			
			@Override
			public void treeNodesInserted(TreeModelEvent e) { }
			
			@Override
			public void treeNodesRemoved(TreeModelEvent e)  { }
			
			@Override
			public void treeStructureChanged(TreeModelEvent e) {  }
		});
	}
}
