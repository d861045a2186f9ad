/*
 * Builds the modal dialog for importing a file archive and leaves its behaviour to
 * FAImporterDialogController, which it creates after the layout is done. A CardLayout switches
 * between two steps. The select step holds the file path field, a browse button and the drive and
 * path remapping panel; the import step holds a busy spinner. The controller takes the components
 * through the getters here, and ok and cancel delegate to it. The constructor ends by showing the
 * modal dialog, so it returns only once the dialog is closed.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.MyUMBox2;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

public class FAImporterDialog extends UMInfoDialog_AC {
	/**
	 * Set in the constructor only after initLayout, because the controller reads the components
	 * that initLayout creates.
	 */
	private final FAImporterDialogController controller;
	
	private UMJTextField filePathField;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private DriveLetterAndChangePathPanel drivePathPanel;
	private MyUMJButton browseButton;
	private MyUMJButton importButton;
	private JPanel selectPanel;
	private MyUMJButton cancelButton;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JXBusyLabel busyLabel;
	
	private static final String STEP_SELECT = "step1";
	private static final String STEP_IMPORT = "step2";
	
	public FAImporterDialog(File ufaImportFile) throws HeadlessException {
		// When the main window has no instance yet, the dialog is created without an owner.
		super(SolvaTo_GUI.instance==null?null : SolvaTo_GUI.getInstance());
		
		String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='import_filearchive']/title");
		setTitle(title);
		setSize(500, 300);
		setModal(true);
		
		
		// This must run before the controller is created: the controller's constructor copies
		// component references through the getters, and before initLayout those would all be null.
		initLayout();
		
		this.controller = new FAImporterDialogController(this, ufaImportFile);
		// Fills the fields from the stored preferences and from the file passed in.
		this.controller.loadSettings();
		
		this.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until the dialog is hidden or disposed, and the
		// constructor only returns after that.
		this.setVisible(true);
	}
	
	public MyUMJButton getCancelButton() {
		return cancelButton;
	}

	public MyUMJButton getImportButton() {
		return importButton;
	}
	/**
	 * Gives callers this dialog typed as a UMJDialog.
	 */
	public UMJDialog asDialog(){
		return this;
	}
	public MyUMJButton getBrowseButton() {
		return browseButton;
	}
	
	public DriveLetterAndChangePathPanel getDrivePathPanel() {
		return drivePathPanel;
	}
	
	public UMJTextField getFilePathField() {
		return filePathField;
	}

	protected void initLayout(){		
		
		importButton = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(importButton, "filearchive/dialogs/dialog[@id='filearchive_importer']/jbutton[@id='import']");
				
		cancelButton = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']");
		
		JXPanel buttonPanel = createEmptyButtonPanel(); 
		buttonPanel.add(importButton);
		buttonPanel.add(cancelButton);
		
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setOpaque(false);
		
		// The card names must match the names passed to cardLayout.show in showImporting and
		// showSelect; the select step is shown first.
		cardPanel.add(createSelectPanel(), STEP_SELECT);
		cardPanel.add(createImportingPanel(), STEP_IMPORT);
		cardLayout.show(cardPanel, STEP_SELECT);
		
		showMainPanel(cardPanel, buttonPanel,importButton);
	}
	
	private Component createSelectPanel() {
		JEditorPane headline = new JEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		String htmlHeadline = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().applySkinToHtml(htmlHeadline);
		headline.setText(htmlHeadline);
		
		
		UMBoxContainer taskPaneContainer = new UMBoxContainer();
		
		MyUMBox2 tp_browse = new MyUMBox2(taskPaneContainer);
		tp_browse.setExpanded(true);
		tp_browse.setTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='import_fa']/text"));
				
		
		UMJLabel l_file = new UMJLabel(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='file']/text"));
		filePathField = new UMJTextField();
		
		// The field is prefilled with the last importer file saved in the preferences; the
		// controller's loadSettings replaces it when a non-null file is passed to the constructor.
		filePathField.setText(SystemPreferences.getInstance().fa_getLastFAImporterFile());
		
		browseButton = new MyUMJButton("Browse...");
		SwingFactory_HC.getInstance().updateJButtonNew(browseButton, "general/jbutton[@id='browse']");

		JPanel browsePanel = new JPanel();
		browsePanel.setOpaque(false);
		browsePanel.setLayout(new MyMigLayout("ins 0, wmin 10","[]10[fill,grow]10[]","[]")); 
		browsePanel.add(l_file,"");
		// MigLayout width constraint min:pref:max, so the path field is 150 pixels wide by default
		// and stays between 10 and 300.
		browsePanel.add(filePathField,"w 10:150:300,grow");
		browsePanel.add(browseButton,"");
		tp_browse.add(browsePanel);
		
		taskPaneContainer.add(tp_browse);

		
		// The remapping panel is given the task pane container that also holds the browse box.
		drivePathPanel = new DriveLetterAndChangePathPanel(taskPaneContainer);
		
		
		this.selectPanel = new JPanel();
		selectPanel.setOpaque(false);
		// Both cards use the same preferred size of 500 by 370 in the min:pref:max form, so
		// switching cards does not change the size the layout asks for.
		selectPanel.setLayout(new MyMigLayout("flowy,fill,ins 0, w :500:, h :370:","[grow,fill]","[][][]push"));
		selectPanel.add(headline, "");
		selectPanel.add(taskPaneContainer, " wmin 250px, grow, gaptop 20");
		
		return selectPanel;
	}

	private Component createImportingPanel() {
		JEditorPane headline = new JEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		String htmlHeadline = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().applySkinToHtml(htmlHeadline);
		headline.setText(htmlHeadline);
		

		
		busyLabel = new JXBusyLabel();
		// The spinner is set busy once at creation, so it is already turning whenever the import
		// card is shown.
		busyLabel.setBusy(true);
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new MyMigLayout("flowy,fill,ins 0, w :500:, h :370:","[grow,fill,center]","[]push[]push"));
		panel.add(headline, "");
		panel.add(busyLabel, "w pref!, h pref!");

		return panel;


	}

	public JPanel getSelectPanel() {
		return selectPanel;
	}
	@Override
	public void cancel() {
		controller.closeDialog();
	}
	
	@Override
	public void ok() {
		controller.runImport();
	}
	public void showImporting() {
		// The busy label's text is set to the importing message before the import card is brought
		// to the front.
		String htmlHeadline = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/message[@id='state_importing']");
		busyLabel.setText(htmlHeadline);
		cardLayout.show(cardPanel, STEP_IMPORT);
	}
	public void showSelect() {
		cardLayout.show(cardPanel,STEP_SELECT);
	}
		
}
