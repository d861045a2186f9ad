/*
 * Configures a file chooser for opening one licence key file. It accepts files only, lists hidden
 * files, and offers the UMKEY filter as the sole filter because the accept-all choice is turned
 * off.
 */
package com.solvato.main.controls;

import com.solvato.main.FilenameExtensionFilterEnum;

import javax.swing.JFileChooser;

public class ImportLicenceKeyFC extends UMGeneralFileChooser
{
    // file chooser for importing a licence key file
    
    
    @Override
    protected void init()
    {

        this.setDialogType( JFileChooser.OPEN_DIALOG );
        
        this.setFileSelectionMode( JFileChooser.FILES_ONLY );
        this.setAcceptAllFileFilterUsed( false );
        addChoosableFileFilter( FilenameExtensionFilterEnum.UMKEY.filter );

        setMultiSelectionEnabled( false );
        setFileHidingEnabled( false );
    }
    
}
