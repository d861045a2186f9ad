/*
 * Combines several layer UIs into one, so a single JXLayer can show more than one overlay. Layers
 * are painted in the order they were added, each on the same graphics after the base layer has
 * painted.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics2D;
import java.util.ArrayList;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class CompoundLayerUI extends AbstractLayerUI
{

    /**
     * Created lazily on the first addLayer; null means no child layers yet.
     */
    private ArrayList<AbstractLayerUI> layers;

    public void addLayer(AbstractLayerUI ui)
    {
        if (layers == null)
        {
            layers = new ArrayList<AbstractLayerUI>(3);
        }
        layers.add(ui);
    }

    public void removeLayer(AbstractLayerUI ui)
    {
        if (layers == null)
        {
            return;
        }
        // Removes only the first entry equal to ui; removing one that was never added changes
        // nothing.
        layers.remove(ui);
    }

    @Override
    protected void paintLayer(Graphics2D graphics2D, JXLayer jxLayer)
    {
        super.paintLayer(graphics2D, jxLayer);
        if (layers == null)
        {
            return;
        }
        for (AbstractLayerUI ui : layers)
        {
            // Later layers paint over earlier ones, so addition order sets stacking.
            ui.paint(graphics2D, jxLayer);
        }
    }
}
