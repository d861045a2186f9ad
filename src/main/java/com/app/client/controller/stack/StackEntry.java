/*
 * Mutable pair of a scene node and a controller; MainController keeps one per view and hides views
 * through the node.
 */
package com.app.client.controller.stack;

import com.melvanor.britera.client.controller.BaseController;

import javafx.scene.Node;

public final class StackEntry {
    public Node node;
    public BaseController controller;
    public StackEntry(final Node node, final BaseController controller) {
        this.node = node;
        this.controller = controller;
    }
}
