/*
 * Scroll pane that, while it is being built, creates two drop targets meant to scroll its viewport
 * during a drag, one upward and one downward. On each dragOver a target accepts the drag and moves
 * the view one fixed step in its direction. The result is clamped to the range between the view's
 * origin and its size minus the visible extent. createAutoScrollTargets is protected, so a
 * subclass can change which targets are built.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.FlavorMap;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class UMJScrollPaneUM2 extends JScrollPane {

    public UMJScrollPaneUM2(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        createAutoScrollTargets();
    }

    public UMJScrollPaneUM2(Component view) {
        super(view);
        createAutoScrollTargets();
    }


    public UMJScrollPaneUM2(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        createAutoScrollTargets();
    }

    public UMJScrollPaneUM2() {
        super();
        createAutoScrollTargets();
    }

    /**
     * Called from every constructor once JScrollPane has set up its viewport. An override runs
     * before the subclass's own fields are initialized.
     */
    protected void createAutoScrollTargets() {
        AutoScrollDropTarget sdtBottom = new AutoScrollDropTarget(AutoScrollDropTarget.BUTTON_DOWN);
        AutoScrollDropTarget sdtTop = new AutoScrollDropTarget(AutoScrollDropTarget.BUTTON_UP);
    }

    /**
     * As an inner class it reads the viewport of the scroll pane that created it. button decides
     * which of the four cases in autoscroll applies.
     */
    class AutoScrollDropTarget extends DropTarget {
        public static final int BUTTON_UP = 0;
        public static final int BUTTON_DOWN = 1;
        public static final int BUTTON_LEFT = 2;
        public static final int BUTTON_RIGHT = 3;

        private int button;

        /**
         * Pixels moved for each drag event, with one side for each direction; all four are 5.
         */
        private Insets scrollUnits = new Insets(5, 5, 5, 5);

        public AutoScrollDropTarget(Component c, int ops, DropTargetListener dtl, boolean act, FlavorMap fm, int button) throws HeadlessException {
            super(c, ops, dtl, act, fm);
            this.button = button;
        }

        public AutoScrollDropTarget(Component c, int ops, DropTargetListener dtl, boolean act, int button) throws HeadlessException {
            super(c, ops, dtl, act);
            this.button = button;
        }

        public AutoScrollDropTarget(int button) throws HeadlessException {
            this.button = button;
        }


        public AutoScrollDropTarget(Component c, DropTargetListener dtl, int button) throws HeadlessException {
            super(c, dtl);
            this.button = button;
        }

        public AutoScrollDropTarget(Component c, int ops, DropTargetListener dtl, int button) throws HeadlessException {
            super(c, ops, dtl);
            this.button = button;
        }

        @Override
        public synchronized void drop(DropTargetDropEvent dropTargetDropEvent) {
            super.drop(dropTargetDropEvent);
        }

        @Override
        public synchronized void dragOver(DropTargetDragEvent dropTargetDragEvent) {
            // The drag is accepted with its proposed action before scrolling. The system repeats
            // dragOver while the pointer rests over the target, so the view keeps moving step by
            // step.
            dropTargetDragEvent.acceptDrag(dropTargetDragEvent.getDropAction());
            autoscroll();
        }

        public void autoscroll() {
            JViewport viewport = getViewport();
            // Without a viewport there is nothing to scroll.
            if (viewport == null) {
                return;
            }

            Component comp = viewport.getView();
            Point viewPos = viewport.getViewPosition();

            // The visible extent is subtracted from the view size to find how far the origin may
            // move.
            int viewHeight = viewport.getExtentSize().height;
            int viewWidth = viewport.getExtentSize().width;

            // Any other value of button falls through every case and leaves the view where it is.
            switch (button) {
                case BUTTON_UP:
                    viewport.setViewPosition(new Point(viewPos.x, Math.max(viewPos.y - scrollUnits.top, 0)));
                    break;

                case BUTTON_DOWN:
                    viewport.setViewPosition(new Point(viewPos.x, Math.min(viewPos.y + scrollUnits.bottom, comp.getHeight() - viewHeight)));
                    break;

                case BUTTON_LEFT:
                    // Example: x 4 with a step of 5 gives max(-1, 0) = 0, so the view stops at its
                    // left edge.
                    viewport.setViewPosition(new Point(Math.max(viewPos.x - scrollUnits.left, 0), viewPos.y));
                    break;

                case BUTTON_RIGHT:
                    // Example: view width 800, extent 300 and x 497 give min(502, 500) = 500, the
                    // last origin that still fills the extent.
                    viewport.setViewPosition(new Point(Math.min(viewPos.x + scrollUnits.right, comp.getWidth() - viewWidth), viewPos.y));
                    break;

            }
        }
    }
}
