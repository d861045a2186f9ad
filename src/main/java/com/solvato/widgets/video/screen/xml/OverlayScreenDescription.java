/*
 * Root XML mapping. Its optional layers list stays null when the element is absent, and
 * OverlaySlideUI checks for that.
 */
package com.solvato.widgets.video.screen.xml;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false,name = "screendescription")
public class OverlayScreenDescription extends OverlayElement{
    
    @ElementList(required = false, name = "layers")
    public ArrayList<OverlayScreenLayer> layers;
}
