package com.solvato.main.view.skinning;

/** Represents a UM skin which comes bundled with UM */
public class DefaultSkin {

    private int width;
    private int height;
    /**
     * Width and height also form the map key in the DefaultSkinsMap classes: 1024 and 768 give
     * "1024x768".
     */
    private String skinURL;                                // skin gets stored under the id screen_res - 1024x768

    public DefaultSkin() {
    }

    public DefaultSkin(int width, int height, String skinURL) {
        this.width = width;
        this.height = height;
        this.skinURL = skinURL;
    }

    /**
     * Only the skin file name is returned, so a printed map shows entries like
     * 1024x768=skinUM30_pro.jar.
     */
    public String toString() {
        return skinURL;
    }

    /**
     * Property accessors
     */

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public String getSkinURL() {
        return skinURL;
    }

    public void setSkinURL(String skinURL) {
        this.skinURL = skinURL;
    }
}
