/*
 * Edits the keyboard shortcut table and imports it from or exports it to a file. While the learn
 * toggle is selected, one key listener on the panel, the toggle and the table writes each released
 * non-modifier key event into the selected table cell; deselecting removes the listener from all
 * three. Import loads a file into the KeyMapping singleton, reloads the table model from it and
 * remembers the file in the preferences; export writes KeyMapping to the chosen file and remembers
 * that file as well. Edits in the table reach storage only through save, which the setup dialog
 * calls on OK.
 */
package com.solvato.options;

import com.solvato.main.controls.KeyMapExportChooser;
import com.solvato.main.controls.KeyMapImportChooser;
import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.main.view.swingcomponents.ShortcutToggleButton;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public final class KeymapOptionsPanel extends OptionsPanel {
    private KeymapTable keymapTable;
    /**
     * One instance, added and removed as the learn toggle changes state, so it is never attached
     * twice.
     */
    private KeyAdapter keyRecorder;

    public KeymapOptionsPanel() {
        Logger.getLogger(this.getClass().getName());
        final double[][] size =
            {{TableLayout.FILL, TableLayout.FILL}, {17, 15, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED } };
        this.setLayout(new TableLayout(size));

        this.add(new HeaderLabel(this.messages.createMessage("setup,keymap,l_keymapping")), "0,0,1,0");
        this.keymapTable = new KeymapTable();
        this.add(new JScrollPane(this.keymapTable), "0,2,1,2");

        this.keyRecorder = new KeyAdapter() {
            @Override
            public final void keyReleased(final KeyEvent event) {
                // Releases of a modifier key alone are ignored, so for Ctrl+S the recorded event
                // is the release of S, which still carries the Ctrl modifier.
                if (!((event.getKeyCode() == KeyEvent.VK_CONTROL)
                        || (event.getKeyCode() == KeyEvent.VK_SHIFT)
                        || (event.getKeyCode() == KeyEvent.VK_ALT)
                        || (event.getKeyCode() == KeyEvent.VK_ALT_GRAPH)))
                {
                    // The selected row is kept because setValueAt may change the table's
                    // selection.
                    final int selRow = keymapTable.getSelectedRow();
                    // The whole KeyEvent is passed to the model as the value for the selected
                    // cell.
                    keymapTable.getModel().setValueAt(event, keymapTable.getSelectedRow(), keymapTable.getSelectedColumn());
                    // Reselects the edited row so the next learned key goes to the same row.
                    keymapTable.setRowSelectionInterval(selRow, selRow);
                }
            }
        };

        final ShortcutToggleButton learnButton = new ShortcutToggleButton(this.messages.createMessage("setup,keymap,b_learn"));
        learnButton.addItemListener(new ItemListener() {
            public final void itemStateChanged(final ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    // The listener sits on three components so keys are caught whichever of them
                    // has focus.
                    addKeyListener(keyRecorder);
                    learnButton.addKeyListener(keyRecorder);
                    keymapTable.addKeyListener(keyRecorder);
                }
                else
                {
                    removeKeyListener(keyRecorder);
                    learnButton.removeKeyListener(keyRecorder);
                    keymapTable.removeKeyListener(keyRecorder);
                }
            }
        });

        this.add(learnButton, "0,3,1,3");

        final ShortcutButton importButton = new ShortcutButton(this.messages.createMessage("setup,keymap,b_import"));
        importButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                final KeyMapImportChooser fileChooser = new KeyMapImportChooser();
                final File mappingFile = fileChooser.chooseFile();

                // A cancelled chooser or a file that does not exist changes nothing.
                if(mappingFile != null && mappingFile.exists()) {
                	KeyMapping keyMapping = KeyMapping.getInstance();
                	keyMapping.loadFromFile(mappingFile);
                	// The model is reloaded from the freshly loaded KeyMapping first, and only
                	// then is the table view refreshed.
                	KeymapOptionsPanel.this.keymapTable.getModel().loadKeymap();
                    KeymapOptionsPanel.this.keymapTable.refresh();

                    AppPreferences.getInstance().setKeymapFile(mappingFile);
                }
            }
        });
        this.add(importButton, "0,4");

        final ShortcutButton exportButton = new ShortcutButton(this.messages.createMessage("setup,keymap,b_export"));
        exportButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                final KeyMapExportChooser fileChooser = new KeyMapExportChooser();
                final File mappingFile = fileChooser.chooseFile();
                if(mappingFile != null) {
                    File selectedFile = fileChooser.getSelectedFile();
                    System.out.println("mappingFile = " + selectedFile);

                	KeyMapping keyMapping = KeyMapping.getInstance();
                	keyMapping.saveToFile(selectedFile);

                	AppPreferences.getInstance().setKeymapFile(selectedFile);
                }
            }
        });

        this.add(exportButton, "1,4");

    }

    @Override
    public final void save() {
        // Called by the setup dialog on OK; learned keys stay in the table model until then.
        KeymapOptionsPanel.this.keymapTable.getModel().saveKeymap();
    }

}
