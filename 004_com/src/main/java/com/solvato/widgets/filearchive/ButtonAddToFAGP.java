/*
 * Offers a skinned "add" button for the file archive tree that opens a popup menu just above
 * itself. The menu is built fresh on every click from a configured popup definition. Its items are
 * then enabled or disabled from the group selected in the group tree, the FA_ADD_MUSIC right and
 * whether the edition is a home or home demo one. Each clicked item's component name picks one
 * FileArchivePanel action, such as adding files, a directory or a CD, importing iTunes or M3U
 * playlists, or creating a group.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.PlaylistNode2;
import com.solvato.id3.PredefinedGroup;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.widgets.ui.UMButton;
import com.solvato.rights.RightsManager;
import com.solvato.rights.Right;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ButtonAddToFAGP extends UMButton implements ActionListener {

    /**
     * Suffix shared by all instances, appended to the labels of pro-only items when the menu is
     * built.
     */
    private static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
    private JComponent faMenuPanel;

    /**
     * Evaluated once per button when it is constructed; true on home and home demo editions, where
     * intelligent groups and CD import stay disabled.
     */
    private boolean proBasicOnly = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

    public ButtonAddToFAGP(JComponent faMenuPanel) {
        this.faMenuPanel = faMenuPanel;
        // Applies the skin right away; updateUI skips skinning while umSkin is null.
        updateUI();
        addActionListener(this);
    }

    @Override
    public String getObservableUIComponentType() {
        return null;
    }

    @Override
    public String getObservableUIComponentID() {
        // Identifier reported for this button to whatever observes UI components.
        return "button.filearchive.tree.add";
    }

    @Override
    public void updateUI() {
        if (umSkin != null) {
            skinItNew("general/jbutton[@id='add']");
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new menu on every click means pro-only marks and item states always reflect the
        // current selection and rights.
        AddFileMenu menu = new AddFileMenu();

        menu.updateItemStates();

        // get the position of that button on the screen by using convertPointFromScreen
        Point loc = this.getLocationOnScreen();
        // The menu is shown relative to faMenuPanel, so the button's screen position is converted
        // into that panel's coordinates.
        SwingUtilities.convertPointFromScreen(loc, faMenuPanel);
        
        // Subtracting the menu's preferred height opens it upward: a button top at y=400 with a
        // 150-pixel menu shows the menu at y=250, its bottom touching the button.
        menu.show(faMenuPanel, (int) loc.getX(), (int) loc.getY() - menu.getPreferredSize().height);
    }

    /**
     * Inner class, so it reads the enclosing button's proBasicOnly flag and proOnlyMessage.
     */
    class AddFileMenu extends MyUMJPopupMenu implements ActionListener {

        /**
         * These IDs are the component names of the generated menu items; they are matched in
         * actionPerformed and passed to getMenuItem and setItemsEnabled.
         */
        public static final String addFiles = "add_files";
        public static final String addItunesPlaylists = "add_itunes_playlists";
        public static final String addM3uPlaylists = "add_m3u_playlists";
        public static final String addDir = "add_dir";
        public static final String addCd =  "add_cd";
        public static final String newIntelligentGroup = "new_intelligent_group";
        public static final String newGroup = "new_group";

        public AddFileMenu() {
            buildMenu();
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The item's component name carries its ID, which selects the FileArchivePanel action
            // below.
            Component source = (Component) e.getSource();
            String id = source.getName();
            setVisible(false);
            
            if (addFiles.equals(id)) {
                FileArchivePanel.getInstance().addFiles(); 
            } else if (addItunesPlaylists.equals(id)) {
                FileArchivePanel.getInstance().importITunesPlaylists(true);
            } else if(addM3uPlaylists.equals(id)) {
                FileArchivePanel.getInstance().importM3uPlaylists(true);
            } else if (addCd.equals(id)) {
                FileArchivePanel.getInstance().addCd();
            } else if (addDir.equals(id)) {
                FileArchivePanel.getInstance().addDirectory();
            } else if (id.equals(newGroup)) {
                FileArchivePanel.getInstance().createGroup();
            } else if (id.equals(newIntelligentGroup)) {
                FileArchivePanel.getInstance().createIntelligentGroup();
            }
        }

        private void buildMenu() {

            // Fills this menu from the configured popup definition; this is passed both as the
            // menu and as the listener that receives item clicks.
            SwingFactory_HC.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='add_button']", this, this); 

            // On home editions the pro-only items get the suffix and are disabled; the null checks
            // cover items absent from the definition.
            if(proBasicOnly) { 
                // Add "Pro only" marks to individual menu items.

                JMenuItem menuItem = UMSwingFactory_HC.getInstance().getMenuItem(this, newIntelligentGroup);
                if( menuItem != null ) menuItem.setText(menuItem.getText() + proOnlyMessage);
                setItemsEnabled(false, newIntelligentGroup);

                menuItem = UMSwingFactory_HC.getInstance().getMenuItem(this, addCd);
                if( menuItem != null ) menuItem.setText(menuItem.getText() + proOnlyMessage);
                setItemsEnabled(false, addCd);

             }

        }
        /**
         * Picks an item set from the selected group: none or the root gives root items, another
         * group without a parent gives search items, root children split into unsorted,
         * search-like and regular, and a parent GUID of the string "null" gives regular. Any other
         * group keeps the states left by buildMenu.
         */
        private void updateItemStates() {

            PlaylistNode2 group = FileArchivePanel.getInstance().getGroupTree().getSelectedGroup();
            if (group != null) {
                if (group.getParentGuid() == null) {
                    if (group.getGuid().equals(PredefinedGroup.ROOT.getGuid())) {
                        applyRootItems();
                    } else {
                        applySearchItems();
                    }
                } else if(group.getParentGuid().equals(PredefinedGroup.ROOT.getGuid())) {
                    if(group.getGuid().equals(PredefinedGroup.UNSORTED.getGuid())) {
                        applyUnsortedItems();
                    } else if (group.getGuid().equals(PredefinedGroup.SEARCH_RESULTS.getGuid()) || group.getGuid().equals(PredefinedGroup.PLAY_HISTORY.getGuid()) || group.getGuid().equals(PredefinedGroup.STRUCTURED.getGuid())) {
                        applySearchItems();
                    } else {
                        applyRegularItems();
                    }
                } else if (group.getParentGuid().equals("null")) {
                    applyRegularItems();
                }
            } else {
                applyRootItems();
            }
        }

        private void applyRootItems() {
            // At the root no files or CD can be added directly; playlist imports and new groups
            // depend on the right.
            setItemsEnabled(false, addFiles, addCd);
            setItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), addItunesPlaylists, addM3uPlaylists, newGroup);
            // The pro-only check comes first, so an item buildMenu disabled on home editions is
            // never re-enabled here.
            setItemsEnabled(!proBasicOnly ? RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC) : false, newIntelligentGroup);
        }

        private void applySearchItems() {
            // Search results, play history, structured and similar groups only allow creating a
            // new group.
            setItemsEnabled(false, addFiles, addItunesPlaylists, addM3uPlaylists, addDir, addCd, newIntelligentGroup);
            setItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), newGroup);
        }

        private void applyUnsortedItems() {
            setItemsEnabled( RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), addFiles, addDir, addItunesPlaylists, newGroup );
            setItemsEnabled( !proBasicOnly ? RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC) : false, addCd );
            // The unsorted group never accepts M3U imports or new intelligent groups.
            setItemsEnabled( false, addM3uPlaylists, newIntelligentGroup );
        }

        private void applyRegularItems() {
            // Regular groups enable all add actions per the FA_ADD_MUSIC right, with CD and
            // intelligent groups also gated by the edition.
            setItemsEnabled( RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), addFiles, addDir, addItunesPlaylists, addM3uPlaylists, newGroup );
            setItemsEnabled( !proBasicOnly ? RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC) : false, addCd );
            setItemsEnabled( !proBasicOnly ? RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC) : false, newIntelligentGroup );
        }

        /**
         * Applies the same state to each named item; calling it with no names changes nothing.
         */
        public void setItemsEnabled(boolean b, String... cmds) {
            for (String cmd : cmds) {
                UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, b);
            }
        }
    }
}
