/*
 * Pairs a screen's root node with the controller that drives it. MainController can then hide
 * every node and link every controller in one loop over the same list.
 */
package com.app.ui.main.pane;

import com.app.ui.main.BaseController;

import javafx.scene.Node;

public class ControllerEntry {

    private Node node;
    private BaseController controller;

    public ControllerEntry(Node stackedNode, BaseController controller) {
        this.node = stackedNode;
        this.controller = controller;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node stackedNode) {
        this.node = stackedNode;
    }

    public BaseController getController() {
        return controller;
    }

    public void setController(BaseController controller) {
        this.controller = controller;
    }
}
