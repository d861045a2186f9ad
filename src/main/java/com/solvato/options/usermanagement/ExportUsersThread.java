/*
 * Background thread that asks the user where to save, through a native file chooser filtered to
 * the user-management file type, and then writes the XML form of the UserData singleton there as
 * UTF-8. The file is written only after a file is chosen, and a failed write is only logged
 * through the panel's logger.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.usermanagement.UserData;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

class ExportUsersThread extends Thread {

    private UserManagementPanel panel;

    ExportUsersThread(UserManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run(){
        // Ask for file
        Window window = Swing_HC.getFrameForComponent(panel);
        JNativeFileChooser fc = new JNativeFileChooser(window, null, false, true);
        fc.setFileFilter(FilenameExtensionFilterEnum.USERMANAGEMENT.filter);

        File file;
        // A null result ends the thread before anything is serialised or written.
        if((file = fc.showSaveDialog()) == null){
            return;
        }

        // Save file
        file = fc.getSelectedFileWithExtension();
        UserData ud = UserData.getInstance();
        String xml = ud.toXML();

        try {
            FileUtils.write(file, xml, "UTF-8");
        } catch (IOException e) {
            panel.logger.log(Level.WARNING, "", e);
        }
    }
}
