package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLEngine;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTreeTable;

import proguard.annotation.KeepName;

/**
 * Wizard dialog with four steps (0 select/export, 1 name and music dir, 2 progress, 3 result).
 * They are cards of one CardLayout panel rendered by SwingEngine from
 * SolvaToMusicLibraryExporterDialog.xml. The controller holds the flow logic.
 */
public class SolvaToMusicLibraryExporterDialog extends UMInfoDialog_AC {
	private final SwingFactory_HC sf = UMSwingFactory_HC.getInstance();

	/**
	 * SwingEngine fills these fields from the XML by field name, so the names must match the ids
	 * there.
	 */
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

	// ----------------------- end IOExportChooserStep0 components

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
	UMJLabel step3StateIconLabel;

	@KeepName
	UMJButton step3RetryButton;

	private JComponent mainPanelSteps;

	// ****************************
	// BUTTON PANELS
	// ****************************

	/**
	 * The panel with all controls, that will be displayed at the bottom of this dialog
	 */
	private JXPanel step2ButtonPanel;

	private JXPanel step1ButtonPanel;

	private JXPanel step3ButtonPanel;

	private SolvaToMusicLibraryExporterDialogController controller;

	/**
	 * setupUI must run before readState, because readState writes into step1ExportDirTextField,
	 * which only exists after the XML is rendered.
	 */
	public SolvaToMusicLibraryExporterDialog(Frame frame) {
		super(frame);

		// avoid background image usage
		setShowBackgroundImage(false);

		setupUI();
		setLocationRelativeTo(null);

		readState();
		packHeight();
	}// end constructor

	private void readState() {

		// Prefills the field from the stored export directory.
		step1ExportDirTextField.setText(SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory()
				.getAbsolutePath());

	}// end readState

	// ******************************
	// STEP 0 (SELECT DIRECTORY OR EXPORT)
	// ******************************

	private void createStep0ButtonPanel() {

		step0ExportButton = new UMJButton("Export");
		sf.updateJButtonNew(
				step0ExportButton,
				"filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jbutton[@id='export']");
		step0ExportButton.setOpaque(false);

		step0CancelButton = new UMJButton("Cancel");
		sf.updateJButtonNew(step0CancelButton, "general/jbutton[@id='cancel']");
		step0CancelButton.setOpaque(false);

		step0ButtonPanel = createEmptyButtonPanel();
		step0ButtonPanel.add(step0ExportButton, "hmin pref");
		step0ButtonPanel.add(step0CancelButton, "hmin pref");

		// border
		exportDirPanel.setBorder(UMBorderFactory.createTitledBorder("", exportDirPanel));

		// label
		sf.updateJLabelNew(step1ExportDirLabel,
				"filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jlabel[@id='step1ExportDirLabel']");

		// The browse button is created by the XML render, so the listener is attached here rather
		// than at construction.
		step1ExportDirBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleSetExportDirectory();
			}// end actionPerformed
		});// end ActionListener(

		// button
		sf.updateJButtonNew(step1ExportDirBrowseButton, "general/jbutton[@id='browse']");

	}// end createStep0ButtonPanel

	/**
	 * Deferred onto the event thread. A selection is stored in the preferences before the export
	 * list is refreshed, so the list reflects the new directory.
	 */
	void handleSetExportDirectory() {
		
		SwingUtilities.invokeLater( () -> {
			
			File musicDirectory = SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory();
			DirChooserLoad3 dfs = DirChooserLoad3.getInstance(musicDirectory);
			// file selection mode
			dfs.setActivateRekSubfolders(false);
			dfs.setApproveButtonText("Choose");
			dfs.setDialogTitle("MusicLibrary Export");
			
			// start dir chooser and obtain result
			File[] selFiles = dfs.start(SolvaTo_GUI.getInstance());
			
			// if files selected, start handling
			if( selFiles[0] != null ) {
				// set exportDirectoryText field content
				step1ExportDirTextField.setText(selFiles[0].getAbsolutePath());
				// save to prefs
				SystemPreferences.getInstance().fa_setMusicLibraryExportDirectory(selFiles[0]);
				// refresh the list of exports
				refreshExportList();
			}//end if
		});
	}//end handleSetExportDirectory

	private void refreshExportList() {
		this.exportsTableModel.refresh();
	}// end refreshExportList

	// ******************************
	// STEP 1 (ENTER NAME, MUSIC DIR)
	// ******************************

	private void createStep1ButtonPanel() {

		step1CancelButton = new UMJButton("Close");
		step1CancelButton.setOpaque(false);
		sf.updateJButtonNew(step1CancelButton, "general/jbutton[@id='cancel']");

		step1ExportButton = new UMJButton("Export");
		sf
				.updateJButtonNew(
						step1ExportButton,
						"filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jbutton[@id='export']");
		step1ExportButton.setOpaque(false);

		step1ButtonPanel = createEmptyButtonPanel();
		step1ButtonPanel.add(step1ExportButton, "hmin pref");
		step1ButtonPanel.add(step1CancelButton, "hmin pref");
	}// end createStep1ButtonPanel

	// ****************************
	// STEP 2 (PROGRESS)
	// ****************************

	private void createStep2ButtonPanel() {

		step2CancelButton = new UMJButton("Cancel");
		step2CancelButton.setOpaque(false);
		sf.updateJButtonNew(step2CancelButton, "general/jbutton[@id='cancel']");

		this.step2ButtonPanel = createEmptyButtonPanel();
		step2ButtonPanel.add(step2CancelButton, "hmin pref");
	}// end createStep2ButtonPanel

	// *****************************
	// STEP 3 (Overview)
	// ******************************

	private void createStep3ButtonPanel() {

		step3CloseButton = new UMJButton("Ok");
		step3CloseButton.setOpaque(false);
		sf.updateJButtonNew(step3CloseButton, "general/jbutton[@id='ok']");

		step3RetryButton = new UMJButton("Retry");
		step3RetryButton.setVisible(false);
		sf.updateJButtonNew(step3RetryButton, "general/jbutton[@id='retry']");

		this.step3ButtonPanel = createEmptyButtonPanel();
		step3ButtonPanel.add(step3RetryButton, "hmin pref");
		step3ButtonPanel.add(step3CloseButton, "hmin pref");

	}// end createStep3ButtonPanel

	/**
	 * The button panels are built after render because createStep0ButtonPanel uses rendered
	 * components such as exportDirPanel and step1ExportDirLabel. Any exception is only logged,
	 * which leaves mainPanelSteps null if rendering failed.
	 */
	public void createSteps() {

		try {
			URL xmlUrl = getClass()
					.getResource("/com/solvato/musiclibraryexchange/SolvaToMusicLibraryExporterDialog.xml");
			this.mainPanelSteps = (JComponent) new SwiXMLEngine().render(xmlUrl, this);

			// create buttonpanel
			createStep0ButtonPanel();
			createStep1ButtonPanel();
			createStep2ButtonPanel();
			createStep3ButtonPanel();

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}// end try - catch
	}// end createSteps

	// ****************************
	// SHOW STEP 0
	// ****************************

	/**
	 * Show step 0
	 */
	void showStep0() {
		// Card names "step0" to "step3" must match the names used in the XML.
		showMainPanel(mainPanelSteps, step0ButtonPanel, step0ExportButton);
		// show this zone
		((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step0");
	}// end showStep0

	// ****************************
	// SHOW STEP 1
	// ****************************

	/**
	 * Show step 1
	 */
	void showStep1() {

		// initStep1 runs after the card is shown, so its start values land in visible components.
		showMainPanel(mainPanelSteps, step1ButtonPanel, step1ExportButton);

		// show this zone
		((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step1");

		// delegate and init start values
		controller.initStep1();

	}// end showStep1

	// ****************************
	// SHOW STEP 2
	// ****************************

	void showStep2() {

		showMainPanel(mainPanelSteps, step2ButtonPanel, step2CancelButton);

		// show this zone
		((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step2");

	}// end showStep2

	/**
	 * Show step 3
	 */
	public void showStep3() {

		showMainPanel(mainPanelSteps, step3ButtonPanel, step3CloseButton);

		// show this zone
		((CardLayout) mainPanelSteps.getLayout()).show(mainPanelSteps, "step3");

	}// end showStep3

	// ***************************
	// INITIALIZE USER INTERFACE
	// ***************************

	private void setupUI() {

		// title
		final String title = this.sf
				.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/title");
		// The controller is created after createSteps and before showStep0, because showStep1
		// calls it.
		setTitle(title);

		// create all steps
		createSteps();

		// delegate
		this.controller = new SolvaToMusicLibraryExporterDialogController(this);

		// add main panel to dialog
		showStep0();
	}// end setupUI

	// ***************************
	// OK / CANCEL
	// ***************************

	// (this class is just the ui...)

	// regardless of which button is pressed, dispose the dialog.

	@Override
	public void cancel() {
		// Both cancel and ok only dispose the dialog. Any outcome is handled by the controller.
		dispose();
	}// end cancel

	@Override
	public void ok() {
		dispose();
	}// end ok

}// end class SolvaToMusicLibraryExporterDialog
