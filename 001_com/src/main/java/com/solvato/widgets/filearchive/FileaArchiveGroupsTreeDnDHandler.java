/*
 * Starts drags of file archive groups from a tree, and scrolls that tree while something is
 * dragged over it. The constructor sets up a gesture recognizer. When a drag begins on a non-root,
 * non-system group node, it builds a FileArchiveGroupTransferable, stores it in this handler and
 * starts the drag, with a rendered image of the cell where the platform allows. Drops go to a
 * FileArchiveGroupsTreeDropTarget wrapped in an AutoScrollingTreeDropTarget, and both receive this
 * handler. So the transferable stored at drag start is the state that drop code can read back
 * through getTransferable.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class FileaArchiveGroupsTreeDnDHandler {
	
	private FileArchiveGroupsTree tree;
	private EventListenerList listeners;
	private DragSource dragSource;
	private DragGestureListener dragGestureListener;
	private DropTarget dropTarget;
	/**
	 * Replaced at each drag start and kept until the next one.
	 */
	private FileArchiveGroupTransferable transferable;
	private FileArchiveGroupsTreeDnD_CR cellRenderer;
	
	public FileaArchiveGroupsTreeDnDHandler(FileArchiveGroupsTree fileArchiveGroupsTree){
		this.tree = fileArchiveGroupsTree;
		this.tree.setDoubleBuffered(true);
		// Starts empty; this class only hands it out through getListeners and neither adds nor
		// fires listeners itself.
		listeners = new EventListenerList();
		initDragAndDrop();
	}
	
	public EventListenerList getListeners(){
		return listeners;
	}
	
	private void initDragAndDrop(){
		dragSource = new DragSource();
		dragGestureListener = new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				// The preference is read at every gesture, so changing it takes effect on the next
				// drag without rebuilding the handler.
				if(SystemPreferences.getInstance().fa_isDisableDnDInFATree()){
					return;
				}
	            // Uses the closest row rather than an exact hit, so a press beside or below the
	            // rows still picks a node; the result is null only when no rows are shown.
	            TreePath draggedPath = tree.getClosestPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
	            if (draggedPath == null) {
	            	return;
	            }

	            DefaultMutableTreeNode dndStartTreeNode = (DefaultMutableTreeNode)draggedPath.getLastPathComponent();
	            // A node without a parent is the root, so the root can never start a drag.
	            if (dndStartTreeNode.getParent() == null || !(dndStartTreeNode.getParent() instanceof MutableTreeNode)) {
	                return;
	            }
	            
	            dndStartTreeNode = (DefaultMutableTreeNode)draggedPath.getLastPathComponent();
	            // Assumes the user object of every dragged node is a FileArchiveGroup; any other
	            // type would throw ClassCastException here.
	            FileArchiveGroup group = (FileArchiveGroup) dndStartTreeNode.getUserObject();
	            if(SystemGroup.isKnownId(group.getId())){
	            	return; // System Groups are not allowed as Drag Source!
	            }
	            
	            tree.setEditable(false); // turn off editing if we are editing
	            // The expanded state is captured now, before the drag starts, and travels with the
	            // node.
	            FileArchiveGroupTransferable fileArchiveGroupTransferable = new FileArchiveGroupTransferable(tree, dndStartTreeNode, tree.isExpanded(draggedPath));
	            setTransferable(fileArchiveGroupTransferable);
	            
	            // Try to get a drag image for the selected node
				java.awt.image.BufferedImage image = null;
				java.awt.Point imageOffset = null;
				
				javax.swing.tree.TreeCellRenderer renderer = tree.getCellRenderer();
				java.awt.Rectangle dragBounds = tree.getPathBounds(draggedPath);
				// Cursor position relative to the cell's corner: a drag origin of (40, 25) in a
				// cell at (20, 18) gives an offset of (20, 7).
				imageOffset = new java.awt.Point(dge.getDragOrigin().x-dragBounds.x, dge.getDragOrigin().y-dragBounds.y);
				// Renders the node as unselected and unfocused, and passes row 0 whatever its real
				// row is.
				java.awt.Component component = renderer.getTreeCellRendererComponent(tree, dndStartTreeNode, false, tree.isExpanded(draggedPath), dndStartTreeNode.isLeaf(), 0, false);
				// The renderer component is not laid out on screen, so it must be given the cell's
				// size before it can paint into the image.
				component.setSize(dragBounds.width, dragBounds.height);
				
				image = new java.awt.image.BufferedImage(dragBounds.width, dragBounds.height, java.awt.image.BufferedImage.TYPE_INT_ARGB);	
				java.awt.Graphics2D g2d = image.createGraphics();
				// SRC at alpha 0.75 writes the painted pixels at 75 percent opacity into the
				// transparent ARGB image, which makes the drag image see-through.
				g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC, 0.75f));
				component.paint(g2d);		
				g2d.dispose(); 
				
				// Without drag image support, the same transferable and listener are used with no
				// image; the null cursor leaves the cursor to the default drag handling.
				if (DragSource.isDragImageSupported()) {
					dragSource.startDrag(dge, null, image, imageOffset, fileArchiveGroupTransferable, new TreeDragSourceListener());
				}
				else {
					dragSource.startDrag(dge, null, fileArchiveGroupTransferable, new TreeDragSourceListener());
				}
			}
		};
		// Both copy and move gestures on the tree are routed into the listener above.
		dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
		// The DropTarget constructor registers itself as the tree's drop target; the drop listener
		// gets this handler so it can reach the transferable.
		dropTarget = new AutoScrollingTreeDropTarget(tree, new FileArchiveGroupsTreeDropTarget(this, tree), this);
	}

	public FileArchiveGroupTransferable getTransferable() {
		return transferable;
	}

	public void setTransferable(FileArchiveGroupTransferable currentFileArchiveGroupTransferable) {
		this.transferable = currentFileArchiveGroupTransferable;
	}
	
	/**
	 * startDrag needs a listener; every callback here is empty, so the start, progress and end of
	 * a drag change nothing in this handler.
	 */
	class TreeDragSourceListener implements DragSourceListener {
        public void dragDropEnd(DragSourceDropEvent dsde) {}
        public void dragEnter(DragSourceDragEvent dsde) {}
        public void dragExit(DragSourceEvent dse) {}
        public void dragOver(DragSourceDragEvent dsde) {}
        public void dropActionChanged(DragSourceDragEvent dsde) {}
    }
	
	/**
	 * Scrolls the viewport that encloses the tree when the drag cursor comes near an edge, while
	 * drop events still go to the given listener.
	 */
	class AutoScrollingTreeDropTarget extends DropTarget {
        private JViewport viewport;
		private int autoscrollMargin;
		private JTree tree;
		private FileaArchiveGroupsTreeDnDHandler handler;
		
		AutoScrollingTreeDropTarget(JTree aTree, DropTargetListener listener, FileaArchiveGroupsTreeDnDHandler handler) {
			super(aTree, DnDConstants.ACTION_COPY_OR_MOVE, listener);
			this.handler = handler;
			// Null when the tree has no JViewport ancestor, in which case autoscroll does nothing.
			this.viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, aTree);
			// Vertical scroll step: one row height, but never less than 16 pixels; a 20-pixel row
			// gives 20.
			this.autoscrollMargin = Math.max(aTree.getRowHeight(), AUTOSCROLL_MARGIN);
			this.tree = aTree;
		}

		/**
		 * Last cursor position seen, starting at (0, 0); it lets updateAutoscroll skip repeated
		 * events at the same point.
		 */
		private Point lastPoint = new Point(0, 0);
		private static final int AUTOSCROLL_MARGIN = 16;
		
		protected void updateAutoscroll(Point dragCursorLocn) {
			// Avoid needless autoscrolling while the cursor has not moved
			if (this.lastPoint.equals(dragCursorLocn)) {
				return;
			}
			
			this.lastPoint.setLocation(dragCursorLocn);
			autoscroll(dragCursorLocn);
		}
		
		/**
		 * Replaces the base class's autoscroll setup, so the first edge check runs as soon as the
		 * drag enters, and each later move goes through updateAutoscroll.
		 */
		protected void initializeAutoscrolling(Point p) {
			autoscroll(p);
		}
		
		/**
		 * Nothing to clear, since this subclass keeps no timer; lastPoint keeps its value from one
		 * drag to the next.
		 */
		protected void clearAutoscroll() {
		}
		
		/**
		 * Checks the top, bottom, left and right edges in that order, and scrolls only along the
		 * first edge whose 16-pixel zone holds the cursor. Example: with a view y of 100 and a row
		 * height of 20, a cursor at y 110 is 10 pixels from the top, so the view y becomes max(80,
		 * 0) = 80.
		 */
		protected void autoscroll(Point aPoint) {
			if (this.viewport == null)
			return;
			
			Point treePosition = viewport.getViewPosition();
			int vH = viewport.getExtentSize().height;
			int vW = viewport.getExtentSize().width;
			
			Point nextPoint = null;
			if (aPoint.y-treePosition.y < AUTOSCROLL_MARGIN) {
				nextPoint = new Point(treePosition.x, Math.max(treePosition.y-this.autoscrollMargin, 0));
			}
			else
			if (treePosition.y+vH-aPoint.y < AUTOSCROLL_MARGIN) {
				// Clamped so the view never runs past the tree's bottom; vertical steps use
				// autoscrollMargin, horizontal steps use the fixed 16.
				nextPoint = new Point(treePosition.x, Math.min(treePosition.y+this.autoscrollMargin, tree.getHeight()-vH));
			}
			else
			if (aPoint.x-treePosition.x < AUTOSCROLL_MARGIN) {
				nextPoint = new Point(Math.max(treePosition.x-AUTOSCROLL_MARGIN, 0), treePosition.y);
			}
			else
			if (treePosition.x+vW-aPoint.x < AUTOSCROLL_MARGIN) {
				nextPoint = new Point(Math.min(treePosition.x+AUTOSCROLL_MARGIN, tree.getWidth()-vW), treePosition.y);
			}
			
			if (nextPoint != null) {
				viewport.setViewPosition(nextPoint);
			}
		}
		
		public FileaArchiveGroupsTreeDnDHandler getHandler(){
			return this.handler;
		}
	}
}
