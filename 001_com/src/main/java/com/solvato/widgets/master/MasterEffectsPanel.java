/*
 * Builds the single master effects sheet. It holds the recording panel and the master volume and
 * gain panel, plus the equalizer and AGC panel when feature 9 is enabled. The constructor creates
 * and places the children, sets a faint background, then calls updateUI, which reloads the skin
 * and applies its per-mode visibility map. saveState and readState forward to each child, using
 * the same feature check that decided which children exist.
 */
package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.gui.sheet.Sheet;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.licence.Player;
import com.solvato.ui.BorderPainter;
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
import org.jdom.Element;

public class MasterEffectsPanel extends Sheet {

    private static MasterEffectsPanel instance;

    private UMSkin skin;
    private Logger logger = Logger.getLogger(getClass().getName());

    private MasterVolumeGainPanel volumeGainPanel;
    private UMEqualizer equalizer;
    private RecordingPanel recordingPanel;
    private AGCPanel agcPanel;

    /**
     * Maps a mode name from the skin to whether the panel should show in that mode. It starts
     * empty and is replaced on each successful loadSkin.
     */
    private HashMap<String, Boolean> visibilityMap = new HashMap<>();

    private MasterEffectsPanel() {

        this.logger = Logger.getLogger(this.getClass().getName());
        this.skin = UMSkin.getInstance();

        setLocationOffset(new Point(0, 39));

        BorderPainter border = new BorderPainter(this, getClass().getResource("/res/pics/test/um_border.png"), new Insets(10, 10, 10, 10));
        setBorder(border);

        volumeGainPanel = new MasterVolumeGainPanel(this);
        recordingPanel = new RecordingPanel();

        setLayout(new MyMigLayout("insets 0 0 0 0 ,  hidemode 2 ", "push[]0![]0![]push", "[]0![]"));

        // Feature 9 decides whether equalizer and agcPanel exist. When it is off, both stay null,
        // and row 0 and cell 1 1 stay empty.
        if (Player.isFeatureEnabled(9)) {
            equalizer = new UMEqualizer(this);
            agcPanel = new AGCPanel();

            // The equalizer spans all three columns of row 0. Row 1 holds recording, AGC and
            // volume/gain in columns 0, 1 and 2.
            add(equalizer, "cell 0 0 , spanx 3");
            add(agcPanel, "cell 1 1");
        }

        add(recordingPanel, "cell 0 1 ");
        add(volumeGainPanel, "cell 2 1");

        URL resource1 = this.getClass().getResource("/res/pics/main/circles.png");
        URL resource2 = this.getClass().getResource("/res/pics/main/circles2.png");
        // Both images are needed; if either resource is missing, no background painter is set.
        // When both exist, they are drawn left- and right-aligned at 4 percent opacity.
        if (resource1 != null && resource2 != null) {
            ImagePainter ipLeft = new ImagePainter(ImageLoader.loadImage(resource1));
            ipLeft.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
            ImagePainter ipRight = new ImagePainter(ImageLoader.loadImage(resource2));
            ipRight.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
            AlphaPainter ap = new AlphaPainter();
            ap.setAlpha(0.04f);
            ap.setPainters(new Painter[]{ipLeft, ipRight});
            setBackgroundPainter(ap);
        }

        this.setOpaque(false);
        // The panel starts at its minimum size, and doLayout later brings it to the preferred
        // size.
        this.setSize(this.getMinimumSize());
        this.updateUI();

    }

    public static synchronized MasterEffectsPanel getInstance() {

        if (instance == null) {
            instance = new MasterEffectsPanel();
        }

        return instance;
    }

    // The panel is always shown
    @Override
    public void setVisible(boolean aFlag) {
        // Every request reaches the superclass as true, including a false value from loadSkin's
        // visibility map.
        aFlag = true;
        super.setVisible(aFlag);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        // Keeps the size in step with the preferred size after each layout. The equality check
        // avoids calling setSize when nothing changed.
        if (!getPreferredSize().equals(getSize())) {
            setSize(getPreferredSize());
        }
    }

    public MasterVolumeGainPanel getVolumeGainPanel() {
        return volumeGainPanel;
    }

    // Skinning
    protected void loadSkin() {

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Create Master Effects Skin...");

        try {
            Element elemMasterBackground = skin.getElementNew("master_effects/background");
            // Without a background element, loading stops here, so the visibility map keeps its
            // previous contents.
            if (elemMasterBackground == null) {
                return;
            }

            Element elemMaster = skin.getElementNew("master_effects");
            if (elemMaster != null) {
                visibilityMap = HC_Skinning.readVisibilityMap(elemMaster);

                if (ToolswitchPanel.getInstance() != null) {
                    String mode = ToolswitchPanel.getInstance().getCurrentMode();
                    // Only a mode that the map lists is applied. An unknown or null mode leaves
                    // visibility unchanged.
                    if (mode != null && visibilityMap.get(mode) != null) {
                        setVisible(visibilityMap.get(mode));
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while reading the skin is logged and swallowed, so a bad skin does not
            // stop panel construction.
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
        }

    }

    public void reloadSkin() {
        loadSkin();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // updateUI can run before the constructor assigns skin, and the null check skips reloading
        // until then.
        if (skin != null)
            reloadSkin();
    }

    public void saveState() {

        volumeGainPanel.saveState();
        recordingPanel.getGainPoti().saveState();

        // Relies on feature 9 giving the same answer as it did at construction; otherwise
        // equalizer and agcPanel are null here.
        if (Player.isFeatureEnabled(9)) {
            equalizer.saveState();
            agcPanel.storeToPreferences();
        }
    }

    public void readState() {

        volumeGainPanel.readState();
        recordingPanel.getGainPoti().readState();

        if (Player.isFeatureEnabled(9)) {
            equalizer.readState();
            agcPanel.restoreFromPreferences();
        }

    }

    public HashMap<String, Boolean> getVisibilityMap() {
        return visibilityMap;
    }

    public RecordingPanel getRecordingPanel() {
        return recordingPanel;
    }

    public UMEqualizer getEqualizer() {
        return equalizer;
    }

    public AGCPanel getAgcPanel() {
        return agcPanel;
    }

}
