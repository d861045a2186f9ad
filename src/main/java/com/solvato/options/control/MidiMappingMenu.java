package com.solvato.options.control;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.util.MenuFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popupmenu for managing Midi Mappings. Creates the menu, handles its events
 * and enables/disables menu items.
 *
 */
public class MidiMappingMenu extends MyUMJPopupMenu implements ActionListener {
    /**
     * These strings are matched against item commands in actionPerformed and used to look up items
     * in the mode methods, so they must match the ids in the menu definition.
     */
    private static final String ACTION_EDIT = "edit";
    private static final String ACTION_NEW = "new";
    private static final String ACTION_IMPORT = "import";
    private static final String ACTION_EXPORT = "export";
    private static final String ACTION_DUPLICATE = "duplicate";

    private static final String ACTION_DELETE = "delete";

    private MidiChoicePanel midiChoicePanel;

    public MidiMappingMenu(MidiChoicePanel midiChoicePanel) {
        super();

        this.midiChoicePanel = midiChoicePanel;
        // create must run before any show*Mode call, because those calls look up the items it
        // adds. The modes toggle only delete, edit and duplicate; new, import and export are left
        // unchanged.
        create();
        initConfigure();
    }

    /**
     * Builds the popup menu entries for managing mappings.
     */
    @Override
    public void create() {
        // Items are built from the menu definition at this path, with this menu as both their
        // parent and their action listener.
        MenuFactory.getInstance().createJPopupMenuNew("setup/control/midimap/popupmenu[@id='midimapping']", this, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commands not listed below are ignored.
        String cmd = e.getActionCommand();
        if (cmd.equals(ACTION_EDIT)) {
            midiChoicePanel.editMidiMapping();
        } else if (cmd.equals(ACTION_NEW)) {
            midiChoicePanel.createNewMidiMapping();
        } else if (cmd.equals(ACTION_IMPORT)) {
            midiChoicePanel.importMidiMapping();
        } else if (cmd.equals(ACTION_EXPORT)) {
            midiChoicePanel.exportMidiMapping();
        } else if (cmd.equals(ACTION_DUPLICATE)) {
            midiChoicePanel.duplicateMidiMapping();
        } else if (cmd.equals(ACTION_DELETE)) {
            midiChoicePanel.deleteMidiMapping();
        }
    }

    /**
     * This MidiMapping belongs to the Classbased Mapping, this we disable the functions in the Popupmenu.
     */
    public void showMidiMappingClassBasedMode() {
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DELETE)).setEnabled(false);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_EDIT)).setEnabled(false);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DUPLICATE)).setEnabled(false);
    }

    /**
     * This MidiMapping belongs to a system mapping, this we disable the delete menu but
     * allow to edit and duplicate.
     */
    public void showMidiMappingSystemMode() {
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DELETE)).setEnabled(false);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_EDIT)).setEnabled(true);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DUPLICATE)).setEnabled(true);
    }

    /**
     * This MidiMapping belongs a user mapping, this we allow all actions.
     */
    public void showDefaultMode() {
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DELETE)).setEnabled(true);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_EDIT)).setEnabled(true);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DUPLICATE)).setEnabled(true);
    }

    /**
     * Presets allow no edit, duplicate or delete, the same as the class-based mode.
     */
    public void showMidiPresetsMode() {
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DELETE)).setEnabled(false);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_EDIT)).setEnabled(false);
        (SwingFactory_HC.getInstance().getMenuItem(this, ACTION_DUPLICATE)).setEnabled(false);

    }

    /**
     * User mappings get every action, as in the default mode.
     */
    public void showMidiMappingUserMode() {
        showDefaultMode();
    }
}
