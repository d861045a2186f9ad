/*
 * Abstract component that draws one image texture onto a GL canvas. The image source, a URL or a
 * BufferedImage, is kept until init turns it into a UTexture. Alpha and foreground colour set
 * before init are applied at that point, while values set afterwards go straight to the texture.
 * paint draws the texture at the component's bounds at its own size, or stretches it over the
 * whole canvas when aspect preservation is off.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;
import com.solvato.preferences.SystemPreferences;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

public abstract class UCustomImage extends UCustomComponent {

    private BufferedImage textureImage;
    private URL textureURL;
    private UTexture texture;
    private Color foreground = Color.white;
    private boolean preserveAspectRatio = true;

    protected UCustomImage(URL url, Canvas canvas, boolean paintOnlyInMixWindow) {
        super(canvas, paintOnlyInMixWindow);
        this.textureURL = url;

    }

    public UCustomImage(URL url, Canvas canvas) {
        this(url, canvas, false);
    }

    public UCustomImage(BufferedImage image, Canvas canvas) {
        super(canvas, false);
        this.textureImage = image;

    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (texture != null) {
            texture.setAlpha(alpha);
        }
    }

    public void setPreserveAspectRatio(boolean set) {
        this.preserveAspectRatio = set;
    }

    public URL getTextureURL() {
        return textureURL;
    }

    public void setForeground(Color color) {
        this.foreground = color;
        if (texture != null) {
            texture.setColor(color);
        }
    }

    /**
     * The URL is checked first. With neither a URL nor an image, init returns early and the
     * texture stays null, so paint then draws nothing.
     */
    @Override
    public void init(GL2 gl2) {
        if (textureURL != null) {
            texture = UTexture.loadTexture(gl2, textureURL, null, null);
        } else if (textureImage != null) {
            texture = UTexture.loadTextureFromImage(gl2, textureImage, null, null);
        } else {
            return;
        }
        texture.flipVertical();
        // The component size is taken from the loaded texture, so it follows the image's pixel
        // size.
        setSize(texture.getWidth(), texture.getHeight());

        if (foreground != null) {
            texture.setColor(foreground);
        }

        // Applies the alpha stored by setAlpha, including any value set before the texture
        // existed.
        texture.setAlpha(alpha);

        if (!preserveAspectRatio) {
            texture.flipVertical();
        }
    }

    public UTexture getTexture() {
        return texture;
    }

    public void setTexture(UTexture texture) {
        this.texture = texture;
    }

    @Override
    public void paint(GL2 gl2, int canvasWidth, int canvasHeight) {
        float retinascale=SystemPreferences.getInstance().getRetinaScale();
        Rectangle r = getBounds(canvasWidth, canvasHeight);

        if (texture != null) {
            // The colour channels are scaled from 0-255 to 0-1; the default white gives 1, 1, 1,
            // 1.
            gl2.glColor4f(foreground.getRed() / 255f, foreground.getGreen() / 255f,
                    foreground.getBlue() / 255f, foreground.getAlpha() / 255f);

            if (preserveAspectRatio) {
                double zoom = 1.0;
                if (getHeight() > getWidth()) {
                    zoom = r.getHeight() / getHeight();
                } else {
                    zoom = r.getWidth() / getWidth();
                }
                // The y argument turns the top-down bounds into a bottom-up origin. For example,
                // canvas height 1000, r.y 100, image height 200 and retina scale 2 give 1000 - 100
                // - 400 = 500.
                texture.drawNonBlending(gl2, (float) r.getX(), (float) canvasHeight - (float) r.getY() - (float) getHeight()*retinascale, retinascale);
            } else {
                texture.drawScaled(gl2, canvasWidth, canvasHeight, UTexture.Scale.STRETCH);
            }
        }
    }
}
