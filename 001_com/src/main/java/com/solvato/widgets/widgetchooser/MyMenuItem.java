/*
 * A row in the widget chooser menu: a panel with the widget's name and, if the widget has a config
 * menu, a small "(Settings)" link that opens the widget's configuration just below the chooser
 * button. It acts as a Swing MenuElement, so a menu selection manager can highlight it through
 * menuSelectionChanged. It also handles its own mouse hover. A left click while enabled sends an
 * ActionEvent, with the widget as source, to each listener added through addActionListener. Two
 * property listeners react to every background or foreground change and recolour the link or the
 * label to match.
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

/**
 * Eintrag im Widget-Auswahl-Menü
 */
public class MyMenuItem extends JXPanel implements MyMenuItem_AC, MouseListener, MenuElement {

    /**
     * Looked up once per item from the current look and feel. The background listener compares
     * each new background with this exact colour to pick the link colour.
     */
    private Color selectionBackground = UIManager.getColor("MenuItem.selectionBackground");

    private Color popupBackground = UIManager.getColor("PopupMenu.background");

    private UMWidget_AC widget;

    private Color grayColor = Color.gray;
    /**
     * Link colour that the background listener applies when the row's background equals
     * selectionBackground: gray brightened twice.
     */
    private Color selectedLinkColor = grayColor.brighter().brighter();
    private Color selectedLinkColorAlt = grayColor.brighter().brighter();
    private JMenuItem menuItem;
    /**
     * Created on the first addActionListener call and null until then, which is why fire and
     * remove check for null.
     */
    private ArrayList<ActionListener> actionListeners;
    /**
     * Used as the command of each fired ActionEvent. It stays null until setActionCommand is
     * called.
     */
    private String actionCommand;


    public MyMenuItem(WidgetChooserButton widgetChooserButton, UMWidget_AC widget) {
        String name = widget.getName();
        // Falls back to the widget ID when the name is null or empty.
        if (name == null || name.length() <= 0) {
            name = widget.getWidgetID();
        }
        chooserButton = widgetChooserButton;
        this.menuItem = new JMenuItem(name);
        this.widget = widget;
        setBackground(popupBackground);

        // One row with two cells: the name in cell 0 and the link in cell 1, which the 5:push gap
        // pushes to the right. Under hidemode 2 the hidden link takes no size.
        setLayout(new MyMigLayout("hidemode 2, insets 3 10 3 10","[]5:push[]","[]"));

        nameLabel = new UMJLabel(name);
        nameLabel.setOpaque(false);

        settingsLink = new JXHyperlink();
        settingsLink.setFont(settingsLink.getFont().deriveFont(11f));
        settingsLink.setUnclickedColor(Color.gray);
        settingsLink.setClickedColor(Color.gray);
        settingsLink.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showSettings();
            }
        });
        settingsLink.setOpaque(false);
        settingsLink.setText("(Settings)");

        // The link also reports its mouse events to this row. A left click on the link therefore
        // runs mouseClicked and fires the row's action, besides the link's own showSettings
        // action.
        settingsLink.addMouseListener(this);
        add(nameLabel, "cell 0 0");

        add(settingsLink, "cell 1 0");

        // The link is hidden, not removed. The layout's hidemode collapses its cell.
        if (!widget.hasConfigMenu()) {
            settingsLink.setVisible(false);
        }

        // Runs on every setBackground call, including those from hover and from
        // menuSelectionChanged. The pale link colour is used only for an exact match with
        // selectionBackground; any other colour gives gray.
        addPropertyChangeListener("background",new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Color c = (Color)evt.getNewValue();
				if (c.equals(selectionBackground)) {
					settingsLink.setUnclickedColor(selectedLinkColor);
					settingsLink.setClickedColor(selectedLinkColor);
				} else {
					settingsLink.setUnclickedColor(grayColor);
					settingsLink.setClickedColor(grayColor);
				}				
			}
		});
        addPropertyChangeListener("foreground",new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Color c = (Color)evt.getNewValue();
				if (c.equals(selectionBackground)) {
					nameLabel.setForeground(c);
				} else {
					nameLabel.setForeground(c);
				}	
			}
		});
        addMouseListener(this);  
    }



    private JXHyperlink settingsLink;

	private UMJLabel nameLabel;

    private WidgetChooserButton chooserButton;

    public UMWidget_AC getWidget() {
        return widget;
    }

    @Override
    public void showSettings() {
        // Puts the configuration one pixel below the chooser button's bottom edge on screen. For
        // example, a button at y=100 with height 23 gives y=124. getLocationOnScreen needs the
        // button to be showing.
        Point p = chooserButton.getLocationOnScreen();
        p.y = p.y+chooserButton.getHeight()+1;
        widget.showConfiguration(p);

    }

    public void setActionCommand(String command) {
        this.actionCommand = command;
    }

    /**
     * Key and mouse routing from the menu selection manager are ignored. Clicks and hover come
     * through the row's own MouseListener instead.
     */
    @Override
    public void processMouseEvent(MouseEvent e, MenuElement[] path, MenuSelectionManager manager) {
    }

    @Override
    public void processKeyEvent(KeyEvent e, MenuElement[] path, MenuSelectionManager manager) {
    }

    /**
     * setBackground first fires the background listener, which sets the link colour. The two lines
     * after it then overwrite that colour with white or gray, so these values win.
     */
    @Override
    public void menuSelectionChanged(boolean isIncluded) {
        if (isIncluded) {
            setBackground(selectionBackground);
            settingsLink.setUnclickedColor(Color.white);
            settingsLink.setClickedColor(Color.white);
        } else {
            setBackground(popupBackground);
            settingsLink.setUnclickedColor(Color.gray);
            settingsLink.setClickedColor(Color.gray);
        }
    }

    @Override
    public MenuElement[] getSubElements() {
        return new MenuElement[0];
    }

    @Override
    public Component getComponent() {
        return this;
    }

    // ------ Mouse ---------------------------------------------------------------------------------
	@Override
	public void mouseClicked(MouseEvent e) {

		// Only left clicks on an enabled row fire. The event ID is the current time in
		// milliseconds cast to int.
		if (isEnabled() && e.getButton() == MouseEvent.BUTTON1) {
			fireActionPerformed(new ActionEvent(widget, (int) System.currentTimeMillis(), actionCommand));
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Reads the MenuItem defaults at call time, unlike the fields cached at construction. On
		// exit the row gets MenuItem.background, not the popupBackground it was built with.
		setBackground(UIManager.getColor("MenuItem.selectionBackground"));
        setForeground(UIManager.getColor("MenuItem.selectionForeground"));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		setBackground(UIManager.getColor("MenuItem.background"));
        setForeground(UIManager.getColor("MenuItem.foreground"));
	}

	// ------ listeners
	@Override
	public void addActionListener(ActionListener listener) {
		if (actionListeners == null) {
			actionListeners = new ArrayList<ActionListener>();
		}
		actionListeners.add(listener);
	}

	private void fireActionPerformed(ActionEvent event) {
		if (actionListeners == null) {
			return;
		}
		for (ActionListener ac : actionListeners) {
			ac.actionPerformed(event);
		}
	}

	/**
	 * Returns the live list itself, or null if no listener was ever added.
	 */
	public ArrayList<ActionListener> getActionListeners() {
		return actionListeners;
	}

	/**
	 * Removes one occurrence of the listener. Does nothing if no listener was ever added.
	 */
	public void removeActionListener(ActionListener listener) {
		if (actionListeners != null) {
			actionListeners.remove(listener);
		}
	}
	
	@Override
	public void setEnabled(boolean setEnabled) {
		// The label's enabled flag is kept in step because isEnabled reads the label, not this
		// panel.
		super.setEnabled(setEnabled);
		nameLabel.setEnabled(setEnabled);
	}
	
	@Override
	public boolean isEnabled() {
		// The label's state is what gates mouseClicked, so enabling has to go through setEnabled.
		return nameLabel.isEnabled();
	}
}
