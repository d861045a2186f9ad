package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJTree;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree of file archive groups that remembers the drag source node and the node under the cursor
 * for drag and drop.
 */
public class CommonFileArchiveGroupsTree extends MyUMJTree{
    
    /**
     * This node is the node that we started dragging.
     *
     */
    protected DefaultMutableTreeNode dragStartNode;
    
    /**
     * This node is the node over which we're currently hovering.
     */
    protected DefaultMutableTreeNode dragOverNode = null;
    /**
     * JTree's constructor calls updateUI before this class's fields are set, while this flag is
     * still false. Those early calls return at once.
     */
    protected boolean initialized=false;
    
    
    public CommonFileArchiveGroupsTree() {     
        initialized=true;
        
        setDoubleBuffered(true);
        setExpandsSelectedPaths(true);
        setScrollsOnExpand(true);
        setFocusable(true);
        setAutoscrolls(true);
        // Apply the skin now, since the calls made during construction did nothing.
        updateUI();
    }
    
    public DefaultMutableTreeNode getDragOverNode() {
        return dragOverNode;
    }
    
    public void setDragOverNode(DefaultMutableTreeNode dndOverTreeNode) {
        dragOverNode = dndOverTreeNode;
    }
    
    /**
     * Returns the node that's being dragged, or null if a drag is
     * not currently ongoing.
     */
    public DefaultMutableTreeNode getDragStartNode()  {
        return dragStartNode;
    }
    
    public void setDragStartNode(DefaultMutableTreeNode dndStartTreeNode){
            dragStartNode = dndStartTreeNode;
    }
    
  
    @Override
    public void updateUI() {
        if(!initialized) return;
       
        setDrawStripes(true);
        
        setBackground(UMUIManager.TABLE_BACKGROUND);
        setBackground2(UMUIManager.TABLE_BACKGROUND_2);
        setForeground(UMUIManager.TABLE_FOREGROUND);
        setFont(SystemPreferences.getInstance().gui_getTableFont());
        
        
        
        // Remove key listeners added by the UI update, keeping only the ones that were there before:
        List<KeyListener> originalKeyListener=Arrays.asList(getListeners(KeyListener.class));
        super.updateUI();// may install new key listeners
            // A listener present before the UI update is kept even if the update reinstalled it.
            KeyListener[] newKeyListener=getListeners(KeyListener.class);
            for (KeyListener kl:newKeyListener){
                if (!originalKeyListener.contains(kl)) removeKeyListener(kl);
            }

    }
}
