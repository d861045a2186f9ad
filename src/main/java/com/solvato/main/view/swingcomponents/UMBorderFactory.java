package com.solvato.main.view.swingcomponents;

import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Factory to create Borders for Swing components
 * follows Mac OS X standards and uses some Mac specific code
 */
public class UMBorderFactory
{
	private static Logger logger = Logger.getLogger(UMBorderFactory.class.getName());

	/**
	 * Creates a titled border
	 * @param title the title
	 * @param container the container
	 * @param titleColor the title color
	 * @return border
	 */
	public static Border createTitledBorder(String title, Container container, Color titleColor) {
		// A null font size keeps the look and feel's default title font.
		return UMBorderFactory.createTitledBorder(title, container, titleColor, null);
	}

	/**
	 * Creates a box
	 * @param container the container
	 * @return border
	 */
	public static Border createBoxBorder(Container container) {
		return UMBorderFactory
				                                                   .createBoxBorder(container, null, null);
	}

	/**
	 * Creates a box
	 * @param container the container
	 * @param outerInsets insets
	 * @param innerInsets insets
	 * @return border
	 */
	public static Border createBoxBorder(Container container, Insets outerInsets, Insets innerInsets) {
		Border b = null;

		// On macOS, tries the Aqua titleless group border by reflection. Any failed lookup is
		// logged and falls through to UMBoxBorder. When the Aqua border is used, outerInsets and
		// innerInsets are ignored.
		if (HC_OS.isMacOSX()) {
			Class cls = null;
			try {
				cls = Class.forName("com.apple.laf.AquaGroupBorder");
			}
			catch (ClassNotFoundException e) {
				UMBorderFactory.logger.log(Level.WARNING, "", e);
			}
			if (cls != null) {
				Method m = null;
				try {
					m = cls.getDeclaredMethod("getTitlelessBorder");
				}
				catch (NoSuchMethodException e) {
					UMBorderFactory.logger.log(Level.WARNING, "", e);
				}
				if (m != null) {
					try {
						Object borderObject = m.invoke(null);
						if ((borderObject != null) && borderObject instanceof Border) {
							b = (Border) borderObject;
						}
					}
					catch (IllegalAccessException e) {
						UMBorderFactory.logger.log(Level.WARNING, "", e);
					}
					catch (InvocationTargetException e) {
						UMBorderFactory.logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		if (b == null) {
			b = new UMBoxBorder(container, outerInsets, innerInsets);
		}

		return b;
	}

	/**
	 * Creates a border
	 * @param title the title
	 * @param container the container
	 * @return border
	 */
	public static Border createTitledBorder(String title, Container container) {
		return UMBorderFactory.createTitledBorder(title, container, null);
	}

	/**
	 * Creates a box with title
	 * @param title the title
	 * @param container the container
	 * @param titleColor the title color
	 * @param fontSize the font size
	 * @return border
	 */
	public static Border createTitledBorder(String title, Container container, Color titleColor, Float fontSize) {
		// macOS gets a standard TitledBorder. Other systems get UMTitledBorder.
		if (HC_OS.isMacOSX()) {
			TitledBorder b = BorderFactory.createTitledBorder(title);

			if (titleColor != null) {
				b.setTitleColor(titleColor);
			}

			if (fontSize != null) {
				// Derives the size from the look and feel's TitledBorder.font, so that key must be
				// defined.
				b.setTitleFont(UIManager.getFont("TitledBorder.font").deriveFont(fontSize.floatValue()));
			}

			// The wrapper keeps the TitledBorder as its outside border. updateTitledBorder casts
			// getOutsideBorder() to TitledBorder and relies on that.
			if (HC_Java.isJava17OrHigher()) {
				// on Java 7 and later the titled border gets extra space on top
				return new JDK7TitledBorder(b, BorderFactory.createEmptyBorder(12, 0, 0, 0));
			}
			else {
				return b;
			}
		}
		else {
			if (titleColor != null) {
				return new UMTitledBorder(title, container, titleColor);
			}
			else {
				return new UMTitledBorder(title, container);
			}
		}
	}

	/** Sets the title of a titled border (platform specific).
	 * @param component the component holding the border
	 * @param title to be written in the border
	 */
	public static void updateTitledBorder(JComponent component, String title) {
		Border border = component.getBorder();
		if (border == null) {
			return;
		}
		// Borders of any other type keep their title unchanged.
		if (border instanceof UMTitledBorder) {
			((UMTitledBorder) border).setTitle(title);
		}
		else if (border instanceof TitledBorder) {
			((TitledBorder) border).setTitle(title);
			component.repaint();
		}
		else if (border instanceof JDK7TitledBorder) {
			((TitledBorder) ((JDK7TitledBorder) border).getOutsideBorder()).setTitle(title);
			component.repaint();
		}
	}
}
