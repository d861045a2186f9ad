/*
 * Builds a scroll pane along with two drop targets that scroll its viewport while a drag hovers
 * over them, one moving the view up and one moving it down. Each target accepts the drag in
 * dragOver and then steps the viewport by a fixed amount. The step is clamped so the view never
 * moves before its start or past its end. The direction is fixed by the constant passed when the
 * target is built.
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

public class UMJScrollPane extends JScrollPane {

    public UMJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        createAutoScrollTargets();
    }

    public UMJScrollPane(Component view) {
        super(view);
        createAutoScrollTargets();
    }


    public UMJScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        createAutoScrollTargets();
    }

    public UMJScrollPane() {
        super();
        createAutoScrollTargets();
    }

    /**
     * Runs at the end of every constructor, after JScrollPane has built its viewport. Each target
     * is given only a direction constant and no component.
     */
    private void createAutoScrollTargets() {
        AutoScrollDropTarget sdtBottom = new AutoScrollDropTarget(AutoScrollDropTarget.BUTTON_DOWN);
        AutoScrollDropTarget sdtTop = new AutoScrollDropTarget(AutoScrollDropTarget.BUTTON_UP);
    }

    /**
     * Declared non-static, so the getViewport call in autoscroll reaches the enclosing scroll
     * pane. button holds one of the four direction constants.
     */
    class AutoScrollDropTarget extends DropTarget {
        public static final int BUTTON_UP = 0;
        public static final int BUTTON_DOWN = 1;
        public static final int BUTTON_LEFT = 2;
        public static final int BUTTON_RIGHT = 3;

        private int button;

        /**
         * Step in pixels for each dragOver, one inset side for each direction; all four sides are
         * 5.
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
            // The drag is accepted with the action the source proposes. dragOver events keep
            // arriving while the pointer hovers, so each one scrolls one more step.
            dropTargetDragEvent.acceptDrag(dropTargetDragEvent.getDropAction());
            autoscroll();
        }

        public void autoscroll() {
            JViewport viewport = getViewport();
            if (viewport == null) {
                return;
            }

            Component comp = viewport.getView();
            Point viewPos = viewport.getViewPosition();

            // The extent is the visible size; the view size minus the extent gives the largest
            // top-left coordinate.
            int viewHeight = viewport.getExtentSize().height;
            int viewWidth = viewport.getExtentSize().width;

            // A button value outside the four constants matches no case and leaves the position
            // unchanged.
            switch (button) {
                case BUTTON_UP:
                    // Example: y 3 with a step of 5 gives max(-2, 0) = 0, which stops at the top.
                    viewport.setViewPosition(new Point(viewPos.x, Math.max(viewPos.y - scrollUnits.top, 0)));
                    break;

                case BUTTON_DOWN:
                    // Example: view height 500, extent 200 and y 298 give min(303, 300) = 300, the
                    // lowest position that still fills the extent.
                    viewport.setViewPosition(new Point(viewPos.x, Math.min(viewPos.y + scrollUnits.bottom, comp.getHeight() - viewHeight)));
                    break;

                case BUTTON_LEFT:
                    viewport.setViewPosition(new Point(Math.max(viewPos.x - scrollUnits.left, 0), viewPos.y));
                    break;

                case BUTTON_RIGHT:
                    viewport.setViewPosition(new Point(Math.min(viewPos.x + scrollUnits.right, comp.getWidth() - viewWidth), viewPos.y));
                    break;

            }
        }
    }
}
