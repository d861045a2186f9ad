/*
 * Runs a four-step wizard that exports the music library and reports how the export went. Step 0
 * lists earlier exports in a tree table and picks a full export or an update to the selected one.
 * Step 1 takes the music root directory and an export name. Step 2 shows progress, and step 3
 * shows the result. The controller starts a background exporter task and registers itself as that
 * task's listener, so step 2 and step 3 are driven by the messages the task sends back. The
 * createMinorExport flag set in step 0 carries the kind of export through to handleExport and
 * handleOkStep3.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.musiclibraryexchange.events.FilesAddingProgress;
import com.solvato.musiclibraryexchange.events.NoFilesToExportMessage;
import com.solvato.musiclibraryexchange.events.ExceptionMessage;
import com.solvato.musiclibraryexchange.events.ExportCanceledMessage;
import com.solvato.musiclibraryexchange.events.ExportFinishedMessage;
import com.solvato.musiclibraryexchange.events.ExportStartedMessage;
import com.solvato.musiclibraryexchange.events.Message;
import com.solvato.musiclibraryexchange.events.ProgressListener;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.filearchive.DateRenderer;
import com.solvato.widgets.filearchive.FileSizeRenderer;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Receives the exporter task's messages through progressChanged, because handleExport passes this
 * controller to the task as its listener.
 */
public class SolvaToMusicLibraryExporterDialogController implements ProgressListener {
	
	/**
	 * Resolves every localized label, button and message from a hierarchical key path, such as a
	 * dialog id followed by a step and an element id.
	 */
	private final SwingFactory_HC sf;

	private SolvaToMusicLibraryExporterDialog dialog;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Stays null until the first export starts and is replaced on each export; handleCancelStep2
	 * cancels whichever task is held here.
	 */
	private Task_SolvaToMusicLibraryUMXExporter task;
	/**
	 * Set by the step 0 export button and later read by handleExport, where it chooses the target
	 * directory and is passed to the task. It is also read by handleOkStep3.
	 */
	private boolean createMinorExport = false;
	
	/**
	 * Every button listener is attached here once; running createSteps a second time would attach
	 * a second listener to each button.
	 */
	public SolvaToMusicLibraryExporterDialogController(SolvaToMusicLibraryExporterDialog dialog) {
		this.dialog = dialog;
		sf = SwingFactory_HC.getInstance();
		createSteps();
	}

	private void createSteps() {
		createStep0();
		createStep1();
		createStep2();
		createStep3();
	}
	
	//============================================================================
	//
	// Step0
	//
	//============================================================================
	
	private void createStep0() {
		String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='headline']");
		step1HtmlHeadline = UMUIManager.getInstance().formatHtml(step1HtmlHeadline);
		dialog.step0Headline.setText(step1HtmlHeadline);
		
		String htmlDescription = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='description']");
		htmlDescription = UMUIManager.getInstance().formatHtml(htmlDescription);
		dialog.step0HtmlDescription.setText(htmlDescription);
		sf.updateJCheckBoxNew(dialog.step0UpdatesOnlyCheckbox, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jcheckbox[@id='step0UpdatesOnlyCheckbox']");

		// Builds the table model on the first run; handleOkStep3 calls this again to reload the
		// list after an export.
		initExportsTable();
		
		// Uses the Finder wording on macOS and the Explorer wording elsewhere; the action is the
		// same on both.
		if (HC_OS.isMacOSX()) {
			sf.updateJButtonNew(dialog.step0ShowInExplorerButton, "general/jbutton[@id='show_in_finder']");
		} else {
			sf.updateJButtonNew(dialog.step0ShowInExplorerButton, "general/jbutton[@id='show_in_explorer']");
		}
		dialog.step0ShowInExplorerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleShowInExplorer();
			}
		});
		
		sf.updateJButtonNew(dialog.step0ExportButton,"filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jbutton[@id='full_export']");
		dialog.step0ExportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleCreateNewExportButton();
			}
		});
		
		dialog.step0CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleCancelStep0();
			}
		});
		
	}
	
	/**
	 * Resets the flag on each click so a previous updates-only run does not carry over. With the
	 * checkbox ticked and no export row selected, it shows a message and stays on step 0. With a
	 * row selected, it marks the run as an update and moves on to step 1.
	 */
	private void handleCreateNewExportButton() {
		createMinorExport = false;
		if (dialog.step0UpdatesOnlyCheckbox.isSelected()) {
			ExportDAO selectedExportDAO = getSelectedExportDAO();
			if (selectedExportDAO==null) {
				UMJOptionPane.showMessageDialog(dialog, sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jdialog[@id='select_minor_update_dialog']/message"), sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jdialog[@id='select_minor_update_dialog']/title"));
				return;
			}
			createMinorExport = true;
		} 
		dialog.showStep1();
	}

	/**
	 * Returns null unless the selected row's node holds an ExportDAO, so a selected row that holds
	 * any other object counts as no selection.
	 */
	private ExportDAO getSelectedExportDAO() {
		TreePath path = dialog.exportsTable.getPathForRow(dialog.exportsTable.getSelectedRow());
		if (path!=null) {
			DefaultMutableTreeTableNode lastPathComponent = (DefaultMutableTreeTableNode) path.getLastPathComponent();
			if (lastPathComponent != null) {
				if (lastPathComponent.getUserObject() instanceof ExportDAO) {
					return (ExportDAO) lastPathComponent.getUserObject();
				}
			}
		}
		return null;
	}
		
	/**
	 * Does nothing when no export is selected or the selected export has no file.
	 */
	private void handleShowInExplorer() {
		ExportDAO export = getSelectedExportDAO();
		if (export != null) {
			if (export.getFile() != null) {
				Native_HC.openFileInExplorer(export.getFile());
			}
		}
	}
	
	//============================================================================
	//
	// Step1
	//
	//============================================================================
	
	public void initStep1() {
		// update the name for new exports
		dialog.step1ExportNameTextField.setText("Export " + DateRenderer.createFormat(true).format(new Date()));
		// Selects the prefilled name so that typing replaces it rather than appending to it.
		dialog.step1ExportNameTextField.selectAll();
	}
	
	public void createStep1() {
		String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='headline']");
		step1HtmlHeadline = UMUIManager.getInstance().formatHtml(step1HtmlHeadline);
		dialog.step1Headline.setText(step1HtmlHeadline);

		sf.updateJLabelNew(dialog.step1MusicRootDirLabel, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jlabel[@id='step1MusicRootDirectory']");
		sf.updateJLabelNew(dialog.step1ExportNameLabel, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jlabel[@id='step1ExportNameLabel']");
		
		dialog.step1MusicRootDirTextField.addTextFieldChangeListener(new TextFieldChangeListener() {
			@Override
			public void textChanged() {
				checkForValidStep1MusicRootDirTextField();
			}
		});
		// Prefills the field with the saved music root directory; handleExport writes the chosen
		// directory back into the preferences.
		dialog.step1MusicRootDirTextField.setText(SystemPreferences.getInstance().fa_getMusicRootDirectory().getAbsolutePath());
		
		String htmlDescription = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='description']");
		htmlDescription = UMUIManager.getInstance().formatHtml(htmlDescription);
		dialog.step1HtmlDescription.setText(htmlDescription);
		
		
		dialog.step1ExportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleExport();
			}
		});
		
		sf.updateJButtonNew(dialog.step1BrowseButton,"general/jbutton[@id='browse']");
		dialog.step1BrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleBrowse();
			}
		});
		
		dialog.step1CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleCancelStep1();
			}
		});
		

	}
	
	/**
	 * Trims the text first, so an input of only spaces becomes empty and fails. Only existence is
	 * tested, so any existing path passes. It returns the result and also updates the state label.
	 */
	private boolean checkForValidStep1MusicRootDirTextField() {
		String txt = dialog.step1MusicRootDirTextField.getText().trim();
		File f = new File(txt);
		if (txt.isEmpty() || !f.exists()) {
			showStateDirectoryDoesNotExist();
			return false;
		}
		showStateDirectoryExist();
		return true;
	}
	
	private void showStateDirectoryDoesNotExist() {
		dialog.step1MusicRootDirStateLabel.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_root_dir_does_not_exist']"));
	}

	/**
	 * An empty text clears a warning left by an earlier failed check.
	 */
	private void showStateDirectoryExist() {
		dialog.step1MusicRootDirStateLabel.setText("");
	}

	//============================================================================
	//
	// Step2
	//
	//============================================================================
	
	private void createStep2() {
		// Builds the progress step; the bar and the text labels are filled in later by
		// progressChanged.
		sf.updateJLabelNew(dialog.step2ProgressMessage, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step2/jlabel[@id='step2ProgressMessage']");
		dialog.step2CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleCancelStep2();
			}
		});
	}
	
	//============================================================================
	//
	// Step3
	//
	//============================================================================
	
	private void createStep3() {
		dialog.step3CloseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleOkStep3();
			}
		});
		
		dialog.step3RetryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleRetry();
			}
		});
		
        // Opens the path kept in the link's action command, which progressChanged sets when an
        // export finishes.
        dialog.musicLibraryFileLink.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Native_HC.openFileInExplorer(new File(dialog.musicLibraryFileLink.getActionCommand()));
			}
		});
	}

	/**
	 * Returns to step 0 and rebuilds the table so that the new export is listed.
	 */
	private void handleOkStep3() {
		dialog.showStep0();
		int selectedRow = dialog.exportsTable.getSelectedRow();
		TreePath selectionPath = dialog.exportsTable.getTreeSelectionModel().getSelectionPath();
		
		initExportsTable();

		// Restores the selection by row index, captured before the rebuild, against the rows of
		// the new model.
		dialog.exportsTable.getTreeSelectionModel().setSelectionPath(dialog.exportsTable.getPathForRow(selectedRow));
		
		if (createMinorExport) {
			// Selects and expands the last row. For example, with five rows this is row 4, through
			// both the tree selection and the row selection.
			int row = dialog.exportsTable.getRowCount() -1;
			TreePath lastMajorExportTreePath = dialog.exportsTable.getPathForRow(row);
			dialog.exportsTable.expandPath(lastMajorExportTreePath);
			dialog.exportsTable.getTreeSelectionModel().setSelectionPath(lastMajorExportTreePath);
			dialog.exportsTable.getSelectionModel().setSelectionInterval(row, row);		
		} else {
			int row = dialog.exportsTable.getRowCount() -1;
			TreePath lastMajorExportTreePath = dialog.exportsTable.getPathForRow(row);
			dialog.exportsTable.expandPath(lastMajorExportTreePath);
			dialog.exportsTable.getTreeSelectionModel().setSelectionPath(lastMajorExportTreePath);
			dialog.exportsTable.getSelectionModel().setSelectionInterval(row, row);		
		}

	}

	
	/**
	 * Installs a new model on every call, which reloads the exports list. The root is hidden so
	 * that its children appear as the top rows. Column 1 is drawn as a date and column 2 as a file
	 * size.
	 */
	private void initExportsTable() {
		dialog.exportsTableModel = new ExportsTreeTableModel2();
		dialog.exportsTable.setTreeTableModel(dialog.exportsTableModel);
		dialog.exportsTable.setRootVisible(false);
		
		dialog.exportsTable.setLeafIcon(null);
		dialog.exportsTable.setClosedIcon(null);
		dialog.exportsTable.setOpenIcon(null);

		dialog.exportsTable.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer(true));
		dialog.exportsTable.getColumnModel().getColumn(2).setCellRenderer(new FileSizeRenderer());
	}
	
	//============================================================================
	//
	// interface implementation ProgressListener
	//
	//============================================================================
	
	
	@Override
	public void progressChanged(Message event) {
		// Dispatches on the message type. The start message switches to step 2 with an
		// indeterminate bar, because no file counts are known yet.
		if (event instanceof ExportStartedMessage) {
			ExportStartedMessage evt = (ExportStartedMessage)event;
			dialog.step2ProgressMessage.setText(evt.getText());
			dialog.step2Progress.setIndeterminate(true);
			dialog.showStep2();
		} 
		
		else if (event instanceof NoFilesToExportMessage) {
			NoFilesToExportMessage evt = (NoFilesToExportMessage)event;
			dialog.step2ProgressMessage.setText(evt.getText());
		}
		
		else if (event instanceof FilesAddingProgress) { 
			FilesAddingProgress evt = (FilesAddingProgress)event;
			// Uses the message text as a format pattern for the two counts; for example, a pattern
			// "%d of %d" with 3 and 10 gives "3 of 10".
			dialog.step2ProgressMessage.setText(String.format(evt.getText(),evt.fileCount,evt.totalFiles));
			// Switches the bar to determinate once counts arrive, and shows the path of the file
			// being added.
			dialog.step2Progress.setIndeterminate(false);
			dialog.step2Progress.setValue(evt.percent);
			dialog.step2CurrentFileLabel.setText(evt.file.getAbsolutePath());
		} 
		
		else if (event instanceof ExportFinishedMessage) { 
			ExportFinishedMessage evt = (ExportFinishedMessage)event;
			showStep3FinishedMessage(evt.getText());
			// icon font glyph
			dialog.step3StateIconLabel.setText("\uf00c");
			dialog.step3StateIconLabel.setForeground(UMUIManager.HIGHLIGHT_COLOR);
			// Shows the archive name with a readable size; for example, a 2048-byte file gives "2
			// KB".
			dialog.musicLibraryFileLink.setText(String.format("%s (%s)",evt.archiveFile.getName(), FileUtils.byteCountToDisplaySize(evt.archiveFile.length())));
			// Stores the absolute path for the link action registered in createStep3.
			dialog.musicLibraryFileLink.setActionCommand(evt.archiveFile.getAbsolutePath());
			// Hides retry on success; the cancel and error branches show it again.
			dialog.step3RetryButton.setVisible(false);
			dialog.showStep3();
		} 
		
		else if (event instanceof ExportCanceledMessage) { 
			// Re-enables the step 2 cancel button, which handleCancelStep2 disabled, so a retried
			// export can be cancelled again.
			ExportCanceledMessage evt = (ExportCanceledMessage)event;
			showStep3FinishedMessage(evt.getText());
			dialog.step3StateIconLabel.setText("\uf129");
			dialog.step3StateIconLabel.setForeground(UMUIManager.HIGHLIGHT_COLOR);
			dialog.showStep3();
			dialog.step3RetryButton.setVisible(true);
			dialog.step2CancelButton.setEnabled(true);
		}
		
		else if (event instanceof ExceptionMessage) { 
			// Marks the failure with a red glyph instead of the highlight colour used for the
			// other outcomes.
			ExceptionMessage evt = (ExceptionMessage)event;
			showStep3FinishedMessage(evt.getText());
			dialog.step3StateIconLabel.setText("\uf119");
			dialog.step3StateIconLabel.setForeground(new Color(200,0,0));
			dialog.step3RetryButton.setVisible(true);
			dialog.showStep3();
		}
	}

	/**
	 * Wraps the text in an 18px div before the dialog's HTML formatting is applied.
	 */
	private void showStep3FinishedMessage(String s) {
		dialog.step3FinishedMessageLabel.setText( UMUIManager.getInstance().formatHtml(String.format("<div style=\"font-size: 18px;\">%s</div>",s)));
	}

	
	/**
	 * Goes back to step 1 without resetting createMinorExport, so a retry repeats the same kind of
	 * export.
	 */
	private void handleRetry() {
		dialog.showStep1();		
	}

	private void handleCancelStep0() {
		dialog.cancel();
	}
	
	private void handleCancelStep1() {
		dialog.cancel();
	}
	
	/**
	 * Disables the button so the cancel cannot be repeated. Passing false asks the SwingWorker to
	 * stop without interrupting its running thread. Before any export has started, it does
	 * nothing.
	 */
	private void handleCancelStep2() {
		if (task!=null) {
			dialog.step2CancelButton.setEnabled(false);
			task.cancel(false);
		}
	}

	private void handleClose() {
		dialog.dispose();
	}

	/**
	 * Runs the native chooser inside doInBackground and keeps its result in a field. done() then
	 * copies the result into the text field on the event thread. A null result leaves the text
	 * unchanged.
	 */
	private void handleBrowse() {
		
		new SwingWorker() {
			File musicRootDir = null;
			
			@Override
			protected Object doInBackground() throws Exception {
				JNativeDirectoryChooser fc = new JNativeDirectoryChooser((Frame)SwingUtilities.getWindowAncestor(dialog), 
						0, 
						"", 
						null, 
					false);
				fc.setDialogTitle(sf.createMessageNew("filearchive/dialogs/filechooser[@id='export_filearchive']/title"));
				musicRootDir = fc.getDirectory();
				return true;
			}
			
			@Override
			protected void done() {
				if (musicRootDir!=null) {
					dialog.step1MusicRootDirTextField.setText(musicRootDir.getAbsolutePath());
				}
			}
			
		}.execute();
	}
	

	
	class MyFormat extends Format {
		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo,	FieldPosition pos) {
			return null;
		}

		public Object parseObject(String source, ParsePosition pos) {
			return null;
		}
	}

	
	/**
	 * Paints the wrapped formatted field as usual, and draws a red square with a white cross near
	 * its right edge while the current edit is not valid.
	 */
	class ValidationLayerUI extends LayerUI<JFormattedTextField> {
		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			JXLayer jlayer = (JXLayer)c;
			JFormattedTextField ftf = (JFormattedTextField)jlayer.getView();
			if (!ftf.isEditValid()) {
				// Draws on a copy of the graphics context so the antialiasing hint stays off the
				// caller's context; the copy is disposed after drawing.
				Graphics2D g2 = (Graphics2D)g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				int w = c.getWidth();
				int h = c.getHeight();
				int s = 8;
				int pad = 4;
				// Puts the marker 4px from the right edge and centers it vertically. For example,
				// w=200 and h=24 give x=188 and y=8, and the filled square is 9 pixels on each
				// side.
				int x = w - pad - s;
				int y = (h - s) / 2;
				g2.setPaint(Color.red);
				g2.fillRect(x, y, s+1, s+1);
				g2.setPaint(Color.white);
				g2.drawLine(x, y, x+s, y+s);
				g2.drawLine(x, y+s, x+s, y);
				g2.dispose();
			}
		}
	}



	/**
	 * Stops without starting a task if the root directory check fails. Otherwise it saves the root
	 * directory before choosing where the export is written.
	 */
	private void handleExport() {
		if (!checkForValidStep1MusicRootDirTextField()) {
			return;
		}
		File exportMusicRootDir = getExportMusicRootDir(); 
		SystemPreferences.getInstance().fa_setMusicRootDirectory(exportMusicRootDir);
		File umxDirectory = null;
		if (createMinorExport) {
			// Writes an update next to the selected export's file. This relies on the row chosen
			// at step 0 still being selected, because the selection is read again here.
			umxDirectory = getSelectedExportDAO().getFile().getParentFile(); 
		} else {
			// A full export gets a new directory named after the export name and the current
			// milliseconds; for example, "Spring" at 1234 gives "Spring-1234".
			umxDirectory = new File(SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory(), String.format("%s-%s", getExportName(),System.currentTimeMillis()));
		}
		// Creates the directory and any missing parents before the task writes into it.
		umxDirectory.mkdirs();

		task = new Task_SolvaToMusicLibraryUMXExporter(umxDirectory, getExportName(), exportMusicRootDir, createMinorExport);
		// Registers the listener before execute so the task's messages reach this controller from
		// the start.
		task.setListener(this);
	    task.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public  void propertyChange(final PropertyChangeEvent evt) {
				SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
				if (!state.equals(SwingWorker.StateValue.DONE)) {	
					System.out.println("state = " + state);
				}
            }
	    });
	    task.execute();
	}

	/**
	 * Trims in the same way as the validation check, so both see the same path.
	 */
	private File getExportMusicRootDir() {
		String dir = dialog.step1MusicRootDirTextField.getText().trim();
		return new File(dir);
	}
	
	/**
	 * Sanitizes the name because it becomes part of a directory name. The same value is also
	 * passed to the task.
	 */
	private String getExportName() {
		return HC_Persistence.sanitizeFilename(dialog.step1ExportNameTextField.getText().trim());
	}

}
