package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.preferences.SystemPreferences;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/** 
* This is the handler for Drag and Drop for the file archive
* groups tree. Uses AutoScrollingTreeDropTarget
* to scroll the tree while dragging.
*/
public class FileaArchiveGroupsTreeDnDHandler {
    FileArchiveGroupsTree tree;
    // a list of interested listeners for this handler
    EventListenerList listeners;
    // the dragSource that we are using
    DragSource dragSource;
    // Listener for the drag gesture.
    private DragGestureListener dragGestureListener;
    // the drop target (autoscroller) is responsible for auto scrolling
    private AutoScrollingTreeDropTarget autoScrollDropTarget;
    // A datastructure for holding the information about the dragTarget
    FileArchiveGroupTransferable transferable;

    /**
     * Initializes drag and drop for the given tree.
     * @param t the tree to link
     */
    public FileaArchiveGroupsTreeDnDHandler(final FileArchiveGroupsTree t) {
        super();
        this.tree = t;
        this.tree.setDoubleBuffered(true);
        this.listeners = new EventListenerList();
        this.dragSource = new DragSource();


        // Starts a drag only for a non-root, non-system group node, and only while the preference
        // allows it. Every refusal just returns, so the gesture is ignored.
        this.dragGestureListener = new DragGestureListener() {
            // This listens to drag gestures
            private FileaArchiveGroupsTreeDnDHandler owner = FileaArchiveGroupsTreeDnDHandler.this;
            @Override
            public void dragGestureRecognized(final DragGestureEvent dge) {
            	// When you choose to disable DnD, just return without doing anything.
            	if(SystemPreferences.getInstance().fa_isDisableDnDInFATree()) {
            		return;
            	}
                // grab the dragged node
                TreePath startTreePath;
                DefaultMutableTreeNode dndStartTreeNode;
                // getClosestPathForLocation picks the nearest row, so pressing below the last row
                // still drags that row. It returns null only when no row is viewable.
                if ((startTreePath =
                    this.owner.tree.getClosestPathForLocation(
                        (int) dge.getDragOrigin().getX(), (int) dge.getDragOrigin().getY()
                    )
                ) == null) {
                    // If this is not a valid node
                    return;
                }
                // The cast assumes every node in the tree model is a DefaultMutableTreeNode.
                dndStartTreeNode = (DefaultMutableTreeNode) startTreePath.getLastPathComponent();
                // If you are dragging the root node, you are not allowed to do anything.
                if (dndStartTreeNode.getParent() == null
                    || !(dndStartTreeNode.getParent() instanceof MutableTreeNode)) {
                    return;
                }
                boolean hasSysGroup;
                // Every draggable node must carry a TrackGroup user object. Any other user object
                // makes this cast throw ClassCastException.
                hasSysGroup = SystemGroup.isSystemGroupId(
                    ((TrackGroup) ((DefaultMutableTreeNode) startTreePath.getLastPathComponent()).
                    getUserObject()).getId()
                );
                // A system group may not be dragged.
                if (hasSysGroup) {
                    return;
                }
                // For making the image
                Point imageOffset;
                Rectangle pathBounds;
                Component comp;
                FileArchiveGroupTransferable newTransferable;
                // Halt editing to avoid any unexpected behaviour
                owner.tree.setEditable(false);
                // make the transferable that will contain the information
                newTransferable = new FileArchiveGroupTransferable(
                    owner.tree, dndStartTreeNode,
                    owner.tree.isExpanded(startTreePath)
                );
                // The transferable is kept on the handler, which is also passed to the drop target
                // created at the end of the constructor.
                owner.transferable = newTransferable;
                // make the drag image
                TreeCellRenderer r = this.owner.tree.getCellRenderer();
                pathBounds = this.owner.tree.getPathBounds(startTreePath);
                // This is the cursor position inside the dragged cell. For example, origin
                // (50,130) with cell bounds at (20,120) gives (30,10).
                imageOffset = new Point((int) dge.getDragOrigin().getX() - pathBounds.x,
                    (int) dge.getDragOrigin().getY() - pathBounds.y);
                comp =
                    r.getTreeCellRendererComponent(this.owner.tree, dndStartTreeNode,
                        false, this.owner.tree.isExpanded(startTreePath), dndStartTreeNode.isLeaf(), // leaf
                        0, false    // not focussed, as we are dragging, not editing
                );
                // The renderer component is not laid out in any container here, so without setSize
                // it would paint nothing into the image.
                comp.setSize(pathBounds.width, pathBounds.height);
                BufferedImage image =
                    new BufferedImage(pathBounds.width, pathBounds.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = image.createGraphics();
                // SRC at 0.75 writes the cell pixels with 75% of their alpha, which gives a
                // translucent drag image.
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.75f));
                comp.paint(g2d);
                g2d.dispose();
                // start the drag with the transferable
                // first try the drag image
                if (DragSource.isDragImageSupported()) {
                    this.owner.dragSource.startDrag(dge, null, image, imageOffset, newTransferable,
                        this.owner.new TreeDragSourceListener());
                } else {
                    // no image to use, so just go on.
                    this.owner.dragSource.startDrag(dge, null, newTransferable, this.owner.new TreeDragSourceListener());
                }

            }
        };

        // Only copy and move gestures on this tree start a drag.
        this.dragSource
            .createDefaultDragGestureRecognizer(this.tree, DnDConstants.ACTION_COPY_OR_MOVE, this.dragGestureListener);
        // Constructing a DropTarget on the tree registers it as the tree's drop target. The field
        // only keeps a reference to it.
        this.autoScrollDropTarget =
            new AutoScrollingTreeDropTarget(this.tree, new FileArchiveGroupsTreeDropTarget(this, this.tree), this);

    }

    // Following classes are only used locally as helpers
    /**
     * Helper for listening to drag source gestures
     */
    class TreeDragSourceListener implements DragSourceListener {
        @Override
        public void dragDropEnd(final DragSourceDropEvent event) {

        }

        @Override
        public void dragEnter(final DragSourceDragEvent event) {

        }

        @Override
        public void dragExit(final DragSourceEvent event) {

        }

        @Override
        public void dragOver(final DragSourceDragEvent event) {

        }

        @Override
        public void dropActionChanged(final DragSourceDragEvent event) {

        }
    }

    /**
     * A DropTarget subclass that automatically scrolls a JTree when a
     * drag gesture reaches the edges.
     *
     */
    class AutoScrollingTreeDropTarget extends DropTarget {
        /**
         * This is the width in pixels of the band inside each viewport edge that triggers
         * scrolling.
         */
        private static final int AUTOSCROLL_MARGIN = 16;
        private JViewport viewport;
        private int scrollUnits;
        private JTree tree;
        FileaArchiveGroupsTreeDnDHandler owner;
        AutoScrollingTreeDropTarget(final FileArchiveGroupsTree aTree, final FileArchiveGroupsTreeDropTarget listener,
            final FileaArchiveGroupsTreeDnDHandler handler) {
            super(aTree, DnDConstants.ACTION_COPY_OR_MOVE, listener);
            this.owner = handler;
            // The viewport is looked up once, here. If the tree is not inside a viewport yet,
            // viewport stays null and scrolling does nothing.
            viewport = (JViewport) SwingUtilities.getAncestorOfClass(javax.swing.JViewport.class, aTree);
            final int scrollAmount = AUTOSCROLL_MARGIN;
            // Each vertical step is at least AUTOSCROLL_MARGIN pixels. A row height of 20 gives
            // 20, while a row height of 0 gives 16.
            scrollUnits = Math.max(aTree.getRowHeight(), scrollAmount);
            tree = aTree;
        }

        // the last cursor location is kept, so that repeated calls
        // with an unchanged location do not scroll again.
        private Point lastDragCursorLocn = new Point(0, 0);

        @Override
        protected void updateAutoscroll(final Point dragCursorLocn) {
            // dragOver can report the same point again and again. This check means a resting
            // cursor scrolls once and must move to scroll again.
            if (lastDragCursorLocn.equals(dragCursorLocn)) {
                return;
            }
            lastDragCursorLocn.setLocation(dragCursorLocn);
            scrollToPoint(dragCursorLocn);
        }

        @Override
        protected void initializeAutoscrolling(final Point p) {
            scrollToPoint(p);
        }

        /**
         * The overrides above never create DropTarget's own scroller, so there is nothing to stop.
         */
        @Override
        protected void clearAutoscroll() {

        }

        /**
         * aPoint is in tree coordinates. Vertical edges are checked first, and at most one
         * direction scrolls per call.
         */
        private void scrollToPoint(final Point aPoint) {
            if (this.viewport == null) {
                return;
            }

            final Point treePosition = viewport.getViewPosition();
            final int vH = viewport.getExtentSize().height;
            final int vW = viewport.getExtentSize().width;

            Point nextPoint = null;

            // Up and down move by scrollUnits, clamped at 0 and at tree height minus view height.
            // Left and right move by the margin. Example: with view y 100, height 200, cursor y 290
            // and scrollUnits 20, the cursor is 10 from the bottom, so the view moves to
            // min(120, treeHeight - 200).
            if (aPoint.y - treePosition.y < AUTOSCROLL_MARGIN) {
                // up
                nextPoint =
                    new Point(treePosition.x, Math.max(treePosition.y - scrollUnits, 0));
            }
            else if (treePosition.y + vH - aPoint.y < AUTOSCROLL_MARGIN) {
                // down
                nextPoint =
                    new Point(treePosition.x, Math.min(treePosition.y + scrollUnits, tree.getHeight()
                        - vH));
            }
            else if (aPoint.x - treePosition.x < AUTOSCROLL_MARGIN) {
                // left
                nextPoint =
                    new Point(Math.max(treePosition.x - AUTOSCROLL_MARGIN, 0), treePosition.y);
            }
            else if (treePosition.x + vW - aPoint.x < AUTOSCROLL_MARGIN) {
                // right
                nextPoint =
                    new Point(Math.min(treePosition.x + AUTOSCROLL_MARGIN, tree.getWidth() - vW), treePosition.y);
            }

            if (nextPoint != null) {
                viewport.setViewPosition(nextPoint);
            }
        }

    }
}
