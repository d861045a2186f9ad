/*
 * Builds and immediately shows a dialog for filling the file archive. It first shows a choice
 * panel with a button that opens FAImporterDialog when .ufa files exist in the backups directory,
 * a BPM Studio import when an importer is available, the music-folder import and cancel. The
 * music-folder choice swaps in a form with a path field, browse, import and cancel buttons and a
 * don't-show-again checkbox. Import and the form's cancel both write the checkbox to the
 * preferences and dispose the dialog, and import then passes the directory and subdirectory
 * setting to FileArchivePanel.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.jidesoft.swing.AutoResizingTextArea;
import com.solvato.importer.bpmstudio.BpmStudioImporter;
import com.solvato.main.view.DirChooserLoad;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MusicImportDialog extends UMJDialog {

	private UMJTextField pathField;
	/**
	 * Starts as true and changes only when browse copies the chooser's setting, so a path typed by
	 * hand is imported with the last value.
	 */
	private boolean includeSubDirs = true;
	private UMJCheckBox dontShowAgain;

	
	@Override
	public void cancel() {
		// setShowEmptyFileArchiveDialog receives true when the box is unticked.
		SystemPreferences.getInstance().setShowEmptyFileArchiveDialog(!dontShowAgain.isSelected());
		dispose();
	}
	
	@Override
	public void ok() {
		// cancel runs first, so the preference is saved and the dialog disposed before the import
		// starts.
		cancel();
		File file = new File(pathField.getText());
		FileArchivePanel.getInstance().importDirectory(file, includeSubDirs, null );
	}
	
	public MusicImportDialog() {
		super(SolvaTo_GUI.getInstance());

		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		setTitle(sf.createMessageNew(
				"filearchive/dialogs/dialog[@id='import_music']/title"));

		UMJLabel label = new UMJLabel();
		sf.updateJLabelNew(label,
				"filearchive/dialogs/dialog[@id='import_music']/jlabel[@id='headline']");
		// The headline is five points larger than the label's own font.
		label.setFont(label.getFont().deriveFont(label.getFont().getSize()+5.0f));
		
		AutoResizingTextArea desc = new AutoResizingTextArea();
		desc.setFont(UIManager.getFont("Label.font"));
		desc.setEditable(false);
		desc.setOpaque(false);
		desc.setWrapStyleWord(true);
		desc.setLineWrap(true);
		desc.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_music']/jlabel[@id='description']/text"));
		desc.setSize(350, 350);

		pathField = new UMJTextField();
		pathField.setText(SystemPreferences.getInstance().getDefaultUserMusicDir()
				.getAbsolutePath());
		UMJButton b_browse = new UMJButton("Browse...");
		sf.updateJButtonNew(b_browse, "general/jbutton[@id='browse']");

		b_browse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});

		UMJButton importButton = new UMJButton();
		sf.updateJButtonNew(importButton, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_music']");
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		UMJButton b_cancel = new UMJButton("Cancel");
		sf.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		
		b_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		String checkboxText = sf.createMessageNew("general/dialogs/dialog[@id='choice_dialog_on_frame_closing']/jcheckbox[@id='remember_choice']/label");
		// Falls back to an English label when the lookup yields null or an empty string.
		if (checkboxText == null || checkboxText.length() <= 0)
			checkboxText = "Don't show next time";
		dontShowAgain = new UMJCheckBox(checkboxText);
		
		
		setLayout(new MyMigLayout("fill, wrap 1", "[fill]", "[]20::[fill, grow]"));
		
		JPanel panel = new JPanel(new MyMigLayout("fill, insets 0, wrap 2",
				"[grow][]", "[grow]20::[]20::[][]"));
		add(label, "grow, wmin 0");
		panel.add(desc, "grow, span 2, w 0:350:");

		panel.add(pathField, "grow");
		panel.add(b_browse, "");

		// Both buttons share cell 0 2, so they sit side by side in the third row.
		panel.add(importButton, "cell 0 2, span 2, tag ok");
		panel.add(b_cancel, "cell 0 2, span 2, tag cancel");

		panel.add(dontShowAgain, "span 2");
		
		JPanel whatToDoPanel = new JPanel(new MyMigLayout("",
				"[grow, right][right]", "[grow, bottom]"));
		UMJButton bpmImport = new UMJButton();
		UMJButton bpmImport2 = new UMJButton(sf.createMessageNew(
				"toolswitchpanel/popupmenu/jmenu[@id='import']/subelements/jmenuitem[@id='import_bpm_fa']/label"));
		UMJButton toMusicImport = new UMJButton();
		UMJButton cancel = new UMJButton("Cancel");
		sf.updateJButtonNew(bpmImport, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_filearchive']");
		sf.updateJButtonNew(toMusicImport, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_music']");
		sf.updateJButtonNew(cancel, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='cancel_import']");
		bpmImport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog without disposing it, then opens FAImporterDialog.
				setVisible(false);
				new FAImporterDialog(null);
			}
		});
		bpmImport2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				FileArchivePanel.getInstance().importBpmStudioFileArchive();
			}
		});
		toMusicImport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Replaces the choice panel with the import form, then repacks and recenters for
				// the new size.
				remove(whatToDoPanel);
				add(panel);
				pack();
				setLocationRelativeTo(null);
			}
		});
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes directly without calling cancel, so no preference is written from the
				// choice panel.
				dispose();
			}
		});
		
		// File.listFiles returns null when the directory is missing or cannot be read, hence the
		// null check before the length.
		File[] faFiles = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory().listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile() && pathname.getName().toLowerCase().endsWith(".ufa");
			}
		});
		if(faFiles != null && faFiles.length > 0) {
			whatToDoPanel.add(bpmImport);
		}
		// The BPM Studio button is added only when getInstance returns an importer.
		if(BpmStudioImporter.getInstance() != null) {
			whatToDoPanel.add(bpmImport2);
		}
		whatToDoPanel.add(toMusicImport);
		whatToDoPanel.add(cancel);

		if (whatToDoPanel.getComponentCount() > 1) {
			add(whatToDoPanel);
		} else {
			add(panel);
		}
		
		pack();
		setLocationRelativeTo(null);
		// Creating the dialog is enough to display it, as main does.
		setVisible(true);
		
	}

	private void browse() {
		// A fresh JFrame is the chooser's parent; a null result leaves the path field and the
		// subdirectory setting unchanged.
		File dir = DirChooserLoad.getInstance().startSingleSelection(new JFrame());
		if (dir == null)
			return;
		includeSubDirs = DirChooserLoad.getInstance().isIncludeSubDirs();
		pathField.setText(dir.getAbsolutePath());
	}

	public static void main(String[] args) {
		new MusicImportDialog();
	}
	
}
