/*
 * A popup menu with one check-box item for each widget in an observable list, rebuilt whenever
 * that list reports a change. Choosing an item sets the chooser button's selection, except for
 * ChooseButton widgets. As a widget listener of the button, it copies select and deselect events
 * onto the matching check marks. A bidirectional map links each menu item to its widget.
 */
package com.solvato.gui.components;

import com.solvato.util.collections.ListObserver;
import com.solvato.util.collections.ObservableArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class UMWidgetPalette extends JPopupMenu implements UMWidgetListener, ListObserver, ActionListener
{

	private UMWidgetChooserButton widgetChooserButton;
	private ObservableArrayList<? extends UMWidget_IF> widgetsx;


	public UMWidgetPalette(UMWidgetChooserButton widgetChooserButton,
			ObservableArrayList<? extends UMWidget_IF> widgets)
	{
		this.widgetChooserButton = widgetChooserButton;
		this.widgetsx = widgets;
		widgetChooserButton.addWidgetListener(this);
		// widgets must not be null; the palette observes it and builds its items from it
		// immediately.
		widgets.addListObserver(this);
		createPalette();
	}

	/**
	 * Field initializers run before the constructor body, so this map already exists when
	 * createPalette runs.
	 */
	private DualHashBidiMap widgets = new DualHashBidiMap();

	public void addUMWidget(UMWidget_IF widget)
	{
		JCheckBoxMenuItem mi = new JCheckBoxMenuItem(widget.getName());
		mi.setActionCommand(widget.getWidgetID());
		mi.addActionListener(this);
		// In a bidirectional map, adding a value that is already present drops its old key, so for
		// equal widgets only the last item stays mapped.
		widgets.put(mi, widget);
		add(mi);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (widgetChooserButton == null) return;
		if (e.getSource() instanceof JMenuItem)
		{
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
			UMWidget_IF widget = (UMWidget_IF)widgets.get(mi);
			if (widget instanceof ChooseButton)
			{
				// choose buttons do not change the selection
			}
			else
			{
				widgetChooserButton.setSelectedWidget(widget);
			}
		}
	}

	public void widgetSelected(UMWidget_IF widget, boolean selected)
	{
		// Keys are menu items, so looking up by widget is not expected to find anything; the loop
		// finds the item whose widget is equal instead, and a null widget matches none.
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem)widgets.get(widget);
		for (Object key : widgets.keySet().toArray())
		{
			UMWidget_IF object = (UMWidget_IF)widgets.get(key);
			if (object.equals(widget))
			{
				mi = (JCheckBoxMenuItem)key;
				break;
			}
		}

		if (mi != null) mi.setSelected(selected);
	}

	/**
	 * Marker type: such widgets appear in the menu, but choosing them leaves the selection
	 * unchanged.
	 */
	public interface ChooseButton extends UMWidget_IF
	{

	}

	public void listChanged( @SuppressWarnings("rawtypes")
	List list)
	{
		createPalette();
	}

	private void createPalette()
	{
		removeAll();
		for (UMWidget_IF widget : widgetsx)
			addUMWidget(widget);
	}

}
