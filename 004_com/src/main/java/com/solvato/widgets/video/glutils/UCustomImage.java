package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Provides a over GL drawable image. The image could be loaded from an URL or given as a BufferedImage.<br/>
 *    
 *    More implementation notes:<br/>
 *   Use textureURL and textureImage only during the initialization (the init(GL2) method) for a low memory usage!<br/>
 */
public abstract class UCustomImage extends UCustomComponent {

	/**
     * Component only used during initialization within UCustomImage{@link #init(GL2)}. Not required after.<br/>
     */
    private BufferedImage textureImage;

    /**
     * Component only used during initialization within UCustomImage{@link #init(GL2)}. Not required after.
     * Set this Attribute only if you want to write over the UCustomImage{@link #init(GL2)} Method.<br/>
     */
    private URL textureURL;

    /**
     * Subclasses can instantiate and set via setTexture().
     */
    private UTexture texture;

    /**
     * Currently saved color.<br/>
     * Could be change via UCustomImage{@link #setForeground(Color)}, which also writes that color into the texture.<br/>
     */
    private Color foreground = Color.white;

    /**
     * Indicates if the width and height of the given Image must be changed to resize the image during
     * the drawing,<br/>
     * or if only the drawn area must be given.<br/>
     * Default value are: True.<br/>
     */
    private boolean preserveAspectRatio = true;

    // ************************
    // **** Constructors ******
    // ************************

    /**
     * ATTENTION: Use this constructor only, if you use the init methode to instantiate your your texture!<br/>
     * If you don't you got here no Image in your UCustomImage and have to let it instantiate by extending the
     * init(GL2)methode.<br/>
     */
    protected UCustomImage(URL url, Canvas contentPane, boolean paintOnlyInMixWindow) {
        super(contentPane, paintOnlyInMixWindow);
        this.textureURL = url;
    }

    /**
     * Creates the image from the given URL.<br/>
     * @param url address of the Image
     */
    public UCustomImage(URL url, Canvas contentPane) {
        this(url, contentPane, false);
    }

    /**
     * Creates the image from the given BufferedImage.<br/>
     * @param image initial Image
     */
    public UCustomImage(BufferedImage image, Canvas contentPane) {
        super(contentPane, false);
        this.textureImage = image;
    }

    // ***********************
    // **** Methods ******
    // ***********************

    /**
     * Sets the transparency value.
     */
    @Override
    public void setAlpha(float alphaValue) {
        super.setAlpha(alphaValue);

        // Before init the texture is null. The value is kept by the component and applied to the
        // texture in init.
        if(texture != null) {
            texture.setAlpha(alphaValue);
        }
    }

    /**
     * Sets the preserveAspectRatio value.
     */
    public void setPreserveAspectRatio(boolean set) {
        preserveAspectRatio = set;
    }

    /**
     * Gets the URL to the texture image.<br/>
     * @return URL
     */
    public URL getTextureURL() {
        return this.textureURL;
    }

    public void setForeground(Color color) {
        this.foreground = color;

        if (texture != null)
            texture.setColor(color);
    }

    /**
     * initialize or create the Image<br/>
     */
    @Override
    public void init(GL2 gl) {
        // A URL takes precedence over a BufferedImage when both are set. With neither set, no
        // texture is created and the size is left unchanged.
        if(this.textureURL != null)
            texture = UTexture.loadTexture(gl, textureURL, null, null);
        else if(this.textureImage != null)
            texture = UTexture.loadTextureFromImage(gl, textureImage, null, null);
        else {
            return;
        }

        // The texture is always flipped once here. It is flipped back below when
        // preserveAspectRatio is false, so stretched drawing uses the unflipped orientation.
        texture.flipVertical();
        // The component size becomes the texture's pixel size, which paint uses as the aspect
        // ratio.
        setSize(texture.getWidth(), texture.getHeight());

        if (foreground != null)
            texture.setColor(foreground);

        // alpha may have been set before the texture existed, so it is applied here.
        texture.setAlpha(alpha);
        if (!preserveAspectRatio)
            texture.flipVertical();
    }

    /**
     * Gets the UTexture {@link #texture}.
     */
    public UTexture getTexture() {
        return texture;
    }

    /**
     * Sets the UTexture {@link #texture}.
     */
    public void setTexture(UTexture texture) {
        this.texture = texture;
    }

    /**
     * paint the image<br/>
     */
    @Override
    public void paint(GL2 gl, int width, int height) {
        Rectangle r = this.getBounds(width, height);

        if(texture != null) {
            //draw the image with the loaded and given color value!
            gl.glColor4f(foreground.getRed()/255f, foreground.getGreen()/255f, foreground.getBlue()/255f, foreground.getAlpha()/255f);
            // The longer side of the image is fitted to the bounds. A 200x100 image in 400-wide
            // bounds gets zoom 2.0.
            if(preserveAspectRatio) {
                double zoom = 1;
                if(getHeight() > getWidth())
                    zoom = r.getHeight()/getHeight();
                else
                    zoom = r.getWidth()/getWidth();

                // GL's y axis runs upward, so the top edge r.getY() is turned into a bottom edge:
                // height minus y minus the scaled image height.
                texture.drawNonBlending(gl, (float) r.getX(), (float) (height - r.getY() - getHeight() * zoom), zoom);
            }else {
                // Fills the whole given area, ignoring the bounds and the aspect ratio.
                texture.drawScaled(gl, width, height, UTexture.Scale.STRETCH);
            }
        }
    }
}
