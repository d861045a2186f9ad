/*
 * Scroll pane that scrolls while something is dragged over its vertical scroll bar buttons. One
 * drop target goes on the increment button and scrolls down, the other goes on the decrement
 * button and scrolls up. Each dragOver event moves the view 5 pixels, clamped to the view's edges.
 * The vertical scroll bar's UI has to be a SkinScrollBarUI, or the casts that install the targets
 * throw.
 */
package com.solvato.main.view.swingcomponents;

import com.l2fprod.gui.plaf.skin.SkinScrollBarUI;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public final class ScrollPane extends JScrollPane {

    /**
     * Both constructors install the drop targets, so this scroll bar behaviour is present whatever
     * view is supplied.
     */
    public ScrollPane(Component view) {
        super(view);
        installDropScrolling();
    }
    
    public ScrollPane() {
        super();
        installDropScrolling();
    }

    private void installDropScrolling() {
        DropTarget downDt = new DropTarget() {

            // 0 = up, 1 = down, 2 = left, 3 = right
            private int direction = 1;
            // Each inset is the step in pixels for its direction.
            private Insets insets = new Insets(5, 5, 5, 5);

            /**
             * {@inheritDoc}
             */
            @Override
            public final synchronized void drop(DropTargetDropEvent evt) {
                super.drop(evt);
            }

            @Override
            public final synchronized void dragOver(DropTargetDragEvent dtde) {
                // Accepts the drag with its own action so the drag stays accepted. Drag over
                // events keep coming while the pointer rests on the button, and each one scrolls a
                // step.
                dtde.acceptDrag(dtde.getDropAction());
                scrollDownRight();
            }

            private void scrollDownRight() {

                JViewport viewport = getViewport();
                // Returns with nothing done when there is no viewport to scroll.
                if (viewport == null) {
                    return;
                }

                Component view = viewport.getView();
                Point p = viewport.getViewPosition();
                Point newPos = p;
                int extentHeight = viewport.getExtentSize().height;
                int extentWidth = viewport.getExtentSize().width;

                switch (direction) {
                    case 0:
                        newPos = new Point(p.x, Math.max(p.y - insets.top, 0));
                        break;
                    case 1:
                        // Moves down one step but never past the last full extent. Example: view
                        // height 1000, extent 300, y 698 gives min(703, 700) = 700.
                        newPos = new Point(p.x, Math.min(p.y + insets.bottom, view.getHeight() - extentHeight));
                        break;
                    case 2:
                        newPos = new Point(Math.max(p.x - insets.left, 0), p.y);
                        viewport.setViewPosition(newPos);
                    case 3:
                        newPos = new Point(Math.min(p.x + insets.right, view.getWidth() - extentWidth), p.y);
                        break;
                    default:
                        return;
                }
                viewport.setViewPosition(newPos);
            }

        };

        DropTarget upDt = new DropTarget() {

            // 0 = up, 1 = down, 2 = left, 3 = right
            private int direction = 0;
            private Insets insets = new Insets(5, 5, 5, 5);

            /**
             * {@inheritDoc}
             */
            @Override
            public final synchronized void drop(DropTargetDropEvent evt) {
                super.drop(evt);
            }

            @Override
            public final synchronized void dragOver(DropTargetDragEvent dtde) {
                dtde.acceptDrag(dtde.getDropAction());
                scrollUpLeft();
            }

            private void scrollUpLeft() {

                JViewport viewport = getViewport();
                if (viewport == null) {
                    return;
                }

                Component view = viewport.getView();
                Point p = viewport.getViewPosition();
                Point newPos = p;
                int extentHeight = viewport.getExtentSize().height;
                int extentWidth = viewport.getExtentSize().width;

                switch (direction) {
                    case 0:
                        // Moves up one step but not above the top. Example: y 3 gives max(-2, 0) =
                        // 0.
                        newPos = new Point(p.x, Math.max(p.y - insets.top, 0));
                        break;
                    case 1:
                        newPos = new Point(p.x, Math.min(p.y + insets.bottom, view.getHeight() - extentHeight));
                        break;
                    case 2:
                        newPos = new Point(Math.max(p.x - insets.left, 0), p.y);
                        viewport.setViewPosition(newPos);
                    case 3:
                        newPos = new Point(Math.min(p.x + insets.right, view.getWidth() - extentWidth), p.y);
                        break;
                    default:
                        return;
                }
                viewport.setViewPosition(newPos);
            }
      };

        ((SkinScrollBarUI) getVerticalScrollBar().getUI()).incrButton().setDropTarget(downDt);
        ((SkinScrollBarUI) getVerticalScrollBar().getUI()).decrButton().setDropTarget(upDt);

    }
}
