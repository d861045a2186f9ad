/*
 * Shows user and group editing as a split pane. The left side is a tree with a toolbar under it,
 * and the right side is either a user or a group edit panel, depending on what is selected in the
 * tree. Typing in a panel's name field writes the new name into the User or Group being edited and
 * refreshes its tree node. Adding, removing, importing and saving all go through the UserManager
 * singleton. Import and export run their file dialogs on new threads.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.Swing_HC;
import com.explodingpixels.macwidgets.ak;
import com.explodingpixels.macwidgets.aw;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.umjbrowser.HC_OS;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserDataListener;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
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

import org.apache.commons.io.FileUtils;

public class UserManagementPanel extends JSplitPane implements UserDataListener {

	private GroupsEditPanel groupsEditPanel;
	private JComponent treePanel;
	private UserEditPanel userEditPanel;
	private UserAndGroupsTree userTree;
	private aw toolbar;
	private UserManagementSetupPopupMenu setupPopupMenu;
	private Logger logger = Logger.getLogger(getClass().getName());

	public UserManagementPanel() {
		setOpaque(false);
		// buildTreePanel also creates userTree and toolbar, so it must run before the name-field
		// listeners below and the toolbar call further down, which use both fields.
		treePanel = buildTreePanel();
		groupsEditPanel = new GroupsEditPanel(this);
		groupsEditPanel.getNameField().addTextFieldChangeListener(new TextFieldChangeListener() {

			public void textChanged() {
				// Each edit is copied into the group currently held by the panel right away.
				// notifyNodeChanged is then called so the tree can show the new name without a
				// separate save.
				groupsEditPanel.getGroup().setName(groupsEditPanel.getNameField().getText());
				userTree.notifyNodeChanged();
			}
		});
		userEditPanel = new UserEditPanel(this);
		userEditPanel.getUsernameField().addTextFieldChangeListener(new TextFieldChangeListener() {

			public void textChanged() {
				userEditPanel.getUser().setName(userEditPanel.getUsernameField().getText());
				userTree.notifyNodeChanged();
			}
		});
		setContinuousLayout(true);
		// The cast expects the split pane's child at index 2 to be a BasicSplitPaneDivider and
		// throws ClassCastException otherwise. Giving it a zero-alpha background and no border
		// leaves no visible divider line.
		BasicSplitPaneDivider divider = (BasicSplitPaneDivider) getComponent(2);
		divider.setBackground(new Color(0, 0, 0, 0));
		divider.setBorder(null);
		toolbar.a(this);
		setBorder(null);
		setLeftComponent(treePanel);
		UserManager.getInstance().addListener(this);
		// If row 1 holds a User or Group, selecting it fires the selection listener, which fills
		// the right side. setRightComponent is called only from showUser and showGroup, so without
		// a selection the right side stays empty.
		selectDefaultRow();
	}

	private JComponent buildTreePanel() {
		userTree = new UserAndGroupsTree();
		userTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {
				// The lead path is null when the selection is cleared, and nothing changes then. A
				// node whose user object is neither a User nor a Group also leaves the right side
				// as it was.
				TreePath tp = e.getNewLeadSelectionPath();
				if (tp == null) {
					return;
				}
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
				Object o = node.getUserObject();
				if (o instanceof User) {
					User user = (User) o;
					showUser(user);
				} else if (o instanceof Group) {
					Group group = (Group) o;
					showGroup(group);
				}
			}
		});
		userTree.expandAll();
		toolbar = new aw();
		toolbar.a(ak.a, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				AddUserMenu.getInstance(UserManagementPanel.this).showMenu((JComponent) toolbar.a());
			}
		});
		toolbar.a(ak.b, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeSelected();
			}
		});
		toolbar.a(ak.c, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showSetupPopupMenu();
			}
		});
		// flowy stacks the tree above the toolbar. The first row fills and grows, and the 0! gap
		// places the toolbar directly under the tree.
		JPanel p = new JPanel(new MyMigLayout("ins 0, flowy", "[fill,grow]", "[fill,grow]0![]"));
		p.setOpaque(false);
		p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0),
				BorderFactory.createLineBorder(new Color(12303291))));
		p.add(userTree, "grow");
		p.add(toolbar.a(), "growx ");
		return p;
	}

	private void showSetupPopupMenu() {
		// The menu is built on first use and the same instance is shown on every later click.
		if (setupPopupMenu == null) {
			setupPopupMenu = new UserManagementSetupPopupMenu(this);
		}
		setupPopupMenu.show(toolbar.a(), 0, 0);
	}

	private void reloadTree() {
		((UserAndGroupsTreeModel) userTree.getModel()).reload();
		// The tree is expanded again after the model reload, matching the fully expanded state set
		// up in buildTreePanel.
		userTree.expandAll();
	}

	private void removeSelected() {
		// The entry is removed from UserManager first, then its tree node. If the selection is
		// neither a User nor a Group, nothing leaves the manager, but removeSelectedNode still
		// runs.
		Object o = userTree.getSelectedObject();
		if (o instanceof User) {
			UserManager.getInstance().removeUser((User) o);
		} else if (o instanceof Group) {
			UserManager.getInstance().removeGroup((Group) o);
		}
		userTree.removeSelectedNode();
	}

	public void addUser() {
		// The new user starts with two empty strings and null. It is registered with UserManager
		// before selectUser is called on the tree. The username field then gets focus, and typed
		// text reaches the user through the listener set in the constructor.
		User user = new User("", "", null);
		UserManager.getInstance().addUser(user);
		userTree.selectUser(user);
		userEditPanel.focusUsername();
	}

	public void showUser(User user) {
		setRightComponent(userEditPanel);
		userEditPanel.setUser(user);
	}

	public void showGroup(Group group) {
		setRightComponent(groupsEditPanel);
		groupsEditPanel.setGroup(group);
	}

	public void selectDefaultRow() {
		// Row 1 is the second visible row. When this runs from the constructor, the tree has
		// already been fully expanded.
		userTree.setSelectionRow(1);
	}

	public void saveChanges() {
		// Both edit panels save first, and UserManager.save() runs last.
		userEditPanel.saveImage();
		groupsEditPanel.save();
		UserManager.getInstance().save();
	}

	public void addGroup() {
		Group group = new Group("");
		UserManager.getInstance().addGroup(group);
		userTree.selectGroup(group);
		groupsEditPanel.focusName();
	}

	public void importUsers() {
		// The open dialog and the file read both run on this new thread. Only the tree reload is
		// passed to UMSwingUtilities.invokeLater.
		Thread t = new Thread() {

			public void run() {
				Window root = Swing_HC.getFrameForComponent(UserManagementPanel.this);
				if (HC_OS.isMacOSX()) {
				}
				JNativeFileChooser fc = new JNativeFileChooser(root, null, false, false);
				fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.filter);
				File[] files = fc.showOpenDialog();
				// A null result ends the import with no change. The file that is read comes from
				// getSelectedFileWithExtension, not from this array.
				if (files == null) {
					return;
				}
				File file = fc.getSelectedFileWithExtension();
				try {
					String s = FileUtils.readFileToString(file, "UTF-8");
					if (s != null) {
						// The file is read as UTF-8 text and parsed from XML. The result is handed
						// to setUserData, and only after that is the tree reload queued.
						UserData userData = UserData.fromXML(s);
						UserManager.getInstance().setUserData(userData);
						UMSwingUtilities.invokeLater(new Runnable() {

							public void run() {
								reloadTree();
							}
						});
					}
				} catch (IOException e) {
					// A failed read is only logged at WARNING with an empty message, and
					// setUserData is not reached.
					logger.log(Level.WARNING, "", e);
				}
			}
		};
		t.start();
	}

	public void exportUsers() {
		// Like importUsers, the dialog runs on a new thread. The current UserData singleton is
		// serialized to XML and written as UTF-8, replacing any existing content of the chosen
		// file.
		Thread t = new Thread() {

			public void run() {
				Window root = Swing_HC.getFrameForComponent(UserManagementPanel.this);
				JNativeFileChooser fc = new JNativeFileChooser(root, null, false, true);
				fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.filter);
				File file = fc.showSaveDialog();
				if (file == null) {
					return;
				}
				file = fc.getSelectedFileWithExtension();
				String xml = UserData.getInstance().toXML();
				try {
					FileUtils.write(file, xml, "UTF-8");
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		};
		t.start();
	}

	@Override
	public void onUserAdded(User user) {
	}

	@Override
	public void onGroupAdded(Group group) {
	}

	@Override
	public void onUserRemoved(User user) {
	}

	@Override
	public void onGroupRemoved(Group group) {
	}
}
