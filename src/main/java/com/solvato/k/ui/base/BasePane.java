/*
 * Base stack pane that stores the list-loading controller set by subclasses and exposes it, with a
 * logger named after the concrete class.
 */
package com.solvato.k.ui.base;

import java.util.logging.Logger;

import javafx.scene.layout.StackPane;

public class BasePane extends StackPane {

    // the controller accessed by the view
    protected ListLoaderController controller;

    protected Logger log = Logger.getLogger(this.getClass().getName());

    public ListLoaderController getController() { return controller; }
}
