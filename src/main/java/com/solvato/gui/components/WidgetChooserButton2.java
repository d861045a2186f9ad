/*
 * A toggle button that shows which item from an observable widget list is selected and offers a
 * popup menu for picking another. Selection goes through selectWidget, which updates the button
 * text and, unless told not to, tells listeners that the old widget was deselected and the new one
 * selected. Listeners are stored in a list created on first registration, and the "show_chooser"
 * flag is reported through a property change.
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

public class WidgetChooserButton2 extends UMJToggleButton {
	private Widget  selectedWidget;
	private ArrayList<WidgetSelectionListener> widgetListeners;

	private ObservableArrayList<? extends Widget>     widgets;
	private WidgetChooserMenu                           popupMenu;
	private Action                                  chooserAction;
	
	// property indicates, if the chooser should be displayed
	private boolean showChooser=true;
	public static final String SHOW_CHOOSER_PROPERTY = "show_chooser";
	
	public ObservableArrayList<? extends Widget> getWidgets() {
		return widgets;
	}

	/**
	 * Shared by every instance and used as the insets only on Windows.
	 */
	private static Insets padding = new Insets(4,10,4,7);
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.AbstractButton#getInsets()
	 */
	@Override
	public Insets getInsets() {
		
		if (HC_OS.isWindows()) {
			return padding;
		}
		else
			return  super.getInsets();
	}

	public void setWidgets(ObservableArrayList<? extends Widget> widgets) {
		this.widgets = widgets;

		
		// Setting a new list rebuilds the popup menu around it.
		createPopup(widgets);
	}
	
	public void selectWidget(int index) {		selectWidget(index, true); }
	
	public void selectWidget(int index, boolean selectButton) {
		// An index at or past the end of the list is ignored.
		if (widgets.size() <= index)
			return;
		
		selectWidget(widgets.get(index), selectButton);
	}

	private void createPopup(ObservableArrayList<? extends Widget> widgets) {
		popupMenu = new WidgetChooserMenu(this, widgets);
	}
	/**
	 * Create a <code>WidgetChooserButton2</code> with out a label
	 */
	public WidgetChooserButton2() {this("");}
	
    /**
	 * @param label
	 */
	public WidgetChooserButton2(String label) {
		super(label);
		configureButton();
	}

	public void updateUI() {
		if (getUI() != null)
			getUI().uninstallUI(this);

		// The custom button UI is installed on every UI update, together with a bold 11pt font.
		setUI(new UMWidgetChooserButtonUI());
		
		
		if (HC_OS.isMacOSX())
			setFont(getFont().deriveFont(Font.BOLD, 11f));
		else
			setFont(getFont().deriveFont(Font.BOLD, 11f));
	}
	
	public void setChooserAction(Action action) {
		chooserAction = action;
	}
	
	public Action getChooserAction() {
		return chooserAction;
	}

	public void setText(String text) {
		super.setText(text);
	}
	
	private void configureButton() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setOpaque(false);
		setMargin(new Insets(1,1,1,1));
	}

	public void selectWidget(Widget widget) {
		selectWidget(widget, true);
	}
	
	public void selectWidget(Widget widget, boolean selectButton) {
		// With notification on, the previous widget is reported as deselected before the new one
		// is reported as selected, even when they are the same widget.
		if (selectedWidget != null && selectButton)
			fireWidgetSelected(selectedWidget, false);
		
		selectedWidget = widget;
		
		// The text falls back from the label to the action command and then to the class name;
		// with no widget it shows the placeholder.
		String    widgetName = "-- choose --";
		
		if (widget != null) {
			widgetName = widget.getLabel();
			if (widgetName == null || widgetName.length() <= 0)
				widgetName = widget.getActionCommand();
			if (widgetName == null || widgetName.length() <= 0)
				widgetName = widget.getClass().getName();
		}
		
		setText(widgetName);
		if (selectButton)
			fireWidgetSelected(widget, true);
	}
	
	public void setSelected(boolean select) {
		if (isSelected() == true && select) {
		}
		
		super.setSelected(select);
	}
	
	public Widget getSelectedWidget() {
		return selectedWidget;
	}
	
	public void onItemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		
		// Re-selecting the current widget on a SELECTED event sends the deselect/select pair to
		// listeners again.
		selectWidget(getSelectedWidget());
	}

	public void showPopup() {
		if (popupMenu != null)
			popupMenu.show(this, 0, getHeight());
	}
	
	public void addWidgetListener(WidgetSelectionListener listener) {
		if (widgetListeners == null) widgetListeners = new ArrayList<WidgetSelectionListener>();
		
		widgetListeners.add(listener);
	}
	
	public boolean removeWidgetListener(WidgetSelectionListener listener) {
		// With no listener list there is nothing to remove, so true is returned.
		if (widgetListeners == null)
			return true;
		
		return widgetListeners.remove(listener);
	}
	
	public void fireWidgetSelected(Widget widget, boolean selected) {
		if (widgetListeners == null)
			return;
		
		for (WidgetSelectionListener listener : widgetListeners)
			listener.setWidgetSelected(widget, selected);
	}
	
	public void selectWidgetByID(String widgetID) {
		if (widgets == null)
			return;
		
		// Every widget whose action command matches is selected in turn, so the last match ends up
		// selected.
		for (Widget widget : widgets) {
			if (widget.getActionCommand().equals(widgetID)) {
				selectWidget(widget);
			}
		}
	}

	/**
	 * Decides if the <code>WidgetChooserButton</code> should be displayed
	 * 
	 * @param showChooser <code>true</code> will display the <code>WidgetChooserButton</code>,
	 *                    <code>false</code> will not.
	 */

	public void setShowChooser(boolean showChooser) {
		boolean oldProp = this.showChooser;
		this.showChooser = showChooser; 
		
		// Listeners are notified only when the value actually changes, since the boolean
		// property-change call skips equal values.
		firePropertyChange(WidgetChooserButton2.SHOW_CHOOSER_PROPERTY, oldProp, showChooser);
	}
	
	/**
	 * 
	 * @return <code>true</code> if the <code>WidgetChooserButton</code>
	 * is shown, <code>false</code> else.
	 */
	public boolean isShowChooser() {
		return showChooser;
	}

}
