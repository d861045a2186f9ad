/*
 * Swing split pane for editing users and groups. The left side holds a tree of users and groups
 * above a bar with add, remove and settings buttons. The right side switches between the user edit
 * panel and the group edit panel, depending on which kind of tree node is selected. Selecting a
 * node fills that panel from the selected object while the panel's own listeners are blocked. The
 * name fields write their text back to the shown object and refresh its tree node. saveChanges
 * persists everything through UserManager.
 */
package com.solvato.options.usermanagement;

import com.explodingpixels.macwidgets.MacIcons;
import com.explodingpixels.macwidgets.SourceListControlBar;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserManagerListener;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class UserManagementPanel extends JSplitPane implements UserManagerListener {
    
    private JComponent usersPanel;
    
    UserAndGroupsTree usersAndGroupsTree;
    UserEditPanel userEditPanel;
    GroupsEditPanel groupsEditPanel;
    
    SourceListControlBar addRemoveBar;

    UserManagementSetupPopupMenu popupMenu;

    Logger logger = Logger.getLogger(getClass().getName());
    
    public UserManagementPanel(){
        super();
        this.setOpaque(false);
        
        usersAndGroupsTree = new UserAndGroupsTree();
        
        // A null lead path, for example when the selection is cleared, returns early, so the
        // previously shown edit panel stays in place.
        usersAndGroupsTree.addTreeSelectionListener(new TreeSelectionListener() {
            UserManagementPanel userManagementPanel = UserManagementPanel.this;
            
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                TreePath tp = e.getNewLeadSelectionPath();
                if(tp == null){
                    return;
                }
                DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
                Object userObject = dmtn.getUserObject();
                if (userObject instanceof User) {
                    User selectedUser = (User) userObject;

                    userManagementPanel.setRightComponent(userEditPanel);
                    // The flag stays set while the list is rebuilt and re-checked below, so the
                    // panel's group-list listener can skip these programmatic changes instead of
                    // treating them as user edits; it is cleared at the end of this branch.
                    userEditPanel.blockGroupsListListener = true;
                    // A fresh model is set on every selection, so no checks from the previously
                    // shown user carry over before this user's groups are checked.
                    userEditPanel.groupsList.setModel(new GroupsListModel());
                    userEditPanel.user = selectedUser;
                    
                    // reset selections
                    userEditPanel.groupsList.selectNone();
                    if (selectedUser == null) {
                        userEditPanel.tf_username.setText("");
                        userEditPanel.tf_password.setText("");
                        userEditPanel.picChooser.setImageChoice(null);
                        
                    } else {
                        userEditPanel.tf_username.setText(selectedUser.getName());
                        // The field gets a fixed placeholder rather than the stored password.
                        userEditPanel.tf_password.setText("*****");
                        
                        userEditPanel.picChooser.setImageChoice(selectedUser.getImageChoice());

                        // select groups in list
                        ArrayList<Group> groups = selectedUser.getGroups();
                        if (groups != null) {
                            for (Group group : groups) {
                                userEditPanel.groupsList.addCheckBoxListSelectedValue(group, true);
                            }
                        }
                    }
                    userEditPanel.blockGroupsListListener = false;

                } else if (userObject instanceof Group) {
                    Group selectedGroup = (Group) userObject;

                    userManagementPanel.setRightComponent(groupsEditPanel);
                    // Same blocking as for users: membersList and rightsList are rebuilt and
                    // checked below without their listeners treating it as user edits.
                    groupsEditPanel.blockListeners = true;

                    groupsEditPanel.group = selectedGroup;
                    
                    /* reset selections */
                    groupsEditPanel.membersList.setModel(new UsersListModel());
                    groupsEditPanel.membersList.selectNone();
                    groupsEditPanel.rightsList.selectNone();

                    if (selectedGroup == null) {
                        groupsEditPanel.tf_name.setText("");
                    } else {

                        groupsEditPanel.tf_name.setText(selectedGroup.getName());
                        // members of the selected group
                        ArrayList<User> users = new ArrayList<>();
                        for (User u : UserManager.getInstance().getUsers()) {
                            if (u.getGroups().contains(selectedGroup)) {
                                users.add(u);
                            }
                        }
                        for (User u : users) {
                            groupsEditPanel.membersList.addCheckBoxListSelectedValue(u, true);
                        }

                        for (UserRightsEnum ure : selectedGroup.getRights()) {
                            groupsEditPanel.rightsList.addCheckBoxListSelectedValue(ure, true);
                        }
                    }
                    groupsEditPanel.blockListeners = false;
                }
            }
        });
        // setSelectionRow counts visible rows, so the tree is expanded before selectDefaultRow
        // picks row 1.
        usersAndGroupsTree.expandAll();
        addRemoveBar = new SourceListControlBar();
        
        addRemoveBar.createAndAddButton(MacIcons.PLUS, new ActionListener() {
            UserManagementPanel userManagementPanel = UserManagementPanel.this;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The add menu opens at the top-left corner of the button bar.
                AddUserMenu addUserMenu = AddUserMenu.getInstance(userManagementPanel);
                addUserMenu.show(userManagementPanel.addRemoveBar.getComponent(), 0, 0);
            }
        });

        addRemoveBar.createAndAddButton(MacIcons.MINUS, new ActionListener() {
            UserManagementPanel userManagementPanel = UserManagementPanel.this;

            @Override
            public void actionPerformed(ActionEvent e) {
                UserAndGroupsTree userAndGroupsTree = userManagementPanel.usersAndGroupsTree;
                DefaultMutableTreeNode node;
                Object data;
                // With no selection, data becomes null, neither branch below runs, and only the
                // node lookup follows.
                TreePath treePath = userAndGroupsTree.getSelectionPath();
                if ((treePath != null) && (treePath.getLastPathComponent() != null)) {
                    node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                    data = node.getUserObject();
                } else {
                    data = null;
                }
                if (data instanceof User) {
                    UserManager userManager = UserManager.getInstance();
                    // The user is removed from userData directly, and every registered listener is
                    // then told through onCurrentUserChanged. Removing a group below notifies them
                    // through onLogout instead. This panel is one of those listeners, but its
                    // handlers do nothing.
                    userManager.userData.removeUser((User) data);
                    for (UserManagerListener listener : userManager.listeners) {
                        listener.onCurrentUserChanged();
                    }
                } else if(data instanceof Group){
                    UserManager userManager = UserManager.getInstance();
                    userManager.userData.removeGroup((Group) data);
                    for (UserManagerListener listener : userManager.listeners) {
                        listener.onLogout();
                    }
                }

                //update tree
                node = userManagementPanel.usersAndGroupsTree.getSelectedNode();
                if (node != null) {
                    userManagementPanel.usersAndGroupsTree.model.removeNodeFromParent(node);
                }
            }
        });

        addRemoveBar.createAndAddButton(MacIcons.GEAR, new ActionListener() {
            UserManagementPanel userManagementPanel = UserManagementPanel.this;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The settings popup is created on the first click and reused afterwards.
                if (userManagementPanel.popupMenu == null) {
                    userManagementPanel.popupMenu = new UserManagementSetupPopupMenu(userManagementPanel);
                }
                userManagementPanel.popupMenu.show(userManagementPanel.addRemoveBar.getComponent(), 0, 0);
            }
        });

        
        JPanel userPanel = new JPanel();
        userPanel.setOpaque(false);
        userPanel.setLayout(new MyMigLayout("ins 0, flowy", "[fill,grow]", "[fill,grow]0![]"));

        userPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0), BorderFactory.createLineBorder(new Color(12303291))));
        userPanel.add(usersAndGroupsTree, "grow");
        userPanel.add(addRemoveBar.getComponent(), "growx ");

        usersPanel = userPanel;
        
        groupsEditPanel = new GroupsEditPanel(this);
        // Each text change renames whichever group the tree selection last placed in
        // groupsEditPanel.group, then refreshes the selected tree node so its label follows.
        groupsEditPanel.tf_name.addTextFieldChangeListener(new TextFieldChangeListener() {
            UserManagementPanel userManagementPanel = UserManagementPanel.this;

            @Override
            public void textChanged() {
                userManagementPanel.groupsEditPanel.group.setName(userManagementPanel.groupsEditPanel.tf_name.getText());
                userManagementPanel.usersAndGroupsTree.fireSelectedNodeChanged();
            }

        });
        
        
        userEditPanel = new UserEditPanel(this);
        // As for groups, each edit renames the user last shown and refreshes its tree node.
        userEditPanel.tf_username.addTextFieldChangeListener(new TextFieldChangeListener() {
            UserManagementPanel userManagementPanel = UserManagementPanel.this;

            @Override
            public void textChanged() {
                userManagementPanel.userEditPanel.user.setName(userManagementPanel.userEditPanel.tf_username.getText());
                userManagementPanel.usersAndGroupsTree.fireSelectedNodeChanged();
            }

        });
        
        this.setContinuousLayout(true);
        // The cast expects the split pane's third child to be its divider. The divider is made
        // transparent and borderless so only the bar's drag widget shows it.
        BasicSplitPaneDivider component = (BasicSplitPaneDivider) this.getComponent(2);
        component.setBackground(new Color(0,0,0,0));
        component.setBorder(null);
        addRemoveBar.installDraggableWidgetOnSplitPane(this);
        this.setBorder(null);        
        this.setLeftComponent(usersPanel);

        // Registering here puts this panel among the listeners that the remove button notifies.
        UserManager.getInstance().listeners.add(this);
        
        // Selecting a row fires the tree selection listener, which places the matching edit panel
        // on the right.
        selectDefaultRow();
    }
    
    public final void selectDefaultRow(){
        usersAndGroupsTree.setSelectionRow(1);
    }

    /**
     * The image and group selections are written into the model objects first, so that
     * UserManager.save persists them.
     */
    public final void saveChanges() {
        userEditPanel.saveImage();
        
        groupsEditPanel.saveSelections();
        UserManager.getInstance().save();
    }
    
    /**
     * The four UserManagerListener callbacks are empty, so events from UserManager do not refresh
     * this panel.
     */
    @Override
    public final void onUsersChanged() {
    }

    @Override
    public final void onLicenseChanged() {
    }

    @Override
    public final void onCurrentUserChanged() {
    }

    @Override
    public final void onLogout() {
    }

    
}
