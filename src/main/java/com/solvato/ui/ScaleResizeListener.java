/*
 * Registers itself on a container and, on each resize, scales a target component by the ratio of
 * the container's current width to its width at the first resize, keeping the target's aspect
 * ratio.
 */
package com.solvato.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

public class ScaleResizeListener implements ComponentListener {

  private Container container;
  private JComponent target;
  private Dimension originalContainerSize;
  private Dimension originalSize;

  public ScaleResizeListener(Container ct, JComponent c) {
    container = ct;
    target = c;
    ct.addComponentListener(this);
  }

  public void componentResized(ComponentEvent componentEvent) {

    Dimension dim = container.getSize();
    dim.width -= 30;
    dim.height -= 30;

    double _r = (double)container.getWidth() / (double)target.getWidth();

    // Both baselines are captured on the first resize, so that event gives zoom 1; a container
    // first 800 wide and then 1200 wide scales a 400x300 target to 600x450.
    if (originalContainerSize == null)
      originalContainerSize = container.getSize();
    if (originalSize == null)
      originalSize = target.getSize();

    double zoom = (double)container.getWidth() / originalContainerSize.getWidth();

    int w = (int)(originalSize.getWidth() * zoom);
    int h = (int)(originalSize.getHeight() * zoom);

    target.setSize(w, h);

  }

  public void componentMoved(ComponentEvent componentEvent) {

  }

  public void componentShown(ComponentEvent componentEvent) {

  }

  public void componentHidden(ComponentEvent componentEvent) {

  }
}
