/*
 * Editable combo box that stores its entries in an XML file through HC_XStream. A listener on the
 * model writes the file after every add, remove or content change; a change also adds a typed
 * entry that is not yet in the list. Ctrl+Delete, or Cmd+Delete or Cmd+Backspace on macOS, removes
 * the selected entry. loadFromDisk replaces the model with the file's contents and must attach the
 * saving listener to the new model.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.util.HC_OS;
import com.solvato.util.HC_XStream;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UMJEditableComboBoxWriteable extends UMJComboBox {

	private File file;
	private UMDefaultComboBoxModel model;
	private Logger logger = Logger.getLogger(getClass().getName());
	private KeyAdapter editorKeyListener;

	public UMJEditableComboBoxWriteable(File file, UMDefaultComboBoxModel model) {
		super();
		this.file = file;
		this.model = model;
		setModel(model);
		setEditable(true);
		addListeners();
	}

	@Override
  public void updateUI() {
		super.updateUI();
		addEditorListener();
	}

	/**
	 * Adds the key listener that removes the selected item on ctrl/cmd + delete
	 * to the editor component, if not yet added.
	 */
	private void addEditorListener() {
		if (editorKeyListener == null) {
			editorKeyListener = new KeyAdapter() {
				@Override
        public void keyPressed(KeyEvent e) {
					// getModifiers must equal the mask exactly, so Ctrl+Shift+Delete does not
					// match.
					int modifier = KeyEvent.CTRL_MASK;
					if (HC_OS.isMacOSX()) modifier = KeyEvent.META_MASK;
					if (e.getModifiers() == modifier) {
						if (e.getKeyCode() == KeyEvent.VK_DELETE
								|| (HC_OS.isMacOSX() && e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
							String item = (String) getSelectedItem();
							// Empty text and entries not in the model are ignored, so only
							// existing entries get removed.
							if (item != null && item.length() > 0 && model.getObjects().contains(item)) {
								removeItem(item);
							}
						}
					}
				}
			};
		}
		// Compares against the single cached listener instance so that repeated UI updates never
		// register it twice.
		boolean added = false;
		KeyListener[] listeners = getEditor().getEditorComponent().getKeyListeners();
		for (KeyListener listener : listeners) {
			if (listener.equals(editorKeyListener)) {
				added = true;
			}
		}
		if (!added) {
			getEditor().getEditorComponent().addKeyListener(editorKeyListener);
		}
	}

	private void addListeners() {
		addEditorListener();
		initModel();
	}

	/**
	 * Saves the list to disk on every model change.
	 */
	private void initModel() {
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				saveToDisk();
			}
			public void intervalRemoved(ListDataEvent e) {
				saveToDisk();
			}
			// A typed text that is not already in the list is added before the save.
			public void contentsChanged(ListDataEvent e) {
				String item = (String) getSelectedItem();
				if (item != null && !model.getObjects().contains(item)) {
					addItem(item);
				}
				saveToDisk();
			}
		});
	}

	public boolean saveToDisk() {
		boolean succ = false;
		// Sorts the list returned by getObjects and trims its capacity before it is serialized to
		// the file with no aliases.
		Collections.sort(model.getObjects());
		model.getObjects().trimToSize();
		HC_XStream xs = new HC_XStream() {
			@Override
			protected void createAliases() {
			}
		};
		xs.saveToXML(model.getObjects(), file);
		return succ;
	}

	@SuppressWarnings("unchecked")
	public void loadFromDisk() {

		HC_XStream xs = new HC_XStream() {
			@Override
			protected void createAliases() {
			}
		};

		try {

			if (file != null && file.exists()) {
				// The new model has no saving listener yet, so initModel must run after setModel;
				// a missing file leaves the current model as it is, and a read failure is logged
				// as a warning.
				model = new UMDefaultComboBoxModel((Vector<String>) xs.loadFromXML(file));
				setModel(model);
				initModel();
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

}
