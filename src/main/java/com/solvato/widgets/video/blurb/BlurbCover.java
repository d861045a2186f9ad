package com.solvato.widgets.video.blurb;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Cover placement. The setters are private, so the values come only from XML or from these
 * defaults: position 0,0, size 50x50.
 */
@Root(strict = false, name = "cover")
public class BlurbCover {

    @Attribute(required = false, name = "posX")
    private float posX = 0;

    @Attribute(required = false, name = "posY")
    private float posY = 0;

    @Attribute(required = false, name = "sizeX")
    private float sizeX = 50;

    @Attribute(required = false, name = "sizeY")
    private float sizeY = 50;

    public float getPosX() {
        return posX;
    }

    private void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    private void setPosY(float posY) {
        this.posY = posY;
    }

    public float getSizeX() {
        return sizeX;
    }

    private void setSizeX(float sizeX) {
        this.sizeX = sizeX;
    }

    public float getSizeY() {
        return sizeY;
    }

    private void setSizeY(float sizeY) {
        this.sizeY = sizeY;
    }

}
