/*
 * Shows the left and right levels of an input as two progress bars in a panel without a layout
 * manager, sized to a background image taken from the skin. Both bars and the panel itself use the
 * master_effects/volume_gain/levels skin path. setLevels copies the first two ints of a buffer
 * into the bars, and paintComponent draws the background image, over which Swing then paints the
 * bars as children.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.DragMoveHandler;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Graphics;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Level meter of an input player (displaying two levels [left/right]).
 */
public class LineInLevelMeter extends JPanel {

    /**
     * The actual skin.
     */
    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Skin element path of this component.
     */
    private String skinId;
    /**
     * Left level bar.
     */
    private MyUMProgressBar leftBar;
    /**
     * Right level bar.
     */
    private MyUMProgressBar rightBar;
    /**
     * Background image.
     */
    private ImageIcon backgroundIcon;

    /**
     * Constructor for a new LineInLevelMeter.
     *
     */
    public LineInLevelMeter() {
        skin = UMSkin.getInstance();
        setLayout(null);
        leftBar = new MyUMProgressBar(null, "left", "master_effects/volume_gain/levels");
        add(leftBar);
        rightBar = new MyUMProgressBar(null, "right", "master_effects/volume_gain/levels");
        add(rightBar);
        // Set before skinMeter, which reads the element from this path.
        skinId = "master_effects/volume_gain/levels";
        skinMeter();
        new DragMoveHandler(this).install();
    }

    /**
     * Skins the component.
     */
    protected void skinMeter() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skinning Master-Levels...");
        SkinSettings skinSettings = new SkinSettings();
        try {
            // If the element is missing, getChild throws a NullPointerException, which the catch
            // below logs.
            Element elemMasterLevelMeter = skin.getElement(skinId);
            Element images = elemMasterLevelMeter.getChild("images");
            // Without an images child, backgroundIcon keeps its earlier value, so the panel keeps
            // its previous size and background.
            if (images != null) {
                URL bgImageURL = skin.getResource(images.getAttributeValue("bg"));
                backgroundIcon = SkinningCacheManager.loadImageIcon(bgImageURL);
            }
            if (backgroundIcon != null) {
                setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
            }
            HC_Skinning.applySkinSettings(elemMasterLevelMeter, skinSettings);
            HC_Skinning.applySkinToComponent(this, skinSettings);
        } catch (Exception e) {
            logger.warning("Skin-Error: Couldn't load level settings. -> " + e.getMessage() + "ID:" + skinId);
        }
    }

    /**
     * Updates the UI.
     */
    @Override
    public void updateUI() {
        // JPanel's constructor calls updateUI before skin is assigned, so this null check skips
        // skinning during construction.
        if (skin != null) {
            skinMeter();
        }
    }

    /**
     * Sets new levels.
     *
     * @param levels IntBuffer with the left and right level.
     */
    public void setLevels(IntBuffer levels) {
        // A null buffer resets both bars to 0.
        if (levels == null) {
            leftBar.setValue(0);
            rightBar.setValue(0);
        } else {
            // Absolute get ignores the buffer's position: for contents [120, 87] the left bar
            // shows 120 and the right bar 87; a buffer with fewer than two ints throws
            // IndexOutOfBoundsException.
            leftBar.setValue(levels.get(0));
            rightBar.setValue(levels.get(1));
        }
    }

    /**
     * Draws the component.
     *
     * @param g Graphics object.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The icon is drawn at the origin after the default painting, and children are painted
        // after this method, so the bars appear on top.
        if (backgroundIcon != null) {
            backgroundIcon.paintIcon(this, g, 0, 0);
        }
    }
}
