/*
 * Builds a three-step wizard dialog for importing a music library file. SwingEngine renders the
 * step cards from an XML resource and binds the named fields below, while each step's button row
 * is built in code. The constructor renders the steps, creates the controller that wires listeners
 * onto those fields, and then shows step 1. The controller moves the wizard forward through
 * showStep1, showStep2 and showStep3. Each of these swaps both the visible card and the button
 * row, and step 3 can close the dialog on its own.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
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
import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;
import org.swixml.SwingEngine;

import proguard.annotation.KeepName;

@SuppressWarnings("serial")
public class SolvaToMusicLibraryImporterDialog extends UMInfoDialog_AC {

	private final SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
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
	JLabel step3StateIconLabel;
	@KeepName
	UMJButton step3RetryButton;
	@KeepName
	UMJLabel step1MusicLibraryFileStateLabel;
	private SolvaToMusicLibraryImporterDialogController controller;
	/**
	 * Fixed at construction and read only by showStep3 to decide whether to close as soon as the
	 * result is shown.
	 */
	private final boolean autoCloseAfterFinished;
	private JComponent mainPanelSteps; // Card panel containing the 3 steps
	/**
	 * One button row per step, built in code rather than in the XML, and swapped in together with
	 * the matching card.
	 */
	private JXPanel step1ButtonPanel, step2ButtonPanel, step3ButtonPanel;

	/**
	 * Opens with neither auto-importer prefill nor auto-close.
	 */
	public SolvaToMusicLibraryImporterDialog(Frame frame) {
		this(frame, false, false);
	}

	// useAutoImporterSettings makes the controller prefill the fields from the auto importer preferences
	public SolvaToMusicLibraryImporterDialog(Frame frame, boolean useAutoImporterSettings, boolean autoCloseAfterFinished) {
		super(frame);
		this.autoCloseAfterFinished = autoCloseAfterFinished;
		setShowBackgroundImage(false);
		// Components and controller must exist before readState and before the dialog is shown,
		// because the controller fills the text fields during its own construction.
		setupUI(useAutoImporterSettings);
		setLocationRelativeTo(null); // Center dialog window
		readState();
	}

	public SolvaToMusicLibraryImporterDialogController getController() {
		return controller;
	}

	private void readState() {
	}

	/**
	 * The delete-missing-music checkbox is not created here but updated in place, so it must
	 * already have been rendered from the XML by createSteps.
	 */
	private void createStep1ButtonPanel() {
		step1CancelButton = new UMJButton("Close");
		step1CancelButton.setOpaque(false);
		sf.updateJButtonNew(step1CancelButton, "general/jbutton[@id='cancel']");

		step1ImportButton = new UMJButton("Import");
		step1ImportButton.setOpaque(false);
		sf.updateJButtonNew(step1ImportButton, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jbutton[@id='import']");

		sf.updateJCheckBoxNew(step1DeleteNonExistingMusicCheckBox, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jcheckbox[@id='delete_non_existing_local_music']");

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
		// Hidden at first; the controller makes it visible after a failed or canceled import and
		// hides it again after success.
		step3RetryButton.setVisible(false);

		step3ButtonPanel = createEmptyButtonPanel();
		step3ButtonPanel.add(step3RetryButton, "hmin pref");
		step3ButtonPanel.add(step3CloseButton, "hmin pref");
	}

	public void createSteps() {
		try {
			URL resource = getClass().getResource("/com/solvato/musiclibraryexchange/SolvaToMusicLibraryImporterDialog.xml");
			mainPanelSteps = (JComponent)new SwingEngine(this).render(resource);
			createStep1ButtonPanel();
			createStep2ButtonPanel();
			createStep3ButtonPanel();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Passes the base class the card panel, this step's button row and one of its buttons, then
	 * flips the CardLayout to the card named "step1", which must match a card name in the XML.
	 */
	void showStep1() {
		showMainPanel(mainPanelSteps, step1ButtonPanel, step1ImportButton);
		((CardLayout)mainPanelSteps.getLayout()).show(mainPanelSteps, "step1");
	}

	void showStep2() {
		showMainPanel(mainPanelSteps, step2ButtonPanel, step2CancelButton);
		((CardLayout)mainPanelSteps.getLayout()).show(mainPanelSteps, "step2");
	}

	/**
	 * With auto-close on, ok() disposes the dialog right after the result card is shown.
	 */
	public void showStep3() {
		showMainPanel(mainPanelSteps, step3ButtonPanel, step3CloseButton);
		((CardLayout)mainPanelSteps.getLayout()).show(mainPanelSteps, "step3");
		if (autoCloseAfterFinished)
			ok();
	}

	private void setupUI(boolean useAutoImporterSettings) {
		setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/title"));
		createSteps();
		// Created after createSteps because its init attaches listeners to and fills the rendered
		// components. It must exist before showStep1 so that step 1 already holds the prefilled
		// paths.
		controller = new SolvaToMusicLibraryImporterDialogController(this, useAutoImporterSettings);
		showStep1();
	}

	/**
	 * Cancel and OK both just dispose the dialog, so callers get no separate result from either.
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
