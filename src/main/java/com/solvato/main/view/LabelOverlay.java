/*
 * Paints, on top of a panel, a small tooltip-styled box containing the value of each labelled
 * child component. paintComponent hands the panel's children to paintLabels, which recurses into
 * nested JPanels and, for every StringValued component whose getValue2 is not null, measures the
 * text in a bold 10 point font and centers it on the component. getAbsoluteLocation turns the
 * component's position into the overlay's drawing position by adding the offsets of its enclosing
 * JPanels. The tooltip colors are read from UIManager once at construction, so later look-and-feel
 * changes don't reach them.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.solvato.main.view.swingcomponents.StringValued;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class LabelOverlay extends JComponent {

	private JPanel panel;

	private Color toolTipForeground;

	private Color toolTipBackground;

	private Color borderColor;

	/**
	 * Constructor
	 * @param panel The panel to paint the labels on.
	 */
	public LabelOverlay(final JPanel panel) {
		this.panel = panel;

		// If these keys hold no value the fields are null.
		this.toolTipForeground = (Color) UIManager.get("ToolTip.foreground");
		this.toolTipBackground = (Color) UIManager.get("ToolTip.background");
		this.borderColor = ThemeManager.primaryBlue;

	}

	/**
	 * Paints the value of every labelled component as a tooltip-styled box centered on it,
	 * descending into nested panels.
	 */
	private void paintLabels(final Component[] components, final Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		final Font oldFont = g.getFont();
		final Font font = oldFont.deriveFont(Font.BOLD, 10.0f);
		// The bold font is set on the shared Graphics, so recursive calls for nested panels draw
		// with it too.
		g.setFont(font);

		for (Component component : components) {

			// A JPanel is never labelled itself; only its descendants are examined.
			if (component instanceof JPanel) {
				paintLabels(((JPanel) component).getComponents(), g);
			} else {
				if (component instanceof StringValued) {
					String s = null;

					if ((s = ((StringValued) component).getValue2()) != null) {
						final Point componentLocation = component.getLocation();
						final Point absoluteLocation = getAbsoluteLocation(componentLocation,
								component);
						final Rectangle2D bounds = font.getStringBounds(s, g2D.getFontRenderContext());
						// The centered offset inside the component is computed from the component
						// size and the text size, then shifted by the absolute location below.
						final Point relativeCenterPoint = Component_HC.getRelativeCenterPoint(component
								.getWidth(), component.getHeight(), (int) bounds.getWidth(), (int) bounds
								.getHeight());
						relativeCenterPoint.x = absoluteLocation.x + relativeCenterPoint.x;
						relativeCenterPoint.y = absoluteLocation.y + relativeCenterPoint.y;

						g.setColor(toolTipBackground);
						// The box starts one pixel left of the text and is two pixels larger than
						// the measured text in each direction.
						g.fillRect(relativeCenterPoint.x - 1, relativeCenterPoint.y + 1, (int) bounds.getWidth()
								+ 2, (int) bounds.getHeight() + 2);
						g.setColor(borderColor);
						g.drawRect(relativeCenterPoint.x - 1, relativeCenterPoint.y + 1, (int) bounds.getWidth()
								+ 2, (int) bounds.getHeight() + 2);
						g.setColor(toolTipForeground);
						// drawString takes y as the baseline, so the text is moved down by its
						// height to land inside the box; the second translate restores the
						// Graphics for the next component.
						g.translate(0, (int) bounds.getHeight());
						g.drawString(s, relativeCenterPoint.x, relativeCenterPoint.y);
						g.translate(0, (int) -bounds.getHeight());
					}
				}
			}
		}

	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		paintLabels(panel.getComponents(), g);
	}

	// Computes the location of a component by adding the offsets of all its parent
	// panels, walking the component hierarchy up to the top.
	private static Point getAbsoluteLocation(final Point relativePoint,
			final Component compoenent) {
		Point point = new Point(relativePoint.x, relativePoint.y);
		Component c = compoenent;
		Container p = null;

		// Climbs to the root and adds only JPanel parents; e.g. a component at (5, 5) in a panel
		// at (10, 20) inside a panel at (0, 30) yields (15, 55).
		while ((p = c.getParent()) != null) {
			if (p instanceof JPanel) {
				point.x += p.getX();
				point.y += p.getY();
			}

			c = p;
		}

		return point;
	}

}
