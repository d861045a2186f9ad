/*
 * Base of the overlay XML elements. Simple XML fills the five optional attributes, and any
 * attribute left out keeps its initializer.
 */
package com.solvato.widgets.video.screen.xml;

import org.simpleframework.xml.Attribute;

/**
 * Position, size and alpha of an overlay element, all as fractions (0..1) of the canvas.
 */
public class OverlayElement {
    /**
     * By default an element sits at 0, 0, spans 1 x 1 and is fully opaque. Giving only sizeX='0.5'
     * keeps posX 0 and sizeY 1.
     */
    @Attribute(name = "posX", required = false)
    private float posX = 0f;
    @Attribute(name = "posY", required = false)
    private float posY = 0f;
    @Attribute(name = "sizeX", required = false)
    private float sizeX = 1f;
    @Attribute(name = "sizeY", required = false)
    private float sizeY = 1f;
    @Attribute(name = "alpha", required = false)
    private float alpha = 1f;

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getSizeX() {
        return sizeX;
    }

    public float getSizeY() {
        return sizeY;
    }

    public float getAlpha() {
        return alpha;
    }
}
