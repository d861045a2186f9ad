package com.solvato.widgets.ui;

import java.awt.Graphics2D;
import java.util.ArrayList;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Ui compound class
 */
public class CompoundLayerUI extends AbstractLayerUI {
    // ---------------------------------------------------------------------
    private ArrayList<AbstractLayerUI> layers = new ArrayList<AbstractLayerUI>();


    // ---------------------------------------------------------------------
    /**
     * 
     * @param graphics2D Graphics2D
     * @param jxLayer JXLayer
     */
    @Override
    protected void paintLayer(final Graphics2D graphics2D, final JXLayer jxLayer) {
        // paint everything in the JXLayer first
        super.paintLayer(graphics2D, jxLayer);
        // now, we paint everything that was added to this CompoundLayerUI
        for (AbstractLayerUI ui : layers) {
            // Layers paint in list order after the wrapped content, so later entries draw on top.
            ui.paint(graphics2D, jxLayer);
        }
    }
}
