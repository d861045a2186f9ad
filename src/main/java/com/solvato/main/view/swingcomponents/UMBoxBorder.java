/*
 * Draws a rounded box border around a container, using a SwingX RectanglePainter with a 1-pixel
 * outline and 6-pixel corners. When the container gets an ancestor, the border finds the nearest
 * opaque container (the container itself or a parent), listens for its background changes and
 * derives its fill and outline colors from that background. Outer insets place the painted
 * rectangle, and inner insets, reported as the border insets, give the content its padding.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.java.awt.HC_AWT;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;

import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Rounded box border whose colors follow the background of the nearest opaque container
 */
public class UMBoxBorder extends UMBorder implements PropertyChangeListener
{
	protected Container container;
	protected Container backgroundContainer;
	protected RectanglePainter rp;
	private Insets outInsets;
	private Insets innerInsets;

	/**
	 * @param container original Container
	 * @param outInsets outer insets
	 * @param innerInsets inner insets
	 */
	public UMBoxBorder(Container container, Insets outInsets, Insets innerInsets) {
		this.container = container;
		this.outInsets = outInsets;
		this.innerInsets = innerInsets;

		// Ancestor changes fire when the container joins or leaves a hierarchy, which is the first
		// point at which its parents can be inspected.
		container.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				UMBoxBorder.this.initContainer();
			}
		});

		this.rp = new RectanglePainter();
		this.rp.setBorderWidth(1f);
		this.rp.setRounded(true);
		this.rp.setRoundWidth(6);
		this.rp.setRoundHeight(6);
		// With default insets the rectangle is drawn 10 pixels inside the edges, and the 20-pixel
		// border insets leave 10 pixels between the box edge and the content.
		this.rp.setInsets(this.getOuterInsets());
	}

	/**
	 * default insets
	 * @param container original Container
	 */
	public UMBoxBorder(Container container) {
		this(container, null, null);
	}

	/**
	 * @return Outer insets
	 */
	@Override
	Insets getOuterInsets() {
		if (this.outInsets != null) {
			return this.outInsets;
		}
		// A new object is returned on each call, so a caller that changes it does not alter the
		// default.
		return new Insets(10, 10, 10, 10);
	}

	/**
	 * @return Inner insets
	 */
	@Override
	Insets getInnerInsets() {
		if (this.innerInsets != null) {
			return this.innerInsets;
		}
		return new Insets(20, 20, 20, 20);
	}

	/**
	 * inits the container
	 */
	protected void initContainer() {
		// Walks up from the container to the first opaque parent. Reaching the top leaves
		// backgroundContainer null and the colors untouched, and once a parent is found the walk
		// is not repeated on later ancestor events.
		if (!this.container.isOpaque()) {
			Container c = this.container;
			while (this.backgroundContainer == null) {
				Container parent = c.getParent();
				if (parent == null) {
					break;
				}

				if (parent.isOpaque()) {
					this.backgroundContainer = c.getParent();
				} else {
					c = c.getParent();
				}
			}
		} else {
			this.backgroundContainer = this.container;
		}
		if (this.backgroundContainer != null) {
			this.backgroundContainer.addPropertyChangeListener("background", this);
			this.updateBorderBackground();
		}
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g;
		this.rp.paint(g2d, c, width, height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return this.getInnerInsets();
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		return super.getBorderInsets(c, insets);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		this.updateBorderBackground();
	}

	/**
	 * updates the background of border
	 */
	private void updateBorderBackground() {
		Color bg = UIManager.getColor("Panel.background");
		if (this.backgroundContainer != null) {
			bg = this.backgroundContainer.getBackground();
		}

		// The fill is the background passed through HC_AWT.darker with 0.95, and the outline is
		// that fill passed through again with 0.85; without a background container, the look and
		// feel's Panel.background is used.
		this.rp.setFillPaint(HC_AWT.darker(bg, 0.95f));
		this.rp.setBorderPaint(HC_AWT.darker((Color) this.rp.getFillPaint(), 0.85f));
	}
}
