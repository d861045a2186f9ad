/*
 * Stand-in for com.bley.javax.swing.Component_HC (the maker's private helper library, served by
 * no registry).
 */
package com.bley.javax.swing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

public class Component_HC {

	private Component_HC() {
	}

	/** Centres the component on the screen's usable area. */
	public static void centerOnScreen(Component component) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Point p = getRelativeCenterPoint(screen.width, screen.height, component.getWidth(), component.getHeight());
		component.setLocation(screen.x + p.x, screen.y + p.y);
	}

	/** Where an inner box goes to sit in the centre of an outer box. */
	public static Point getRelativeCenterPoint(int outerWidth, int outerHeight, int innerWidth, int innerHeight) {
		return new Point((outerWidth - innerWidth) / 2, (outerHeight - innerHeight) / 2);
	}

	/** Reads "x,y,width,height" (blanks allowed); null when the text has another form. */
	public static Rectangle parseRectangleFormat2(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("\\s*,\\s*");
		if (parts.length != 4) {
			return null;
		}
		try {
			return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
					Integer.parseInt(parts[3]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
