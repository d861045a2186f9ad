/*
 * Builds the Swing panel for one player's playlist: a scrolling PlayListTable above a footer bar
 * of add, remove, menu, summary, track-step, single-tracks and DJ-party controls, all wrapped in a
 * skinned top panel. The constructor creates the playlist model from the sound player's data, then
 * the table and footer, then the layout. It then registers with the event manager and the system
 * preferences, so the summary refreshes on playlist events and on one preference key. Most
 * playlist actions delegate to the table, while distributeTracks and shuffleAndDistribute reach
 * both the left and right players through the main GUI and move every second file from this table
 * to the other one. Skin changes arrive through updateUI, which reapplies the playlist skin
 * settings and the visibility chosen for the current mode.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.FileChooserPlayList;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.licence.Player;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.cdplayer.CDDialog;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonDjPartyMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonTrackBackward;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonTrackForward;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waitlist.SummaryPanel25;
import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

/**
 * Wrapper of Table and Button behind it in a JPanel
 *
 */

public class PlayListPanel extends PlayListPanel_AC implements PlayerListener, ActionListener, PreferenceChangeListener {

	private SoundPlayerPanel soundPlayer;
	private PlayList_IF playList;
	private PlayListTable table;
	private Logger logger;
	private UMSkin skin;
	/**
	 * Taken from the sound player at construction and used to read player-specific skin settings
	 * in skinPlaylist.
	 */
	private int playerNumber;
	private JScrollPane scrollPane;
	private SoundPlayerToggleButton singleTracksButton;
	private JPanel topPanel;
	private JPanel footerPanel;

	private MyMigLayout footerLayout;
	private ButtonDjPartyMode djPartyButton;
	private SummaryPanel25 summaryPanel;
	private WidgetChooserFooterRemoveButton removeButton;
	private WidgetChooserFooterMenuButton menuButton;

	/**
	 * Replaced whenever skinPlaylist reads the playlist skin element; its keys are matched against
	 * the toolswitch mode to show or hide this panel.
	 */
	private HashMap<String, Boolean> visibilityMap = new HashMap<String, Boolean>();
	/**
	 * Computed once when the panel is created; when true, the DJ party button is still built but
	 * is never added to the footer.
	 */
	private boolean waitlistMode = Player.isWaitlistEdition() || Player.isWaitlistLightEdition();
	private ButtonTrackForward trackForwardButton;
	private ButtonTrackBackward trackBackwardButton;

	/**
	 * Creates a new table panel.
	 *
	 * @param soundPlayerPanel
	 */
	public PlayListPanel(SoundPlayerPanel soundPlayerPanel) {
		super();
		logger = Logger.getLogger(this.getClass().getName());

		skin = UMSkin.getInstance();
		soundPlayer = soundPlayerPanel;
		playerNumber = soundPlayerPanel.getPlayerID2();
		// The model wraps the sound player's data. initTable must come next because the table and
		// footer buttons read soundPlayer, and initLayout must come after both because it adds the
		// scroll pane and footer panel that initTable creates.
		playList = new PlayList_new(soundPlayerPanel.getPlayListData());
		initTable();
		initLayout();

		try {
			// A registration failure is only printed, and construction continues.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		// Preference changes reach preferenceChange, which refreshes the summary only for one key.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);

		table.getPlayListModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {

			}
		});
	}

	public SoundPlayerToggleButton getSingleTracksButton() {
		return singleTracksButton;
	}

	public void initTable() {
		table = new PlayListTable(soundPlayer, this);
		scrollPane = new JScrollPane(table) {
			@Override
			public void updateUI() {
				super.updateUI();
			}
		};
		// A fresh vertical scroll bar replaces the default one so that each unit step scrolls 25
		// pixels.
		JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);
		scrollBar.setUnitIncrement(25);
		scrollPane.setVerticalScrollBar(scrollBar);
		scrollPane.getViewport().setBackground(UMUIManager.PLAYLIST_BACKGROUND);
		// The footer is built here rather than in initLayout, so initLayout depends on initTable
		// having run first.
		footerPanel = createFooterPanel();
	}

	public void initLayout() {
		// On each look-and-feel update the top panel re-reads the borderpanel child of the
		// playlist skin element and applies it to itself; with no playlist element it keeps its
		// current look.
		topPanel = new JPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
				SkinSettings ssBorder;
				Element elemPlaylist = skin.getElementNew("dualsoundplayer/soundplayer/playlist");
				if (elemPlaylist != null) {
					ssBorder = new SkinSettings();
					Element elemBorder = elemPlaylist.getChild("borderpanel");
					HC_Skinning.readSettings(elemBorder, ssBorder);
					HC_Skinning.applySettings(this, ssBorder);
				}

			}
		};
		topPanel.setOpaque(false);
		// A single column flowing top to bottom: the scroll pane row grows to fill the height, and
		// the footer row stays at its minimum size with no gap above it.
		topPanel.setLayout(new MyMigLayout("insets 6 6 5 5, fill, flowy", "[grow 100, fill]",
				"[grow 100, fill]0![min!]"));
		topPanel.add(scrollPane, "gap 2 2 2 2");
		topPanel.add(footerPanel, "");

		MyMigLayout migLayout = new MyMigLayout("insets 6 6 6 6, fill, gap 0 0 0", "[grow, fill]", "[fill,grow]");
		setLayout(migLayout);
		add(topPanel, "cell 0 0, gap 0! ");
	}

	public WidgetChooserFooterAddButton getAddButton() {
		return addButton;
	}

	private JPanel createFooterPanel() {
		// The background image comes from the widget chooser footer skin and repeats horizontally;
		// if the skin has no images element, the background painter is left unchanged.
		JXPanel footerPanel = new JXPanel() {
			@Override
			public void updateUI() {
				Element elImages = skin.getElementNew("general/widgetchooser/footer/images");
				if (elImages != null) {
					String bgImageStr = elImages.getAttributeValue("background");

					if (elImages != null) {
						ImagePainter ip = new ImagePainter(SkinningCacheManager.loadBufferedImage(skin
								.getResource(bgImageStr)));
						ip.setHorizontalRepeat(true);
						setBackgroundPainter(ip);
					}
				}
			}
		};
		summaryPanel = new SummaryPanel25();
		// The add button reports null for all three observable identifiers, unlike the remove,
		// menu and single-tracks buttons built below.
		addButton = new WidgetChooserFooterAddButton() {
			@Override
			public String getObservableUIComponentType() {
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return null;
			}

			@Override
			public String getComponentState() {
				return null;
			}
		};
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new add menu is built on every click and bound to this panel's table.
				TableAddMenu menu = new TableAddMenu(getTable());
				menu.showForButton(addButton);
			}
		});

		removeButton = new WidgetChooserFooterRemoveButton() {

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE.getObservableUIComponentType();
			}

			@Override
			public String getComponentState() {
				return getObservableButtonState().getStateName();
			}

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE.getType();
			}

		};

		removeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				getTable().removeSelectedFiles(false);
			}
		});

		menuButton = new WidgetChooserFooterMenuButton() {

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getObservableUIComponentType();
			}

			@Override
			public String getComponentState() {
				return getObservableButtonState().getStateName();
			}

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getType();
			}

		};

		menuButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows the table's own context menu, the one Swing opens on a right-click, at the
				// table's left edge and at the depth of its preferred height.
				JPopupMenu pm = getTable().getComponentPopupMenu();
				pm.setInvoker(getTable());
				pm.show(getTable(), 0, getTable().getPreferredSize().height);
			}
		});

		// These buttons need the sound player, which is why the constructor sets soundPlayer
		// before calling initTable.
		trackBackwardButton = new ButtonTrackBackward(getSoundPlayerPanel2());
		trackForwardButton = new ButtonTrackForward(getSoundPlayerPanel2());
		singleTracksButton = new SoundPlayerToggleButton(getSoundPlayerPanel2(),
				"soundplayer,playlist,b_single_tracks", "single_tracks") {

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.PLAYLIST_BUTTON_SINGLE_TRACKS.getObservableUIComponentType();
			}

			@Override
			public String getComponentState() {
				return getObservableButtonState().getStateName();
			}

			@Override
			public String getObservableUIComponentID() {
				// The ID carries the player number so the two players' single-tracks buttons
				// differ; for player number 1 it is the type followed by "_1".
				return UMComponentTypeEnum.PLAYLIST_BUTTON_SINGLE_TRACKS.getType() + "_" + player.getPlayerNumber();
			}

			@Override
			public void itemStateChanged(ItemEvent e) {

				// product 6 has no switchable single tracks mode
				if (!Player.isProduct(6)) {
					// The player mode, the stored preference and the observer notification all
					// follow the same selected state, so calling setSelected in restoreState also
					// writes the preference back.
					soundPlayerPanel.setSingleTracksMode((e.getStateChange() == ItemEvent.SELECTED));
					prefs.sp_setTracksModeOn(player.getPlayerNumber(), singleTracksButton.isSelected());
					singleTracksButton
							.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonMode.STATE_ON
									: ButtonMode.STATE_OFF);
				}

			}

		};
		if (!Player.isProduct(6))
			singleTracksButton.skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/togglebutton[@id='single_tracks']");
		djPartyButton = new ButtonDjPartyMode(true);
		// The columns, in order, hold add, remove and menu butted together by -1 gaps, then the
		// summary between two push gaps, then backward, forward, single-tracks and DJ party;
		// skinPlaylist later replaces the first (layout) constraint string with one taken from the
		// skin.
		footerLayout = new MyMigLayout("insets 0 0 0 0, flowx, height 24!, hidemode 2", "0![]-1![]-1![]-1:push[]2:push[]-1[]-1[]-1[]0! ", "[]");
		footerPanel.setLayout(footerLayout);

		footerPanel.add(addButton, "");
		footerPanel.add(removeButton, "");
		footerPanel.add(menuButton, "");
		footerPanel.add(summaryPanel, "");
		footerPanel.add(trackBackwardButton, "");
		footerPanel.add(trackForwardButton, "");
		footerPanel.add(singleTracksButton, "");
		// In waitlist editions the DJ party button is left out of the footer, but restoreState
		// still reads its state.
		if (!waitlistMode)
			footerPanel.add(djPartyButton, "");
		return footerPanel;
	}

	public void updateSummary() {
		// Skipped entirely in waitlist mode; otherwise the summary panel recomputes its text from
		// every file in the table.
		if (!SystemPreferences.getInstance().isWaitlistMode())
			summaryPanel.updateSummaryForFiles(table.getAllFiles(), getTable());
	}

	protected void skinPlaylist() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Skin Playlists...");
		try {
			// The inner try lets the footer layout and the visibility still be applied when the
			// panel's own settings fail. Any other failure, such as a missing buttonpanel or
			// settings child, is caught by the outer handler and skips the rest of the skinning.
			Element elemPlaylist = skin.getElementNew("dualsoundplayer/soundplayer/playlist");
			SkinSettings skinSettings = new SkinSettings();
			HC_Skinning.readPlayerSettings(elemPlaylist, skinSettings, playerNumber);
			try {
				HC_Skinning.applySettings(PlayListPanel.this, skinSettings);
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
			Element el = skin.getElementNew("dualsoundplayer/soundplayer/playlist/buttonpanel");
			Element elLayoutParams = el.getChild("settings");
			footerLayout.setLayoutConstraints(elLayoutParams.getAttributeValue("layoutparams"));
			if (elemPlaylist != null) {
				visibilityMap = HC_Skinning.readVisibilityMap(elemPlaylist);
				// Visibility changes only when a toolswitch panel exists, reports a mode, and the
				// skin maps that mode; otherwise the panel keeps its current visibility.
				if (ToolswitchPanel.getInstance() != null) {
					String mode = ToolswitchPanel.getInstance().getMode();

					if (mode != null && visibilityMap.get(mode) != null)
						setVisible(visibilityMap.get(mode));
				}
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't skin playlist. ->", e);
		}

		// This runs even after a skin failure, so the viewport background always follows the
		// current UI manager colour.
		scrollPane.getViewport().setBackground(UMUIManager.PLAYLIST_BACKGROUND);
	}

	public PlayList_IF getPlayList() {
		return playList;
	}

	public PlayListTable_AC getTable() {
		return table;
	}

	@Override
	public SoundPlayerPanel getSoundPlayerPanel2() {
		return soundPlayer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the save command is handled; any other action command is ignored.
		String id = e.getActionCommand();
		if (id.equals("soundplayer,playlist,b_save")) {
			savePlaylist();
		}
	}

	@Override
	public void showCdDialog() {
		CDDialog.open(table);
	}

	public void refreshTable() {
		table.refresh();
	}

	public void addFiles() {
		FileChooserPlayList fc = FileChooserPlayList.getInstance(SystemPreferences.getInstance().getLastDirectory());
		// A null result means the chooser closed without a selection, and nothing is added.
		File[] files = fc.start();
		if (files != null) {
			List<File> filesList = Arrays.asList(files);
			getTable().addFiles(filesList, true, new Runnable[0]);
		}
	}

	public void updateArchiveFiles() {
		ArrayList<? extends UMFileArchiveFile> files = table.getArchiveFiles();
		for (UMFileArchiveFile faf : files) {
			faf.setStatus(0);
		}

	}

	public MyMigLayout getFooterLayout() {
		return footerLayout;
	}

	public void sortPlaylist() {
		getTable().sortFiles();
	}

	public void shufflePlaylist() {
		getTable().shuffleFiles();
	}

	public void restoreState() {
		table.restoreState();
		// Setting the toggle from the preferences can fire its item listener, which applies the
		// single-tracks mode to the player. The summary is refreshed last, after the table
		// contents are back.
		singleTracksButton.setSelected(SystemPreferences.getInstance().sp_isTracksModeOn(getTable().getPlayerNumber()));
		djPartyButton.readState();
		updateSummary();
	}

	@Override
	public void savePlaylist() {
		// The chooser and the export run on a new thread for each call, so this method returns at
		// once.
		Thread saveThread = new Thread() {
			@Override
			public void run() {
				JNativeFileChooser fc = FileChooserManager.getInstance().getSavePlaylistFileChooser();
				fc.showSaveDialog();
				File file = fc.getSelectedFileWithExtension();
				if (file != null) {
					String fileType = fc.getSelectedFileType();
					try {
						SystemPreferences.getInstance().setLastSaveDirectory(file);
						// Only the csv and m3u types are written, and csv export goes through the
						// concrete PlayList_new class; any other type writes nothing. Failures are
						// logged, not shown to the user.
						if (fileType.equals("csv")) {
							((PlayList_new) getPlayList()).exportCsv(file);
						} else if (fileType.equals("m3u")) {
							getPlayList().exportM3u(file);

						}
					} catch (IOException e) {
						logger.log(Level.WARNING, "Error while saving playlist as m3u/csv", e);
					}
				}
			}
		};
		saveThread.start();
	}

	public void clearTable() {
		table.clearFiles();
	}

	@Override
	public void reloadPlaylist() {
		// The table is told its files changed after the reload so that it redraws from the new
		// data.
		getPlayList().reload(true);
		table.fireFilesChanged();
	}

	@Override
	public void distributeTracks() {
		SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getLeftSoundPlayer();
		SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getRightSoundPlayer();
		PlayListFile[] files = getTable().toFileArray();
		PlayListTable_AC playListTable1 = soundPlayerPanel1.getPlayListPanel().getTable();
		PlayListTable_AC playListTable2 = soundPlayerPanel2.getPlayListPanel().getTable();

		// Row counts are read before any move, so a table that started empty gets its first file
		// loaded into its player at the end.
		int rowsBeforeInsertion = playListTable1.getPlayListModel().getRowCount();
		int rowsBeforeInsertion2 = playListTable2.getPlayListModel().getRowCount();
		int playerIndex = -1;
		if (playListTable1.equals(getTable())) {
			playerIndex = 0; // left player is selected playlist
		} else
			playerIndex = 1; // right player is selected playlist

		// Every file at an odd index moves from this table to the other player's table, and files
		// at even indexes stay. For files a, b, c, d in the left table, b and d go to the right
		// table while a and c remain.
		for (int i = 0; i < files.length; i++) {
			PlayListFile plf = files[i];
			if (i % 2 != 0) {
				if (playerIndex == 0) {
					playListTable1.removeFile(plf, false);
					playListTable2.addFile(plf);
				} else {
					playListTable2.removeFile(plf, false);
					playListTable1.addFile(plf);
				}
			}
		}
		// Each table is notified once, after all files have moved, rather than once per file.
		playListTable1.fireFilesChanged();
		playListTable2.fireFilesChanged();
		// For a target table that was empty before, getFile(0) is the first file moved into it.
		if (rowsBeforeInsertion == 0) {
			soundPlayerPanel1.loadFile(playListTable1.getFile(0), new Runnable[0]);
		}
		if (rowsBeforeInsertion2 == 0) {
			soundPlayerPanel2.loadFile(playListTable2.getFile(0), new Runnable[0]);
		}
	}

	@Override
	public void shuffleAndDistribute() {
		SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getLeftSoundPlayer();
		SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getRightSoundPlayer();
		PlayListTable_AC playListTable1 = soundPlayerPanel1.getPlayListPanel().getTable();
		PlayListTable_AC playListTable2 = soundPlayerPanel2.getPlayListPanel().getTable();
		ArrayList<PlayListFile> files = getTable().getFileList();

		int rowsBeforeInsertion = playListTable1.getPlayListModel().getRowCount();
		int rowsBeforeInsertion2 = playListTable2.getPlayListModel().getRowCount();
		int playerIndex = -1;
		if (playListTable1.equals(getTable())) {
			playerIndex = 0; // left player is selected playlist
		} else {
			playerIndex = 1; // right player is selected playlist
		}
		// Uses the same odd-index split and loading rule as distributeTracks, but on a shuffled
		// order. With four files shuffled to c, a, d, b, files a and b move while c and d stay.
		Collections.shuffle(files);
		int i = 0;
		for (PlayListFile plf : files) {
			if (i % 2 != 0) {
				if (playerIndex == 0) {
					playListTable1.removeFile(plf, false);
					playListTable2.addFile(plf);
				} else {
					playListTable2.removeFile(plf, false);
					playListTable1.addFile(plf);
				}
			}
			i++;
		}
		playListTable1.fireFilesChanged();
		playListTable2.fireFilesChanged();
		if (rowsBeforeInsertion == 0)
			soundPlayerPanel1.loadFile(playListTable1.getFile(0), new Runnable[0]);
		if (rowsBeforeInsertion2 == 0)
			soundPlayerPanel2.loadFile(playListTable2.getFile(0), new Runnable[0]);
	}

	@Override
	public void updateUI() {

		super.updateUI();

		// skin is still null when the JPanel constructor calls updateUI, before this class's
		// constructor body runs, so skinning only happens on later updates.
		if (skin != null)
			skinPlaylist();

	}

	public void removeFromParent() {
		// Does nothing when the panel is not currently in a container.
		if (getParent() != null)
			getParent().remove(this);
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {

		// Events tied to another sound player are ignored; events that carry no sound player reach
		// every panel.
		if (solvaToEvent.getSoundPlayer() != null && !solvaToEvent.getSoundPlayer().equals(soundPlayer))
			return;

		// Type 29 always refreshes the summary. Type 17, fired by PlayListTableModelListener with
		// its table as the event object, refreshes it only when that table is this panel's own
		// table.
		if (solvaToEvent.getType() == 29)
		{
			updateSummary();
		} else if (solvaToEvent.getType() == 17) {
			PlayListTable_AC eventTable = (PlayListTable_AC) solvaToEvent.getEventObject();
			if (getTable() == null || eventTable == null)
				return;

			if (eventTable.equals(getTable()))
				updateSummary();
		}

	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// The key is matched as an exact string.
		if (evt.getKey().equals("playlist_{pid}.table.playtime_instead_playduration"))
			updateSummary();
	}

	public int getPlayerIndex() {
		// Returns -1 when no sound player or player is attached; otherwise returns the player's
		// number.
		if (soundPlayer == null || soundPlayer.getPlayer() == null)
			return -1;
		else
			return soundPlayer.getPlayer().getPlayerNumber();
	}

	public HashMap<String, Boolean> getVisibilityMap() {
		return visibilityMap;
	}

	/**
	 * A button variant with narrow margins, the UI manager's button font and colours, and no focus
	 * painting.
	 */
	class MyUMJButton2 extends MyUMJButton {
		public MyUMJButton2(String i18nID, String actionCommand) {
			super(i18nID, actionCommand);
			this.setMargin(new Insets(1, 2, 1, 2));
			setFont(UMUIManager.getInstance().buttonFont);
			setBackground(UMUIManager.BUTTON_BACKGROUND);
			setForeground(UMUIManager.BUTTON_FOREGROUND);
			setFocusPainted(false);
		}
	}

}
