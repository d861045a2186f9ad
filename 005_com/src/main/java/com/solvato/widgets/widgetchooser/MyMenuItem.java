/*
 * Renders one widget entry in the widget chooser's popup as a panel that acts as a menu element.
 * It shows the widget's name on the left and, when the widget has a configuration menu, a small
 * "(Settings)" link on the right. Hover, menu selection and the skin set the background and text
 * colors, and property listeners on background and foreground keep the label and link colors in
 * step. A left click fires an ActionEvent carrying the widget to the listeners in the public acs
 * list. The settings link opens the widget's configuration just below the chooser button.
 */
package com.solvato.widgets.widgetchooser;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.plaf.PanelUI;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class MyMenuItem extends JXPanel implements MouseListener, MenuElement
{
	/**
	 * Hover and selection color; the background listener compares against it to choose the
	 * brighter link color, so changing it changes that match as well.
	 */
	Color colorOn = UIManager.getColor("Menu.selectionBackground");
	private Color colorOff = UIManager.getColor("PopupMenu.background");
	public UMWidget_AC widget;
	/**
	 * Plain gray link color for a normal row, and a gray two steps brighter used while the row's
	 * background equals colorOn.
	 */
	Color settingsLinkColorOff = Color.gray, settingsLinkColorOnMac =settingsLinkColorOff.brighter().brighter();
	private JMenuItem menuItem;
	/**
	 * Listeners notified by mouseClicked; while this stays unassigned, clicks notify nobody.
	 */
	public ArrayList<ActionListener> acs;
	private String actionCommand;
	JXHyperlink settingsLink;
	WidgetChooserButton widgetChooserButton;
	UMJLabel l_widget;
	public MyMenuItem(WidgetChooserButton widgetChooserButton, final UMWidget_AC widget)
	{
		// Falls back to the widget ID when the name is null or empty, for both the label and the
		// menu item text.
		String n = widget.getName();
		if(n == null || n.length() <= 0)
			n = widget.getWidgetID();
		this.widgetChooserButton = widgetChooserButton;
		menuItem = new JMenuItem(n);

		this.widget = widget;
		
		setBackground(colorOff);
		// Two columns with a gap of at least 5 that pushes the settings link to the right edge.
		setLayout(new MyMigLayout("hidemode 2, insets 3 10 3 10", "[]5:push[]", "[]"));
		
		l_widget = new UMJLabel(n);
		l_widget.setOpaque(false);
		l_widget.setForeground(UIManager.getColor("Menu.foreground"));
		
		
		settingsLink = new JXHyperlink();
		settingsLink.setFont(settingsLink.getFont().deriveFont(11.0f));
		settingsLink.setUnclickedColor(Color.gray);
		settingsLink.setClickedColor(Color.gray);
		settingsLink.addActionListener(new ActionListener()
		{
			private MyMenuItem owner = MyMenuItem.this;
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Opens the configuration one pixel below the chooser button: a button at screen y
				// 200 with height 24 gives y 225.
				Point menupos = owner.widgetChooserButton.getLocationOnScreen();
				menupos.y += owner.widgetChooserButton.getHeight()+1;
				owner.widget.showConfiguration(menupos);
			}
		});
		settingsLink.setOpaque(false);
		settingsLink.setText("(Settings)");
		// Mouse events on the link also reach this panel's handlers, so hovering the link
		// highlights the row and a left click on it also fires the acs listeners.
		settingsLink.addMouseListener(this);
		
		add(l_widget, "cell 0 0");
		add(settingsLink, "cell 1 0");
		if(!widget.hasConfigMenu())
			settingsLink.setVisible(false);
		// A background equal to colorOn turns the link light gray, and any other background
		// restores plain gray; menuSelectionChanged then sets white or gray directly.
		addPropertyChangeListener("background", new PropertyChangeListener()
		{			
			private MyMenuItem owner = MyMenuItem.this;
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				Color c = (Color) evt.getNewValue();
				if(c.equals(owner.colorOn))
				{
					owner.settingsLink.setUnclickedColor(owner.settingsLinkColorOnMac);
					owner.settingsLink.setClickedColor(owner.settingsLinkColorOnMac);
				}
				else 
				{
					owner.settingsLink.setUnclickedColor(owner.settingsLinkColorOff);
					owner.settingsLink.setClickedColor(owner.settingsLinkColorOff);
				}
			}
		});
		// Copies every foreground change onto the name label, so setting the panel's foreground is
		// how the label's text color changes.
		addPropertyChangeListener("foreground", new PropertyChangeListener()
		{			
			private MyMenuItem owner = MyMenuItem.this;
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				Color c = (Color) evt.getNewValue();
				if(c.equals(owner.colorOn))
				{
				}
				else 
				{
				}
				owner.l_widget.setForeground(c);
			}
		});
		this.addMouseListener(this);
		// Runs after the listeners are registered, so these calls already pass through them and
		// color the label and link.
		if(UMUIManager.getInstance().darkSkin)
		{
			setForeground(Color.white);
			setBackground(Color.black);
		}
		else
		{
			setForeground(Color.black);
			setBackground(Color.white);
		}
	}
	/**
	 * Events from the menu selection manager are ignored; the item reacts through its own
	 * MouseListener instead.
	 */
	@Override
	public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager)
	{}

	@Override
	public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager)
	{}

	/**
	 * Highlights the row with a white link while the selection path includes it; leaving the path
	 * restores colorOff and a gray link.
	 */
	@Override
	public void menuSelectionChanged(boolean isIncluded)
	{
		if(isIncluded)
		{
			this.setBackground(colorOn);
			settingsLink.setUnclickedColor(Color.white);
			settingsLink.setClickedColor(Color.white);
		}
		else
		{
			this.setBackground(colorOff);
			settingsLink.setUnclickedColor(Color.gray);
			settingsLink.setClickedColor(Color.gray);
		}
	}

	/**
	 * A leaf element with no submenu.
	 */
	@Override
	public MenuElement[] getSubElements()
	{
		return new MenuElement[0];
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void mouseClicked(MouseEvent me)
	{
		// isEnabled reads the label's state, so the label decides whether clicks fire; the event
		// id is the current time in milliseconds cut down to an int.
		if(isEnabled() && me.getButton() == MouseEvent.BUTTON1)
		{
			ActionEvent e = new ActionEvent(widget, (int) System.currentTimeMillis(), actionCommand);
			if(this.acs != null)
				for(ActionListener l:acs)
					l.actionPerformed(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent me)
	{}

	@Override
	public void mouseReleased(MouseEvent me)
	{}

	@Override
	public void mouseEntered(MouseEvent me)
	{
		setBackground(colorOn);
	}

	@Override
	public void mouseExited(MouseEvent me)
	{
		// The skin check runs after colorOff, so the final colors are white on black for a dark
		// skin and black on white otherwise.
		setBackground(colorOff);
		if(UMUIManager.isDarkSkin(widgetChooserButton.widgetChooser))
		{
			setForeground(Color.white);
			setBackground(Color.black);
		}
		else
		{
			setForeground(Color.black);
			setBackground(Color.white);
		}
	}
	
	@Override 
	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
	       repaint();
	 }
	 @Override
	public void setEnabled(boolean enabled)
	{
		 // The label is toggled too, because isEnabled reports the label's state rather than the
		 // panel's.
		 super.setEnabled(enabled);
		 l_widget.setEnabled(enabled);
	}
	 @Override
	public boolean isEnabled()
	{
		 return l_widget.isEnabled();
	}
	 @SuppressWarnings({ "rawtypes"})
	@Override
	public void setUI(PanelUI ui)
	{		
		// On macOS the Aqua panel UI is built by reflection, and once that lookup succeeds the
		// passed ui is not applied; if loading or constructing it throws, the passed ui is used as
		// on other systems.
		if (HC_OS.isMacOSX())
		{
			try
			{
				Object newUI = null;
				Class uiClass = Class.forName("com.apple.laf.AquaPanelUI");
				if (uiClass != null)
				{
					Constructor constr = uiClass.getConstructor();
					if (constr != null)
					{
						newUI = constr.newInstance();
						if ((newUI != null) && newUI instanceof PanelUI)
							super.setUI((PanelUI) newUI);
					}
				}
				return;
			} catch (ClassNotFoundException |
					NoSuchMethodException | InstantiationException |
					IllegalAccessException | InvocationTargetException e)
			{
			}
		} 
		super.setUI(ui);
	}
}
