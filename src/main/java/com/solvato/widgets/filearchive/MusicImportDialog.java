/*
 * Asks the user how to start filling the music file archive. The choices are restoring from a .ufa
 * backup, importing from BPM Studio, choosing a music directory, or cancelling. The constructor
 * builds a choice panel and an import panel, adds one of them, then packs, centres and shows the
 * dialog, so creating the object is enough to display it. Choosing new music swaps the choice
 * panel for the import panel. The import panel's text field and the includeSubDirs flag are both
 * fed by the folder chooser, and ok() reads them when the import starts.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.jidesoft.swing.AutoResizingTextArea;
import com.solvato.importer.bpmstudio.BpmProfiImportTask;
import com.solvato.main.view.JFolderChooser;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This dialog is used to show the import directory for music and to select this directory.
 */
public class MusicImportDialog extends UMJDialog
{
	/**
	 * Holds the path that ok() turns into a File. It starts as the default user music directory
	 * and can be edited by hand or replaced through the folder chooser.
	 */
	private final UMJTextField tfDir;
	/**
	 * Starts true, so a typed or default directory is imported with its subdirectories. Only the
	 * chooser's add button overwrites it, using the chooser's own setting.
	 */
	private boolean includeSubDirs = true;

	@Override
	public void cancel()
	{
		// The preference is stored inverted: ticking the check box saves false, so the dialog is
		// not offered next time. The choice panel's cancel button disposes the dialog without
		// going through here.
		SystemPreferences.getInstance().setShowEmptyFileArchiveDialog(!cbNeverShow.isSelected());
		dispose();
	}

	@Override
	public void ok()
	{
		// Calling cancel() first stores the check box choice and disposes the dialog before the
		// archive starts reading the directory.
		cancel();
		File file = new File(tfDir.getText());
		// addDirectory keeps empty groups as the same preference says.
		FileArchivePanel.getInstance().addDirectory(
				file,
				includeSubDirs,
				null);
	}

	/**
	 * Erzeugt einen neuen {@link MusicImportDialog}.
	 */
	public MusicImportDialog()
	{
		super(SolvaTo_GUI.getInstance());
		SwingFactory_HC sf = SwingFactory_HC.getInstance();

		setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_music']/title"));

		final UMJLabel lMusicDir = new UMJLabel();
		sf.updateJLabelNew(lMusicDir, "filearchive/dialogs/dialog[@id='import_music']/jlabel[@id='headline']");
		// Enlarges the headline by five points over the current label font; for example, 12 pt
		// becomes 17 pt.
		lMusicDir.setFont(lMusicDir.getFont().deriveFont(lMusicDir.getFont().getSize() + 5f));

		final AutoResizingTextArea lText = new AutoResizingTextArea();
		lText.setFont(UIManager.getFont("Label.font"));
		lText.setEditable( false );
		lText.setOpaque( false );
		lText.setWrapStyleWord( true );
		lText.setLineWrap( true );
		lText.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_music']/jlabel[@id='description']/text"));
		lText.setSize(350, 350);

		tfDir = new UMJTextField();
		tfDir.setText(SystemPreferences.getInstance().getDefaultUserMusicDir().getAbsolutePath());

		UMJButton bBrowse = new UMJButton("Browse...");
		sf.updateJButtonNew(bBrowse, "general/jbutton[@id='browse']");
		bBrowse.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				Thread t;
				// The chooser is configured inside the Runnable passed to
				// UMSwingUtilities.invokeLater.
				UMSwingUtilities.invokeLater(t = new Thread(() ->
				{
						SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

						JFolderChooser.ConfigParameter config = new JFolderChooser.ConfigParameter();
						config.dialogTitle = swingFactory.createMessageNew("general/filechooser[@id='load_directory']/message[@id='title']");
						config.approveButtonText = swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text");
						config.includeSubDirsTitle = swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label");
						config.createGroupsTitle = swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='create_groups']/label");
						config.recentVisible = true;

						JFolderChooser fc = JFolderChooser.getInstance(config);
						fc.reload();

						// Clearing the add button's existing actions first means pressing it only
						// copies the selection back into this dialog.
						fc.removeAllActionsFromAddButton();
						fc.getAddButton().addActionListener(e ->
						{
							// A null or empty selection leaves both the path and includeSubDirs
							// untouched. With several folders selected, only the first is taken.
							if(fc.getSelectionFilePaths() != null && !fc.getSelectionFilePaths().isEmpty())
							{
								includeSubDirs = fc.isIncludeSubDirs();
								tfDir.setText(fc.getSelectionFilePaths().get(0).toFile().getAbsolutePath());
							}
						});
				}));
			}
		});

		UMJButton bImport = new UMJButton();
		sf.updateJButtonNew(bImport, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_music']");
		bImport.addActionListener(actionEvent -> ok());


		UMJButton bCancel = new UMJButton("Cancel");
		sf.updateJButtonNew(bCancel, "general/jbutton[@id='cancel']");
		bCancel.addActionListener(actionEvent -> cancel());

		String lRemember = sf.createMessageNew("general/dialogs/dialog[@id='choice_dialog_on_frame_closing']/jcheckbox[@id='remember_choice']/label");
		// Falls back to a fixed English label when the message lookup yields null or an empty
		// string, so the check box is never blank.
		if( lRemember == null || lRemember.length() == 0 )
		{
			lRemember = "Don't show next time";
		}
		cbNeverShow = new UMJCheckBox(lRemember);



		// Panel mit allen Optionen:
		setLayout(new MyMigLayout("fill, wrap 1", "[fill]", "[]20::[fill, grow]"));

		JPanel importPanel = new JPanel(new MyMigLayout("fill, insets 0, wrap 2", "[grow][]", "[grow]20::[]20::[][]"));

		add(lMusicDir, "grow, wmin 0");
		importPanel.add(lText, "grow, span 2, w 0:350:");
		importPanel.add(tfDir, "grow");
		importPanel.add(bBrowse, "");
		importPanel.add(bImport, "cell 0 2, span 2, tag ok");
		importPanel.add(bCancel, "cell 0 2, span 2, tag cancel");
		importPanel.add(cbNeverShow, "span 2");



		// Panel erzeugen, um neuen Track / Import von UFA anzubieten, wenn dies möglich ist:
		JPanel whatToDoPanel = new JPanel(new MyMigLayout("", "[grow, right][right]", "[grow, bottom]"));

		UMJButton bImportUFA = new UMJButton();
		UMJButton bImportBPMStudio = new UMJButton(sf.createMessageNew("toolswitchpanel/popupmenu/jmenu[@id='import']/subelements/jmenuitem[@id='import_bpm_fa']/label"));
		UMJButton bNewMusic = new UMJButton();
		UMJButton bCancelImportDialog = new UMJButton("Cancel");
		sf.updateJButtonNew(bImportUFA, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_filearchive']");
		sf.updateJButtonNew(bNewMusic, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_music']");
		sf.updateJButtonNew(bCancelImportDialog, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='cancel_import']");

		// Hides this dialog rather than disposing it, then opens the backup import dialog.
		bImportUFA.addActionListener(e -> 
		{
			// Import FA (if there is  a recent file)
			setVisible(false);
			new FAImporterDialog(null);
		});
		
		bImportBPMStudio.addActionListener(e -> 
		{
			// Import BPM-Studio 
			setVisible(false);
			FileArchivePanel.getInstance();
			FileArchivePanel.getInstance().importFromBpmStudio();
		});
		
		bNewMusic.addActionListener(e ->
		{
			// Swapping panels changes the content size, so the dialog is packed and re-centred on
			// the main window afterwards.
			remove(whatToDoPanel);
			add(importPanel);
			pack();
			setLocationRelativeTo(SolvaTo_GUI.getInstance());
		});

		// Closes the dialog without storing the never-show preference, unlike cancel().
		bCancelImportDialog.addActionListener(e -> dispose());

		// Looks in the current archive backup directory for regular files whose name ends in .ufa
		// in any letter case, such as "Archive.UFA". listFiles gives null when the directory
		// cannot be read, and the check below treats that like no match.
		File[] files = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory().listFiles((pathname) ->
		{
			if (pathname.isFile() && pathname.getName().toLowerCase().endsWith(".ufa"))
				return true;
			else
				return false;
		});

		if (files != null && files.length > 0)
		{
			whatToDoPanel.add(bImportUFA);
		}
		
		// The BPM Studio button is offered only when a BPM Studio data directory is known.
		if(BpmProfiImportTask.getDataDirectory() != null)
		{
			whatToDoPanel.add(bImportBPMStudio);
		}

		whatToDoPanel.add(bNewMusic);
		whatToDoPanel.add(bCancelImportDialog);

		// Wenn das Panel mehr als einen Button enthält, dann zeige es, sonst das Panel mit den Import-Optionen:
		if (whatToDoPanel.getComponentCount() > 1)
			add(whatToDoPanel);
		else
			add(importPanel);

		pack();
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
		setVisible(true);
	}
	private UMJCheckBox cbNeverShow;
}
