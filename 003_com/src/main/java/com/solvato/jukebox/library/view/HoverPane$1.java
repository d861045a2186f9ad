/*
 * Keeps a reference to a HoverPane and does nothing when an action event reaches it.
 */
package com.solvato.jukebox.library.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class HoverPane$1
  implements EventHandler<ActionEvent>
{
  final HoverPane hoverPane;
  
  HoverPane$1(HoverPane hoverPane)
  {
    this.hoverPane = hoverPane;
  }
  
  @Override
  public void handle(ActionEvent event)
  {
  }
}
