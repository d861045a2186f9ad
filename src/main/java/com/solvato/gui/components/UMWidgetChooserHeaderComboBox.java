/*
 * A combo box with an activation flag that is kept separately from its item selection. Changing
 * the flag fires a "comboboxActivated" property change. An item listener sets the flag whenever an
 * item becomes selected. setSelectedItemAgain re-fires a SELECTED event for the current item so
 * item listeners run again. A second named property, "configDialogChanged", has its own add and
 * remove helpers. The selected colours are only stored and returned.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJComboBox;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UMWidgetChooserHeaderComboBox extends UMJComboBox
{

	private boolean selected;
	private Color selectedBackground;
	private Color selectedForeground;

	public Color getSelectedBackground()
	{
		return selectedBackground;
	}

	public void setSelectedBackground(Color selectedBackground)
	{
		this.selectedBackground = selectedBackground;
	}

	public Color getSelectedForeground()
	{
		return selectedForeground;
	}

	public void setSelectedForeground(Color selectedForeground)
	{
		this.selectedForeground = selectedForeground;
	}

	public UMWidgetChooserHeaderComboBox()
	{
		selected = false;
		setupUI();
	}

	/**
	 * This reports the activation flag, not whether an item is selected.
	 */
	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		boolean wasSelected = isSelected();
		this.selected = selected;
		// The event fires only on a real change, so repeated setSelected(true) calls notify once.
		firePropertyChange(COMBOBOX_ACTIVATED, wasSelected, selected);
	}

	public static final String CONFIG_DIALOG_CHANGED = "configDialogChanged";
	public static final String COMBOBOX_ACTIVATED = "comboboxActivated";

	public void addConfigDialogListener(PropertyChangeListener l)
	{
		addPropertyChangeListener(CONFIG_DIALOG_CHANGED, l);
	}

	public void removeConfigDialogListener(PropertyChangeListener l)
	{
		removePropertyChangeListener(CONFIG_DIALOG_CHANGED, l);
	}

	public void addActivationListener(PropertyChangeListener l)
	{
		addPropertyChangeListener(COMBOBOX_ACTIVATED, l);
	}

	public void removeActivationListener(PropertyChangeListener l)
	{
		removePropertyChangeListener(COMBOBOX_ACTIVATED, l);
	}

	private void setupUI()
	{
		setOpaque(false);
		addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent itemEvent)
			{
				if (itemEvent.getStateChange() == ItemEvent.SELECTED)
				{
					// Only SELECTED events set the flag; deselection never clears it.
					setSelected(true);
				}
			}
		});
		addPropertyChangeListener(CONFIG_DIALOG_CHANGED,

		new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
			}
		});
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
	}

	public void setSelectedItemAgain()
	{
		// The item is null when nothing is selected.
		ItemEvent e = new ItemEvent(this,
				ItemEvent.ITEM_STATE_CHANGED,
				this.getSelectedItem(),
				ItemEvent.SELECTED);

		// All item listeners receive this, including the one from setupUI, so the activation flag
		// is set again.
		fireItemStateChanged(e);
	}

}
