/*
 * File chooser for loading a plugin. init sets up an open dialog titled "Load Plugin" and adds
 * VstFileFilter as a choosable filter, while the constructors pass straight to
 * UMGeneralFileChooser.
 */
package com.solvato.effects;

import com.solvato.main.controls.UMGeneralFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

public class PluginFileChooser extends UMGeneralFileChooser {

    /** Creates a new plugin file chooser */
    public PluginFileChooser() {
        super();
    }
    
    public PluginFileChooser(File currentDirectory) {
        super(currentDirectory);
    }
    
    protected void init() {
        setDialogTitle("Load Plugin");
        setDialogType(JFileChooser.OPEN_DIALOG); 
        addChoosableFileFilter(new VstFileFilter());
    }

}
