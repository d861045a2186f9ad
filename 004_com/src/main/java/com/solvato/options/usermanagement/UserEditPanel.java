/*
 * Edits one user: an image chooser, username and password fields, a check list of groups and a
 * Save button. Image, password and group changes are written into the loaded User object as they
 * happen, and setUser loads a user while updatingGroups mutes the groups listener. Save first
 * checks the instance mode: in multi-instance mode only a server instance may save, others get an
 * error dialog, and the save itself is left to UserManagementPanel.saveAll. The username text is
 * not written back here; callers read it through getUsernameField.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ImageChoice;
import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJPasswordField;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
import com.solvato.rights.Group;
import com.solvato.rights.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserEditPanel extends JPanel {

    private UMJLabel usernameLabel;
    private UMJLabel passwordLabel;

    private UMJTextField usernameField;
    private UMJPasswordField passwordField;
    private ImageChooserPanel imagePanel;

    private GroupsList groupsList;
    private User user;
    /**
     * True only while setUser swaps the model and re-checks groups; without it, selectNone would
     * make applyGroups store an empty group list on the user.
     */
    private boolean updatingGroups = false;
    private UserManagementPanel userManagementPanel;

    public UserEditPanel(UserManagementPanel userManagementPanel) {
        this.userManagementPanel = userManagementPanel;
        setOpaque(false);
        setBorder(UMBorderFactory.createBoxBorder(this));

        imagePanel = new ImageChooserPanel(64, 64);
        // The chooser reports a new ImageChoice under imageChanged, and it is copied into the user
        // at once.
        imagePanel.addPropertyChangeListener("imageChanged", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                user.copyFrom((ImageChoice) evt.getNewValue());
            }
        });
        usernameLabel = new UMJLabel("Username:");
        SwingFactory_HC.getInstance().updateJLabelNew(usernameLabel, "setup/extras/userManagement/jlabel[@id='username']");
        usernameField = new UMJTextField("", "Username");
        usernameField.setShowResetButton(true);

        passwordLabel = new UMJLabel("Password:");
        SwingFactory_HC.getInstance().updateJLabelNew(passwordLabel, "setup/extras/userManagement/jlabel[@id='password']");
        passwordField = new UMJPasswordField();
        passwordField.addTextFieldChangeListener(new TextFieldChangeListener() {
            @Override
            public void textChanged() {
                // setUser shows ***** in place of an existing password, so that exact text and an
                // empty field leave the stored password as it is; any other text is passed through
                // UMS.encode and stored. Example: typing abc stores UMS.encode("abc"), while
                // clearing the field keeps the old password.
                if (!passwordField.getText().equals("*****") && passwordField.getText().length() != 0) {
                    user.setPassword(UMS.encode(passwordField.getText()));
                }

            }
        });

        UMJLabel l_groups = new UMJLabel("Groups");
        SwingFactory_HC.getInstance().updateJLabelNew(l_groups, "setup/extras/userManagement/jlabel[@id='groups']");
        groupsList = new GroupsList();
        // Any check change replaces the user's whole group list with the checked groups.
        groupsList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!updatingGroups) {
                    applyGroups();
                }
            }
        });

        UMJButton b_save = new UMJButton("Save");
        SwingFactory_HC.getInstance().updateJButtonNew(b_save, "general/jbutton[@id='save']");
        b_save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //check the save rights
                if ((SystemPreferences.getInstance().fa_isMultiInstanceMode())
                        && (!SystemPreferences.getInstance().fa_isServerInstance())) {
                    String msg = SwingFactory_HC.getInstance().createMessageNew(
                            "errors/jdialog[@id='no_save_rights']/message");
                    String title = SwingFactory_HC.getInstance().createMessageNew(
                            "errors/jdialog[@id='no_save_rights']/title");
                    MyUMJOptionPane.showMessageDialog(msg, title, 0);
                    return;
                }

                userManagementPanel.saveAll();
            }
        });
        // push on both sides centers the label and field columns; the image sits in the field
        // column above the username.
        setLayout(new MyMigLayout("", "push[right]10![left]push", "[top]"));
        add(imagePanel, "skip 1, w 60!, h 60!");
        add(usernameLabel, "newline");
        // sg 1 puts the username and password fields in one size group so they match in size;
        // :200: sets a preferred width of 200.
        add(usernameField, "w :200:, sg 1");
        add(passwordLabel, "newline");
        add(passwordField, "sg 1");

        add(l_groups, "newline, gaptop 20");
        add(new UMJScrollPane(groupsList), "grow, gaptop 30");

        add(b_save, "newline, skip 1, w pref!,h pref!, gaptop 20");
    }

    public UMJTextField getUsernameField() {
        return usernameField;
    }

    public User getUser() {
        return user;
    }

    /**
     * Writes the chooser's current image into the user, apart from the imageChanged copy; does
     * nothing without a user.
     */
    public void saveUserImage() {
        if (user != null) {
            user.setImage(imagePanel.getImage2());
        }
    }

    private void applyGroups() {
        if (user == null) {
            return;
        }

        ArrayList<Group> groups = groupsList.getGroups();
        user.setGroups(groups);
    }

    public void setUser(User user) {

        // Raised before the model swap and selectNone, both of which fire selection events.
        updatingGroups = true;
        groupsList.setModel(new GroupsListModel());
        this.user = user;

        groupsList.selectNone();
        if (user == null) {
            usernameField.setText("");
            passwordField.setText("");
            imagePanel.setImageChoice((ImageChoice) null);
        } else {
            usernameField.setText(user.getName());
            // A placeholder, not the password; the password listener ignores this exact text.
            passwordField.setText("*****");
            imagePanel.setImageChoice(user.toSnapshot());
            ArrayList<Group> groups = user.getGroups();

            // A user with a null group list simply gets no checks.
            if (groups != null) {
                for (Group group : groups) {
                    groupsList.addCheckBoxListSelectedValue(group, true);
                }
            }
        }

        updatingGroups = false;
    }

    public void focusUsernameField() {
        usernameField.requestFocus();
    }

}
