/*
 * Builds a modal two-step import dialog: a selection card with a headline, a file field with a
 * browse button and drive-letter or path renaming options, and a progress card with a busy label.
 * Both cards share one CardLayout panel keyed "step1" and "step2", and showStep1 and showProgress
 * switch between them. The constructor builds every widget and only then creates the controller,
 * which reads the package-visible fields tfFile, bBrowse, bImport, bCancel and
 * driveLetterAndChangePathPanel, so those must be assigned first. Saved preferences prefill the
 * inputs. Because the dialog is modal, the final setVisible blocks the constructor until the
 * dialog is disposed.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.MyUMBox2;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.HeadlessException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

public class FAImporterDialog extends UMInfoDialog_AC {

    /**
     * Marked transient so the controller is left out if the dialog is serialized; it is set once,
     * after all widgets exist.
     */
    private final transient FAImporterDialogController controller;
    /**
     * Package-visible so FAImporterDialogController can read these widgets directly and attach its
     * listeners to them.
     */
    UMJTextField tfFile;
    DriveLetterAndChangePathPanel driveLetterAndChangePathPanel;
    MyUMJButton bBrowse;
    MyUMJButton bImport;
    private JPanel panel;
    MyUMJButton bCancel;

    private JPanel contentPanel;
    private CardLayout cardLayout;
    private JXBusyLabel progressLabel;
    private UMBoxContainer taskPaneContainer;
    private JEditorPane headlineStep1;
    private JEditorPane headlineStep2;

    public FAImporterDialog(java.io.File ufaImportFile) throws HeadlessException {
        // Uses the main window as owner only when its static instance has been created; otherwise
        // the dialog has no owner.
        super(SolvaTo_GUI.instance == null ? null : SolvaTo_GUI.getInstance());
        String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='import_filearchive']/title");
        setTitle(title);
        setSize(500, 300);
        setModal(true);

        bImport = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(bImport, "filearchive/dialogs/dialog[@id='filearchive_importer']/jbutton[@id='import']");
        bCancel = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(bCancel, "general/jbutton[@id='cancel']");

        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(bImport);
        buttonPanel.add(bCancel);

        // Cards are registered under the names "step1" and "step2"; showStep1 and showProgress
        // must use the same names.
        cardLayout = new java.awt.CardLayout();
        contentPanel = new JPanel(cardLayout);
        // The headlines are HTML built for the current light or dark appearance, so each
        // appearance change rebuilds them and resets the task pane background. The null checks
        // matter because this listener is registered before the headlines and the task pane are
        // created.
        UMUIManager.addAppearanceListener(contentPanel, (ae) -> {
            // Update background on appearance change (Step 1)
            if (taskPaneContainer != null) {
                taskPaneContainer.setBackground(getBackground());
            }
            // Update headline HTML on appearance change
            if (headlineStep1 != null) {
                String htmlHeadline = SwingFactory_HC.getInstance().createMessageNew(
                        "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']");
                htmlHeadline = UMUIManager.getInstance().buildHtmlPage(
                        UMUIManager.isDarkAppearance(contentPanel), htmlHeadline);
                headlineStep1.setText(htmlHeadline);
            }
            if (headlineStep2 != null) {
                String htmlHeadline = SwingFactory_HC.getInstance().createMessageNew(
                        "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']");
                htmlHeadline = UMUIManager.getInstance().buildHtmlPage(
                        UMUIManager.isDarkAppearance(contentPanel), htmlHeadline);
                headlineStep2.setText(htmlHeadline);
            }
        });
        contentPanel.setOpaque(false);

        // --- Step 1: Import Selection ---
        // Headline
        headlineStep1 = new JEditorPane();
        // Turns off the Aqua focus ring so the read-only headline gets no focus outline.
        headlineStep1.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        final boolean isDark = UMUIManager.isDarkAppearance(contentPanel);
        headlineStep1.setEditable(false);
        headlineStep1.setOpaque(false);
        headlineStep1.setContentType("text/html");

        String headline = SwingFactory_HC.getInstance().createMessageNew(
                "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']");
        String htmlHeadline1 = UMUIManager.getInstance().buildHtmlPage(isDark, headline);
        headlineStep1.setText(htmlHeadline1);

        // Task Pane
        taskPaneContainer = new UMBoxContainer();
        taskPaneContainer.setOpaque(true);

        final UMBox2 box1 = new MyUMBox2(taskPaneContainer);
        box1.setExpanded(true);
        box1.setTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='import_fa']/text"));

        // File Selection Row
        UMJLabel label = new UMJLabel(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='file']/text"));
        tfFile = new UMJTextField();
        // Prefills the field with the last imported path; further down, the controller replaces it
        // when a file was passed to the constructor.
        tfFile.setText(SystemPreferences.getInstance().fa_getLastFAImporterFile());
        bBrowse = new MyUMJButton("Browse...");
        SwingFactory_HC.getInstance().updateJButtonNew(bBrowse, "general/jbutton[@id='browse']");

        JPanel step1Row = new JPanel();
        step1Row.setOpaque(false);
        // Three columns: the label, a growing text field and the browse button, with 10px gaps;
        // the field itself takes min 10, preferred 150 and max 300 px.
        step1Row.setLayout(new MyMigLayout("ins 0, wmin 10", "[]10[fill,grow]10[]", "[]"));
        step1Row.add(label, "");
        step1Row.add(tfFile, "w 10:150:300,grow");
        step1Row.add(bBrowse, "");

        box1.add(step1Row);
        taskPaneContainer.add(box1);

        // Drive letter and path renaming options
        driveLetterAndChangePathPanel = new DriveLetterAndChangePathPanel(taskPaneContainer);

        // Panel 1 Assembly
        panel = new JPanel();
        panel.setOpaque(false);
        // Vertical flow with the headline first and the task pane below; the trailing push row
        // takes up any extra height under the content.
        panel.setLayout(new MyMigLayout("flowy,fill,ins 0, w :500:, h :370:", "[grow,fill]", "[][][]push"));
        panel.add(headlineStep1, "");
        panel.add(taskPaneContainer, " wmin 250px, grow, gaptop 20");

        contentPanel.add(panel, "step1");

        // --- Step 2: Importing ---
        // Headline
        headlineStep2 = new JEditorPane();
        headlineStep2.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        final boolean isDark2 = UMUIManager.isDarkAppearance(contentPanel);
        headlineStep2.setEditable(false);
        headlineStep2.setOpaque(false);
        headlineStep2.setContentType("text/html");

        String headline2 = SwingFactory_HC.getInstance().createMessageNew(
                "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']");
        String htmlHeadline2 = UMUIManager.getInstance().buildHtmlPage(isDark2, headline2);
        headlineStep2.setText(htmlHeadline2);

        // Progress Panel

        progressLabel = new JXBusyLabel();
        progressLabel.setBusy(true);

        JPanel step2Panel = new JPanel();
        step2Panel.setOpaque(false);
        // The push rows keep the headline at the top and centre the busy label in the free space
        // below it.
        step2Panel.setLayout(new MyMigLayout("flowy,fill,ins 0, w :500:, h :370:", "[grow,fill,center]", "[]push[]push"));
        step2Panel.add(headlineStep2, "");
        step2Panel.add(progressLabel, "w pref!, h pref!");

        contentPanel.add(step2Panel, "step2");

        // Show Step 1 First
        cardLayout.show(contentPanel, "step1");

        showMainPanel(contentPanel, buttonPanel, bImport);

        // Created only after every widget exists, since the controller's constructor reads them
        // straight from this dialog's fields.
        controller = new FAImporterDialogController(this, ufaImportFile);

        // controller must be initialized first
        controller.setImportFile(controller.importFile);
        // Restores the last rename settings; saveSettings writes these same four preferences when
        // an import starts.
        controller.comboFrom.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterFrom());
        controller.comboTo.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterTo());
        controller.filePathFrom.setText(SystemPreferences.getInstance().fa_getImporterFilePathFrom());
        controller.filePathTo.setText(SystemPreferences.getInstance().fa_getImporterFilePathTo());

        setLocationRelativeTo(SolvaTo_GUI.instance == null ? null : SolvaTo_GUI.getInstance());
        // Modal, so this call blocks until the dialog is disposed by closeDialog or when the
        // import task reports done.
        setVisible(true);
    }

    @Override
    public void cancel() {
        // Takes the same path as the Cancel button's listener in the controller.
        controller.closeDialog();
    }

    @Override
    public void ok() {
        // Takes the same path as the Import button's listener in the controller.
        controller.runImport();
    }

    /**
     * Sets the busy label text to the "state_importing" message as HTML for the current appearance
     * and flips to the progress card. The controller calls it when runImport starts.
     */
    public final void showProgress() {
        final boolean isDark = UMUIManager.isDarkAppearance(contentPanel);
        String htmlHeadline = SwingFactory_HC.getInstance().createMessageNew(
                "filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='state_importing']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isDark, htmlHeadline);
        progressLabel.setText(htmlHeadline);
        cardLayout.show(contentPanel, "step2");
    }

    /**
     * Returns to the selection card; the controller uses it when the chosen file doesn't exist and
     * after closing the dialog.
     */
    public final void showStep1() {
        cardLayout.show(contentPanel, "step1");
    }
}
