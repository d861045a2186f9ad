/*
 * Panel for editing one user: picture, name, password and group memberships, plus a save button.
 * setUser loads a user into the controls with the loading flag set, so the group listener does not
 * write back the ticks it causes. After loading, a picked picture choice, a newly typed password
 * and group ticks are written to the user object at once. saveImage copies the picture image
 * separately, and the save button leaves storing to UserManagementPanel.saveChanges.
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
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.util.UMS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel for editing one user
 *
 */
@SuppressWarnings("serial")
public class UserEditPanel extends JPanel
{
	private UMJLabel usernameLabel;
	private UMJLabel passwordLabel;
	private UMJTextField usernameField;
	private UMJPasswordField passwordField;
	private ImageChooserPanel imageChooser;
	private GroupsList groupsList;
	private User user;
	/**
	 * Set during setUser so the groups listener ignores selection changes made while a user is
	 * loading.
	 */
	private boolean loading = false;
	private UserManagementPanel userManagementPanel;


	public UserEditPanel(final UserManagementPanel userManagementPanel)
	{
		this.userManagementPanel = userManagementPanel;
		setOpaque(false);
		setBorder(UMBorderFactory.createBoxBorder(this));
		imageChooser = new ImageChooserPanel(64, 64);
		imageChooser.addPropertyChangeListener("imageChanged",
		        new PropertyChangeListener()
		        {
			        @Override
			        public void propertyChange(final PropertyChangeEvent evt)
			        {
				        // Stores the picture choice on the user currently loaded in the panel.
				        user.setImageChoice((ImageChoice) evt.getNewValue());

			        }
		        });
		usernameLabel = new UMJLabel("Username:");
		SwingFactory_HC.getInstance().updateJLabelNew(usernameLabel,
		        "setup/extras/userManagement/jlabel[@id='username']");
		usernameField = new UMJTextField("", "Username");
		usernameField.setShowResetButton(true);
		passwordLabel = new UMJLabel("Password:");
		SwingFactory_HC.getInstance().updateJLabelNew(passwordLabel,
		        "setup/extras/userManagement/jlabel[@id='password']");
		passwordField = new UMJPasswordField();
		passwordField.addTextFieldChangeListener(new TextFieldChangeListener()
		{

			@Override
			public void textChanged()
			{
				// setUser shows five asterisks in place of an existing password. That value and an
				// empty field are skipped, so only newly typed text is encoded with UMS.encode and
				// stored.
				if (!passwordField.getText().equals("*****") && passwordField.getText().length()!=0)
					user.setPassword(UMS.encode(passwordField.getText()));

			}
		});
		UMJLabel groupsLabel = new UMJLabel("Groups");
		SwingFactory_HC.getInstance().updateJLabelNew(groupsLabel,
				"setup/extras/userManagement/jlabel[@id='groups']");
		groupsList = new GroupsList();

		groupsList.getCheckBoxListSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{

					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						if (loading)
							return;
						// Any tick or untick replaces the user's whole group list with the current
						// selection.
						saveGroups();

					}
				});
		UMJButton saveButton= new UMJButton("Save");
		SwingFactory_HC.getInstance().updateJButtonNew(saveButton, "general/jbutton[@id='save']");
		saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// In multi-instance mode only the server instance may save; any other instance
				// gets an error dialog, and saveChanges is not called.
				if (SystemPreferences.getInstance().fa_isMultiInstanceMode()&&!SystemPreferences.getInstance().fa_isServerInstance())
				{

					String msg= SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_save_rights']/message");
					String title= SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_save_rights']/title");
					MyUMJOptionPane.showMessageDialog(msg, title ,0);
					return;
				}
				userManagementPanel.saveChanges();
			}
		});
		setLayout(new MyMigLayout("", "push[right]10![left]push",
		        "[top]"));
		add(imageChooser, "skip 1, w 60!, h 60!");
		add(usernameLabel, "newline");
		add(usernameField, "w :200:, sg 1");
		add(passwordLabel, "newline");
		add(passwordField, "sg 1");
		add(groupsLabel, "newline, gaptop 20");
		add(new UMJScrollPane(groupsList), "grow, gaptop 30");
		add(saveButton, "newline, skip 1, w pref!,h pref!, gaptop 20");


	}

	public UMJTextField getUsernameField()
	{
		return usernameField;
	}

	public User getUser()
	{
		return user;
	}

	public void saveImage()
	{
		// Copies the chooser's current image onto the user; does nothing when no user is loaded.
		if (user != null)
			user.setImage(imageChooser.getImage2());
	}

	private void saveGroups()
	{
		if (user == null)
			return;
		ArrayList<Group> groups = groupsList.getSelectedGroups();
		user.setGroups(groups);
	}

	public void setUser(final User user)
	{
		loading = true;
		// Setting a new model makes the list read the groups again, and selectNone clears ticks
		// left over from the previous user.
		this.groupsList.setModel(new GroupsListModel());
		this.user = user;
		this.groupsList.selectNone();
		// A null user clears the name, the password and the picture choice.
		if (user == null)
		{
			this.usernameField.setText("");
			this.passwordField.setText("");
			this.imageChooser.setChoice((ImageChoice)null);
		} else
		{
			this.usernameField.setText(user.getName());
			// Shows the placeholder instead of the stored password; the password listener ignores
			// this value.
			this.passwordField.setText("*****");
			this.imageChooser.setChoice(user.getImageChoice());

			//set selected groups
			ArrayList<Group> groups = this.user.getGroups();
			// A user without a group list ends with no groups ticked.
			if (groups != null)
			{
				for (final Iterator iterator = groups.iterator(); iterator
				        .hasNext();)
				{
					Group group = (Group) iterator.next();
					this.groupsList.addCheckBoxListSelectedValue(group, true);
				}
			}
		}
		loading = false;


	}

	public void focusUsername()
	{
		this.usernameField.requestFocus();
	}

}
