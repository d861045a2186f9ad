/*
 * Keeps one shared popup menu for the notes panel, builds its entries from the "notes" menu
 * description through MenuFactory, and acts on the clicked entry. It clears the panel's text area,
 * or starts a loader or a saver thread for that panel. The panel passed to the first getInstance
 * call is the one every later action works on.
 */
package com.solvato.widgets.noteblock;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public class NoteBlockMenu extends MyUMJPopupMenu implements ActionListener

{
	// instance variables
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Holds the one shared menu, created lazily by getInstance.
	 */
	private static NoteBlockMenu instance;

	private NoteBlockPanel noteBlockPanel;
	private WishListTable wishListTable;
	
	// constructor
	private NoteBlockMenu(
		NoteBlockPanel noteBlockPanel	
		)
	{
		super();
		// The panel must be stored before create() runs, because actions fired from the built
		// entries use it.
		this.noteBlockPanel = noteBlockPanel;
		create();
		initConfigure();
	}

	// return reference to singleton
	public static NoteBlockMenu getInstance(
		NoteBlockPanel noteBlockPanel	
		)
	{
		// Only the first call builds the menu, so the panel passed on any later call is ignored
		// and the first panel stays bound.
		if (instance == null) instance = new NoteBlockMenu(noteBlockPanel);
		return instance;
	}
	
	public void create() 
	{
		// The path picks the menu element for the widget with id "notes"; this menu receives the
		// entries and listens for their actions.
		MenuFactory.getInstance().createJPopupMenuNew("widgets/widget[@id='notes']/menu", this, this);
	}
	
	// -- Action handler --------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) 
	{
		Component source = (Component) e.getSource();
		String id = source.getName();
		// Entries are told apart by their component name, not by their action command; a name
		// matching none of the three ids does nothing.
		if (id.equals("clear")) { noteBlockPanel.ta.setText(""); }
		else if (id.equals("load")) { (new NoteBlockTextFileLoader(noteBlockPanel)).start(); }
		else if (id.equals("save")) { (new NoteBlockTextFileSaver(noteBlockPanel)).start(); } 
		// The menu hides after every click, whichever branch ran.
		setVisible(false); 
	}

	public void show(Component invoker, int x, int y) { super.show(invoker, x, y); }
}
