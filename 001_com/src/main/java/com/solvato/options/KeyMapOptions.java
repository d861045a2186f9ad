/*
 * Builds the keyboard shortcut page of the options dialog: a sortable table of actions and their
 * keystrokes, plus buttons to learn, clear, reset, import and export shortcuts. Edits go into the
 * table model's mapping set. Importing and resetting reload that set from the shared input map,
 * and applyChanges pushes it back and refreshes shortcut displays elsewhere. A learn toggle
 * attaches one key listener to this panel, the toggle and the table, so the next released key is
 * written into the selected row; the toggle then switches itself off. buildPanels must run before
 * the subnavi button is clicked or getTableModel is called.
 */
package com.solvato.options;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.ExportKeyMapFC;
import com.solvato.main.controls.ImportKeyMapFC;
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
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.UIManager;

public class KeyMapOptions extends AbstractOptions {
    private CardPanel cardPanel;
    private SubnaviButton subnaviButton;
    public static final String TAB_ID = "keymapping";
    private KeyMapTable keyMapTable;
    /**
     * Single listener shared by the panel, the learn toggle and the table; it is attached only
     * while learn mode is on.
     */
    private KeyAdapter keyListener;

    
    
    @Override
    public void showIt() {
    }
    
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMJToggleButton learnToggle;
    protected UMSwingFactory_HC uiFactory = UMSwingFactory_HC.getUMInstance();
    private MyUMJButton noShortcutButton;
    
    /**
     * Adds this page's button to the inherited subnavi. The click handler reads cardPanel at click
     * time, so it shows whatever buildPanels has created by then.
     */
    protected UMSubNavi createSubnavi() {
        subnaviButton=new SubnaviButton(TAB_ID,uiFactory.createMessageNew("setup/keymap/l_keymapping"));
        subnaviButton.addActionListener(new ActionListener() {
    
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setCardPanel(cardPanel);
            }
        });
        UMSubNavi p=super.createSubnavi();
        p.addButton(subnaviButton);
        return p;
    }
    
    /**
     * Order matters: buildPanels creates cardPanel before doClick runs the subnavi handler,
     * otherwise setCardPanel would receive null.
     */
    protected void setupUI() {
        super.setupUI();
        buildPanels();
        subnaviButton.doClick();
    }
    
    public void buildPanels() {
        // This guard makes buildPanels idempotent, so repeated setup calls keep one table and one
        // set of listeners.
        if (cardPanel!=null)
            return;
        
        cardPanel=new CardPanel(this);
        keyMapTable=new KeyMapTable();
        keyListener=new KeyAdapter() {
            public void keyReleased(final KeyEvent e) {
                // modifier keys alone are not assigned
                if (e.getKeyCode()==KeyEvent.VK_CONTROL||e.getKeyCode()==KeyEvent.VK_SHIFT||e.getKeyCode()==KeyEvent.VK_ALT||e.getKeyCode()==KeyEvent.VK_ALT_GRAPH)
                        return;
                // Model indices are used for the write because sorting can reorder rows; the view
                // index is kept to restore the selection afterwards.
                int row=keyMapTable.getSelectedRowModel();
                if (row<0)
                    return;
                int col=keyMapTable.getSelectedColumnModel();
                int rowViewIndex = keyMapTable.getSelectedRow();
                // The model ignores the column index, so the keystroke lands on the selected row
                // whatever column is focused. The model's fireTableDataChanged clears the JTable
                // selection, hence the reselect below.
                keyMapTable.getTableModel().setValueAt(e,row,col);
                keyMapTable.setRowSelectionInterval(rowViewIndex,rowViewIndex);
                // Ending learn mode here fires the item listener, which detaches this listener, so
                // one key release assigns exactly one shortcut.
                learnToggle.setSelected(false);
            }
        };
        
        learnToggle=new UMJToggleButton();
        uiFactory.updateJButtonNew(learnToggle,"setup/keymap/jbutton[@id='learn']");
        
        learnToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange()==ItemEvent.SELECTED) {
                    // Registered on three components so the key reaches the listener whichever of
                    // them owns focus; deselecting removes it from the same three.
                    addKeyListener(keyListener);
                    learnToggle.addKeyListener(keyListener);
                    keyMapTable.addKeyListener(keyListener);
                    
                } else {
                    removeKeyListener(keyListener);
                    learnToggle.removeKeyListener(keyListener);
                    keyMapTable.removeKeyListener(keyListener);
                }
            }
        });
        learnToggle.setFont(UIManager.getFont("Button.font"));

        noShortcutButton=new MyUMJButton("No Shortcut");
        uiFactory.updateJButtonNew(noShortcutButton,"setup/keymap/jbutton[@id='no_shortcut']");
        
        noShortcutButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                clearSelectedKey();
            }
        });
        
        final MyUMJButton b_reset=new MyUMJButton();
        uiFactory.updateJButtonNew(b_reset,"setup/keymap/jbutton[@id='reset']");
        b_reset.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                resetKeyMap();
            }
        });
        
        final MyUMJButton b_importKey=new MyUMJButton();
        uiFactory.updateJButtonNew(b_importKey,"setup/keymap/jbutton[@id='import']");
        b_importKey.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                importKeyMap();
            }
        });
        
        final MyUMJButton b_exportKey=new MyUMJButton();
        uiFactory.updateJButtonNew(b_exportKey,"setup/keymap/jbutton[@id='export']");
        b_exportKey.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                exportKeyMap();
            }
        });
        

        // put into panel
        cardPanel.setLayout(new MyMigLayout("insets 0 0 0 0","[fill][fill]push[fill]","[fill,grow][][]"));
        
        // Three columns with a push gap before the last keep import and export at the right edge.
        // The table spans all three columns and takes the growing first row, and the buttons fill
        // the two rows below.
        cardPanel.add(new UMJScrollPane(keyMapTable),"cell 0 0, span 3 0,grow");
        cardPanel.add(learnToggle, "cell 0 1, span 2 0");
        cardPanel.add(b_reset,"cell 0 2");

        cardPanel.add(noShortcutButton,"cell 1 2");

        cardPanel.add(b_importKey,"cell 2 1");
        cardPanel.add(b_exportKey,"cell 2 2");
        // The whole card is enabled or disabled by the result of Player.hasLicence(4).
        cardPanel.setEnabled(Player.hasLicence(4));
    }

    /**
     * Passing null to the model removes the selected action's keystroke. Nothing happens when no
     * row is selected or when the action already has no key.
     */
    private void clearSelectedKey() {
        int row=keyMapTable.getSelectedRowModel();
        if (row<0)
            return;
        int col=keyMapTable.getSelectedColumnModel();
        int rowViewIndex = keyMapTable.getSelectedRow();
        keyMapTable.getTableModel().setValueAt(null,row,col);
        keyMapTable.setRowSelectionInterval(rowViewIndex,rowViewIndex);

    }

    /**
     * Loads the chosen file into the shared input map, then reloads the model so it takes the new
     * mappings, repaints, and records the file as last used. A cancelled dialog (null) or a
     * missing file changes nothing.
     */
    private void importKeyMap() {
        ImportKeyMapFC fc=ImportKeyMapFC.getInstance();
        File mappingFile=fc.showImportDialog();
        if ((mappingFile!=null)&&(mappingFile.exists())) {
            UMInputMap.getInstance().loadMappings(mappingFile);
            keyMapTable.getTableModel().reload();
            keyMapTable.refreshData();
            SystemPreferences.getInstance().setLastUserKeyMapping(mappingFile);
        }
    }
    
    /**
     * Writes the mapping set held by the table model to the chosen file, including edits that have
     * not been applied yet.
     */
    private void exportKeyMap() {
        ExportKeyMapFC fc=ExportKeyMapFC.getInstance();
        File mappingFile=fc.startSingleSelection();
        if (mappingFile!=null) {
            UMInputMap.getInstance().saveMappings(getTableModel().getKeyMapDao(),mappingFile);
            SystemPreferences.getInstance().setLastUserKeyMapping(mappingFile);
        }
    }
    
    /**
     * Restores the input map's defaults and reloads the table from it; reload fires the data
     * change, so no extra refresh is needed.
     */
    private void resetKeyMap() {
        UMInputMap.getInstance().resetMappings();
        getTableModel().reload();
    }

    /**
     * Stops learn mode and pushes the model's mappings to the input map. It then refreshes the
     * file archive tooltips and the help pane's shortcut text between the refreshShortcuts(true)
     * and refreshShortcuts(false) calls. The null checks let it run before buildPanels, and the
     * help pane may be absent.
     */
    public boolean applyChanges() {
        if (learnToggle!=null)
            learnToggle.setSelected(false);
        if (keyMapTable!=null)
            keyMapTable.getTableModel().saveMappings();
        FileArchivePanel.getInstance().getFileTable().updateToolTips();
        SystemPreferences.refreshShortcuts(true);
        HelpPane helpPane = SolvaTo_GUI.getInstance().getHelpPane();
        if (helpPane != null) {
        	helpPane.refreshShortcuts();
        }
        SystemPreferences.refreshShortcuts(false);
        return false;
    }

    /**
     * Only ends learn mode; keystrokes already written to the model stay there.
     */
    public void cancelChanges() {
        if (learnToggle!=null)
            learnToggle.setSelected(false);
    }
    
    
    public void onHide() {
    }

    public void readState() {
    }

    /**
     * Requires buildPanels to have run; while keyMapTable is null this throws
     * NullPointerException.
     */
    public KeyMapTable_TM getTableModel() {
        return (KeyMapTable_TM)keyMapTable.getModel();
    }
}
