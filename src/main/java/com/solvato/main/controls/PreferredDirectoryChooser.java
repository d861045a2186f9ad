/*
 * Directory chooser whose accessory combo box selects one of several remembered load directories,
 * kept in AppPreferences by index. Picking an entry shows the directory stored for that index.
 * chooseFile shows an open or save dialog and, if the chosen file exists, stores it under the
 * entry selected at that time. The constructor must set preferences before init builds the
 * accessory, because selecting entry 0 there can already fire the listener.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.l2fprod.common.swing.JDirectoryChooser;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.preferences.AppPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JComponent;

public abstract class PreferredDirectoryChooser extends JDirectoryChooser {
    protected AppPreferences preferences;
    protected AntialiasedComboBox directoryList;
    protected SwingFactory_HC swingFactory;



    public PreferredDirectoryChooser() {
        preferences = AppPreferences.getInstance();
        swingFactory = SwingFactory_HC.getInstance();
        init();
    }


    protected void init() {
        JComponent accessory = createAccessory();
        setAccessory(accessory);
        // setDefaultLocale is static, so it sets the default for components created afterwards
        // rather than for this chooser.
        JDirectoryChooser.setDefaultLocale(AppPreferences.getInstance().getLocale());
    }

    /**
     * An empty selection passes index -1 to the preferences unchanged.
     */
    private void storeFileForSelection(File f) {
        int selectedInstrumentIndex = directoryList.getSelectedIndex();
        preferences.setLastLoadDir(selectedInstrumentIndex, f);
    }


    public final void showDirectory(File dir) {
        System.out.println("dir = " + dir);
        ensureFileIsVisible(dir);
        setSelectedFile(dir);
    }

    protected final JComponent createAccessory() {
        directoryList = new AntialiasedComboBox();
        DirectoryComboModel instruments = new DirectoryComboModel();
        directoryList.setModel(instruments);
        directoryList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    File lastLoadDir = preferences.getLastLoadDir(directoryList.getSelectedIndex());
                    showDirectory(lastLoadDir);
                }
            }
        });
        directoryList.setSelectedIndex(0);
        return directoryList;
    }


    /**
     * Show the file chooser dialog.
     *
     * @returns The selected file, or null, if none was selected.
     */
    public File chooseFile() {
        setMultiSelectionEnabled(false);

        // stays 128 when no dialog is shown for the current dialog type
        int selectedOption = 128;

        // 0 and 1 are JFileChooser's open and save dialog types.
        if (getDialogType() == 0) {
            selectedOption = showOpenDialog(MainFrame.getInstance());
        }
        else if (getDialogType() == 1) {
            selectedOption = showSaveDialog(MainFrame.getInstance());
        }

        File selectedFile = null;

        // The 128 default passes this check, so with any other dialog type the current selected
        // file is still returned.
        if (selectedOption != CANCEL_OPTION && selectedOption != ERROR_OPTION) {
            selectedFile = getSelectedFile();
        }

        /**Only store the selected file if it exists**/
        if (selectedFile != null && selectedFile.exists())    {
           storeFileForSelection(selectedFile);
        }

        return selectedFile;
    }


    /**
     * Fires the listener only if the selection actually changes, so when entry 0 is already
     * selected the directory is not shown again.
     */
    public final void resetDirectorySelection() {
        directoryList.setSelectedIndex(0);
    }

}
