package com.solvato.widgets.video.blurb;

import java.awt.Font;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Text layout. Both fonts default to Arial bold 72 when their element is missing, and colors stay
 * null when absent.
 */
@Root(strict = false, name = "text")
public class BlurbText {

    @Element(required = false, name = "artistfont")
    @Convert(FontToXMLConverter.class)
    private Font artistfont = new Font("Arial", Font.BOLD, 72);

    @Element(required = false, name = "titlefont")
    @Convert(FontToXMLConverter.class)
    private Font titlefont = new Font("Arial", Font.BOLD, 72);

    @Attribute(required = false, name = "artistcolor")
    private String artistcolor;

    @Attribute(required = false, name = "titlecolor")
    private String titlecolor;

    @Attribute(required = false, name = "posX")
    private float posX = 6;

    @Attribute(required = false, name = "posY")
    private float posY = 10;

    @Attribute(required = false, name = "sizeX")
    private float sizeX = 100;

    /**
     * When set, text is shown uppercase; off unless the XML says otherwise.
     */
    @Attribute(required = false, name = "forceUpperCase")
    private boolean forceUpperCase = false;

    public Font getArtistfont() {
        return artistfont;
    }

    private void setArtistfont(Font artistfont) {
        this.artistfont = artistfont;
    }

    public Font getTitlefont() {
        return titlefont;
    }

    public void setTitlefont(Font titlefont) {
        this.titlefont = titlefont;
    }

    public String getArtistColor() {
        return artistcolor;
    }

    public void setArtistColor(String artistColor) {
        this.artistcolor = artistColor;
    }

    public String getTitleColor() {
        return titlecolor;
    }

    public void setTitleColor(String titleColor) {
        this.titlecolor = titleColor;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getSizeX() {
        return sizeX;
    }

    public void setSizeX(float sizeX) {
        this.sizeX = sizeX;
    }

    public boolean isForceUpperCase() {
        return forceUpperCase;
    }

    public void setForceUpperCase(boolean forceUpperCase) {
        this.forceUpperCase = forceUpperCase;
    }
    
}
