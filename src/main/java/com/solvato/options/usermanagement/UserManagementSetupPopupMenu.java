/*
 * Popup menu for importing and exporting the user-management data as XML files. MenuFactory builds
 * the items from a menu definition and registers this object as their listener, so actionPerformed
 * receives their commands and compares them with importCommand and exportCommand. Each command
 * runs its file dialog and file I/O on a new thread. Import replaces UserManager's data and then
 * reloads and expands the panel's tree on the event thread, while export writes UserData's current
 * XML.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.swingcomponents.UMJPopupMenu;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.util.HC_OS;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.MenuFactory;
import com.solvato.util.UMSwingUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

public class UserManagementSetupPopupMenu extends UMJPopupMenu implements ActionListener{
    
    public UserManagementPanel userManagementPanel;
    
    /**
     * Must equal the action commands the menu definition assigns; actionPerformed ignores any
     * other command.
     */
    private static String importCommand = "import";
    private static String exportCommand = "export";
    
    public UserManagementSetupPopupMenu(UserManagementPanel userManagementPanel){
        super();
        this.userManagementPanel = userManagementPanel;
        MenuFactory.getInstance().createJPopupMenuNew("setup/extras/userManagement/popupmenu[@id='setup']", this, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(importCommand)) {
            new Thread() {
                final UserManagementPanel userManagementPanel = UserManagementSetupPopupMenu.this.userManagementPanel;

                @Override
                public void run() {
                    Window window = Swing_HC.getFrameForComponent(userManagementPanel);
                    HC_OS.isMacOSX();
                    final JNativeFileChooser fc = new JNativeFileChooser(window, null, false, false);
                    fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.filter);
                    // A null result ends the import with no change; the file actually read comes
                    // from getSelectedFileWithExtension, not from this array.
                    File[] files = fc.showOpenDialog();
                    if (files == null) {
                        return;
                    }
                    File file = fc.getSelectedFileWithExtension();
                    String xml;
                    try {
                        xml = FileUtils.readFileToString(file, "UTF-8");
                        if (xml != null) {
                            UserData userData = UserData.fromXML(xml);
                            // Replaces the manager's user data as a whole; the tree refresh below
                            // is queued only after this call returns.
                            UserManager.getInstance().setUserData(userData);
                            
                            // The model reload and expansion run on the event thread, since this
                            // code runs on the worker thread.
                            UMSwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    UserAndGroupsTreeModel model = (UserAndGroupsTreeModel) userManagementPanel.usersAndGroupsTree.getModel();
                                    model.reload();
                                    userManagementPanel.usersAndGroupsTree.expandAll();
                                }
                            });
                            
                        }
                    } catch (IOException ex) {
                        // Only IOException is caught: it is logged at WARNING with an empty
                        // message, and the current user data is left as it was.
                        userManagementPanel.logger.log(Level.WARNING,"", ex);
                    }
                }
            }.start();
        } else if (cmd.equals(exportCommand)) {
            new Thread() {
                final UserManagementPanel userManagementPanel = UserManagementSetupPopupMenu.this.userManagementPanel;

                @Override
                public void run() {
                    Window window = Swing_HC.getFrameForComponent(userManagementPanel);
                    final JNativeFileChooser fc = new JNativeFileChooser(window, null, false, true);
                    fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.filter);
                    // A null result means no file was chosen, so nothing is written; the target
                    // path is then taken again from getSelectedFileWithExtension.
                    File file = fc.showSaveDialog();
                    if (file == null) {
                        return;
                    }
                    file = fc.getSelectedFileWithExtension();
                    // Serialises whatever UserData.getInstance() holds at this moment as the
                    // exported content.
                    String xml = UserData.getInstance().toXML();
                    try {
                        FileUtils.write(file, xml, "UTF-8");
                    } catch (IOException ex) {
                        userManagementPanel.logger.log(Level.WARNING,"", ex);
                    }
                }
            }.start();
        }
    }
}
