/*
 * A dialog for remapping drive letters and file path prefixes. The constructor builds an HTML
 * headline styled for light or dark appearance and a container holding the drive-letter and path
 * boxes, both expanded. It adds Change and Cancel buttons, then creates the controller and fills
 * its combos, fields and checkboxes from SystemPreferences. The controller has to exist before
 * those fields can be filled, so that step comes after showMainPanel. ok hands the work to the
 * controller's changeFiles. cancel disposes the dialog the controller holds.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.preferences.SystemPreferences;

import java.awt.HeadlessException;

import javax.swing.JEditorPane;

import org.jdesktop.swingx.JXPanel;

public class ChangeFilePathDialog extends UMInfoDialog_AC {

    DriveLetterAndChangePathPanel driveLetterAndChangePathPanel;

    UMLoadingPanel panel;
    MyUMJButton b_change;
    MyUMJButton b_cancel;
    
    private final ChangeFilePathDialogController controller;
    
    private SwingFactory_HC sf;

    public ChangeFilePathDialog() throws HeadlessException 
    {            
        JEditorPane headline = new JEditorPane();
        // Turns off the Aqua look-and-feel focus ring on the read-only headline.
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        // The appearance is checked on the headline itself so that buildHtmlPage can style the
        // text to match.
        boolean isDarkMode = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        
        this.sf = SwingFactory_HC.getInstance();
        
        String text = sf.createMessageNew("filearchive/dialogs/dialog[@id='change_path_or_driveletter']/message[@id='headline']");
        headline.setText(UMUIManager.getInstance().buildHtmlPage(isDarkMode,text));
        
        setTitle(this.sf.createMessageNew("filearchive/dialogs/dialog[@id='change_path_or_driveletter']/title"));
        
        UMBoxContainer taskPaneContainer = new UMBoxContainer();

        // Both boxes are expanded, so the drive-letter and path fields are visible as soon as the
        // dialog opens.
        this.driveLetterAndChangePathPanel = new DriveLetterAndChangePathPanel(taskPaneContainer);
        ((UMBox2) this.driveLetterAndChangePathPanel.tp_changeDeviceLetter).setCollapsed(false);
        ((UMBox2) this.driveLetterAndChangePathPanel.tp_changeFilePath).setCollapsed(false);
             
        b_change = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(b_change, "filearchive/dialogs/dialog[@id='change_path_or_driveletter']/jbutton[@id='change']");   
    
        
        b_cancel = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");

                
        panel = new UMLoadingPanel() {
            @Override
            public void setupUI() 
            {        
                setOpaque(false);
                // One column: ":500:" and ":370:" set a preferred width of 500 and a height of
                // 370, and the container below keeps a minimum width of 250px.
                setLayout(new MyMigLayout("flowy,fill,ins 0, w :500:, h :370:",
                        "[grow,fill]", "[][][]push"));
                
                add(headline,"");
                add(taskPaneContainer," wmin 250px, grow, gaptop 20");

            }
        };
        
        panel.initGUI();

        JXPanel buttons = createEmptyButtonPanel();
        buttons.add(b_change);
        buttons.add(b_cancel);

        showMainPanel( panel, buttons, b_change);


        
        controller = new ChangeFilePathDialogController(this);
      
        this.controller.fromDriveCombo.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterFrom());
        this.controller.toDriveCombo.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterTo());
        this.controller.filePathFromField.setText(SystemPreferences.getInstance().fa_getImporterFilePathFrom());
        this.controller.filePathToField.setText(SystemPreferences.getInstance().fa_getImporterFilePathTo());
        this.controller.renameCheckBox.setSelected(SystemPreferences.getInstance().fa_isRenameDeviceLettersOnImport());
        this.controller.renamePathCheckBox.setSelected(SystemPreferences.getInstance().fa_isRenameFilePathOnImport());
        // The slashes checkbox may be null, so it is filled only when present; the other widgets
        // are filled unconditionally.
        if (controller.updateSlashesCheckBox != null)
            this.controller.updateSlashesCheckBox.setSelected(SystemPreferences.getInstance().fa_isUpdateSlashes());

        // Packing follows the filling of the widgets, so the height fits their content; the dialog
        // is then placed relative to the main window.
        packHeight();

        setLocationRelativeTo(SolvaTo_GUI.getInstance());
    }


    @Override
    public void cancel() {
        // Disposes through the controller's dialog reference rather than through this directly.
        this.controller.dialog.dispose();
    }

    @Override
    public void ok() {
        controller.changeFiles();
    }

}
