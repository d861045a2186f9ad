/*
 * A toggle button that shows the name of the selected widget and lets the user pick another widget
 * from a popup palette built from an observable widget list. setWidgets stores the list and builds
 * a UMWidgetPalette, which registers itself as a widget listener of this button and as an observer
 * of the list. showWidgetPalette pops that palette up under the button. Selecting a widget updates
 * the label and, for internal selections, tells listeners that the old widget was deselected and
 * the new one selected. The show_chooser property change lets the UI delegate add or remove the
 * arrow icon.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.util.HC_OS;
import com.solvato.util.collections.ObservableArrayList;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.Action;

public class UMWidgetChooserButton extends UMJToggleButton
{

	private UMWidget_IF selectedWidget;
	private ArrayList<UMWidgetListener> widgetListener;
	private ObservableArrayList<? extends UMWidget_IF> widgets;
	private UMWidgetPalette palette;
	private Action iconAction;
	private boolean showChooser;

	public ObservableArrayList<? extends UMWidget_IF> getWidgets()
	{
		return widgets;
	}

	@Override
	public Insets getInsets()
	{
		// On Windows these fixed insets are returned whatever margin or border is set, so the
		// setMargin call in setupUI has no effect there.
		if (HC_OS.isWindows()) return insetsWin;
		return super.getInsets();
	}

	private static Insets insetsWin = new Insets(4, 10, 4, 7);

	public UMWidgetChooserButton()
	{
		this("");
	}

	public UMWidgetChooserButton(String text)
	{
		super(text);
		showChooser = true;
		setupUI();
	}

	@Override
	public void updateUI()
	{
		if (getUI() != null)
			getUI().uninstallUI(this);
		setUI(new UMWidgetChooserButtonUI());
		HC_OS.isMacOSX();
		// The font is re-derived on every UI update, so it stays bold at 11 points after a
		// look-and-feel change.
		setFont(getFont().deriveFont(Font.BOLD, 11f));
	}

	public void setIconAction(Action iconAction)
	{
		this.iconAction = iconAction;
	}

	public Action getIconAction()
	{
		return iconAction;
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
	}

	private void setupUI()
	{
		setContentAreaFilled(false);
		setBorderPainted(false);
		setOpaque(false);
		setMargin(new Insets(1, 1, 1, 1));
	}

	public void setSelectedWidget(UMWidget_IF widget)
	{
		setSelectedWidget(widget, true);
	}

	/**
	 * Passing false only relabels the button and fires nothing. The label falls back from name to
	 * widget ID to class name when each is null or empty, and a null widget shows "-- choose --".
	 * The deselect event for the old widget is sent before the select event for the new one.
	 */
	public void setSelectedWidget(UMWidget_IF widget, boolean internalSelection)
	{
		if (selectedWidget != null && internalSelection)
		{
			fireWidgetSelected(selectedWidget, false);
		}

		selectedWidget = widget;
		String name = "-- choose --";
		if (widget != null)
		{
			name = widget.getName();
			if ((name == null) || (name.length() <= 0))
			{
				name = widget.getWidgetID();
			}
			if (name == null || name.length() <= 0)
				name = widget.getClass().getName();
		}
		setText(name);

		if (internalSelection)
			fireWidgetSelected(widget, true);
	}

	@Override
	public void setSelected(boolean selected)
	{
		if (isSelected())
		{
		}

		super.setSelected(selected);
	}

	public UMWidget_IF getSelectedWidget()
	{
		return selectedWidget;
	}

	public void itemStateChanged(ItemEvent e)
	{
		// Re-applies the current widget, so listeners get a deselect and then a select for the
		// same widget.
		if (e.getStateChange() == ItemEvent.SELECTED)
			setSelectedWidget(this.getSelectedWidget());
	}

	public void showWidgetPalette()
	{
		if (palette != null)
		{
			// The popup is anchored at the button's bottom-left corner.
			palette.show(this, 0, getHeight());
		}
	}

	public void addWidgetListener(UMWidgetListener listener)
	{
		if (widgetListener == null)
			widgetListener = new ArrayList<UMWidgetListener>();
		widgetListener.add(listener);
	}

	public boolean removeWidgetListener(UMWidgetListener listener)
	{
		// Reports true when no listener was ever added, even though nothing was removed.
		if (widgetListener == null) return true;
		return widgetListener.remove(listener);
	}

	public void fireWidgetSelected(UMWidget_IF widget, boolean selected)
	{
		if (widgetListener == null) return;
		for (UMWidgetListener listener : widgetListener)
		{
			listener.widgetSelected(widget, selected);
		}
	}

	public void setWidgets(ObservableArrayList<? extends UMWidget_IF> list)
	{
		widgets = list;
		// list must not be null, because the palette constructor registers itself on it.
		createPalette(widgets);
	}

	private void createPalette(ObservableArrayList<? extends UMWidget_IF> widgets)
	{
		palette = new UMWidgetPalette(this, widgets);
	}

	public void setSelectedWidgetByID(String id)
	{
		if (widgets == null) return;

		// Every widget with a matching ID is selected in turn, so the last match wins; a widget
		// whose ID is null throws here.
		for (UMWidget_IF widget : widgets)
		{
			if (widget.getWidgetID().equals(id))
				setSelectedWidget(widget);
		}
	}

	public void setSelectedWidget(int i)
	{
		setSelectedWidget(i, true);
	}

	public void setSelectedWidget(int i, boolean fireEvent)
	{
		// Only the upper bound is checked, and setWidgets must have been called first; fireEvent
		// is passed on as internalSelection.
		if (widgets.size() <= i) return;
		setSelectedWidget(widgets.get(i), fireEvent);
	}

	public static final String SHOW_CHOOSER_PROPERTY = "show_chooser";

	public void showChooser(boolean showChooser)
	{
		boolean wasShowChooser = this.showChooser;
		this.showChooser = showChooser;
		// firePropertyChange notifies only when the value actually changes.
		firePropertyChange(SHOW_CHOOSER_PROPERTY, wasShowChooser, this.showChooser);
	}

	public boolean isShowChooser()
	{
		return showChooser;
	}
}
