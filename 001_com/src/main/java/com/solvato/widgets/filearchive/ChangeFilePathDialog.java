/*
 * Shows a dialog for rewriting the drive letters or a path prefix of archived files. initUI builds
 * an HTML headline, a DriveLetterAndChangePathPanel and the change and cancel buttons inside a
 * UMLoadingPanel. A ChangeFilePathDialogController is then attached: it reads those widgets
 * through the getters, fills them from the stored preferences and does the work. The dialog's ok
 * and cancel hooks and both buttons all lead to that controller.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;

import java.awt.HeadlessException;

import javax.swing.JEditorPane;

import org.jdesktop.swingx.JXPanel;

public class ChangeFilePathDialog extends UMInfoDialog_AC{
    
    /**
     * Created in the constructor only after the widgets exist, because the controller takes its
     * widget references once when it is built.
     */
    private final ChangeFilePathDialogController controller;
    
    private DriveLetterAndChangePathPanel pathPanel;
    
    private MyUMJButton changeButton ;
    
    private UMLoadingPanel loadingPanel;

    private SwingFactory_HC swingFactory;
    
    private MyUMJButton cancelButton;

    public MyUMJButton getChangeButton() {
        return changeButton;
    }
    
    
    
    /**
     * initUI must run before the controller is created: the controller's constructor fetches the
     * buttons and path panel through the getters and adds listeners to them, so those would still
     * be null otherwise. Preferences are loaded before packHeight, so the fields are already
     * filled when the dialog is sized and centred.
     */
    public ChangeFilePathDialog() throws HeadlessException{
        initUI();
        this.controller = new ChangeFilePathDialogController(this);
        controller.loadPreferences();
        packHeight();
        setLocationRelativeTo(null); // center on screen
    }

    @Override
    public void cancel() {
        controller.closeDialog();
    }

    @Override
    public void ok() {
        controller.applyPathChange();
    }

    public DriveLetterAndChangePathPanel getPathPanel() {
        return pathPanel;
    }

    private void initUI() {
        // headline and taskPaneContainer are final so the anonymous UMLoadingPanel below can add
        // them in its setupUI override.
        final JEditorPane headline = new JEditorPane();        
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        swingFactory = SwingFactory_HC.getInstance();
        
        // The text is looked up in SwingFactory_HC by a path-style key, then run through
        // formatHtml before the HTML pane shows it.
        String htmlHeadline = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='change_path_or_driveletter']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().formatHtml(htmlHeadline);
        headline.setText(htmlHeadline);               
        this.setTitle(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='change_path_or_driveletter']/title"));
        
        final UMBoxContainer taskPaneContainer = new UMBoxContainer();
        pathPanel = new DriveLetterAndChangePathPanel(taskPaneContainer);
        // Both sections start expanded, so the drive-letter and path options are visible together
        // when the dialog opens.
        pathPanel.getDriveBox().setCollapsed(false);
        pathPanel.getPathBox().setCollapsed(false);
        
        
        
        changeButton = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(changeButton, "filearchive/dialogs/dialog[@id='change_path_or_driveletter']/jbutton[@id='change']");
        cancelButton = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']");
        
        // The layout stacks its children vertically (flowy) in one column that fills the width,
        // with a preferred size of 500 by 370. The box container must be at least 250px wide and
        // sits 20px below the headline.
        loadingPanel = new UMLoadingPanel() {

                @Override
                protected void setupUI() {
                    setOpaque(false);
                    setLayout(
                        new MyMigLayout(
                            "flowy,fill,ins 0, w :500:, h :370:",
                            "[grow,fill]",
                            "[][][]push")
                    );
                    add(headline, "");
                    add(taskPaneContainer, " wmin 250px, grow, gaptop 20");
                }

          };
        loadingPanel.initGUI();
        
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(changeButton);
        buttonPanel.add(cancelButton);

        showMainPanel(loadingPanel, buttonPanel,changeButton);
        
        
    }
    
    /**
     * The controller uses this panel to show the loading overlay and disable the content while the
     * path change runs.
     */
    public UMLoadingPanel getLoadingPanel(){
        return loadingPanel;
    }
 

    public MyUMJButton getCancelButton() {
        return cancelButton;
    }
}
