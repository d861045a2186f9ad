/*
 * Acts as the drop target of the file-archive group tree and accepts three kinds of drags: archive
 * files, playlist files and group nodes. dragOver decides, per hovered node, whether a drop is
 * refused, sets the tree's drop-into-group flag from the pointer's height within the row, updates
 * the drag cell renderer and restarts a one-shot timer that toggles the hovered path's expansion.
 * drop dispatches on the transferable's flavor, and a group drag either moves the group into the
 * target or reorders it beside the target. The hover state (lastDropNode, lastDropPath, timer,
 * renderer markers) is shared across events and reset by clearDropState on exit, refusal or drop.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFileTransferable;
import com.solvato.widgets.filearchive.tree.FALabelGroup;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;

import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FileArchiveGroupsTreeDropTarget extends DropTarget implements DropTargetListener {

	/**
	 * The component passed to the constructor, cast once; every tree query and repaint goes
	 * through it.
	 */
	private FileArchiveGroupsTree groupsTree;
    private Logger log = Logger.getLogger(this.getClass().getName());
    /**
     * One-shot 2000 ms timer, restarted whenever the hovered path changes and stopped by
     * clearDropState.
     */
    private Timer expandTimer;
    private int hoverCount;   
    /**
     * Path the timer toggles; replaced only when dragOver sees a different path object.
     */
    private TreePath lastDropPath;
    /**
     * Node the refusal checks last ran for; dragOver skips all checks while the pointer stays on
     * this node, so clearing it forces re-evaluation.
     */
    private DefaultMutableTreeNode lastDropNode; 
    /**
     * When this handler and its drag source are non-null, moveNode first routes the move through
     * the file archive's moveGroup.
     */
    private FileaArchiveGroupsTreeDnDHandler dndHandler;
	
	/**
	 * Precondition: comp must be a FileArchiveGroupsTree, otherwise the cast below throws
	 * ClassCastException.
	 */
	public FileArchiveGroupsTreeDropTarget(FileaArchiveGroupsTreeDnDHandler dndHandler, JComponent comp) throws HeadlessException {
     
    	setComponent(comp);
    	this.dndHandler = dndHandler;
    	this.groupsTree = (FileArchiveGroupsTree)comp;
        setDefaultActions(DnDConstants.ACTION_MOVE);
        
        // toggles the hovered group's expansion after hovering for a while
        expandTimer = new Timer(2000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hoverCount = 0;
                // A visible root at row 0 is never toggled.
                if (isRootPath(lastDropPath)){
                    return;
                }
                if (groupsTree.isExpanded(lastDropPath)) {
                	groupsTree.collapsePath(lastDropPath);
                }
                else {
                	groupsTree.expandPath(lastDropPath);
                }
            }
        });
        // Fires only once per restart, so hovering longer does not keep flipping the node.
        expandTimer.setRepeats(false);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // Entering runs the same checks and feedback as moving over the tree.
        dragOver(dtde);
    }

    @Override
    public synchronized void dragOver(DropTargetDragEvent dtde) {
    	// With the preference set, every drag over the tree is refused.
    	if (SystemPreferences.getInstance().fa_isDisableDnDInFATree()){
    		dtde.rejectDrag();
    		return;
    	}
        Point pt = dtde.getLocation();
        // The closest row is used, so a pointer below the last row still resolves to that row.
        TreePath path = groupsTree.getClosestPathForLocation(pt.x, pt.y);
        
        Rectangle treeContainerBounds = groupsTree.getPathBounds(path);
        double BORDER75 = 0.75;
        // Only the upper 75% of the row counts as "inside"; e.g. a row at y=100 with height 20
        // gives the band y 100 to 114, so y=110 drops into the group and y=117 places beside it.
        boolean isInside = new Rectangle((int)treeContainerBounds.getX(), (int)treeContainerBounds.getY(), (int)treeContainerBounds.getWidth(), (int) (treeContainerBounds.getHeight() * BORDER75)).contains(pt);
        // This flag is read back by dropGroupNode at drop time to choose between moveGroupInto and
        // reordering.
        groupsTree.setDropInGroup(isInside);
        
        groupsTree.autoscroll(dtde.getLocation());
        clearAutoscroll();
        Transferable trans = dtde.getTransferable();       
        
        // The drag renderer is shown only for group drags aimed at the lower part of a row; every
        // other case uses the default renderer.
        if (trans != null && trans.isDataFlavorSupported(FileArchiveGroupTransferable.fileArchiveGroupFlavor) && ! isInside){
        	groupsTree.setCellRenderer(groupsTree.getDragCellRenderer());
        }
        else {
        	groupsTree.setCellRenderer(groupsTree.getDefaultCellRenderer());
        }
        
        DefaultMutableTreeNode path_LastComponent = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Checks run only when the hovered node changes; further events over the same node do
        // nothing here.
        if (path != null && path_LastComponent != null && ! path_LastComponent.equals(lastDropNode)) {
        	lastDropNode = path_LastComponent;
            FileArchiveGroup nodeGroup = (FileArchiveGroup) path_LastComponent.getUserObject();
            // Refused targets: structure groups, label groups, protected groups, known system ids,
            // search results, and the root unless the drag carries a group; e.g. files dropped on
            // the root are refused while a group may go there.
            if (nodeGroup != null && (nodeGroup instanceof FAStructureGroup_AC || nodeGroup instanceof FALabelGroup || groupsTree.isProtectedGroup(nodeGroup) || SystemGroup.isKnownId(nodeGroup.getFolderId()) || nodeGroup.getFolderId().equals(SystemGroup.SEARCH_RESULTS.getFolderId()) || (nodeGroup.getFolderId().equals(SystemGroup.ROOT.getFolderId()) && ! dtde.getTransferable().isDataFlavorSupported(FileArchiveGroupTransferable.fileArchiveGroupFlavor) ) ) ){
                groupsTree.getDragCellRenderer().setDropAllowed(false);
                dtde.rejectDrag();
                return;
            }
            // When a drag start node is recorded, refuse targets within its subtree
            // (isNodeDescendant counts the node itself) and refuse dragging read-only groups or
            // the recordings group.
            DefaultMutableTreeNode startNodeMark = groupsTree.getDragStartNode();
            if (startNodeMark !=null){
            	boolean isAncestor = startNodeMark.isNodeDescendant(path_LastComponent);
            	if (isAncestor || FileArchive.getInstance().isReadOnlyGroup((FileArchiveGroup)startNodeMark.getUserObject()) || ((FileArchiveGroup)startNodeMark.getUserObject()).getFolderId().equals(SystemGroup.RECORDINGS.getFolderId())){
            	   	dtde.rejectDrag();
            		return;
            	}
            }
            
            // Drop-allowed feedback is computed only when the event comes from the handler's
            // AutoScrollingTreeDropTarget that holds a group transferable.
            if ( dtde.getSource() instanceof  FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget){
            	
            	FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget sourceAST = (FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget) dtde.getSource();
            	
            	if (sourceAST.getDragHandler() != null && sourceAST.getDragHandler().getTransferable() != null) {
            	
            		FileArchiveGroupTransferable sourceFATransferable = sourceAST.getDragHandler().getTransferable();

            		JTree sourceTree = sourceFATransferable.getSourceTree();
            		MutableTreeNode sourceNode = sourceFATransferable.getSourceNode();
                
            		// Allowed only if canDropHere passes and the target is not a known system
            		// group.
            		groupsTree.getDragCellRenderer().setDropAllowed(canDropHere(sourceTree, sourceNode, path_LastComponent) && nodeGroup != null && ! SystemGroup.isKnownId(nodeGroup.getFolderId()));
            		groupsTree.getDragCellRenderer().setTargetNode((DefaultMutableTreeNode) path_LastComponent);
            	}
            } 
            groupsTree.setDropNode((DefaultMutableTreeNode) path_LastComponent);
            groupsTree.repaint();
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            // Restarting only on a new path makes the 2-second countdown measure time spent on the
            // current path.
            if (path != lastDropPath) {
                lastDropPath = path;
                expandTimer.restart();
            }
    	}
    }

    @Override
    public synchronized void dragExit(DropTargetEvent dte) {
        super.dragExit(dte);
        // Clearing the drop node and hover state means re-entering the same node runs the checks
        // again.
        groupsTree.setDropNode((DefaultMutableTreeNode)null);
        groupsTree.repaint();
        clearDropState();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
    	log.info("Drop to FA-tree");
        TreePath dropPath = groupsTree.getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);

        // A disabled tree or a location with no row refuses the drop and resets the hover state.
        if (!groupsTree.isEnabled() || dropPath == null) {
        	dtde.rejectDrop();
            dtde.dropComplete(false);
            clearDropState();
            return;
        }
        Transferable t = dtde.getTransferable();
        boolean completeHere = true;
        if (t != null) {
        	if (t.isDataFlavorSupported(FileArchiveFileTransferable.fileArchiveFileFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                dropFileArchiveFiles(dtde, t);
            }
            else if (t.isDataFlavorSupported(FileArchiveGroupTransferable.fileArchiveGroupFlavor)) {
                dropGroupNode(dtde, dropPath);
                completeHere = false;
            }
            else if (t.isDataFlavorSupported(PlayListFileTransferable.playListFileFlavor)){
            	dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            	dropPlayListFiles(t,dtde);
            }
        }
        if (completeHere) {
            dtde.dropComplete(true);
        }
        // Tree editability, drag start node and drop node are reset after every flavor branch.
        groupsTree.setEditable(true);
        groupsTree.setDragStartNode((DefaultMutableTreeNode) null);
        groupsTree.setDropNode((DefaultMutableTreeNode) null);
        clearDropState();
     }

	/**
	 * Adds every playlist file to the group under the drop point, reloading that group when it is
	 * the selected one so its new files show; transfer errors are only logged.
	 */
	private void dropPlayListFiles(Transferable t, DropTargetDropEvent dtde) {
        try {
        	if (!t.isDataFlavorSupported(PlayListFileTransferable.playListFileFlavor)) {
	            return;
	        }
        	PlayListFile[] files = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.playListFileFlavor);
        	
	        Point pt = dtde.getLocation();
	        TreePath tpDrop = groupsTree.getClosestPathForLocation(pt.x, pt.y);
	        if (tpDrop == null) {
	            return;
	        }
	        DefaultMutableTreeNode nodeDrop = (DefaultMutableTreeNode)tpDrop.getLastPathComponent();
	        FileArchiveGroup afZiel = (FileArchiveGroup) nodeDrop.getUserObject();
	        // Rows whose node has no group are ignored silently.
	        if (afZiel == null) {
	            return;
	        }
            
            for(PlayListFile file : files){
            	 groupsTree.getFileArchive().getGroupManager().addFileToGroup(afZiel, file);
            }          
            
            if (groupsTree.getSelectedGroup().getFolderId().equals(afZiel.getFolderId())){
            	groupsTree.getFileArchive().reloadGroup(afZiel);
            }
        }
        catch (UnsupportedFlavorException ufe) {
        	log.log(Level.WARNING, "", ufe);
        }
        catch (IOException ieo) {
        	log.log(Level.WARNING, "", ieo);
        }
	}
    /**
     * Moves or copies the dragged archive files into the target group according to the drop
     * action; transfer errors are logged and end the drop with no change.
     */
    private void dropFileArchiveFiles(final DropTargetDropEvent dtde, Transferable t){
    	log.info("Drag from FA to Tree");
    	ArrayList<UMFileArchiveFile> areTransferUmFilArcFiles = null;
        try {
            areTransferUmFilArcFiles  = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.fileArchiveFileFlavor);
        }
        catch (UnsupportedFlavorException ufe) {log.log(Level.WARNING, "", ufe);return;
        }
        catch (IOException ieo) {log.log(Level.WARNING, "", ieo);return;}
        
        Point pt = dtde.getLocation();
        TreePath tpDrop = groupsTree.getClosestPathForLocation(pt.x, pt.y);
        if (tpDrop == null) {
            return;
        }
        DefaultMutableTreeNode nodeDrop = (DefaultMutableTreeNode)tpDrop.getLastPathComponent();
        FileArchiveGroup afZiel = (FileArchiveGroup) nodeDrop.getUserObject();
        // Files cannot be dropped on the root group.
        if (afZiel == null || afZiel.getFolderId().equals(SystemGroup.ROOT.getFolderId())) {
            return;
        }
        
        // The drop was accepted as copy-or-move; the drop action actually chosen picks the branch,
        // and a move also refreshes the whole archive panel.
        if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
            for(UMFileArchiveFile faf : areTransferUmFilArcFiles){
            	 groupsTree.getFileArchive().getGroupManager().moveFileToGroup(faf, afZiel);
            }
            FileArchivePanel.getInstance().refresh();
        }
        else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
        	for(UMFileArchiveFile faf : areTransferUmFilArcFiles){
        		groupsTree.getFileArchive().getGroupManager().copyFileToGroup(faf, afZiel);
            }
        }
        // The file list is refreshed after either branch, and also for any other drop action.
        groupsTree.getFileArchive().getView().getFileList().refresh();
    }

    	/**
    	 * Accepts the move, then requires a group transferable from the handler's drop target;
    	 * with the into-group flag set it nests the source under the drop node, otherwise it
    	 * reorders via moveNode, reporting dropComplete on each path.
    	 */
    	private void dropGroupNode(DropTargetDropEvent dtde, TreePath dropPath) {
            MutableTreeNode dropNode = (MutableTreeNode)dropPath.getLastPathComponent();
            try {
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                
                if ( ! (dtde.getSource() instanceof  FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget) || ((FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget) dtde.getSource()).getDragHandler() == null || ((FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget) dtde.getSource()).getDragHandler().getTransferable() == null ) {
                    dtde.dropComplete(false);
                    return;
                }
                
                FileArchiveGroupTransferable sourceFATransferable = ((FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget) dtde.getSource()).getDragHandler().getTransferable();

                JTree sourceTree = sourceFATransferable.getSourceTree();
                MutableTreeNode sourceNode = sourceFATransferable.getSourceNode();
                
                // The flag is the one set by the last dragOver, i.e. the pointer was in the upper
                // 75% of the row.
                if (groupsTree.isDropInGroup()){
    				groupsTree.getFileArchive().moveGroupInto((DefaultMutableTreeNode)sourceNode,(DefaultMutableTreeNode) dropNode);
                	dtde.dropComplete(true);
                	return;
                }
                if (canDropHere(sourceTree, sourceNode, dropNode)) {
                    // A collapsed target makes the source a sibling placed right after it; an
                    // expanded non-leaf target makes it its first child.
                    boolean hackJump = (! groupsTree.isExpanded(dropPath)) ? true : false;
                    if (moveNode(sourceTree, sourceNode, groupsTree, dropNode, (dtde.getDropAction() & DnDConstants.ACTION_MOVE) != 0, hackJump, dtde)) {
                        dtde.dropComplete(true);
                    }
                    else {
                        dtde.dropComplete(false);
                    }
                    // The source node's expansion is restored by rebuilding its path from the root
                    // after it has been reinserted.
                    if (sourceFATransferable.wasExpanded()) {
                	    DefaultTreeModel model = (DefaultTreeModel)groupsTree.getModel();
                	    groupsTree.expandPath(new TreePath(model.getPathToRoot(sourceFATransferable.getSourceNode())));
                    }
                }
                else {
                    // rejectDrop follows acceptDrop here, so any exception from it is swallowed
                    // and dropComplete still runs.
                    try {
                            dtde.rejectDrop();
                         } 
                    catch (Exception e) {
                    }
                    dtde.dropComplete(false);
                    clearDropState();
                }
            }
            catch (Exception e) {
            	// Any failure is printed and the drop state is reset.
            	e.printStackTrace();
                dtde.rejectDrop();
                dtde.dropComplete(true);
                clearDropState();
            }
        }
        
        /**
         * Refuses dropping a node on itself, needs mutable target and parent nodes and a
         * DefaultTreeModel, and within the same tree refuses targets below the source.
         */
        private boolean canDropHere(JTree sourceTree, MutableTreeNode sourceNode, TreeNode dropNode) {
            boolean mayDropHere = dropNode != sourceNode 
            && dropNode instanceof MutableTreeNode
            && (dropNode.getParent() == null || dropNode.getParent() instanceof MutableTreeNode) 
            && groupsTree.getModel() instanceof DefaultTreeModel 
            && (groupsTree == sourceTree ? ! isAncestor(sourceNode, dropNode) : true);
            return mayDropHere;
        }
        
        /**
         * Walks up from node's parent; true only if destSuchParent is a proper ancestor, e.g. for
         * root>A>B isAncestor(A,B) is true and isAncestor(B,A) is false once the root's null
         * parent is reached.
         */
        private static  boolean isAncestor(TreeNode destSuchParent, TreeNode node) {
            if (destSuchParent == null || node.getParent() == null) {
                return false;
            }
            if (node.getParent() == destSuchParent) {
                return true;
            }
            else {
                return isAncestor(destSuchParent, node.getParent());
            }
        }

		/**
		 * If moveGroup succeeds, or is not called, the tree models are also rearranged here; if it
		 * throws, the models are left as they are; the result is true in every case.
		 */
		private boolean moveNode(JTree sourceTree, MutableTreeNode sourceNode, JTree targetTree, MutableTreeNode dropNode, boolean move, boolean addSameLayer, DropTargetDropEvent dtde) {
            DefaultTreeModel sourceModel = (DefaultTreeModel)sourceTree.getModel();
            
            boolean doItOurselves = true;
                    
            DefaultTreeModel targetModel = (DefaultTreeModel)targetTree.getModel();
            if (dndHandler != null && dndHandler.getDragSource() != null){
            	try{ 
            		groupsTree.getFileArchive().moveGroup((DefaultMutableTreeNode)sourceNode,(DefaultMutableTreeNode) dropNode, addSameLayer);
            	}
            	catch(Exception exc){
            		doItOurselves = false;
            	}
            }
            if (doItOurselves) {
                MutableTreeNode newNode = sourceNode;
                // Removing through the source model notifies that tree's listeners before the node
                // is reinserted.
                if (move) {sourceModel.removeNodeFromParent(sourceNode);}
                MutableTreeNode droppedNodeParent = (MutableTreeNode) dropNode.getParent();
                // Leaf targets, or addSameLayer, insert right after the target; getIndex is read
                // after removal, so for parent children [X, D, Y] the node goes in at index 2,
                // between D and Y.
                if ((dropNode.isLeaf() || addSameLayer) && droppedNodeParent != null) {
                    
                    int targetIndex = droppedNodeParent.getIndex(dropNode);
                    targetModel.insertNodeInto(newNode,(MutableTreeNode) droppedNodeParent, (targetIndex + 1));
                }
                else {
                    // Otherwise the node becomes the target's first child.
                    targetModel.insertNodeInto(newNode, dropNode, 0);
                }
            }
            return true;
        }

        /**
         * Deep copy that keeps only each node's toString label and allowsChildren flag, inserting
         * children at the end so their order is kept.
         */
        private DefaultMutableTreeNode copyNodeTree(DefaultTreeModel model, TreeNode node) {
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(node.toString());
            newNode.setAllowsChildren(node.getAllowsChildren());
            if (node.getChildCount() != 0) {
                for (Enumeration children = node.children(); children.hasMoreElements();) {
                    TreeNode child = (TreeNode) children.nextElement();
                    DefaultMutableTreeNode newChild = copyNodeTree(model, child);
                    model.insertNodeInto(newChild, newNode, newNode.getChildCount());
                    newChild.setParent(newNode);
                }
            }
            return newNode;
        }
        
        /**
         * True only when the root is shown and the path is row 0; with a hidden root it is always
         * false.
         */
        private boolean isRootPath(TreePath tp){
            return (groupsTree.isRootVisible() && groupsTree.getRowForPath(tp) == 0);
        }
        
        /**
         * Stops the timer, forgets the last node so dragOver re-runs its checks, and clears every
         * drag renderer marker.
         */
        private void clearDropState() {
            stopExpandTimer();
            lastDropNode = null;
            groupsTree.getDragCellRenderer().setDropMarker(null);
            groupsTree.getDragCellRenderer().setDropAllowed(false);
            groupsTree.getDragCellRenderer().setTargetNode(null);
            groupsTree.repaint();
        }
        
        private void stopExpandTimer(){
            if (expandTimer != null)
                expandTimer.stop();
        }
    }
