/*
 * A skinned button whose click builds a fresh popup menu of add commands and shows it just above
 * the button. Which entries are enabled depends on the group selected in the archive tree, the
 * user's FA_ADD_MUSIC right and whether the player runs as a home or home-demo edition. The nested
 * AddFileMenu loads its items from a menu description and disables the pro-only items in home
 * editions. It routes each chosen item, by component name, to a FileArchivePanel action. The
 * apply*State methods set the enable pattern for root, special and ordinary groups.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Button that opens the add menu of the file archive.
 */
public class ButtonAddToFAGP extends UMButton implements ActionListener {

    /**
     * This text is loaded once and appended to the labels of items that home editions cannot use.
     */
    static String proBasicOnlyMessage;

    static {
        proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");

    }

    /** The parent. */
    private JComponent faMenuPanel;

    /**
     * Computed once in the constructor; every later enable decision in the menu reads this flag.
     */
    boolean isHomeVersion;

    /**
     * Instantiates a new button add to.
     * 
     * @param parent
     *            panel where popup is added
     */
    public ButtonAddToFAGP(JComponent parent) {
        this.faMenuPanel = parent;
        this.isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
        this.updateUI();
        this.addActionListener(this);
    }

    @Override
    public String getObservableUIComponentType() {
        return null;
    }

    @Override
    public String getObservableUIComponentID() {
        return "button.filearchive.tree.add";
    }

  
    @Override
    public void updateUI() {
        // Skinning is skipped while umSkin is null.
        if (this.umSkin != null) {
            this.skinItNew("general/jbutton[@id='add']");
        }
    }

    public void actionPerformed(ActionEvent e) {

        // A new menu is built on each click, so enable states from an earlier click never carry
        // over.
        AddFileMenu menu = new AddFileMenu();

        FileArchivePanel fap = FileArchivePanel.getInstance();
        TrackGroup selectedGroup = fap.getGroupsTree().getSelectedGroup();

        // With no selection, the menu takes the root pattern.
        if (selectedGroup == null) {
            menu.applyRootState();
        } else if (selectedGroup != null) {
            if (selectedGroup.getParentId() != null) {
                if (selectedGroup.getParentId().equals(SystemGroup.ROOT.id)) {
                    // Under ROOT, Unsorted lets the add commands follow the right, with add_cd
                    // also needing a non-home edition. Both group-creation commands are off there,
                    // and add_m3u_playlists keeps the state create() gave it.
                    if (selectedGroup.getId().equals(SystemGroup.UNSORTED.id)) {

                        menu.setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC), "add_files", "add_dir", "add_itunes_playlists");
                        menu.setCommandsEnabled(this.isHomeVersion ? false : UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                                "add_cd");
                        
                        menu.setCommandsEnabled(false, "new_group", "new_intelligent_group");
                    
                    //Search/Play history
                    } else if (selectedGroup.getId().equals(SystemGroup.SEARCH_RESULTS.id)
                            || selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)
                            || selectedGroup.getId().equals(SystemGroup.STRUCTURED.id)) {

                        //Special Group
                        menu.applySpecialFolderState();

                    } else {
                        //default groups
                        menu.applyGroupState();
                    }
                } else {
                    // This compares with the text "null", not a null reference. Any other parent
                    // leaves the menu as create() built it.
                    if (selectedGroup.getParentId().equals("null")) {
                        //default groups
                        menu.applyGroupState();
                    }
                }
            } else {
                //no parent
                if (!selectedGroup.getId().equals(SystemGroup.ROOT.id)) {
                    //Special Group
                    menu.applySpecialFolderState();

                } else {
                    //root
                    menu.applyRootState();
                }
            }
        }

        // The button's screen position is converted into faMenuPanel coordinates. Subtracting the
        // menu's preferred height puts the menu's bottom edge at the button's top.
        Point p = getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, faMenuPanel);

        menu.show(faMenuPanel, (int) p.getX(), (int) p.getY() - menu.getPreferredSize().height);
    }

    /**
     * 
     * internal Menu for buttonAddToFileArchive
     * 
     */
    class AddFileMenu extends MyUMJPopupMenu implements ActionListener {

        /**
         * Instantiates a new adds the file menu.
         */
        public AddFileMenu() {
            create();
            initConfigure();
        }

        public void actionPerformed(ActionEvent e) {
            // The source component's name is the command id, the same ids passed to
            // setCommandsEnabled.
            String id = ((Component) e.getSource()).getName();

            // The menu is hidden before the chosen action runs.
            this.setVisible(false);

            if ("add_files".equals(id)) {
                FileArchivePanel.getInstance().addFilesFromChooser();

            } else if ("add_itunes_playlists".equals(id)) {
                FileArchivePanel.getInstance().importITunesPlaylists(true);

            } else if ("add_m3u_playlists".equals(id)) {
                FileArchivePanel.getInstance().importPlaylistFiles(true);

            } else if ("add_cd".equals(id)) {
                FileArchivePanel.getInstance().addCD();

            } else if ("add_dir".equals(id)) {
                FileArchivePanel.getInstance().addDirectories();

            } else if (id.equals("new_group")) {
                FileArchivePanel.getInstance().createNewGroup();

            } else if (id.equals("new_intelligent_group")) {

                FileArchivePanel.getInstance();
                FileArchivePanel.getInstance().showNewIntelligentGroupDialog();

            } 
        }

        @Override
        public void create() {
            
            // Items are built from the description path, with this menu registered as their action
            // listener.
            MenuFactory.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='add_button']", this, this);

            // In home editions, intelligent groups and CD import get the pro/basic message and are
            // disabled. The apply*State methods later keep them off through the same flag.
            if (ButtonAddToFAGP.this.isHomeVersion == true) {
                JMenuItem itemForm;

                if ((itemForm = UMSwingFactory_HC.getInstance().getMenuItem(
                        this, "new_intelligent_group")) != null) {
                    itemForm.setText(itemForm.getText() + proBasicOnlyMessage);
                }
                this.setCommandsEnabled(false, "new_intelligent_group");

 
                if ((itemForm = UMSwingFactory_HC.getInstance().getMenuItem(
                        this, "add_cd")) != null) {

                    itemForm.setText(itemForm.getText() + proBasicOnlyMessage);
                }

                this.setCommandsEnabled(false, "add_cd");
            }

        }
        /**
         * Root pattern: adding files and CDs is off, playlist import and new_group follow the
         * right, and intelligent groups also need a non-home edition. add_dir keeps its state from
         * create().
         */
        void applyRootState() {

            setCommandsEnabled(false, "add_files", "add_cd");
            setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                    "add_itunes_playlists", "add_m3u_playlists", "new_group");
            setCommandsEnabled(ButtonAddToFAGP.this.isHomeVersion ? false : UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                    "new_intelligent_group");

        }

        /**
         * Special-folder pattern: only new_group can be enabled, and only with the right.
         */
        void applySpecialFolderState() {

            setCommandsEnabled(false, "add_files", "add_itunes_playlists", "add_m3u_playlists",
                    "add_dir", "add_cd", "new_intelligent_group");
            setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                    "new_group");

        }
        /**
         * Ordinary-group pattern: every command follows the right, and CD import and intelligent
         * groups are also off in home editions.
         */
        void applyGroupState() {

            setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                    "add_files", "add_dir", "add_itunes_playlists", "add_m3u_playlists",
                    "new_group");
            setCommandsEnabled(ButtonAddToFAGP.this.isHomeVersion ? false : UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                    "add_cd");
            setCommandsEnabled(ButtonAddToFAGP.this.isHomeVersion ? false : UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
                    "new_intelligent_group");
        }

        /**
         * Sets the commands enabled.
         */
        public final void setCommandsEnabled(boolean enabled, String... cmds) {
            for (String cmd : cmds) {
                UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
            }
        }

    }

}
