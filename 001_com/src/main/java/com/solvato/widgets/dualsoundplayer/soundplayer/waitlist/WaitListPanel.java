/*
 * A single shared wait-list panel that wraps a WaitListTable in a scroll pane and hands most
 * playback, removal and refresh requests straight to that table. The table is built with this
 * panel, the dual sound player and a PlayList_new, and the table and this panel read and change
 * that same playlist. To find the next track, the panel looks up the row of the file loaded in a
 * given player and asks the table for the following row. To load a player, it asks the table for
 * the file assigned to a player id and hands that file to the player's panel from
 * MultiSoundPlayerManager. Saving runs a native save dialog on its own thread and exports the
 * playlist as CSV or M3U. The iTunes chooser is built and localized once, and the files picked in
 * it are appended to the table.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.itunes.ITunesSongChooser;
import com.solvato.itunes.ui.TrackColumn;
import com.solvato.main.view.FileChooserLoad;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.AbstractPlayer;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.ui.UMButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXPanel;

public class WaitListPanel extends PlayListPanel_AC implements ActionListener {

	/**
	 * The one shared panel, set by the first getInstance call and null before it; it is public, so
	 * other code can read it directly.
	 */
	public static WaitListPanel instance;
	private WaitListTable table; // waitlist table
	private UMJScrollPane scrollPane;
	private PlayList_new playList;
	private SoundPlayerPanel firstSoundPlayerPanel, secondSoundPlayerPanel;
	private Dimension preferredSize = new Dimension(355, 160);
	private FileChooserLoad fileChooser;
	private Logger logger;
	private UMSkin skin;
	private DualSoundPlayer dualSoundPlayer;
	private MiddleConsolePanel middleConsolePanel;
	private UMButton anchorButton;
	private ITunesSongChooser iTunesChooser;
	private String text;
	private JXPanel panel;
	private UMJButton toolbarButton;

	/**
	 * The arguments only matter on the first call, which builds the panel. Later calls return that
	 * same panel and ignore their arguments. The method is synchronized so two threads racing on
	 * the first call cannot build two panels.
	 */
	public static synchronized WaitListPanel getInstance(
			SoundPlayerPanel soundPlayerPanel1, SoundPlayerPanel soundPlayerPanel2,
			DualSoundPlayer dualSoundPlayer, MiddleConsolePanel middleConsolePanel) {
		if (instance == null) {
			instance = new WaitListPanel(soundPlayerPanel1, soundPlayerPanel2,
					dualSoundPlayer, middleConsolePanel);
		}
		return instance;
	}

	private WaitListPanel(SoundPlayerPanel soundPlayerPanel1,
			SoundPlayerPanel soundPlayerPanel2, DualSoundPlayer dualSoundPlayer,
			MiddleConsolePanel middleConsolePanel) {
		this.dualSoundPlayer = dualSoundPlayer;
		this.middleConsolePanel = middleConsolePanel;
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
		// The playlist must exist before the table, because the table is given it and works on it.
		playList = new PlayList_new(3);

		table = new WaitListTable(this, dualSoundPlayer, playList);

		firstSoundPlayerPanel = soundPlayerPanel1;
		secondSoundPlayerPanel = soundPlayerPanel2;
		setOpaque(false);
		// This runs after the table is built, because the scroll pane wraps that table.
		createScrollPane();
	}

	private void createScrollPane() {
		scrollPane = new UMJScrollPane(table);
	}

	public DualSoundPlayer getDualSoundPlayer() {
		return dualSoundPlayer;
	}

	public JFileChooser getFileChooser() {
		return fileChooser;
	}

	public SoundPlayerPanel getFirstSoundPlayerPanel() {
		return firstSoundPlayerPanel;
	}

	public SoundPlayerPanel getSecondSoundPlayerPanel() {
		return secondSoundPlayerPanel;
	}

	public UMJScrollPane getScrollPane() {
		return scrollPane;
	}

	public PlayList_new getPlayList() {
		return playList;
	}

	public WaitListTable getTable() {
		return table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the save command is handled; any other action command is ignored.
		String id = e.getActionCommand();
		if (id.equals("soundplayer,playlist,b_save"))
			savePlaylist();
	}

	@Override
	public void showCdDialog() {
		/* empty */
	}

	/**
	 * The chooser and its texts are set up on the first call only, and later calls reuse the same
	 * dialog.
	 */
	public void showITunesChooser() {
		if (iTunesChooser == null) {
			iTunesChooser = new ITunesSongChooser();
			SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
			iTunesChooser.setDialogTitle(sf
					.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/title"));
			iTunesChooser.setAddButtonText(sf
					.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='add']/text"));
			iTunesChooser.setCancelButtonText(sf
					.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='cancel']/text"));
			iTunesChooser.setStatusFormat(sf
					.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']"));
			iTunesChooser.setLibraryTitle(sf
					.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='iTunesLibrary']"));
			iTunesChooser.setSearchHint(sf
					.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='search']"));
			// These display names are assigned on shared TrackColumn constants, so every other
			// user of those constants sees the localized headers too.
			TrackColumn.TITLE.displayName = sf
					.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
			TrackColumn.ARTIST.displayName = sf
					.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
			TrackColumn.LENGTH.displayName = sf
					.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
			TrackColumn.GENRE.displayName = sf
					.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");
		}
		int ret = iTunesChooser.showDialog(SolvaTo_GUI.getInstance());

		// Files are added only when the dialog returns 0, and a null selection adds nothing. Any
		// other result leaves the table unchanged.
		if (ret == 0) {
			ArrayList<File> files = iTunesChooser.getSelectedFiles();
			if (files != null) {
				getTable()
						.addFiles(files, true,
								new Runnable[0]);
			}
		}

	}

	/**
	 * The table's selected row is passed on as it is, so a table with no selection passes the
	 * table's no-selection index.
	 */
	public SwingWorker playSelectedRow() {
		SwingWorker sw = playRow(getTable().getSelectedRow());
		return sw;
	}

	public SwingWorker playRow(int row) {
		getTable().playRow(row);
		return null;
	}

	public AbstractButton getLeftButton() {
		return null;
	}

	public AbstractButton getRightButton() {
		return null;
	}

	/**
	 * For example, if the file in nextPlayer sits at row 4, the table is asked for the row after
	 * 4, with wrap deciding what happens past the last row, and the file at that row is returned.
	 */
	public PlayListFile getNextFile(SoundPlayerPanel nextPlayer, boolean wrap, boolean stopAtEnd) {
		PlayListFile plf = nextPlayer.getCurrentFile();
		int plfRow = getTable().getRowOf(plf);
		int nextRow = 0;
		nextRow = getTable().getNextRow(plfRow, wrap, false);
		return getTable().getFileAt(nextRow);
	}

	public AbstractPlayer getModel() {
		return null;
	}

	public int getSelectedIndex() {
		return 0;
	}

	public PlayListFile getCurrentFile() {
		return null;
	}

	public int getRowCount2() {
		return getTable().getRowCount();
	}

	@Override
	public SoundPlayerPanel getSoundPlayerPanel2() {
		return null;
	}

	public boolean isWaitListEnabled() {
		return false;
	}

	/**
	 * The table decides which file belongs to this player id. When there is one, it is loaded into
	 * the panel that MultiSoundPlayerManager finds for the same id, and that load's worker is
	 * returned. When the table has no file for the id, nothing is loaded and null is returned.
	 */
	public SwingWorker loadPlayerFile(int playerID) {
		PlayListFile file = getTable().getFileForPlayer(playerID);
		if (file != null) {
			return MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(playerID)
					.getSoundPlayerPanel()
					.loadFile(file, new Runnable[0]);
		}
		return null;
	}

	public SwingWorker getCurrentSoundPlayer() {
		return null;
	}

	void resetTable() {
		getTable().reset();
	}

	public void refreshTable() {
		getTable().refresh();
	}

	public void reloadTable() {
		table.reload();
	}

	public void removeFile(PlayListFile playingSoundFile,
			boolean removePlayingTrackSilently) {
		getTable().removeFile(playingSoundFile, removePlayingTrackSilently);

	}

	public void removeRow(int index, boolean removePlayingTrackSilently) {
		getTable().removeRow(index, removePlayingTrackSilently);
	}

	/**
	 * Does nothing when the panel is not inside a container.
	 */
	public void removeFromParent() {
		Container parent = getParent();
		if (parent != null) {
			parent.remove(this);
		}
	}

	/**
	 * The dialog and the export run on a new thread, so the caller returns at once and does not
	 * wait for the user. If the dialog returns no file, nothing is saved. The save directory is
	 * remembered before the export starts, so it is kept even if writing fails.
	 */
	@Override
	public void savePlaylist() {
		Thread t = new Thread() {
			public void run() {
				JNativeFileChooser fc = FileChooserManager.getInstance()
						.getSavePlaylistFileChooser();
				fc.showSaveDialog();
				File file = fc.getSelectedFileWithExtension();
				if (file != null) {
					String ff = fc.getSelectedFileType();
					try {
						SystemPreferences.getInstance().setLastSaveDirectory(file);
						// The selected type picks the format; a type other than csv or m3u writes
						// nothing.
						if (ff.equals("csv"))
							getPlayList().exportCsv(file);
						if (ff.equals("m3u"))
							getPlayList().exportM3u(file);
					} catch (IOException e) {
						// A failed write is only logged, and the user is not told.
						logger.log(Level.WARNING,
								"Error while saving playlist as m3u/csv", e);
					}
				}
			}
		};
		t.start();
	}

	public void updateRows() {
		table.updateRows();
	}

	void showContextMenu() {
		// The menu is anchored at anchorButton's location, or at the panel's origin when there is
		// no anchor button.
		WaitListMenu.getInstance(getTable()).showAt(this,
				anchorButton != null ? anchorButton.getLocation() : new Point());
	}

	/**
	 * A compact skinned button with margins of 1 pixel at top and bottom and 2 at the sides, the
	 * skin's button font and colours, and no focus outline.
	 */
	class MyUMJButton2 extends MyUMJButton {

		public MyUMJButton2(String i18nID, String actionName) {
			super(i18nID, actionName);
			setMargin(new Insets(1, 2, 1, 2));
			setFont(UMUIManager.getInstance().buttonFont);
			setBackground(UMUIManager.buttonBackground);
			setForeground(UMUIManager.buttonForeground);
			setFocusPainted(false);
		}

	}

	@Override
	public void reloadPlaylist() {
		// The shuffle must come before the reload, so that the table rebuilds from the new order.
		getPlayList().shuffle(true);
		getTable().reloadPlaylist();
	}

	@Override
	public void distributeTracks() {
		// Empty
	}

	@Override
	public void shuffleAndDistribute() {
		// Empty
	}

	public void setWithGui(boolean withGUI) {
		/* empty */
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// skin is null until the constructor assigns it, so this guard covers updateUI calls that
		// come before that.
		if (skin != null) {

		}
	}

}
