/*
 * Builds and runs the main window's horizontal toolbar: a logo, mode toggles (mixer, file archive,
 * master, iTunes, VST), view toggles (two playlists or waitlist), 2- or 4-player toggles, a
 * jukebox toggle, a preferences menu button and a clock. One shared instance is made through
 * createInstance; its constructor builds every control, and their listeners funnel into
 * setMainMode. setMainMode writes the chosen main mode and waitlist flag to SystemPreferences,
 * picks a matching layout on SolvaToPanel, re-syncs every toggle's selection and recomputes the
 * combination mode. The suppressEvents flag, raised only by refreshMainMode, lets a stored mode be
 * re-applied without saving the layout or firing the mode-change event.
 */
package com.solvato.main.toolswitchpanel;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.ObservableCheckboxStates;
import com.solvato.jukebox2.AutoDJController;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.main.debug.DebugFrame_GUI;
import com.solvato.main.view.ActivationDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.SolvaToPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.clock.UMIClock;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.MainMode;
import com.solvato.preferences.CombinationMode;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_Locale;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.externalSoftware.ItunesIntegration;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.ButtonRecordToolswitchPanel;
import com.solvato.widgets.master.mixrecording.LevelMeter;
import com.solvato.widgets.ui.UMCheckBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import model.PlayerNative;
import model.playernative.gotcha.GFeature;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.GlowPathEffect;
import org.jdom.Element;

public class ToolswitchPanel extends JXPanel {
    /**
     * Holds the single shared panel. It stays null until createInstance runs, so getInstance
     * returns null before that.
     */
    public static ToolswitchPanel instance = null;
    /**
     * Column constraints in the MigLayout syntax that the layout's setters take. Each bracket pair
     * is one column addressed by the "cell N 0" positions in buildLayout, and this string has 16
     * columns (0 to 15). The Home string has 12 columns and uses fixed gaps in place of some push
     * gaps. updateSkinLayout picks one of the three to match the active skin.
     */
    private static String columnConstraintsDefault = "[]push[]6[]0![]0![]0![]30::[]push[]6![]0![]push[]6![]0![]0![]push[][]";
    private static String columnConstraintsHome = "[]push[]6[]0![]0![]0![]30::[]0![]30::[]6![]0![]push[][]";
    private static String columnConstraintsBasic = "[]push[]6[]0![]0![]0![]30::[]push[]6![]0![]push[]6![]0![]0![]push[][]";
    /**
     * Starts with a non-null default, and updateCombinationMode replaces it on each setMainMode.
     * getCombinationModeName computes it again only if it has been set to null.
     */
    private CombinationMode combinationMode = CombinationMode.COMBINATIONMODE_2PLAYLIST_MIXER;
    private Logger logger;
    private SolvaToPanel solvaToPanel;
    private Image logoImage;
    private ButtonGroup externalButtonGroup;
    private UMCheckBox mixerButton;
    private UMCheckBox archiveButton;
    private UMCheckBox masterButton;
    private UMCheckBox preferencesButton;
    private UMCheckBox waveformButton;
    private Rectangle2D bounds = new Rectangle2D.Double(0, 0, 135, 50);
    private UMCheckBox archiveArrowButton;
    private Point popupPoint = new Point(0, 0);
    private UMSwingFactory_HC swingFactory;
    private UMJLabel registerLabel;
    private UMSkin skin;
    private SystemPreferences systemPreferences;
    /**
     * Set to true only while refreshMainMode runs. setMainMode then skips saving the layout, skips
     * refreshing the widget choosers and skips firing the mode-change event, and it passes the
     * flag on to each SolvaToPanel layout method.
     */
    private boolean suppressEvents = false;
    private UMCheckBox waitlistButton;
    private UMCheckBox playlistsButton;
    private ButtonGroup mainButtonGroup;
    private UMCheckBox itunesButton;
    private UMCheckBox vstButton;
    private UMCheckBox inputsButton;
    private MyMigLayout layout;
    /**
     * True for the Home and Home-demo editions. It must be computed before buildLayout, which
     * reads it to place a record button and level meter in place of the master, view and jukebox
     * controls.
     */
    private boolean restrictedMode;
    private ButtonRecordToolswitchPanel recordButton;
    private UMCheckBox jukeboxButton;
    private UMCheckBox multiPlayer2PButton;
    private UMCheckBox multiPlayer4PButton;

    /**
     * The order of the assignments matters. The factory, skin and preferences must be set before
     * buildLayout, because the init methods read them. updateMixerSelection runs last, once all
     * buttons exist.
     */
    private ToolswitchPanel(SolvaToPanel solvaToPanel) {
        logger = Logger.getLogger(getClass().getName());
        restrictedMode = (NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo());
        this.solvaToPanel = solvaToPanel;
        swingFactory = UMSwingFactory_HC.getUMInstance();
        skin = UMSkin.getInstance();
        systemPreferences = SystemPreferences.getInstance();
        buildLayout();
        updateMixerSelection();
    }

    /**
     * Returns null until createInstance has run; it never creates the panel itself.
     */
    public synchronized static ToolswitchPanel getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the panel. Later calls return that same panel and ignore their
     * argument.
     */
    public synchronized static ToolswitchPanel createInstance(SolvaToPanel solvaToPanel) {
        if (instance == null) {
            instance = new ToolswitchPanel(solvaToPanel);
        }
        return instance;
    }

    /**
     * Mixes two colours channel by channel as c1*pct1 + c2*pct2, alpha included. For example,
     * LIGHT_GRAY (0.753 per channel) at 0.4 with WHITE at 0.6 gives about 0.90 per channel and an
     * alpha of 1.0. The weights should add up to at most 1, because Color rejects float components
     * above 1.0.
     */
    private static Color blendColors(Color c1, float pct1, Color c2, float pct2) {
        float[] clr1 = c1.getComponents(null);
        float[] clr2 = c2.getComponents(null);
        for (int i = 0; i < clr1.length; i++) {
            clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
        }
        return new Color(clr1[0], clr1[1], clr1[2], clr1[3]);
    }

    public UMCheckBox getMultiPlayer2PButton() {
        return multiPlayer2PButton;
    }

    public UMCheckBox getMultiPlayer4PButton() {
        return multiPlayer4PButton;
    }

    /**
     * Every control must be built by its init method before the add calls below place it.
     * initBackground comes first so the painter is set before the children are added.
     */
    private void buildLayout() {
        initBackground();

        // Must exist before initItunesButton and initVstButton, which put their buttons into this
        // group so that at most one of them is selected at a time.
        externalButtonGroup = new ButtonGroup();

        // Clicking the logo shows the about screen of the splash window.
        UMJButton b_logo = new UMJButton(new ImageIcon(getClass().getResource("/res/pics/main/um6-logo.png")));
        b_logo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        b_logo.setIsSkinnedButton();
        b_logo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SplashWindow.getInstance().showAboutScreen(true);
            }
        });
        b_logo.setFocusPainted(false);

        initMixerButtons();

        initArchiveButtons();

        initPlaylistButtons();

        initMasterButton();

        initInputsButton();

        initPreferencesButton();

        initMultiPlayerButtons();

        initRegisterLabel();

        initItunesButton();

        initVstButton();

        initJukeboxButton();

        // The label's size and grey colour are set again in updateUI. A later skin or
        // look-and-feel refresh would otherwise bring back the defaults. The mode and player
        // labels below do the same.
        UMJLabel l_views = new UMJLabel(swingFactory.createMessageNew("toolswitchpanel/label[@id='view']")) {
            public void updateUI() {
                super.updateUI();
                setFont(getFont().deriveFont(11.0f));
                setForeground(new Color(0x6c6c6c));
            }
        };

        UMJLabel l_mode = new UMJLabel(swingFactory.createMessageNew("toolswitchpanel/label[@id='mode']")) {
            public void updateUI() {
                super.updateUI();
                setFont(getFont().deriveFont(11.0f));
                setForeground(new Color(0x6c6c6c));
            }
        };

        UMJLabel l_player = new UMJLabel(swingFactory.createMessageNew("toolswitchpanel/label[@id='player']")) {
            public void updateUI() {
                super.updateUI();
                setFont(getFont().deriveFont(11.0f));
                setForeground(new Color(0x6c6c6c));
            }
        };

        UMIClock iclock = new UMIClock();
        iclock.setOpaque(false);
        iclock.setHorizontalGap(5);
        iclock.setClockFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 11.5f));
        iclock.setClockColor(new Color(0xeeeeee));
        iclock.setVerticalGap(1);

        // The locale setting picks 12- or 24-hour display, and AM/PM is shown only in 12-hour
        // mode.
        if (HC_Locale.isShowTimeIn12HoursMode()) {
            iclock.setTwelveHourMode(true);
            iclock.setShowAmPm(true);
        } else {
            iclock.setTwelveHourMode(false);
            iclock.setShowAmPm(false);
        }
        // Small padded panel for the clock. Its background is a rounded dark rectangle drawn at
        // 20% opacity: the AlphaPainter wraps the RectanglePainter.
        JXPanel clockPanel = new JXPanel(new MyMigLayout("ins 3 5 3 5", "", ""));
        clockPanel.setOpaque(false);


        RectanglePainter rp = new RectanglePainter(new Color(0x222222), Color.black);
        rp.setRoundWidth(8);
        rp.setRoundHeight(8);
        rp.setRounded(true);

        AlphaPainter ap = new AlphaPainter();
        ap.setAlpha(0.2f);
        ap.setPainters(new Painter[]{rp});
        clockPanel.setBackgroundPainter(ap);

        clockPanel.add(iclock);

        // One row, with "push[]push" centring the controls vertically. The default column
        // constraints are a starting point that updateSkinLayout may replace.
        layout = new MyMigLayout();
        layout.setLayoutConstraints("flowx, insets 0 5 0 10 ");
        layout.setColumnConstraints(columnConstraintsDefault);
        layout.setRowConstraints("push[]push");
        setLayout(layout);

        /*
         0 = logo
         1 = l_mode
         2 = mixer
         3 = archive
         4 = archiveArrow
         5 = empty
         6 = master
         4 = itunes
         4 =  vst
         7 = l_views
         8 = playlists
         9 = waitlist
         10 = l_player
         11 = jukebox
         12 = multiPlayer2P
         13 = multiPlayer4P
         14 = preferences
         15 = clockPanel
         */
        add(b_logo, "cell 0 0");
        // The cell value, not the order of the add calls, decides where a control sits. Cell 4 can
        // hold the archive arrow together with the iTunes and VST buttons, which then flow side by
        // side in that cell.
        add(l_mode, "cell 1 0");
        add(archiveButton, "cell 3 0");
        add(archiveArrowButton, "cell 4 0, gap 0 0 0 0");
        add(mixerButton, "cell 2 0");
        // Master, iTunes, VST, the view toggles and the jukebox are placed only outside the Home
        // editions. The buttons made only when a feature is present are null otherwise, hence the
        // null checks.
        if (!restrictedMode) {
            if (masterButton != null) {
                add(masterButton, "cell 6 0");
            }
            if (itunesButton != null) {
                add(itunesButton, "cell 4 0");
            }
            if (PlayerNative.isVSTSupported() && (vstButton != null)) {
                add(vstButton, "cell 4 0");
            }
            if (inputsButton != null) {
            }
            add(l_views, "cell 7 0");
            add(playlistsButton, "cell 8 0");
            add(waitlistButton, "cell 9 0");
            add(l_player, "cell 10 0");
            if (jukeboxButton != null) {
                add(jukeboxButton, "cell 11 0");
            }
        } else {
            // In the Home editions, a level meter is registered with the master recording panel
            // and handed to the record button. The meter is added in column 8 but starts hidden.
            LevelMeter levels = new LevelMeter("toolswitchpanel/levels");
            MasterEffectsPanel.getInstance().getRecordingPanel().addLevelMeter(levels);

            recordButton = new ButtonRecordToolswitchPanel("toolswitchpanel/togglebutton[@id='record']", levels);
            add(recordButton, "cell 7 0 ");
            add(levels, "cell 8 0, gapleft 10 , wmin 130, hmin 43 ");
            levels.setVisible(false);
        }
        // The player toggles, the preferences button and the clock are placed in every edition.
        add(multiPlayer2PButton, "cell 12 0");
        add(multiPlayer4PButton, "cell 13 0");
        add(preferencesButton, "cell 14 0");
        add(clockPanel, "cell 15 0, grow 0, shrink, growy 0, shrinky, gapleft 6");
        // Sets the register label's visibility from the licence type.
        updateRegisterVisibility();
    }

    /**
     * The button group makes the 2-player and 4-player toggles mutually exclusive. The initial
     * selection is taken from the preference before any listener is attached, so setting it
     * triggers none of the listeners below.
     */
    private void initMultiPlayerButtons() {
        ButtonGroup multiPlayer2P_4P = new ButtonGroup();

        multiPlayer2PButton = createModeButton("2", "toolswitchpanel/jtogglebutton[@id='multiplayer2P']");
        multiPlayer4PButton = createModeButton("4", "toolswitchpanel/jtogglebutton[@id='multiplayer4P']");

        // Gives both toggles a minimum width of 60 pixels so their labels stay readable when the
        // bar shrinks.
        multiPlayer2PButton.setMinimumSize(new Dimension(60, multiPlayer2PButton.getHeight()));
        multiPlayer4PButton.setMinimumSize(new Dimension(60, multiPlayer4PButton.getHeight()));
        
        multiPlayer2P_4P.add(multiPlayer2PButton);
        multiPlayer2P_4P.add(multiPlayer4PButton);

        if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
            multiPlayer4PButton.setSelected(true);
        } else {
            multiPlayer2PButton.setSelected(true);
        }

        // Reacts only when 4 players become selected. Middle-console updates are suspended while
        // the view switches, and resumeUpdates runs on both branches. Without the MULTIPLAYER_MODE
        // right, the preference and the view are left unchanged and nothing reverts the selection
        // here.
        multiPlayer4PButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    DualSoundPlayer.getInstance().getMiddleConsole().suspendUpdates();
                    if (RightsManager.getInstance().isPermitted(Right.MULTIPLAYER_MODE)) {
                        SystemPreferences.getInstance().gui_setMultiPlayerModeEnabled(multiPlayer4PButton.isSelected());
                        SolvaTo_GUI.getInstance().showMultiPlayerMode(multiPlayer4PButton.isSelected());
                        DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();   
                        DualSoundPlayer.getInstance().getMiddleConsole().refresh();
                    } else {
                        DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();
                    }
                }
            }
        });

        // Before leaving multi-player mode, players 1 and 2 are activated whether or not the right
        // is granted. On a SELECTED event, !isSelected() is false, so the preference and the view
        // are set to 2-player mode.
        multiPlayer2PButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    DualSoundPlayer.getInstance().getMiddleConsole().suspendUpdates();
                    SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer1();
                    SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer2();
                    if (RightsManager.getInstance().isPermitted(Right.MULTIPLAYER_MODE)) {
                        SystemPreferences.getInstance().gui_setMultiPlayerModeEnabled(!multiPlayer2PButton.isSelected());
                        SolvaTo_GUI.getInstance().showMultiPlayerMode(!multiPlayer2PButton.isSelected());
                    }
                    DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();
                }
            }
        });
    }

    /**
     * Built only when iTunes integration is available, so itunesButton may be null.
     * createModeButton's updateUI re-skins it from the mixer element, while updateJCheckBoxNew
     * applies the iTunes element right away.
     */
    private void initItunesButton() {
        if (ItunesIntegration.isAvailable()) {
            itunesButton = createModeButton("iTunes", "toolswitchpanel/jbutton[@id='mixer']");

            swingFactory.updateJCheckBoxNew(itunesButton, "toolswitchpanel/jbutton[@id='itunes']");

            // Only selection switches to the external iTunes mode. Deselection comes from
            // setMainMode, which sets this button to match whatever mode was chosen.
            itunesButton.addItemListener(
                    new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        setMainMode(MainMode.MAINMODE_EXTERNAL_ITUNES);
                    }
                }
            });
            externalButtonGroup.add(itunesButton);
        }
    }
    
    /**
     * Built only when the native player reports the jukebox feature, so jukeboxButton may be null.
     * The helper methods at the end of the class check for that.
     */
    private void initJukeboxButton() {
        if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue())) {
            jukeboxButton = createModeButton("Jukebox", "toolswitchpanel/jbutton[@id='jukebox']");

            swingFactory.updateJCheckBoxNew(jukeboxButton, "toolswitchpanel/jbutton[@id='jukebox']");

            // Every state change opens or closes the jukebox. If a selection fails to open it
            // (showJukebox returns false), the button is turned off again so that it matches the
            // jukebox state.
            jukeboxButton.addItemListener(
                    new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    boolean jukeboxShown = showJukebox(e.getStateChange() == ItemEvent.SELECTED);
                    if ((e.getStateChange() == ItemEvent.SELECTED) && (!jukeboxShown)) {
                        jukeboxButton.setSelected(false, true);
                    }
                }
            });
        }
    }
    
    /**
     * Returns true only when the jukebox was opened. Closing and an old Java runtime both return
     * false, and the item listener treats false after a selection as a failure. Opening starts the
     * AutoDJ controller, gives it to the JukeboxManager and opens the "../JukeBox" folder, which
     * is resolved against the working directory. Fullscreen is used when the main window started
     * in fullscreen.
     */
    private boolean showJukebox(boolean visible) {
        if (!HC_Java.isJava18OrHigher()) {
            logger.warning("Jukebox needs Java 8 or higher");
            return false;
        }
        if (visible) {
            AutoDJController autoDj = AutoDJController.getInstance();
            autoDj.start();
            logger.info("s = " + autoDj);
            JukeboxManager.getInstance().setAutoDjController(autoDj);
            JukeboxManager.getInstance().open(new File("../JukeBox"), SolvaTo_GUI.getInstance().isStartInFullscreen());
            return true;
        } else {
            JukeboxManager.getInstance().close();
        }
        return false;
    }

    /**
     * Built only on Windows with VST support. Like the iTunes button, its skin element and its
     * label element differ.
     */
    private void initVstButton() {
        if (HC_OS.isWindows() && PlayerNative.isVSTSupported()) {
            vstButton = createModeButton("VST", "toolswitchpanel/jbutton[@id='mixer']");

            swingFactory.updateJCheckBoxNew(vstButton, "toolswitchpanel/jbutton[@id='itunes']");

            vstButton.addItemListener(
                    new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // On every change, the archive arrow is first synced to the archive button's
                    // selection. Only selection then switches to the external VST mode.
                    archiveArrowButton.setSelected(archiveButton.isSelected(), true);
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        setMainMode(MainMode.MAINMODE_EXTERNAL_VST);
                    }
                }
            });
            externalButtonGroup.add(vstButton);
        }
    }

    /**
     * The waveform toggle uses a stretchable image UI. Its insets keep the 7/8-pixel corners of
     * the images from being stretched, and the white text gets a black outline and a grey glow.
     * Its initial state comes from the waveform preference.
     */
    private void initMixerButtons() {
        waveformButton = new UMCheckBox("Waveform") {
            public void updateUI() {
                UMStretchableButtonUI ui = new UMStretchableButtonUI();
                ui.setStretchInsets(new Insets(7, 8, 7, 8));
                ui.setNormalPath(getClass().getResource("/res/pics/main/b_tsp_right_off.png"));
                ui.setSelectedPath(getClass().getResource("/res/pics/main/b_tsp_right_on.png"));
                setUI(ui);

                TextPainter tp = ui.getTextPainter();
                tp.setFillPaint(Color.white);
                tp.setFont(getFont());

                tp.setBorderPaint(Color.black);
                tp.setBorderWidth(3f);

                GlowPathEffect eff = new GlowPathEffect();
                eff.setBrushColor(new Color(0x555555));
                eff.setEffectWidth(5);
                tp.setAreaEffects(new AreaEffect[]{eff});
            }
        };
        waveformButton.setOpaque(false);
        waveformButton.setSelected(systemPreferences.gui_isWaveformEnabled());
        waveformButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                SolvaTo_GUI.getInstance().showWaveform(waveformButton.isSelected());
            }
        });

        // The mixer button gets the Alt+F1 shortcut label, a localized tooltip and a minimum width
        // of 60 pixels.
        mixerButton = createModeButton("Mixer", "toolswitchpanel/jbutton[@id='mixer']");

        swingFactory.updateJCheckBoxNew(mixerButton, "toolswitchpanel/jbutton[@id='mixer']");

        mixerButton.setShortcutString("Alt+F1");
        mixerButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='mixer']/tt"));
        mixerButton.setMinimumSize(new Dimension(60, mixerButton.getHeight()));

        // Selecting switches to mixer mode only with the SHOW_MIXER right. Deselecting falls back
        // to the waitlist-only or two-playlist-only mode, depending on the current waitlist flag.
        // Console updates are suspended for the whole change.
        mixerButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                DualSoundPlayer.getInstance().getMiddleConsole().suspendUpdates();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (RightsManager.getInstance().isPermitted(Right.SHOW_MIXER)) {
                        setMainMode(MainMode.MAINMODE_MIXER);
                    }
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    if (systemPreferences.isWaitlistMode()) {
                        setMainMode(MainMode.MAINMODE_WAITLIST_ONLY);
                    } else {
                        setMainMode(MainMode.MAINMODE_2PLAYLIST_ONLY);
                    }
                }
                DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();
            }
        });
    }

    /**
     * Makes the shared toggle style used by most toolbar buttons. skinElement is final because the
     * anonymous subclass captures it.
     */
    private UMCheckBox createModeButton(String txt, final String skinElement) {
        UMCheckBox button = new UMCheckBox(txt) {

            public void updateUI() {
                super.updateUI();

                // skip skinning until the button has been fully constructed
                if (this.stateModel == null) {
                    return;
                }

                // Each updateUI call re-reads the named skin element and applies its button style.
                // An exception there is logged, so a bad skin entry leaves the default look
                // instead of stopping construction.
                Element el = UMSkin.getInstance().getElementNew(skinElement);
                try {
                    HC_Skinning.applyButtonStyle(el, (AbstractButton) this);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }

                // The text glow is added only when the skin installed a stretchable button UI.
                // macOS gets a darker, wider glow with fewer steps than other systems.
                if (getUI() instanceof UMStretchableButtonUI) {
                    UMStretchableButtonUI ui = (UMStretchableButtonUI) getUI();
                    TextPainter tp = ui.getTextPainter();

                    GlowPathEffect eff = new GlowPathEffect();
                    if (HC_OS.isMacOSX()) {
                        eff.setBrushColor(new Color(0x444444));
                        eff.setEffectWidth(2);
                        eff.setBrushSteps(10);
                    } else {
                        eff.setBrushColor(new Color(0x666666));
                        eff.setEffectWidth(1);
                        eff.setBrushSteps(15);
                    }
                    tp.setAreaEffects(new AreaEffect[]{eff});
                }
            }

        };
        // White bold text, non-focusable so that clicks do not take keyboard focus, and non-opaque
        // so that the toolbar's background image shows through.
        button.setForeground(Color.white);
        button.setFont(UMUIManager.getInstance().systemBoldFont);
        button.setFocusable(false);
        button.setOpaque(false);
        button.setRolloverEnabled(true);

        return button;
    }

    private void initArchiveButtons() {
        archiveButton = createModeButton("Archive", "toolswitchpanel/jbutton[@id='archive']");

        swingFactory.updateJCheckBoxNew(archiveButton, "toolswitchpanel/jbutton[@id='archive']");

        archiveButton.setShortcutString("Alt+F2");
        archiveButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='archive']/tt"));
        archiveButton.setMinimumSize(new Dimension(60, archiveButton.getHeight()));

        // Keeps the arrow in step with the archive button, then switches to file-archive mode on
        // selection. On deselection it falls back to the waitlist-only or two-playlist-only mode.
        archiveButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                archiveArrowButton.setSelected(archiveButton.isSelected(), true);
                DualSoundPlayer.getInstance().getMiddleConsole().suspendUpdates();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setMainMode(MainMode.MAINMODE_FILEARCHIVE);
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    if (systemPreferences.isWaitlistMode()) {
                        setMainMode(MainMode.MAINMODE_WAITLIST_ONLY);
                    } else {
                        setMainMode(MainMode.MAINMODE_2PLAYLIST_ONLY);
                    }
                }
                DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();
            }
        });
        // Action events come after the click has changed the selection, so isSelected() is true
        // here only when this click turned the archive on. An undocked file-archive window is then
        // brought to the front.
        archiveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (archiveButton.isSelected() && (!SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode()) && (SolvaTo_GUI.getInstance().getSolvaToPanel().getFaFrame() != null)) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().getFaFrame().toFront();
                }
            }
        });
        // Arrow button with no text, next to the archive button, which opens the archive menu.
        archiveArrowButton = createModeButton("", "toolswitchpanel/jbutton[@id='archive_arrow']");
        archiveArrowButton.setShortcutString("Alt+F4");
        archiveArrowButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='setup']/tt"));

        // Forces the arrow's selection back to the archive button's state after every change, so
        // the arrow never shows a selection of its own.
        archiveArrowButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                archiveArrowButton.setSelected(archiveButton.isSelected());
            }
        });
        archiveArrowButton.addMouseListener(
                new MouseAdapter() {
            // show the debug frame on shift + right click
            public void mouseClicked(MouseEvent e) {
                // The modifiers must equal 0x5 exactly, which is SHIFT_MASK (1) plus BUTTON3_MASK
                // (4). A right click held with any further modifier does not match.
                if (SwingUtilities.isRightMouseButton(e) && e.getModifiers() == 0x5) {
                    Runnable thread = new Runnable() {
                        public void run() {
                            DebugFrame_GUI.getInstance().setVisible(true);
                        }
                    };
                    // Defers showing the debug frame until the current event has been handled.
                    UMSwingUtilities.invokeLater(thread);
                }
            }
        });
        archiveArrowButton.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The menu is right-aligned with the arrow and opens above it. For example, a
                // 20-pixel-wide arrow and a 150×200 menu give an offset of (-130, -200) from the
                // arrow.
                JPopupMenu m = ToolswitchPanelMenuArchive.getInstance(FileArchivePanel.getInstance());
                m.show(archiveArrowButton, archiveArrowButton.getWidth() - m.getPreferredSize().width, -m.getPreferredSize().height);
            }
        }
        );
    }

    /**
     * mainButtonGroup keeps the playlists and waitlist views mutually exclusive. Both buttons use
     * action listeners, so they react to clicks and doClick but not to the setSelected calls in
     * setMainMode.
     */
    private void initPlaylistButtons() {
        mainButtonGroup = new ButtonGroup();

        playlistsButton = createModeButton("2-Playlists", "toolswitchpanel/jbutton[@id='playlists']");
        playlistsButton.setMinimumSize(new Dimension(80, playlistsButton.getHeight()));
        playlistsButton.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DualSoundPlayer.getInstance().getMiddleConsole().suspendUpdates();
                show2PlaylistMode();
                DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();
            }
        }
        );
        mainButtonGroup.add(playlistsButton);
        playlistsButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='playlists']/tt"));

        waitlistButton = createModeButton("Waitlist", "toolswitchpanel/jbutton[@id='waitlist']");
        waitlistButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='waitlist']/tt"));
        waitlistButton.setMinimumSize(new Dimension(80, waitlistButton.getHeight()));
        waitlistButton.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                {
                    // Before switching to the waitlist view, an event of type 45 is fired for each
                    // player 1 to 4, carrying that player's playlist file. The manager must
                    // therefore hold panels for all four player IDs.
                    SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp1, 45, sp1.getPlayListFile()));
                }
                {
                    SoundPlayerPanel sp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp2, 45, sp2.getPlayListFile()));
                }
                {
                    SoundPlayerPanel sp3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp3, 45, sp3.getPlayListFile()));
                }
                {
                    SoundPlayerPanel sp4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp4, 45, sp4.getPlayListFile()));
                }

                DualSoundPlayer.getInstance().getMiddleConsole().suspendUpdates();
                showWaitlistMode();
                DualSoundPlayer.getInstance().getMiddleConsole().resumeUpdates();
            }
        }
        );
        mainButtonGroup.add(playlistsButton);
        mainButtonGroup.add(waitlistButton);
    }

    /**
     * Reloads a player's playlist file into its search bar, but only when the player is inactive
     * and has a playlist file.
     */
    private void activatePlayer(int playerID) {
        if (!(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).isActive())) {
            SoundPlayerPanel sp3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            if (sp3.getPlayListFile() != null) {
                sp3.getBarSearch().loadFile(sp3.getPlayListFile());
            }
        }
    }

    /**
     * Only the waitlist-only mode is mapped, to two-playlist-only. Any other mode is kept while
     * the waitlist flag is cleared. For example, mixer mode in waitlist view becomes mixer mode in
     * two-playlist view.
     */
    public void show2PlaylistMode() {
        setMainMode((systemPreferences.gui_getMainMode() == MainMode.MAINMODE_WAITLIST_ONLY) ? MainMode.MAINMODE_2PLAYLIST_ONLY : systemPreferences.gui_getMainMode(), false);
    }

    /**
     * Mirror of show2PlaylistMode: two-playlist-only becomes waitlist-only, other modes are kept,
     * and the waitlist flag is set.
     */
    public void showWaitlistMode() {
        setMainMode((systemPreferences.gui_getMainMode() == MainMode.MAINMODE_2PLAYLIST_ONLY) ? MainMode.MAINMODE_WAITLIST_ONLY : systemPreferences.gui_getMainMode(), true);
    }

    /**
     * Changes the main mode while keeping the current playlist/waitlist view.
     */
    public void setMainMode(MainMode mainMode) {
        setMainMode(mainMode, systemPreferences.isWaitlistMode());
    }

    /**
     * Central mode switch. mainMode must not be null, because the equals calls below read it. The
     * current layout is saved before the preferences change and the new one is read afterwards, so
     * each mode keeps its own positions and sizes.
     */
    public void setMainMode(MainMode mainMode, boolean waitlistMode) {
        if (!suppressEvents) {
            //
            // speichert alle Layout spezifischen Positionen und Größen ab
            SolvaTo_GUI.getInstance().saveLayout();

            WidgetChooserManager.getInstance().refreshVisibleChoosers();
        }

        boolean mainmodeChanged = false;

        // check if we are changing between waitlist and 2playlist mode
        if (systemPreferences.isWaitlistMode() != waitlistMode) {
            mainmodeChanged = true;
        }

        // set the new main mode in the preferences
        systemPreferences.g_setMainMode(mainMode);
        systemPreferences.setWaitlistMode(waitlistMode);

        // if the FileArchive is undocked and we are going into waitlist mode, dock the FileArchive
        if (!SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode() && waitlistMode) {
            SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive(false);
        }

        //
        // liest alle Layout spezifischen Positionen und Größen ein
        SolvaTo_GUI.getInstance().readLayout();

        // update Combination Mode
        if (waitlistMode) {
            // Maps the pair (main mode, view) to one of eight combination modes.
            updateCombinationMode(mainMode, true);
        } else {
            updateCombinationMode(mainMode, false);
        }

        // The branch is chosen by the flag written above, so it equals waitlistMode. Modes not
        // matched below, such as the mixer, use the mixer layout. The VST mode without VST support
        // applies only the general settings.
        if (systemPreferences.isWaitlistMode()) {
            if (!waitlistButton.isSelected()) {
                waitlistButton.setSelected(true, true);
            }
            solvaToPanel.useGeneralWaitlistSettings(suppressEvents, mainmodeChanged);

            if (mainMode.equals(MainMode.MAINMODE_FILEARCHIVE)) {
                solvaToPanel.useWaitlistFileArchiveMode(suppressEvents);
            } else if (mainMode.equals(MainMode.MAINMODE_MASTER_EFFECTS)) {
                solvaToPanel.useWaitlistMasterMode(suppressEvents);
            } else if (mainMode.equals(MainMode.MAINMODE_EXTERNAL_ITUNES)) {
                solvaToPanel.useWaitlistExternalITunesMode(suppressEvents);
            } else if (mainMode.equals(MainMode.MAINMODE_EXTERNAL_VST)) {
                if (PlayerNative.isVSTSupported()) {
                    solvaToPanel.useWaitlistExternalVSTMode(suppressEvents);
                }
            } else if (mainMode.equals(MainMode.MAINMODE_WAITLIST_ONLY)) {
                solvaToPanel.useWaitlistOnlyMode(suppressEvents);
            } else {
                solvaToPanel.useWaitlistMixerMode(suppressEvents);
            }
        } else {
            if (!playlistsButton.isSelected()) {
                playlistsButton.setSelected(true, true);
            }
            solvaToPanel.useGeneral2PlaylistSettings(suppressEvents, mainmodeChanged);
            if (mainMode.equals(MainMode.MAINMODE_FILEARCHIVE)) {
                solvaToPanel.use2PlayListFileArchiveMode(suppressEvents);
            } else if (mainMode.equals(MainMode.MAINMODE_MASTER_EFFECTS)) {
                solvaToPanel.use2PlayListMasterMode(suppressEvents);
            } else if (mainMode.equals(MainMode.MAINMODE_EXTERNAL_ITUNES)) {
                solvaToPanel.use2PlayListExternalItunesMode(suppressEvents);
            } else if (mainMode.equals(MainMode.MAINMODE_EXTERNAL_VST)) {
                if (PlayerNative.isVSTSupported()) {
                    solvaToPanel.use2PlayListExternalVSTMode(suppressEvents);
                }
            } else if (mainMode.equals(MainMode.MAINMODE_2PLAYLIST_ONLY)) {
                solvaToPanel.use2PlayListOnlyMode(suppressEvents);
            } else {
                solvaToPanel.use2PlayListMixerMode(suppressEvents);
            }
        }

        // Brings every mode toggle into line with the chosen mode. For example, choosing
        // file-archive mode selects the archive button and its arrow and deselects the mixer,
        // iTunes and VST buttons.
        if (archiveButton != null && archiveArrowButton != null) {
            archiveButton.setSelected(mainMode.equals(MainMode.MAINMODE_FILEARCHIVE), true);
            archiveArrowButton.setSelected(mainMode.equals(MainMode.MAINMODE_FILEARCHIVE), true);
        }
        if (mixerButton != null) {
            mixerButton.setSelected(mainMode.equals(MainMode.MAINMODE_MIXER), true);
        }
        if (masterButton != null) {
        }
        if (itunesButton != null) {
            itunesButton.setSelected(mainMode.equals(MainMode.MAINMODE_EXTERNAL_ITUNES), true);
        }
        if (vstButton != null && PlayerNative.isVSTSupported()) {
            vstButton.setSelected(mainMode.equals(MainMode.MAINMODE_EXTERNAL_VST), true);
        }

        FileArchivePanel.getInstance().refreshLayout();

        // The stored setting decides whether the file archive's right panel is shown, but it is
        // always shown in waitlist-only mode, where the second argument is false.
        FileArchivePanel.getInstance().setShowLeftPanel(systemPreferences.gui_isShowFALeftPanel());
        boolean showRightPanel = systemPreferences.gui_isShowFARightPanel();
        if (mainMode.equals(MainMode.MAINMODE_WAITLIST_ONLY)) {
            showRightPanel = true;
        }

        FileArchivePanel.getInstance().setPanelsVisible(showRightPanel, !mainMode.equals(MainMode.MAINMODE_WAITLIST_ONLY));

        // Tells other components that the mode changed, unless the call is only re-applying the
        // stored mode.
        if (!suppressEvents) {
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(27));
        }

        // Copies each button's selection into its observable on/off state after all selections
        // above are settled.
        waitlistButton.setObservableCheckboxState(waitlistButton.isSelected() ? ObservableCheckboxStates.STATE_ON : ObservableCheckboxStates.STATE_OFF);
        playlistsButton.setObservableCheckboxState(playlistsButton.isSelected() ? ObservableCheckboxStates.STATE_ON : ObservableCheckboxStates.STATE_OFF);
        archiveButton.setObservableCheckboxState(archiveButton.isSelected() ? ObservableCheckboxStates.STATE_ON : ObservableCheckboxStates.STATE_OFF);
        mixerButton.setObservableCheckboxState(mixerButton.isSelected() ? ObservableCheckboxStates.STATE_ON : ObservableCheckboxStates.STATE_OFF);

        WidgetChooserManager.getInstance().reloadAllChoosers();
    }

    /**
     * The master button carries the Alt+F3 shortcut label and a localized tooltip.
     */
    private void initMasterButton() {
        masterButton = createModeButton("Master", "toolswitchpanel/jbutton[@id='master']");
        masterButton.setShortcutString("Alt+F3");
        masterButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='master']/tt"));

        // Master and inputs are kept mutually exclusive by hand rather than by a ButtonGroup, so
        // both can be off. With the SHOW_MASTER right, the master view follows the selection and
        // the inputs button is cleared. inputsButton is built after this listener is attached, but
        // it exists before any event can reach it.
        masterButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (RightsManager.getInstance().isPermitted(Right.SHOW_MASTER)) {
                    SolvaTo_GUI.getInstance().showMaster(masterButton.isSelected());
                    inputsButton.setSelected(false, true);
                }
            }
        });
    }

    private void initInputsButton() {
        inputsButton = createModeButton("Inputs", "toolswitchpanel/jbutton[@id='inputs']");
        inputsButton.setShortcutString("Alt+F4");
        inputsButton.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='master']/tt"));

        // Mirrors the master listener: with the SHOW_INPUTS right, the inputs view follows the
        // selection and the master button is cleared.
        inputsButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (RightsManager.getInstance().isPermitted(Right.SHOW_INPUTS)) {
                    SolvaTo_GUI.getInstance().showInputs(inputsButton.isSelected());
                    masterButton.setSelected(false, true);
                }
            }
        });
    }

    private void initPreferencesButton() {
        preferencesButton = createModeButton("Preferences", "toolswitchpanel/jbutton[@id='preferences']");
        swingFactory.updateJCheckBoxNew(preferencesButton, "toolswitchpanel/jbutton[@id='preferences']");

        // Shift plus right click with no other modifier (the same 0x5 mask as on the archive
        // arrow) opens the debug frame and keeps the click point.
        preferencesButton.addMouseListener(
                new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e) && e.getModifiers() == 0x5) {
                    popupPoint = e.getPoint();
                    DebugFrame_GUI.getInstance().setVisible(true);
                }
            }
        });

        // Converting the button's own screen location into the button's coordinates gives (0, 0).
        // The menu therefore opens left-aligned with the button and sits exactly its preferred
        // height above it.
        preferencesButton.addItemListener(
                new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    UMMenu m = UMMenu.createFor(preferencesButton);
                    Point loc = preferencesButton.getLocationOnScreen();
                    SwingUtilities.convertPointFromScreen(loc, preferencesButton);

                    m.show(preferencesButton, (int) loc.getX(), (int) loc.getY() - m.getPreferredSize().height);
                }
            }
        });
        // A tooltip is set only when the localized message is not null and not empty.
        String text = UMSwingFactory_HC.getUMInstance().createMessageNew("toolswitchpanel/jbutton[@id='preferences']/tt");
        if (text != null && (text.length() > 0)) {
            preferencesButton.setToolTipText(text);
        }
    }

    /**
     * Looks for a register image for the current language, for example /res/i18n/register_de.png
     * for German. If the resource is missing, a plain text label is used instead. A mouse press
     * opens the activation dialog over the top frame.
     */
    public void initRegisterLabel() {
        URL url = getClass().getResource("/res/i18n/register_" + SystemPreferences.getInstance().getLocale().getLanguage() + ".png");

        if (url != null) {
            registerLabel = new UMJLabel(new ImageIcon(url));
        } else {
            registerLabel = new UMJLabel("Register");
        }
        registerLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        registerLabel.addMouseListener(
                new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                ActivationDialog.getInstance(Swing_HC.getTopFrame()).setVisible(true);
            }
        });
    }

    /**
     * Precondition: iTunes integration must be available, because otherwise itunesButton is null.
     */
    public void setItunesVisible(boolean show) {
        itunesButton.setVisible(show);
    }

    private void updateRegisterVisibility() {
        if (registerLabel == null) {
            return;
        }
        // The label is shown for the free edition, licence type 4 and the Pro demo licence, and
        // hidden for every other licence.
        if (NativeAudioPlayer.isFree() || NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense()) {
            registerLabel.setVisible(true);
        } else {
            registerLabel.setVisible(false);
        }
    }

    public void updateMixerSelection() {
        // select the mixer if the master button is selected but not shown in the toolbar
        if ((masterButton != null && masterButton.isSelected()) && (!masterButton.isShowing())) {
            mixerButton.setSelected(true);
        }
    }

    public UMCheckBox getArchiveButton() {
        return archiveButton;
    }

    public UMCheckBox getArchiveArrowButton() {
        return archiveArrowButton;
    }

    public UMCheckBox getMasterButton() {
        return masterButton;
    }

    public UMCheckBox getPreferencesButton() {
        return preferencesButton;
    }

    public UMCheckBox getMixerButton() {
        return mixerButton;
    }

    public UMCheckBox getPlaylistsButton() {
        return playlistsButton;
    }

    public UMCheckBox getWaitlistButton() {
        return waitlistButton;
    }

    public UMCheckBox getInputsButton() {
        return inputsButton;
    }

    /**
     * Draws a soft shadow along the given shape.
     */
    private void paintShadow(Graphics2D g2, int shadowWidth, Shape clipShape) {
        // Draws the shape with ever thinner strokes whose colour moves from white towards light
        // grey. For example, shadowWidth 3 gives sw 6 and strokes 6, 4 and 2 with grey weights 0,
        // 0.4 and 0.8, so the narrowest and darkest line is drawn last, over the wider ones.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int sw = (shadowWidth * 2);

        for (int i = sw; i >= 2; i -= 2) {
            float pct = (float) (sw - i) / (sw - 1);
            g2.setColor(blendColors(Color.LIGHT_GRAY, pct, Color.WHITE, 1.0f - pct));
            g2.setStroke(new BasicStroke(i));
            g2.draw(clipShape);

        }
    }

    /**
     * Re-applies the stored main mode without saving the layout or firing the mode-change event,
     * then lowers the flag again.
     */
    public void refreshMainMode() {
        suppressEvents = true;
        setMainMode(systemPreferences.gui_getMainMode());
        suppressEvents = false;
    }

    /**
     * Moves to the next mode: file archive goes to the mixer, the mixer goes to master when the
     * master button is visible, and every other case goes to the file archive.
     */
    public void restoreDefaultMode() {
        if (archiveButton.isSelected()) {
            showMixerMode();
        } else if (mixerButton.isSelected() && (masterButton != null && masterButton.isShowing())) {
            showMasterMode();
        } else {
            showArchiveMode();
        }
    }

    /**
     * Same rotation as restoreDefaultMode, except that the mixer is chosen when the master button
     * is selected instead of when the archive is. masterButton must be non-null here, because it
     * is read before any check.
     */
    public void restoreModeAfterMaster() {
        if (masterButton.isSelected()) {
            showMixerMode();
        } else if (mixerButton.isSelected() && (masterButton != null && masterButton.isShowing())) {
            showMasterMode();
        } else {
            showArchiveMode();
        }
    }

    public void showArchiveMode() {
        setMainMode(MainMode.MAINMODE_FILEARCHIVE);
    }

    public void showMasterMode() {
        // Switches only with the SHOW_MASTER right; otherwise nothing changes.
        if (RightsManager.getInstance().isPermitted(Right.SHOW_MASTER)) {
            setMainMode(MainMode.MAINMODE_MASTER_EFFECTS);
        }
    }

    public void showMixerMode() {
        // Switches only with the SHOW_MIXER right; otherwise nothing changes.
        if (RightsManager.getInstance().isPermitted(Right.SHOW_MIXER)) {
            setMainMode(MainMode.MAINMODE_MIXER);
        }
    }

    private void initBackground() {
        // Slate grey is the fallback when the bar image cannot be read. When it can, the image is
        // stretched across the full width.
        setBackground(UMUIManager.slateGray);
        try {
            ImagePainter pBG = new ImagePainter(ImageIO.read(getClass().getResource("/res/pics/main/um_bar_30.png")));
            pBG.setFillHorizontal(true);
            setBackgroundPainter(pBG);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before this class's fields are assigned. skin is
        // still null then, so the updates that need the buttons are skipped until construction is
        // done.
        if (skin != null) {
            updateRegisterVisibility();
            updateMixerSelection();
            updateSkinLayout();
        }
    }

    public String getCombinationModeName() {
        // The field starts non-null, so this only runs if setCombinationMode was given null. It
        // then uses the stored main mode and view.
        if (combinationMode == null) {
            updateCombinationMode(systemPreferences.gui_getMainMode(), systemPreferences.isWaitlistMode());
        }
        return combinationMode.modeName;
    }

    public void setCombinationMode(CombinationMode current_CombinationMode) {
        combinationMode = current_CombinationMode;
    }

    /**
     * The iTunes, VST and mixer main modes all fall into the mixer combination of their view. For
     * example, VST with waitlist gives COMBINATIONMODE_WAITLIST_MIXER.
     */
    public void updateCombinationMode(MainMode mainModes, boolean waitlist) {
        if (waitlist) {
            if (mainModes.equals(MainMode.MAINMODE_FILEARCHIVE)) {
                setCombinationMode(CombinationMode.COMBINATIONMODE_WAITLIST_FILEARCHIVE);
            } else if (mainModes.equals(MainMode.MAINMODE_MASTER_EFFECTS)) {
                setCombinationMode(CombinationMode.COMBINATIONMODE_WAITLIST_MASTER_EFFECTS);
            } else if (mainModes.equals(MainMode.MAINMODE_WAITLIST_ONLY)) {
                setCombinationMode(CombinationMode.COMBINATIONMODE_WAITLIST_ONLY);
            } else {
                setCombinationMode(CombinationMode.COMBINATIONMODE_WAITLIST_MIXER);
            }
        } else { // 2-Playlists
            if (mainModes.equals(MainMode.MAINMODE_FILEARCHIVE)) {
                setCombinationMode(CombinationMode.COMBINATIONMODE_2PLAYLIST_FILEARCHIVE);
            } else if (mainModes.equals(MainMode.MAINMODE_MASTER_EFFECTS)) {
                setCombinationMode(CombinationMode.COMBINATIONMODE_2PLAYLIST_MASTER_EFFECTS);
            } else if (mainModes.equals(MainMode.MAINMODE_2PLAYLIST_ONLY)) {
                setCombinationMode(CombinationMode.COMBINATIONMODE_2PLAYLIST_ONLY);
            } else {
                setCombinationMode(CombinationMode.COMBINATIONMODE_2PLAYLIST_MIXER);
            }
        }
    }

    public void updateSkinLayout() {
        // The Basic skin also turns the inputs button off before its columns are applied.
        if (UMSkin.getInstance().isUMBasicSkin()) {
            if (inputsButton != null) {
                if (inputsButton.isSelected()) {
                    inputsButton.setSelected(false);
                }
            }
            layout.setColumnConstraints(columnConstraintsBasic);            
        } else if (UMSkin.getInstance().isUMHomeSkin()) {
            layout.setColumnConstraints(columnConstraintsHome);            
        } else {
            layout.setColumnConstraints(columnConstraintsDefault);
        }
        // The layout object is installed again so that the new column constraints take effect, and
        // revalidate lays the bar out again.
        setLayout(layout);
        this.revalidate();
    }

    /**
     * Does nothing when the jukebox feature is absent. A state change from setSelected reaches the
     * item listener, which closes the jukebox.
     */
    public void deselectJukebox() {
        if (jukeboxButton != null) {
            jukeboxButton.setSelected(false);
        }    
    }
   
    /**
     * doClick goes through the same listener path as a user click, including the Java version
     * check in showJukebox.
     */
    public void clickJukebox() {
        if (jukeboxButton != null) {
            jukeboxButton.doClick();
        }    
    }
    
    /**
     * Reports false when the jukebox button was never built.
     */
    public boolean isJukeboxSelected() {
        if (jukeboxButton != null) {
            return jukeboxButton.isSelected();
        }
        return false;
    }
}
