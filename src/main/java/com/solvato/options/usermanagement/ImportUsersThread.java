/*
 * Background thread that lets the user pick a user-management file, reads it as UTF-8 text, parses
 * it into a new UserData and installs it in the UserManager singleton. It then refreshes the
 * panel's users-and-groups tree. The tree update is queued through UMSwingUtilities.invokeLater
 * instead of running on this worker thread. If reading the file throws an IOException, it is
 * logged through the panel's logger and the current user data is left unchanged.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.util.HC_OS;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.UMSwingUtilities;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

class ImportUsersThread extends Thread {

    final UserManagementPanel panel;

    ImportUsersThread(UserManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run(){
        // Ask for file
        Window frame = Swing_HC.getFrameForComponent(panel);
        HC_OS.isMacOSX();
        JNativeFileChooser fc = new JNativeFileChooser(frame, null, false, false);
        fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.filter);
        final File[] fileArray;
        // The returned array serves only as the null check that ends the thread; the file actually
        // loaded comes from getSelectedFileWithExtension.
        if((fileArray = fc.showOpenDialog()) == null){
            return;
        }

        // Load file
        File file = fc.getSelectedFileWithExtension();
        try {
            String xml = FileUtils.readFileToString(file, "UTF-8");
            if(xml != null){
                UserData newUserData = UserData.fromXML(xml);
                UserManager um = UserManager.getInstance();
                um.setUserData(newUserData);

                // Update tree
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The cast assumes the tree's model is a UserAndGroupsTreeModel.
                        UserAndGroupsTreeModel model = (UserAndGroupsTreeModel) panel.usersAndGroupsTree.getModel();
                        model.reload();
                        // Expanding after the reload lets the expansion apply to the nodes the
                        // reload produced.
                        panel.usersAndGroupsTree.expandAll();
                    }
                });
            }
        } catch (IOException e) {
            panel.logger.log(Level.WARNING, "", e);
        }
    }
}
