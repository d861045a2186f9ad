/*
 * Builds the mixer panel once and keeps it in step with the current skin; the panel arranges four
 * channel strips and a middle section. getInstance creates a strip for each of sound players 1 to
 * 4. It then picks a two-player grid for home editions or a nine-column four-player grid
 * otherwise, and sets a faint two-image background. Each later updateUI reruns createSkin, which
 * reapplies the border, optional layout and row constraints, and per-mode visibility from the
 * skin. Other code reaches the strips through the getters, saves their state with resetPanels,
 * switches views with the show methods and halts the shared mixer timer through stopMixerTimer.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.ImageLoader;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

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
import org.jdom2.Element;

public class MixerPanel extends JXPanel {

    //singleton
    private static MixerPanel instance;
    protected String componentparams = "";
    //------------------------------------------------------------------------------------------------------------------
    // members
    //------------------------------------------------------------------------------------------------------------------
    public ChannelMixerLeft mixerPlayer1;
    /**
     * Players 1 and 3 use the left strip type and players 2 and 4 the right one. getChannelMixer
     * can return any of them as ChannelMixerLeft because the right type extends it.
     */
    public ChannelMixerLeft mixerPlayer3;
    public ChannelMixerRight mixerPlayer2;
    public ChannelMixerRight mixerPlayer4;
    public ChannelMixerMid channelMixerMid;
    private UMSkin skin;
    private Logger logger;
    private Dimension dim = new Dimension(1, 1);
    private JPanel componentsPanel;
    private MyMigLayout layout;
    /**
     * Maps a mode combination name to whether the whole mixer is shown. createSkin replaces the
     * map from the skin on each run.
     */
    public HashMap<String, Boolean> modeVisibility = new HashMap<>();
    /**
     * Read once for the instance. It is true for home and home demo builds, and it decides which
     * grid getInstance builds.
     */
    private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();

    /**
     * Holds a reference on the only instance of this class
     *
     * @return
     */
    synchronized public static MixerPanel getInstance() {

        // Creation is synchronized and lazy: the panel and its strips are built on the first call
        // only. Later calls return the same object even if the skin or build type changes.
        if (instance == null) {

            // The singleton is stored before the strips are built. A nested getInstance call made
            // while they are being constructed therefore gets this panel instead of building
            // another.
            instance = new MixerPanel();
            //------------------------------------------------------------------------------------------------------------------

            instance.setOpaque(false);

            // Each strip is paired with the sound player panel fetched by its player ID. All four
            // strips are built even in home editions, where only players 1 and 2 are laid out.
            instance.mixerPlayer1 = new ChannelMixerLeft(instance, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1).getSoundPlayerPanel());
            instance.mixerPlayer2 = new ChannelMixerRight(instance, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2).getSoundPlayerPanel());
            instance.mixerPlayer3 = new ChannelMixerLeft(instance, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(3).getSoundPlayerPanel());
            instance.mixerPlayer4 = new ChannelMixerRight(instance, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(4).getSoundPlayerPanel());

            instance.channelMixerMid = new ChannelMixerMid(instance);

            // Home grid has five columns and two rows and holds only players 1 and 2. Player 1's
            // EQ sits over its FX in column 0, its volume spans both rows in column 1, and the
            // fading panel takes column 2. Player 2 is mirrored in columns 3 and 4. No crossfader
            // or mute panels are added.
            if (instance.isHomeVersion) {

                // MigLayout
                instance.layout = new MyMigLayout(
                        "ins 10 10 10 10," + "align center, hidemode 2",
                        "10:push[]10:push[]10:push[]10:push[]10:push[]10:push",
                        "[]10::[]");

                // With hidemode 2, MigLayout gives invisible components zero size and drops their
                // gaps. Each 10:push gap keeps at least 10 pixels and grows equally, spreading
                // spare width around the columns.
                instance.setLayout(instance.layout);
                instance.add(instance.mixerPlayer1.getEqPanel(),
                        "cell 0 0 ");
                instance.add(instance.mixerPlayer1.getFxPanel(),
                        "cell 0 1 ");
                instance.add(instance.mixerPlayer1.getVolumePanel(),
                        "cell 1 0,spany 2");
                instance.add(instance.channelMixerMid.fadingPanel,
                        "cell 2 0,top");

                instance.add(instance.mixerPlayer2.getVolumePanel(),
                        "cell 3 0, spany 2");
                instance.add(instance.mixerPlayer2.getEqPanel(), "cell 4 0");
                instance.add(instance.mixerPlayer2.getFxPanel(), "cell 4 1 ");

            } else {

                // MigLayout
                instance.layout = new MyMigLayout(
                        "ins 10 10 10 10, " + "align center, hidemode 2",
                        "10:20:push[][]10:20:push[][]" + "10:20:push[center]10:20:push[][]"
                        + "10:20:push[][]10:20:push",
                        "10::[]" + "10:20:push[]10::");

                // Full grid has nine columns in two rows. Each player takes an EQ/FX column and a
                // volume/mute column, in the order 3, 1, middle, 2, 4. The 10:20:push gaps fall
                // only between these groups, so a player's two columns stay together and its
                // hidden panels can collapse.
                instance.setLayout(instance.layout);
                instance.add(instance.mixerPlayer3.getEqPanel(),
                        "cell 0 0, top, gap 0");
                instance.add(instance.mixerPlayer3.getFxPanel(),
                        "cell 0 1, top, gap 0");
                instance.add(instance.mixerPlayer3.getVolumePanel(),
                        "cell 1 0,top");
                instance.add(instance.mixerPlayer3.muteAndMonPanel,
                        "cell 1 1,top, gap 0");
                instance.add(instance.mixerPlayer1.getEqPanel(), "cell 2 0, top");
                instance.add(instance.mixerPlayer1.getFxPanel(), "cell 2 1");
                instance.add(instance.mixerPlayer1.getVolumePanel(), "cell 3 0,top");
                instance.add(instance.mixerPlayer1.muteAndMonPanel,
                        "cell 3 1,top, gap 0");
                // The middle column holds the fading panel on top and the crossfader panel below
                // it.
                instance.add(instance.channelMixerMid.fadingPanel, "cell 4 0,top ");
                instance.add(instance.channelMixerMid.crossfaderPanel,
                        "cell 4 1, center, top");
                instance.add(instance.mixerPlayer2.getEqPanel(), "cell 5 0,top");
                instance.add(instance.mixerPlayer2.getFxPanel(), "cell 5 1");
                instance.add(instance.mixerPlayer2.getVolumePanel(),
                        "cell 6 0,top");
                instance.add(instance.mixerPlayer2.muteAndMonPanel,
                        "cell 6 1, top, gap 0");
                instance.add(instance.mixerPlayer4.getEqPanel(), "cell 7 0,top");
                instance.add(instance.mixerPlayer4.getFxPanel(), "cell 7 1");
                instance.add(instance.mixerPlayer4.getVolumePanel(),
                        "cell 8 0,top");
                instance.add(instance.mixerPlayer4.muteAndMonPanel,
                        "cell 8 1,top, gap 0");
            }
            // set the background painter
            URL image = instance.getClass().getResource(
                    "/res/pics/main/circles.png");
            URL image2 = instance.getClass().getResource(
                    "/res/pics/main/circles2.png");
            // Both images must be found on the classpath; if either is missing, no background
            // painter is set.
            if ((image != null) && (image2 != null)) {
                // Create a background painter.
                ImagePainter imagePainter1 = new ImagePainter(
                        ImageLoader.loadCachedImage(image));
                imagePainter1
                        .setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);

                ImagePainter imagePainter2 = new ImagePainter(
                        ImageLoader.loadCachedImage(image2));
                imagePainter2
                        .setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

                // Create an alpha composite to make the background image translucent.
                AlphaPainter myAlphaPainter = new AlphaPainter();
                // At alpha 0.04 both images are drawn at 4% opacity, the first anchored left and
                // the second right, giving a faint pattern at each side.
                myAlphaPainter.setAlpha(0.04f);
                myAlphaPainter.setPainters(imagePainter1,
                        imagePainter2);
                instance.setBackgroundPainter(myAlphaPainter);
            }
        }

        //------------------------------------------------------------------------------------------------------------------
        return instance;
    }

    /**
     * Prevents an instance being created outside of this class
     */
    private MixerPanel() {
        logger = Logger.getLogger(this.getClass().getName());
        this.skin = UMSkin.getInstance();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // JPanel's constructor already calls updateUI before this class's constructor has set skin
        // and logger. This check skips createSkin on that first call. Later calls, such as after a
        // look-and-feel or skin change, rebuild the skin settings.
        if (skin != null) {
            createSkin();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //      SKIN

    /**
     * Creates the skin
     */
    private void createSkin() {

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create Mixer Skin...");

        // Any exception while reading the skin is caught below and logged. Settings applied before
        // the failure stay in place.
        try {
            Element skinElement = skin.getElement("mixer");

            SkinSettings skinSettings = new SkinSettings();

            // applySkinSettings fills skinSettings from the element, and the border below reads
            // its tooltip resource and margin, so this call must come first.
            HC_Skinning.applySkinSettings(skinElement, skinSettings);
            HC_Skinning.applyPanelSettings(skinElement, this);

            this.setBorder(new ImageBorder(this, skin.getResource(skinSettings.tooltip), skinSettings.margin));

            // layout
            if (layout == null) return;

            Element layoutElement = skinElement.getChild("settings");

            if (layoutElement != null) {
                String layoutparams, rowparams;

                // Only attributes that are present override the constraints from getInstance. For
                // example, a skin without rowparams keeps the original rows. Column constraints
                // are never taken from the skin.
                if ((layoutparams = layoutElement.getAttributeValue("layoutparams")) != null) {
                    layout.setLayoutConstraints(layoutparams);
                }
                if ((rowparams = layoutElement.getAttributeValue("rowparams")) != null) {
                    layout.setRowConstraints(rowparams);
                }
            }

            // visibility
            modeVisibility = HC_Skinning.getModeVisibility(skinElement);

            // check for visibility settings for current mode
            String mode;
            // Visibility changes only if the toolswitch panel exists, reports a mode name, and the
            // map has an entry for that name. An entry of false for the current mode hides the
            // whole mixer; a missing entry leaves visibility as it was.
            if (ToolswitchPanel.getInstance() != null && (mode = ToolswitchPanel.getInstance().getModeCombinationName()) != null && modeVisibility.get(mode) != null) {
                this.setVisible(modeVisibility.get(mode));
            }

        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
        }
    }

    /**
     * getInstance creates the timer manager if needed, and its constructor starts the timer, so a
     * first call here creates the timer and stops it at once. Stopping halts ticks for every
     * listener of that shared timer.
     */
    public static void stopMixerTimer() {

        MixerTimerManager mixerTimerManager = MixerTimerManager.getInstance();

        if (mixerTimerManager.timer.isRunning()) {
            mixerTimerManager.timer.stop();
        }
    }

    /**
     * Any ID other than 1, 2 or 3, such as 0 or 5, falls through to player 4. Calling this also
     * builds the whole panel on first use.
     */
    public static ChannelMixerLeft getChannelMixer(
            int playerID) {
        if (playerID == 1) {
            return getInstance().mixerPlayer1;
        } else if (playerID == 2) {
            return getInstance().mixerPlayer2;
        } else if (playerID == 3) {
            return getInstance().mixerPlayer3;
        } else {
            return getInstance().mixerPlayer4;
        }
    }

    /**
     * Fixed to player 1; getRightChannel is fixed to player 2. Players 3 and 4 are reached only
     * through getChannelMixer or the public fields.
     */
    public final ChannelMixerLeft getLeftChannel() {
        return mixerPlayer1;
    }

    public final ChannelMixerRight getRightChannel() {
        return mixerPlayer2;
    }

    public final ChannelMixerMid getMidChannel() {
        return channelMixerMid;
    }

    /**
     * The channels write their current values out and the crossfader value goes to preferences.
     */
    public final void resetPanels() {
        mixerPlayer1.saveState2();
        mixerPlayer3.saveState2();
        // The crossfader slider's value is read at the moment of the call and stored through the
        // middle section's prefs object, between saving the left-type and right-type strips.
        channelMixerMid.prefs.setMixerCrossfader(channelMixerMid.crossfader.getValue());
        mixerPlayer2.saveState2();
        mixerPlayer4.saveState2();
    }

    /**
     * Show all players
     */
    public final void showAllChannels() {
        // Shows all four panels of every strip and all four crossfader player buttons. The fading
        // and crossfader panels themselves are left as they are.
        mixerPlayer1.getEqPanel().setVisible(true);
        mixerPlayer1.muteAndMonPanel.setVisible(true);
        mixerPlayer1.getVolumePanel().setVisible(true);
        mixerPlayer1.getFxPanel().setVisible(true);

        mixerPlayer2.getEqPanel().setVisible(true);
        mixerPlayer2.muteAndMonPanel.setVisible(true);
        mixerPlayer2.getVolumePanel().setVisible(true);
        mixerPlayer2.getFxPanel().setVisible(true);

        mixerPlayer3.getEqPanel().setVisible(true);
        mixerPlayer3.muteAndMonPanel.setVisible(true);
        mixerPlayer3.getVolumePanel().setVisible(true);
        mixerPlayer3.getFxPanel().setVisible(true);

        mixerPlayer4.getEqPanel().setVisible(true);
        mixerPlayer4.muteAndMonPanel.setVisible(true);
        mixerPlayer4.getVolumePanel().setVisible(true);
        mixerPlayer4.getFxPanel().setVisible(true);

        channelMixerMid.crosfaderPlayer1Button.setVisible(true);
        channelMixerMid.crosfaderPlayer2Button.setVisible(true);
        channelMixerMid.crosfaderPlayer3Button.setVisible(true);
        channelMixerMid.crosfaderPlayer4Button.setVisible(true);
    }

    /**
     * Show only channel 1 and 2
     */
    public final void showPlayers1And2Only() {
        // With hidemode 2, the hidden strips of players 3 and 4 give up their space in the full
        // grid.
        mixerPlayer1.getEqPanel().setVisible(true);
        mixerPlayer1.muteAndMonPanel.setVisible(true);
        mixerPlayer1.getVolumePanel().setVisible(true);
        mixerPlayer1.getFxPanel().setVisible(true);

        mixerPlayer3.getEqPanel().setVisible(false);
        mixerPlayer3.muteAndMonPanel.setVisible(false);
        mixerPlayer3.getVolumePanel().setVisible(false);
        mixerPlayer3.getFxPanel().setVisible(false);

        mixerPlayer2.getEqPanel().setVisible(true);
        mixerPlayer2.muteAndMonPanel.setVisible(true);
        mixerPlayer2.getVolumePanel().setVisible(true);
        mixerPlayer2.getFxPanel().setVisible(true);

        mixerPlayer4.getEqPanel().setVisible(false);
        mixerPlayer4.muteAndMonPanel.setVisible(false);
        mixerPlayer4.getVolumePanel().setVisible(false);
        mixerPlayer4.getFxPanel().setVisible(false);

        // All four crossfader player buttons are hidden, including the ones for players 1 and 2.
        channelMixerMid.crosfaderPlayer1Button.setVisible(false);
        channelMixerMid.crosfaderPlayer2Button.setVisible(false);
        channelMixerMid.crosfaderPlayer3Button.setVisible(false);
        channelMixerMid.crosfaderPlayer4Button.setVisible(false);
    }
}
