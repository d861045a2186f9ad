package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.gui.overlay.Sheet;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.ImageLoader;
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
import org.jdom2.Element;

/**
 * This panel is the container panel for the master effects
 *
 * It contains the following elements:
 *
 * - AGC panel - Recording panel - Master volume/gain panel - Master level meter
 * - Equalizer (if fmodex is enabled)
 *
 *
 * The MasterEffectsPanel is singleton class, because only one instance may
 * exists.
 */
public class MasterEffectsPanel extends Sheet {

    /**
     * Set once by getInstance; getInstance is synchronized, so threads racing on the first call
     * still get one panel.
     */
    private static MasterEffectsPanel instance;
    public Logger logger = Logger.getLogger(getClass().getName());
    public MasterVolumeGainPanel masterVolumeGainPanel;
    public UMEqualizer eq;
    public RecordingPanel recordingPanel;
    public AGCPanel agcPanel;
    private UMSkin umSkin;
    public HashMap<String, Boolean> modeVisibility = new HashMap<String, Boolean>();

    /**
     * create the panel and the contained elements
     */
    private MasterEffectsPanel() {

        logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();

        // Offset of this sheet from its anchor, in pixels.
        setLocationOffset(new Point(0, 39));

        URL url = getClass().getResource("/res/pics/test/um_border.png");
        ImageBorder ib = new ImageBorder(this, url, new Insets(10, 10, 10, 10));
        setBorder(ib);

        masterVolumeGainPanel = new MasterVolumeGainPanel(this);

        recordingPanel = new RecordingPanel();

        // Three centred columns and two rows. The equalizer spans row 0, and row 1 holds
        // recording, AGC and volume. Hidemode 2 collapses invisible components and their gaps to
        // zero.
        setLayout(new MyMigLayout("insets 0 0 0 0 ,  hidemode 2 ", "push[]0![]0![]push", "[]0![]"));



        // create and add the panels
        // these panels can only be added if Fmodex is enabled
        if (PlayerFmod4.isfa(9)) {
            eq = new UMEqualizer(this);
            agcPanel = new AGCPanel();


            add(this.eq, "cell 0 0 , spanx 3");

            add(this.agcPanel, "cell 1 1");
        }

        add(this.recordingPanel, "cell 0 1 ");
        add(masterVolumeGainPanel, "cell 2 1");

        // back ground image
        URL circlesURLleft = getClass().getResource("/res/pics/main/circles.png");
        URL circlesURLright = getClass().getResource("/res/pics/main/circles2.png");
        // The painter is set only when both images are found. Otherwise the panel has no
        // background painter.
        if (circlesURLleft != null && circlesURLright != null) {

            // generate masking painters
            ImagePainter left = new ImagePainter(ImageLoader.loadBufferedImage(circlesURLleft));
            left.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
            ImagePainter right = new ImagePainter(ImageLoader.loadBufferedImage(circlesURLright));
            right.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            AlphaPainter ap = new AlphaPainter();
            // Both circle images are drawn at 4% opacity.
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{left, right});

            setBackgroundPainter(ap);
        }
        setOpaque(false);



        // Starts at the minimum size; doLayout then grows it to the preferred size.
        setSize(getMinimumSize());
        // Reruns skinning now that umSkin is assigned. An earlier call during superclass
        // construction would have returned at the null check.
        updateUI();
    }

    /**
     * get an instance of this class.
     *
     * If there is no MasterEffectsPanel-instance, it will be created.
     *
     * @return the MasterEffectsPanel
     */
    public synchronized static MasterEffectsPanel getInstance() {
        if (instance == null) {
            instance = new MasterEffectsPanel();
        }
        return instance;
    }

    /**
     * Set the visibility of this panel.
     *
     * The panel always stays visible, whatever value is passed.
     *
     * @param visible ignored
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(true);
    }

    /**
     * Lays out the panel and resizes it to its preferred size if needed.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        // Resizes only when the size differs, so a layout pass whose size already fits causes no
        // further resize.
        if (!getPreferredSize().equals(getSize())) {
            setSize(getPreferredSize());
        }
    }

    public MasterVolumeGainPanel getVolumeGainPanel() {
        return masterVolumeGainPanel;
    }

    /**
     * Skin the panel and all contained widgets in this panel.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        if (umSkin == null) {
            return;
        }

        logger.info("Create Master Effects Skin...");
        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        // try to get settings of the background image
        // note that these images have to be set. 
        // otherwise this skin is not complete.
        try {
            // The background element acts as a completeness check: without it, mode visibility is
            // not read at all.
            Element eb = umSkin.getElementNew("master_effects/background");
            if (eb == null) {
                return;
            }

            eb = umSkin.getElementNew("master_effects");
            if (eb != null) {
                modeVisibility = HC_Skinning.getModeVisibility(eb);
                // Stays empty when there is no toolswitch panel, and then visibility is left
                // untouched.
                String mode = "";
                if (ToolswitchPanel.getInstance() != null) {
                    mode = ToolswitchPanel.getInstance().getModeCombinationName();
                    // Modes missing from the skin's map leave visibility as it is. Any value
                    // passed ends in setVisible(true).
                    if (mode != null && modeVisibility.get(mode) != null) {
                        setVisible(modeVisibility.get(mode));
                    }
                }
            }



        } catch (Exception ex) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", ex);
        }
    }
}
