/*
 * Pairs a scene-graph node with its controller, so the main controller can toggle each pane's
 * visibility through one list.
 */
package com.melvanor.ui.controller.stack;

import javafx.scene.Node;

import com.melvanor.ui.controller.BaseController;

public final class StackEntry {

    public Node node;
    public BaseController controller;

    public StackEntry(final Node stackedNode, final BaseController controller) {
        this.node = stackedNode;
        this.controller = controller;
    }
}
