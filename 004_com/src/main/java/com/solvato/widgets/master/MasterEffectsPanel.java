/*
 * Builds and manages one shared panel of master output controls: a volume/gain panel, a recording
 * panel and, when native feature 9 is available, an inputs panel and an AGC panel. The constructor
 * places them in a two-row grid and paints two faint background images, then applies the skin once
 * through updateUI. Skinning reads a per-mode visibility map from the skin and looks up the
 * current combination mode from ToolswitchPanel. saveState and readState pass down to each child
 * and check the same feature flag that decided which children exist.
 */
package com.solvato.widgets.master;

import com.solvato.gui.panels.SkinnablePanel;
import com.solvato.inputs.MasterInputsPanel;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.ImageUtils;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.master.agc.AGCPanel;
import com.solvato.widgets.master.mixrecording.RecordingPanel;

import java.awt.Insets;
import java.awt.Point;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdom.Element;

/**
 * Panel which contains the basic output options (recording, volume, inputs)
 */
public class MasterEffectsPanel extends SkinnablePanel {

    /**
     * Single shared panel, created on the first getInstance call and then reused.
     */
    private static MasterEffectsPanel instance;
    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private MasterVolumeGainPanel volumeGainPanel;
    private MasterInputsPanel inputsPanel;
    private RecordingPanel recordingPanel;
    private AGCPanel agcPanel;
    /**
     * Maps combination-mode names to visibility flags; starts empty and is replaced by the map
     * read from the skin's master_effects element.
     */
    private HashMap<String, Boolean> modeVisibility = new HashMap<String, Boolean>();

    /**
     * Constructor of a new MasterEffectsPanel.
     *
     */
    private MasterEffectsPanel() {
        logger = Logger.getLogger(this.getClass().getName());
        skin = UMSkin.getInstance();
        setOffset(new Point(0, 39));

        ImageBorder border = new ImageBorder(this, this.getClass().getResource("/res/pics/test/um_border.png"),
                new Insets(10, 10, 10, 10));
        setBorder(border);

        volumeGainPanel = new MasterVolumeGainPanel(this);
        recordingPanel = new RecordingPanel();

        // Three content columns are centred by push gaps on both sides and sit with zero gap
        // between them, as do the two rows; hidemode 2 gives invisible children zero size.
        setLayout(new MyMigLayout("insets 0 0 0 0 ,  hidemode 2 ",
                "push[]0![]0![]push",
                "[]0![]"));

        // The inputs and AGC panels exist only when feature 9 is available; otherwise both fields
        // stay null and row 1, column 1 stays empty, while recording and volume/gain still take
        // columns 0 and 2.
        if (NativeAudioPlayer.isFeatureAvailable(9)) {
            inputsPanel = new MasterInputsPanel(this);
            agcPanel = new AGCPanel();
            add(inputsPanel, "cell 0 0 , spanx 3");
            add(agcPanel, "cell 1 1");
        }
        add(recordingPanel, "cell 0 1 ");
        add(volumeGainPanel, "cell 2 1");

        URL url = getClass().getResource("/res/pics/main/circles.png");
        URL url2 = getClass().getResource("/res/pics/main/circles2.png");
        // The background painter is set only if both images are found; each is drawn at 4%
        // opacity, one aligned left and one aligned right.
        if (url != null && url2!=null ) {
            ImagePainter ipLeft = new ImagePainter(ImageUtils.loadCompatibleImage(url));
            ipLeft.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);

            ImagePainter ipRight = new ImagePainter(ImageUtils.loadCompatibleImage(url2));
            ipRight.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            AlphaPainter ap = new AlphaPainter();
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{ipLeft, ipRight});

            setBackgroundPainter(ap);
        }

        setOpaque(false);
        // Starts at minimum size; updateUI then applies the skin, which needs the skin field
        // assigned above.
        setSize(getMinimumSize());
        updateUI();
    }

    /**
     * @return The instance of this panel.
     */
    public synchronized static MasterEffectsPanel getInstance() {
        // Synchronized, so concurrent first calls still construct only one panel.
        if (instance == null) {
            instance = new MasterEffectsPanel();
        }
        return instance;
    }

    /**
     * Sets the visibility of the component.
     *
     * @param aFlag The flag, which will be fixed to true.
     */
    @Override
    public void setVisible(boolean aFlag) {
        // Every call shows the panel, whatever flag is passed.
        aFlag = true;
        super.setVisible(aFlag);
    }

    /**
     * After layout the panel resizes itself to its preferred size; the next layout pass finds both
     * sizes equal and does not resize again.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        if (!getPreferredSize().equals(getSize())) {
            setSize(getPreferredSize());
        }
    }

    /**
     * Getter for the volume-gain panel.
     *
     * @return Volume-gain panel.
     */
    public MasterVolumeGainPanel getVolumeGainPanel() {
        return volumeGainPanel;
    }

    /**
     * Skins the basic output options.
     */
    protected void skinMasterEffects() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create Master Effects Skin...");
        try {

            // Without a background element, skinning stops here and the mode-visibility map is
            // left as it was.
            Element elemMasterBackground = skin.getElementNew("master_effects/background");
            if (elemMasterBackground == null) {
                return;
            }


            Element elemMaster = skin.getElementNew("master_effects");
            if (elemMaster != null) {
                modeVisibility = HC_Skinning.getModeVisibility(elemMaster);
			    if (ToolswitchPanel.getInstance() != null) {
                    String mode = ToolswitchPanel.getInstance().getCombinationModeName();
                    // The map's value is looked up only after a null check, so an unmapped mode
                    // leaves visibility untouched instead of failing on unboxing.
                    if (mode != null && modeVisibility.get(mode) != null) {
                        setVisible(modeVisibility.get(mode));
                    }
                }
            }


        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
        }
    }

    /**
     * Refreshes the skin.
     */
    public void refreshSkin() {
        skinMasterEffects();
    }

    /**
     * Updates the UI.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // skin stays null until the constructor assigns it, so calls made before that skip
        // skinning.
        if (skin != null) {
            refreshSkin();
        }
    }

    /**
     * Saves the actual state.
     */
    public void saveState() {
        volumeGainPanel.saveState();
        recordingPanel.saveState();
        // The same feature check as in the constructor guards the inputs and AGC panels, which are
        // null when the feature is absent.
        if (NativeAudioPlayer.isFeatureAvailable(9)) {
            inputsPanel.saveState();
            agcPanel.saveState();
        }
    }

    /**
     * Reads the last saved state.
     */
    public void readState() {
        volumeGainPanel.readState();
        recordingPanel.readState();
        if (NativeAudioPlayer.isFeatureAvailable(9)) {
            inputsPanel.readState();
            agcPanel.readState();
        }
    }

    public HashMap<String, Boolean> getModeVisibility() {
        return modeVisibility;
    }

    public RecordingPanel getRecordingPanel() {
        return recordingPanel;
    }

    /**
     * Null when feature 9 was unavailable at construction.
     */
    public MasterInputsPanel getInputsPanel() {
        return inputsPanel;
    }

    public AGCPanel getAgcPanel() {
        return agcPanel;
    }
}
