/*
 * Edits one group: a name field, a check list of rights, a check list of member users, and a Save
 * button that hands off to UserManagementPanel.saveAll. setGroup loads a group into both lists
 * while the updatingSelection flag mutes the members listener, so loading is not taken for user
 * edits. Member check changes are written to the User objects at once, through addGroup and
 * removeGroup. Checked rights reach the group only when applyChanges runs. The name field is not
 * read here; callers reach it through getGroupNameField.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.rights.Group;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.rights.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupsEditPanel extends JPanel {

    private UMJTextField groupNameField;
    private UsersList usersList;
    private UserRightsList rightsList;
    /**
     * The group being edited, or null after setGroup(null); applyChanges does nothing while it is
     * null.
     */
    private Group group;
    private UserManagementPanel userManagementPanel;

    /**
     * Set only for the span of setGroup. Clearing and re-checking the members list fires selection
     * events, and without this guard selectNone would make the listener remove every listed user
     * from the group before the real members are checked again.
     */
    private boolean updatingSelection = false;

    public GroupsEditPanel(UserManagementPanel userManagementPanel) {
        this.userManagementPanel = userManagementPanel;
        setOpaque(false);
        setBorder(UMBorderFactory.createBoxBorder(this));
        groupNameField = new UMJTextField("", "Name of Group");
        groupNameField.setShowResetButton(true);
        UMJLabel groupNameLabel = new UMJLabel("Group");

        SwingFactory_HC.getInstance().updateJLabelNew(groupNameLabel,
                "setup/extras/userManagement/jlabel[@id='groupName']");
        groupNameLabel.setLabelFor(groupNameField);

        UMJLabel l_members = new UMJLabel("Members");
        SwingFactory_HC.getInstance().updateJLabelNew(l_members, "setup/extras/userManagement/jlabel[@id='members']");
        usersList = new UsersList();
        // Membership edits take effect on the User objects immediately, not on Save.
        usersList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (updatingSelection) {
                    return;
                }

                // Every index of the changed range is handled. Each check state decides
                // whether that user joins or leaves the group.
                for (int index = e.getFirstIndex(); index <= e.getLastIndex(); index++) {
                    boolean clicked = usersList.getCheckBoxListSelectionModel().isSelectedIndex(index);
                    // Rows map to users through the list's current model, which setGroup replaces
                    // on every load.
                    User user = usersList.getUserAt(index);
                    if (clicked) {
                        user.addGroup(group);
                    } else {
                        user.removeGroup(group);
                    }
                }
            }
        });
        UMJLabel l_rights = new UMJLabel("Rights");
        SwingFactory_HC.getInstance().updateJLabelNew(l_rights, "setup/extras/userManagement/jlabel[@id='rights']");
        rightsList = new UserRightsList();

        UMJButton b_save = new UMJButton("Save");
        SwingFactory_HC.getInstance().updateJButtonNew(b_save, "general/jbutton[@id='save']");
        b_save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                userManagementPanel.saveAll();
            }
        });

        // Two columns: labels right-aligned, then a fixed 10 px gap, then a column whose fields
        // fill and grow. The rows are the name, the rights list and the members list (the two
        // lists grow, with fixed 30 px gaps between rows), then the button.
        setLayout(new MyMigLayout("flowx", "[right]10![left,fill,grow]",
                "[]30![top,grow]30![top,grow][]"));

        add(groupNameLabel);
        add(groupNameField, "growx");

        add(l_rights, "newline");
        add(new UMJScrollPane(rightsList), "grow");

        add(l_members, "newline");
        add(new UMJScrollPane(usersList), "grow");

        // skip 1 places the button in the field column; pref! pins its width and height to the
        // preferred size.
        add(b_save, "newline, skip 1, w pref!,h pref!, gaptop 20");
    }

    /**
     * Replaces the group's rights wholesale with the checked rights and adds the group to each
     * checked user. Unchecked users are not touched here; their removal happens in the members
     * listener.
     */
    public void applyChanges() {
        if (group == null) {
            return;
        }
        ArrayList<Right> rights = rightsList.getSelectedRights();
        group.setRights(rights);

        ArrayList<User> users = usersList.getSelectedUsers();
        for (User user : users) {
            user.addGroup(group);
        }
    }

    public void setGroup(Group group) {
        // Raised before the model swap and the selectNone calls, which both fire selection events,
        // and lowered only after re-checking has finished.
        updatingSelection = true;
        this.group = group;
        usersList.setModel(new UsersListModel());
        usersList.selectNone();
        rightsList.selectNone();

        if (group == null) {
            groupNameField.setText("");
        } else {
            groupNameField.setText(group.getName());
            //Set all member users of group selected
            ArrayList<User> users = RightsManager.getInstance().getUsersInGroup(group);
            for (User user : users) {
                usersList.addCheckBoxListSelectedValue(user, true);
            }

            for (Right right : group.getRights()) {
                rightsList.addCheckBoxListSelectedValue(right, true);
            }
        }
        updatingSelection = false;
    }

    public UMJTextField getGroupNameField() {
        return groupNameField;
    }

    public void focusGroupNameField() {
        groupNameField.requestFocus();
    }

    public Group getGroup() {
        return group;
    }
}
