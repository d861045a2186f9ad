/*
 * Assembles the main mixing surface as one grid panel and keeps it in step with the GUI mode
 * stored in SystemPreferences. The constructor collects the shared singleton panels (sound
 * players, waveform, mixer, master effects, file archive, toolswitch bar), places them in a
 * three-column, nine-row grid, then applies the skin. init() must follow to install key bindings,
 * and readState() and saveState() restore and persist state at start and shutdown. Each mode
 * method writes the GUI mode, main mode and waitlist flag to the preferences, recomputes which
 * panels are visible, and moves the four sound players between grid cells, recording each player's
 * cell in cellplayer. undockFileArchive moves the file archive into its own frame and back.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.profiling.ProfilerX;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.ArrangementCells;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.PLAYERCELL;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.ApplicationModel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.preferences.MainMode;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.external.ExternalAppPanel;
import com.solvato.widgets.external.VSTPluginPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserButton;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.inputs.InputsMainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.multiplayers.MultiPlayerPanel;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;

import model.PlayerNative;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Top-level content panel. Most children come from their own getInstance() methods, so the same
 * instances are also reachable from other code; this class mainly places, shows and hides them.
 */
public class SolvaToPanel extends JXPanel {

	/**
	 * Provides the middle console and the players whose playlists follow the per-mode visibility;
	 * assigned in createDualSoundPlayer.
	 */
	private transient DualSoundPlayer dualSoundPlayer;
	private transient FileArchivePanel fileArchivePanel;
	private transient ToolswitchPanel toolswitchPanel;
	private transient MixerPanel mixerPanel;
	private transient ExternalAppPanel externalITunesPanel;
	/**
	 * Stays null unless the native layer reports VST support, so every use checks isVSTSupported()
	 * and null.
	 */
	private transient VSTPluginPanel externalVSTPanel;
	private transient MasterEffectsPanel masterEffectsPanel;
	/**
	 * True while the file archive sits in this panel's grid and false while it lives in faFrame.
	 * undockFileArchive(boolean) sets it to the opposite of its argument, and the no-argument
	 * overload passes it straight back in, which toggles the placement.
	 */
	private boolean faInlineMode = true;
	/**
	 * Created on the first undock and reused afterwards. faInlineMode only becomes false in the
	 * same call that creates it, so code that first checks faInlineMode can use it without a null
	 * test.
	 */
	private UMJFrame faFrame;
	private SystemPreferences prefs;
	private transient Logger logger;
	private UMWaveformPanel umWaveformPanel;
	private MyMigLayout layout;
	private UMSkin umSkin;
	private WidgetChooser wc1;
	private WidgetChooser wc2;
	private boolean blockSaveStateSLP = true;
	private boolean startup = true;
	/**
	 * Rebuilt on every updateUI from the skin's modes element. The outer key is a mode name,
	 * looked up with ToolswitchPanel.getCombinationModeName(); the inner map gives visibility per
	 * element name such as "playlist", "filearchive" or "mixer".
	 */
	private HashMap<String, HashMap<String, Boolean>> inModeVisibleElements;
	/**
	 * Constraints the file archive had in this layout just before undocking. Docking passes them
	 * back to add() so the archive returns to the same cell.
	 */
	private String filearchiveLayoutConstraints_old;
	private MultiPlayerPanel multiPlayerPanel;
	private SoundPlayerPanel sp1;
	private SoundPlayerPanel sp2;
	private SoundPlayerPanel sp3;
	private SoundPlayerPanel sp4;
	private MultiSoundPlayerPanel multiSoundPlayerPanel1;
	private MultiSoundPlayerPanel multiSoundPlayerPanel2;
	private MultiSoundPlayerPanel multiSoundPlayerPanel3;
	private MultiSoundPlayerPanel multiSoundPlayerPanel4;
	private transient boolean panelresized = false;
	/**
	 * Last grid position of each sound player as a column/row pair; (-1,-1) marks a player that
	 * was just removed. createMultiPlayers appends the entries, and later methods replace them by
	 * index PLAYERCELL.getId(), so the list must be filled before any cell-state method runs.
	 */
	private List<ArrangementCells> cellplayer = new ArrayList<ArrangementCells>();

	/**
	 * Row constraints that updateRowConstraints joins in grid order 0 to 8: mini player, waveform,
	 * player, playlists, player, playlists, file archive, mixer, toolswitch bar. The player and
	 * playlists strings are each used twice, once for the upper pair of players and once for the
	 * lower pair.
	 */
	private String miniPlayerRowConstraints = "[]";
	private String waveformRowConstraints = "[fill, grow]";
	private String playerRowConstraints = "[fill,top,min!]";
	private String playlistsRowContraints = "[fill,grow]";
	private String mixerRowConstraints = "[fill]";
	private String filearchiveRowConstraints = "[fill,grow]";
	private String external_itunes_Constraints = "[fill]";
	private String masterRowConstraints = "[fill]";
	private String toolswitchRowConstraints = "[fill, pref!]";

	/**
	 * Component constraints name their target cell as column then row, the same pair that
	 * ArrangementCells records. The mini player and waveform span all three columns in rows 0 and
	 * 1.
	 */
	private String multiPlayerPanelComponentConstraints = "cell 0 0, spanx 3, gap 0";
	private String waveformComponentComponentConstraints = "cell 0 1, spanx 3, gap 0 , h 8%:15%:25";

	/**
	 * Upper players sit in the outer columns of row 2 (sp1 left, sp2 right), with their playlists
	 * in row 3. The lower players use rows 4 and 5 in the same way.
	 */
	private String sp1_componentContraints = "cell 0 2, gap 0";
	private String sp2_componentContraints = "cell 2 2, gap 0";
	/**
	 * The middle console occupies column 1 from row 2 down. The 2P variant spans four rows,
	 * covering both player pairs and their playlists; the waitlist variant spans two rows.
	 */
	private String middleConsole2PComponentConstraints = "cell 1 2, spany  4, grow y,shrink 100, gap 0 ";
	private String middleConsoleWaitlistComponentConstraints = "cell 1 2, spany  2, grow y,shrink 100, gap 0 ";	



	/**
	 * Shared tail appended after a "cell x y" prefix, which is why it starts with a comma. For
	 * example, playlists_1 becomes "cell 0 3,gap 0, grow, hidemode 2,growprio 80,h 100%".
	 */
	private String add_playlistComponentContraints = ",gap 0, grow, hidemode 2,growprio 80,h 100%"; 
	private String playlists_1_ComponentContraints = "cell 0 3" + add_playlistComponentContraints;
	private String playlists_2_ComponentContraints = "cell 2 3" + add_playlistComponentContraints;

	private String sp3_componentContraints = "cell 0 4, gap 0";
	private String sp4_componentContraints = "cell 2 4, gap 0";
	private String playlists_3_ComponentContraints = "cell 0 5" + add_playlistComponentContraints;
	private String playlists_4_ComponentContraints = "cell 2 5" + add_playlistComponentContraints;

	/**
	 * The file archive and the mixer span all three columns in rows 6 and 7.
	 */
	private String filearchiveComponentConstraints = "cell 0 6, spanx 3, gap 0, grow, hidemode 2";
	private String mixerComponentConstraints = "cell 0 7, spanx 3, gap 0!,grow";

	/**
	 * Radio-style groups for the players' select buttons. By ButtonGroup rules at most one of
	 * sp1/sp3 and one of sp2/sp4 is selected at a time, so selecting sp1 and sp2 in readState
	 * deselects sp3 and sp4.
	 */
	private ButtonGroup buttonGroupA;
	private ButtonGroup buttonGroupB;	
	
	public SolvaToPanel() {
		// Logger, preferences and skin are assigned before createGUI because createGUI and
		// updateUI read them.
		logger = Logger.getLogger(this.getClass().getName());
		prefs = SystemPreferences.getInstance();
		umSkin = UMSkin.getInstance();
		createGUI();
	}

	/**
	 * Gibt die {@link UMWaveformPanel} zurück.
	 *
	 * @return the umWaveformPanel
	 */
	public UMWaveformPanel getUmWaveformPanel() {
		return umWaveformPanel;
	}


	/**
	 * Gibt die {@link DualSoundPlayer} zur&uuml;ck.
	 * 
	 * @return
	 */
	public DualSoundPlayer getDualSoundPlayer() {
		return dualSoundPlayer;
	}

	/**
	 * Gibt die instanz von {@link FileArchivePanel} zur&uuml;ck.
	 * 
	 * @return
	 */
	public FileArchivePanel getFileArchivePanel() {
		return fileArchivePanel;
	}

	/**
	 * Builds the children in dependency order and advances the startup splash with setMessage at
	 * each stage. MultiSoundPlayerManager.init() must run before createDualSoundPlayer, which
	 * looks up players 1 to 4 from the manager. toolswitchPanel must exist before createLayout_RL
	 * adds it to the grid. The closing updateUI applies the skin once every child exists.
	 */
	private void createGUI() {
		setOpaque(true);
		// Each timed section starts with prof.start(); the value returned by stop() is appended to
		// that section's log line.
		ProfilerX prof = new ProfilerX();
		
		prof.start();
		StartSolvato startSolvato = StartSolvato.getInstance();
		// StartSolvato init MultiPlayerPanel
		logger.finer("Creating MultiPlayerPanel...");
		MultiSoundPlayerManager.getInstance().init();
		multiPlayerPanel = MultiPlayerPanel.getInstance();
		
		logger.finer("Create DualSoundPlayer...");
		startSolvato.setMessage(27, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='creating_soundplayers']"));
		createDualSoundPlayer();
		logger.finer("Finished Creating DualSoundPlayer: " + prof.stop());

		umWaveformPanel = UMWaveformPanel.getInstance();
		prof.start();
		
		startSolvato.setMessage(49, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='creating_mixer']"));
		mixerPanel = MixerPanel.getInstance();
		logger.info("Creating Mixer - Finished. " +prof.stop());
		
		externalITunesPanel = new ExternalAppPanel();
		// The VST panel is created only when native support exists, which is why later code checks
		// both the support flag and null.
		if (PlayerNative.isVSTSupported()) {
			externalVSTPanel = new VSTPluginPanel();
		}
		prof.start();
		startSolvato.setMessage(55, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='creating_master']"));
		masterEffectsPanel = MasterEffectsPanel.getInstance();
		logger.info("Creating Master Effects - Finished. " +prof.stop());
		
		prof.start();
		startSolvato.setMessage(60, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='creating_fa']"));
		fileArchivePanel = FileArchivePanel.getInstance();
		logger.info("Creating FileArchive - Finished. " + prof.stop());

		startSolvato.setMessage(65, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='creating_userinterface']"));
		logger.info("Creating ToolSwitchPanel...");
		// The toolswitch panel receives this panel so it can call back into the mode methods; it
		// must exist before the layout step adds it.
		toolswitchPanel = ToolswitchPanel.createInstance(this);

		// The layout is built only after every panel it places has been created, because add()
		// with a null component would fail.
		createLayout_RL();
		
		startSolvato.setMessage(67, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='init_skinning']"));
		updateUI();

	}

	/**
	 * Second construction step, kept outside the constructor. The input and action maps are
	 * installed on this panel first, and only then is the last saved key mapping loaded.
	 */
	public void init() {
		StartSolvato.getInstance().setMessage(97, SwingFactory_HC.getInstance().createMessageNew("splash/message[@id='loading_keymapping']"));
		// StartSolvato init Keymapping
		logger.finer("Create InputMap and ActionMap...");
		UMInputMap.getInstance().installActionMaps(this);
		UMInputMap.getInstance().loadLastMapping();
		
	}


	/**
	 * Create DualSoundPlayer
	 */
	public void createDualSoundPlayer() {
		// Registers the four players with ApplicationModel in ID order 1, 2, 3, 4. Each player
		// comes from the MultiSoundPlayerPanel found by that ID, so the manager must already be
		// initialised.
		dualSoundPlayer = DualSoundPlayer.getInstance();
		ApplicationModel.getInstance().setPlayers(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayer(),
				(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayer()),
				(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayer()),
				(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayer()));
	}

	/**
	 * Macht die {@link FileArchivePanel} extern.
	 * 
	 * @param undock
	 */
	public void undockFileArchive(boolean undock) {
		// With undock=true: moves the main mode away from the archive, remembers its constraints,
		// builds or reuses faFrame, and moves the archive into the frame. With undock=false: saves
		// window properties, takes the archive back into the grid with the remembered constraints,
		// and hides the preview player. Both paths then show or hide the frame, fire event 35 with
		// the flag, and pass the flag to the middle console.
		faInlineMode = !undock;

		if (undock) {
        ToolswitchPanel.getInstance().setMainMode(MainMode.MAINMODE_FILEARCHIVE,false);
			// The constraints must be read while the archive is still managed by this panel's
			// layout. After the archive is removed, the layout has nothing to return for it.
			if (layout != null && layout.getComponentConstraints(fileArchivePanel) != null)
				filearchiveLayoutConstraints_old = layout.getComponentConstraints(fileArchivePanel).toString();

			// The frame is built once. DO_NOTHING_ON_CLOSE together with the windowClosing handler
			// makes the window's close button dock the archive again instead of disposing the
			// frame.
			if (faFrame == null) {
				faFrame = new UMJFrame();
				faFrame.setTitle("SolvaTo :: " + SwingFactory_HC.getInstance().createMessageNew("filearchive/jframe[@id='undocked']/label"));
				faFrame.setName("faFrame");
				faFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				faFrame.setResizable(true);

				faFrame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						undockFileArchive(false);
					}
				});
			}
			faFrame.setSize(800, 600);
			faFrame.setState(JFrame.MAXIMIZED_BOTH);
			// The archive is moved only when it currently sits in some other container. If it is
			// already inside faFrame, it is left in place.
			if (fileArchivePanel.getParent() != null && fileArchivePanel.getParent() != faFrame) {
				fileArchivePanel.getParent().remove(fileArchivePanel);
				faFrame.add(fileArchivePanel);
				faFrame.pack();
			}
			Component_HC.centerOnScreen(faFrame);
			SwingProperties.getInstance().addJFrame(faFrame);
			fileArchivePanel.setVisible(true);

		} else {
			// Window properties are saved before the archive leaves the frame.
			SwingProperties.getInstance().saveSwingProperties();
			if (fileArchivePanel.getParent() != null) {
				fileArchivePanel.getParent().remove(fileArchivePanel);
			}
			// Restores the cell captured at undock time; from the default place this is "cell 0 6,
			// spanx 3, gap 0, grow, hidemode 2".
			add(fileArchivePanel, filearchiveLayoutConstraints_old);
			PreviewPlayer.getInstance().hidePlayer();
		}
		// Runs in both directions: it shows the frame after undocking and hides it after docking.
		faFrame.setVisible(undock);

		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(35, undock));
		dualSoundPlayer.getMiddleConsole().setInlineMode(undock);
		revalidate();
	}


	/**
	 * Tiles an image across the whole panel, repeating it both horizontally and vertically. The
	 * skin's ultramixerpanel/background img replaces the built-in default whenever that element
	 * exists. A null URL falls back to a plain colour. Any exception is logged and leaves the
	 * background as it was.
	 */
	private void createBackground() {
		ImagePainter ip = new ImagePainter();
		ip.setVerticalRepeat(true);
		ip.setHorizontalRepeat(true);
		try {
			URL url = getClass().getResource("/res/pics/main/um_bg2.png");
			Element elBg = umSkin.getElementNew("ultramixerpanel/background");
			if (elBg != null) {
				url = umSkin.getResource(elBg.getAttributeValue("img"));
			}
			if (url != null) {
				ip.setImage(SkinningCacheManager.getCachedImage(url));
				setBackgroundPainter(ip);
			} else {
				setBackground(new Color(0x333333));
			}

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

	}


	/**
	 * Installs a new grid layout and adds every panel to its home cell. Replacing the layout
	 * discards the constraints of any earlier call, so every component is added again here.
	 */
	public void createLayout_RL() {
		setOpaque(true);
		layout = new MyMigLayout(" hidemode 2, insets 0, gap 0!, flowx,nocache", "", "");
		
		int waveformHeightMin = 0;
		int waveformHeightPref = 65;
		int waveformHeightMax = 70;
		// Columns resolve to "[sg1, grow,fill]0![fill,170!]0![sg1, grow,fill]": two growing outer
		// columns sharing size group sg1 around a fixed 170-wide middle column, with zero gaps
		// between them.
		layout.setColumnConstraints("[sg1, grow,fill]0!" + "[fill,170!]" + "0!" + "[sg1, grow,fill]");
		// Rows must be set before any component is added with a cell constraint.
		updateRowConstraints();

		setLayout(layout);

		// Adds the players and playlists, and also fills cellplayer and the two select-button
		// groups.
		createMultiPlayers();

		// Without multiplayer support the mini player is never added, although its row 0
		// constraint stays in place.
		if (prefs.isMultiPlayerSupported()) {
			add(multiPlayerPanel, multiPlayerPanelComponentConstraints);
		}
		
		// add waveform
		add(umWaveformPanel, waveformComponentComponentConstraints);

		// add middleConsole
		add(dualSoundPlayer.getMiddleConsole(), middleConsole2PComponentConstraints);

		// add filearchive
		add(fileArchivePanel, filearchiveComponentConstraints);

		// add mixer
		add(mixerPanel, mixerComponentConstraints);
         
		 if (PlayerNative.isVSTSupported()) {
		 }
		
		// add toolswitchpanel
		add(toolswitchPanel, "cell 0 8, spanx 3"
				+ " , growx, align center bottom, h 39!, gap 0 ");

	}

	/**
	 * Takes players 1 to 4 from the manager, assigns each a group, and adds each player with its
	 * playlist to its home cell.
	 */
	private void createMultiPlayers() {
		multiSoundPlayerPanel1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1);
		// Group A (players 1 and 3) uses the left column and group B (2 and 4) the right.
		// show_MultiSoundPlayerPanel relies on this grouping to decide which side to rearrange.
		multiSoundPlayerPanel1.setPlayerGroup(PlayerGroup.PLAYER_GROUP_A);
		sp1 = multiSoundPlayerPanel1.getSoundPlayerPanel();

		multiSoundPlayerPanel2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2);
		multiSoundPlayerPanel2.setPlayerGroup(PlayerGroup.PLAYER_GROUP_B);
		sp2 = multiSoundPlayerPanel2.getSoundPlayerPanel();

		multiSoundPlayerPanel3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(3);
		multiSoundPlayerPanel3.setPlayerGroup(PlayerGroup.PLAYER_GROUP_A);
		sp3 = multiSoundPlayerPanel3.getSoundPlayerPanel();

		multiSoundPlayerPanel4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(4);
		multiSoundPlayerPanel4.setPlayerGroup(PlayerGroup.PLAYER_GROUP_B);
		sp4 = multiSoundPlayerPanel4.getSoundPlayerPanel();

		// All four players and playlists start visible; the mode methods later hide the ones a
		// mode does not use.
		sp1.setVisible(true);
		sp1.getPlayListPanel().setVisible(true);
		
		sp2.setVisible(true);
		sp2.getPlayListPanel().setVisible(true);
		
		sp3.setVisible(true);
		sp3.getPlayListPanel().setVisible(true);
		
		sp4.setVisible(true);
		sp4.getPlayListPanel().setVisible(true);

		add(sp1, sp1_componentContraints);
		add(sp1.getPlayListPanel(), playlists_1_ComponentContraints);

		// Each ArrangementCells entry mirrors the cell just used, so PLAYER1 at column 0 row 2
		// matches "cell 0 2". Entries are appended in the order 1, 3, 2, 4.
		cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));

		add(sp3, sp3_componentContraints);
		add(sp3.getPlayListPanel(), playlists_3_ComponentContraints);

		cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));

		add(sp2, sp2_componentContraints);
		add(sp2.getPlayListPanel(), playlists_2_ComponentContraints);
	
		cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));

		add(sp4, sp4_componentContraints);
		add(sp4.getPlayListPanel(), playlists_4_ComponentContraints);

		cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));


	      // Pairs the select buttons by column, so selecting one player of a side deselects the
	      // other player of that side.
	      buttonGroupA = new ButtonGroup(); 
	      buttonGroupA.add(sp1.getSelectButton());
	      buttonGroupA.add(sp3.getSelectButton());
		  buttonGroupB = new ButtonGroup();
	      buttonGroupB.add(sp2.getSelectButton());
	      buttonGroupB.add(sp4.getSelectButton()); 

	}

	/**
	 * Toggles only the lower pair's playlists; the playlists of sp1 and sp2 keep their visibility.
	 */
	public void show_Playlist(boolean isshow) {
		sp3.getPlayListPanel().setVisible(isshow);
		sp4.getPlayListPanel().setVisible(isshow);

	}

	/**
	 * Puts all four players and their playlists back in their home cells: players 1 and 2 in row
	 * 2, players 3 and 4 in row 4, each playlist one row below. It then validates and repaints.
	 * Each player is removed and its record set to (-1,-1) first, so the isColandRow test below is
	 * checked against the cleared record rather than an old position.
	 */
	public void reset_CellStates4POnlyPlaylistmode() {

		remove(sp1);
		cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, -1, -1));
		remove(sp1.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColandRow(0, 2)) {
			add(sp1, "cell 0 2, gap 0");
			add(sp1.getPlayListPanel(),"cell 0 3" + add_playlistComponentContraints);
			cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
		}

		remove(sp2);
		cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, -1, -1));
		remove(sp2.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColandRow(2, 2)) {
			remove(sp2);
			remove(sp2.getPlayListPanel());
			add(sp2, "cell 2 2, gap 0");
			add(sp2.getPlayListPanel(),"cell 2 3" + add_playlistComponentContraints);
			cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
		}

		remove(sp3);
		cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
		remove(sp3.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColandRow(0, 4)) {
			add(sp3, "cell 0 4, gap 0");
			add(sp3.getPlayListPanel(),"cell 0 5" + add_playlistComponentContraints);
			// Only the lower players are forced visible here; players 1 and 2 keep whatever
			// visibility they had.
			sp3.setVisible(true);
			sp3.getPlayListPanel().setVisible(true);
			cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
		}

		remove(sp4);
		cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
		remove(sp4.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColandRow(2, 4)) {
			add(sp4, "cell 2 4, gap 0");
			add(sp4.getPlayListPanel(),"cell 2 5" + add_playlistComponentContraints);
			sp4.setVisible(true);
             sp4.getPlayListPanel().setVisible(true);
			cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
		}
		validate();
		repaint();
	}
 
	    /**
	     * Lighter reset that moves players 3 and 4 back to rows 4 and 5 only when their records
	     * show another cell, for example (0,2) after changes_CellStates_to_4P put player 3 in the
	     * upper row. Players 1 and 2 are not touched.
	     */
	    public void reset_CellStates() {
		 
		 if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColandRow(0, 4)) {
			remove(sp3);
			remove(sp3.getPlayListPanel());
			add(sp3, "cell 0 4, gap 0");
			add(sp3.getPlayListPanel(), "cell 0 5"+ add_playlistComponentContraints);
			sp3.setVisible(true);
			sp3.getPlayListPanel().setVisible(true);
			cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
		}

		if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColandRow(2, 4)) {
			remove(sp4);
			remove(sp4.getPlayListPanel());
			add(sp4, "cell 2 4, gap 0");
			add(sp4.getPlayListPanel(), "cell 2 5" + add_playlistComponentContraints);
			sp4.setVisible(true);
			sp4.getPlayListPanel().setVisible(true);
			cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
		}

		validate();
		repaint();
	}
	
	
	/**
	 * Uses the same home-cell placement as reset_CellStates4POnlyPlaylistmode, but isminSize
	 * selects which playlist constraint tail is appended. Only the player panels are made visible;
	 * the playlists keep their current visibility.
	 */
	public void changes_CellStates_4P(boolean isminSize) {

		// Tail appended instead of add_playlistComponentContraints when isminSize is true.
		String add_min_playlistComponentContraints = ",gap 0, grow, hidemode 2, growprio 80,h 100%";

		remove(sp1);
		cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, -1, -1));
		remove(sp1.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColandRow(0, 2)) {
			add(sp1, "cell 0 2, gap 0");
			cellplayer.set(PLAYERCELL.PLAYER1.getId(),new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));

			if (!isminSize) {
				add(sp1.getPlayListPanel(),	"cell 0 3" + add_playlistComponentContraints);
			} else {
				add(sp1.getPlayListPanel(),	"cell 0 3" + add_min_playlistComponentContraints);
			}
			sp1.setVisible(true);

		}

		remove(sp2);
		cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, -1, -1));
		remove(sp2.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColandRow(2, 2)) {
			add(sp2, "cell 2 2, gap 0");
			cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
			if (!isminSize) {
				add(sp2.getPlayListPanel(), "cell 2 3" + add_playlistComponentContraints);
			} else {
				add(sp2.getPlayListPanel(), "cell 2 3" + add_min_playlistComponentContraints);
			}
			sp2.setVisible(true);

		}

		remove(sp3);
		cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
		remove(sp3.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColandRow(0, 4)) {
			add(sp3, "cell 0 4, gap 0");
			cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
			if (!isminSize) {
				add(sp3.getPlayListPanel(), "cell 0 5"+ add_playlistComponentContraints);
			} else {
				add(sp3.getPlayListPanel(), "cell 0 5"+ add_min_playlistComponentContraints);
			}
			sp3.setVisible(true);
		}

		remove(sp4);
		cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
		remove(sp4.getPlayListPanel());
		if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColandRow(2, 4)) {
			remove(sp4);
			remove(sp4.getPlayListPanel());
			add(sp4, "cell 2 4, gap 0");
			cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
			if (!isminSize) {
				add(sp4.getPlayListPanel(), "cell 2 5" + add_playlistComponentContraints);
			} else {
				add(sp4.getPlayListPanel(), "cell 2 5" + add_min_playlistComponentContraints);
			}
			sp4.setVisible(true);
		}

		validate();
		repaint();
	}

	/**
	 * Shows one player per side in the upper row. The active player of group A goes to column 0
	 * row 2 and the active one of group B to column 2 row 2, each with its playlist one row below,
	 * and the other player of each group is hidden. Example: active A = 3 and active B = 2 put sp3
	 * at "cell 0 2" and sp2 at "cell 2 2", with sp1 and sp4 hidden.
	 */
	public void changes_CellStates_to_4P(boolean isminSize) { //von 2 auf 4
		 
		 // Returns without any change when either side has no active player.
		 if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA() == null){
			 return;
		 }
		 
		 
		 if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB() == null){
			 return;
		 }
		
		int activplayerA_id = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID();
		
		int activplayerB_id = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID();
		
		
		String add_min_playlistComponentContraints = ",gap 0, grow, hidemode 2, growprio 80,h 100%";

		// All eight components are removed and all four records cleared first, so the inactive
		// players end up outside the grid.
		remove(sp1);
	     remove(sp1.getPlayListPanel());
	     remove(sp3);
	     remove(sp3.getPlayListPanel());
	     remove(sp2);
	     remove(sp2.getPlayListPanel());
	     remove(sp4);
	     remove(sp4.getPlayListPanel());
		
		cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, -1, -1));
		cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, -1, -1));
		cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
		cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
		

		// An active ID other than 1 or 3 on side A, or 2 or 4 on side B, leaves that side empty
		// after the removals above.
		if (activplayerA_id==1) {
			
			if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColandRow(0, 2)) {
			add(sp1, "cell 0 2, gap 0");
			cellplayer.set(PLAYERCELL.PLAYER1.getId(),new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
			if (!isminSize) {
				add(sp1.getPlayListPanel(),	"cell 0 3" + add_playlistComponentContraints);	
			} else {
				add(sp1.getPlayListPanel(),	"cell 0 3" + add_min_playlistComponentContraints);	
			}

			    sp3.setVisible(false);
			    sp3.getPlayListPanel().setVisible(false);
			    sp1.setVisible(true);
			    sp1.getPlayListPanel().setVisible(true);

		      }

		}

		if (activplayerA_id==3) {

			if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColandRow(0, 2)) {
				// Player 3 takes the upper-left cell normally used by player 1. Its record now
				// reads (0,2), which is what reset_CellStates later checks to move it back.
				add(sp3, "cell 0 2, gap 0");
				cellplayer.set(PLAYERCELL.PLAYER3.getId(),new ArrangementCells(PLAYERCELL.PLAYER3, 0, 2));
				if (!isminSize) {
					add(sp3.getPlayListPanel(),	"cell 0 3" + add_playlistComponentContraints);	
				} else {
					add(sp3.getPlayListPanel(),	"cell 0 3" + add_min_playlistComponentContraints);	
				}
				    
				sp1.setVisible(false);
			    sp1.getPlayListPanel().setVisible(false);
		        
			    sp3.setVisible(true);
			    sp3.getPlayListPanel().setVisible(true);
			}

	      }
		
		
		if (activplayerB_id==2) {

				if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColandRow(2, 2)) {
				add(sp2, "cell 2 2, gap 0");
				cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
				if (!isminSize) {
					add(sp2.getPlayListPanel(),	"cell 2 3" + add_playlistComponentContraints);	
				} else {
					add(sp2.getPlayListPanel(),	"cell 2 3" + add_min_playlistComponentContraints);	
				}

			    sp4.setVisible(false);
			    sp4.getPlayListPanel().setVisible(false);
			    sp2.setVisible(true);
			    sp2.getPlayListPanel().setVisible(true);
			}

	    }

		
		if (activplayerB_id==4) {
			
				if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColandRow(2, 2)) {
				add(sp4, "cell 2 2, gap 0");
				cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 2));
				if (!isminSize) {
					add(sp4.getPlayListPanel(),	"cell 2 3" + add_playlistComponentContraints);	
				} else {
					add(sp4.getPlayListPanel(),	"cell 2 3" + add_min_playlistComponentContraints);	
				}

			    sp2.setVisible(false);
			    sp2.getPlayListPanel().setVisible(false);
			    sp4.setVisible(true);
			    sp4.getPlayListPanel().setVisible(true);
			}

		}
		
	
	}
	
	/**
	 * Returns to the two-player arrangement. on_ActivePlayer1 and on_ActivePlayer2 first make
	 * players 1 and 2 active and hand them to the waveform. Players 3 and 4 are then removed with
	 * cleared records, and players 1 and 2 are put back in row 2 if their records show another
	 * cell. Returns early, changing nothing, when either side has no active player.
	 */
	public void changes_CellStates_to_2P(boolean isminSize) { // von 4 auf 2P
		 
		 if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA() == null){
			 return;
		 }
		
		 if (MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB() == null){
			 return;
		 }
		 
		 
		String add_min_playlistComponentContraints = ",gap 0, grow, hidemode 2, growprio 80,h 100%";
		
		// In TWOPLAYLISTS_ONLY mode with multiplayer enabled, these calls rearrange all four
		// players themselves; the removals below then take players 3 and 4 out again.
		on_ActivePlayer1();
		on_ActivePlayer2();
		
			remove(sp3);
			remove(sp3.getPlayListPanel());
			remove(sp4);
			remove(sp4.getPlayListPanel());
			cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
			cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
			
			// Players 1 and 2 are re-added only when their record is not already (0,2) or (2,2);
			// otherwise they stay where they are with their current visibility.
			if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColandRow(0, 2)) {
				remove(sp1);
				remove(sp1.getPlayListPanel());
				add(sp1, "cell 0 2, gap 0");
				cellplayer.set(PLAYERCELL.PLAYER1.getId(),new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
				if (!isminSize) {
					add(sp1.getPlayListPanel(),	"cell 0 3" + add_playlistComponentContraints);	
				} else {
					add(sp1.getPlayListPanel(),	"cell 0 3" + add_min_playlistComponentContraints);	
				}
				sp1.setVisible(true);
				sp1.getPlayListPanel().setVisible(true);
			}

			if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColandRow(2, 2)) {
				remove(sp2);
				remove(sp2.getPlayListPanel());
				add(sp2, "cell 2 2, gap 0");
				cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
				if (!isminSize) {
					add(sp2.getPlayListPanel(), "cell 2 3" + add_playlistComponentContraints);	
				} else {
					add(sp2.getPlayListPanel(), "cell 2 3" + add_min_playlistComponentContraints);	
				}
				sp2.setVisible(true);
				sp2.getPlayListPanel().setVisible(true);

			}
	      
		    validate();
			repaint();	
	}

	/**
	 * Makes player 1 the active player of group A, deactivates player 3, and sets player 1 as the
	 * waveform's first player. In TWOPLAYLISTS_ONLY mode with multiplayer enabled, it also
	 * restores all four home cells.
	 */
	public void on_ActivePlayer1() {
		
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(true);
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(false);
		getUmWaveformPanel().getWaveformControl().setFirstPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayer());
		if (prefs.g_getGUIMode()== GUI_MODES.TWOPLAYLISTS_ONLY){
		  if(prefs.gui_isMultiPlayerModeEnabled()) {		 
		      reset_CellStates4POnlyPlaylistmode();
		}
	  }
	}

	/**
	 * Counterpart for group B: activates player 2 over player 4 and makes it the waveform's second
	 * player, with the same home-cell reset condition.
	 */
	public void on_ActivePlayer2() {
		
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(true);
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(false);
		  getUmWaveformPanel().getWaveformControl().setSecondPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayer());
		   if (prefs.g_getGUIMode()== GUI_MODES.TWOPLAYLISTS_ONLY){
				  if(prefs.gui_isMultiPlayerModeEnabled()) {		 
				      reset_CellStates4POnlyPlaylistmode();
				}
		  }
	}
	
	/**
	 * Does nothing unless multiplayer mode is enabled. Otherwise it activates player 3 over player
	 * 1 and makes it the waveform's first player. The home-cell reset then depends only on the
	 * TWOPLAYLISTS_ONLY mode, since the multiplayer check has already passed.
	 */
	public void on_ActivePlayer3() {
		if(prefs.gui_isMultiPlayerModeEnabled()) {
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(true);
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(false);
		getUmWaveformPanel().getWaveformControl().setFirstPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayer());
		if (prefs.g_getGUIMode()== GUI_MODES.TWOPLAYLISTS_ONLY){
		  	  reset_CellStates4POnlyPlaylistmode();
		  	 
		  }
	  }
	}

	/**
	 * Group B counterpart of on_ActivePlayer3: activates player 4 over player 2 and feeds it to
	 * the waveform as the second player.
	 */
	public void on_ActivePlayer4() {
		if(prefs.gui_isMultiPlayerModeEnabled()) {
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(true);
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(false);
		getUmWaveformPanel().getWaveformControl().setSecondPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayer());	
		if (prefs.g_getGUIMode()== GUI_MODES.TWOPLAYLISTS_ONLY){
		    	  reset_CellStates4POnlyPlaylistmode();
		    	 
		  }
	  }
	}
	
	
	
	/**
	 * Unconditional switch from four players to two, used by use2PlayListOnlyMode: drops the lower
	 * players, re-adds players 1 and 2 at their home cells, and shows them with their playlists.
	 * It does not update cellplayer.
	 */
	public void _changes_CellStates() {
		// Wenn von 4 P auf 2P 
		remove(sp3);
		remove(sp3.getPlayListPanel());
		// Container.add first detaches a component from its current parent, so adding sp1 while it
		// is already in this panel just registers it again with these constraints.
		add(sp1, "cell 0 2, gap 0");
		add(sp1.getPlayListPanel(), "cell 0 3"+ add_playlistComponentContraints);
		sp1.setVisible(true);
		sp1.getPlayListPanel().setVisible(true);

		remove(sp4);
		remove(sp4.getPlayListPanel());
		add(sp2, "cell 2 2, gap 0");
		add(sp2.getPlayListPanel(), "cell 2 3"+ add_playlistComponentContraints);
		sp2.setVisible(true);
		sp2.getPlayListPanel().setVisible(true);
		
		validate();
		repaint();
	}

	/**
	 * Swaps which player of a group occupies that group's upper cell. Both players of the group
	 * are removed, then the one with the given ID is added at "cell 0 2" (group A) or "cell 2 2"
	 * (group B), with its playlist one row below. Nothing happens when the mini player has no
	 * player panel. cellplayer is not updated.
	 */
	public void show_MultiSoundPlayerPanel(MultiSoundPlayerPanel multiSoundPlayerPanel) {

		if (multiSoundPlayerPanel.getMiniSoundPlayerPanel().getPlayerPanel() != null) {

			if (multiSoundPlayerPanel.getPlayerGroup() == PlayerGroup.PLAYER_GROUP_A) {

				remove(sp1);
				remove(sp1.getPlayListPanel());
				remove(sp3);
				remove(sp3.getPlayListPanel());

				if (multiSoundPlayerPanel.getPlayerID() == 1) {					
					add(sp1, "cell 0 2, gap 0");
		            add(sp1.getPlayListPanel(), "cell 0 3, gap 0, grow, hidemode 2,growprio 80,h 100%");
					multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
					multiSoundPlayerPanel.getSoundPlayerPanel().getPlayListPanel().setVisible(true);
				} else if (multiSoundPlayerPanel.getPlayerID() == 3) {
					add(sp3, "cell 0 2, gap 0");
					add(sp3.getPlayListPanel(),	"cell 0 3" + add_playlistComponentContraints);
					multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
					multiSoundPlayerPanel.getSoundPlayerPanel().getPlayListPanel().setVisible(true);
				}

			} else if (multiSoundPlayerPanel.getPlayerGroup() == PlayerGroup.PLAYER_GROUP_B) {

				remove(sp2);
				remove(sp2.getPlayListPanel());
				remove(sp4);
				remove(sp4.getPlayListPanel());

				if (multiSoundPlayerPanel.getPlayerID() == 2) {
					add(sp2, "cell 2 2, gap 0");
					add(sp2.getPlayListPanel(),	"cell 2 3" + add_playlistComponentContraints);
					multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
					multiSoundPlayerPanel.getSoundPlayerPanel().getPlayListPanel().setVisible(true);
				} else if (multiSoundPlayerPanel.getPlayerID() == 4) {
					add(sp4, "cell 2 2, gap 0");
					add(sp4.getPlayListPanel(),	"cell 2 3" + add_playlistComponentContraints);
					multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
					multiSoundPlayerPanel.getSoundPlayerPanel().getPlayListPanel().setVisible(true);
				}

			}

			// In waitlist mode all playlists are hidden afterwards, because the branch above has
			// just made the chosen playlist visible.
			if (prefs.isWaitlistMode()) {
				sp1.getPlayListPanel().setVisible(false);
				sp2.getPlayListPanel().setVisible(false);
				sp3.getPlayListPanel().setVisible(false);
				sp4.getPlayListPanel().setVisible(false);
			}

			validate();
			repaint();
		}
	}

	/**
	 * For the default fields this produces "[]0![fill,
	 * grow]0![fill,top,min!]0![fill,grow]0![fill,top,min!]0![fill,grow]0![fill,grow]0![fill]0![fill,
	 * pref!]", nine rows joined by zero gaps. A string the layout rejects is logged with
	 * IllegalArgumentException, and the exception does not propagate.
	 */
	private void updateRowConstraints() {
		try {
			layout.setRowConstraints(miniPlayerRowConstraints + "0!" + waveformRowConstraints + "0!" + playerRowConstraints + "0!" + playlistsRowContraints + "0!"
					+ playerRowConstraints + "0!" + playlistsRowContraints + "0!" + filearchiveRowConstraints + "0!" + mixerRowConstraints + "0!"
					+ toolswitchRowConstraints);
		} catch (IllegalArgumentException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Resolves the path relative to this class through Class.getResource, which yields null when
	 * no such resource exists.
	 */
	public URL getRes(String path) {
		return getClass().getResource(path);
	}

	/**
	 * Walks the model's players and stops at the first whose isSynced() returns true. An empty
	 * player list gives false.
	 */
	public boolean isAnyPlayerPlaying() {
		ListIterator<NativeAudioPlayer> it = ApplicationModel.getInstance().getPlayers().listIterator();

		while (it.hasNext()) {
			if (it.next().isSynced()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Lest den letzen State beim Start.
	 */
	public void readState() {
		// Restores saved state at startup, after construction and init(). The order is: middle
		// console, waveform settings, player manager state, choosers and widgets, the toolswitch
		// mode, then the file archive. The mixer's channels are cleared and a play-sequence
		// rebuild is scheduled.
		blockSaveStateSLP = false;
		dualSoundPlayer.updateMiddleConsole();
		umWaveformPanel.loadWaveformSettings();
		MultiSoundPlayerManager.getInstance().readState();

		// The mini player row starts hidden; the mode methods show it again only where multiplayer
		// is enabled.
		multiPlayerPanel.setVisible(false);
		WidgetChooserManager.getInstance().reloadAllChoosers();
		WidgetManager.getInstance().readAllStates();
		toolswitchPanel.refreshMainMode();

		fileArchivePanel.readState();
		mixerPanel.clearChannels();
		PlaySequence.getInstance().scheduleRebuild();
		// Selecting the buttons of sp1 and sp2 deselects sp3 and sp4 through the button groups.
		sp1.getSelectButton().setSelected(true);
		sp2.getSelectButton().setSelected(true);
	}

	/**
	 * Persists state at shutdown: key mapping, master effects and inputs panel when present, the
	 * player console, window layout, choosers, widgets, file archive, waveform zoom and mini
	 * players. Mixer channels are reset before the other panels save.
	 */
	public void saveState() {
		UMInputMap.getInstance().saveLastMapping();
		mixerPanel.resetChannels();
		if (masterEffectsPanel != null) {
			masterEffectsPanel.saveState();
		}

		InputsMainPanel inputsMainpanel = SolvaTo_GUI.getInstance().getInputsPanel();
		if (inputsMainpanel != null) {
			inputsMainpanel.saveState();
		}

		dualSoundPlayer.onClose();
		SolvaTo_GUI.getInstance().saveLayout();
		WidgetChooserManager.getInstance().refreshVisibleChoosers();
		WidgetManager.getInstance().saveAllStates();
		FileArchivePanel.getInstance().saveState();
		umWaveformPanel.saveZoomLevel();
		multiPlayerPanel.saveState();
		startup = false;

	}

	/**
	 * Swing calls this during construction and on look-and-feel changes. It applies skin styles to
	 * the mini player, waveform, all four playlists and the file archive. It replaces playlist
	 * cell constraints with those from the skin, rebuilds inModeVisibleElements from the skin's
	 * modes element, and finally applies those visibilities.
	 */
	@Override
	public void updateUI() {
		super.updateUI();

		// The Swing superclass constructor calls updateUI before this constructor assigns umSkin,
		// so this check skips skinning at that point; createGUI calls updateUI again once every
		// child exists.
		if (umSkin == null) {
			return;
		}
		createBackground();

		Element multiplayerEl = umSkin.getElementNew("multiplayer");
		if (multiplayerEl != null) {
			HC_Skinning.applyPanelStyle(multiplayerEl, multiPlayerPanel);
		}

		Element el = umSkin.getElementNew("waveform");
		if (el != null) {
			HC_Skinning.applyPanelStyle(el, umWaveformPanel);
		}

		// Waveform visibility follows the stored preference each time the skin is applied.
		if (umWaveformPanel != null) {
			umWaveformPanel.setVisible(prefs.gui_isWaveformEnabled());
		}

		Element e3 = umSkin.getElementNew("dualsoundplayer/soundplayer/playlist");
		if (e3 != null) {
			PlayListPanel plp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayListPanel();
			PlayListPanel plp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayListPanel();
			PlayListPanel plp3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayListPanel();
			PlayListPanel plp4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayListPanel();
			HC_Skinning.applyPanelStyle(e3, plp1);
			HC_Skinning.applyPanelStyle(e3, plp2);
			HC_Skinning.applyPanelStyle(e3, plp3);
			HC_Skinning.applyPanelStyle(e3, plp4);
			if (layout != null) {
				try {
					// Only playlists that currently have a parent receive constraints from the
					// skin; a playlist that the current arrangement took out of the grid is
					// skipped.
					if (plp1.getParent() != null) {
						layout.setComponentConstraints(plp1, HC_Skinning.getComponentParams(umSkin.getElementNew("dualsoundplayer/soundplayer/playlist/playlist_1")));
					}
					if (plp2.getParent() != null) {
						layout.setComponentConstraints(plp2, HC_Skinning.getComponentParams(umSkin.getElementNew("dualsoundplayer/soundplayer/playlist/playlist_2")));
					}
					if (plp3.getParent() != null) {
						layout.setComponentConstraints(plp3, HC_Skinning.getComponentParams(umSkin.getElementNew("dualsoundplayer/soundplayer/playlist/playlist_3")));
					}
					if (plp4.getParent() != null) {
						layout.setComponentConstraints(plp4, HC_Skinning.getComponentParams(umSkin.getElementNew("dualsoundplayer/soundplayer/playlist/playlist_4")));
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		Element e2 = umSkin.getElementNew("filearchive");
		if (e2 != null) {
			HC_Skinning.applyPanelStyle(e2, fileArchivePanel);
		}

		Element elemSolvaToPanel = umSkin.getElementNew("ultramixerpanel");
		List<Element> childs = umSkin.getElementNew(elemSolvaToPanel, "modes").getChildren();

		// The table is replaced as a whole, so modes missing from the new skin no longer appear.
		inModeVisibleElements = new HashMap<String, HashMap<String, Boolean>>();
		// For each mode child, attribute 0 supplies the key, and attributes from index 1 up to but
		// not including the last become name-to-boolean entries. Example: attributes name="A",
		// playlist="true", mixer="false", x="1" give {playlist=true, mixer=false} under key "A". A
		// value that cannot be read as a boolean is logged and counts as visible.
		for (Element element : childs) {
			List<Attribute> attributList = element.getAttributes();
			List<Attribute> sublistAtributlist = null;
			if (attributList != null && attributList.get(1) != null) {
				sublistAtributlist = attributList.subList(1, (attributList.size() - 1));
			}
			HashMap<String, Boolean> visibleElements = new HashMap<String, Boolean>();
			if (sublistAtributlist != null) {
				for (Attribute attribute : sublistAtributlist) {
					boolean visible = true;
					try {
						visible = attribute.getBooleanValue();
					} catch (DataConversionException e) {
						logger.log(Level.WARNING, "", e);
					}
					visibleElements.put(attribute.getName(), Boolean.valueOf(visible));
				}
			}
			if (attributList != null && attributList.get(0) != null) {
				inModeVisibleElements.put(attributList.get(0).getValue(), visibleElements);
			}
		}

		updateVisibilityOfElements();

	}

	/**
	 * Applies the mode table for the current combination mode. The playlists of the dual player's
	 * two players and of sp3 and sp4 follow the "playlist" entry, while the file archive and mixer
	 * follow their own entries. A mode missing from the table hides all of them, since
	 * isElementInModeVisible then answers false.
	 */
	private void updateVisibilityOfElements() {
		String modeCombination = ToolswitchPanel.getInstance().getCombinationModeName();
		if (sp1.getPlayListPanel() != null && sp2.getPlayListPanel() != null) {
			dualSoundPlayer.getSoundPlayer1().getPlayListPanel().setVisible(isElementInModeVisible(modeCombination, "playlist"));
			dualSoundPlayer.getSoundPlayer2().getPlayListPanel().setVisible(isElementInModeVisible(modeCombination, "playlist"));
		}
		if (sp3.getPlayListPanel() != null) {
			sp3.getPlayListPanel().setVisible(isElementInModeVisible(modeCombination, "playlist"));
		}
		if (sp4.getPlayListPanel() != null) {
			sp4.getPlayListPanel().setVisible(isElementInModeVisible(modeCombination, "playlist"));
		}
		if (fileArchivePanel != null) {
			fileArchivePanel.setVisible(isElementInModeVisible(modeCombination, "filearchive"));
		}
		if (mixerPanel != null) {
			mixerPanel.setVisible(isElementInModeVisible(modeCombination, "mixer"));
		}
	}

	/**
	 * Gibt zurück, ob das <code>element</code> im <code>currentMode</code> sichtar sein soll oder nicht.
	 * 
	 * @param currentMode
	 * @param element
	 * @return
	 */
	public boolean isElementInModeVisible(String currentMode, String element) {
		// A mode absent from the table gives false. A mode that is present must list the element,
		// because its Boolean is unboxed directly.
		if (inModeVisibleElements.get(currentMode) != null) {
			return inModeVisibleElements.get(currentMode).get(element).booleanValue();
		}

		return false;
	}

	/**
	 * Asks the toolswitch panel to refresh its main mode.
	 */
	public void validateLayout() {
		toolswitchPanel.refreshMainMode();
	}

	/**
	 * isShowing is true only when the waveform and all its ancestors are visible and displayed, so
	 * this can be false even when the preference is on.
	 */
	public boolean isWaveformVisible() {
		return umWaveformPanel.isShowing();
	}

	/**
	 * The preference is stored first, so that later updateUI calls keep the same visibility.
	 */
	public void showWaveform(boolean show) {
		prefs.gui_setWaveformEnabled(show);
		umWaveformPanel.setVisible(show);
		umWaveformPanel.setEnabled(show);
	}

	/**
	 * Sets visibility for master effects, mixer and file archive from each panel's own map, keyed
	 * by the combination mode name. When a panel has no entry for that mode, it is shown only if
	 * the stored main mode is that panel's own main mode; for example, no mixer entry with main
	 * mode MAINMODE_MIXER makes the mixer visible. Mode methods must write the preferences before
	 * calling this.
	 */
	private void updateElementVisibility() {
		Boolean masterVisible = masterEffectsPanel.getModeVisibility().get(ToolswitchPanel.getInstance().getCombinationModeName());
		if (masterVisible == null) {
			masterVisible = prefs.gui_getMainMode() == MainMode.MAINMODE_MASTER_EFFECTS;
		}
		masterEffectsPanel.setVisible(masterVisible.booleanValue());

		Boolean mixerVisible = mixerPanel.getVisibilityMap().get(ToolswitchPanel.getInstance().getCombinationModeName());
		Boolean faVisible = fileArchivePanel.getModeVisibility().get(ToolswitchPanel.getInstance().getCombinationModeName());

		// The archive's waitlist part is shown in every main mode except MAINMODE_WAITLIST_ONLY.
		fileArchivePanel.setWaitlistVisible(prefs.gui_getMainMode() != MainMode.MAINMODE_WAITLIST_ONLY);

		if (mixerVisible == null) {
			mixerVisible = prefs.gui_getMainMode() == MainMode.MAINMODE_MIXER;
		}
		if (faVisible == null) {
			faVisible = prefs.gui_getMainMode() == MainMode.MAINMODE_FILEARCHIVE;
		}
		mixerPanel.setVisible(mixerVisible);
		fileArchivePanel.setVisible(faVisible);

	}

	/**
	 * Waitlist mode with the file archive. It stores the modes, applies panel visibility, hides
	 * the external panels, and brings an undocked archive's frame to the front. It then arranges
	 * the players for four or two, and finally shows all four player panels with every playlist
	 * and the mini player hidden.
	 */
	public void useWaitlistFileArchiveMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.WAITLIST_FILEARCHIVE);
		prefs.g_setMainMode(MainMode.MAINMODE_FILEARCHIVE);
		prefs.setWaitlistMode(true);

		updateElementVisibility();
		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

		// faFrame always exists here, because faInlineMode only becomes false in the undock call
		// that creates the frame.
		if (!faInlineMode) {
			faFrame.toFront();
		}
		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);
		} else {
			changes_CellStates_to_2P(false);
			dualSoundPlayer.getMiddleConsole().setMultiPlayerMode(mp);
		}

		// These calls run after the cell arrangement, so all four player panels end up visible
		// even where the arrangement hid some. Panels that the arrangement removed from the grid
		// are still not displayed.
		sp1.setVisible(true);
		sp2.setVisible(true);
		sp3.setVisible(true);
		sp4.setVisible(true);
		sp1.getPlayListPanel().setVisible(false);
		sp2.getPlayListPanel().setVisible(false);
		sp3.getPlayListPanel().setVisible(false);
		sp4.getPlayListPanel().setVisible(false);
		multiPlayerPanel.setVisible(false);

		// Without multiplayer support, players 3 and 4 are hidden again after the general show
		// above.
		if (!prefs.isMultiPlayerSupported()) {
			sp3.setVisible(false);
			sp4.setVisible(false);
			sp1.getPlayListPanel().setVisible(false);
			sp2.getPlayListPanel().setVisible(false);
			multiPlayerPanel.setVisible(false);

		}
	}

	/**
	 * Waitlist mode with the mixer. With multiplayer enabled, all mixer channels are shown;
	 * otherwise only the default ones are. All playlists and the mini player are hidden.
	 */
	public void useWaitlistMixerMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.WAITLIST_MIXER);
		prefs.g_setMainMode(MainMode.MAINMODE_MIXER);
		prefs.setWaitlistMode(true);

		updateElementVisibility();
		
		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);
			mixerPanel.showAllChannels();
		} else {
			changes_CellStates_to_2P(false);
			mixerPanel.showDefaultChannels();
		}
		sp1.getPlayListPanel().setVisible(false);
		sp2.getPlayListPanel().setVisible(false);
		sp3.getPlayListPanel().setVisible(false);
		sp4.getPlayListPanel().setVisible(false);

		if (!prefs.isMultiPlayerSupported()) {
			sp3.setVisible(false);
			sp4.setVisible(false);
			sp1.getPlayListPanel().setVisible(false);
			sp2.getPlayListPanel().setVisible(false);
		}
		multiPlayerPanel.setVisible(false);

		// With multiplayer enabled, a window lower than 880 pixels hides the file archive. For
		// example, a height of 800 hides it, while 900 shows it; without multiplayer it is always
		// shown here.
		int height = SolvaTo_GUI.getInstance().getHeight();
		if (height < 880 && mp) {
			fileArchivePanel.setVisible(false);
		} else {
			fileArchivePanel.setVisible(true);
		}

	}

	/**
	 * Waitlist-only mode: the players are arranged for four or two, and every playlist and the
	 * mini player are hidden.
	 */
	public void useWaitlistOnlyMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.WAITLIST_ONLY);
		prefs.g_setMainMode(MainMode.MAINMODE_WAITLIST_ONLY);
		prefs.setWaitlistMode(true);

		updateElementVisibility();
		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);
		} else {
			changes_CellStates_to_2P(false);
		}
		sp1.getPlayListPanel().setVisible(false);
		sp2.getPlayListPanel().setVisible(false);
		sp3.getPlayListPanel().setVisible(false);
		sp4.getPlayListPanel().setVisible(false);
		multiPlayerPanel.setVisible(false);

	}

	/**
	 * Waitlist mode with master effects. On startup the master panel gets a shown event before its
	 * visibility is decided by updateElementVisibility.
	 */
	public void useWaitlistMasterMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.WAITLIST_MASTER);
		prefs.g_setMainMode(MainMode.MAINMODE_MASTER_EFFECTS);
		prefs.setWaitlistMode(true);

		checkMasterLevels(startup);

		updateElementVisibility();

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);
		} else {
			changes_CellStates_to_2P(false);
		}

		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

	}

	/**
	 * Waitlist mode with the external application panel. Unlike the other waitlist modes, it does
	 * not rearrange the players; it shows and refreshes that panel before updating panel
	 * visibility.
	 */
	public void useWaitlistExternalITunesMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.WAITLIST_EXTERNAL_ITUNES);
		prefs.g_setMainMode(MainMode.MAINMODE_FILEARCHIVE);
		prefs.setWaitlistMode(true);

		externalITunesPanel.setVisible(true);
		externalITunesPanel.refresh();
		if (PlayerNative.isVSTSupported()) {		
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}
		updateElementVisibility();

	}

	/**
	 * Waitlist mode with the VST panel, which is shown and refreshed only when VST is supported
	 * and the panel exists.
	 */
	public void useWaitlistExternalVSTMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.WAITLIST_EXTERNAL_VST);
		prefs.g_setMainMode(MainMode.MAINMODE_FILEARCHIVE);
		prefs.setWaitlistMode(true);
		if (PlayerNative.isVSTSupported()) {
		if(	externalVSTPanel != null) {
			externalVSTPanel.setVisible(true);
			externalVSTPanel.refresh();
		}
		}
		updateElementVisibility();

	}

	/**
	 * Re-applies the stored GUI mode by calling its mode method with startup=false.
	 * showMultiPlayerMode relies on this to rebuild the grid after the multiplayer setting
	 * changes.
	 */
	public void refreshMode() {
		switch (prefs.g_getGUIMode()) {
		case TWOPLAYLISTS_MIXER:
			use2PlayListMixerMode(false);
			break;
		case TWOPLAYLISTS_FILEARCHIVE:
			use2PlayListFileArchiveMode(false);
			break;
		case TWOPLAYLISTS_ONLY:
			use2PlayListOnlyMode(false);
			break;
		case TWOPLAYLISTS_MASTER:
			use2PlayListMasterMode(false);
			break;
		case TWOPLAYLISTS_EXTERNAL_ITUNES:
			use2PlayListExternalItunesMode(false);
			break;
		case TWOPLAYLISTS_EXTERNAL_VST:
			use2PlayListExternalVSTMode(false);
			break;
		case WAITLIST_MIXER:
			useWaitlistMixerMode(false);
			break;
		case WAITLIST_FILEARCHIVE:
			useWaitlistFileArchiveMode(false);
			break;
		case WAITLIST_ONLY:
			useWaitlistOnlyMode(false);
			break;
		case WAITLIST_MASTER:
			useWaitlistMasterMode(false);
			break;
		case WAITLIST_EXTERNAL_ITUNES:
			useWaitlistExternalITunesMode(false);
			break;
		case WAITLIST_EXTERNAL_VST:
			useWaitlistExternalVSTMode(false);
			break;
		}
	}

	/**
	 * Two-playlist mode with the file archive. The mini player row follows the multiplayer
	 * setting. Without multiplayer support, players 3 and 4 and four mixer mid-channel panels are
	 * hidden. The grid is then arranged by changes_CellStates_to_4P or changes_CellStates_to_2P,
	 * both of which return early when a side has no active player.
	 */
	public void use2PlayListFileArchiveMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_FILEARCHIVE);
		prefs.g_setMainMode(MainMode.MAINMODE_FILEARCHIVE);
		prefs.setWaitlistMode(false);

		updateElementVisibility();

		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}
		// Brings the archive's own window to the front when the archive is undocked.
		if (!faInlineMode && faFrame != null) {
			faFrame.toFront();
		}
		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		multiPlayerPanel.setVisible(mp);

		if (!prefs.isMultiPlayerSupported()) {
			sp3.setVisible(false);
			sp4.setVisible(false);
			sp3.getPlayListPanel().setVisible(false);
			sp4.getPlayListPanel().setVisible(false);
			multiPlayerPanel.setVisible(false);

			MixerPanel.getInstance().getMidChannel().getFirstPanel().setVisible(false);
			MixerPanel.getInstance().getMidChannel().getSecondPanel().setVisible(false);
			MixerPanel.getInstance().getMidChannel().getThirdPanel().setVisible(false);
			MixerPanel.getInstance().getMidChannel().getFourthPanel().setVisible(false);
		}

		if (mp) {
			changes_CellStates_to_4P(false);
		} else {
			changes_CellStates_to_2P(false);

		}

	}

	/**
	 * Two-playlist mode with the mixer. With multiplayer enabled, all mixer channels are shown;
	 * otherwise only the default ones are.
	 */
	public void use2PlayListMixerMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_MIXER);
		prefs.g_setMainMode(MainMode.MAINMODE_MIXER);
		prefs.setWaitlistMode(false);

		updateElementVisibility();

		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

		// An undocked archive is kept visible in its frame, whatever this mode's own archive
		// visibility is.
		if (!faInlineMode) {
			fileArchivePanel.setVisible(true);
		}

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		multiPlayerPanel.setVisible(mp);
		if (mp) {
			changes_CellStates_to_4P(false);
			mixerPanel.showAllChannels();
		} else {
			changes_CellStates_to_2P(false);
			mixerPanel.showDefaultChannels();
		}

		// Without multiplayer support, players 3 and 4 are hidden, the playlists of players 1 and
		// 2 are shown, and four mixer mid-channel panels are hidden.
		if (!prefs.isMultiPlayerSupported()) {
			sp3.setVisible(false);
			sp4.setVisible(false);
			sp1.getPlayListPanel().setVisible(true);
			sp2.getPlayListPanel().setVisible(true);
			multiPlayerPanel.setVisible(false);

			MixerPanel.getInstance().getMidChannel().getFirstPanel().setVisible(false);
			MixerPanel.getInstance().getMidChannel().getSecondPanel().setVisible(false);
			MixerPanel.getInstance().getMidChannel().getThirdPanel().setVisible(false);
			MixerPanel.getInstance().getMidChannel().getFourthPanel().setVisible(false);
		}

	}

	/**
	 * Two-playlist-only mode. With multiplayer, all four players return to their home cells;
	 * without it, the grid drops to two players. Players 3 and 4 and their playlists then follow
	 * the multiplayer flag; for example, mp=false hides both lower players and their playlists.
	 */
	public void use2PlayListOnlyMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_ONLY);
		prefs.g_setMainMode(MainMode.MAINMODE_2PLAYLIST_ONLY);
		prefs.setWaitlistMode(false);

		updateElementVisibility();
		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

		if (!faInlineMode) {
			fileArchivePanel.setVisible(true);
		}

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
		  reset_CellStates4POnlyPlaylistmode();
		} else {
			_changes_CellStates();
		}

		sp1.setVisible(true);
		sp2.setVisible(true);
		sp3.setVisible(mp);
		sp4.setVisible(mp);
		sp1.getPlayListPanel().setVisible(true);
		sp2.getPlayListPanel().setVisible(true);
		sp3.getPlayListPanel().setVisible(mp);
		sp4.getPlayListPanel().setVisible(mp);
		multiPlayerPanel.setVisible(false);
	}

	/**
	 * Two-playlist mode with master effects. The players are arranged first, and on startup the
	 * master panel receives a shown event last.
	 */
	public void use2PlayListMasterMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_MASTER);
		prefs.g_setMainMode(MainMode.MAINMODE_MASTER_EFFECTS);
		prefs.setWaitlistMode(false);

		updateElementVisibility();

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);

		} else {
			changes_CellStates_to_2P(false);
		}

		externalITunesPanel.setVisible(false);
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}

		if (!faInlineMode) {
			fileArchivePanel.setVisible(true);
		}

		checkMasterLevels(startup);
	}

	/**
	 * Two-playlist mode with the external application panel. With multiplayer, players 3 and 4
	 * return to their home rows through reset_CellStates; without it, the two-player arrangement
	 * is applied.
	 */
	public void use2PlayListExternalItunesMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_EXTERNAL_ITUNES);
		prefs.g_setMainMode(MainMode.MAINMODE_EXTERNAL_ITUNES);
		prefs.setWaitlistMode(false);

		updateElementVisibility();

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			reset_CellStates();
	      } else {
			changes_CellStates_to_2P(false);
		}

		externalITunesPanel.setVisible(true);
		externalITunesPanel.refresh();
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(false);
			}
		}
	}

	/**
	 * Two-playlist mode with the VST panel. Here the players are arranged before
	 * updateElementVisibility, the reverse of the order in the other mode methods.
	 */
	public void use2PlayListExternalVSTMode(boolean startup) {
		prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_EXTERNAL_VST);
		prefs.g_setMainMode(MainMode.MAINMODE_EXTERNAL_VST);
		prefs.setWaitlistMode(false);

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			reset_CellStates();
		} else {
			changes_CellStates_to_2P(false);
		}

		updateElementVisibility();
		if (PlayerNative.isVSTSupported()) {
			if (externalVSTPanel != null) {
				externalVSTPanel.setVisible(true);
				externalVSTPanel.refresh();
			}
		}

	}

	/**
	 * Shared steps for entering any waitlist mode. Only on a real main-mode change after startup
	 * are playlist files moved to the waitlist and the player console closed. The playlists of
	 * players 1 and 2 follow their own per-mode maps, and a mode missing from a map hides that
	 * playlist.
	 */
	public void useGeneralWaitlistSettings(boolean startup, boolean mainmodeChanged) {
	
		if (!startup && mainmodeChanged) {
			dualSoundPlayer.moveFilesToWaitlist();
			dualSoundPlayer.onClose();
		}

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);

		} else {
			changes_CellStates_to_2P(false);
		}

		Boolean visible1 = dualSoundPlayer.getSoundPlayer1().getPlayListPanel().getVisibilityModes().get(ToolswitchPanel.getInstance().getCombinationModeName());
		Boolean visible2 = dualSoundPlayer.getSoundPlayer2().getPlayListPanel().getVisibilityModes().get(ToolswitchPanel.getInstance().getCombinationModeName());

		if (visible1 == null) {
			visible1 = Boolean.valueOf(false);
		}

		if (visible2 == null) {
			visible2 = Boolean.valueOf(false);
		}

		dualSoundPlayer.getSoundPlayer1().getPlayListPanel().setVisible(visible1);
		dualSoundPlayer.getSoundPlayer2().getPlayListPanel().setVisible(visible2);

		// The middle console takes the four-row 2P constraints when multiplayer is supported, and
		// the two-row waitlist constraints otherwise; updateLayout then re-lays it out.
		if (prefs.isMultiPlayerSupported()) {
			layout.setComponentConstraints(dualSoundPlayer.getMiddleConsole(), middleConsole2PComponentConstraints);
		} else {
			layout.setComponentConstraints(dualSoundPlayer.getMiddleConsole(), middleConsoleWaitlistComponentConstraints);
		}

		dualSoundPlayer.getMiddleConsole().updateLayout();
	}

	/**
	 * Shared steps for entering any two-playlist mode. On a real main-mode change after startup,
	 * the playlists are redistributed and the console closed. A mode missing from a playlist's map
	 * shows that playlist. The middle console's constraints and layout follow the waitlist flag,
	 * using setTwoPlaylistLayout outside waitlist mode.
	 */
	public void useGeneral2PlaylistSettings(boolean startup, boolean mainmodeChanged) {
	
		if (!startup && mainmodeChanged) {
			dualSoundPlayer.redistributePlaylists();
			dualSoundPlayer.onClose();
		}

		boolean mp = prefs.gui_isMultiPlayerModeEnabled();
		if (mp) {
			changes_CellStates_4P(false);
			mixerPanel.showAllChannels();
		} else {
			changes_CellStates_to_2P(false);
			mixerPanel.updateVisibility();
		}

		Boolean visible1 = dualSoundPlayer.getSoundPlayer1().getPlayListPanel().getVisibilityModes().get(ToolswitchPanel.getInstance().getCombinationModeName());
		Boolean visible2 = dualSoundPlayer.getSoundPlayer2().getPlayListPanel().getVisibilityModes().get(ToolswitchPanel.getInstance().getCombinationModeName());

		if (visible1 == null) {
			visible1 = Boolean.valueOf(true);
		}

		if (visible2 == null) {
			visible2 = Boolean.valueOf(true);
		}

		dualSoundPlayer.getSoundPlayer1().getPlayListPanel().setVisible(visible1);
		dualSoundPlayer.getSoundPlayer2().getPlayListPanel().setVisible(visible2);

		if (prefs.isWaitlistMode()) {
			layout.setComponentConstraints(dualSoundPlayer.getMiddleConsole(), middleConsoleWaitlistComponentConstraints);
			dualSoundPlayer.getMiddleConsole().updateLayout();
		} else {
			layout.setComponentConstraints(dualSoundPlayer.getMiddleConsole(), middleConsole2PComponentConstraints);
			dualSoundPlayer.getMiddleConsole().setTwoPlaylistLayout();
		}
	}

	/**
	 * On startup, dispatches a COMPONENT_SHOWN event to the master effects panel so its component
	 * listeners run as if it had just been shown. Calls with startup=false do nothing.
	 */
	private void checkMasterLevels(boolean startup) {
		if (startup) {
			masterEffectsPanel.dispatchEvent(new ComponentEvent(masterEffectsPanel, ComponentEvent.COMPONENT_SHOWN));
		}
	}

	/**
	 * Gibt die Instanz vom MixerPanel zur&uuml;ck.
	 * 
	 * @return
	 */
	public MixerPanel getMixerPanel() {
		return mixerPanel;
	}

	public boolean isFaInlineMode() {
		return faInlineMode;
	}

	public UMJFrame getFaFrame() {
		return faFrame;
	}

	/**
	 * Stores the multiplayer choice, then re-applies the current GUI mode so the grid matches it.
	 */
	public void showMultiPlayerMode(boolean selected) {
		prefs.gui_setMultiPlayerModeEnabled(selected);
		refreshMode();

	}

	/**
	 * Synchronises the middle console's choosers with the players only in multiplayer mode, in
	 * both waitlist and two-playlist mode.
	 */
	public void correctorMiddleconsoleWaitlist() {
		boolean is4playermode = prefs.gui_isMultiPlayerModeEnabled();

		if (is4playermode && prefs.isWaitlistMode()) {
			WidgetChooserManager.getInstance().syncMc2Players();
		      	WidgetChooserManager.getInstance().syncMc2Players();

		} else if (is4playermode && !prefs.isWaitlistMode()) {
			WidgetChooserManager.getInstance().syncMc2Players();
	      	WidgetChooserManager.getInstance().syncMc2Players();

		}
	}

	/**
	 * Whatever the multiplayer setting, re-adds the middle console with the four-row 2P
	 * constraints and then synchronises the choosers with the players.
	 */
	public void correctorMiddleconsole() {
		
		boolean is4playermode = prefs.gui_isMultiPlayerModeEnabled();
		
		if (!is4playermode) {

			remove(dualSoundPlayer.getMiddleConsole());
			add(dualSoundPlayer.getMiddleConsole(),middleConsole2PComponentConstraints);
			WidgetChooserManager.getInstance().syncMc2Players();
	      	WidgetChooserManager.getInstance().syncMc2Players();
	      	

		} else if (is4playermode) {
			
			remove(dualSoundPlayer.getMiddleConsole());
			add(dualSoundPlayer.getMiddleConsole(),middleConsole2PComponentConstraints);
			WidgetChooserManager.getInstance().syncMc2Players();
	      	WidgetChooserManager.getInstance().syncMc2Players();
		}
	}

	/**
	 * Toggles the file archive between docked and undocked by passing the current inline flag as
	 * the undock argument.
	 */
	public void undockFileArchive() {
		undockFileArchive(faInlineMode);
	}

	public boolean getFAInlineMode() {
		return faInlineMode;
	}

	/**
	 * Walks every chooser in the manager's map. Where the current widget is a video mix or video
	 * preview widget, it selects both of that chooser's buttons, selecting the button that holds
	 * that widget last.
	 */
	private void deactivate_videomix() {
		HashMap<WidgetChooser, Boolean> wglist = WidgetChooserManager.getInstance().getChooserMap();
		Iterator<WidgetChooser> it = wglist.keySet().iterator();
		while (it.hasNext()) {
			WidgetChooser widgetchooser = it.next();
			if (widgetchooser.getCurrentWidget() instanceof VideoMixPreviewWidget) {
				VideoMixPreviewWidget videomixwidget = (VideoMixPreviewWidget) widgetchooser
						.getCurrentWidget();
				if (videomixwidget != null) {
					WidgetChooserButton wcb1 = widgetchooser.getLeftButton();
					WidgetChooserButton wcb2 = widgetchooser.getRightButton();
					if (wcb1.getWidget() instanceof VideoMixPreviewWidget) {
						wcb2.setSelected(true);
						wcb1.setSelected(true);
					}
					if (wcb2.getWidget() instanceof VideoMixPreviewWidget) {
						wcb1.setSelected(true);
						wcb2.setSelected(true);
					}
				}
			} else if (widgetchooser.getCurrentWidget() instanceof VideosPreviewWidget) {
				VideosPreviewWidget videopreviewwidget = (VideosPreviewWidget) widgetchooser
						.getCurrentWidget();
				if (videopreviewwidget != null) {
					WidgetChooserButton wcb1 = widgetchooser.getLeftButton();
					WidgetChooserButton wcb2 = widgetchooser.getRightButton();
					if (wcb1.getWidget() instanceof VideosPreviewWidget) {
						wcb2.setSelected(true);
						wcb1.setSelected(true);
					}
					if (wcb2.getWidget() instanceof VideosPreviewWidget) {
						wcb1.setSelected(true);
						wcb2.setSelected(true);
					}
				}
			}
		}
	}
}
