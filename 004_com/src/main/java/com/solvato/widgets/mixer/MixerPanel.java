/*
 * Builds and holds one mixer panel that arranges per-player channel strips (EQ, FX, volume,
 * mute/LCD panels) around a middle section of fading and crossfader controls, using MigLayout
 * constraint strings. getInstance creates the panel on first use and builds the four-channel
 * arrangement at once. The initStandardLayout, initWidgetLayout and initMidLayout methods instead
 * build two-channel grids, each taking its channel objects from the sound player panels held by
 * MultiSoundPlayerManager, so those panels must exist before any init method runs. updateUI
 * re-applies the skin, which can replace the layout and row constraints and show or hide the panel
 * for the current tool mode. The visibility methods then switch which strips are shown, depending
 * on which players are active.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.ImageUtils;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.WidgetChooserManager;

import java.awt.Dimension;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdom.Element;

/**
 * Swing panel from SwingX, so a background painter can draw behind the channel strips; the
 * container is transparent because each init method calls setOpaque(false).
 */
public class MixerPanel extends JXPanel {

    /**
     * Shared instance created lazily by getInstance; the private constructor leaves it as the only
     * way to obtain a MixerPanel.
     */
    private static MixerPanel instance = null;
    /**
     * Parameter string set and returned through the accessors below; nothing else in this class
     * reads it.
     */
    protected String componentParams = "";
    private ChannelMixerLeft leftChannel;
    /**
     * The second-left and second-right strips are only assigned in initFourChannels, so every
     * method that touches all four strips expects that method to have run first.
     */
    private ChannelMixerLeft leftChannelSecond;
    private ChannelMixerRight rightChannel;
    private ChannelMixerRight rightChannelSecond;
    private ChannelMixerMid midChannel;
    private UMSkin skin;
    private Logger logger;
    /**
     * Starts at 1x1 and changes only through applySize; the three size getters all return this
     * same object.
     */
    private Dimension size = new Dimension(1, 1);
    private JPanel panel;
    private MyMigLayout layout;
    /**
     * Maps a combination mode name to whether the mixer should be visible in that mode; applySkin
     * replaces the whole map with the one read from the skin.
     */
    private HashMap<String, Boolean> visibilityByMode = new HashMap<String, Boolean>();
    /**
     * Evaluated once, when the instance is created, so the compact or wide grid is fixed for the
     * life of the panel.
     */
    private boolean useCompactLayout = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
    /**
     * Only sets up logging and the skin reference; building the layout is left to getInstance or
     * an init method.
     */
    private MixerPanel() {
        logger = Logger.getLogger(getClass().getName());
        skin = UMSkin.getInstance();


    }

    /**
     * Synchronized so concurrent first calls cannot create two panels; the four-channel layout is
     * built right after construction, so the first call already needs the player panels at
     * positions 1 to 4 of MultiSoundPlayerManager.
     */
    public static synchronized MixerPanel getInstance() {
        if (instance == null) {
            instance = new MixerPanel();
            instance.initFourChannels();
        }
        return instance;
    }

    /**
     * Delegates to the middle channel, which every init method creates, so this works after any of
     * them has run.
     */
    public void refreshMidChannel() {
        midChannel.resumeFading();
    }

    /**
     * Two-channel arrangement for players 1 and 2; unlike reload, it adds components without
     * removing existing ones first.
     */
    public void initStandardLayout() {

        setOpaque(false);

        leftChannel = new ChannelMixerLeft(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1).getSoundPlayerPanel());
        rightChannel = new ChannelMixerRight(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2).getSoundPlayerPanel());
        midChannel = new ChannelMixerMid(this);
        // Compact grid has five columns: left EQ above left FX in column 0, left volume in column
        // 1 spanning both rows, fading in column 2, right volume in column 3, right EQ above right
        // FX in column 4; the crossfader panel is not added here.
        if (useCompactLayout) {
            layout = new MyMigLayout("ins 10 10 10 10, align center, hidemode 2",
                    "10:push[]10:push[]10:push[]10:push[]10:push[]10:push",
                    "[]10::[]");
            setLayout(layout);
            add(leftChannel.getEqPanel(), "cell 0 0 , top");
            add(leftChannel.getFxPanel(), "cell 0 1 ");
            add(leftChannel.getVolumePanel(), "cell 1 0,spany 2, top");

            add(midChannel.getFadingPanel(), "cell 2 0, spany 2, top,grow");
            add(rightChannel.getVolumePanel(), "cell 3 0, spany 2, top ");
            add(rightChannel.getEqPanel(), "cell 4 0,top ");
            add(rightChannel.getFxPanel(), "cell 4 1 ");
        } else {
            // Wide grid keeps the same five columns but puts the crossfader in row 1, spanning
            // columns 1 to 3 beneath the two volume panels and the fading panel, and leaves the
            // right FX panel out.
            layout = new MyMigLayout("ins 10 10 10 10, align center, hidemode 2",
                    "10:20:push[center]10:20:push[]10:20:[]10:20:[]10:20:push[center]10:20:push",
                    "10::[]10::[]10::");
            setLayout(layout);
            add(leftChannel.getEqPanel(), "cell 0 0, top");
            add(leftChannel.getFxPanel(), "cell 0 1");
            add(leftChannel.getVolumePanel(), "cell 1 0,top");

            add(midChannel.getFadingPanel(), "cell 2 0,top ");
            add(rightChannel.getVolumePanel(), "cell 3 0,top ");
            add(rightChannel.getEqPanel(), "cell 4 0,top ");
            add(midChannel.getCrossfaderPanel(), "cell 1 1, spanx 3, center, grow");
        }

        // Two decorative images are aligned to the left and right edges and drawn at 4% opacity;
        // if either resource is missing, no background painter is set and the panel stays
        // transparent.
        URL url = getClass().getResource("/res/pics/main/circles.png");
        URL url2 = getClass().getResource("/res/pics/main/circles2.png");

        if (url != null && url2 != null) {
            ImagePainter ipLeft = new ImagePainter(ImageUtils.loadCompatibleImage(url));
            ipLeft.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
            ImagePainter ipRight = new ImagePainter(ImageUtils.loadCompatibleImage(url2));
            ipRight.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            AlphaPainter ap = new AlphaPainter();
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{ipLeft, ipRight});
            setBackgroundPainter(ap);
        }

    }

    /**
     * Clears every component before rebuilding, because initFourChannels only adds; the rebuild
     * creates new channel objects, so references obtained earlier from the getters no longer match
     * what is shown.
     */
    public void reload() {
        removeAll();
        initFourChannels();
    }

    /**
     * Channel numbering here matches getChannelByPlayer: positions 1 and 3 feed the left strips,
     * and positions 2 and 4 feed the right strips.
     */
    public void initFourChannels() {

        setOpaque(false);

        leftChannel = new ChannelMixerLeft(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1).getSoundPlayerPanel());
        rightChannel = new ChannelMixerRight(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2).getSoundPlayerPanel());
        leftChannelSecond = new ChannelMixerLeft(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(3).getSoundPlayerPanel());
        rightChannelSecond = new ChannelMixerRight(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(4).getSoundPlayerPanel());
        midChannel = new ChannelMixerMid(this);
        // In compact mode only players 1 and 2 get strips on screen; the second-left and
        // second-right strips are still created so the four-strip methods have objects to call.
        if (useCompactLayout) {
            layout = new MyMigLayout("ins 10 10 10 10,align center, hidemode 2",
                    "10:push[]10:push[]10:push[]10:push[]10:push[]10:push",
                    "[]10::[]");

            setLayout(layout);

            add(leftChannel.getEqPanel(), "cell 0 0 ");
            add(leftChannel.getFxPanel(), "cell 0 1 ");
            add(leftChannel.getVolumePanel(), "cell 1 0,spany 2");

            add(midChannel.getFadingPanel(), "cell 2 0,top");

            add(rightChannel.getVolumePanel(), "cell 3 0, spany 2");
            add(rightChannel.getEqPanel(), "cell 4 0");
            add(rightChannel.getFxPanel(), "cell 4 1 ");

        } else {
            // Wide grid of nine columns: second-left in columns 0 and 1, left in 2 and 3, fading
            // above crossfader in column 4, right in 5 and 6, second-right in 7 and 8; hidemode 2
            // gives hidden strips zero size and zero gaps, so updateVisibility can collapse unused
            // strips.
            layout = new MyMigLayout("ins 10 10 10 10, align center, hidemode 2",
                    "10:20:push[][]10:20:push[][]10:20:push[center]10:20:push[][]10:20:push[][]10:20:push",
                    "10::[]10:20:push[]10::");
            setLayout(layout);

            // In each strip pair, EQ over FX fills the first column and volume over mute/LCD fills
            // the second; gap 0 pulls those cells tight to their neighbours.
            add(leftChannelSecond.getEqPanel(), "cell 0 0, top, gap 0");
            add(leftChannelSecond.getFxPanel(), "cell 0 1, top, gap 0");
            add(leftChannelSecond.getVolumePanel(), "cell 1 0,top");
            add(leftChannelSecond.getMuteLcdPanel(), "cell 1 1,top, gap 0");

            add(leftChannel.getEqPanel(), "cell 2 0, top");
            add(leftChannel.getFxPanel(), "cell 2 1");
            add(leftChannel.getVolumePanel(), "cell 3 0,top");
            add(leftChannel.getMuteLcdPanel(), "cell 3 1,top, gap 0");

            add(midChannel.getFadingPanel(), "cell 4 0,top ");
            add(midChannel.getCrossfaderPanel(), "cell 4 1, center, top");

            add(rightChannel.getEqPanel(), "cell 5 0,top");
            add(rightChannel.getFxPanel(), "cell 5 1");
            add(rightChannel.getVolumePanel(), "cell 6 0,top");
            add(rightChannel.getMuteLcdPanel(), "cell 6 1, top, gap 0");

            add(rightChannelSecond.getEqPanel(), "cell 7 0,top");
            add(rightChannelSecond.getFxPanel(), "cell 7 1");
            add(rightChannelSecond.getVolumePanel(), "cell 8 0,top");
            add(rightChannelSecond.getMuteLcdPanel(), "cell 8 1,top, gap 0");
        }

        URL url = getClass().getResource("/res/pics/main/circles.png");
        URL url2 = getClass().getResource("/res/pics/main/circles2.png");

        if (url != null && url2 != null) {
            ImagePainter ipLeft = new ImagePainter(ImageUtils.loadCompatibleImage(url));
            ipLeft.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
            ImagePainter ipRight = new ImagePainter(ImageUtils.loadCompatibleImage(url2));
            ipRight.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            AlphaPainter ap = new AlphaPainter();
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{ipLeft, ipRight});
            setBackgroundPainter(ap);
        }
    }

    /**
     * Two-channel layout whose middle column holds the widget chooser instead of the fade
     * controls; here players are looked up by ID rather than by position.
     */
    public void initWidgetLayout() {
        layout = new MyMigLayout("insets 10 10 10 10, align center , hidemode 2  ",
                "10:20:push[center]10:20:[]10:20:push[center,fill,grow]10:20:push[]10:20[center]10:20:push",
                "[fill,grow][pref!]10:20:push[pref!][fill,grow]");

        setLayout(layout);
        setOpaque(false);


        leftChannel = new ChannelMixerLeft(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel());
        rightChannel = new ChannelMixerRight(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel());

        midChannel = new ChannelMixerMid(this);

        // Channel controls sit in rows 1 and 2, while rows 0 and 3 are fill/grow rows that take up
        // the extra height above and below.
        add(leftChannel.getEqPanel(), "cell 0 1 , top");
        add(leftChannel.getFxPanel(), "cell 0 2 ");
        add(leftChannel.getVolumePanel(), "cell 1 1, top");

        add(rightChannel.getVolumePanel(), "cell 3 1 , top ");
        add(rightChannel.getEqPanel(), "cell 4 1 , top ");
        add(rightChannel.getFxPanel(), "cell 4 2 ");

        // The chooser found under this key occupies column 2 and spans down the rows between the
        // left and right strips; midChannel is still created above, so refreshMidChannel keeps
        // working in this layout.
        add(WidgetChooserManager.getInstance().findChooser("wc_mixer_right"), "cell 2 0, span 0 4,grow");


        URL url = getClass().getResource("/res/pics/main/circles.png");
        URL url2 = getClass().getResource("/res/pics/main/circles2.png");

        if (url != null && url2 != null) {
            ImagePainter ipLeft = new ImagePainter(ImageUtils.loadCompatibleImage(url));
            ipLeft.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
            ImagePainter ipRight = new ImagePainter(ImageUtils.loadCompatibleImage(url2));
            ipRight.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            AlphaPainter ap = new AlphaPainter();
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{ipLeft, ipRight});
            setBackgroundPainter(ap);
        }

    }

    /**
     * Three-column variant: the left EQ/FX panels, a centre column and the right EQ/FX panels.
     */
    public void initMidLayout() {
        layout = new MyMigLayout("insets 10 10 10 10, align center , hidemode 2  ",
                "10:20:push[center]10:20:push[center,fill,grow]10:20[center]10:20:push",
                "[fill,grow][pref!]10:20:push[pref!][fill,grow]");

        setLayout(layout);
        setOpaque(false);

        leftChannel = new ChannelMixerLeft(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel());
        rightChannel = new ChannelMixerRight(this, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel());

        midChannel = new ChannelMixerMid(this);

        add(leftChannel.getEqPanel(), "cell 0 1 , top");
        add(leftChannel.getFxPanel(), "cell 0 2 ");
        add(leftChannel.getVolumePanel(), "cell 1 1, top");
        // Left volume, fading and right volume are all given cell 1 1, so MigLayout places them
        // side by side within that single centre cell.
        add(midChannel.getFadingPanel(), "cell 1 1 , top ");

        add(rightChannel.getVolumePanel(), "cell 1 1 , top ");
        add(rightChannel.getEqPanel(), "cell 2 1 , top ");
        add(rightChannel.getFxPanel(), "cell 2 2 ");

        // Crossfader sits under the centre cell, fixed to its preferred width so the growing
        // centre column cannot stretch it.
        add(midChannel.getCrossfaderPanel(), "cell 1 2, center, w pref! ");

        URL url = getClass().getResource("/res/pics/main/circles.png");
        URL url2 = getClass().getResource("/res/pics/main/circles2.png");

        if (url != null && url2 != null) {
            ImagePainter ipLeft = new ImagePainter(ImageUtils.loadCompatibleImage(url));
            ipLeft.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
            ImagePainter ipRight = new ImagePainter(ImageUtils.loadCompatibleImage(url2));
            ipRight.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            AlphaPainter ap = new AlphaPainter();
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{ipLeft, ipRight});
            setBackgroundPainter(ap);
        }

    }

    public ChannelMixerLeft getLeftChannel() {
        return leftChannel;
    }

    public ChannelMixerMid getMidChannel() {
        return midChannel;
    }

    public ChannelMixerRight getRightChannel() {
        return rightChannel;
    }

    /**
     * Not a field of this panel; each call asks the main GUI singleton for its dual sound player.
     */
    public DualSoundPlayer getDualSoundPlayer2() {
        return SolvaTo_GUI.getInstance().getDualSoundPlayer();
    }

    public Dimension getLayoutSize() {
        return size;
    }

    /**
     * All three size accessors return the same mutable Dimension, so changing one changes what the
     * others report.
     */
    public Dimension getPanelSize() {
        return size;
    }

    public Dimension getFixedSize() {
        return size;
    }

    public String getComponentParams() {
        return componentParams;
    }

    public void setComponentParams(String componentparams) {
        componentParams = componentparams;
    }

    /**
     * Reads the skin's mixer element, fills a SkinSettings from it, applies the panel style and an
     * image border built from the border image and insets, then applies optional layout overrides
     * and mode visibility; any exception is logged, and whatever was applied before the failure
     * stays in place.
     */
    protected void applySkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Create Mixer Skin...");
        try {
            Element elemMixer = skin.getElement("mixer");

            SkinSettings ss = new SkinSettings();
            HC_Skinning.fillSkinSettings(elemMixer, ss);
            HC_Skinning.applyPanelStyle(elemMixer, this);

            ImageBorder border = new ImageBorder(this, skin.getResource(ss.borderImage), ss.borderInsets);
            
            setBorder(border);

            // Layout is null until an init method runs; in that case only the style and border are
            // applied.
            if (layout == null) {
                return;
            }

            // Only the layout and row constraints can be overridden from the settings element; the
            // column constraints chosen by the init method are left as they are.
            Element elMixerPanelSettings = elemMixer.getChild("settings");
            if (elMixerPanelSettings != null) {
                String elLayoutParams = elMixerPanelSettings.getAttributeValue("layoutparams");
                if (elLayoutParams != null) {
                    layout.setLayoutConstraints(elLayoutParams);

                }

                String rowParams = elMixerPanelSettings.getAttributeValue("rowparams");
                if (rowParams != null) {
                    layout.setRowConstraints(rowParams);
                }
            }

            visibilityByMode = HC_Skinning.getModeVisibility(elemMixer);

            if (ToolswitchPanel.getInstance() != null) {
                String mode = ToolswitchPanel.getInstance().getCombinationModeName();
                // For example, if the current mode maps to false the whole mixer is hidden; a mode
                // missing from the map leaves visibility unchanged.
                if (mode != null && visibilityByMode.get(mode) != null) {
                    setVisible(visibilityByMode.get(mode));
                }
            }

        } catch (Exception ex) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", ex);
        }
    }

    /**
     * Setting the current, preferred, minimum and maximum size to the same value pins the panel to
     * that size under any layout manager, and records it for the size getters.
     */
    private void applySize(int width, int height) {
        size = new Dimension(width, height);
        setSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);

    }

    /**
     * JPanel's constructor calls updateUI before the MixerPanel constructor assigns skin, so the
     * null check skips skinning during construction.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (skin != null) {
            applySkin();
        }
    }
    
    /**
     * Saves the state of all four strips and the crossfader state of the middle channel; a null
     * strip from a non-four-channel init raises a NullPointerException.
     */
    public void resetChannels() {
        leftChannel.saveState();
        leftChannelSecond.saveState();
        midChannel.saveCrossfaderState();
        rightChannel.saveState();
        rightChannelSecond.saveState();
    }

    /**
     * Counterpart to resetChannels: restores the state it saved, in the same order.
     */
    public void clearChannels() {
        leftChannel.restoreState();
        leftChannelSecond.restoreState();
        midChannel.restoreCrossfaderState();
        rightChannel.restoreState();
        rightChannelSecond.restoreState();
    }

    /**
     * Runs each channel's startup routine, including the middle channel's, for all four strips.
     */
    public void disableChannels() {
        leftChannel.onStartup();
        leftChannelSecond.onStartup();
        midChannel.onStartup();
        rightChannel.onStartup();
        rightChannelSecond.onStartup();
    }

    public void stopTimers() {
        MixerTimerManager.getInstance().stopTimers();
    }

    /**
     * Mapping: 1 gives the left strip, 2 the right, 3 the second-left, and any other ID, including
     * 0 or 5, gives the second-right; it reads through the singleton, which is this same object.
     */
    public ChannelMixerPart_AC getChannelByPlayer(int playerID) {

        if (playerID == 1) {
            return MixerPanel.getInstance().getLeftChannel();
        } else if (playerID == 2) {
            return MixerPanel.getInstance().getRightChannel();
        } else if (playerID == 3) {
            return MixerPanel.getInstance().getLeftChannelSecond();

        } else {
            return MixerPanel.getInstance().getRightChannelSecond();

        }
    }

    /**
     * Returns the live map, not a copy; because applySkin replaces the map, a reference taken
     * before re-skinning stops reflecting later changes.
     */
    public HashMap<String, Boolean> getVisibilityMap() {
        return visibilityByMode;
    }

    /**
     * Makes every strip and all four middle control groups visible, regardless of which players
     * are active.
     */
    public void showAllChannels() {
        leftChannel.getEqPanel().setVisible(true);
        leftChannel.getMuteLcdPanel().setVisible(true);
        leftChannel.getVolumePanel().setVisible(true);
        leftChannel.getFxPanel().setVisible(true);

        rightChannel.getEqPanel().setVisible(true);
        rightChannel.getMuteLcdPanel().setVisible(true);
        rightChannel.getVolumePanel().setVisible(true);
        rightChannel.getFxPanel().setVisible(true);

        leftChannelSecond.getEqPanel().setVisible(true);
        leftChannelSecond.getMuteLcdPanel().setVisible(true);
        leftChannelSecond.getVolumePanel().setVisible(true);
        leftChannelSecond.getFxPanel().setVisible(true);

        rightChannelSecond.getEqPanel().setVisible(true);
        rightChannelSecond.getMuteLcdPanel().setVisible(true);
        rightChannelSecond.getVolumePanel().setVisible(true);
        rightChannelSecond.getFxPanel().setVisible(true);

        getMidChannel().getTopControls().setVisible(true);
        getMidChannel().getLeftControls().setVisible(true);
        getMidChannel().getRightControls().setVisible(true);
        getMidChannel().getCenterControls().setVisible(true);

    }

    // Shows only the channels of the currently active players A and B
    public void updateVisibility() {

        // Only player A IDs 1 and 3 and player B IDs 2 and 4 are handled; any other ID leaves that
        // side's strips as they were. For example, A=3 and B=2 shows second-left and right and
        // hides left and second-right. The middle control groups are hidden in every case.
        int playerid_A = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID();
        int playerid_B = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID();

        if (playerid_A == 1) {
            leftChannel.getEqPanel().setVisible(true);
            leftChannel.getMuteLcdPanel().setVisible(true);
            leftChannel.getVolumePanel().setVisible(true);
            leftChannel.getFxPanel().setVisible(true);

            leftChannelSecond.getEqPanel().setVisible(false);
            leftChannelSecond.getMuteLcdPanel().setVisible(false);
            leftChannelSecond.getVolumePanel().setVisible(false);
            leftChannelSecond.getFxPanel().setVisible(false);
        } else if (playerid_A == 3) {
            leftChannelSecond.getEqPanel().setVisible(true);
            leftChannelSecond.getMuteLcdPanel().setVisible(true);
            leftChannelSecond.getVolumePanel().setVisible(true);
            leftChannelSecond.getFxPanel().setVisible(true);

            leftChannel.getEqPanel().setVisible(false);
            leftChannel.getMuteLcdPanel().setVisible(false);
            leftChannel.getVolumePanel().setVisible(false);
            leftChannel.getFxPanel().setVisible(false);

        }

        if (playerid_B == 2) {

            rightChannel.getEqPanel().setVisible(true);
            rightChannel.getMuteLcdPanel().setVisible(true);
            rightChannel.getVolumePanel().setVisible(true);
            rightChannel.getFxPanel().setVisible(true);

            rightChannelSecond.getEqPanel().setVisible(false);
            rightChannelSecond.getMuteLcdPanel().setVisible(false);
            rightChannelSecond.getVolumePanel().setVisible(false);
            rightChannelSecond.getFxPanel().setVisible(false);

        } else if (playerid_B == 4) {
            rightChannelSecond.getEqPanel().setVisible(true);
            rightChannelSecond.getMuteLcdPanel().setVisible(true);
            rightChannelSecond.getVolumePanel().setVisible(true);
            rightChannelSecond.getFxPanel().setVisible(true);

            rightChannel.getEqPanel().setVisible(false);
            rightChannel.getMuteLcdPanel().setVisible(false);
            rightChannel.getVolumePanel().setVisible(false);
            rightChannel.getFxPanel().setVisible(false);
        }

        getMidChannel().getTopControls().setVisible(false);
        getMidChannel().getLeftControls().setVisible(false);
        getMidChannel().getRightControls().setVisible(false);
        getMidChannel().getCenterControls().setVisible(false);

    }

    /**
     * Same result as updateVisibility with active players 1 and 2, but without asking the player
     * manager which players are active.
     */
    public void showDefaultChannels() {
        leftChannel.getEqPanel().setVisible(true);
        leftChannel.getMuteLcdPanel().setVisible(true);
        leftChannel.getVolumePanel().setVisible(true);
        leftChannel.getFxPanel().setVisible(true);

        leftChannelSecond.getEqPanel().setVisible(false);
        leftChannelSecond.getMuteLcdPanel().setVisible(false);
        leftChannelSecond.getVolumePanel().setVisible(false);
        leftChannelSecond.getFxPanel().setVisible(false);

        rightChannel.getEqPanel().setVisible(true);

        rightChannel.getMuteLcdPanel().setVisible(true);
        rightChannel.getVolumePanel().setVisible(true);
        rightChannel.getFxPanel().setVisible(true);

        rightChannelSecond.getEqPanel().setVisible(false);
        rightChannelSecond.getMuteLcdPanel().setVisible(false);
        rightChannelSecond.getVolumePanel().setVisible(false);
        rightChannelSecond.getFxPanel().setVisible(false);

        getMidChannel().getTopControls().setVisible(false);
        getMidChannel().getLeftControls().setVisible(false);
        getMidChannel().getRightControls().setVisible(false);
        getMidChannel().getCenterControls().setVisible(false);

    }

    /**
     * Null until initFourChannels has run.
     */
    public ChannelMixerLeft getLeftChannelSecond() {
        return leftChannelSecond;
    }

    /**
     * Null until initFourChannels has run.
     */
    public ChannelMixerRight getRightChannelSecond() {
        return rightChannelSecond;
    }
}
