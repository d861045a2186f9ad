/*
 * Provides the file archive's add button, which opens a popup menu of add and create actions just
 * above itself. Each click builds a fresh menu from a layout definition. It then enables or
 * disables the items according to where the selected group sits in the group tree, the user's
 * FA_ADD_MUSIC right and the license level. Choosing an item calls the matching FileArchivePanel
 * action.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ButtonAddToFAGP extends UMButton implements ActionListener {
	/**
	 * A localized suffix, loaded once with the class, that is appended to the texts of items the
	 * basic license locks.
	 */
	private static String PRO_ONLY_SUFFIX = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");

	private JComponent menuPanel;
	/**
	 * The license is read once, when the button is made, so a later license change does not affect
	 * this button's menus.
	 */
	private boolean basicLicense = Player.isBasicLicense() || Player.isLimitedLicense();

	public ButtonAddToFAGP(JComponent faMenuPanel) {
		super();

		this.menuPanel = faMenuPanel;
		updateUI();
		
		addActionListener(this);
	}


    @Override
    public String getObservableUIComponentType() {
        return null; //not allowed
    }

    @Override
    public String getObservableUIComponentID() {
        return "button.filearchive.tree.add";
    }

    @Override
	public void updateUI() {
		if (umSkin != null) {
			skinItNew("general/jbutton[@id='add']");
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Each click builds a new menu, so its items start from the state buildMenu sets before
		// updateEnabledState adjusts them.
		AddFileMenu menu = new AddFileMenu();
		menu.updateEnabledState();

		Point loc = getLocationOnScreen();
		// The button's screen position is converted into the menu panel's coordinates, and
		// subtracting the menu's preferred height opens the menu above the button.
		SwingUtilities.convertPointFromScreen(loc,menuPanel);

		menu.show(menuPanel, (int) loc.getX(), (int) loc.getY()-menu.getPreferredSize().height);
	}


	class AddFileMenu extends MyUMJPopupMenu implements ActionListener {

		public static final String ADD_FILES = "add_files";
		public static final String ADD_ITUNES_PLAYLISTS = "add_itunes_playlists";
		public static final String ADD_M3U_PLAYLISTS = "add_m3u_playlists";
		public static final String ADD_DIR = "add_dir";
		public static final String ADD_CD = "add_cd";
		public static final String NEW_INTELLIGENT_GROUP = "new_intelligent_group";
		public static final String NEW_GROUP = "new_group";

		public AddFileMenu() {
			super();
			buildMenu();
		}

		public void actionPerformed(ActionEvent e) {
			// The clicked item is identified by its component name, which is matched against the
			// id constants; the menu is hidden before the chosen action runs.
			Component source = (Component)e.getSource();
			String id = source.getName();
			setVisible(false);
			if (ADD_FILES.equals(id)) {
				FileArchivePanel.getInstance().addFiles();
			} else if (ADD_ITUNES_PLAYLISTS.equals(id)) {
                FileArchivePanel.getInstance().addItunesPlaylists(true);
            } else if (ADD_M3U_PLAYLISTS.equals(id)) {
                FileArchivePanel.getInstance().addM3uPlaylists(true);
            } else if (ADD_CD.equals(id)) {
				FileArchivePanel.getInstance().addCd();
			} else if (ADD_DIR.equals(id)) {
				FileArchivePanel.getInstance().addDirectory();
			} else if (id.equals(NEW_GROUP)) {
				FileArchivePanel.getInstance().newGroup();
			} else if (id.equals(NEW_INTELLIGENT_GROUP)) {
				FileArchivePanel.getInstance().newIntelligentGroup();
			}
		}

		private void buildMenu() {
			SwingFactory_HC.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='add_button']", this, this);

			// dont allow intelligent groups and cd ripping in basic license
			if (basicLicense) {
				// This also covers limited licenses, because basicLicense includes them.
				JMenuItem mi1 = UMSwingFactory_HC.getInstance().getMenuItem(this, NEW_INTELLIGENT_GROUP);
				if (mi1 != null) mi1.setText(mi1.getText()+PRO_ONLY_SUFFIX);
				setItemsEnabled(false,NEW_INTELLIGENT_GROUP);

				JMenuItem mi2 = UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD);
				if (mi2 != null) mi2.setText(mi2.getText()+PRO_ONLY_SUFFIX);
				setItemsEnabled(false,ADD_CD);
			}

		}

		private void updateEnabledState() {

			// Example: with the Unsorted group selected, which is a direct child of root,
			// applyUnsortedRules runs. It enables files, folder, iTunes and new group for users
			// with FA_ADD_MUSIC, and CD import only beyond the basic license. It disables M3U
			// playlists and intelligent groups.
			FileArchiveGroup group = FileArchivePanel.getInstance().getGroupTree().getSelectedGroup();

			if (group != null) {

				if (group.getParentFolderId() == null) {
					//group has no parent
					if (group.getFolderId().equals(SystemGroup.ROOT.getFolderId())) {
						//group is root itself
						applyRootRules();
					} else {
						applyDefaultRules();
					}

				} else if (group.getParentFolderId().equals(SystemGroup.ROOT.getFolderId())) {
					//group is a direct child of root
					if (group.getFolderId().equals(SystemGroup.UNSORTED.getFolderId())) {
						applyUnsortedRules();
					} else if (group.getFolderId().equals(SystemGroup.SEARCH_RESULTS.getFolderId()) ||
							group.getFolderId().equals(SystemGroup.PLAY_HISTORY.getFolderId()) ||
							group.getFolderId().equals(SystemGroup.STRUCTURED.getFolderId())
							) {
						applyDefaultRules();
					} else {
						applySubgroupRules();
					}
				} else if (group.getParentFolderId().equals("null")) {
					// A parent id stored as the string null counts as a subgroup. Any other deeper
					// group matches no branch and keeps the states set in buildMenu.
					applySubgroupRules();
				}
			} else {
				// Having no group selected is treated like having the root selected.
				applyRootRules();
			}
		}

		private void applyRootRules() {
			// At root, files and CD are always off. Playlists and new group need FA_ADD_MUSIC, and
			// intelligent groups also need a non-basic license.
			setItemsEnabled(false, ADD_FILES, ADD_CD);
			setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), ADD_ITUNES_PLAYLISTS, ADD_M3U_PLAYLISTS, NEW_GROUP);
			setItemsEnabled(!basicLicense && UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), NEW_INTELLIGENT_GROUP);
		}

		private void applyDefaultRules() {
			// Search results, play history, structured, and parentless non-root groups allow only
			// a new group.
			setItemsEnabled(false, ADD_FILES, ADD_ITUNES_PLAYLISTS, ADD_M3U_PLAYLISTS, ADD_DIR, ADD_CD, NEW_INTELLIGENT_GROUP);
			setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), NEW_GROUP);
		}

		private void applyUnsortedRules() {
			setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), ADD_FILES, ADD_DIR, ADD_ITUNES_PLAYLISTS, NEW_GROUP);
			setItemsEnabled(!basicLicense && UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), ADD_CD);
			setItemsEnabled(false, ADD_M3U_PLAYLISTS, NEW_INTELLIGENT_GROUP);
		}

		private void applySubgroupRules() {
			// Subgroups allow every add action with FA_ADD_MUSIC; CD import and intelligent groups
			// also need a non-basic license.
			setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), ADD_FILES, ADD_DIR, ADD_ITUNES_PLAYLISTS, ADD_M3U_PLAYLISTS, NEW_GROUP);
			setItemsEnabled(!basicLicense && UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), ADD_CD);
			setItemsEnabled(!basicLicense && UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), NEW_INTELLIGENT_GROUP);
		}

		public void setItemsEnabled(boolean enabled, String... cmds) {
			// The same state is applied to each named item through the factory.
			for (String cmd : cmds) {
				UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
			}
		}
	}
}
