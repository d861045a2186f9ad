/*
 * One layer node in the XML tree. Its nested layers list, image, colour string and text are each
 * optional and null when absent, and layers can nest to any depth.
 */
package com.solvato.widgets.video.screen.xml;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "layer")
public class OverlayScreenLayer {
    @ElementList(required = false, name = "layers")
    public ArrayList<OverlayScreenLayer> layers;
    @Element(name = "image", required = false)
    public OverlayImage image;
    @Element(name = "color", required = false)
    public String color;
    @Element(name = "text", required = false)
    public OverlayText text;
}
