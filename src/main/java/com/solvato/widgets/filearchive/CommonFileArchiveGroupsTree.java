package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJTree;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * {@link MyUMJTree} with enhancements for drag and drop and graphical update
 * 
 * 
 */
public class CommonFileArchiveGroupsTree extends MyUMJTree {

	protected DefaultMutableTreeNode dndStartTreeNode;
	protected DefaultMutableTreeNode dndOverTreeNode = null;

	protected boolean isConstructed = false;

	/**
	 * the only way to construct this {@link MyUMJTree}
	 */
	public CommonFileArchiveGroupsTree() {
		// updateUI may run from the superclass constructor before this body does. The flag makes
		// those early calls return, and the call at the end applies the styling once the tree is
		// set up.
		isConstructed = true;
		
		setDoubleBuffered(true);
		setExpandsSelectedPaths(true); 
		setScrollsOnExpand(true);
		setFocusable(true);
		setAutoscrolls(true);
		updateUI();
	}

	/**
	 * @return the dndOverTreeNode
	 */
	public final DefaultMutableTreeNode getDndOverTreeNode() { return dndOverTreeNode; }

	/**
	 * @param dndOverTreeNode the dndOverTreeNode to set
	 */
	public final void setDndOverTreeNode(DefaultMutableTreeNode dndOverTreeNode) {
		this.dndOverTreeNode = dndOverTreeNode;
	}
	
	/**
	 * @return the dndStartTreeNode
	 */
	public final DefaultMutableTreeNode getDndStartTreeNode() { return dndStartTreeNode; }
	
	/**
	 * @param dndStartTreeNode the dndStartTreeNode to set
	 */
	public final void setDndStartTreeNode(DefaultMutableTreeNode dndStartTreeNode) {
		this.dndStartTreeNode = dndStartTreeNode;
	}
	
	@Override
	public void updateUI() {
		if (!isConstructed)
			return;

		setDrawStripes(true);

		// Colours and font are read from UMUIManager and the preferences on every updateUI, so a
		// skin or font change takes effect on the next UI update.
		setBackground(UMUIManager.tableBackgroundMain);
		setBackground2(UMUIManager.tableBackground2);
		setForeground(UMUIManager.tableForeground);

		// set font for lists from preferences
		setFont(SystemPreferences.getInstance().gui_getTableFont());

		// remember the key listeners installed before the UI update
		List<KeyListener> originalKeyListener;
		originalKeyListener = Arrays
				.asList(getListeners(KeyListener.class));

		super.updateUI();

		// remove the key listeners added by the UI update
		KeyListener[] listeners = getListeners(KeyListener.class);

		for (int i = 0, length = listeners.length; i < length; i++) {
			KeyListener kl = listeners[i];

			// The check uses equals against the snapshot, so a listener that was present before
			// stays even if the UI update added it again.
			if (!originalKeyListener.contains(kl)) {
				removeKeyListener(kl);
			}
		}
	}
	
}
