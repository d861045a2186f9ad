/*
 * Backs the file-archive paths settings card: it fills one text field with the iTunes library
 * location and one with the file-archive directory from SystemPreferences, lets the user change
 * them through browse, autodetect and reset buttons, and writes them back in saveState. initialize
 * localizes button and border texts through SwingFactory_HC message paths, wires the button
 * listeners, then calls readState, which records the archive directory shown at load time.
 * saveState compares the final archive directory against that recorded value to tell the caller
 * whether a restart is needed, so readState must run before saveState.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.itunes.ITunesManager;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.ITunesLocationFC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CardFileArchivePathsController extends SwiXMLInitializable {

	MyUMJButton					browseButton;
	MyUMJButton					autodetectButton;

	MyUMJButton					browseFALocationButton;
	MyUMJButton					resetFALocationButton;
	UMJTextField				faLocationTextField;

	UMJTextField				itunesLocationTextField;
	JPanel						itunesLocationPanel;

	JPanel						panelFALocation;

	CardPanel					component;
	private SwingFactory_HC		sf;
	/**
	 * Absolute path of the archive directory as set by readState; saveState compares against it to
	 * decide on a restart.
	 */
	private String				origFALocation;

	private SystemPreferences	prefs;

	private Logger				logger	= Logger.getLogger(getClass().getName());

	@Override
	public void initialize(URL location)
	{

		sf = SwingFactory_HC.getInstance();
		prefs = SystemPreferences.getInstance();

		initITunesLocationBox();
		initFALocationBox();
		readState();
	}

	private void initITunesLocationBox()
	{
		itunesLocationPanel.setBorder(UMBorderFactory.createTitledBorder(sf
				.createMessageNew("setup/filearchive/section[@id='paths']/message[@id='itunes_location']"), itunesLocationPanel));

		// When checkMacOSVersion(10, 15) holds, the music library location is shown instead of the
		// iTunes location; readState, called after this in initialize, sets the field again from
		// fa_getITunesLocation.
		if (SystemPreferences.getInstance().checkMacOSVersion(10, 15))
			itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getMusikMediathekLocation().getAbsolutePath());
		else
			itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getITunesLocation().getAbsolutePath());

		sf.updateJButtonNew(browseButton, "general/jbutton[@id='browse']");

		browseButton.addActionListener(new ActionListener() {

			private CardFileArchivePathsController	owner	= CardFileArchivePathsController.this;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				owner.handleBrowseForITunesLocation();
			}
		});

		sf.updateJButtonNew(autodetectButton, "setup/filearchive/section[@id='paths']/jbutton[@id='autodetect']");

		autodetectButton.addActionListener(new ActionListener() {

			private CardFileArchivePathsController	owner	= CardFileArchivePathsController.this;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Autodetect only fills the field; nothing is stored until saveState.
				owner.itunesLocationTextField.setText(ITunesManager.getInstance().getDefaultLibraryFile().getAbsolutePath());
			}
		});
	}

	private void initFALocationBox()
	{
		sf.updateJButtonNew(browseFALocationButton, "general/jbutton[@id='browse']");

		browseFALocationButton.addActionListener(new ActionListener() {

			private CardFileArchivePathsController	owner	= CardFileArchivePathsController.this;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				owner.handleBrowseForFALocation();
			}
		});

		sf.updateJButtonNew(resetFALocationButton, "general/jbutton[@id='reset']");

		resetFALocationButton.addActionListener(new ActionListener() {

			private CardFileArchivePathsController	owner	= CardFileArchivePathsController.this;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				owner.handleResetFALocation();
			}
		});

		panelFALocation.setBorder(UMBorderFactory.createTitledBorder(sf
				.createMessageNew("setup/filearchive/section[@id='paths']/message[@id='fa_location']"), panelFALocation));

	}

	// === event handlers =====================================================

	void handleBrowseForFALocation()
	{
		String title_dialog = sf.createMessageNew("setup/filearchive/section[@id='paths']/message[@id='fa_location_dialog_title']");
		File lastDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();

		// The chooser is built and shown later on the Swing event thread, with the dialog title
		// and start directory captured beforehand.
		SwingUtilities.invokeLater(() -> {
			DirChooserLoad3 dirC;
			File[] dirs;

			dirC = DirChooserLoad3.getInstance(lastDir);
			dirC.setActivateRekSubfolders(false);
			SwingFactory_HC sf = SwingFactory_HC.getInstance();
			dirC.setApproveButtonText(sf.createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
			dirC.setDialogTitle(title_dialog);
			// Only the first returned entry is used, and a null entry leaves the field as it is; a
			// chosen directory goes through _checkFALocation, which either shows it or resets the
			// field to the default.
			if ((dirs = dirC.start(SolvaTo_GUI.getInstance()))[0] != null)
			{
				_checkFALocation(dirs[0]);
			}
		});
	}

	/**
	 * Show dialog with error-message and reset location if location is not
	 * valid.
	 * 
	 * @param dir the directory to check
	 * @return true if the directory is writable
	 */
	private boolean _checkFALocation(File dir)
	{
		// A non-writable directory brings up an error dialog and the field falls back to the
		// default archive directory, so the rejected path is never left in the field.
		if (!dir.canWrite())
		{
			String msg = sf.createMessageNew("errors/jdialog[@id='directory_not_writable']/message");
			String title = sf.createMessageNew("errors/jdialog[@id='directory_not_writable']/title");
			UMJOptionPane.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
			handleResetFALocation();
			return false;
		}
		else
		{
			faLocationTextField.setText(dir.getAbsolutePath());
			return true;
		}
	}

	/**
	 * Only the text field changes here; the preference is written in saveState.
	 */
	void handleResetFALocation()
	{
		faLocationTextField.setText(SystemPreferences.getInstance().fa_getDefaultFileArchiveDirectory().getAbsolutePath());

	}

	void handleBrowseForITunesLocation()
	{
		File file;

		// A null result from the chooser leaves the field unchanged.
		if ((file = ITunesLocationFC.chooseITunesLocation()) != null)
			itunesLocationTextField.setText(file.getAbsolutePath());

	}

	public void readState()
	{
		itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getITunesLocation().getAbsolutePath());

		// Kept as an absolute path so that saveState can compare plain strings.
		origFALocation = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath();
		faLocationTextField.setText(origFALocation);
	}

	/**
	 * Write state from GUI to settings.
	 * 
	 * @return true if program must be restarted due to changes in GUI
	 */
	public boolean saveState()
	{
		boolean needsRestart = false;
		File newFALocation;

		// The iTunes location is stored exactly as typed, with no check.
		prefs.fa_setITunesLocation(new File(itunesLocationTextField.getText()));

		newFALocation = new File(faLocationTextField.getText());
		// If the typed directory is not writable, _checkFALocation shows the error and resets the
		// field to the default, so the field is read again to save that default. Example: original
		// /a, typed /b not writable, default /a: /a is saved and no restart is reported.
		if (!_checkFALocation(newFALocation))
			newFALocation = new File(faLocationTextField.getText());
		prefs.fa_setCurrentFileArchiveDirectory(newFALocation);

		// restart only needed if fileArchive-Directory changed
		if (!origFALocation.equals(newFALocation.getAbsolutePath()))
			needsRestart = true;

		return needsRestart;
	}
}
