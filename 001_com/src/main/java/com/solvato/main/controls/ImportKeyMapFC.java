/*
 * Lets the user pick a key map file to import through a native open-file chooser filtered to UKM
 * files, with localized title and approve-button text. A single shared instance is created lazily
 * by getInstance and keeps its start directory. showImportDialog builds a new chooser on each call
 * and returns the selected file, or null when none was chosen.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;

//====================================================================
//   CLASS  ImportKeyMapFC
//====================================================================
public class ImportKeyMapFC
{
    //-- Class Variables ------------------------------------------------
    private static ImportKeyMapFC instance;
    
    
    //-- Instance Variables ---------------------------------------------
    private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
    /**
     * Start folder for the chooser; it stays null when the object is built with the no-argument
     * constructor.
     */
    private File directory;

    
    //-- Constructors ---------------------------------------------------

    public ImportKeyMapFC()
    {
    }

    public ImportKeyMapFC(File dir)
    {
        this.directory = dir;
    }

    
    //-- Instance Methods -----------------------------------------------
    // --------------------------------------------------------------------
    // getInstance
    // --------------------------------------------------------------------
    public static synchronized ImportKeyMapFC getInstance()
    {
        // Only the first call creates the instance, using the last directory from the system
        // preferences. The method is synchronized so that two concurrent first calls cannot create
        // two instances.
        if (instance == null) {
            instance = new ImportKeyMapFC( SystemPreferences.getInstance().getLastDirectory() );
        }

        return instance;
    }

    
    public static synchronized ImportKeyMapFC getInstance(File dir)
    {
        // The dir argument counts only if no instance exists yet. Once either getInstance has
        // created one, that instance is returned unchanged and dir is ignored.
        if (instance == null) {
            instance = new ImportKeyMapFC(dir);
        }

        return instance;
    }


    protected void init()
    {
    }

    
    public File showImportDialog()
    {
        File out = null;
        JNativeFileChooser fc = new JNativeFileChooser( Swing_HC.getTopFrame(), directory, false, false );
        
        fc.setDialogTitle( swingFactory.createMessageNew( "setup/keymap/fc_import/jlabel[@id='fc_title']/text" ));
        fc.setFileFilter( FilenameExtensionFilterEnum.UKM.filter );

        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        fc.setApproveButtonText( swingFactory.createMessageNew( "setup/keymap/fc_import/jbutton[@id='import']/text" ));
        fc.setApproveButtonToolTipText( swingFactory.createMessageNew( "setup/keymap/fc_import/jbutton[@id='import']/tt" ));

        File[] files = fc.showOpenDialog();
        if (files != null) {
            out = fc.getSelectedFile();
        }

        return out;
    }
    
}
