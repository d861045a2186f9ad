/*
 * Provides the right-click menu of a notes panel: UMSwingFactory_HC builds its items from the
 * notes widget description, and each click is routed by the item's component name to clear, load
 * or save on the panel.
 */
package com.solvato.widgets.noteblock;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

/**
 * Menu for the Notes panel.
 */
public class NoteBlockMenu extends MyUMJPopupMenu implements ActionListener {

    private WishListTable wishListTable;

    private Logger logger = Logger.getLogger(getClass().getName());

    // Action names
    public static final String CLEAR_ACTION = "clear";

    public static final String LOAD_ACTION = "load";

    public static final String SAVE_ACTION = "save";

    // only one instance of this class is needed
    private static NoteBlockMenu instance;

    /**
     * Panel that every action works on; fixed when the single instance is created.
     */
    private NoteBlockPanel notePanel;

    private NoteBlockMenu(NoteBlockPanel noteBlockPanel) {
        super();

        notePanel = noteBlockPanel;

        createMenu();
    }

    private void createMenu() {
    	UMSwingFactory_HC.getInstance().createJPopupMenuNew("widgets/widget[@id='notes']/menu", this, this);
    }

    public void actionPerformed(ActionEvent e) {
        // get the clicked menu item
        String id = "";
        Component c = (Component) e.getSource();
        // The event source must be a Component with a name set; a name that matches none of the
        // three action constants does nothing.
        id = c.getName();

        if (id.equals(CLEAR_ACTION)) {
            notePanel.clearText();

        } else if (id.equals(LOAD_ACTION)) {
            notePanel.loadFromFile();

        } else if (id.equals(SAVE_ACTION)) {
            notePanel.saveToFile();
        }
    }

    public void show(Component component, int x, int y) {
        super.show(component, x, y);
    }

    /**
     * Returns instance of this class.
     */
    public static NoteBlockMenu getInstance(NoteBlockPanel noteBlockPanel) {
        // Only the first call creates the menu, so later calls with another panel still get the
        // menu bound to the first panel.
        if (instance == null) {
            instance = new NoteBlockMenu(noteBlockPanel);
        }

        return instance;
    }
}
