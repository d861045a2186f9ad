/*
 * Shows a window for picking tracks from an iTunes library and reports which way it was closed.
 * showDialog builds the components on a loading panel, and startLoading parses the library on a
 * low-priority thread. Back on the Swing thread, it fills the playlist box, sets the status line
 * and selects the first playlist through the TrackFilter. Playlist choice and search text drive
 * that filter, which sets library.visibleRows; the table model is then refreshed and the status
 * shows the visible count against the playlist size. Listeners write result before hiding the
 * window, and getSelectedFiles maps selected table rows back through visibleRows to track file
 * paths.
 */
package com.solvato.itunes;

import com.solvato.itunes2.ITunesLibraryParser;
import com.solvato.itunes2.Library2;
import com.solvato.itunes2.Playlist;
import com.solvato.itunes2.Track2;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.track.table.TrackFilter;
import com.solvato.track.table.TrackTable;
import com.solvato.track.table.TrackTableModel;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for adding songs from the iTunes library.
 */
public class ITunesAddDialog {

	/**
	 * Result code: -1 when closed, 0 for "Add", 1 for "Cancel".
	 */
	int result;

	/**
	 * Labels and messages are public, so callers can replace them before showDialog or loading
	 * reads them.
	 */
	public String addLabel = "Add...";
	public String cancelLabel = "Cancel";
	ITunesDialogWindow dialog;
	public String title = "Add iTunes songs...";
	/**
	 * $length is replaced with a row count and $numTracks with trackCount; 250 tracks with nothing
	 * filtered gives "250 of 250 items".
	 */
	public String statusFormat =
			"$length of $numTracks items";
	private String libraryTitle = "iTunes Library";
	public String searchHint = "Search";
	/*
	 * General error messages.
	 */
	public String noLibraryMessage =
			"Unfortunatly there was no iTunes found on your system.";

	public String badFormatMessage =
			"Unfortunatly the format of the iTunes library file could not be recognized.";

	private Logger log = Logger.getLogger(getClass().getName());

	/**
	 * One library object is shared: the parser fills it, the TrackFilter built after parsing
	 * writes visibleRows into it, and the table displays it.
	 */
	Library2 library;
	ITunesLibraryParser loader;
	/**
	 * Null until ITunesParserTask has run; the playlist and search listeners and done() all call
	 * it.
	 */
	TrackFilter controller;

	private ITunesLoadingPanel loadingPanel;

	/**
	 * The parser is bound to the manager's default library file here; importFile can point it at
	 * another file before showDialog starts the parse.
	 */
	public ITunesAddDialog() {
		library = new Library2();
		System.out.println("ITunesManager.getInstance().getDefaultITunesLibraryXMLFile() = " + ITunesManager.getInstance().getDefaultLibraryFile());
		loader = new ITunesLibraryParser(
				library,
				ITunesManager.getInstance().getDefaultLibraryFile());
	}

	/**
	 * List of selected files as a list. Remember: The user can select
	 * multiple files at once.
	 *
	 * @return A list of track files, or null if nothing is selected.
	 */
	public final ArrayList<File> getSelectedFiles() {

		// Returns null rather than an empty list when no row is selected.
		int[] selectedRows = trackTable.getSelectedRows();

		if (selectedRows != null && selectedRows.length != 0) {

			final ArrayList<File> rc =
					new ArrayList<File>(selectedRows.length);

			for (int selectedRow : selectedRows) {
				try {

					// Table rows index visibleRows, which holds indexes into library.tracks; with
					// visibleRows {4, 9}, row 1 reads track 9.
					String path = library.tracks.get(library.visibleRows[selectedRow]).getFilePath();

					Track2 trackCopy = library.tracks.get(library.visibleRows[selectedRow]);

					File file = null;
					if (trackCopy.location != null) {
						URI uri = new URI(trackCopy.location);
						file = new File(uri.getPath());
					}

					System.out.println("file = " + file);
					System.out.println("path = " + path);

					// Tracks without a file path are skipped, so the list can be shorter than the
					// selection.
					if(path != null) {
						rc.add(new File(path));
					}
				} catch (URISyntaxException e) {
					// A malformed location throws before the path is added, so that row is logged
					// and left out.
					log.log(Level.INFO, "", e);
				}
			}
			return rc;
		}

		return null;
	}

	/**
	 * Passes the given library file to the loader.
	 */
	public final void importFile(File path) {
		loader.setXmlFile(path);
	}

	/**
	 * Displays the dialog.
	 * @param owner The windows owner.
	 * @return One of the defined result codes.
	 */
	public final int showDialog(final Frame owner) {
		/*
		 * Create dialog window.
		 */
		dialog = new ITunesDialogWindow(this, owner, title, true);
		// Stays -1 if no listener sets another code before the window is hidden.
		result = -1;

		/*
		 * Create a loading panel that is shown while the library loads.
		 */
		loadingPanel = new ITunesLoadingPanel(this);
		loadingPanel.showLoadingPane(true);
		// get() blocks until the panel's initialising worker finishes, so components are added
		// only afterwards; interruption or failure is only logged.
		final SwingWorker worker = loadingPanel.initGUI();

		try {
			worker.get();
			loadingPanel.showLoadingPane(true);
		} catch (InterruptedException e) {
			log.log(Level.WARNING, "", e);
		} catch (ExecutionException e) {
			log.log(Level.WARNING, "", e);
		}
		dialog.add(loadingPanel);

		/*
		 * Create components.
		 */

		playlistBox = new UMJComboBox();
		playlistBox.addActionListener(new PlaylistSelectionListener());

		// The table reads the same library object, so filter changes show once the model fires a
		// data change.
		trackTable = new TrackTable(library);
		trackModel = trackTable.tableModel;

		tableScrollPane = new UMJScrollPane(trackTable);
		tableScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// On macOS an image fills the upper-right corner next to the always-shown vertical scroll
		// bar.
		if(HC_OS.isMacOSX()) {
			final ImageIcon cornerIcon =
				new ImageIcon(
						getClass().getResource("/com/solvato/java2itunes/res/pics/Corner.png"));
			final JLabel currentEntry = new JLabel(cornerIcon);

			tableScrollPane.setCorner(
				JScrollPane.UPPER_RIGHT_CORNER,
				currentEntry);
		}


		// The field starts with gray hint text; the flag keeps that hint from being treated as a
		// search term.
		showingPlaceholder = true;
		searchField = new UMJTextField(searchHint, 10);
		searchField.setForeground(Color.GRAY);
		final SearchFieldListener searchListener =
				new SearchFieldListener();
		searchField.getDocument().addDocumentListener(searchListener);
		searchField.addFocusListener(searchListener);

		clearIcon = new ImageIcon(getClass().
			getResource("/com/solvato/java2itunes/res/pics/Clear.png"));
		clearLabel = new UMJLabel(clearIcon);
		clearLabel.addMouseListener(new ClearButtonListener());

		statusLabel = new UMJLabel();
		statusLabel.setFont(
				statusLabel.getFont().deriveFont(10f));
		statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		addButton = new UMJButton(addLabel);
		cancelButton = new UMJButton(cancelLabel);
		final OkCancelListener okCancel =
			new OkCancelListener();
		addButton.addActionListener(okCancel);
		cancelButton.addActionListener(okCancel);

		/*
		 * Layout components.
		 */

		final JPanel southPanel =
			new JPanel(new MigLayout("ins 0", "push[][][]push", "[]"));
		southPanel.add(searchField, "");
		southPanel.add(clearLabel, "");
		southPanel.add(statusLabel, "");

		final JPanel buttonPanel =
			new JPanel(new MigLayout("ins 0", "push[]push", "[]"));
		buttonPanel.add(cancelButton, "cell 0 0, tag cancel");
		buttonPanel.add(addButton, "cell 0 0, tag ok");

		// flowy stacks the four parts vertically: playlist box, growing table, search row and
		// button row.
		loadingPanel.setLayout(new MigLayout("flowy", "[fill,grow, center]", "[]10[grow][]10[]"));
		loadingPanel.add(playlistBox, "wmin 10, gap 5,w 10:pref:");
		loadingPanel.add(tableScrollPane, "grow");
		loadingPanel.add(southPanel, "grow, gaptop 8");
		loadingPanel.add(buttonPanel, "grow");

		dialog.addWindowListener(new ITunesDialogCloseListener(this));

		/*
		 * Load data in background.
		 */
		startLoading();

		// The returned result is whatever a button, ok/cancel or the close listener wrote before
		// the window was hidden.
		dialog.setSize(400,400);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);

		return result;
	}

	/**
	 * Start background loading of iTunes library.
	 */
	private synchronized void startLoading() {

		// Runs only while the loader reports not loaded; otherwise no parse starts and the
		// playlist box receives no items.
		if (!loader.isLoaded()) {

			final SwingWorker task = new SwingWorker() {

				@Override
				protected final Object doInBackground() throws Exception {

					// doInBackground joins a minimum-priority thread that parses and then creates
					// the controller, so done() runs only after controller is set.
					final Thread thread =
							new Thread(new ITunesParserTask(ITunesAddDialog.this));
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();
					thread.join();

					return Boolean.TRUE;
				}

				@Override
				protected final void done() {

					// done() runs on the event dispatch thread, so Swing components can be updated
					// here.
					if (loader.isLoaded()) {
						/*
						 * Iterate over list of playlists.
						 */
						for (Playlist playlist : library.playlists) {
							String playlistLabel = " " +
								playlist.name + " (" + playlist.trackIds.size() + ")";
							// With includeEmptyPlaylists true, every playlist is added, so combo
							// indexes stay equal to library.playlists indexes.
							if (!
									includeEmptyPlaylists) {
								if (playlist.trackIds.size() > 0) {
									playlistBox.addItem(playlistLabel);
								}
							} else {
								playlistBox.addItem(playlistLabel);
							}

						}

						/*
						 * Set "playlist length"-indicator.
						 */
						trackCount = library.tracks.size();
						// After loading, both placeholders take the total track count.
						String statusText = statusFormat.replace(
							"$length",
								(trackCount + ""));
						statusText = statusText.replace(
							"$numTracks", trackCount + "");
						statusLabel.setText(statusText);
						// Fixing the preferred size at the current text keeps later, shorter or
						// longer status texts from changing the label's preferred width.
						statusLabel.setPreferredSize(statusLabel.getPreferredSize());

						/*
						 * Select first playlist.
						 */
						controller.setSelectedIndex(0);

						loadingPanel.setEnabled(true);
					} else {
						/*
						 * Show error message dialog if
						 * no iTunes library was found or
						 * no valid XML file.
						 */
						int errorCode = loader.errorCode;
						// Error code 1 selects the format message; any other code selects the
						// no-library message.
						if (errorCode == 1) {
							JOptionPane.showMessageDialog(
									dialog,
									badFormatMessage);
						} else {
							JOptionPane.showMessageDialog(
									dialog,
									noLibraryMessage);
						}
					}

					// Runs after success and failure alike, hiding the loading overlay and packing
					// the table.
					loadingPanel.showLoadingPane(false);
					trackTable.packAll();
				}
			};
			// Disabled until done() re-enables it; a failed load never re-enables it.
			loadingPanel.setEnabled(false);
			loadingPanel.showLoadingPane(true);
			task.execute();
		}
	}

	/**
	 * Combobox, containing list of playlists.
	 */
	private UMJComboBox playlistBox;

	private TrackTableModel trackModel;

	private UMJScrollPane tableScrollPane;

	private TrackTable trackTable;
	private UMJTextField searchField;

	private UMJLabel clearLabel;
	private ImageIcon clearIcon;

	private UMJLabel statusLabel;
	/**
	 * Size of the current playlist, or of all tracks right after loading; fills $numTracks.
	 */
	private int trackCount;
	private UMJButton addButton;
	private UMJButton cancelButton;

	/**
	 * True while the search field shows the hint instead of user text.
	 */
	private boolean showingPlaceholder;

	/**
	 * When true, playlists with zero tracks are listed too.
	 */
	private boolean includeEmptyPlaylists = true;


	final class PlaylistSelectionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void actionPerformed(final ActionEvent event) {
			/*
			 * Tell controller which playlist index is active.
			 */
			final int plIndex = playlistBox.getSelectedIndex();
			// The filter switches first so visibleRows reflects the new playlist before the table
			// refresh and status text read it.
			controller.setSelectedIndex(plIndex);
			/*
			 * Get size of selected playlist.
			 */
			final Playlist activePlaylist =
					library.playlists.get(plIndex);
			trackCount = activePlaylist.trackIds.size();
			// Search text is cleared on every playlist change.
			searchField.setText("");
			searchField.requestFocus();
			playlistBox.requestFocus();
			trackModel.fireTableDataChanged();
			String statusText = statusFormat.replace("$length",
					(+library.visibleRows.length + ""));
			statusText = statusText.replace(
				"$numTracks", trackCount + "");
			statusLabel.setText(statusText);
		}
	}

	/*
	 * Listens to the search field document.
	 */
	final class SearchFieldListener implements
			FocusListener, DocumentListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void changedUpdate(final DocumentEvent event) { }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void insertUpdate(final DocumentEvent event) {

			// Document changes while the hint is shown are ignored, so writing or removing the
			// hint never filters the table.
			if (!showingPlaceholder) {

				controller.onDocumentUpdate(event,
						searchField.getText());
				trackModel.fireTableDataChanged();
				// A 40-track playlist with 12 matching rows reads "12 of 40 items".
				String statusText = statusFormat.replace("$length",
						(+library.visibleRows.length + ""));
				statusText = statusText.replace(
					"$numTracks", trackCount + "");
				statusLabel.setText(statusText);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void removeUpdate(final DocumentEvent event) {

			if (!showingPlaceholder) {

				controller.onDocumentUpdate(event, searchField.getText());
				trackModel.fireTableDataChanged();

				String statusText =
						statusFormat.replace(
								"$length", library.visibleRows.length + "");
				statusText = statusText .replace("$numTracks", trackCount + "");

				statusLabel.setText(statusText);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void focusGained(final FocusEvent event) {

			// The flag is still true while setText("") removes the hint, so removeUpdate skips
			// filtering; it is cleared only afterwards.
			if (showingPlaceholder) {
				searchField.setText("");
				searchField.setForeground(Color.BLACK);
				showingPlaceholder = false;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void focusLost(final FocusEvent event) {

			// Only an empty field gets the hint back; typed text stays as it is.
			if (searchField.getText().equals("")) {

				// The flag is set before the hint is written, so the resulting insertUpdate does
				// not filter on the hint.
				showingPlaceholder = true;
				searchField.setText(searchHint);
				searchField.setForeground(Color.GRAY);
			}
		}

	}

	/**
	 * Listens to the clear button.
	 */
	final class ClearButtonListener implements MouseListener {

		private final int iconWidth;
		private final int iconHeight;

		/**
		 * Creates a new instance and determines the size of the
		 * clear icon.
		 */
		ClearButtonListener() {
			// Icon size is read once; mouseReleased tests release points against it.
			iconWidth = clearIcon.getIconWidth();
			iconHeight = clearIcon.getIconHeight();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void mouseClicked(final MouseEvent event) { }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void mouseEntered(final MouseEvent event) { }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void mouseExited(final MouseEvent event) { }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void mousePressed(final MouseEvent event) { }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void mouseReleased(final MouseEvent event) {

			/*
			 * Only releases within the icon bounds clear the field.
			 */
			if (event.getX() < iconWidth
					&& event.getY() < iconHeight) {

				// Clearing fires removeUpdate, which refilters with empty text unless the hint is
				// showing.
				searchField.setText("");
				searchField.requestFocus();
			}
		}

	}

	/**
	 * Ok/Cancel buttons listener.
	 */
	final class OkCancelListener implements ActionListener {

		private String invalidFileTitle = "Invalid File";

		private String radioStreamMessage =
			"The file appears to be a radio stream.\n"
			+ "Please select a local file.";

		private String missingFileMessage =
				"The file appears to be missing.\n"
				+ "Please select another file.";

		private String selectFileMessage = "Please select a file.";

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void actionPerformed(final ActionEvent event) {

			// Any source other than the Cancel button counts as Add and sets 0.
			if (event.getSource() == cancelButton) {
				result = 1;
				dialog.hide();
				return;
			}
			result = 0;
			dialog.hide();
		}
	}

}
