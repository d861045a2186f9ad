/*
 * Holds the layout and appearance settings of one skin element in mutable public fields that
 * callers read and write directly. Most optional values start as null, meaning not set. margin
 * defaults to 10 on every side, enabled to true and style to an empty string.
 */
package com.solvato.ui.skinning;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

/**
 * Representation of the settings for a skin element.
 */

public class SkinSettings {

    /** ID of the element. */
    public String elementID;

    /** Location on the screen. */
    public Point location;

    /** Element's size. */
    public Dimension size;

    /** Minimum allowed size. */
    public Dimension minimumSize = null;

    /** Maximum allowed size. */
    public Dimension maximumSize = null;

    /** Preferred size. */
    private Dimension preferredSize = null;

    /** Defines whether this element should be opaque. */
    public Boolean opacity = null;

    /** Margin for border. */
    public Insets margin = new Insets(10, 10, 10, 10);

    /** Optional text attached to the element. */
    public String text = null;

    /** Optional tooltip. */
    public String tooltip = null;

    /** Background color. */
    public Color backgroundColor = null;

    /** Defines whether this element is enabled. */
    public boolean enabled = true;

    /** Style-Attributes contained in this element. */
    public String style = "";

    /** Constructs settings for the given element ID. */
    public SkinSettings(final String skinElementID) {
        elementID = skinElementID;
    }

    /**
     * Leaves elementID null.
     */
    public SkinSettings() {
    }

    @Override
    public String toString() {
        // Only ID, location and size are included; an unset location or size prints as null.
        return "ID: " + elementID + " Location:" + location + " - Size: " + size;
    }

    /**
     * Restores defaults, but location and size become zero-sized objects rather than null, and
     * elementID, opacity and the minimum, maximum and preferred sizes keep their values.
     */
    public void reset() {
        location = new Point(0, 0);
        size = new Dimension(0, 0);

        text = null;
        backgroundColor = null;
        tooltip = null;
        margin = new Insets(10, 10, 10, 10);
        enabled = true;
        style = "";
    }

}
