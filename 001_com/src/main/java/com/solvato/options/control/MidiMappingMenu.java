/*
 * Builds a popup menu for MIDI mappings from a factory description and registers itself as the
 * listener for its items. actionPerformed sends each item's action command to the matching
 * MidiChoicePanel operation. The show*Mode methods switch only the delete, edit and duplicate
 * items on or off to suit the kind of mapping selected. New, import and export are never touched
 * by them, so they stay as the factory built them.
 */
package com.solvato.options.control;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MidiMappingMenu extends UMJPopupMenu implements ActionListener {

	/**
	 * These strings serve both as the action commands matched in actionPerformed and as the keys
	 * used to look items up through getMenuItem.
	 */
	private static final String ACTION_EDIT = "edit";
	private static final String ACTION_NEW = "new";
	private static final String ACTION_IMPORT = "import";
	private static final String ACTION_EXPORT = "export";
	private static final String ACTION_DUPLICATE = "duplicate";
	private static final String ACTION_DELETE = "delete";
	private MidiChoicePanel midiChoicePanel;

	
	public MidiMappingMenu(MidiChoicePanel midiChoicePanel) {
		this.midiChoicePanel = midiChoicePanel;
		SwingFactory_HC.getInstance().createJPopupMenuNew("setup/control/midimap/popupmenu[@id='midimapping']", this, this);
			
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A command that matches none of the constants is ignored.
		String cmd = e.getActionCommand();
		if (cmd.equals(ACTION_EDIT)){
			midiChoicePanel.editMidiMapping();
		} else if (cmd.equals(ACTION_NEW)){
			midiChoicePanel.createNewMidiMapping();
		} else if (cmd.equals(ACTION_IMPORT)){
			midiChoicePanel.importMidiMapping();
		} else if (cmd.equals(ACTION_EXPORT)){
			midiChoicePanel.exportMidiMapping();
		} else if (cmd.equals(ACTION_DUPLICATE)){
			midiChoicePanel.duplicateMidiMapping();
		} else if (cmd.equals(ACTION_DELETE)){
			midiChoicePanel.deleteMidiMapping();
		}
	}


	/**
	 * Class-based mappings allow none of delete, edit or duplicate; the presets mode below applies
	 * the same three settings.
	 */
	public void showMidiMappingClassBasedMode() {
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DELETE).setEnabled(false);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_EDIT).setEnabled(false);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DUPLICATE).setEnabled(false);

	}

	/**
	 * System mappings can be edited and duplicated but not deleted.
	 */
	public void showMidiMappingSystemMode() {
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DELETE).setEnabled(false);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_EDIT).setEnabled(true);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DUPLICATE).setEnabled(true);
	}
	
	public void showDefaultMode() {
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DELETE).setEnabled(true);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_EDIT).setEnabled(true);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DUPLICATE).setEnabled(true);
	}

	public void showMidiPresetsMode() {
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DELETE).setEnabled(false);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_EDIT).setEnabled(false);
		SwingFactory_HC.getInstance().getMenuItem(this,ACTION_DUPLICATE).setEnabled(false);
	
	}

	/**
	 * User mappings get the full set, the same as the default mode.
	 */
	public void showMidiMappingUserMode() {
		showDefaultMode();
		
	}
		
		
	
}
