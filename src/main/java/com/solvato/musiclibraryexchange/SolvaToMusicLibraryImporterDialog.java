/*
 * Runs a three-step wizard dialog for importing a music library: step 1 takes a music root
 * directory and a library file, step 2 shows progress and step 3 shows the result. Building the
 * dialog renders the step cards from an XML resource bound to this object, builds one button panel
 * per step, creates the controller and then shows step 1. Each showStep call swaps in that step's
 * button panel and flips the CardLayout to the card of the same name. When auto-close is set,
 * reaching step 3 disposes the dialog at once.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLEngine;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.CardLayout;
import java.awt.Frame;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXPanel;

import proguard.annotation.KeepName;

public class SolvaToMusicLibraryImporterDialog extends UMInfoDialog_AC {

    private final transient SwingFactory_HC sf = UMSwingFactory_HC.getInstance();

    /**
     * When true, showStep3 calls ok() right after showing the finished card, so the result page is
     * never left open.
     */
    private final boolean autoCloseAfterFinished;

    /**
     * KeepName keeps these field names when the build shrinks or renames code, so lookups by field
     * name still find them.
     */
    @KeepName
    UMJEditorPane step1Headline;
    @KeepName
    UMJButton step1CancelButton;
    @KeepName
    UMJLabel step1MusicRootDirStateLabel;
    @KeepName
    UMJLabel step1MusicLibraryFileLabel;
    @KeepName
    UMJLabel step1MusicRootDirLabel;
    @KeepName
    UMJEditorPane step1HtmlDescription;
    @KeepName
    UMJTextField step1MusicRootDirTextField;
    @KeepName
    UMJTextField step1MusicLibraryFileTextField;
    @KeepName
    UMJButton step1MusicRootDirectoryBrowseButton;
    @KeepName
    UMJButton step1MusicLibraryFileBrowseButton;
    @KeepName
    UMJButton step1ImportButton;
    @KeepName
    UMJCheckBox step1DeleteNonExistingMusicCheckBox;
    @KeepName
    UMJButton step2CancelButton;
    @KeepName
    UMJEditorPane step2Headline;
    @KeepName
    UMJProgressBar step2Progress;
    @KeepName
    UMJLabel step2ProgressMessage;
    @KeepName
    UMJLabel step2CurrentFileLabel;
    @KeepName
    UMJButton step3CloseButton;
    @KeepName
    UMJEditorPane step3FinishedMessageLabel;
    @KeepName
    UMJLabel step3StateIconLabel;
    @KeepName
    UMJButton step3RetryButton;
    @KeepName
    UMJLabel step1MusicLibraryFileStateLabel;

    /**
     * Created in setupUI only after createSteps, so the widgets it is given already exist.
     */
    private transient SolvaToMusicLibraryImporterDialogController controller;

    private JComponent mainPanelSteps;

    private JXPanel step1ButtonPanel;

    private JXPanel step2ButtonPanel;

    private JXPanel step3ButtonPanel;

    public SolvaToMusicLibraryImporterDialog(final Frame frame) {
        // Uses neither the auto-importer settings nor auto-close.
        this(frame, false, false);
    }

    public SolvaToMusicLibraryImporterDialog(final Frame frame, final boolean useAutoImporterSettings, final boolean autoCloseAfterFinished) {
        super(frame);
        this.autoCloseAfterFinished = autoCloseAfterFinished;
        setShowBackgroundImage(false);
        // Sets the title, builds the steps and controller, and shows step 1 before the dialog is
        // positioned.
        setupUI(useAutoImporterSettings);
        //setup position
        setLocationRelativeTo(SolvaTo_GUI.getInstance());

        readState();
    }

    public SolvaToMusicLibraryImporterDialogController getController() {
        return controller;
    }

    private void readState() {
    }

    private void createStep1ButtonPanel() {
        step1CancelButton = new UMJButton("Close");
        step1CancelButton.setOpaque(false);
        sf.updateJButtonNew(step1CancelButton, "general/jbutton[@id='cancel']");
        step1ImportButton = new UMJButton("Import");
        step1ImportButton.setOpaque(false);
        sf.updateJButtonNew(step1ImportButton,
                "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jbutton[@id='import']");
        // This checkbox is never assigned in this class, so it must already be set by the render
        // call in createSteps before this runs.
        sf.updateJCheckBoxNew(step1DeleteNonExistingMusicCheckBox,
                "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jcheckbox[@id='delete_non_existing_local_music']");
        step1ButtonPanel = createEmptyButtonPanel();

        step1ButtonPanel.add(step1ImportButton, "hmin pref");
        step1ButtonPanel.add(step1CancelButton, "hmin pref");
    }

    private void createStep2ButtonPanel() {
        step2CancelButton = new UMJButton("Cancel");
        step2CancelButton.setOpaque(false);
        sf.updateJButtonNew(step2CancelButton, "general/jbutton[@id='cancel']");
        step2ButtonPanel = createEmptyButtonPanel();

        step2ButtonPanel.add(step2CancelButton, "hmin pref");
    }

    private void createStep3ButtonPanel() {
        step3CloseButton = new UMJButton("Close");
        step3CloseButton.setOpaque(false);
        sf.updateJButtonNew(step3CloseButton, "general/jbutton[@id='close']");
        step3RetryButton = new UMJButton("Retry");
        step3RetryButton.setOpaque(false);
        sf.updateJButtonNew(step3RetryButton, "general/jbutton[@id='retry']");
        // Retry starts hidden, and nothing in this class shows it again.
        step3RetryButton.setVisible(false);
        step3ButtonPanel = createEmptyButtonPanel();

        step3ButtonPanel.add(step3RetryButton, "hmin pref");
        step3ButtonPanel.add(step3CloseButton, "hmin pref");
    }

    public void createSteps() {
        try {
            final URL resource = getClass().getResource
                    ("/com/solvato/musiclibraryexchange/SolvaToMusicLibraryImporterDialog.xml");
            // The rendered root must be a JComponent whose layout is a CardLayout with cards named
            // step1, step2 and step3, or the casts in the showStep methods fail.
            mainPanelSteps = (JComponent) new SwiXMLEngine().render(resource, this);
            createStep1ButtonPanel();
            createStep2ButtonPanel();
            createStep3ButtonPanel();
        } catch (Exception ex) {
            // Any failure, including one from the button panel builders, is only logged with an
            // empty message. The main panel or later button panels may then stay null, so showing
            // a step will fail.
            logger.log(Level.WARNING, "", ex);
        }
    }

    void showStep1() {
        // Passes the shared card panel together with this step's own button panel and its main
        // button.
        showMainPanel(mainPanelSteps, step1ButtonPanel, step1ImportButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step1");
    }

    void showStep2() {
        showMainPanel(mainPanelSteps, step2ButtonPanel, step2CancelButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step2");

    }

    public void showStep3() {
        showMainPanel(mainPanelSteps, step3ButtonPanel, step3CloseButton);
        ((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step3");
        // With auto-close set, ok() disposes the dialog as soon as the finished card is shown.
        if (autoCloseAfterFinished) {
            ok();
        }
    }

    private void setupUI(boolean useAutoImporterSettings) {
        setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/title"));
        createSteps();
        // Runs after createSteps, so the controller sees the built widgets, and before showStep1
        // shows the first card.
        controller = new SolvaToMusicLibraryImporterDialogController(this, useAutoImporterSettings);
        showStep1();
    }

    @Override
    public void cancel() {
        // Cancel and ok both just dispose the dialog, so closing behaves the same whichever path
        // is taken.
        this.dispose();
    }

    @Override
    public void ok() {
        this.dispose();
    }
}
