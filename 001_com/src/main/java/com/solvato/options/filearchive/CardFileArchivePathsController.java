/*
 * Backs the paths card holding the iTunes library location and the file archive directory.
 * initialize fetches the factory and preferences and wires the browse, autodetect and reset
 * buttons. readState then fills both text fields and remembers the archive directory as loaded.
 * The buttons only change the text fields. saveState writes both paths to SystemPreferences,
 * checks the archive directory again, and reports whether it differs from the remembered one.
 */
package com.solvato.options.filearchive;

import ch.randelshofer.quaqua.JSheet;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.itunes.ITunesManager;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.ITunesLocationFC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CardFileArchivePathsController extends SwiXMLInitializable {

    MyUMJButton browseButton;
    MyUMJButton autodetectButton;

    MyUMJButton browseFALocationButton;
    MyUMJButton resetFALocationButton;
    UMJTextField faLocationTextField;

    // textfield for iTunes location
    UMJTextField itunesLocationTextField;

    JPanel itunesLocationPanel;
    JPanel panelFALocation;

    /**
     * Parent of the error sheet shown on Mac OS X. It is never assigned in this class.
     */
    CardPanel component;

    private SwingFactory_HC sf;

    /**
     * The archive directory path captured by readState. saveState dereferences it to decide on a
     * restart, so readState must run before saveState.
     */
    private String origFALocation;

    private SystemPreferences prefs;

    private Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public void initialize(URL location) {
        sf = SwingFactory_HC.getInstance();
        prefs = SystemPreferences.getInstance();
        initITunesLocationBox();
        initFALocationBox();
        readState();
    }

    // iTunes location and autodetect of library file
    private void initITunesLocationBox() {

        itunesLocationPanel.setBorder(UMBorderFactory.createTitledBorder(
                sf.createMessageNew("setup/filearchive/section[@id='paths']/message[@id='itunes_location']"), itunesLocationPanel));

        // readState overwrites this text right after, with the same preference value.
        itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getITunesLocation().getAbsolutePath());

        sf.updateJButtonNew(browseButton, "general/jbutton[@id='browse']");
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleBrowseForITunesLocation();
            }
        });

        sf.updateJButtonNew(autodetectButton, "setup/filearchive/section[@id='paths']/jbutton[@id='autodetect']");

        // autodetect button

        autodetectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only fills the text field with the default library file; nothing is stored until
                // saveState runs.
                itunesLocationTextField.setText(ITunesManager.getInstance().getDefaultLibraryFile().getAbsolutePath());
            }
        });

    }

    private void initFALocationBox() {

        sf.updateJButtonNew(browseFALocationButton, "general/jbutton[@id='browse']");
        browseFALocationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleBrowseForFALocation();
            }
        });

        sf.updateJButtonNew(resetFALocationButton, "general/jbutton[@id='reset']");
        resetFALocationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleResetFALocation();
            }
        });

        panelFALocation.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/filearchive/section[@id='paths']/message[@id='fa_location']"),
                panelFALocation));

    }

    private void handleBrowseForFALocation() {

        // read title from setup/filearchive/section[@id='paths']/message[@id='fa_location_dialog_title']
        String title_dialog = sf.createMessageNew("setup/filearchive/section[@id='paths']/message[@id='fa_location_dialog_title']");

        // The chooser opens at the parent of the current archive directory.
        File lastDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
        JNativeDirectoryChooser fc = new JNativeDirectoryChooser(HC_UI.getSolvaToGUIInstance(), 0, title_dialog, lastDir.getParentFile(), false);
        File dir = fc.getDirectory();

        // A null result leaves the text field unchanged.
        if (dir != null) {
            // Directory was chosen. check if we have write permissions.
            _checkFALocation(dir);

        }

    }

    /**
     * Accepts dir only if File.canWrite is true, which also requires that it exists, and then puts
     * its absolute path into the text field. On failure it shows a localized error, as a sheet on
     * Mac OS X and a dialog elsewhere, and resets the field to the default directory.
     */
    private boolean _checkFALocation(File dir) {

        if (!dir.canWrite()) {

            // read message from errors/jdialog[@id='directory_not_writable']/message
            String msg = sf.createMessageNew("errors/jdialog[@id='directory_not_writable']/message");
            String title = sf.createMessageNew("errors/jdialog[@id='directory_not_writable']/title");

            // Mac OS X shows a sheet, other systems a dialog
            if (HC_OS.isMacOSX()) {
                JSheet.showMessageSheet(component, msg, JOptionPane.ERROR_MESSAGE);
            } else {
                UMJOptionPane.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
            }

            // reset file archive location
            handleResetFALocation();

            return false;
        }

        faLocationTextField.setText(dir.getAbsolutePath());

        return true;
    }

    /**
     * Only changes the field; the default is stored when saveState runs.
     */
    private void handleResetFALocation() {
        faLocationTextField.setText(SystemPreferences.getInstance().fa_getDefaultFileArchiveDirectory().getAbsolutePath());
    }

    private void handleBrowseForITunesLocation() {
        // A null file leaves the iTunes field unchanged.
        File file = ITunesLocationFC.chooseLocation();
        if (file != null) {
            itunesLocationTextField.setText(file.getAbsolutePath());
        }
    }

    public void readState() {
        itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getITunesLocation().getAbsolutePath());

        origFALocation = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath();
        faLocationTextField.setText(origFALocation);
    }

    public boolean saveState() {

        boolean needsRestart = false;

        // The iTunes path is stored as typed, without any check.
        prefs.fa_setITunesLocation(new File(itunesLocationTextField.getText()));

        // A failed check has already reset the field to the default directory, so rereading the
        // field saves the default. For example, with original /a, typed /b that is not writable,
        // and default /d: an error is shown, /d is saved, and the result is true because /d
        // differs from /a.
        File newFALocation = new File(faLocationTextField.getText());

        // check again before saving
        if (!_checkFALocation(newFALocation)) {
            // use default location if original is not writable
            newFALocation = new File(faLocationTextField.getText());
        }

        prefs.fa_setCurrentFileArchiveDirectory(newFALocation);

        // check if FILE ARCHIVE directory has original path
        if (!origFALocation.equals(newFALocation.getAbsolutePath())) {
            // Absolute paths are compared as strings, so a different spelling of the same
            // directory, such as /x/../a versus /a, still counts as a change.
            needsRestart = true;
        }

        return needsRestart;
    }
}
