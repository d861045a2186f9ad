/*
 * Declares an abstract StackPane subtype that adds no members of its own.
 */
package com.solvato.jukebox.library.view;

import javafx.scene.layout.StackPane;

public abstract class HoverPane extends StackPane {
}
