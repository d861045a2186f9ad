package com.solvato.gui.components;

import com.solvato.gui.icons.HoverArrowIcon;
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

/**
 * Custom ChooserButtonUI for a header button with an arrow icon as chooser part.
 *
 * Events on the chooser part are not passed to the standard button listener;
 * a click there runs the chooser action instead.
 *
 * @see ITunesHeaderButtonUI
 *
 */
public class UMWidgetChooserButtonUI extends ITunesHeaderButtonUI
{
  private Color arrowColor = new Color(0x666666);
  private Color arrowHoverColor = new Color(0x999999);
  /**
   * White at alpha 30 of 255, a faint backdrop.
   */
  private Color arrowBackgroundColor = new Color(0xFF, 0xFF, 0xFF, 30);

  private WidgetChooserButton2 chooserButton;
  private HoverArrowIcon arrowIcon;

  static {
    // Set on the superclass's static field when this class loads, so it affects every
    // ITunesHeaderButtonUI from then on.
    ITunesHeaderButtonUI.highlightColor = new Color(0xEBBC00);
  }

  @Override
  public void installUI(final JComponent c)
  {
    // The cast below throws ClassCastException for any button that is not a WidgetChooserButton2.
    super.installUI(c);
    // we know, that our button is specialized to "WidgetChooserButton2" View
    this.chooserButton = (WidgetChooserButton2) c;
    // create arrow icon for chooser part of the button
    this.arrowIcon = new HoverArrowIcon(2,
        new Dimension(10, 6),
        this.arrowBackgroundColor,
        this.arrowColor,
        this.arrowHoverColor);

    // assign this icon to the button
    this.chooserButton.setIcon(this.arrowIcon);
    // set position icon to "end"
    this.chooserButton.setHorizontalTextPosition(SwingConstants.LEFT);
    // Text on the left puts the arrow icon at the end of the button.
    this.chooserButton.setIconTextGap(6);
  }

  /**
   * is the mouse position in the bounds of the chooser part of the button ?
   */
  protected boolean isInsideChooser(Point p)
  {
    // Null chooserBounds means there is no chooser part, so all events go to the standard
    // listener.
    return this.chooserBounds != null && chooserBounds.contains(p);
  }

  @Override
  protected void installListeners(final AbstractButton b)
  {
    // create the standard button listener, which gets the events outside the chooser part
    final BasicButtonListener listener = createButtonListener(b);

    MouseAdapter ma = new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        // A click in the chooser runs the chooser action instead of the button's own click.
        if (isInsideChooser(e.getPoint()) || listener == null)
        {
          onChooserClicked();
        }
        else
          listener.mouseClicked(e);
      }

      @Override
      public void mousePressed(MouseEvent e)
      {
        // Press and release inside the chooser are not forwarded, so the button is neither armed
        // nor fired there.
        if (!isInsideChooser(e.getPoint()) && listener != null)
          listener.mousePressed(e);
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
        if (!isInsideChooser(e.getPoint()) && listener != null)
          listener.mouseReleased(e);
      }

      @Override
      public void mouseEntered(MouseEvent e)
      {
        if (!isInsideChooser(e.getPoint()) && listener != null)
          listener.mouseEntered(e);
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        if (!isInsideChooser(e.getPoint()) && listener != null)
          listener.mouseExited(e);
      }

      @Override
      public void mouseDragged(MouseEvent e)
      {
        if (!isInsideChooser(e.getPoint()) && listener != null)
          listener.mouseDragged(e);
      }

      // hover like normal, when not inside chooser
      @Override
      public void mouseMoved(MouseEvent e)
      {
        // The arrow shows hover only while the pointer is inside the chooser part.
        if (!isInsideChooser(e.getPoint()) && listener != null)
        {
          setHover(false);
          listener.mouseMoved(e);
        }
        else
          setHover(true);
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

    // a listener which allows to switch the chooser icon etc.
    b.addPropertyChangeListener("show_chooser", new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        setChooserIconVisible(((Boolean)evt.getNewValue()).booleanValue());
      }
    });
  }

  private void setChooserIconVisible(boolean showChooser)
  {
    if (showChooser)
      this.chooserButton.setIcon(this.arrowIcon);
    else
      this.chooserButton.setIcon(null);
  }

  private void onChooserClicked()
  {
    // With no chooser action set, the popup is shown.
    if (this.chooserButton.getChooserAction() == null)
      // by default launch the popup menu
      this.chooserButton.showPopup();
    else
      this.chooserButton.getChooserAction().actionPerformed(new ActionEvent(this.chooserButton, (int)System.currentTimeMillis(), "iconAction"));
  }

  private void setHover(boolean hover)
  {
    if (this.arrowIcon == null)
      return;

    this.arrowIcon.setHover(hover);

    if (this.chooserButton != null)
    {
      // Repaints only the chooser area when its bounds are known.
      if (chooserBounds != null)
        this.chooserButton.repaint(chooserBounds);
      else
        this.chooserButton.repaint();
    }
  }
}
