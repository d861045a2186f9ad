/*
 * A Swing UI delegate for the chooser button that adds a small arrow icon to the right of the text
 * and splits mouse handling between the icon and the rest of the button. Events outside the icon
 * area go to the standard button listener. A click inside the icon runs the button's icon action,
 * or opens the widget palette if no action is set. Moving over the icon sets a hover state that is
 * drawn through the icon's pressed flag. A listener on the show_chooser property adds or removes
 * the icon.
 */
package com.solvato.gui.components;

import com.solvato.gui.arrow.ArrowButtonIcon;
import com.solvato.widgets.ui.ITunesHeaderButtonUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonListener;

public class UMWidgetChooserButtonUI extends ITunesHeaderButtonUI
{

	static
	{
		// This is a static field, so the value applies wherever that field is read, not only to
		// this delegate.
		SELECTED_TEXT_COLOR = new Color(0xebbc00);
	}


	private Color arrowColor = new Color( -10066330);
	private Color arrowHoverColor = new Color( -6710887);

	/**
	 * White with alpha 30 out of 255, so the arrow background is mostly transparent.
	 */
	private Color arrowBGColor = new Color(255, 255, 255, 30);

	private UMWidgetChooserButton button;
	private ArrowButtonIcon icon;

	public UMWidgetChooserButtonUI()
	{
		super();
	}

	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);
		// The cast limits this delegate to UMWidgetChooserButton; any other component throws
		// ClassCastException.
		button = (UMWidgetChooserButton) c;
		icon = new ArrowButtonIcon(
				2, new Dimension(10,
						6), arrowBGColor,arrowColor, arrowHoverColor);
		button.setIcon(icon);
		// With the text on the left, the arrow sits on the right with a 6-pixel gap.
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setIconTextGap(6);
	}

	protected boolean hitsIcon(Point p)
	{
		// myIconRect is null until the icon area has been computed, so no point counts as a hit
		// before then.
		if (myIconRect != null && myIconRect.contains(p))
			return true;
		return false;
	}

	@Override
	protected void installListeners(final AbstractButton b)
	{
		final BasicButtonListener listener = createButtonListener(b);

		MouseAdapter ma = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Clicks on the icon never reach the button listener, so they do not toggle the
				// button.
				if (hitsIcon(e.getPoint()) || listener == null)
					clickedOnIcon();
				else
					listener.mouseClicked(e);
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				if (!hitsIcon(e.getPoint()) && listener != null)
					listener.mousePressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (!hitsIcon(e.getPoint()) && listener != null)
					listener.mouseReleased(e);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				if (!hitsIcon(e.getPoint()) && listener != null)
					listener.mouseEntered(e);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				if (!hitsIcon(e.getPoint()) && listener != null)
					listener.mouseExited(e);
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (!hitsIcon(e.getPoint()) && listener != null)
					listener.mouseDragged(e);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				if (!hitsIcon(e.getPoint()) && listener != null)
				{
					// Leaving the icon clears the hover state; moving inside it sets hover and is
					// not forwarded.
					setHover(false);
					listener.mouseMoved(e);
				}
				else
				{
					setHover(true);
				}
			}
		};

		if (listener != null)
		{
			b.addMouseListener(ma);
			b.addMouseMotionListener(ma);
			b.addFocusListener(listener);
			b.addPropertyChangeListener(listener);
			b.addChangeListener(listener);
		}
		b.addPropertyChangeListener(UMWidgetChooserButton.SHOW_CHOOSER_PROPERTY,
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt)
					{
						// The new value is unboxed from Boolean.
						showChooser((Boolean)evt.getNewValue());
					}
				});
	}

	void showChooser(boolean showChooser)
	{
		if (showChooser)
		{
			button.setIcon(icon);
		}
		else
		{
			button.setIcon(null);
		}
	}


	void clickedOnIcon()
	{
		// A set icon action takes precedence over opening the palette.
		if (button.getIconAction() == null)
			button.showWidgetPalette();
		else
		{
			button.getIconAction().actionPerformed(
					new ActionEvent(button, (int)System.currentTimeMillis(), "iconAction"));
		}
	}

	void setHover(boolean hover)
	{
		if (icon != null)
		{
			// Only the icon area is repainted when its bounds are known.
			icon.pressed = hover;
			if (button != null)
			{
				if (myIconRect != null)
					button.repaint(myIconRect);
				else
					button.repaint();
			}
		}
	}
}
