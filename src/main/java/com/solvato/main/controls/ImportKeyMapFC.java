/*
 * Holds the localization factory and a start directory for importing key maps. getInstance builds
 * one shared instance on first use, under synchronization, and seeds it with the last directory
 * stored in SystemPreferences.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

public class ImportKeyMapFC {

    public SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
    private static ImportKeyMapFC instance;
    public File currentDirectory;

    /**
     * Instances made through this constructor keep currentDirectory null.
     */
    public ImportKeyMapFC() {
    }

    private ImportKeyMapFC(File currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    public synchronized static ImportKeyMapFC getInstance() {

        if (instance == null) {
            instance = new ImportKeyMapFC(SystemPreferences.getInstance().getLastDirectory());
        }
        return instance;
    }
}
