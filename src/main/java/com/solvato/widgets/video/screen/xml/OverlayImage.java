/*
 * Simple XML mapping for an image element. The optional file and stretching attributes default to
 * an empty name and false. The position, size and alpha getters used elsewhere come from
 * OverlayElement.
 */
package com.solvato.widgets.video.screen.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "image")
public class OverlayImage extends OverlayElement {
    @Attribute(name = "file", required = false)
    private String file = "";
    @Attribute(name = "stretching", required = false)
    private Boolean stretching = false;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Boolean getStretching() {
        return stretching;
    }

    public void setStretching(Boolean stretching) {
        this.stretching = stretching;
    }
    
}
