package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.swingcomponents.UMJTree;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Drop target for the file archive groups tree.
 * Accepts file archive files, tree groups and playlist files.
 */
@SuppressWarnings("serial")
public class FileArchiveGroupsTreeDropTarget extends DropTarget implements DropTargetListener {
	/**
	 * Tree this target is attached to; the same object as the constructor's component, cast to its
	 * concrete type.
	 */
	FileArchiveGroupsTree tree;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/** Hovering over an item in the tree for two seconds expands or collapses that item */
	private Timer _timerHover; 
	/**
	 * Reset to 0 each time the hover timer fires.
	 */
	int _nLeftRight;
	/**
	 * Path the hover timer toggles. Updated only when dragOver reaches a different path, so
	 * holding still on one row for 2 s toggles that row.
	 */
	TreePath _pathLast;
	
	/** Last node we dragged over */
    private DefaultMutableTreeNode lastDragOverNode;
	private FileaArchiveGroupsTreeDnDHandler fileaArchiveGroupsTreeDnDHandler;
	
	// ************************************************************************************************
	// Constructor
	// ************************************************************************************************
	
	/**
	 * Constructor for a DropTarget that will be used for both internal and external drag and drops
	 * 
	 * @param fileaArchiveGroupsTreeDnDHandler Drag and drop handler of the tree
	 * @param c The actual tree to accept drops
	 * @throws HeadlessException
	 */
	public FileArchiveGroupsTreeDropTarget(FileaArchiveGroupsTreeDnDHandler fileaArchiveGroupsTreeDnDHandler, FileArchiveGroupsTree c) throws HeadlessException 
	{
		// Also registers this object as the component's drop target. The callbacks below are
		// overridden directly, so no separate listener is added.
		setComponent(c);
		this.fileaArchiveGroupsTreeDnDHandler = fileaArchiveGroupsTreeDnDHandler;
		tree = c;
		setDefaultActions(DnDConstants.ACTION_MOVE);
		
			
	 // Set timer to expand or collapse a node when user hovers over it for 2 seconds
		_timerHover = new Timer(2000, new ActionListener() {
				FileArchiveGroupsTreeDropTarget owner = FileArchiveGroupsTreeDropTarget.this;
				@Override
					public void actionPerformed(ActionEvent e) {
						// The first row of a visible root is never expanded or collapsed by
						// hovering.
						owner._nLeftRight = 0;
						boolean 
							isRoot = owner.tree.isRootVisible() && owner.tree.getRowForPath(owner._pathLast) == 0;
							
						if (isRoot) {
							return; 
						}
						if (owner.tree.isExpanded(owner._pathLast)) {
							owner.tree.collapsePath(owner._pathLast);
						} else {
							owner.tree.expandPath(owner._pathLast);
						}
					}
				});
		// Fire once per restart; a repeating timer would keep toggling the row every 2 s.
		_timerHover.setRepeats(false);
	}
	
	
	// ************************************************************************************************
	// DnD Listener Implementations
	// ************************************************************************************************
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde) 
	{		
		// Entering runs the same checks as moving, so the first hovered row is validated too.
		dragOver(dtde);
	}

	
	@Override
	synchronized public void dragOver(DropTargetDragEvent dtde) 
	{
		if(SystemPreferences.getInstance().fa_isDisableDnDInFATree())
		{
			dtde.rejectDrag();
			return;
		}
		
		// Fetch the location of the drag
		Point location = dtde.getLocation();
        
        // Dragging over a row, or under
        TreePath dropTarget = tree.getClosestPathForLocation(location.x, location.y);
        // The upper 75% of a row counts as "into the group", the rest as "between rows". For a 20
        // px row, y offsets 0–14 drop into it and 15–19 drop beside it.
        Rectangle pathBounds = tree.getPathBounds( dropTarget );
        Rectangle upperhalf = new Rectangle ((int)pathBounds.getX(), (int)pathBounds.getY(), (int)pathBounds.getWidth(), (int)( pathBounds.getHeight()*.75 ));

        boolean inside = upperhalf.contains( location );
        // drop() reads this flag to choose between moving into a group and re-parenting between
        // rows.
        tree.dropInGroup = inside;
        // The tree scrolls itself, and DropTarget's own autoscroller is cleared so only one scroll
        // runs.
        tree.autoscroll(dtde.getLocation());
        // Stop autoscrolling
		clearAutoscroll();
        
        // Use the DnD renderer when a group is dragged between rows
        Transferable transferable = dtde.getTransferable();
        if ( ( transferable != null ) && 
			( transferable.isDataFlavorSupported( FileArchiveGroupTransferable.treeNodeFlavor ) )
			&& !inside)
		{ 
        	tree.setCellRenderer(tree.filearchiveTreeDnDRenderer);
        } else {
        	tree.setCellRenderer(tree.filearchiveTreeRenderer);
        }
        
        DefaultMutableTreeNode 
	        currentDropNode = (DefaultMutableTreeNode) dropTarget.getLastPathComponent();
        
        // Staying on the same node returns here, so the rules below and the hover restart run once
        // per node entered. The renderer choice and scrolling above still run on every event.
        if ((dropTarget == null) || (currentDropNode == null)
        		|| currentDropNode.equals(lastDragOverNode)) {
        	return;
        }
        lastDragOverNode = currentDropNode;
		
		// User objects must be TrackGroup or null; anything else throws here.
		TrackGroup 
			fag = (TrackGroup) currentDropNode.getUserObject();
		
		if (fag != null) {
			// Don't allow drops onto structure or label groups
			if (fag instanceof FAStructureGroup_AC || fag instanceof FALabelGroup) {
				// Tells the DnD renderer to draw the row as not droppable.
				tree.filearchiveTreeDnDRenderer.setDropAllowed(false);
				dtde.rejectDrag();
				return;
			}
			// Don't allow drops onto play history groups, system groups, the search results
			// or the root (the root only accepts dragged groups)
			else if (tree.isPlayHistoryGroup(fag)
					|| SystemGroup.isSystemGroupId(fag.getId())
					|| fag.getId().equals(SystemGroup.SEARCH_RESULTS.id)
					|| (fag.getId().equals(SystemGroup.ROOT.id) &&
								!dtde.getTransferable().isDataFlavorSupported( FileArchiveGroupTransferable.treeNodeFlavor ))
				) {
					tree.filearchiveTreeDnDRenderer.setDropAllowed(false);
					dtde.rejectDrag();
					return;
			} 
		}
		
		// Non-null while a drag started in this tree; drop() clears it.
		DefaultMutableTreeNode dropSourceTreeNode = tree.getDndStartTreeNode();
		if (dropSourceTreeNode != null) {
			// Don't allow drop back onto any descendant group 
			if(dropSourceTreeNode.isNodeDescendant(currentDropNode)) {
				dtde.rejectDrag();
				return;
			}
			// Don't allow dragging a system group or the recordings group
			else if (FileArchive.getInstance().isSystemGroup((TrackGroup) dropSourceTreeNode.getUserObject())
					|| ((TrackGroup) dropSourceTreeNode.getUserObject()).getId().equals(SystemGroup.RECORDINGS.id)) {
					dtde.rejectDrag();
					return;
				}
		}
		
		// Grab the drag source of this transfer
		Object object = dtde.getSource();

		// Only the handler's drop target carries the dragged group. Its transferable decides the
		// allowed state and the highlighted drop node.
		if ( object instanceof FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget )
		{
			FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget sourceDropTarget = (FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget)object;
			if ( (sourceDropTarget.owner != null) && (sourceDropTarget.owner.transferable != null) )
			{
				// Grab the source object we're playing with
				FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget adt = (FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget)dtde.getSource();
				FileArchiveGroupTransferable treeTransferable = adt.owner.transferable;
				
				// Representing start tree & group
				UMJTree sourceTree = treeTransferable.tree;
				DefaultMutableTreeNode droppedTreeNode = treeTransferable.treeNode;

				// Allowed only when the structural rules hold and the target is a real, non-system
				// group.
				tree.filearchiveTreeDnDRenderer.setDropAllowed(canDropNode(sourceTree, droppedTreeNode, currentDropNode)
						&& fag != null && !SystemGroup.isSystemGroupId(fag.getId()));
				tree.filearchiveTreeDnDRenderer.setDropNode(currentDropNode);
			}
		}

		tree.setDndOverTreeNode(currentDropNode);
		tree.repaint();
		
		// Show a visual clue as to the drag state
		dtde.acceptDrag( DnDConstants.ACTION_COPY_OR_MOVE );
		
        // Reached only for a newly entered, accepted node; rejected rows never start the hover
        // timer.
        if ( dropTarget != _pathLast ) {
			_pathLast = dropTarget;
			_timerHover.restart();
		}
	}
	
	
	@Override
	synchronized public void dragExit( DropTargetEvent dte )
	{ 
		// Leaving the tree clears the highlighted node and stops the hover timer.
		super.dragExit( dte );
		tree.setDndOverTreeNode((DefaultMutableTreeNode)null);
		tree.repaint();
		clearDragState();
	}
	
		
	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		logger.info("Drop to FA-tree");
		TreePath dropTarget = tree.getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
				
		// A disabled tree or a location with no row rejects the whole drop below.
		if((this.tree.isEnabled() && dropTarget != null)) {
		// Every break out of this block leaves through the shared completion after it, which
		// reports the drop as complete unless a group drop has completed it already.
		boolean completed = false;
		handleDrop: {
			// Fetch the data the user is attempting to paste in
			Transferable transferable = dtde.getTransferable();
		
			if(transferable != null  ) {
				// Is the paste data supported by us?
				if ( transferable.isDataFlavorSupported( FileArchiveFileTransferable.dataFlavor )) {
					logger.info("Drag from FA to Tree");
					dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

					@SuppressWarnings("unchecked")
					ArrayList<UMFileArchiveFile>
						faFiles = null;
					
					try {
						faFiles = (ArrayList<UMFileArchiveFile>) transferable.getTransferData( FileArchiveFileTransferable.dataFlavor );
					} catch (UnsupportedFlavorException e) {
						logger.log(Level.WARNING,"",e);
						break handleDrop;
					} catch (IOException e) {
						logger.log(Level.WARNING,"",e);
						break handleDrop;
					}
						
			        // We first want to know where the user dropped this data
		            Point location = dtde.getLocation();
		            
		            TreePath droppedTreePath = tree.getClosestPathForLocation(location.x, location.y);
		            
		            if (droppedTreePath == null) {
		                break handleDrop;
		            }
		            
		            DefaultMutableTreeNode droppedNode = (DefaultMutableTreeNode) droppedTreePath.getLastPathComponent();
		            TrackGroup droppedTrackGroup = (TrackGroup) droppedNode.getUserObject();		           
		           
	                // The root group cannot accept files
	                if (droppedTrackGroup == null || droppedTrackGroup.getId().equals(SystemGroup.ROOT.id)) {
	                	break handleDrop;
	                }
		            
		            // MOVE or COPY
		            if ( dtde.getDropAction() == DnDConstants.ACTION_MOVE ) {
	                	for(UMFileArchiveFile file : faFiles) {
	                		if(tree.fileArchivePanel.fileArchive.database.removeFileFromGroup(file)) {
	                			file.setParent(droppedTrackGroup);
		                		tree.fileArchivePanel.fileArchive.database.addFileToGroup(droppedTrackGroup, file.getPath(), true);
	                		}
	                	}
		            	FileArchivePanel.getInstance().refreshCurrentGroup(false, false);
		            }
		            else if ( dtde.getDropAction() == DnDConstants.ACTION_COPY ) {
	                	for(UMFileArchiveFile file : faFiles) {
	                		tree.fileArchivePanel.fileArchive.database.addFileToGroup(droppedTrackGroup, file.getPath(), true);
	                	}
		            }

	                ((FileArchiveTable_TM)tree.fileArchivePanel.getTablePanel().getTable().getModel()).clearGroupCache();
				}				
				// Or is it a fileaArchivePane tree drag?
				else if ( transferable.isDataFlavorSupported( FileArchiveGroupTransferable.treeNodeFlavor )) {
					MutableTreeNode
					dropTreeNode = (MutableTreeNode) dropTarget.getLastPathComponent();
					
	        	try 
	        	{
					// Accepted before inspecting the source, so failures below go through
					// rejectDrop after acceptance.
					dtde.acceptDrop(DnDConstants.ACTION_MOVE);
					
					// Grab the source object we're playing with (same as drag node)
					if ( (dtde.getSource() instanceof FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget)) {
						FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget sourceTree = (FileaArchiveGroupsTreeDnDHandler.AutoScrollingTreeDropTarget)dtde.getSource();
						
						if ((sourceTree.owner != null) && (sourceTree.owner.transferable != null))
						{
							// Grab the sources
							FileArchiveGroupTransferable treeTransferable = sourceTree.owner.transferable;
							UMJTree mainTree = treeTransferable.tree;
							DefaultMutableTreeNode dragNode = treeTransferable.treeNode;
							   
							// Dropped onto the middle of a group: move the dragged group into it
							if (tree.dropInGroup) {
								tree.fileArchivePanel.dropGroup(dragNode, (DefaultMutableTreeNode)dropTreeNode);	
							} else {
								if (canDropNode(mainTree, dragNode, dropTreeNode))
								{
									/** re-parent item; a collapsed drop node gets the item as its sibling */
									boolean 
										expandOnDrop = !this.tree.isExpanded(dropTarget);
									
				                    dtde.dropComplete(
				                			transferNode(mainTree, dragNode, this.tree, 
			                					dropTreeNode, ((dtde.getDropAction() & DnDConstants.ACTION_MOVE) != 0), expandOnDrop));
				                    completed = true;
				                    
				                    
									// Reapplies the expansion the dragged group had when the drag
									// started, since removing and reinserting a node drops its
									// expanded state.
									if (treeTransferable.expanded) {
				                        this.tree.expandPath(new TreePath(((DefaultTreeModel)this.tree.getModel()).getPathToRoot(treeTransferable.treeNode)));
				                    } 
								}
								else
								{
									// rejectDrop can throw once the drop has been accepted; the
									// exception is ignored so dropComplete still runs.
									try { dtde.rejectDrop(); } catch (Exception x) { }
									dtde.dropComplete(false);
									completed = true;
									clearDragState();
								}
							}
						}
					}
				} catch ( Exception e ) {
					e.printStackTrace();
					dtde.rejectDrop();
					dtde.dropComplete(true);
					completed = true;
					clearDragState();
				}
			}
				else if ( transferable.isDataFlavorSupported( PlayListFileTransferable.playListFilesFlavor )) {
				    try {
	                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
	                    if (transferable.isDataFlavorSupported( PlayListFileTransferable.playListFilesFlavor )) {
	                        PlayListFile[] 
	                    		playListFiles = (PlayListFile[]) transferable.getTransferData(PlayListFileTransferable.playListFilesFlavor);
	                        
	        	            Point 
	                    		location = dtde.getLocation();

	                        TreePath
								droppedTreePath = tree.getClosestPathForLocation(location.x, location.y);
					        
		                	if(droppedTreePath != null) {	
		                        DefaultMutableTreeNode droppedNode = (DefaultMutableTreeNode) droppedTreePath.getLastPathComponent();
		                        TrackGroup droppedTrackGroup = (TrackGroup) droppedNode.getUserObject();
		                        
		                         if (droppedTrackGroup != null) {
		                            // Each playlist file is added to the group under the pointer.
		                            // The table reloads only if that group is the one shown.
		                            for(PlayListFile puf : playListFiles) {
		                            	tree.fileArchivePanel.fileArchive.addFile(droppedTrackGroup, puf);
		                            }
		                            if(tree.getSelectedGroup().getId().equals(droppedTrackGroup.getId())) {
		                            	tree.fileArchivePanel.showGroup(droppedTrackGroup);
		                            }
		                        }
	                        }
	                    }
	                }catch(UnsupportedFlavorException e) {
	                	logger.log(Level.WARNING,"",e);                		
	                }catch(IOException e) {
	                	logger.log(Level.WARNING,"",e);                		
	                }
				}
			}
		}
		
			// Finish the drop and reset the drag state
			if (!completed) dtde.dropComplete(true);
			// Ends the drag: editing is re-enabled and the start and hover nodes are forgotten.
			tree.setEditable(true); 	tree.setDndStartTreeNode(null); 
			tree.setDndOverTreeNode(null);
			clearDragState();
			return;
		} 
		
		dtde.rejectDrop();
		dtde.dropComplete(false);
		clearDragState();
	}
	
	/**
	 * Rules: the target is not the dragged node, and it and its parent are mutable. This tree uses
	 * a DefaultTreeModel. Within the same tree, the target must not lie below the dragged node.
	 */
	private boolean canDropNode(UMJTree aSourceTree, final MutableTreeNode aSourceNode, final TreeNode aNode ) {
		// Source node cannot be located inside the source tree; source tree must store mutable nodes
		return aNode != aSourceNode && (aNode instanceof MutableTreeNode) && (aNode.getParent() == null || aNode.getParent() instanceof MutableTreeNode) && (tree.getModel() instanceof DefaultTreeModel) && ( tree != aSourceTree || ! isAncestor( aSourceNode, aNode ) );
		}
	    
	/** Return true if i is an ancestor of node i.e. i=/usr node=/usr/bin */
	private static boolean isAncestor(final TreeNode i, TreeNode node){
		while (i != null && node.getParent() != null) {
			if (node.getParent() == i) return true;
			node = node.getParent();
		}
		return false;
    }
	
    /**
     * Always returns true. The tree model is changed here unless moveGroup threw; a throwing
     * moveGroup leaves the tree model untouched.
     */
    private boolean transferNode(UMJTree aSourceTree, MutableTreeNode aSourceNode, FileArchiveGroupsTree aTargetTree, MutableTreeNode aDropNode, boolean aMove, boolean expandOnDrop) {
    	DefaultTreeModel
    		 srcModel = (DefaultTreeModel)aSourceTree.getModel(),
    		 dstModel = (DefaultTreeModel)aTargetTree.getModel();
    	boolean
    	doItOurselves = true;

    		if (fileaArchiveGroupsTreeDnDHandler != null) {
    			if (fileaArchiveGroupsTreeDnDHandler.listeners != null) {
	    			try {
						tree.fileArchivePanel.moveGroup((DefaultMutableTreeNode)aSourceNode, (DefaultMutableTreeNode)aDropNode, expandOnDrop);
	    			} catch (Exception e) {
						doItOurselves = false;	
	    			}
    			}
			}

    	if (doItOurselves) {
    		MutableTreeNode dragNode = aSourceNode;
			if ( aMove ) {
				// Removing first makes the index below refer to the updated children. Source at 1,
				// drop node at 3 under one parent: the drop node moves to 2 and the group is
				// inserted at 3, right after it.
				srcModel.removeNodeFromParent( aSourceNode );
			}

    		MutableTreeNode 
				dropParent = (MutableTreeNode)aDropNode.getParent();
    		

    		/** 
    		 * Insert after a leaf or collapsed drop node, otherwise as its first child
    		 */
			if (( aDropNode.isLeaf() || expandOnDrop) && dropParent != null) {
				final int
					dropIndex = dropParent.getIndex(aDropNode);

				dstModel.insertNodeInto( dragNode, dropParent, dropIndex + 1 );
			}
			else { dstModel.insertNodeInto( dragNode, aDropNode, 0 ); }
    	}
    	
		return true;
	}
    
	/** Clear the tracking flags */
	private void clearDragState() {
		stopHoverTimer();
		lastDragOverNode = null;
		tree.filearchiveTreeDnDRenderer.draggedNode = null;
		tree.filearchiveTreeDnDRenderer.setDropAllowed(false);
		tree.filearchiveTreeDnDRenderer.setDropNode(null);
		tree.repaint();
	}	

	private void stopHoverTimer() {
		// Guards against calls before the timer is created.
		if (_timerHover == null) {
			return;
		}
		_timerHover.stop();
	}
}
