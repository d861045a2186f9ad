/*
 * Reacts to a mouse event on a HoverPane by fading the pane out and shrinking it over 50
 * milliseconds, both through TransitionUtils.
 */
package com.solvato.jukebox.library.view;

import com.solvato.jukebox.util.TransitionUtils;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

class HoverPane$2
  implements EventHandler<MouseEvent>
{
  final HoverPane hoverPane;
  
  HoverPane$2(HoverPane hoverPane)
  {
    this.hoverPane = hoverPane;
  }
  
  @Override
  public void handle(MouseEvent event)
  {
    TransitionUtils.fadeOut(hoverPane, true);
    TransitionUtils.shrink(hoverPane, Duration.millis(50.0), true);
  }
}
