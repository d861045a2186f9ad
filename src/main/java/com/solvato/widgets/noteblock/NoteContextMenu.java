/*
 * Adds a right-click menu and keyboard shortcuts for editing to one note editor, and copies, cuts
 * and pastes through the system clipboard. create() builds the menu entries from the notes
 * popup-menu description, attaches a mouse listener that opens the menu, and maps Meta+C/V/X to
 * this menu's copy, paste and cut. It also maps Meta+Z and Shift+Meta+Z to the editor's own "undo"
 * and "redo" action names. Menu clicks reach actionPerformed, which branches on the action command
 * and calls the same cut, copy and paste methods the keys use.
 */
package com.solvato.widgets.noteblock;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.util.MenuFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXEditorPane;

public class NoteContextMenu extends MyUMJPopupMenu implements ActionListener

{
	// instance variables
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	private JXEditorPane noteEditor;
	
	// constructor
	public NoteContextMenu(JXEditorPane noteEditor)
	{
		super();
		this.noteEditor = noteEditor;		
		create();
		initConfigure();
	}

	public void create() 
	{
		MenuFactory.getInstance().createJPopupMenuNew("widgets/widget[@id='notes']/popupmenu", this, this);
		noteEditor.addMouseListener(
				new MouseAdapter() 
				{
					public void mousePressed(final MouseEvent e) 
					{
						// Only a press of the third mouse button opens the menu; left and middle
						// presses go to the editor unchanged.
						if (e.getButton() == MouseEvent.BUTTON3) 
						{
							JXEditorPane source = (JXEditorPane) e.getSource();
							// Focus moves to the clicked editor first, so the menu's actions work
							// on the editor the user right-clicked.
							source.requestFocus();
							NoteContextMenu.this.show(source, e.getX(), e.getY());	
						}
					}				
			});
		NoteContextMenu menu = this;  // to enable use of menu in inner class

		Action copyAction = new AbstractAction("um_copy") {
			public void actionPerformed(ActionEvent ae) {
				menu.copy(); 
			}
		};
		Action pasteAction = new AbstractAction("um_paste") {
			public void actionPerformed(ActionEvent ae) {  
				menu.paste();
			}
		};
		Action cutAction = new AbstractAction("um_cut") {
			public void actionPerformed(ActionEvent ae) { 
				menu.cut();
			}
		};
		
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK);
		// The keystroke maps to an id, and the id maps to an action, so a second binding under the
		// same id or key replaces the first.
		bindKey(menu.noteEditor, ks, "um_copy", copyAction);

		ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK);
		bindKey(menu.noteEditor, ks, "um_paste", pasteAction);

		ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_DOWN_MASK);
		bindKey(menu.noteEditor, ks, "um_cut", cutAction);

		ks = KeyStroke.getKeyStroke(KeyEvent.VK_Z,  KeyEvent.META_DOWN_MASK );
		// Only the input map is set here; the keystroke has an effect only if the editor's action
		// map already holds an action named "undo" (the same holds for "redo").
		menu.noteEditor.getInputMap(JComponent.WHEN_FOCUSED).put(ks, "undo");
			
		// The two masks are separate bits, so adding them equals or-ing them: Shift plus Meta.
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_Z,  KeyEvent.SHIFT_DOWN_MASK + KeyEvent.META_DOWN_MASK);
		menu.noteEditor.getInputMap(JComponent.WHEN_FOCUSED).put(ks, "redo");


	}
	
	/**
	 * The bindings are active only while the component itself has focus.
	 */
	private static void bindKey( final JComponent comp, final KeyStroke key, final String id, final Action action)
	{
		comp.getInputMap(JComponent.WHEN_FOCUSED).put(key, id);
		comp.getActionMap().put(id, action);
	}
	
	// -- Action handler --------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// A command matching no branch is ignored.
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("undo")) {
			Action action = noteEditor.getActionMap().get("undo");
			// The action is looked up at click time; if the editor has no action under that name,
			// nothing happens.
			if (action != null) action.actionPerformed(e);
			
		} else if (actionCommand.equals("redo")) {
			Action action = noteEditor.getActionMap().get("redo");
			if (action != null) action.actionPerformed(e);

		} else if (actionCommand.equals("um_cut")) {
			cut();

		} else if (actionCommand.equals("um_copy")) {
			copy();
			
		} else if (actionCommand.equals("um_paste")) {
			paste();
			
		} else if (actionCommand.equals("delete")) {
			// Removes the selection without touching the clipboard, unlike cut().
			noteEditor.replaceSelection("");
			
		}	else if (actionCommand.equals("select_all")) {
			noteEditor.selectAll();
		}
	}

	void cut()
	{
		StringSelection content = new StringSelection( noteEditor.getSelectedText());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(content,null);
		// The text is cleared only after it has been placed on the clipboard.
		noteEditor.replaceSelection("");
	}

	void copy()
	{
		StringSelection content = new StringSelection( noteEditor.getSelectedText());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(content, null);
	}

	void paste()
	{
		StringSelection content = new StringSelection( noteEditor.getSelectedText());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// If the clipboard holds no string, the cast or the lookup throws, the exception is
		// caught, and strData stays empty.
		Transferable t = clipboard.getContents(this);
		String strData = "";
		try
		{
			strData = (String) t.getTransferData(DataFlavor.stringFlavor);
			System.out.println(strData);
		}
		catch (Exception ex) {ex.printStackTrace();}
		// An empty result leaves the editor unchanged; otherwise the text replaces the selection,
		// or is inserted at the caret when nothing is selected.
		if (!strData.isEmpty()) noteEditor.replaceSelection(strData);
	}
}
