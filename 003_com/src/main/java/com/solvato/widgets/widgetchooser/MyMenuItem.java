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

/**
 * A popup entry built on a panel rather than a JMenuItem. It implements MenuElement so
 * MenuSelectionManager can highlight it, and it is its own MouseListener so left clicks become
 * ActionEvents for acs.
 */
public class MyMenuItem extends JXPanel implements MouseListener, MenuElement{

	//Use the highlight color of the system for selected items:
	Color colorOn = (Color) UIManager.getColor("Menu.selectionBackground");

	

	//Background color if not hovering this item:
	private Color colorOff = UIManager.getColor("PopupMenu.background");

	
	
	

	public UMWidget_AC widget;

	/**************************************
	 *      Colors for Settings Link      *
	 **************************************/
	//Special color for Settings link on Mac:
	Color settingsLinkColorOff = Color.gray;
	Color settingsLinkColorOnMac = settingsLinkColorOff.brighter().brighter();
	/***************************************/
	
	
	
	
	private JMenuItem menuItem;


	// ActionListeners that get notified when this item is clicked
	public ArrayList<ActionListener> acs;

	/**
	 * Action command of the fired ActionEvent.
	 */
	private String actionCommand;
	
	



	JXHyperlink settingsLink;
	
	WidgetChooserButton widgetChooserButton;
	
	UMJLabel l_widget;
	
	public MyMenuItem(final WidgetChooserButton widgetChooserButton, UMWidget_AC widget) {

		
		//First try to use name, if no name is there, take widgetID:
		String h_widget  = widget.getName();
		// A null or empty name falls back to the widget ID, and that text is used for both the
		// label and menuItem.
		if(h_widget==null || h_widget.length()<=0) h_widget  = widget.getWidgetID();
		
		this.widgetChooserButton = widgetChooserButton;

		
		this.menuItem = new JMenuItem(h_widget);

		this.widget = widget;

		this.setBackground(colorOff);

		// "5:push" pushes the settings link to the right edge with at least 5 px before it. With
		// hidemode 2 a hidden link takes no width.
		setLayout(new MyMigLayout("hidemode 2, insets 3 10 3 10" , "[]5:push[]", "[]"));
		
		l_widget = new UMJLabel(h_widget);
		l_widget.setOpaque(false);
		l_widget.setForeground(UIManager.getColor("Menu.foreground"));
			

		settingsLink = new JXHyperlink();
		settingsLink.setFont(settingsLink.getFont().deriveFont(11f));
		settingsLink.setUnclickedColor(Color.gray);
		settingsLink.setClickedColor(Color.gray);
		settingsLink.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// The configuration opens just under the chooser button, e.g. a button at screen
				// y=200 and 23 px high gives y=224.
				Point loc = MyMenuItem.this.widgetChooserButton.getLocationOnScreen();
				loc.y+=MyMenuItem.this.widgetChooserButton.getHeight()+1;
				MyMenuItem.this.widget.showConfiguration(loc);
			}
		});
		settingsLink.setOpaque(false);
		
		settingsLink.setText("(Settings)");
		// The link reports to this item too, so hovering it keeps the row highlighted, and
		// clicking it also runs mouseClicked and fires acs.
		settingsLink.addMouseListener(this);

		this.add(this.l_widget, "cell 0 0");
		this.add(this.settingsLink, "cell 1 0" );

		
		if(!widget.hasConfigMenu()) settingsLink.setVisible(false);
		
		//The color of the settingsLink has to change in case this component is painted with a different highlight Color:
		this.addPropertyChangeListener("background", new PropertyChangeListener(){
	        public void propertyChange(PropertyChangeEvent evt){
	        	Color newBackground = (Color) evt.getNewValue();
	        	// Matching uses equals on colorOn, so any other background, including the skin's
	        	// black or white, gives the gray link.
	        	if(newBackground.equals(MyMenuItem.this.colorOn)){
	        		MyMenuItem.this.settingsLink.setUnclickedColor(MyMenuItem.this.settingsLinkColorOnMac);
	        		MyMenuItem.this.settingsLink.setClickedColor(MyMenuItem.this.settingsLinkColorOnMac);
	        	}
	        	else{
	        		MyMenuItem.this.settingsLink.setUnclickedColor(MyMenuItem.this.settingsLinkColorOff);
	        		MyMenuItem.this.settingsLink.setClickedColor(MyMenuItem.this.settingsLinkColorOff);

	        	}
	        }
	    });
		
		//The label follows the foreground color of this component:
		this.addPropertyChangeListener("foreground", new PropertyChangeListener(){
	        public void propertyChange(PropertyChangeEvent evt){
	        	Color newForeground = (Color) evt.getNewValue();
                    MyMenuItem.this.l_widget.setForeground(newForeground);
	        }
	    });

		this.addMouseListener(this);
		
		// These setters fire the two property listeners above, which set the label and link
		// colors, so the listeners must be registered first.
		if(UMUIManager.getInstance().darkSkin){
			this.setForeground(Color.white);
			this.setBackground(Color.black);
		}
		else{
			this.setForeground(Color.black);
			this.setBackground(Color.white);
		}
	}

	/**
	 * MenuSelectionManager dispatch is ignored here; clicks arrive through the MouseListener
	 * methods instead.
	 */
	@Override
	public void processMouseEvent(MouseEvent event, MenuElement[] path,
			MenuSelectionManager manager) {
		// do nothing, we handle these events ourselves here
	}

	@Override
	public void processKeyEvent(KeyEvent event, MenuElement[] path,
			MenuSelectionManager manager) {
		// do nothing, we handle these events ourselves here
	}

	@Override
	public void menuSelectionChanged(boolean isIncluded) {
		// setBackground fires the background listener first; the white link color set afterwards
		// overrides whatever that listener chose.
		if (isIncluded) {
			// was previously not selected, so now we need to mark it as
			// "selected"
			this.setBackground(this.colorOn);

			
			this.settingsLink.setUnclickedColor(Color.white);
			this.settingsLink.setClickedColor(Color.white);

		} else {
			// was probably selected before, so now we need to remove the
			// "selected color"
			this.setBackground(this.colorOff);

			this.settingsLink.setUnclickedColor(Color.gray);
			this.settingsLink.setClickedColor(Color.gray);

		}
	}

	@Override
	public MenuElement[] getSubElements() {
		// we are no submenu, so return an empty array
		return new MenuElement[0];
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		// Only left clicks on an enabled item fire. The event source is the widget rather than
		// this panel. Nothing fires while acs is null.
		if (this.isEnabled()) {
			// we only forward the event if this item is enabled
			// and if the left-mousebutton was clicked
			if (arg0.getButton() == MouseEvent.BUTTON1) {
				// we do not care about other buttons, only the left mousebutton
				// becomes
				// an "action" (like the real JMenuItem)
				ActionEvent action = new ActionEvent(widget, (int) System.currentTimeMillis(), this.actionCommand);
				// now fire the event
				if (this.acs != null) {
					for (ActionListener listener : this.acs) {
						listener.actionPerformed(action);
					}
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		// do nothing here
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		// do nothing here
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		this.setBackground(this.colorOn);
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		this.setBackground(colorOff);
		
		//The skin can change while the menu is open, so the colors are updated here:
		
		if(UMUIManager.isDark(widgetChooserButton.widgetChooser)){
			this.setForeground(Color.white);
			this.setBackground(Color.black);
		}
		else{
			this.setForeground(Color.black);
			this.setBackground(Color.white);
		}

	}
	
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		
		//Keeps repainting so the JXHyperlink picks up color changes of the background.
		this.repaint();
		
	}
	
	/**
	 * The enabled state is read back from the label, so super.setEnabled alone would not change
	 * what isEnabled returns.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		this.l_widget.setEnabled(enabled);
	}
	
	@Override
	public boolean isEnabled(){
		return l_widget.isEnabled();
	}
	
	/**
	 * On macOS the passed ui is replaced by an Aqua panel UI loaded by reflection, and any
	 * reflection failure falls back to ui. If the class loads but yields no PanelUI, the method
	 * returns without setting a UI.
	 */
	public void setUI(PanelUI ui){
		if(HC_OS.isMacOSX()){
			try {
				Object o;
				Class ac;
				Constructor c;
				
				if(  (ac = Class.forName("com.apple.laf.AquaPanelUI")) != null
				   &&      (c = ac.getConstructor()                    ) != null
				   &&      (o = c .newInstance()                       ) != null 
				   &&     (o instanceof PanelUI)
				  ){
					super.setUI((PanelUI)o);
				}
				return;
			} catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} 
			
		}
		super.setUI(ui);
	}

}
