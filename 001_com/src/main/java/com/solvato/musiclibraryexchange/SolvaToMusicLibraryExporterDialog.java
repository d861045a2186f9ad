/*
 * Builds a four-step export dialog. The step pages come from an XML layout rendered by a swixml
 * SwingEngine, and the button row for each step is built in code. The constructor runs setupUI,
 * which renders the pages, builds the button panels, creates the controller and shows step 0; the
 * constructor then loads the saved export directory into its text field and sizes the dialog. Each
 * showStepN swaps in that step's button panel and flips the shared CardLayout to the card of the
 * same name, and showStep1 also hands control to the controller. Choosing a new export directory
 * stores it in the system preferences and refreshes the exports table model.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTreeTable;
import org.swixml.SwingEngine;

import proguard.annotation.KeepName;

public class SolvaToMusicLibraryExporterDialog extends UMInfoDialog_AC {
    /**
     * Shared factory that applies message text to the title, labels and buttons; each
     * updateJ...New call below passes it a message key path.
     */
    private final SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
    /**
     * Root of the rendered layout. Its layout manager must be a CardLayout with cards named step0
     * to step3, or the casts in the showStepN methods fail.
     */
    private JComponent mainPanelSteps;
    private JXPanel step1ButtonPanel;
    private JXPanel step2ButtonPanel;
    private JXPanel step3ButtonPanel;
    /**
     * Created in setupUI after the steps are rendered; showStep1 is its only use in this class.
     */
    private SolvaToMusicLibraryExporterDialogController controller;
    @KeepName
    UMJProgressBar step2Progress;
    @KeepName
    UMJLabel step2ProgressMessage;
    @KeepName
    JXTreeTable exportsTable;
    @KeepName
    ExportsTreeTableModel2 exportsTableModel;
    @KeepName
    UMJEditorPane step0Headline;
    @KeepName
    UMJEditorPane step0HtmlDescription;
    @KeepName
    UMJButton step0ShowInExplorerButton;
    @KeepName
    JXPanel step0ButtonPanel;
    @KeepName
    UMJButton step0ExportButton;
    @KeepName
    UMJButton step0CancelButton;
    @KeepName
    UMJCheckBox step0UpdatesOnlyCheckbox;
    @KeepName
    JPanel exportDirPanel;
    @KeepName
    UMJTextField step1ExportDirTextField;
    @KeepName
    UMJLabel step1ExportDirLabel;
    @KeepName
    UMJButton step1ExportDirBrowseButton;
    @KeepName
    JXHyperlink musicLibraryFileLink;
    @KeepName
    UMJButton step1ExportButton;
    @KeepName
    UMJButton step1BrowseButton;
    @KeepName
    UMJTextField step1MusicRootDirTextField;
    @KeepName
    UMJLabel step1MusicRootDirLabel;
    @KeepName
    UMJEditorPane step1Headline;
    @KeepName
    UMJEditorPane step2Headline;
    @KeepName
    UMJEditorPane step1HtmlDescription;
    @KeepName
    UMJButton step1CancelButton;
    @KeepName
    UMJTextField step1ExportNameTextField;
    @KeepName
    UMJLabel step1MusicRootDirStateLabel;
    @KeepName
    UMJLabel step1ExportNameLabel;
    @KeepName
    UMJButton step2CancelButton;
    @KeepName
    UMJButton step3CloseButton;
    @KeepName
    UMJLabel step2CurrentFileLabel;
    @KeepName
    UMJEditorPane step3FinishedMessageLabel;
    @KeepName
    JLabel step3StateIconLabel;
    @KeepName
    UMJButton step3RetryButton;

    public SolvaToMusicLibraryExporterDialog(Frame frame) {
        super(frame);

        setShowBackgroundImage(false);
        // setupUI must run first: it renders the components that readState writes to, and it shows
        // step 0.
        setupUI();

        // Passing null centres the dialog on the screen.
        setLocationRelativeTo(null);
        readState();
        packHeight();
    }

    private void readState() {
        // Shows the stored export directory preference as an absolute path.
        step1ExportDirTextField.setText(SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory().getAbsolutePath());
    }

    /**
     * Builds step 0's Export and Cancel buttons into a fresh button panel. It then finishes the
     * export-directory controls created by the layout by giving them a titled border, label text
     * and a Browse action.
     */
    private void createStep0ButtonPanel() {
        step0ExportButton = new UMJButton("Export");
        sf.updateJButtonNew(step0ExportButton, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jbutton[@id='export']");
        step0ExportButton.setOpaque(false);

        step0CancelButton = new UMJButton("Cancel");
        sf.updateJButtonNew(step0CancelButton, "general/jbutton[@id='cancel']");
        step0CancelButton.setOpaque(false);

        step0ButtonPanel = createEmptyButtonPanel();
        step0ButtonPanel.add(step0ExportButton, "hmin pref");
        step0ButtonPanel.add(step0CancelButton, "hmin pref");

        exportDirPanel.setBorder(UMBorderFactory.createTitledBorder("", exportDirPanel));
        sf.updateJLabelNew(step1ExportDirLabel, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jlabel[@id='step1ExportDirLabel']");
        // Browse opens the directory chooser through handleSetExportDirectory.
        step1ExportDirBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleSetExportDirectory();
            }
        });
        sf.updateJButtonNew(step1ExportDirBrowseButton, "general/jbutton[@id='browse']");

    }

    /**
     * Shows a native directory chooser as a sheet over the top frame. When a directory comes back,
     * the text field, the stored preference and the exports table are updated in that order; a
     * null result leaves all three unchanged.
     */
    private void handleSetExportDirectory() {
        final JNativeDirectoryChooser dc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 1, "", null, false);
        dc.setShowAsSheet(true);
        File directory = dc.getDirectory();
        if (directory != null) {
            step1ExportDirTextField.setText(directory.getAbsolutePath());
            SystemPreferences.getInstance().fa_setMusicLibraryExportDirectory(directory);
            refreshExportList();
        }
    }

    private void refreshExportList() {
        // Asks the exports tree-table model to refresh after the export directory changes.
        exportsTableModel.refresh();
    }

    /**
     * Step 1 offers Export and a Close button that reuses the general cancel message key.
     */
    private void createStep1ButtonPanel() {
        step1CancelButton = new UMJButton("Close");
        step1CancelButton.setOpaque(false);
        sf.updateJButtonNew(step1CancelButton, "general/jbutton[@id='cancel']");

        step1ExportButton = new UMJButton("Export");
        sf.updateJButtonNew(step1ExportButton, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jbutton[@id='export']");
        step1ExportButton.setOpaque(false);

        step1ButtonPanel = createEmptyButtonPanel();
        step1ButtonPanel.add(step1ExportButton, "hmin pref");
        step1ButtonPanel.add(step1CancelButton, "hmin pref");
    }

    /**
     * Step 2 has only a Cancel button, which showStep2 passes to showMainPanel.
     */
    private void createStep2ButtonPanel() {
        step2CancelButton = new UMJButton("Cancel");
        step2CancelButton.setOpaque(false);
        sf.updateJButtonNew(step2CancelButton, "general/jbutton[@id='cancel']");

        step2ButtonPanel = createEmptyButtonPanel();
        step2ButtonPanel.add(step2CancelButton, "hmin pref");
    }

    /**
     * Step 3 has OK and a Retry button that starts hidden; this class never makes Retry visible.
     */
    private void createStep3ButtonPanel() {
        step3CloseButton = new UMJButton("Ok");
        step3CloseButton.setOpaque(false);
        sf.updateJButtonNew(step3CloseButton, "general/jbutton[@id='ok']");

        step3RetryButton = new UMJButton("Retry");
        step3RetryButton.setVisible(false);
        sf.updateJButtonNew(step3RetryButton, "general/jbutton[@id='retry']");

        step3ButtonPanel = createEmptyButtonPanel();
        step3ButtonPanel.add(step3RetryButton, "hmin pref");
        step3ButtonPanel.add(step3CloseButton, "hmin pref");
    }

    /**
     * Renders the step pages from the classpath layout with this dialog as the client, then builds
     * the four button panels. Any exception is logged at WARNING and not rethrown, and the button
     * panels are built only after the render succeeds.
     */
    public void createSteps() {
        try {
            URL resource = this.getClass().getResource("/com/solvato/musiclibraryexchange/SolvaToMusicLibraryExporterDialog.xml");
            mainPanelSteps = (JComponent) new SwingEngine(this).render(resource);

            createStep0ButtonPanel();
            createStep1ButtonPanel();
            createStep2ButtonPanel();
            createStep3ButtonPanel();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Each showStepN puts its button panel and one of its buttons into the dialog via
     * showMainPanel, then shows the card whose name matches the step.
     */
    void showStep0() {
        showMainPanel(mainPanelSteps, step0ButtonPanel, step0ExportButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step0");
    }

    /**
     * Unlike the other steps, entering step 1 also calls the controller's initStep1, after the
     * card is shown.
     */
    void showStep1() {
        showMainPanel(mainPanelSteps, step1ButtonPanel, step1ExportButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step1");
        controller.initStep1();
    }

    void showStep2() {
        showMainPanel(mainPanelSteps, step2ButtonPanel, step2CancelButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step2");
    }

    /**
     * Public, unlike steps 0 to 2, so it can be reached from outside the package.
     */
    public void showStep3() {
        showMainPanel(mainPanelSteps, step3ButtonPanel, step3CloseButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step3");
    }

    /**
     * The title comes from a message key. Rendering comes before the controller is created and
     * before showStep0, which uses mainPanelSteps and step0ButtonPanel.
     */
    private void setupUI() {
        setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/title"));
        createSteps();

        controller = new SolvaToMusicLibraryExporterDialogController(this);
        showStep0();
    }

    /**
     * Cancel and OK both only dispose the dialog; neither saves anything here.
     */
    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void ok() {
        dispose();
    }
}
