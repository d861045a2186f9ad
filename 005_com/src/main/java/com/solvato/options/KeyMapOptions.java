/*
 * Builds the key-mapping page of the options dialog: a sub-navigation button that shows one card
 * holding a shortcut table, a key-learning toggle and buttons to clear, reset, import and export
 * shortcuts. createSubnavi must run before setupUI, because setupUI ends by clicking the button
 * that createSubnavi creates. The table's model holds the edited mapping, and UMInputMap holds the
 * active one. Import and reset write to UMInputMap and reload the model, while applyChanges copies
 * the model's mapping back into UMInputMap, applies it and refreshes the shortcut displays
 * elsewhere.
 */
package com.solvato.options;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.ExportKeyMapFC;
import com.solvato.main.controls.ImportKeyMapFC;
import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.HelpPane;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;

import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.io.File;

import javax.swing.ComponentInputMap;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class KeyMapOptions extends AbstractOptions {
    private CardPanel cardKeyMapping;
    private SubnaviButton b_keymapping;

    private UMJScrollPane tableScrollPane;
    KeyMapTable table;

    private KeyAdapter keyLearningListener;
    UMJToggleButton b_learnKey;

    private transient UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
    private MyUMJButton b_no_shortcut;

    @Override
    public UMSubNavi createSubnavi() {
        b_keymapping = new SubnaviButton("keymapping", swingFactory.createMessageNew("setup/keymap/l_keymapping"));
        // The lambda reads cardKeyMapping when clicked, not when created, so it sees the card that
        // setupUI builds later.
        b_keymapping.addActionListener(e -> setCardPanel(cardKeyMapping));

        UMSubNavi subnavi = super.createSubnavi();
        subnavi.addButton(b_keymapping);
        return subnavi;
    }

    @Override
    public void showIt() {
        // nothing
    }

    @Override
    public void setupUI() {
        super.setupUI();

        // The whole card is built only once; later calls skip this block but still click the
        // sub-navigation button below.
        if (cardKeyMapping == null) {
            cardKeyMapping = new CardPanel(this);

            table = new KeyMapTable();
            keyLearningListener = new KeyMapOptions$1(this);
            b_learnKey = new UMJToggleButton();
            swingFactory.updateJButtonNew(b_learnKey, "setup/keymap/jbutton[@id='learn']");
            // While selected, the learning listener is attached to this panel, the toggle and the
            // table, so a key press reaches it whichever of them has focus; deselecting detaches
            // it from all three.
            b_learnKey.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    addKeyListener(keyLearningListener);
                    b_learnKey.addKeyListener(keyLearningListener);
                    table.addKeyListener(keyLearningListener);
                } else {
                    removeKeyListener(keyLearningListener);
                    b_learnKey.removeKeyListener(keyLearningListener);
                    table.removeKeyListener(keyLearningListener);
                }

            });
            b_learnKey.setFont(UIManager.getFont("Button.font"));

            b_no_shortcut = new MyUMJButton("No Shortcut");
            swingFactory.updateJButtonNew(b_no_shortcut, "setup/keymap/jbutton[@id='no_shortcut']");
            b_no_shortcut.addActionListener(e -> {
                // r and c are model indices used to clear the cell, and sr is the view row used to
                // restore the selection afterwards.
                int r = table.getSelectedRowModel();
                int c = table.getSelectedColumnModel();
                int sr = table.getSelectedRow();

                // nothing selected
                if (sr < 0) {
                    return;
                }

                // Setting the cell to null removes the shortcut for that action.
                table.model.setValueAt(null, r, c);
                // Selects the same view row again, so it stays selected after the edit.
                table.setRowSelectionInterval(sr, sr);
            });

            MyUMJButton b_reset = new MyUMJButton();
            swingFactory.updateJButtonNew(b_reset, "setup/keymap/jbutton[@id='reset']");
            b_reset.addActionListener(e -> {
                // Passing null to applyInputMap is how the reset is requested; the table is then
                // reloaded so it shows the mapping that is now active.
                UMInputMap.getInstance().applyInputMap((ComponentInputMap) null);
                getTableModel().reload();
            });

            MyUMJButton b_import = new MyUMJButton();
            swingFactory.updateJButtonNew(b_import, "setup/keymap/jbutton[@id='import']");
            b_import.addActionListener(e -> {
                final ImportKeyMapFC fc = ImportKeyMapFC.getInstance();
                File file = null;
                final JNativeFileChooser fileChooser =
                        new JNativeFileChooser(Swing_HC.getTopFrame(), fc.currentDirectory, false, false);
                fileChooser.setDialogTitle(
                        fc.swingFactory.createMessageNew("setup/keymap/fc_import/jlabel[@id='fc_title']/text"));
                fileChooser.setFileFilter(FilenameExtensionFilterEnum.UKM.filter);
                fileChooser.setFileSelectionMode(0);
                fileChooser.setApproveButtonText(
                        fc.swingFactory.createMessageNew("setup/keymap/fc_import/jbutton[@id='import']/text"));
                fileChooser.setApproveButtonToolTipText(
                        fc.swingFactory.createMessageNew("setup/keymap/fc_import/jbutton[@id='import']/tt"));
                final File[] files = fileChooser.showOpenDialog();
                // A null result from the dialog means it was cancelled, so file stays null and
                // nothing is imported.
                if (files != null) {
                    file = fileChooser.getSelectedFile();
                }

                if (file != null && file.exists()) {
                    UMInputMap.getInstance().importKeyMapping(file);
                    // The model is reloaded from UMInputMap, and the change event and repaint make
                    // the table show the imported shortcuts at once.
                    table.model.reload();
                    table.model.fireTableDataChanged();
                    table.repaint();

                    // The imported file is remembered as the user's latest key mapping.
                    SystemPreferences.getInstance().setLastUserKeyMapping(file);
                }
            });

            MyUMJButton b_export = new MyUMJButton();
            swingFactory.updateJButtonNew(b_export, "setup/keymap/jbutton[@id='export']");
            b_export.addActionListener(e -> {
                final ExportKeyMapFC fc = ExportKeyMapFC.getInstance();
                File file = fc.startSingleSelection();

                // something has been selected
                if (file != null) {
                    // Exports the table model's mapping, so edits that have not been applied yet
                    // are included in the file.
                    UMInputMap.getInstance().exportKeyMapping(getTableModel().keyMapping, file);
                    SystemPreferences.getInstance().setLastUserKeyMapping(file);
                }
            });

            // Three columns with a gap before the last one, and three rows where only the first,
            // holding the table, grows.
            cardKeyMapping.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill][fill]push[fill]", "[fill,grow][][]"));

            /*** KeyMapping PANEL ***/
            tableScrollPane = new UMJScrollPane(table);

            cardKeyMapping.add(tableScrollPane, "cell 0 0, span 3 0,grow");

            cardKeyMapping.add(b_learnKey, "cell 0 1, span 2 0");
            cardKeyMapping.add(b_reset, "cell 0 2");
            cardKeyMapping.add(b_no_shortcut, "cell 1 2");
            cardKeyMapping.add(b_import, "cell 2 1");
            cardKeyMapping.add(b_export, "cell 2 2");

            // Whether the card is enabled depends on PlayerFmod4.isfa(4).
            cardKeyMapping.setEnabled(PlayerFmod4.isfa(4));
        }

        // Clicking the button here shows the key-mapping card each time setupUI runs; b_keymapping
        // is null unless createSubnavi has run.
        b_keymapping.doClick();
    }

    /**
     * apply changes to the user settings<br>
     *
     * @return boolean whether the model should be rebuilt
     */
    @Override
    public boolean applyChanges() {
        if (b_learnKey != null) {
            // Deselecting fires the item listener, which detaches the learning listener before the
            // mapping is stored.
            b_learnKey.setSelected(false);
        }

        if (table != null) {
            // store the edited mapping and activate it
            final KeyMapTable_TM model = table.model;
            final UMInputMap inputMap = UMInputMap.getInstance();
            final KeyMappingDAO keyMapping = model.keyMapping;
            // The edited mapping becomes the active one, and an input map built from it is
            // applied.
            inputMap.keyMapping = keyMapping;
            final ComponentInputMap componentInputMap = inputMap.createInputMap(keyMapping);
            inputMap.applyInputMap(componentInputMap);
        }

        // The file archive table's preview-track keystroke is read after the new map has been
        // applied and is saved in the preferences.
        final FileArchiveTable fileArchiveTable = FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable;
        SystemPreferences.getInstance()
                .fa_setPreviewPlayerKeyStroke(
                        FileArchiveTable.findKeyStroke(
                                fileArchiveTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
                                "previewTrack"));

        // The help pane's shortcut refresh runs between refreshShortcuts(true) and
        // refreshShortcuts(false).
        SystemPreferences.refreshShortcuts(true);
        final HelpPane helpPane = SolvaTo_GUI.getInstance().getHelpPane();
        if (helpPane != null) {
            helpPane.refreshShortcuts();
        }
        SystemPreferences.refreshShortcuts(false);

        // do not reload
        return false;
    }

    /**
     * Cancel any pending changes.
     */
    @Override
    public void cancelChanges() {
        // Deselecting the toggle detaches the learning listener; edits already in the table model
        // are left as they are.
        if (b_learnKey != null) {
            b_learnKey.setSelected(false);
        }
    }

    /**
     * Determine and show the current state of the settings.<br>
     */
    @Override
    public void readState() {
        if (HC_OS.isMacOSX()) {
            // On macOS the scroll pane is removed and added again with the same constraints, so
            // the card lays it out again each time the state is read.
            cardKeyMapping.remove(tableScrollPane);
            cardKeyMapping.add(tableScrollPane, "cell 0 0, span 3 0,grow");
        }
    }

    private KeyMapTable_TM getTableModel() {
        // The cast assumes that table.getModel() is the same KeyMapTable_TM that the other code
        // reaches through table.model.
        return (KeyMapTable_TM) table.getModel();
    }
}
