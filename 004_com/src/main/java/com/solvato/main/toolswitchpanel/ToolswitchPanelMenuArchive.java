/*
 * Provides the file archive's popup menu as one shared instance, built by the Swing factory from
 * the "toolswitchpanel/popupmenu" definition. Construction adjusts entries once: by a feature
 * flag, by edition and by native feature checks. It also appends keyboard shortcut text to the
 * labels. Every call to show then sets the enabled state of most entries from the current user's
 * rights, replacing what construction set for those entries. Clicks arrive in actionPerformed,
 * which maps the clicked component's name onto a FileArchivePanel operation, undocking, or the
 * progress monitor window.
 */
package com.solvato.main.toolswitchpanel;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.settings.FeatureFlags;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.ipodaccess.ShareBoxProgressMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

public class ToolswitchPanelMenuArchive extends MyUMJPopupMenu implements ActionListener {
    
    /**
     * Command ids; each must equal the name the factory gives the matching menu item, because
     * lookups by id and the dispatch in actionPerformed compare against component names.
     */
    public static final String CALC_BPM = "calc_bpm";
    public static final String EDIT = "edit";
    public static final String ANALYZE = "analyze";
    public static final String READ_ID3TAGS = "read_id3tags";
    public static final String IMPORT_BPM_FA = "import_bpm_fa";
    public static final String IMPORT_UM_FA = "import_um_fa";
    public static final String IMPORT_MUSICLIBRARY = "import_musiclibrary";
    public static final String CHANGE_FILEPATHS = "change_filepaths";
    public static final String IMPORT_UM_FA_BACKUP = "import_um_fa_backup";
    public static final String EXPORT_UM_FA = "export_um_fa";
    public static final String EXPORT_MUSICLIBRARY = "export_musiclibrary";
    public static final String BACKUP_UM_FA = "backup_um_fa";
    public static final String SYNC_FA = "sync_fa";
    public static final String INDEX_FA = "index_fa";
    public static final String RESET_HITS = "reset_hits";
    public static final String CLEAR = "clear";
    public static final String CHECK_CONSISTENCY = "check_consistency";
    public static final String EXPORT_UM_FA_CSV = "export_um_fa_csv";
    public static final String IMPORT_FROM_IPOD = "import_from_ipod";
    public static final String IMPORT_ITUNES = "import_itunes";
    public static final String SEARCH = "search";
    public static final String STATISTICS = "statistics";
    public static final String UNDOCK = "undock";
    public static final String NORMALIZE_FA = "normalize_fa";
    
    /**
     * Set by the first getInstance call and never reset, so every later caller shares the menu
     * built for the first FileArchivePanel.
     */
    public static ToolswitchPanelMenuArchive instance;
    
    private static String proBasicOnlyMessage = UMSwingFactory_HC.getInstance()
            .createMessageNew("setup/audio/message[@id='pro_basic_only']");

    private FileArchiveGroupsTree groupsTree;
    
    private FileArchivePanel fileArchivePanel;
    
    /** Logger */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * True for the home edition and its demo; fixed in the constructor, where it decides whether
     * undocking gets disabled.
     */
    private boolean restrictedEdition;
    
    private ToolswitchPanelMenuArchive(FileArchivePanel fileArchivePanel) {
        restrictedEdition = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

        this.fileArchivePanel = fileArchivePanel;
        groupsTree = fileArchivePanel.getGroupsTree();

        // buildMenu reads restrictedEdition, so the flag has to be set before this call.
        buildMenu();
    }
    
    /**
     * get singleton instance of ToolswitchPanelMenuArchive
     * @return instance
     */
    public static ToolswitchPanelMenuArchive getInstance(FileArchivePanel fileArchivePanel) {
        // Not synchronized; the argument is used only on the first call and ignored afterwards,
        // and a null panel on that first call fails in the constructor when its groups tree is
        // read.
        if (instance == null) {
            instance = new ToolswitchPanelMenuArchive(fileArchivePanel);
        }

        return instance;
    }
    
    private void buildMenu() {
        // All later lookups and enable calls act on the items created here, so this has to run
        // first.
        UMSwingFactory_HC.getUMInstance().createJPopupMenuNew("toolswitchpanel/popupmenu", this, this);

        // test using lucene FileArchive
        if (!FeatureFlags.getBooleanProperty("test.fa.use_lucene", false)) {
            // The index entry stays hidden unless the test flag is on; actionPerformed checks the
            // same flag, so the command also does nothing while the flag is off.
            JMenuItem miIndexFA = UMSwingFactory_HC.getUMInstance().getMenuItem(this, INDEX_FA);
            if (miIndexFA != null) {
                miIndexFA.setVisible(false);
            }
        }
        
        // Without the native normalize feature the entry is disabled and a suffix in parentheses
        // is appended to its label; that parenthesis also makes the shortcut loop below skip this
        // item.
        if (!NativeAudioPlayer.isFeatureAvailable(
                GFeature.FEATUREAVAILABLE_NORMALIZE_BPM_CALC.swigValue())) {
            setCommandEnabled(NORMALIZE_FA, false);
            
            // mark the menu entry as a Professional feature
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_FA);
            if (mi != null) {
                mi.setText(mi.getText() + " (" + "MixDeck Professional" + ")");    
            }
        }
        
        // Import of BPM archives starts enabled only outside the basic and home editions and their
        // demos; show later sets this entry from the import right alone.
        setCommandEnabled(IMPORT_BPM_FA, isImportAllowed());
        
        if (!NativeAudioPlayer.isFeatureAvailable(
                GFeature.FEATUREAVAILABLE_BASIC_EDITION.swigValue())) {
            setCommandEnabled(ANALYZE, false);
        }
        
        // The menu can be opened from a check box; whenever the popup is hidden, that check box is
        // deselected again.
        addPopupMenuListener(new PopupMenuListener() {
            
            /*
             * (non-Javadoc)
             * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
             */
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {}
            
            /*
             * (non-Javadoc)
             * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
             */
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
            
            /*
             * (non-Javadoc)
             * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
             */
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (getInvoker() instanceof JCheckBox) {
                    ((JCheckBox) getInvoker()).setSelected(false);
                }
            }
        });

        // Only direct children are visited, so items inside a submenu get no shortcut text, while
        // a submenu itself is handled because JMenu extends JMenuItem. Example: an item labelled
        // Search whose shortcut text is Ctrl+F becomes "Search (Ctrl+F)"; a label already holding
        // "(" or an empty shortcut leaves it unchanged.
        for (Component component : getComponents()) {
            if (component instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem) component;
                // pruefe, ob (bereits ein Key im MenuItem-Text enthalten ist
                if (mi.getText().indexOf('(') < 0) {
                    String shortcutString = UMInputMap.getInstance().getShortcutText(mi.getName());
                    // fuege den neuen Key zum MenuItem-Text hinzu, falls vorhanden
                    if (shortcutString != null && shortcutString.length() > 0) {
                        mi.setText(mi.getText().concat(" (".concat(shortcutString).concat(")")));
                    }
                }
            }
        }
        
        // In the home editions undocking is disabled; show never touches this entry, so it stays
        // disabled.
        if (restrictedEdition) {
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, UNDOCK);
            if (mi != null) {
               mi.setText(mi.getText());
            }
            setCommandEnabled(UNDOCK, false);
        }
    }
    
    /**
     * False for the basic and home editions and both their demo variants, true for every other
     * edition.
     */
    private boolean isImportAllowed() {
        return !NativeAudioPlayer.isBasic() && !NativeAudioPlayer.isBasicDemo() && !NativeAudioPlayer.isHome() &&
                !NativeAudioPlayer.isHomeDemo();
    }
    
    /**
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be a Component whose name is one of the command ids; a null name throws
        // at the first comparison.
        Component source = (Component) e.getSource();

        String id = source.getName();
            
        // The menu is hidden before any command runs, so it is closed before the chosen operation
        // starts.
        setVisible(false);
        if (id.equals(IMPORT_UM_FA)) {
            fileArchivePanel.importUMFileArchive();
        } else if (id.equals(IMPORT_MUSICLIBRARY)) {
            fileArchivePanel.importMusicLibrary();
        } else if (id.equals(IMPORT_UM_FA_BACKUP)) {
            fileArchivePanel.importUMFileArchiveBackup();
        } else if (id.equals(IMPORT_ITUNES)) {
           fileArchivePanel.importITunes(true);
        } else if (id.equals(IMPORT_FROM_IPOD)) {
           // This entry only shows the shared progress monitor window; no panel method is called.
           ShareBoxProgressMonitor monitor = ShareBoxProgressMonitor.getInstance();
           monitor.setVisible(true);           
        } else if (id.equals(IMPORT_BPM_FA)) {
        	fileArchivePanel.importBpmFileArchive();
        } else if (id.equals(EXPORT_UM_FA)) {
            fileArchivePanel.exportUMFileArchive();
        } else if (id.equals(EXPORT_MUSICLIBRARY)) {
        	fileArchivePanel.exportMusicLibrary();
        } else if (id.equals(BACKUP_UM_FA)) {
            fileArchivePanel.backupUMFileArchive();
        } else if (id.equals(CHANGE_FILEPATHS)) {
            fileArchivePanel.changeFilePaths();
        } else if (id.equals(EXPORT_UM_FA_CSV)) {
        	fileArchivePanel.exportUMFileArchiveCsv();
        } else if (id.equals("export_itunes")) {
        	// nothing to do for this entry
        } else if (id.equals(CLEAR)) {
            fileArchivePanel.clearFileArchive();
        } else if (id.equals(SEARCH)) {
            fileArchivePanel.search();
        } else if (id.equals(CHECK_CONSISTENCY)) {
            fileArchivePanel.checkConsistency();
        } else if (RESET_HITS.equals(id)) {
            fileArchivePanel.resetHits();
        } else if (STATISTICS.equals(id)) {
            fileArchivePanel.showStatistics();
        } else if (ANALYZE.equals(id)) {
            fileArchivePanel.analyze();
        } else if (CALC_BPM.equals(id)) {
            fileArchivePanel.calculateBpm();
        } else if (READ_ID3TAGS.equals(id)) {
            fileArchivePanel.readId3Tags();
        } else if (UNDOCK.equals(id)) {
            
            // Undocking goes through the main GUI's panel rather than through fileArchivePanel.
            SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive(true);
            
          //Sync FA
        } else if (SYNC_FA.equals(id)) {
            fileArchivePanel.syncFileArchive();
            
          //Index FA using lucene (test feature)
        } else if (INDEX_FA.equals(id) && FeatureFlags.getBooleanProperty("test.fa.use_lucene", false)) {
            fileArchivePanel.indexFileArchive();
        }
    }
    
    /**
     * enables/disables the menu entry with the given ID
     * 
     * @param cmd
     *            the menu entry's ID
     * @param enabled
     *            should the menu entry be enabled?
     */
    public void setCommandEnabled(String cmd, boolean enabled) {
        // Delegates to the factory, which finds the item by its id within this menu.
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
    }
    
    /**
     * Changes visibility only when an item with this id is found, so an unknown id is a no-op.
     */
    public void setCommandVisible(String cmd, boolean visible) {
        JMenuItem menuItem = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.solvato.main.view.swingcomponents.MyUMJPopupMenu#show(java.awt.Component, int,
     * int)
     */
    @Override
    public void show(Component component, int x, int y) {
        // The base class shows the menu first and the rights are applied afterwards, on every
        // opening, so a change of rights takes effect the next time the menu opens. The music
        // editing right covers normalize, analyze, tag reading, sync, BPM calculation, edit, reset
        // hits and file path changes; the export right covers the export and backup entries; the
        // import right covers all import entries; the removal right covers clear and the
        // consistency check.
        super.show(component, x, y);
        
        // enable the menu entries according to the user's rights
        setCommandEnabled("normalize_fa", RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        // This call and the one for normalize_fa overwrite the disabled state buildMenu gave these
        // entries when a native feature was missing.
        setCommandEnabled(ANALYZE, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        setCommandEnabled(READ_ID3TAGS, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        setCommandEnabled(SYNC_FA, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        setCommandEnabled(EXPORT_UM_FA, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        
        setCommandEnabled(EXPORT_UM_FA_CSV, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        
        setCommandEnabled(BACKUP_UM_FA, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        
        setCommandEnabled(EXPORT_MUSICLIBRARY, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        
        setCommandEnabled(CALC_BPM, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        setCommandEnabled(EDIT, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        // Here the BPM archive import follows the import right only, replacing the edition check
        // made in buildMenu.
        setCommandEnabled(IMPORT_BPM_FA, RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU));
        
        setCommandEnabled(IMPORT_FROM_IPOD, RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU));
        
        setCommandEnabled(IMPORT_ITUNES, RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU));
        
        setCommandEnabled(IMPORT_UM_FA, RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU));
        
        setCommandEnabled(IMPORT_UM_FA_BACKUP, RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU));
        
        setCommandEnabled(IMPORT_MUSICLIBRARY, RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU));
        
        setCommandEnabled(RESET_HITS, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        setCommandEnabled(CHANGE_FILEPATHS, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        
        setCommandEnabled(CLEAR, RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
        
        setCommandEnabled(CHECK_CONSISTENCY, RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
    }
}
