/*
 * Swing action that moves a slider one minor tick up or down, as chosen by the up flag.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.JSliderX;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class SliderAction extends AbstractAction {

  private JSliderX slider;
  private boolean up = true;

  public SliderAction() {
  }

  public SliderAction(String name) {
    super(name);
  }

  public SliderAction(String name, Icon icon) {
    super(name, icon);
  }

  public SliderAction(JSliderX slider, boolean up) {
    this.slider = slider;
    this.up = up;
  }

  public boolean isUp() {
    return up;
  }

  public void setUp(boolean up) {
    this.up = up;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (this.up) {
      slider.increaseValueByMinorTickSpacing();
    } else {
      slider.decreaseValueByMinorTickSpacing();
    }
  }
}
