/*
 * Provides one popup-menu row for a widget: its name, plus a "(Settings)" link that opens the
 * widget's configuration just below the chooser button. It implements `MenuElement` so that a menu
 * selection manager can highlight it, swapping the background and link colours. Clicking the row
 * fires an `ActionEvent` to listeners kept in a lazily created list. The event uses the widget as
 * its source and carries the stored action command.
 */
package com.solvato.widgets.widgetchooser;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class MyMenuItem extends JXPanel implements MyMenuItem_AC, MouseListener, MenuElement {
	
	private Color selectionBackground = UIManager.getColor("MenuItem.selectionBackground");
	private Color popupBackground = UIManager.getColor("PopupMenu.background");
	private UMWidget_AC widget;
	private Color linkColor = Color.gray;
	/**
	 * Gray brightened twice, used for the link while the row shows the selection background.
	 */
	private Color highlightLinkColor = linkColor.brighter().brighter();
	private Color paleLinkColor = linkColor.brighter().brighter();
	private JMenuItem menuItem;
	private ArrayList<ActionListener> actionListeners;
	private String actionCommand;
	private JXHyperlink settingsLink;
	private WidgetChooserButton chooserButton;
	private UMJLabel nameLabel;
	
	
	
	/**
	 * The label falls back to the widget ID when the name is null or empty.
	 */
	public MyMenuItem(WidgetChooserButton widgetChooserButton, UMWidget_AC widget) {
		final String name = widget.getName();
		String _name;
		if(name!=null&&name.length()>0){
			_name=name;
		} else {
			_name = widget.getWidgetID();
		}
		this.chooserButton = widgetChooserButton;
		this.menuItem = new JMenuItem(_name);
		this.widget =widget;
		this.setBackground(popupBackground);
		// The name sits left and the link is pushed right with at least a 5 px gap. `hidemode 2`
		// makes a hidden link take no space.
		this.setLayout(new MyMigLayout("hidemode 2, insets 3 10 3 10", "[]5:push[]", "[]"));
		nameLabel = new UMJLabel(_name);
		nameLabel.setOpaque(false);
		settingsLink = new JXHyperlink();
		settingsLink.setFont(settingsLink.getFont().deriveFont(11f));
		settingsLink.setUnclickedColor(Color.gray);
		settingsLink.setClickedColor(Color.gray);
		settingsLink.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				showSettings();
				
			}
		});
		settingsLink.setOpaque(false);
		settingsLink.setText("(Settings)");
		// The link also reports its mouse events here, so a click on the link fires `showSettings`
		// and also the row's action via `mouseClicked`.
		settingsLink.addMouseListener(this);
		add(nameLabel, "cell 0 0");
		add(settingsLink, "cell 1 0");
		
		
		if(widget.hasConfigMenu()==false){
			settingsLink.setVisible(false);
		}
		
		// The link colours track the background: highlight grey on the selection background, plain
		// grey otherwise.
		this.addPropertyChangeListener("background", new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent evt) {
				Color c = (Color) evt.getNewValue();
				// In `menuSelectionChanged`, `setBackground` fires this listener first, and the
				// white set right after it then overrides the highlight.
				if(c.equals(selectionBackground)){
					settingsLink.setUnclickedColor(highlightLinkColor);
					settingsLink.setClickedColor(highlightLinkColor);
				} else {
					settingsLink.setUnclickedColor(linkColor);
					settingsLink.setClickedColor(linkColor);
				}
			}

			
		});
		
		this.addPropertyChangeListener("foreground", new PropertyChangeListener() {
			
			// The label always takes the new foreground, whichever branch runs.
			public void propertyChange(PropertyChangeEvent evt) {
				Color c = (Color) evt.getNewValue();
				if(c.equals(selectionBackground)){
					nameLabel.setForeground(c);
				} else {
					nameLabel.setForeground(c);
				}
			}

			
		});
		
		
		this.addMouseListener(this);
		
	}
	
	public UMWidget_AC getWidget(){
		return this.widget;
	}
	
	@Override
	public void showSettings(){
		// The configuration opens 1 px below the chooser button's bottom edge, in screen
		// coordinates.
		Point p = chooserButton.getLocationOnScreen();
		p.y += chooserButton.getHeight() + 1;
		widget.showConfiguration(p);
	}
	
	
	public void setActionCommand(String cmd){
		this.actionCommand =cmd;
	}

	
	public void processMouseEvent(MouseEvent arg0, MenuElement[] arg1,
			MenuSelectionManager arg2) {
			
	}

	
	public void processKeyEvent(KeyEvent arg0, MenuElement[] arg1,
			MenuSelectionManager arg2) {
		
	}

	
	public void menuSelectionChanged(boolean isIncluded) {
		if(isIncluded){
			this.setBackground(selectionBackground);
			settingsLink.setUnclickedColor(Color.white);
			settingsLink.setClickedColor(Color.white);
		} else {
			this.setBackground(popupBackground);
			settingsLink.setUnclickedColor(Color.gray);
			settingsLink.setClickedColor(Color.gray);
		}
		
	}

	
	public MenuElement[] getSubElements() {
		// Return empty subelements
		return new MenuElement[0];
	}

	
	public Component getComponent() {
		// This is used by menu manager
		return this;
	}

	
	public void mouseClicked(MouseEvent arg0) {
		// The event ID is the current time truncated to an int.
		fireAction(new java.awt.event.ActionEvent(widget, (int)System.currentTimeMillis(), actionCommand));		
	}

	
	public void mousePressed(MouseEvent arg0) {
		
	}

	
	public void mouseReleased(MouseEvent arg0) {
		
	}

	
	/**
	 * Hover colours come from the `MenuItem` look-and-feel keys. Setting them also fires the
	 * property listeners above.
	 */
	public void mouseEntered(MouseEvent arg0) {
		this.setBackground(UIManager.getColor("MenuItem.selectionBackground"));
		this.setForeground(UIManager.getColor("MenuItem.selectionForeground"));	
	}

	
	public void mouseExited(MouseEvent arg0) {
		this.setBackground(UIManager.getColor("MenuItem.background"));
		this.setForeground(UIManager.getColor("MenuItem.foreground"));
	}

	
	public void addActionListener(ActionListener ac) {
		// The list is created on first registration. Duplicates are kept, so a listener added
		// twice is called twice.
		if(actionListeners ==null){
			actionListeners =new ArrayList<ActionListener>();
		}
		actionListeners.add(ac);		
	}
	
	private void fireAction(java.awt.event.ActionEvent event){
		if(actionListeners ==null){
			return;
		}
		for(ActionListener ac:actionListeners){
			ac.actionPerformed(event);
		}
		
	}
	
	/**
	 * This returns the live list itself, which is null before any listener is added.
	 */
	public ArrayList<ActionListener> getActionListeners(){
		return actionListeners;
	}
	
	public void removeActionListener(ActionListener ac){
		if(actionListeners!=null){
			actionListeners .remove(ac);
		}
		
	}
	
	
	

}
