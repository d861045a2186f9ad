/*
 * Builds and rearranges the main window content: a three-column grid holding four sound player
 * panels with their playlists, a waveform strip, a fixed-width middle console, the file archive,
 * the mixer and a tool switch bar. The constructor fetches the shared singleton panels, lays them
 * out through createLayout_RL and then applies skin settings in updateUI. readState and saveState
 * restore and persist panel and preference state around a session. The use...Mode methods store a
 * GUI mode, a main mode and a waitlist flag in SystemPreferences, then call the changes_ and
 * reset_ cell methods, which move players between grid cells and record each player's cell in
 * cellplayer. Visibility comes from skin mode flags, per-panel visibility maps and the
 * multi-player preference.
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
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingAuto;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.MainModes;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.external.ExternalAppPanel;
import com.solvato.widgets.external.VSTPluginPanel;
import com.solvato.widgets.filearchive.FileArchiveFooterPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.agc.AGCConfig;
import com.solvato.widgets.master.agc.AGCPanel;
import com.solvato.widgets.master.inputs.InputsMainPanel;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.multiplayers.MiniSoundPlayerPanel;
import com.solvato.widgets.multiplayers.MultiPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ComponentInputMap;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Keeps the singleton panels as fields so mode switches can remove and re-add them; the mode
 * methods dereference sp1 to sp4, layout and the panel fields directly, so they need the
 * constructor to have finished.
 */
public class SolvaToPanel extends JXPanel {

    /**
     * Shared DualSoundPlayer; its middleConsolePanel fills the middle column, and its
     * soundPlayerPanel1/2 playlists are the source and target when files move between playlists
     * and the waitlist.
     */
    private transient DualSoundPlayer dualSoundPlayer;

    private transient FileArchivePanel fileArchivePanel;

    private transient ToolswitchPanel toolswitchPanel;
    private transient MixerPanel mixerPanel;
    private transient ExternalAppPanel externalITunesPanel;
    private transient VSTPluginPanel externalVSTPanel;
    private transient MasterEffectsPanel masterEffectsPanel;
    transient Logger logger;
    /**
     * True while the file archive sits in this panel and false while it lives in faFrame;
     * undockFileArchive keeps it in step, and the no-argument overload toggles on it.
     */
    private boolean faInlineMode = true;
    /**
     * Created on the first undock and reused on later ones; closing it docks the archive back
     * rather than disposing the window.
     */
    private UMJFrame faFrame;
    private final transient SystemPreferences prefs;
    private UMWaveformPanel umWaveformPanel;
    private MyMigLayout layout;
    private final transient UMSkin umSkin;
    private WidgetChooser wc1, wc2;
    /**
     * Only readState writes this flag, and it only clears it.
     */
    private boolean blockSaveStateSLP = true;
    /**
     * Cleared by saveState; the mode methods take a parameter of the same name that shadows this
     * field inside them.
     */
    private boolean startup = true;
    /**
     * Built by updateUI from the skin's ultramixerpanel/modes element: the outer key is a mode
     * name, the inner map goes from element name to its visible flag.
     */
    private Map<String, Map<String, Boolean>> inModeVisibleElements;
    /**
     * Constraints the file archive had before it was undocked, used to put it back in the same
     * cell when docking; null until the first undock records them.
     */
    private String filearchiveLayoutConstraints_old;

    private MultiPlayerPanel multiPlayerPanel;
    private SoundPlayerPanel sp1, sp2, sp3, sp4;

    private MultiSoundPlayerPanel multiSoundPlayerPanel1, multiSoundPlayerPanel2,
            multiSoundPlayerPanel3, multiSoundPlayerPanel4;

    /**
     * One ArrangementCells per player recording the grid cell it currently occupies, or -1,-1
     * while detached. Entries are replaced by index from PLAYERCELL.getId(), so the four entries
     * added in createMultiPlayers must exist before any set() call.
     */
    private List<ArrangementCells> cellplayer = new ArrayList();

    /**
     * Row specs joined by updateRowConstraints into nine rows: mini players 0, waveform 1, upper
     * players 2, upper playlists 3, lower players 4, lower playlists 5, file archive 6, mixer 7,
     * tool switch 8. The cell strings below address these row numbers.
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
     * Component constraints name a cell as column then row; spanx 3 stretches a component across
     * all three columns, so rows 0 and 1 are full width.
     */
    private String multiPlayerPanelComponentConstraints = "cell 0 0, spanx 3, gap 0";
    private String waveformComponentComponentConstraints = "cell 0 1, spanx 3, gap 0 , h 8%:15%:25";
    private String sp1_componentContraints = "cell 0 2, gap 0";
    private String sp2_componentContraints = "cell 2 2, gap 0";
    /**
     * The middle console starts in column 1 at row 2 and spans four rows down to the lower
     * playlists; the waitlist variant on the next line spans only two rows, ending at the upper
     * playlists.
     */
    private String middleConsole2PComponentConstraints = "cell 1 2, spany  4, grow y,shrink 100, gap 0 ";
    private String middleConsoleWaitlistComponentConstraints = "cell 1 2, spany  2, grow y,shrink 100, gap 0 ";
    /**
     * Suffix shared by every playlist cell; hidemode 2 makes a hidden playlist take no space, so
     * hiding a playlist lets the other rows take its height.
     */
    private String addPlaylistComponentConstraints = ",gap 0, grow, hidemode 2,growprio 80,h 100%";
    /**
     * Example: playlists_1 resolves to "cell 0 3,gap 0, grow, hidemode 2,growprio 80,h 100%",
     * which places player 1's playlist directly under the player in cell 0 2.
     */
    private String playlists_1_ComponentContraints = "cell 0 3" + addPlaylistComponentConstraints;
    private String playlists_2_ComponentContraints = "cell 2 3" + addPlaylistComponentConstraints;
    private String sp3_componentContraints = "cell 0 4, gap 0";
    private String sp4_componentContraints = "cell 2 4, gap 0";
    private String playlists_3_ComponentContraints = "cell 0 5" + addPlaylistComponentConstraints;
    private String playlists_4_ComponentContraints = "cell 2 5" + addPlaylistComponentConstraints;

    private String filearchiveComponentConstraints = "cell 0 6, spanx 3, gap 0, grow, hidemode 2";
    private String mixerComponentConstraints = "cell 0 7, spanx 3, gap 0!,grow";

    /**
     * Makes the activeButton of players 1 and 3 mutually exclusive, as buttonGroupB does for
     * players 2 and 4, so selecting one button deselects its partner.
     */
    private ButtonGroup buttonGroupA;

    private ButtonGroup buttonGroupB;

    /**
     * Set true only at the end of createGUI; the Mac resize listener drops every event until then.
     */
    boolean guiReady = false;

    /**
     * Erstellt das SolvaToPanel, darunter befinden sich alle
     * Haupt-ITEMS/PANELS des UltraMixers
     */
    public SolvaToPanel() {
        // Assigned first because createGUI logs through it.
        this.logger = Logger.getLogger(this.getClass().getName());

        // prefs and umSkin are assigned before createGUI because createLayout_RL reads prefs and
        // updateUI only applies skinning once umSkin is non-null.
        prefs = SystemPreferences.getInstance();
        umSkin = UMSkin.getInstance();
        createGUI();
    }

    public UMWaveformPanel getUmWaveformPanel() {
        return (umWaveformPanel);
    }

    /**
     * @return the dualSoundPlayer
     */
    public DualSoundPlayer getDualSoundPlayer() {
        return dualSoundPlayer;
    }

    public FileArchivePanel getFileArchivePanel() {
        return fileArchivePanel;
    }

    /**
     * Fetches the singleton panels in a fixed order while advancing the splash progress (27, 49,
     * 55, 60, 65, 67), then lays them out and applies the skin. MultiSoundPlayerManager is
     * initialised before createDualSoundPlayer, which looks its panels up by ID, and
     * createLayout_RL runs only after every panel field is set because it adds those fields to the
     * grid.
     */
    private void createGUI() {
        this.setOpaque(true);
        // The same ProfilerX is started again before each stage, and the result of each stop() is
        // logged with that stage's finish message.
        ProfilerX prof = new ProfilerX();
        prof.start();
        StartSolvato start = StartSolvato.getInstance();
        logger.finer("Creating MultiPlayerPanel...");
       MultiSoundPlayerManager .getInstance().init();
       multiPlayerPanel=MultiPlayerPanel.getInstance();

        logger.finer("Create DualSoundPlayer...");
        start.setMessage("CREATING_SOUNDPLAYERS", 27, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='creating_soundplayers']"));
        createDualSoundPlayer();
        logger.finer("Finished Creating DualSoundPlayer: " + prof.stop());

        umWaveformPanel = UMWaveformPanel.getInstance();
        prof.start();
        start.setMessage("CREATING_MIXER", 49, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='creating_mixer']"));
        mixerPanel = MixerPanel.getInstance();
        logger.info("Creating Mixer - Finished. " + prof.stop());
        externalITunesPanel = new ExternalAppPanel();
        // The VST panel is created only when the engine supports VST, so externalVSTPanel can stay
        // null; every later use checks both the engine and the null case.
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            externalVSTPanel = new VSTPluginPanel();
        }
        prof.start();
        start.setMessage("CREATING_MASTER", 55, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='creating_master']"));
        masterEffectsPanel = MasterEffectsPanel.getInstance();
        logger.info("Creating Master Effects - Finished. " + prof.stop());
        prof.start();
        start.setMessage("CREATING_FA", 60, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='creating_fa']"));
        fileArchivePanel = FileArchivePanel.getInstance();
        logger.info("Creating FileArchive - Finished. " + prof.stop());
        start.setMessage("CREATING_GUI", 65, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='creating_userinterface']"));
        logger.info("Creating ToolSwitchPanel...");
        toolswitchPanel = ToolswitchPanel.getInstance(this);
        createLayout_RL();
        start.setMessage("INIT_SKIN", 67, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='init_skinning']"));

        // on Mac OS X the JOGL video widget is laid out again after the width changed
        if (HC_OS.isMacOSX()) {
            // Debounces width changes: every change within 250 ms restarts the timer, so dragging
            // a window edge through widths 900, 910 and 920 triggers one refresh 250 ms after the
            // last change. Height-only changes never start the timer because only the width is
            // compared.
            addComponentListener(new ComponentAdapter() {
                private Timer resizeTimer;
                private int lastWidth = -1;

                @Override
                public void componentResized(ComponentEvent e) {
                    // Events arriving before the GUI is built, or while the panel is detached or
                    // not showing, are dropped without updating lastWidth, so the next real event
                    // still counts as a change.
                    if (!guiReady||getParent()==null||!isShowing())  {
                        return;
                    }
                    int currentWidth = e.getComponent().getWidth();
                    if (currentWidth == lastWidth) {
                        return;
                    }

                    lastWidth = currentWidth;

                    // A running timer is restarted rather than replaced, so at most one refresh is
                    // pending at any time.
                    if (resizeTimer != null && resizeTimer.isRunning()) {
                        resizeTimer.restart();
                        return;
                    }
                    // Swing's Timer fires its action on the event dispatch thread; invokeLater
                    // still defers the refresh until events already queued, such as the pending
                    // layout pass, have been handled.
                    resizeTimer = new Timer(250, 
                        (action) -> {
                            // Checked again because the panel may have been detached during the
                            // 250 ms wait.
                            if (!guiReady||getParent()==null)  {
                                return;
                            }
                            SwingUtilities.invokeLater(() -> {
                                // Any Throwable from the refresh is caught and logged at FINE so
                                // it cannot escape the queued task.
                                try {
                                    if (!isShowing()) {
                                        return;
                                    }
                                    logger.fine("Fixing JOGL Video Widget after Resize (Safe Mode)...");
                                    WidgetChooserManager.getInstance().sendRefreshEvents(CorrectionTyp.DOLAYOUT_CANVAS);

                                    repaint();
                                } catch (Throwable t) {
                                    logger.log(Level.FINE, "Silenced a layout glitch during Mac resize fix", t);
                                }
                            });
                        });
                    // Single-shot: without setRepeats(false) the refresh would fire every 250 ms
                    // indefinitely.
                    resizeTimer.setRepeats(false);
                    resizeTimer.start();
                }
            });
        }
        // JPanel's constructor already called updateUI while umSkin was still null, and the guard
        // there skipped the skin work; this call is the first that applies it, and it needs the
        // layout and the sp1 to sp4 fields set by createLayout_RL.
        updateUI();

        guiReady = true;
        logger.info("GUI Erstellung abgeschlossen - Events freigegeben.");
    }

    /**
     * Runs separately from construction: installs the action maps on this panel and applies the
     * key mapping last stored in preferences.
     */
    public void init() {
        StartSolvato.getInstance().setMessage("LOADING_KEYMAPPING", 97, SwingFactory_HC.getInstance().
                createMessageNew("splash/message[@id='loading_keymapping']"));
        logger.finer("Create InputMap and ActionMap...");
        UMInputMap.getInstance().installActionMaps(this);

        UMInputMap im = UMInputMap.getInstance();
        im.mappingFile = im.systemPreferences.getLastKeyMapping();

        // cim stays null when no mapping file is stored or the stored file no longer exists, and
        // that null is still passed on to applyInputMap.
        ComponentInputMap cim = null;
        if ((im.mappingFile != null) && im.mappingFile.exists()) {
            cim = im.loadKeyMapping(im.mappingFile);
        }
        im.applyInputMap(cim);

    }

    /**
     * Holt den DualSoundPlayer und die Player der vier Soundplayer-Panels und
     * legt beim PlayerManager das TalkDucking an, falls es noch fehlt.
     */
    public void createDualSoundPlayer() {
        this.dualSoundPlayer = DualSoundPlayer.getInstance();
        PlayerManager pm = PlayerManager.getInstance();
        // Panels are looked up by player IDs 1 to 4, which requires MultiSoundPlayerManager.init()
        // to have run first, as createGUI ensures.
        MultiSoundPlayerPanel player1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1);
        SoundPlayerPanel s1 = player1.getSoundPlayerPanel();
        PlayerFmod4 p1 = s1.player;
        MultiSoundPlayerPanel player2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2);
        SoundPlayerPanel s2 = player2.getSoundPlayerPanel();
        PlayerFmod4 p2 = s2.player;

        MultiSoundPlayerPanel player3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3);
        SoundPlayerPanel s3 = player3.getSoundPlayerPanel();
        PlayerFmod4 p3 = s3.player;

        MultiSoundPlayerPanel player4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4);
        SoundPlayerPanel s4 = player4.getSoundPlayerPanel();
        PlayerFmod4 p4 = s4.player;
        // The TalkDuckingAuto is created only when none exists yet, so repeated calls keep the
        // first instance and its recorder.
        if (pm.playerHandle == null) {
            pm.playerHandle = new TalkDuckingAuto(pm.getRecorder());
        }
    }

    /**
     * Moves the file archive between this panel and the separate faFrame window. Undocking records
     * the archive's current constraints and reparents it into the frame; docking removes it from
     * wherever it is and re-adds it here with those constraints. Both paths then show or hide
     * faFrame, fire event 35 with the new state and toggle the middle console's third panel to
     * match.
     */
    public void undockFileArchive(boolean undock) {
        this.faInlineMode=!undock;
        if (undock) {
            ToolswitchPanel.getInstance().setMainMode(MainModes.MAINMODE_FILEARCHIVE,
                     false);
            // Captured only when the layout reports constraints for the archive, so when it does
            // not, the value from an earlier undock is kept.
            if ((layout != null) && (layout.getComponentConstraints(fileArchivePanel) != null)) {
                filearchiveLayoutConstraints_old = layout.getComponentConstraints(fileArchivePanel).
                        toString();
            }
            if (faFrame == null) {
                faFrame = new UMJFrame();
                faFrame.setTitle("SolvaTo :: " + SwingFactory_HC.getInstance().
                        createMessageNew("filearchive/jframe[@id='undocked']/label"));
                faFrame.setName("faFrame");
                // DO_NOTHING_ON_CLOSE leaves closing entirely to the listener below, which docks
                // the archive instead of the frame hiding itself.
                faFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                faFrame.setResizable(true);
                faFrame.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent evt) {
                       
                        undockFileArchive(false);
                    }
                });
            }
            faFrame.setSize(800, 600);
            faFrame.setState(JFrame.MAXIMIZED_BOTH);
            // A component has one parent, so the archive is removed from its current container
            // before it goes into the frame.
            if ((fileArchivePanel.getParent() != null) && (fileArchivePanel.getParent() != faFrame)) {
                fileArchivePanel.getParent().remove(fileArchivePanel);
                faFrame.add(fileArchivePanel);
                // When this branch runs, pack replaces the 800x600 size set above with the
                // archive's preferred size.
                faFrame.pack();
            }
            Component_HC.centerOnScreen(faFrame);
            SwingProperties.getInstance().addJFrame(faFrame);
            fileArchivePanel.setVisible(true);
        } else {
            SwingProperties.getInstance().saveSwingProperties();
            if (fileArchivePanel.getParent() != null) {
                fileArchivePanel.getParent().remove(fileArchivePanel);
            }
            // Uses the constraints captured on undock; if none were ever captured the archive is
            // added with null constraints.
            this.add(fileArchivePanel, filearchiveLayoutConstraints_old);
            PreviewPlayer.getInstance().hideExternalFrame();
        }

        // Both branches reach this line, so docking relies on the frame created by an earlier
        // undock.
        faFrame.setVisible(undock);

        // event 35 announces the new dock state of the file archive
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(35, undock));
        // The middle console shows its third panel while the archive is undocked and hides it once
        // docked again.
        dualSoundPlayer.middleConsolePanel.setPanel3Visible(undock);
        this.revalidate();
    }

    /**
     * Tiles a background image over the panel in both directions: the bundled um_bg2.png by
     * default, replaced by the resource named in the skin's ultramixerpanel/background img
     * attribute when that element exists. If the skin element exists but its resource resolves to
     * null, the solid 0x333333 colour is used even though the bundled image was available. Any
     * exception while loading is logged and leaves the earlier background in place.
     */
    private void createBackground() {
        ImagePainter ip = new ImagePainter();
        ip.setVerticalRepeat(true);
        ip.setHorizontalRepeat(true);
        try {
            URL url = this.getClass().getResource("/res/pics/main/um_bg2.png");
            Element elBg = umSkin.getElementNew("ultramixerpanel/background");
            if (elBg != null) {
                url = umSkin.getResource(elBg.getAttributeValue("img"));
            }
            if (url != null) {
                ip.setImage(SkinningCacheManager.loadBufferedImage(url));
                this.setBackgroundPainter(ip);

            } else {
                this.setBackground(new Color(0x333333));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Installs a three-column grid whose outer columns share size group sg1 and grow equally, with
     * a middle column fixed at 170 pixels and zero gaps; rows come from updateRowConstraints. The
     * layout is installed before any add so that every cell string is interpreted by it.
     */
    public void createLayout_RL() {
        this.setOpaque(true);
        layout = new MyMigLayout(" hidemode 2, insets 0, gap 0!, flowx,nocache", "", "");
        layout.setColumnConstraints("[sg1, grow,fill]0![fill,170!]0![sg1, grow,fill]");
        updateRowConstraints();
        this.setLayout(layout);
        createMultiPlayers();
        // The mini-player strip in row 0 is added only with multi-player support; otherwise row 0
        // stays empty.
        if(prefs.isMultiPlayerSupported() ){
            add(multiPlayerPanel,multiPlayerPanelComponentConstraints);
        }
      
        add(umWaveformPanel, waveformComponentComponentConstraints);
       add(dualSoundPlayer.middleConsolePanel, middleConsole2PComponentConstraints);
        add(fileArchivePanel, filearchiveComponentConstraints);

        add(mixerPanel, mixerComponentConstraints);
        AudioEngineProvider.getEngine().isVstSupported();

        // The tool switch bar takes the last row (8), fixed at 39 pixels high and spanning all
        // three columns.
        add(this.toolswitchPanel, "cell 0 8, spanx 3 , growx, align center bottom, h 39!, gap 0 ");
    }

    /**
     * Takes the multi sound player panels under keys 1 to 4, assigns 1 and 3 to group A (left
     * column) and 2 and 4 to group B (right column), and adds each player with its playlist in the
     * row below: 1 at 0 2/0 3, 3 at 0 4/0 5, 2 at 2 2/2 3, 4 at 2 4/2 5. cellplayer gets its four
     * entries here, in the order 1, 3, 2, 4.
     */
    private void createMultiPlayers() {
        multiSoundPlayerPanel1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1);
        multiSoundPlayerPanel1.setPlayerGroup(PlayerGroups.PLAYER_GROUP_A);
        
        sp1 = multiSoundPlayerPanel1.getSoundPlayerPanel();
        multiSoundPlayerPanel2 =  MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2);
        multiSoundPlayerPanel2.setPlayerGroup(PlayerGroups.PLAYER_GROUP_B);
        sp2 = multiSoundPlayerPanel2.getSoundPlayerPanel();
        multiSoundPlayerPanel3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(3);
        multiSoundPlayerPanel3.setPlayerGroup(PlayerGroups.PLAYER_GROUP_A);
        sp3 = multiSoundPlayerPanel3.getSoundPlayerPanel();
        multiSoundPlayerPanel4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(4);
        multiSoundPlayerPanel4.setPlayerGroup(PlayerGroups.PLAYER_GROUP_B);
        sp4 = multiSoundPlayerPanel4.getSoundPlayerPanel();
        sp1.setVisible(true);
        sp1.playListPanel.setVisible(true);
        sp2.setVisible(true);
        sp2.playListPanel.setVisible(true);
        sp3.setVisible(true);
        sp3.playListPanel.setVisible(true);
        sp4.setVisible(true);
        sp4.playListPanel.setVisible(true);
        add(sp1, sp1_componentContraints);
        add(sp1.playListPanel, playlists_1_ComponentContraints);
        cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
        add(sp3, sp3_componentContraints);
        add(sp3.playListPanel, playlists_3_ComponentContraints);
        cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
        add(sp2, sp2_componentContraints);
        add(sp2.playListPanel, playlists_2_ComponentContraints);
        cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
        add(sp4, sp4_componentContraints);
        add(sp4.playListPanel, playlists_4_ComponentContraints);
        cellplayer.add(new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
        // Grouping the active buttons makes players 1/3 and 2/4 mutually exclusive, which
        // readState relies on when it selects the buttons of players 1 and 2.
        buttonGroupA = new ButtonGroup();
        buttonGroupA.add(sp1.activeButton);
        buttonGroupA.add(sp3.activeButton);
        buttonGroupB = new ButtonGroup();
        buttonGroupB.add(sp2.activeButton);
        buttonGroupB.add(sp4.activeButton);
    }
    /**
     * Only the lower pair, players 3 and 4, is affected; the playlists of players 1 and 2 keep
     * their visibility.
     */
    public void show_Playlist(boolean isShow){
        
        sp3.playListPanel.setVisible(isShow);
        sp4.playListPanel.setVisible(isShow);
    }

    /**
     * Puts all four players back in their home cells for the four-player playlist-only layout: 1
     * at 0 2, 2 at 2 2, 3 at 0 4 and 4 at 2 4, each with its playlist in the row below. Each
     * player is detached and marked -1,-1 before its home-cell check, so its entry records a real
     * cell again only when the branch re-adds it. Players 3 and 4 are also made visible; no
     * validate or repaint happens here.
     */
    public void reset_CellStates4POnlyPlaylistmode() {
        remove(sp1);
        cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, -1, -1));
        remove(sp1.playListPanel);
        // The entry was just set to -1,-1, so this check compares that placeholder with the home
        // cell 0 2.
        if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColumnAndRow(0, 2)) {
            add(sp1, "cell 0 2, gap 0");
            add(sp1.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
            cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
           
        }
        remove(sp2);
        cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, -1, -1));
        remove(sp2.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColumnAndRow(2, 2)) {
            remove(sp2);
            remove(sp2.playListPanel);
            add(sp2, "cell 2 2, gap 0");
            add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
           
        }
        remove(sp3);
        cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
        remove(sp3.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColumnAndRow(0, 4)) {
            add(sp3, "cell 0 4, gap 0");
            add(sp3.playListPanel, "cell 0 5" + addPlaylistComponentConstraints);
            sp3.setVisible(true);
            sp3.playListPanel.setVisible(true);
            cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
           
        }
        remove(sp4);
        cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
        remove(sp4.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColumnAndRow(2, 4)) {
            add(sp4, "cell 2 4, gap 0");
            add(sp4.playListPanel, "cell 2 5" + addPlaylistComponentConstraints);
            sp4.setVisible(true);
            sp4.playListPanel.setVisible(true);
            cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
          
        }
    }
    /**
     * Checks only players 3 and 4 and moves each back to its home cell when cellplayer records it
     * elsewhere; for example after changes_CellStates_to_4P put player 3 at 0 2, the check against
     * 0 4 fails and sp3 returns to 0 4 with its playlist at 0 5. It ends with validate and repaint
     * so the moved components are laid out at once.
     */
    public void reset_CellStates() {


        if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColumnAndRow(0, 4)) {
            remove(sp3);
            remove(sp3.playListPanel);
            add(sp3, "cell 0 4, gap 0");
            add(sp3.playListPanel, "cell 0 5" + addPlaylistComponentConstraints);
            sp3.setVisible(true);
            sp3.playListPanel.setVisible(true);
            cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
            
        }
        if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColumnAndRow(2, 4)) {
            remove(sp4);
            remove(sp4.playListPanel);
            add(sp4, "cell 2 4, gap 0");
            add(sp4.playListPanel, "cell 2 5" + addPlaylistComponentConstraints);
            sp4.setVisible(true);
            sp4.playListPanel.setVisible(true);
            cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
            
        }
        this.validate();
        this.repaint();

    }

    /**
     * Rebuilds the full four-player grid with every player in its home cell and its playlist in
     * the row below, detaching and marking each as -1,-1 before re-adding it. isminSize chooses
     * which playlist suffix is used. Players are made visible, but their playlists' visibility is
     * left to the caller.
     */
    public void changes_CellStates_4P(boolean isminSize) {
        String addMinPlaylistComponentConstraints = ",gap 0, grow, hidemode 2, growprio 80,h 100%";

        remove(sp1);
        cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, -1, -1));
        remove(sp1.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColumnAndRow(0, 2)) {
            add(sp1, "cell 0 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
            if (!isminSize) {
                add(sp1.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
            } else {
                add(sp1.playListPanel, "cell 0 3" + addMinPlaylistComponentConstraints);
            }
            sp1.setVisible(true);
           
        }
        remove(sp2);
        cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, -1, -1));
        remove(sp2.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColumnAndRow(2, 2)) {
            add(sp2, "cell 2 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
            if (!isminSize) {
                add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            } else {
                add(sp2.playListPanel, "cell 2 3" + addMinPlaylistComponentConstraints);
            }
            sp2.setVisible(true);
          
        }
        remove(sp3);
        cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
        remove(sp3.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColumnAndRow(0, 4)) {
            add(sp3, "cell 0 4, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 4));
            if (!isminSize) {
                add(sp3.playListPanel, "cell 0 5" + addPlaylistComponentConstraints);
            } else {
                add(sp3.playListPanel, "cell 0 5" + addMinPlaylistComponentConstraints);
            }
            sp3.setVisible(true);
            
        }
        remove(sp4);
        cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
        remove(sp4.playListPanel);
        if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColumnAndRow(2, 4)) {
            remove(sp4);
            remove(sp4.playListPanel);
            add(sp4, "cell 2 4, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 4));
            if (!isminSize) {
                add(sp4.playListPanel, "cell 2 5" + addPlaylistComponentConstraints);
            } else {
                add(sp4.playListPanel, "cell 2 5" + addMinPlaylistComponentConstraints);
            }
            sp4.setVisible(true);
           
        }

    }
      /**
       * Shows only the active player of each group, both in the upper row: the group A player at 0
       * 2 and the group B player at 2 2, each with its playlist in row 3, while its partner is
       * hidden. Example: active A = 3 and active B = 2 puts sp3 at 0 2 and sp2 at 2 2, hides sp1
       * and sp4, and leaves players 1 and 4 detached with -1,-1 entries.
       */
      public void changes_CellStates_to_4P(boolean isminSize) {
          // Nothing changes unless both groups have an active player; otherwise the current
          // arrangement is kept.
          if(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA()==null||
                  MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB()==null){
              return;
          }
        int activePlayerAID = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID();
        int activePlayerBID = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID();

        String addMinPlaylistComponentConstraints = ",gap 0, grow, hidemode 2, growprio 80,h 100%";

        remove(sp1);
        remove(sp1.playListPanel);
        remove(sp3);
        remove(sp3.playListPanel);
        remove(sp2);
        remove(sp2.playListPanel);
        remove(sp4);
        remove(sp4.playListPanel);
        // All four are detached and marked -1,-1 first, so a player that is not active in its
        // group stays out of the grid.
        cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, -1, -1));
        cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, -1, -1));
        cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
        cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));

        if ((activePlayerAID == 1) && !cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColumnAndRow(0, 2)) {
            add(sp1, "cell 0 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
            if (!isminSize) {
                add(sp1.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
            } else {
                add(sp1.playListPanel, "cell 0 3" + addMinPlaylistComponentConstraints);
            }
            sp3.setVisible(false);
            sp3.playListPanel.setVisible(false);
            sp1.setVisible(true);
            sp1.playListPanel.setVisible(true);

        }
        if ((activePlayerAID == 3)&& !cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColumnAndRow(0, 2)) {
               add(sp3, "cell 0 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, 0, 2));
            if (!isminSize) {
                add(sp3.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
            } else {
                add(sp3.playListPanel, "cell 0 3" + addMinPlaylistComponentConstraints);
            }
            sp1.setVisible(false);
            sp1.playListPanel.setVisible(false);
            sp3.setVisible(true);
            sp3.playListPanel.setVisible(true);
        }
        if ((activePlayerBID == 2) && !cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColumnAndRow(2, 2)) {
            add(sp2, "cell 2 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
            if (!isminSize) {
                add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            } else {
                add(sp2.playListPanel, "cell 2 3" + addMinPlaylistComponentConstraints);
            }
             sp4.setVisible(false);
            sp4.playListPanel.setVisible(false);
            sp2.setVisible(true);
            sp2.playListPanel.setVisible(true);
        }
         if ((activePlayerBID == 4) && !cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColumnAndRow(2, 2)) {
            add(sp4, "cell 2 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, 2, 2));
            if (!isminSize) {
                add(sp4.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            } else {
                add(sp4.playListPanel, "cell 2 3" + addMinPlaylistComponentConstraints);
            }
             sp2.setVisible(false);
            sp2.playListPanel.setVisible(false);
            sp4.setVisible(true);
            sp4.playListPanel.setVisible(true);
           
        }

    }

    /**
     * Returns to the two-player layout by activating players 1 and 2, which also points the
     * waveform at them, and ensuring sp1 sits at 0 2 and sp2 at 2 2 with their playlists below.
     * Returns early, changing nothing, when either group has no active player.
     */
    public void changes_CellStates_to_2P(boolean isMinSize) {
          if(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA()==null||
                  MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB()==null){
              return;
          }
        String addMinPlaylistComponentConstraints = ",gap 0, grow, hidemode 2, growprio 80,h 100%";
        // In the four-player playlist-only mode onActivePlayer1 and onActivePlayer2 themselves
        // call reset_CellStates4POnlyPlaylistmode, so cellplayer may already have changed before
        // the checks below run.
        onActivePlayer1();
        onActivePlayer2();

        if (!cellplayer.get(PLAYERCELL.PLAYER1.getId()).isColumnAndRow(0, 2)) {
            remove(sp1);
            remove(sp1.playListPanel);
            add(sp1, "cell 0 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
            if (!isMinSize) {
                add(sp1.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
            } else {
                add(sp1.playListPanel, "cell 0 3" + addMinPlaylistComponentConstraints);
            }
            sp1.setVisible(true);
            sp1.playListPanel.setVisible(true);

        }

        if (!cellplayer.get(PLAYERCELL.PLAYER2.getId()).isColumnAndRow(2, 2)) {
            remove(sp2);
            remove(sp2.playListPanel);
            add(sp2, "cell 2 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
            if (!isMinSize) {
                add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            } else {
                add(sp2.playListPanel, "cell 2 3" + addMinPlaylistComponentConstraints);
            }
            sp2.setVisible(true);
            sp2.playListPanel.setVisible(true);

        }

        // Runs whenever player 3 is recorded anywhere other than 0 2, including its home 0 4, so
        // in that case sp3 and its playlist leave the grid and sp1 is re-added at 0 2; the player
        // 4 block below does the same for sp4 and sp2.
        if (!cellplayer.get(PLAYERCELL.PLAYER3.getId()).isColumnAndRow(0, 2)) {
            remove(sp3);
            remove(sp3.playListPanel);
            cellplayer.set(PLAYERCELL.PLAYER3.getId(), new ArrangementCells(PLAYERCELL.PLAYER3, -1, -1));
            add(sp1, "cell 0 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER1.getId(), new ArrangementCells(PLAYERCELL.PLAYER1, 0, 2));
            if (!isMinSize) {
                add(sp1.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
            } else {
                add(sp1.playListPanel, "cell 0 3" + addMinPlaylistComponentConstraints);
            }
            sp1.setVisible(true);
            sp1.playListPanel.setVisible(true);

        }

        if (!cellplayer.get(PLAYERCELL.PLAYER4.getId()).isColumnAndRow(2, 2)) {
            remove(sp4);
            remove(sp4.playListPanel);
            cellplayer.set(PLAYERCELL.PLAYER4.getId(), new ArrangementCells(PLAYERCELL.PLAYER4, -1, -1));
            add(sp2, "cell 2 2, gap 0");
            cellplayer.set(PLAYERCELL.PLAYER2.getId(), new ArrangementCells(PLAYERCELL.PLAYER2, 2, 2));
            if (!isMinSize) {
                add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            } else {
                add(sp2.playListPanel, "cell 2 3" + addMinPlaylistComponentConstraints);
            }
            sp2.setVisible(true);
            sp2.playListPanel.setVisible(true);
        }

    }

    /**
     * Makes player 1 the active group A player and deactivates player 3, points the waveform's
     * player A at player 1's engine player, and in the four-player playlist-only mode rebuilds the
     * home-cell grid. The waveform steps are skipped when no waveform component exists.
     * onActivePlayer2 does the same for players 2 and 4 and the waveform's player B.
     */
    public void onActivePlayer1() {
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(true);
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(false);
        if (getUmWaveformPanel().waveformComponent != null) {
            getUmWaveformPanel().waveformComponent.setPlayerA(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().player);
            getUmWaveformPanel().waveformComponent.waveformPanel.updateActionTriggerVisibility();
        }
          if (prefs.g_getGUIMode() == GUI_MODES.TWOPLAYLISTS_ONLY&&prefs.gui_isMultiPlayerModeEnabled()) {
                reset_CellStates4POnlyPlaylistmode();
            }
    }

    public void onActivePlayer2() {
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(true);
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(false);
        if (getUmWaveformPanel().waveformComponent != null) {
            getUmWaveformPanel().waveformComponent.setPlayerB(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().player);
            getUmWaveformPanel().waveformComponent.waveformPanel.updateActionTriggerVisibility();
        }
          if (prefs.g_getGUIMode() == GUI_MODES.TWOPLAYLISTS_ONLY&&prefs.gui_isMultiPlayerModeEnabled()) {
                reset_CellStates4POnlyPlaylistmode();
            }
            
    }

    /**
     * Has effect only while multi-player mode is enabled; otherwise player 1 stays the active
     * group A player. onActivePlayer4 applies the same rule to player 4.
     */
    public void onActivePlayer3() {
        if(prefs.gui_isMultiPlayerModeEnabled()){
              MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(true);
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(false);
        if (getUmWaveformPanel().waveformComponent != null) {
            getUmWaveformPanel().waveformComponent.setPlayerA(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().player);
            getUmWaveformPanel().waveformComponent.waveformPanel.updateActionTriggerVisibility();
        }
          if (prefs.g_getGUIMode() == GUI_MODES.TWOPLAYLISTS_ONLY&&prefs.gui_isMultiPlayerModeEnabled()) {
                reset_CellStates4POnlyPlaylistmode();
            }
        }
      
    }

    public void onActivePlayer4() {
         if(prefs.gui_isMultiPlayerModeEnabled()){
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(true);
        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(false);
        if (getUmWaveformPanel().waveformComponent != null) {
            getUmWaveformPanel().waveformComponent.setPlayerB(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().player);
            getUmWaveformPanel().waveformComponent.waveformPanel.updateActionTriggerVisibility();
        }
          if (prefs.g_getGUIMode() == GUI_MODES.TWOPLAYLISTS_ONLY&&prefs.gui_isMultiPlayerModeEnabled()) {
                reset_CellStates4POnlyPlaylistmode();
            }
         }
     
    }

    /**
     * Forces the two-player arrangement: sp3 and sp4 leave the grid and sp1 and sp2 are placed at
     * 0 2 and 2 2 with their playlists below. cellplayer is not updated here. Adding a component
     * that is already in this panel first removes it, so sp1 and sp2 are moved rather than
     * duplicated.
     */
    public void _changes_CellStates() {
        remove(sp3);
        remove(sp3.playListPanel);
        add(sp1, "cell 0 2, gap 0");
        add(sp1.playListPanel, "cell 0 3" + addPlaylistComponentConstraints);
        sp1.setVisible(true);
        sp1.playListPanel.setVisible(true);
        remove(sp4);
        remove(sp4.playListPanel);
        add(sp2, "cell 2 2, gap 0");
        add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
        sp2.setVisible(true);
        sp2.playListPanel.setVisible(true);
    }

    /**
     * Swaps which member of a player group occupies the upper row: for group A both sp1 and sp3
     * are detached and the one with the given ID is re-added at 0 2 with its playlist at 0 3;
     * group B does the same with sp2 and sp4 in column 2. Nothing happens when the mini panel has
     * no controller, and an ID outside its group's pair leaves both members detached. cellplayer
     * is not updated.
     */
    public void show_MultiSoundPlayerPanel(MultiSoundPlayerPanel multiSoundPlayerPanel) {

        MiniSoundPlayerPanel m = multiSoundPlayerPanel.getMiniSoundPlayerPanel();
        if (m.miniSoundPlayerPanelController != null) {
            if(multiSoundPlayerPanel.getPlayerGroup()==PlayerGroups.PLAYER_GROUP_A){
                remove(sp1);
        remove(sp1.playListPanel);
        remove(sp3);
        remove(sp3.playListPanel);
       
        if(multiSoundPlayerPanel.getPlayerID()==1){
             add(sp1, "cell 0 2, gap 0");
              add(sp1.playListPanel, "cell 0 3"+",gap 0, grow, hidemode 2,growprio 80,h 100%");
            multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
            multiSoundPlayerPanel.getSoundPlayerPanel().playListPanel.setVisible(true);
           
                 
        }else if(multiSoundPlayerPanel.getPlayerID()==3){
              add(sp3, "cell 0 2, gap 0");
              add(sp3.playListPanel, "cell 0 3"+addPlaylistComponentConstraints);
            multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
            multiSoundPlayerPanel.getSoundPlayerPanel().playListPanel.setVisible(true);
        }
            }else if(multiSoundPlayerPanel.getPlayerGroup()==PlayerGroups.PLAYER_GROUP_B){
                remove(sp2);
        remove(sp2.playListPanel);
        remove(sp4);
        remove(sp4.playListPanel);
        if(multiSoundPlayerPanel.getPlayerID()==2){
             add(sp2, "cell 2 2, gap 0");
              add(sp2.playListPanel, "cell 2 3" + addPlaylistComponentConstraints);
            multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
            multiSoundPlayerPanel.getSoundPlayerPanel().playListPanel.setVisible(true);
        }else if(multiSoundPlayerPanel.getPlayerID()==4){
              add(sp4, "cell 2 2, gap 0");
              add(sp4.playListPanel, "cell 2 3"+addPlaylistComponentConstraints);
            multiSoundPlayerPanel.getSoundPlayerPanel().setVisible(true);
            multiSoundPlayerPanel.getSoundPlayerPanel().playListPanel.setVisible(true);
           
        }
            }
        
        // In waitlist mode all four playlists end up hidden, including the one of the player just
        // shown.
        if(prefs.isWaitlistMode()){
            sp1.playListPanel.setVisible(false);
            sp2.playListPanel.setVisible(false);
            sp3.playListPanel.setVisible(false);
            sp4.playListPanel.setVisible(false);
        }
        }

      
    }

    /**
     * Joins the row specs with zero-size gaps ("0!"), giving "[]0![fill,
     * grow]0![fill,top,min!]0![fill,grow]0!..." for rows 0 to 8, with the player and playlist
     * specs each used twice for the upper and lower pairs. A malformed spec throws
     * IllegalArgumentException, which is logged instead of aborting layout creation.
     */
    private void updateRowConstraints() {
        try {
            layout.setRowConstraints(miniPlayerRowConstraints + "0!" + waveformRowConstraints + "0!" + playerRowConstraints + "0!" + playlistsRowContraints + "0!" + playerRowConstraints + "0!"
                    + playlistsRowContraints + "0!" + filearchiveRowConstraints + "0!" + mixerRowConstraints + "0!"
                    + toolswitchRowConstraints);
        } catch (IllegalArgumentException iae) {
            logger.log(Level.WARNING, "", iae);
        }

    }

    public URL getRes(String s) {
        return (this.getClass().getResource(s));
    }

    /**
     * Scans PlayerManager.players and stops at the first one that is playing; an empty list yields
     * false.
     */
    public boolean isAnyPlayerPlaying() {
        PlayerManager pm = PlayerManager.getInstance();
        ListIterator<PlayerFmod4> li = pm.players.listIterator();
        while (li.hasNext()) {
            if (li.next().isPlaying()) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Restores session state after construction: split panes, waveform zoom and visibility,
     * multi-player state, widgets, the startup mode, file archive selection and search menu, mixer
     * strips, crossfader, and the play sequence. The waitlist widget is skipped in the widget loop
     * here, although saveState saves it.
     */
    public void readState() {
        blockSaveStateSLP = false;
        dualSoundPlayer.middleConsolePanel.restoreSplitPaneState();
        if (umWaveformPanel.waveformComponent != null) {
            umWaveformPanel.waveformComponent.waveformPanel.setZoom(SystemPreferences.getInstance().
                    gui_getWaveformZoomLevel());
        }
        boolean waveformEnabled = SystemPreferences.getInstance().gui_isWaveformEnabled();
        umWaveformPanel. setVisible(waveformEnabled);
        umWaveformPanel. setEnabled(waveformEnabled);

        umWaveformPanel.updateBpmMethod();
        MultiSoundPlayerManager.getInstance().readState();
        // The mini-player strip starts hidden; the mode methods decide later whether to show it.
        multiPlayerPanel.setVisible(false);

        WidgetChooserManager.getInstance().reloadAllChoosers();
        WidgetManager wmm = WidgetManager.getInstance();
        for (UMWidget_AC w : wmm.widgets) {
            if ((w != null) && !w.equals(wmm.waitListWidget)) {
                w.readState();
            }
        }
        toolswitchPanel.applyStartupMode();
        FileArchiveTable fat = fileArchivePanel.getTablePanel().getTable();
        fat.selectFirstRow();
        FileArchiveFooterPanel faf = fileArchivePanel.getTablePanel().getFooterPanel();
        // Selects the stored search type in the search field's popup.
        faf.syncSearchTypeMenu();
        fileArchivePanel.getTablePanel().updateHeaderPath();

        if (HC_OS.isMacOSX()) {
            FileArchiveTablePanel fatp = fileArchivePanel.getTablePanel();
            fatp.remove(fatp.getScrollPane());
            fatp.add(fatp.getScrollPane(), "cell 0 1,grow");

        }
        UMInputMap.getInstance().enableActions();

        mixerPanel.mixerPlayer1.readState2();
        mixerPanel.mixerPlayer3.readState2();
        ChannelMixerMid cmm = mixerPanel.channelMixerMid;
        // Crossfader position and fading preset come from preferences, but all four crossfader
        // assign buttons are then selected and fading is disabled regardless of what was stored.
        cmm.crossfader.setValue(cmm.prefs.getMixerCrossfader());
        cmm.fadingPanel.selectPreset(cmm.prefs.getMixerFadingMode());
        cmm.crosfaderPlayer1Button.setSelected(true);
        cmm.crosfaderPlayer3Button.setSelected(true);
        cmm.crosfaderPlayer2Button.setSelected(true);
        cmm.crosfaderPlayer4Button.setSelected(true);
        cmm.fadingPanel.setFadingEnabled(false);
        mixerPanel.mixerPlayer2.readState2();
        mixerPanel.mixerPlayer4.readState2();

        PlaySequence.getInstance().scheduleCalculation();
        // Selecting players 1 and 2 through the button groups deselects players 3 and 4, so the
        // upper-row players start as the selected ones.
        sp1.activeButton.setSelected(true);
        sp2.activeButton.setSelected(true);

    }

    /**
     * Persists session state: key mapping, mixer strips, crossfader, master and input panels,
     * layout, every widget and the waveform zoom. The master effects sub-panels are null-checked
     * one by one because they may already be gone during shutdown.
     */
    public void saveState() {
        UMInputMap im = UMInputMap.getInstance();
        // Without a current mapping file the last stored one is used, and whichever file is
        // written is then recorded as the last mapping.
        if (im.mappingFile == null) {
            im.mappingFile = im.systemPreferences.getLastKeyMapping();
        }
        im.saveCurrentKeyMapping(im.mappingFile);
        im.systemPreferences.setLastKeyMapping(im.mappingFile);
        mixerPanel.mixerPlayer1.saveState2();
        mixerPanel.mixerPlayer3.saveState2();
        // With reset-on-quit set, the crossfader is centred before its value is stored, so the
        // stored position is the centre.
        if (mixerPanel.channelMixerMid.prefs.isResetCrossfaderOnQuit()) {
            mixerPanel.channelMixerMid.crossfader.setValueCenter();
        }
        mixerPanel.channelMixerMid.prefs.setMixerCrossfader(mixerPanel.channelMixerMid.crossfader.getValue());

        mixerPanel.mixerPlayer2.saveState2();
        mixerPanel.mixerPlayer4.saveState2();
        MasterEffectsPanel mpanel = masterEffectsPanel;
        if (mpanel != null) {
            if (mpanel.masterVolumeGainPanel != null) {
                mpanel.masterVolumeGainPanel.potiMasterGain.saveState();
                mpanel.masterVolumeGainPanel.potiMasterVolume.saveState();
            }
            if (PlayerFmod4.isfa(9)) {
                if (mpanel.eq != null) {
                    mpanel.eq.saveState();
                } else {
                    mpanel.logger.info(
                            "Skipping eq.saveState() because eq is already null (Shutdown in progress?)");
                }
                if (mpanel.agcPanel != null) {
                    AGCPanel agc = mpanel.agcPanel;
                    SystemPreferences.getInstance().master_setAGCEnabled(agc.b_onoff.isSelected());
                    SystemPreferences.getInstance().master_setAGCSettings(
                            AGCConfig.getInstance(agc).getSetting());
                }
            }
        }
        InputsMainPanel input = SolvaTo_GUI.getInstance().getInputsPanel();
        if (input != null) {
            input.microphonePanel.saveState();
            input.inputPanel_1.saveState();
            input.inputPanel_2.saveState();
        }
        SolvaTo_GUI.getInstance().saveLayout();
        
        WidgetChooserManager.getInstance().refreshVisibleChoosers();
        WidgetManager wmm = WidgetManager.getInstance();
        for (UMWidget_AC w : wmm.widgets) {
            if (w != null) {
                w.saveState();
            }
        }
        FileArchivePanel.getInstance();
        if (umWaveformPanel.waveformComponent != null) {
            SystemPreferences.getInstance().gui_setWaveformZoomLevel(umWaveformPanel.waveformComponent.
                    waveformPanel.zoom);

        }
        // Clears the startup field; the mode methods use their own startup parameter instead.
        startup=false;
    }



    /**
     * Re-applies skin settings: background, panel settings for the mini players, waveform, the
     * four playlists and the file archive, then rebuilds inModeVisibleElements and applies it.
     * JPanel's constructor calls this before umSkin is assigned, and the null check makes that
     * first call skip all skin work.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (umSkin != null) {
            createBackground();

            Element el, e2;
            // multiPlayerPanel and umWaveformPanel are already set whenever umSkin is non-null,
            // because createGUI assigns them before it calls updateUI.
            if ((e2 = umSkin.getElementNew("multiplayer")) != null) {
                HC_Skinning.applyPanelSettings(e2, multiPlayerPanel);
            }

            if ((el = umSkin.getElementNew("waveform")) != null) {
                HC_Skinning.applyPanelSettings(el, umWaveformPanel);
            }
            if (umWaveformPanel != null) {
                umWaveformPanel.setVisible(prefs.gui_isWaveformEnabled());
            }
            
            if ((el = umSkin.getElementNew("dualsoundplayer/soundplayer/playlist")) != null) {
                PlayListPanel plp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel;
                PlayListPanel plp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel;
                PlayListPanel plp3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().playListPanel;
                PlayListPanel plp4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().playListPanel;
                 
                HC_Skinning.applyPanelSettings(el, plp1);
                HC_Skinning.applyPanelSettings(el, plp2);
                HC_Skinning.applyPanelSettings(el, plp3);
                HC_Skinning.applyPanelSettings(el, plp4);
                if (layout != null) {
                    try {
                        // Constraints are set only for playlist panels currently attached to a
                        // container; detached ones are skipped, and any exception from the layout
                        // is logged.
                        if (plp1.getParent() != null) {
                            layout.setComponentConstraints(plp1, HC_Skinning.getComponentParams(umSkin.
                                    getElementNew("dualsoundplayer/soundplayer/playlist/playlist_1")));
                        }

                        if (plp2.getParent() != null) {
                            layout.setComponentConstraints(plp2, HC_Skinning.getComponentParams(umSkin.
                                    getElementNew("dualsoundplayer/soundplayer/playlist/playlist_2")));
                        }
                        
                            if (plp3.getParent() != null) {
                            layout.setComponentConstraints(plp3, HC_Skinning.getComponentParams(umSkin.
                                    getElementNew("dualsoundplayer/soundplayer/playlist/playlist_3")));
                        }
                          
                            if (plp4.getParent() != null) {
                            layout.setComponentConstraints(plp4, HC_Skinning.getComponentParams(umSkin.
                                    getElementNew("dualsoundplayer/soundplayer/playlist/playlist_4")));
                        }
                        
                       
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            
            if ((el = umSkin.getElementNew("filearchive")) != null) {
                HC_Skinning.applyPanelSettings(el, fileArchivePanel);
            }

            Element elemSolvaToPanel = umSkin.getElementNew("ultramixerpanel");
            Element elemModes = umSkin.getElementNew(elemSolvaToPanel, "modes");
            // Each child of modes describes one mode. The first attribute's value names the mode;
            // the attributes after it, up to but not including the last one, are read as element
            // visibility flags. Example: attributes name="m", playlist="true", mixer="false",
            // x="1" yield m -> {playlist=true, mixer=false}.
            List inModes = elemModes.getChildren();

            inModeVisibleElements = new HashMap();
            for (Iterator i = inModes.iterator(); i.hasNext();) {
                Element m = (Element) i.next();
                List<Attribute> attributes = m.getAttributes();
                List<Attribute> flagAttributes = null;
                if (attributes != null) {
                    if (attributes.get(1) != null) {
                        flagAttributes = attributes.subList(1, attributes.size() - 1);
                    }
                }
                Map mVI = new HashMap();
                if (flagAttributes != null) {
                    for (Iterator ii = flagAttributes.iterator(); ii.hasNext();) {
                        Attribute att = (Attribute) ii.next();
                        // A flag that is not a valid boolean is logged and counted as visible.
                        Boolean visible = true;
                        try {
                            visible = att.getBooleanValue();
                        } catch (DataConversionException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                        mVI.put(att.getName(), visible);
                    }
                }
                if (attributes != null) {
                    if (attributes.get(0) != null) {
                        inModeVisibleElements.put(attributes.get(0).getValue(), mVI);
                    }

                }
            }

            updateVisibilityOfElements();
        }
    }

    /**
     * Applies the skin's flags for the current mode combination to the playlists, the file archive
     * and the mixer; a mode with no entry hides all of them.
     */
    private void updateVisibilityOfElements() {

        String currentMode = ToolswitchPanel.getInstance().getModeCombinationName();
        if (sp1.playListPanel != null && sp2.playListPanel != null) {
            dualSoundPlayer.soundPlayerPanel1.playListPanel.setVisible(isElementInModeVisible(currentMode,
                    "playlist"));
            dualSoundPlayer.soundPlayerPanel2.playListPanel.setVisible(isElementInModeVisible(currentMode,
                    "playlist"));
        }
        if (sp3.playListPanel != null) {
            sp3.playListPanel.setVisible(isElementInModeVisible(currentMode,
                    "playlist"));

        }
        if (sp4.playListPanel != null) {
            sp4.playListPanel.setVisible(isElementInModeVisible(currentMode,
                    "playlist"));

        }
        if (fileArchivePanel != null) {
            fileArchivePanel.setVisible(isElementInModeVisible(currentMode, "filearchive"));
        }
        if (mixerPanel != null) {
            mixerPanel.setVisible(isElementInModeVisible(currentMode, "mixer"));
        }

    }

    /**
     * Returns the stored flag for the element in that mode, or false when the mode has no entry.
     */
    public boolean isElementInModeVisible(String currentMode, String element) {
        if (inModeVisibleElements.get(currentMode) != null) {
            return (inModeVisibleElements.get(currentMode).get(element));
        }
        return (false);
    }

    public void validateLayout() {
        toolswitchPanel.applyStartupMode();
    }

    public boolean isWaveformVisible() {
        return (this.umWaveformPanel.isShowing());
    }

    public void showWaveform(boolean show) {
        prefs.gui_setWaveformEnabled(show);
        umWaveformPanel.setVisible(show);
        umWaveformPanel.setEnabled(show);
    }

    /**
     * Shows the master effects, mixer and file archive panels from each panel's own visibility map
     * for the current mode combination; a missing entry falls back to whether the main mode
     * selects that panel. Example: with no map entries and main mode MAINMODE_MIXER, only the
     * mixer of the three is shown. The archive table is hidden only in the waitlist-only main
     * mode.
     */
    private void updateElementVisibility() {
        Boolean ev = masterEffectsPanel.modeVisibility.get(
                 ToolswitchPanel.getInstance().getModeCombinationName());
        if (ev == null) {
            ev = (prefs.gui_getMainMode() == MainModes.MAINMODE_MASTER_EFFECTS);
        }
        masterEffectsPanel.setVisible(ev);

        Boolean mv = mixerPanel.modeVisibility.get(ToolswitchPanel.getInstance().getModeCombinationName());
        Boolean fav = fileArchivePanel.getVisibilityMap().get(ToolswitchPanel.getInstance().
                getModeCombinationName());
        boolean tableVisible = (prefs.gui_getMainMode() != MainModes.MAINMODE_WAITLIST_ONLY);
        fileArchivePanel.setTableVisible(tableVisible);
        if (mv == null) {
            mv = (prefs.gui_getMainMode() == MainModes.MAINMODE_MIXER);
        }
        if (fav == null) {
            fav = (prefs.gui_getMainMode() == MainModes.MAINMODE_FILEARCHIVE);
        }
        mixerPanel.setVisible(mv);
        fileArchivePanel.setVisible(fav);
    }

    /**
     * Switches to waitlist mode with the file archive: stores the GUI mode, main mode and waitlist
     * flag, updates panel visibility, arranges players for two or four, then shows the players and
     * hides every playlist and the mini-player strip.
     */
    public void useWaitlistFileArchiveMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.WAITLIST_FILEARCHIVE);
        prefs.g_setMainMode(MainModes.MAINMODE_FILEARCHIVE);
         prefs.setWaitlistMode(true);
        updateElementVisibility();
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
        // An undocked archive's window is brought to the front, since the archive is not inline
        // here.
        if (!this.faInlineMode) {
            faFrame.toFront();
        }
        
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            changes_CellStates_4P(false);
           
        }else{
            changes_CellStates_to_2P(false);
            // is4players is false in this branch, so the console's second panel is hidden.
            dualSoundPlayer.middleConsolePanel.setPanel2Visible(is4players);
        }
        sp1.setVisible(true);
        sp2.setVisible(true);
        sp3.setVisible(true);
        sp4.setVisible(true);
           // Playlists are hidden after the cell methods run, because changes_CellStates_to_2P
           // makes playlists 1 and 2 visible.
           sp1.playListPanel.setVisible(false);
        sp2.playListPanel.setVisible(false);
        sp3.playListPanel.setVisible(false);
        sp4.playListPanel.setVisible(false);
       multiPlayerPanel.setVisible(false);

// Without multi-player support players 3 and 4 are hidden again right after being made visible
// above.
if(!prefs.isMultiPlayerSupported()){
            sp3.setVisible(false);
            sp4.setVisible(false);
            sp1.playListPanel.setVisible(false);
            sp2.playListPanel.setVisible(false);
            multiPlayerPanel.setVisible(false);
        }
    }

    /**
     * Switches to waitlist mode with the mixer: like the file-archive variant, but the mixer shows
     * all channels with four players and only players 1 and 2 otherwise, and the file archive's
     * visibility depends on the window height.
     */
    public void useWaitlistMixerMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.WAITLIST_MIXER);
        prefs.g_setMainMode(MainModes.MAINMODE_MIXER);
        prefs.setWaitlistMode(true);
        updateElementVisibility();
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
         boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            changes_CellStates_4P(false);
            mixerPanel.showAllChannels();
        }else{
            changes_CellStates_to_2P(false);
            mixerPanel.showPlayers1And2Only();
            dualSoundPlayer.middleConsolePanel.setPanel2Visible(is4players);
        }
      
        sp1.playListPanel.setVisible(false);
        sp2.playListPanel.setVisible(false);
        sp3.playListPanel.setVisible(false);
        sp4.playListPanel.setVisible(false);
 if(!prefs.isMultiPlayerSupported()){
            sp3.setVisible(false);
            sp4.setVisible(false);
            sp1.playListPanel.setVisible(false);
            sp2.playListPanel.setVisible(false);
            
        }
       multiPlayerPanel.setVisible(false);
        // In four-player mode a window under 880 pixels high hides the file archive; for example
        // 800 hides it, while 900, or any height with two players, shows it.
        int g = SolvaTo_GUI.getInstance().getHeight();
        if ((g < 880)&&is4players) {
            fileArchivePanel.setVisible(false);
        } else {
            fileArchivePanel.setVisible(true);

        }



    }

    /**
     * Waitlist mode with neither mixer nor file archive as main element; players are arranged for
     * two or four and every playlist and the mini-player strip is hidden.
     */
    public void useWaitlistOnlyMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.WAITLIST_ONLY);
        prefs.g_setMainMode(MainModes.MAINMODE_WAITLIST_ONLY);
         prefs.setWaitlistMode(true);
        updateElementVisibility();
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
          boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            changes_CellStates_4P(false);
        }else{
            changes_CellStates_to_2P(false);
            dualSoundPlayer.middleConsolePanel.setPanel2Visible(is4players);
        }
        sp1.playListPanel.setVisible(false);
        sp2.playListPanel.setVisible(false);
        sp3.playListPanel.setVisible(false);
        sp4.playListPanel.setVisible(false);
         multiPlayerPanel.setVisible(false);
    }

    public void useWaitlistMasterMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.WAITLIST_MASTER);
        prefs.g_setMainMode(MainModes.MAINMODE_MASTER_EFFECTS);
         prefs.setWaitlistMode(true);

        // Acts only when startup is true, which refreshMode never passes.
        checkMasterLevels(startup);
        updateElementVisibility();
       
           boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            changes_CellStates_4P(false);
        }else{
            changes_CellStates_to_2P(false);
        }
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
    }

    /**
     * Unlike most waitlist modes, player cells are not rearranged here; the external app panel is
     * shown and embedded before visibility is updated.
     */
    public void useWaitlistExternalITunesMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.WAITLIST_EXTERNAL_ITUNES);
        prefs.g_setMainMode(MainModes.MAINMODE_FILEARCHIVE);
         prefs.setWaitlistMode(true);

        externalITunesPanel.setVisible(true);
        externalITunesPanel.embedSoftware();
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
        updateElementVisibility();
    }

    /**
     * The VST panel is shown only when the engine supports VST and the panel exists; player cells
     * are not rearranged.
     */
    public void useWaitlistExternalVSTMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.WAITLIST_EXTERNAL_VST);
        prefs.g_setMainMode(MainModes.MAINMODE_FILEARCHIVE);
        prefs.setWaitlistMode(true);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {

                externalVSTPanel.setVisible(true);
            }
        }
        updateElementVisibility();
    }

    /**
     * Re-applies the stored GUI mode by calling its use...Mode method with startup false, so
     * start-only steps such as checkMasterLevels do nothing. A mode not listed leaves the layout
     * unchanged.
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
    /*
     * 2-Playlistmodis
     *
     */

    public void use2PlayListFileArchiveMode(boolean startup) {
        // Two-playlist mode with the file archive: the mini-player strip follows the multi-player
        // preference, and without multi-player support the lower players, their playlists, the
        // strip and all four crossfader assign buttons are hidden.
        prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_FILEARCHIVE);
        prefs.g_setMainMode(MainModes.MAINMODE_FILEARCHIVE);
         prefs.setWaitlistMode(false);
        updateElementVisibility();
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
        if (!faInlineMode && faFrame != null) {
            faFrame.toFront();
        }
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
       // Shown with four players, then hidden again below when multi-player is not supported.
       multiPlayerPanel.setVisible(is4players);
       if(!prefs.isMultiPlayerSupported()){
            sp3.setVisible(false);
            sp4.setVisible(false);
            sp3.playListPanel.setVisible(false);
            sp4.playListPanel.setVisible(false);
            multiPlayerPanel.setVisible(false);
           MixerPanel.getInstance().channelMixerMid.crosfaderPlayer1Button.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer2Button.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer3Button.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer4Button.setVisible(false);
        }
       
       
        // With four players only the active player of each group is shown in the upper row; with
        // two, players 1 and 2 take it.
        if(is4players){
            changes_CellStates_to_4P(false);
          
        }else{
            changes_CellStates_to_2P(false);
            
        }
       
    }

    /**
     * Two-playlist mode with the mixer: arranges players like the file-archive variant and shows
     * all mixer channels or only players 1 and 2 to match.
     */
    public void use2PlayListMixerMode(boolean startup) {
        
        prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_MIXER);
        prefs.g_setMainMode(MainModes.MAINMODE_MIXER);
        prefs.setWaitlistMode(false);
        updateElementVisibility();
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
        // While undocked the archive lives in faFrame, so making it visible shows it there even if
        // updateElementVisibility hid it.
        if (!faInlineMode) {
            fileArchivePanel.setVisible(true);
        }
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        multiPlayerPanel.setVisible(is4players);
        if(is4players){
            changes_CellStates_to_4P(false);
            mixerPanel.showAllChannels();
        }else{
            changes_CellStates_to_2P(false);
             mixerPanel.showPlayers1And2Only();
        }
          if(!prefs.isMultiPlayerSupported()){
            sp3.setVisible(false);
            sp4.setVisible(false);
              sp1.playListPanel.setVisible(true);
            sp2.playListPanel.setVisible(true);
            multiPlayerPanel.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer1Button.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer2Button.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer3Button.setVisible(false);
            MixerPanel.getInstance().channelMixerMid.crosfaderPlayer4Button.setVisible(false);
           
        }

    }

    /**
     * Two-playlist-only mode: four players get the full home-cell grid and two players get only 1
     * and 2. The explicit visibility calls afterwards set players and playlists regardless of what
     * the cell methods left.
     */
    public void use2PlayListOnlyMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_ONLY);
        prefs.g_setMainMode(MainModes.MAINMODE_2PLAYLIST_ONLY);
        prefs.setWaitlistMode(false);
        updateElementVisibility();
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
        if (!faInlineMode) {
            fileArchivePanel.setVisible(true);
        }
       boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            reset_CellStates4POnlyPlaylistmode();
          
        
        }else{
            _changes_CellStates();
          
        }
        sp1.setVisible(true);
        sp2.setVisible(true);
        // Players 3 and 4 and their playlists show only with four players.
        sp3.setVisible(is4players);
        sp4.setVisible(is4players);
        sp1.playListPanel.setVisible(true);
        sp2.playListPanel.setVisible(true);
        sp3.playListPanel.setVisible(is4players);
        sp4.playListPanel.setVisible(is4players);
        multiPlayerPanel.setVisible(false);
     
       
    }

    /**
     * Uses the full four-player grid with changes_CellStates_4P, not the active-pair layout of the
     * file-archive and mixer modes.
     */
    public void use2PlayListMasterMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_MASTER);
        prefs.g_setMainMode(MainModes.MAINMODE_MASTER_EFFECTS);
         prefs.setWaitlistMode(false);
        updateElementVisibility();
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            changes_CellStates_4P(false);
          
        
        }else{
            changes_CellStates_to_2P(false);
          
        }
        externalITunesPanel.setVisible(false);
        if (AudioEngineProvider.getEngine().isVstSupported()) {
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
     * In four-player mode only players 3 and 4 are returned to their home cells through
     * reset_CellStates; use2PlayListExternalVSTMode does the same.
     */
    public void use2PlayListExternalItunesMode(boolean startup) {
        prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_EXTERNAL_ITUNES);
        prefs.g_setMainMode(MainModes.MAINMODE_EXTERNAL_ITUNES);
         prefs.setWaitlistMode(false);
        updateElementVisibility();
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            reset_CellStates();
           
        
        }else{
            changes_CellStates_to_2P(false);
            
        }
        externalITunesPanel.setVisible(true);
        externalITunesPanel.embedSoftware();
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(false);
            }
        }
    }

    public void use2PlayListExternalVSTMode(boolean startup) {

        prefs.g_setGUIMode(GUI_MODES.TWOPLAYLISTS_EXTERNAL_VST);
        prefs.g_setMainMode(MainModes.MAINMODE_EXTERNAL_VST);
         prefs.setWaitlistMode(false);
         boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            reset_CellStates();
           
        }else{
            changes_CellStates_to_2P(false);
            
        }
        updateElementVisibility();
        
        if (AudioEngineProvider.getEngine().isVstSupported()) {
            if (externalVSTPanel != null) {
                externalVSTPanel.setVisible(true);
            }
        }
       
    }

    /**
     * When the main mode changed after startup, merges playlists 1 and 2 into the waitlist by
     * alternating between them; then arranges players and the middle console for waitlist use. At
     * startup the merge is skipped.
     */
    public void useGeneralWaitlistSettings(boolean startup, boolean mainmodeChanged) {
        if ((!startup) && mainmodeChanged) { // beim Start bereits korrekt eingelesen
            //wenn 2 PlayLists active sind, die entsprechenden Daten in die Wartelistenplaylist umkopieren
            List list1 = dualSoundPlayer.soundPlayerPanel1.playListPanel.getPlayListTable().
                    getAllFilesAsList2();
            List list2 = dualSoundPlayer.soundPlayerPanel2.playListPanel.getPlayListTable().
                    getAllFilesAsList2();
            int sizeList1 = list1.size();
            int sizeList2 = list2.size();

            boolean fromList1 = true;
            int indexList1 = 0;
            int indexList2 = 0;

            //Alternierend aus den beiden Listen Files heraussuchen
            List theList = new ArrayList(sizeList1 + sizeList2);
            // Example: list1 = [a, b, c], list2 = [x]. i=0 takes a and switches to list2, i=1
            // takes x and switches back, i=2 takes b and stays on list1 because list2 is
            // exhausted, i=3 takes c, giving [a, x, b, c].
            for (int i = 0; i < (sizeList1 + sizeList2); i++) {
                PlayListFile theFile = null;

                if (fromList1 && (indexList1 < sizeList1)) {
                    theFile = (PlayListFile) list1.get(indexList1);
                    indexList1++;

                    if (indexList2 < sizeList2) {
                        fromList1 = false;
                    }
                } else if (indexList2 < sizeList2) {

                    theFile = (PlayListFile) list2.get(indexList2);
                    indexList2++;

                    if (indexList1 < sizeList1) {
                        fromList1 = true;
                    }
                }

                if (theFile == null) {
                    dualSoundPlayer.logger.warning("Error while catching tracks from playlists...");
                    continue;
                }

                theList.add(theFile);
            }
            WidgetManager wmm = WidgetManager.getInstance();
            // The selected row is remembered before the waitlist is rebuilt and selected again
            // afterwards; clearRows is called only when the waitlist already has rows.
            int selection = wmm.waitListWidget.waitListPanel.waitListTable.getSelectedRow();
            if (wmm.waitListWidget.waitListPanel.waitListTable.getAllFilesAsList2().size() > 0) {
                ((PlayListTable_TM_New) wmm.waitListWidget.waitListPanel.waitListTable.getModel()).clearRows();
            }
           
            PlayList_IF plif = wmm.waitListWidget.waitListPanel.waitListTable.getPlayList();
            for (Iterator i = theList.iterator(); i.hasNext();) {
                plif.addFile((PlayListFile) i.next());
            }
            wmm.waitListWidget.waitListPanel.waitListTable.fireTableDataChanged();

            if (dualSoundPlayer.soundPlayerPanel1 != null && dualSoundPlayer.soundPlayerPanel1.playListPanel != null) {
                if (dualSoundPlayer.soundPlayerPanel1.playListPanel.playList != null) {
                    dualSoundPlayer.soundPlayerPanel1.playListPanel.getPlayListTable().clearSelection2();
                }
            }

            if (dualSoundPlayer.soundPlayerPanel2 != null && dualSoundPlayer.soundPlayerPanel2.playListPanel != null) {
                if (dualSoundPlayer.soundPlayerPanel2.playListPanel.playList != null) {
                    dualSoundPlayer.soundPlayerPanel2.playListPanel.getPlayListTable().clearSelection2();
                }
            }

             wmm.waitListWidget.waitListPanel.waitListTable.selectRow(selection);
        }
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();
        if(is4players){
            changes_CellStates_4P(false);
           
        }else{
            changes_CellStates_to_2P(false);
            
        }
        // Playlist visibility for players 1 and 2 comes from their per-mode maps; a mode missing
        // from a map hides the playlist here, whereas useGeneral2PlaylistSettings shows it.
        Boolean ev = this.dualSoundPlayer.soundPlayerPanel1.playListPanel.getVisibilityModes().get(
                ToolswitchPanel.getInstance().getModeCombinationName());

        Boolean ev2 = this.dualSoundPlayer.soundPlayerPanel2.playListPanel.getVisibilityModes().get(
                ToolswitchPanel.getInstance().getModeCombinationName());

        if (ev == null) {
            ev = Boolean.FALSE;
        }
        if (ev2 == null) {
            ev2 = Boolean.FALSE;
        }

        this.dualSoundPlayer.soundPlayerPanel1.playListPanel.setVisible(ev);
        this.dualSoundPlayer.soundPlayerPanel2.playListPanel.setVisible(ev2);

       // With multi-player support the console keeps its four-row span; otherwise it spans only
       // rows 2 and 3.
       if(prefs.isMultiPlayerSupported()){
            layout.setComponentConstraints(dualSoundPlayer.middleConsolePanel, middleConsole2PComponentConstraints);
        }else{
           layout.setComponentConstraints(dualSoundPlayer.middleConsolePanel, middleConsoleWaitlistComponentConstraints);
        }
        dualSoundPlayer.middleConsolePanel.showDefaultLayout();
    }

    /**
     * When the main mode changed after startup, distributes the waitlist between playlists 1 and 2
     * and then empties it; afterwards arranges players, mixer strips and the middle console for
     * two-playlist use. Files are appended to the playlists, and only their selections are cleared
     * beforehand, not their contents.
     */
    public void useGeneral2PlaylistSettings(boolean startup, boolean mainmodeChanged) {
        if ((!startup) && mainmodeChanged) { // beim Start bereits korrekt eingelesen
            PlayListTable plt1 = (PlayListTable) dualSoundPlayer.soundPlayerPanel1.playListPanel.getPlayListTable();
            PlayListTable plt2 = (PlayListTable) dualSoundPlayer.soundPlayerPanel2.playListPanel.getPlayListTable();

            if (!plt1.getAllFilesAsList2().isEmpty()) {
                plt1.clearSelection2();
            }

            if (!plt2.getAllFilesAsList2().isEmpty()) {
                plt2.clearSelection2();
            }

            //wenn die Waitlistenplaylists active ist, die entsprechenden Daten in die 2 Playlists umkopieren
            WaitListTable plt3 = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
            List list = plt3.getAllFilesAsList2();

            List firstList = new ArrayList();
            List secondList = new ArrayList();

            PlayListFile lastPlayerAFile = dualSoundPlayer.soundPlayerPanel1.loadedSoundFile;
            PlayListFile lastPlayerBFile = dualSoundPlayer.soundPlayerPanel2.loadedSoundFile;

            boolean toFirstList = true;

            // toFirstList flips after every file, including one routed by matching a loaded file.
            // Example: waitlist [x, A] with A loaded in player 1: x goes to the first list, the
            // flag flips, and A also goes to the first list because it equals lastPlayerAFile,
            // leaving the second list empty.
            for (Iterator i = list.iterator(); i.hasNext();) {
                PlayListFile file = (PlayListFile) i.next();

                //Logik:
                //- am Anfang ersten beiden Titel auf Lastplayer, dannach abwechseln
                // => wenn 5 Titel in WL sind, sind dannach 3 in PL1 und 2 in PL2 (wenn unterschiedliche)
                //- wenn nur 2 in waitlist sind und die sound auch last played sound sind,
                // bleibt reihenfolge gleich
                if (file.equals(lastPlayerAFile)) {
                    firstList.add(file);
                } else if (file.equals(lastPlayerBFile)) {
                    secondList.add(file);
                } else {
                    if (toFirstList) {
                        firstList.add(file);
                    } else {
                        secondList.add(file);
                    }
                }

                toFirstList = !toFirstList;
            }

            PlayList_IF plif = plt1.getPlayList();
            for (Iterator i = firstList.iterator(); i.hasNext();) {
                plif.addFile((PlayListFile) i.next());
            }

            PlayList_IF plif2 = plt2.getPlayList();
            for (Iterator i = secondList.iterator(); i.hasNext();) {
                plif2.addFile((PlayListFile) i.next());
            }
            plt1.fireTableDataChanged();
            plt2.fireTableDataChanged();
            // The waitlist is emptied only after both playlists have received its files.
            plt3 = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
            ((PlayListTable_TM_New) plt3.getModel()).clearRows();
        }
        boolean is4players=prefs.gui_isMultiPlayerModeEnabled();;
        if(is4players){
            changes_CellStates_4P(false);
            mixerPanel.showAllChannels();
        }else{
            changes_CellStates_to_2P(false);
            // An active ID defaults to 0 when a group has no active player, and then neither
            // branch below changes that pair's strips.
            int activePlayerAID = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA() == null ? 0
                    : MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID();
        int activePlayerBID = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB() == null ? 0
                : MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID();
        // Only the active player of each pair shows its EQ, mute/monitor, volume and FX strips;
        // for example active A = 3 shows player 3's strips and hides player 1's.
        if(activePlayerAID==1){
           
            mixerPanel.mixerPlayer1.getEqPanel().setVisible(true);
            mixerPanel.mixerPlayer1.muteAndMonPanel.setVisible(true);
            mixerPanel.mixerPlayer1.getVolumePanel().setVisible(true);
            mixerPanel.mixerPlayer1.getFxPanel().setVisible(true);
            
            mixerPanel.mixerPlayer3.getEqPanel().setVisible(false);
            mixerPanel.mixerPlayer3.muteAndMonPanel.setVisible(false);
            mixerPanel.mixerPlayer3.getVolumePanel().setVisible(false);
            mixerPanel.mixerPlayer3.getFxPanel().setVisible(false);    
            
        }else if(activePlayerAID==3){
            mixerPanel.mixerPlayer3.getEqPanel().setVisible(true);
            mixerPanel.mixerPlayer3.muteAndMonPanel.setVisible(true);
            mixerPanel.mixerPlayer3.getVolumePanel().setVisible(true);
            mixerPanel.mixerPlayer3.getFxPanel().setVisible(true);
            
            mixerPanel.mixerPlayer1.getEqPanel().setVisible(false);
            mixerPanel.mixerPlayer1.muteAndMonPanel.setVisible(false);
            mixerPanel.mixerPlayer1.getVolumePanel().setVisible(false);
            mixerPanel.mixerPlayer1.getFxPanel().setVisible(false);    
            
        }
         if(activePlayerBID==2){
            mixerPanel.mixerPlayer2.getEqPanel().setVisible(true);
            mixerPanel.mixerPlayer2.muteAndMonPanel.setVisible(true);
            mixerPanel.mixerPlayer2.getVolumePanel().setVisible(true);
            mixerPanel.mixerPlayer2.getFxPanel().setVisible(true);
            
            mixerPanel.mixerPlayer4.getEqPanel().setVisible(false);
            mixerPanel.mixerPlayer4.muteAndMonPanel.setVisible(false);
            mixerPanel.mixerPlayer4.getVolumePanel().setVisible(false);
            mixerPanel.mixerPlayer4.getFxPanel().setVisible(false);    
            
        }else if (activePlayerBID==4){
            mixerPanel.mixerPlayer4.getEqPanel().setVisible(true);
            mixerPanel.mixerPlayer4.muteAndMonPanel.setVisible(true);
            mixerPanel.mixerPlayer4.getVolumePanel().setVisible(true);
            mixerPanel.mixerPlayer4.getFxPanel().setVisible(true);
            
            mixerPanel.mixerPlayer2.getEqPanel().setVisible(false);
            mixerPanel.mixerPlayer2.muteAndMonPanel.setVisible(false);
            mixerPanel.mixerPlayer2.getVolumePanel().setVisible(false);
            mixerPanel.mixerPlayer2.getFxPanel().setVisible(false);    
            
        }
        // In two-player mode all four crossfader assign buttons are hidden.
        mixerPanel.channelMixerMid.crosfaderPlayer1Button.setVisible(false);
            mixerPanel.channelMixerMid.crosfaderPlayer2Button.setVisible(false);
            mixerPanel.channelMixerMid.crosfaderPlayer3Button.setVisible(false);
            mixerPanel.channelMixerMid.crosfaderPlayer4Button.setVisible(false);
        }
        Boolean ev = this.dualSoundPlayer.soundPlayerPanel1.playListPanel.getVisibilityModes().get(
                ToolswitchPanel.getInstance().getModeCombinationName());

        Boolean ev2 = this.dualSoundPlayer.soundPlayerPanel2.playListPanel.getVisibilityModes().get(
                ToolswitchPanel.getInstance().getModeCombinationName());

        if (ev == null) {
            ev = Boolean.TRUE;
        }
        if (ev2 == null) {
            ev2 = Boolean.TRUE;
        }

        this.dualSoundPlayer.soundPlayerPanel1.playListPanel.setVisible(ev);
        this.dualSoundPlayer.soundPlayerPanel2.playListPanel.setVisible(ev2);

        // Reads the waitlist flag last stored in preferences. In the two-playlist branch the
        // console spans four rows, shows panel 2, shows panel 3 as its preference says, and is
        // marked as four-player mode.
        if (prefs.isWaitlistMode()) {
            layout.setComponentConstraints(dualSoundPlayer.middleConsolePanel, middleConsoleWaitlistComponentConstraints);
            this.dualSoundPlayer.middleConsolePanel.showDefaultLayout();

        } else {
            layout.setComponentConstraints(dualSoundPlayer.middleConsolePanel, middleConsole2PComponentConstraints);
            this.dualSoundPlayer.middleConsolePanel.setPanel2Visible(true);
            // Panel 3 visibility follows the middle console's own preference for three widgets.
            this.dualSoundPlayer.middleConsolePanel.setPanel3Visible(dualSoundPlayer.middleConsolePanel.prefs.isUse3WidgetsInMiddleConsole());
            dualSoundPlayer.middleConsolePanel.is4playermode=true;
        }

    }

    /**
     * On startup dispatches a synthetic COMPONENT_SHOWN to the master effects panel so its
     * component listeners run as if it had just been shown; otherwise does nothing. dispatchEvent
     * delivers the event synchronously on the calling thread.
     */
    private void checkMasterLevels(boolean startup) {
        if (startup) {
            masterEffectsPanel.dispatchEvent(new ComponentEvent(masterEffectsPanel, ComponentEvent.COMPONENT_SHOWN));
        }
    }

    /**
     * @return the mixerPanel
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
     * The preference is stored before refreshMode because most mode methods read
     * gui_isMultiPlayerModeEnabled to choose the player arrangement.
     */
    public void showMultiPlayerMode(boolean selected) {
        prefs.gui_setMultiPlayerModeEnabled(selected);
        this.refreshMode();

    }
    /**
     * Toggles the dock state: while inline (true) this undocks, while undocked it docks.
     */
    public void undockFileArchive(){
        undockFileArchive(this.faInlineMode);
    }
    public boolean getFAInlineMode() {
        return this.faInlineMode ;
    }

}
