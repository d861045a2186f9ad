/*
 * Edits one user in place through a username field, a password field, a 64-pixel image chooser and
 * a checkbox list of groups, with a Save button. The listeners write each edit straight into the
 * package-visible user field, so whatever code assigns that field decides which user they change.
 * The groups listener skips the write while user is null. Nothing is persisted until Save calls
 * the owning UserManagementPanel's saveChanges, and saveImage must be called separately to copy
 * the chosen picture into the user.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.UMImageChooser;
import com.solvato.gui.components.UMImageChooserChoice;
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
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.util.UMS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserEditPanel extends JPanel {
    
    private UMJLabel l_username;
    private UMJLabel l_password;
    
    UMJTextField tf_username;
    UMJPasswordField tf_password;

    UMImageChooser picChooser;

    GroupsList groupsList;
    
    /**
     * Never assigned by this class, so it stays null until set from outside; every listener below
     * writes into whichever user it holds at the time.
     */
    User user;
    
    /**
     * While true, selection changes in groupsList are not copied into user, so code that sets the
     * checkboxes itself does not overwrite the user's groups.
     */
    boolean blockGroupsListListener = false;
    
    private UserManagementPanel userManagementPanel;
    
    public UserEditPanel(UserManagementPanel userManagementPanel){
        super();
        this.userManagementPanel = userManagementPanel;
        setOpaque(false);
        setBorder(UMBorderFactory.createBoxBorder(this));
        
        picChooser = new UMImageChooser(64, 64);
        
        picChooser.addPropertyChangeListener("imageChanged", new PropertyChangeListener() {
            UserEditPanel userEditPanel = UserEditPanel.this;

            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                // The event's new value is the chooser's choice object, stored on the user each
                // time it changes.
                userEditPanel.user.setImageChoice((UMImageChooserChoice) pce.getNewValue());
            }
        });
        
        l_username = new UMJLabel("Username:");
        SwingFactory_HC.getInstance().updateJLabelNew(l_username, "setup/extras/userManagement/jlabel[@id='username']");        
        tf_username = new UMJTextField("", "Username");
        tf_username.setShowResetButton(true);
        
        l_password = new UMJLabel("Password:");
        SwingFactory_HC.getInstance().updateJLabelNew(l_password, "setup/extras/userManagement/jlabel[@id='password']");
        tf_password = new UMJPasswordField();
        tf_password.addTextFieldChangeListener(new TextFieldChangeListener() {
            @Override
            public void textChanged() {
                String password = String.valueOf(tf_password.getPassword());
                // Empty text and the literal five asterisks leave the stored password untouched;
                // any other text is passed through UMS.encode before storing, so the typed text
                // itself is never handed to user.
                if (!password.equals("*****") && password.length() != 0) {
                    user.setPassword(UMS.encode(password));
                }
            }
        });

        UMJLabel l_groups = new UMJLabel("Groups");
        SwingFactory_HC.getInstance().updateJLabelNew(l_groups, "setup/extras/userManagement/jlabel[@id='groups']");
        groupsList = new GroupsList();
        groupsList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (blockGroupsListListener) {
                    return;
                }
                if (user != null) {
                    // Rebuilds the group list from all checked values on every event, so setGroups
                    // always receives the full current selection rather than a change.
                    Object[] selectedValues = groupsList.getCheckBoxListSelectedValues();
                    ArrayList<Group> selectedGroups = new ArrayList<>(selectedValues.length);
                    for (Object selectedValue : selectedValues) {
                        selectedGroups.add((Group) selectedValue);
                    }
                    user.setGroups(selectedGroups);
                }
            }
        });
        
        UMJButton b_save = new UMJButton("Save");
        SwingFactory_HC.getInstance().updateJButtonNew(b_save, "general/jbutton[@id='save']");
        b_save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // In multi-instance mode only the server instance may save; any other instance
                // shows the no-save-rights error and returns without calling saveChanges.
                if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance()) {
                    String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_save_rights']/message");
                    String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_save_rights']/title");
                    MyUMJOptionPane.showMessageDialog(message, title, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                userManagementPanel.saveChanges();
            }
        });
        
        // Two columns, with labels right-aligned and fields left-aligned 10 pixels apart, and push
        // gaps on both sides keeping the pair centred.
        setLayout(new MyMigLayout("",
        "push[right]10![left]push",
        "[top]"));

        // skip 1 places the picture in the field column above the text fields, fixed at 60 by 60.
        add(picChooser, "skip 1, w 60!, h 60!");
        add(l_username, "newline");
        add(tf_username, "w :200:, sg 1");
        add(l_password, "newline");
        add(tf_password, "sg 1");
        
        add(l_groups, "newline, gaptop 20");
        add(new UMJScrollPane(groupsList), "grow, gaptop 30");
        add(b_save, "newline, skip 1, w pref!,h pref!, gaptop 20");
    }
    
    public final void saveImage(){
        // Does nothing when no user is set; otherwise copies the chooser's current image into the
        // user.
        if(user != null){
            user.setImage(picChooser.getImage());
        }
    }
}
