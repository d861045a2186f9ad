/*
 * Maps a text element: its body becomes value, and the optional color and font attributes stay as
 * written until read. strict=false lets the XML carry elements and attributes this class doesn't
 * map.
 */
package com.solvato.widgets.video.screen.xml;

import java.awt.Font;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A text of an overlay layer. The value may hold variables such as {SINGER}. The font is written
 * as Font.decode reads it, e.g. "Arial-BOLD-24"; the color as a hex string.
 */
@Root(strict = false, name = "text")
public class OverlayText extends OverlayElement {
    @Text(required = false)
    private String value = "";
    @Attribute(name = "color", required = false)
    private String color;
    @Attribute(name = "font", required = false)
    private String font;

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    /**
     * @return the font, or null when the description names none
     */
    public Font getFont() {
        // Decoded on every call, so each call builds a new Font.
        return font == null ? null : Font.decode(font);
    }
}
