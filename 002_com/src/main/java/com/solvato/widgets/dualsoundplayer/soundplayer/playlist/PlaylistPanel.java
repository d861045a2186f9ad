/*
 * Builds one player's playlist area: a table in a scroll pane plus add-file, add-directory and
 * add-CD buttons, all placed by absolute coordinates read from the skin. The panel owns the
 * Playlist model and the PlayListTable and routes button commands to methods that fill the model.
 * Chosen files go straight to an AddFilesWorker, while a chosen directory is first scanned on a
 * separate thread and its results then go to the same kind of worker. Each finished load refreshes
 * the table and the main content and, when the playlist then holds exactly one track, selects and
 * loads it into the sound player. The skin is read again whenever Swing calls updateUI.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.LoadDirectoryChooser2;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.OpenFilesDialog;
import com.solvato.main.view.SaveFileChooser;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.ScrollPane;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.cdplayer.OpenCdPanel;
import com.solvato.widgets.common.FileScanWorker;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;

import org.jdom.Element;

public final class PlaylistPanel extends JPanel implements ActionListener {

	Playlist playlistModel;
	PlayListTable playlistTable;
	SoundPlayerPanel soundPlayer;

	/**
	 * Player id of the owning sound player; it picks the per-player position attributes in the
	 * skin, so id 1 reads "x1" and "y1".
	 */
	private int skinIndex;
	private JScrollPane scrollPane;

	private ShortcutButton addDirButton;
	private ShortcutButton addFileButton;
	private ShortcutButton addCdButton;
	
	Logger logger;

	private SkinLoader skin;

	public final ShortcutButton getAddDirButton() {
		return this.addDirButton;
	}

	public final ShortcutButton getAddFileButton() {
		return this.addFileButton;
	}

	public final Playlist getPlaylistModel() {
		return this.playlistModel;
	}

	public final PlayListTable getPlaylistTable() {
		return this.playlistTable;
	}

	public final SoundPlayerPanel getSoundPlayer() {
		return this.soundPlayer;
	}

	/**
	 * The three add commands are the strings given as the first argument to each ShortcutButton in
	 * createButtons; the save command is handled too, and any other command is ignored.
	 */
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("soundplayer,playlist,b_add_file"))
			addFiles();
		else if (command.equals("soundplayer,playlist,b_add_dir"))
			addDirectory();
		else if (command.equals("soundplayer,playlist,b_add_cd"))
			addCdTracks();
		else if (command.equals("soundplayer,playlist,b_save")) {
			savePlaylist();
		}
	}

	public final void addCdTracks() {
		OpenCdPanel cdPanel = new OpenCdPanel(this.playlistTable);
		cdPanel.setVisible(true);
	}

	/**
	 * Each button's second argument is built from the player id, so id 2 gives "p2_add_file";
	 * sizes and positions are left to applySkin, which must run after this method.
	 */
	private void createButtons() {
		this.addFileButton = new ShortcutButton("soundplayer,playlist,b_add_file", "p" + this.soundPlayer.playerId()
				+ "_add_file");
		this.addFileButton.setFont(ThemeManager.getInstance().tinyBoldFont.deriveFont(9F));
		this.addFileButton.setOpaque(false);
		this.addFileButton.addActionListener(this);
		this.addFileButton.setFocusable(false);
		add(this.addFileButton);

		this.addDirButton = new ShortcutButton("soundplayer,playlist,b_add_dir", "p" + this.soundPlayer.playerId()
				+ "_add_dir");
		this.addDirButton.setFont(ThemeManager.getInstance().tinyBoldFont.deriveFont(9F));
		this.addDirButton.setOpaque(false);
		this.addDirButton.addActionListener(this);
		this.addDirButton.setFocusable(false);
		add(this.addDirButton);

		this.addCdButton = new ShortcutButton("soundplayer,playlist,b_add_cd", "p" + this.soundPlayer.playerId()
				+ "_add_cd");
		this.addCdButton.setFont(ThemeManager.getInstance().tinyBoldFont.deriveFont(9F));
		this.addCdButton.setOpaque(false);
		this.addCdButton.addActionListener(this);
		this.addCdButton.setFocusable(false);
		add(this.addCdButton);
	}

	public final void addDirectory() {
		LoadDirectoryChooser2 fileChooser = LoadDirectoryChooser2.getInstance();
		File dir = fileChooser.chooseFile();

		// A null result from the chooser adds nothing; the recursive flag is taken from the same
		// chooser instance.
		if (dir != null)
			loadFilesInBackground(dir, fileChooser.isRecursive());
	}

	/**
	 * Runs on a new plain thread because worker.get() blocks until the directory scan finishes;
	 * calling it on the event thread would freeze the UI for the whole scan.
	 */
	private void loadFilesInBackground(final File file, final boolean recursive) {
		new Thread(new Runnable() {
			public final void run() {
				ArrayList results = null;
				FileScanWorker worker = new FileScanWorker(file, recursive);
				try {
					worker.execute();
					// Waits for the scan; if it is interrupted or fails, results stays null and
					// nothing is added.
					worker.get();
					results = worker.getResults();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}

				// A scan that finds no files also ends here, without showing a progress monitor.
				if (results != null && results.size() > 0) {
					File[] filesToLoad = new File[results.size()];
					results.toArray(filesToLoad);

					final String message = ComponentFactory.getFactory().createMessage("filearchive,table,progress_add");
					// The "$1" placeholder receives the file count, so 12 files put "12" in the
					// message; the 0 to 100 range lets the worker's percentage be passed straight
					// to setProgress.
					final ProgressMonitor monitor = new ProgressMonitor(MainFrame.setFrameIcon(), message.replace("$1",
							String.valueOf(filesToLoad.length)), "", 0, 100);

					AddFilesWorker task = new AddFilesWorker(monitor, playlistModel, filesToLoad);
					task.addPropertyChangeListener(new PropertyChangeListener() {
						public final void propertyChange(PropertyChangeEvent evt) {
							if ("progress".equals(evt.getPropertyName())) {
								int percentage = ((Integer) evt.getNewValue()).intValue();
								monitor.setProgress(percentage);
								// Post-load work runs once, at 100 percent: refresh the table,
								// auto-load only if the playlist now holds exactly one track (one
								// file added to an empty list, but not three), then refresh the
								// main content.
								if (percentage == 100) {
									playlistTable.refreshView();
									if (playlistModel.getTrackCount() == 1) {
										playlistTable.selectFirstRow();
										soundPlayer.loadSelectedTrack();
									}
									MainFrame.setFrameIcon().getMainPanel().getContent().refresh();
								}
							}
						}
					});
					task.execute();
				}
			}
		}).start();
	}

	public final void addFiles() {
		// A wait cursor covers the time the chooser needs to open; it is reset at the end of this
		// method.
		MainFrame.setFrameIcon().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		OpenFilesDialog fileChooser = OpenFilesDialog.getInstance(AppPreferences.getInstance().getLastLoadDir());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		File[] files = fileChooser.chooseFiles();

		if (files != null) {
			final String message = ComponentFactory.getFactory().createMessageNew("filearchive/table/progress_add");
			final ProgressMonitor monitor = new ProgressMonitor(MainFrame.setFrameIcon(), message.replace("$1",
					String.valueOf(files.length)), "", 0, 100);
			// Lets the monitor pop up after 1 ms rather than after the ProgressMonitor default
			// delay, so even short loads show progress.
			monitor.setMillisToPopup(1);

			AddFilesWorker task = new AddFilesWorker(monitor, this.playlistModel, files);
			task.addPropertyChangeListener(new PropertyChangeListener() {
				public final void propertyChange(PropertyChangeEvent evt) {
					if ("progress".equals(evt.getPropertyName())) {
						int percentage = ((Integer) evt.getNewValue()).intValue();
						monitor.setProgress(percentage);
						if (percentage == 100) {
							playlistTable.refreshView();
							if (playlistModel.getTrackCount() == 1) {
								playlistTable.selectFirstRow();
								soundPlayer.loadSelectedTrack();
							}
							MainFrame.setFrameIcon().getMainPanel().getContent().refresh();
						}
					}
				}
			});
			task.execute();
		}

		// The cursor is restored as soon as the worker has been started or the dialog was
		// cancelled, not when loading completes.
		MainFrame.setFrameIcon().setCursor(Cursor.getDefaultCursor());
	}

	public final void savePlaylist() {

		File file = null;
		SaveFileChooser fileChooser = SaveFileChooser.getInstance();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		file = fileChooser.chooseFile();
		System.out.println("file = " + file);

		if (file != null) {
			try {
				// The save directory is recorded before the export, so it is kept even when
				// writing the playlist fails.
				AppPreferences.getInstance().setLastSaveDirs(file);
				getPlaylistModel().exportToFile(file);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Error while saving playlist (m3u)", e);
			}
		}

	}

	/**
	 * Order matters: the model, then the table and scroll pane, then the buttons must exist before
	 * applySkin sizes and positions them, and the skin field must be set before that call.
	 */
	@SuppressWarnings("serial")
	public PlaylistPanel(SoundPlayerPanel soundPlayer) {
		super();
		new Dimension(355, 160);
		logger = Logger.getLogger(getClass().getName());
		skin = SkinLoader.getInstance();

		this.soundPlayer = soundPlayer;
		this.skinIndex = soundPlayer.playerId();

		// With no layout manager, children appear only where applySkin gives them bounds; any
		// component skinning does not reach keeps a zero size.
		setLayout(null);
		setOpaque(false);

		this.playlistModel = new Playlist(soundPlayer.playerId());
		this.playlistTable = new PlayListTable(soundPlayer, this);
		this.scrollPane = new ScrollPane(this.playlistTable);
		add(this.scrollPane);

		createButtons();

		// preload the file chooser
		OpenFilesDialog.getInstance(new File("/"));

		// add MouseListener, DropHandler,...
		scrollPane.setTransferHandler(new PlaylistTransferHandler(playlistTable));
		scrollPane.setDropTarget(new PlaylistDropHandler(scrollPane));
		scrollPane.addMouseListener(new PlaylistMouseListener(this.playlistTable));

		// apply skin
		applySkin();
	}

	/**
	 * Setting size, minimum, maximum and preferred size to one value fixes the panel at the skin's
	 * dimensions, whatever layout its parent uses.
	 */
	private void setPanelSize(int width, int height) {
		Dimension dim = new Dimension(width, height);
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);
		this.setPreferredSize(dim);
	}

	/**
	 * Table and scroll pane get the same size; the scroll pane's position inside the panel is set
	 * separately in applySkin.
	 */
	private void setContentSize(int width, int height) {
		Dimension dim = new Dimension(width, height);
		this.playlistTable.setSize(dim);
		this.scrollPane.setSize(dim);
	}

	/**
	 * The panel width and height and the table size are shared by both players, while every x and
	 * y attribute carries the skinIndex suffix. A missing element or attribute, or a value that is
	 * not an integer, throws an exception that is caught below. Skinning stops at that point,
	 * leaving later components unplaced.
	 */
	private void applySkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		logger.info("Skin Playlists...");
		try {

			Element trackPanel = skin.getElement("soundplayer,playlist");
			Element panelSettings = trackPanel.getChild("settings");

			/* set panel position and size */
			int playlistX = panelSettings.getAttribute("x" + this.skinIndex).getIntValue();
			int playlistY = panelSettings.getAttribute("y" + this.skinIndex).getIntValue();
			setLocation(playlistX, playlistY);

			int playlistW = panelSettings.getAttribute("width").getIntValue();
			int playlistH = panelSettings.getAttribute("height").getIntValue();
			setPanelSize(playlistW, playlistH);

			/* set table-panel */
			Element tableEl = trackPanel.getChild("table");
			Element tableSettings = tableEl.getChild("settings");
			int tableW = tableSettings.getAttribute("width").getIntValue();
			int tableH = tableSettings.getAttribute("height").getIntValue();
			setContentSize(tableW, tableH);

			/* set playlist position (inside panel) */
			int tableX = tableSettings.getAttribute("x" + this.skinIndex).getIntValue();
			int tableY = tableSettings.getAttribute("y" + this.skinIndex).getIntValue();
			this.scrollPane.setLocation(tableX, tableY);

			/* set add file button */
			Element addFileButtonElement = skin.getElementByAttribute("soundplayer,playlist,button", "add_file");
			Element addFileSettings = addFileButtonElement.getChild("settings");
			int x = addFileSettings.getAttribute("x" + this.skinIndex).getIntValue();
			int y = addFileSettings.getAttribute("y" + this.skinIndex).getIntValue();
			addFileButton.setLocation(x, y);
			int w = addFileSettings.getAttribute("width").getIntValue();
			int h = addFileSettings.getAttribute("height").getIntValue();
			addFileButton.setSize(w, h);

			/* set add dir button */
			Element addDirButtonELement = skin.getElementByAttribute("soundplayer,playlist,button", "add_dir");
			Element addDirSettings = addDirButtonELement.getChild("settings");
			x = addDirSettings.getAttribute("x" + this.skinIndex).getIntValue();
			y = addDirSettings.getAttribute("y" + this.skinIndex).getIntValue();
			addDirButton.setLocation(x, y);
			w = addDirSettings.getAttribute("width").getIntValue();
			h = addDirSettings.getAttribute("height").getIntValue();
			addDirButton.setSize(w, h);

			/* set add cd button */
			Element addCdButtonElement = skin.getElementByAttribute("soundplayer,playlist,button", "add_cd");
			Element addCDSettings = addCdButtonElement.getChild("settings");
			x = addCDSettings.getAttribute("x" + this.skinIndex).getIntValue();
			y = addCDSettings.getAttribute("y" + this.skinIndex).getIntValue();
			addCdButton.setLocation(x, y);
			w = addCDSettings.getAttribute("width").getIntValue();
			h = addCDSettings.getAttribute("height").getIntValue();
			addCdButton.setSize(w, h);
		} catch (Exception e) {
			logger.warning("Skin is corrupt! Couldn't skin playlist. ->" + e.getMessage());
		}
	}

	private void reapplySkin() {
		applySkin();
	}

	public final void updateUI() {
		// The JPanel constructor also calls updateUI, before the skin field is assigned; the null
		// check skips skinning then, when the buttons and scroll pane do not exist yet.
		if (skin != null)
			reapplySkin();
	}
}
