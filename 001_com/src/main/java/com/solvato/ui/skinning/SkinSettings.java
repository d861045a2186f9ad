/*
 * Holds the settings a skin applies to one element: image reference, location, size and its
 * bounds, color, margins, enabled flag, text and tiling. All fields are public and are read and
 * written directly, and reset() returns most of them to their defaults.
 */
package com.solvato.ui.skinning;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

public class SkinSettings
{
    public String imageID = null;
    public Point location;
    public String name = null;
    public Dimension size;
    public Color color = null;
    public String elementID;
    public Dimension minSize = null;
    public Dimension maxSize = null;
    public Dimension prefSize = null;
    public Insets margins = new Insets(10, 10, 10, 10);
    public boolean enabled = true;
    public String text = "";
    /**
     * A Boolean rather than a boolean, so it can stay null when no tiling value was set.
     */
    public Boolean tiled = null;


    public SkinSettings(String skinElementID)
    {
        super();
        elementID = skinElementID;
    }

    public SkinSettings()
    {}

    @Override
    public String toString()
    {
        return "ID: " + elementID + " Location:" + location + " - Size: " + size;
    }

    /**
     * Unlike a new instance, reset leaves location and size as zero-sized objects rather than
     * null. It does not touch elementID, minSize, maxSize, prefSize or tiled.
     */
    public void reset()
    {
        location = new Point(0, 0);
        size = new Dimension(0, 0);
        imageID = null;
        color = null;
        name = null;
        margins = new Insets(10, 10, 10, 10);
        enabled = true;
        text = "";
    }
}
