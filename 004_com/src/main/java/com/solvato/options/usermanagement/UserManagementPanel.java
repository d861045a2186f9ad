/*
 * Lets the user view, edit, add, remove, import and export users and groups in a split pane. The
 * left side holds a tree of users and groups above a toolbar, and the right side swaps between a
 * user editor and a group editor depending on the tree selection. Edits go straight into the
 * RightsManager singleton, and the tree is told to repaint the selected node as names are typed.
 * Import and export run a file chooser on a new thread and exchange the user data as UTF-8 XML.
 * Only a tree refresh is handed back to the Swing thread.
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
import com.solvato.util.UMSwingUtilities;
import com.solvato.rights.Group;
import com.solvato.rights.User;
import com.solvato.rights.UserData;
import com.solvato.rights.RightsListener;
import com.solvato.rights.RightsManager;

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

public class UserManagementPanel extends JSplitPane implements RightsListener {

	private GroupsEditPanel groupsEditPanel;
	private JComponent treePanel;
	private UserEditPanel userEditPanel;
	private UserAndGroupsTree userAndGroupsTree;
	private aw toolBar;
	private UserManagementSetupPopupMenu setupPopupMenu;
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * The order matters here: createTreePanel builds the tree and toolbar that the listeners and
     * toolBar.a(this) use, and selectDefaultRow runs last because selecting a row calls into the
     * editor panels built in between.
     */
    public UserManagementPanel() {        
        setOpaque(false);
        treePanel = createTreePanel();
        
        groupsEditPanel = new GroupsEditPanel(this);
        // Renames the edited group on each keystroke and tells the tree, so the tree label follows
        // the text field without any explicit apply step.
        groupsEditPanel.getGroupNameField().addTextFieldChangeListener(new TextFieldChangeListener() {

			@Override
			public void textChanged() {
				groupsEditPanel.getGroup().setName(groupsEditPanel.getGroupNameField().getText());
				userAndGroupsTree.notifySelectedNodeChanged();
			}
		});
        userEditPanel = new UserEditPanel(this);
        // Does the same as the group listener, but for the user shown in the user editor.
        userEditPanel.getUsernameField().addTextFieldChangeListener(new TextFieldChangeListener() {
			
			@Override
			public void textChanged() {
				userEditPanel.getUser().setName(userEditPanel.getUsernameField().getText());
				userAndGroupsTree.notifySelectedNodeChanged();				
			}
		});
        setContinuousLayout(true);
        BasicSplitPaneDivider divider = (BasicSplitPaneDivider) getComponent(2);
        // A colour with zero alpha makes the divider background transparent, which matches the
        // non-opaque panels around it.
        divider.setBackground(new Color(0,0,0,0));
        divider.setBorder(null);
        
        toolBar.a(this);
        
        setBorder(null);        
        setLeftComponent(treePanel);
        // The panel registers itself with RightsManager, but every RightsListener callback below
        // is empty, because this class updates the tree itself wherever it changes users or
        // groups.
        RightsManager.getInstance().addListener(this);
        selectDefaultRow();
    }

    /**
     * Builds the tree, hooks its selection to the editors and builds the toolbar with three
     * actions: add (a popup menu), remove the selected node, and setup. The returned panel stacks
     * the tree over the toolbar.
     */
    private JComponent createTreePanel() {
        userAndGroupsTree = new UserAndGroupsTree();
        userAndGroupsTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent event) {
                TreePath tp = event.getNewLeadSelectionPath();
                // The new lead path is null when the selection is cleared, and in that case the
                // editor currently shown stays in place.
                if (tp == null) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
                Object o = node.getUserObject();
                // Only User and Group payloads switch the right side; nodes holding anything else
                // leave it unchanged.
                if (o instanceof User) {
                    User user = (User) o;
                    showUserEditor(user);
                } else if (o instanceof Group) {
                    Group group = (Group) o;
                    showGroupEditor(group);
                }
            }
        });
        userAndGroupsTree.expandAll();
        
        toolBar = new aw();
        toolBar.a(ak.a, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {                
                AddUserMenu.getInstance(UserManagementPanel.this).showAt((JComponent) toolBar.a());
            }
        });
        toolBar.a(ak.b, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                removeSelected();
            }
        });
        toolBar.a(ak.c, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                showSetupMenu();
            }
        });
        // The layout stacks its children vertically; the first row grows to fill the height, and a
        // fixed zero gap separates it from the toolbar row.
        JPanel p = new JPanel(new MyMigLayout("ins 0, flowy", "[fill,grow]", "[fill,grow]0![]"));
        p.setOpaque(false);
        // The outer empty border gives 6 pixels above and below, outside the line border.
        p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0), BorderFactory.createLineBorder(new Color(12303291))));
        p.add(userAndGroupsTree, "grow");
        
        
        
        p.add(toolBar.a(), "growx ");
        return p;
    }

    private void showSetupMenu() {
        // The popup menu is created lazily on first use and then reused, so it keeps its state
        // between openings.
        if (setupPopupMenu == null) {
            setupPopupMenu = new UserManagementSetupPopupMenu(this);
        }
        setupPopupMenu.show(toolBar.a(), 0, 0);
    }

    private void reloadTree() {
        ((UserAndGroupsTreeModel) userAndGroupsTree.getModel()).reload();
        // Re-expands the tree after the model reload so that every user and group stays visible.
        userAndGroupsTree.expandAll();
    }

    /**
     * Removes the selection from RightsManager and then drops its node from the tree. The node is
     * removed even when the selection is neither a User nor a Group.
     */
    private void removeSelected() {
        Object o = userAndGroupsTree.getSelectedObject();
        if (o instanceof User) {
            RightsManager.getInstance().removeUser((User) o);
        } else if (o instanceof Group) {
            RightsManager.getInstance().removeGroup((Group) o);
        }
        userAndGroupsTree.removeSelectedNode();
    }

    public void addUser() {
        // The new user starts with empty strings and is selected at once. Selecting it opens the
        // user editor, and focusing the name field means the first typing names the user through
        // the text listener.
        User user = new User("", "", null);
        RightsManager.getInstance().addUser(user);
        userAndGroupsTree.selectUser(user);
        userEditPanel.focusUsernameField();
    }

    public void showUserEditor(User user) {
        setRightComponent(userEditPanel);
        userEditPanel.setUser(user);
    }

    public void showGroupEditor(Group group) {
        setRightComponent(groupsEditPanel);
        groupsEditPanel.setGroup(group);
    }

    public void selectDefaultRow() {
        // Selects row index 1, which fires the selection listener and so fills the right-hand
        // editor.
        userAndGroupsTree.setSelectionRow(1);
    }

    public void saveAll() {
    	// The image and the pending group changes are written into the model first, so that
    	// RightsManager.save persists them.
    	userEditPanel.saveUserImage();
    	groupsEditPanel.applyChanges();
    	RightsManager.getInstance().save();
    }

    @Override
    public void userAdded(User user) {

    }

    @Override
    public void groupAdded(Group group) {

    }

    public void addGroup() {
        // Works like addUser: the empty-named group is registered, selected so the group editor
        // shows it, and then given focus for naming.
        Group group = new Group("");
        RightsManager.getInstance().addGroup(group);
        userAndGroupsTree.selectGroup(group);
        groupsEditPanel.focusGroupNameField();
    }

    @Override
    public void userRemoved(User user) {

    }

    @Override
    public void groupRemoved(Group group) {

    }

    public void importUsers() {
        // Runs on a new thread so the modal native chooser and the file read do not run inside the
        // calling event handler.
        Thread t = new Thread() {

            @Override
            public void run() {
                Window root = Swing_HC.getFrameForComponent(UserManagementPanel.this);
                if (HC_OS.isMacOSX()) {
                }
                JNativeFileChooser fc = new JNativeFileChooser(root, null, false, false);
                fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.z);
                File[] files = fc.showOpenDialog();
                // A null result means the dialog was cancelled, and nothing is imported.
                if (files == null) {
                    return;
                }

                File file = fc.getSelectedFileWithExtension();
                try {
                    // The file is read as UTF-8 to match exportUsers. The parsed data replaces the
                    // RightsManager data as a whole rather than being merged.
                    String s = FileUtils.readFileToString(file, "UTF-8");
                    if (s != null) {
                        UserData userData = UserData.fromXml(s);
                        RightsManager.getInstance().setUserData(userData);
                        // The tree model is reloaded on the Swing event thread, because this code
                        // runs on a background thread.
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                reloadTree();
                            }
                        });
                    }
                } catch (IOException e) {
                    // On a read failure the warning is logged and setUserData is never reached, so
                    // the current users and groups are kept.
                    logger.log(Level.WARNING, "", e);
                }
            }
        };
        t.start();
    }

    public void exportUsers() {
        // Mirrors importUsers: it opens a save dialog on a new thread, returns on cancel and
        // writes the XML of UserData.getInstance() to the chosen file.
        Thread t = new Thread() {

            @Override
            public void run() {
                Window root = Swing_HC.getFrameForComponent(UserManagementPanel.this);
                JNativeFileChooser fc = new JNativeFileChooser(root, null, false, true);
                fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.z);
                File file = fc.showSaveDialog();
                if (file == null) {
                    return;
                }
                file = fc.getSelectedFileWithExtension();
                String xml = UserData.getInstance().toXml();
                try {
                    // same encoding as used by importUsers
                    FileUtils.write(file, xml, "UTF-8");
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        };
        t.start();
    }
}
