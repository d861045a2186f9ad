/*
 * Turns a parsed screen description into one composite GL component. Layers are walked
 * depth-first, and each layer adds an optional solid background, an image read from the container
 * archive, and a text field to one flat list. init and paint forward to the children in list
 * order, so later entries are drawn after earlier ones. Each text field registers a listener;
 * setVariable stores a value and fires every listener, which rebuilds that text with variable keys
 * replaced.
 */
package com.solvato.widgets.video.screen;

import com.bley.java.awt.HC_AWT;
import com.jogamp.opengl.GL2;
import com.solvato.widgets.video.glutils.UCustomComponent;
import com.solvato.widgets.video.glutils.UCustomImage;
import com.solvato.widgets.video.glutils.UCustomText;
import com.solvato.widgets.video.glutils.USolidBackground;
import com.solvato.widgets.video.screen.xml.OverlayImage;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;
import com.solvato.widgets.video.screen.xml.OverlayScreenLayer;
import com.solvato.widgets.video.screen.xml.OverlayText;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

public class OverlaySlideUI extends UCustomComponent {
    
    private final ArrayList<UCustomComponent> components;
    private final OverlayContainer container;
    private OverlayScreenDescription description;
    private HashMap<String,String> variables = new HashMap<>();
    private Logger logger = Logger.getLogger(getClass().getName());
    private ArrayList<TextChangeListener> textChangeListeners = new ArrayList<>();
    
    /**
     * description must be non-null. Its layers are walked only here, so the component list is
     * fixed once construction ends.
     */
    public OverlaySlideUI(final Canvas canvas,final boolean paintOnlyInMixWindow,final OverlayContainer container,final OverlayScreenDescription screenDescription) {
        super(canvas, true);
        components = new ArrayList<>();
        this.container = container;
        description = screenDescription;
        if (description.layers!=null)
            description.layers.forEach((layer) -> {
                addLayer(canvas,layer,true);
            });
    }
    
    @Override
    public void init(GL2 gl) {
        super.init(gl);
        components.forEach((component) -> {
            if (component!=null) 
                component.init(gl);
        });
    }
    
    @Override
    public Rectangle getBounds(int canvasWidth, int canvasHeight) {
        // The position is a fraction of the canvas. For example, posX 0.25 on a 1920-wide canvas
        // gives x = 480. The size of bounds is not changed here.
        bounds.setLocation((int) (description.getPosX() * canvasWidth), (int) (description.getPosY() * canvasHeight));
        return bounds;
    }
    
    @Override
    public void paint(GL2 gl, int canvasWidth, int canvasHeight) {
        if (components!=null) {
            components.forEach((component) -> {
                // The condition reduces to visible || paintOnlyInMixWindow, so a component flagged
                // paint-only-in-mix-window is painted even when it is hidden.
                if ((component.isVisible() && !component.isPaintOnlyInMixWindow()) || component.isPaintOnlyInMixWindow()) 
                    component.paint(gl, canvasWidth, canvasHeight);
            });
        }
    }
    
    /**
     * Within one layer, components are added as background, then image, then text, and sublayers
     * come last.
     */
    private void addLayer(final Canvas canvas, final OverlayScreenLayer layer,final boolean paintOnlyInMixWindow) {
        if (layer==null)
            return;
        if (layer.color!=null) {
            // A null colour from the conversion means no background is added for this layer.
            final Color color = HC_AWT.hexStringToColor(layer.color);
            if (color!=null) {
                USolidBackground solidBackground = new USolidBackground(canvas, false, color);
                components.add(solidBackground);
            }
        }
        if (layer.image!=null) {
            final OverlayImage image = layer.image;
            InputStream is;
            try {
                is = container.openEntry(image.getFile());
                if (is == null)
                    throw new IOException("Entry not found: " + image.getFile());
                BufferedImage imBuff = ImageIO.read(is);
                is.close();
                UCustomImage customImage = new UCustomImage(imBuff, canvas) {
                    @Override
                    public Rectangle getBounds(int canvasWidth, int canvasHeight) {
                        // Position and size are both fractions of the canvas. With posX 0.1 and
                        // sizeX 0.5 on a width of 1000, x = 100 and the width is 500.
                        bounds.setLocation((int)(canvasWidth * image.getPosX()), (int)(canvasHeight * image.getPosY()));
                        bounds.setSize((int)(canvasWidth * image.getSizeX()), (int)(canvasHeight * image.getSizeY()));
                        return bounds;
                    }
                };
                customImage.setAlpha(image.getAlpha());
                // Stretching true turns off aspect-ratio preservation, so the image fills its
                // bounds exactly.
                customImage.setPreserveAspectRatio(!image.getStretching());
                components.add(customImage);
            } catch (IOException exception) {
                logger.log(Level.WARNING,"",exception);
            }
        }
        if (layer.text!=null) {
            final OverlayText textfield = layer.text;
            Color color = HC_AWT.hexStringToColor(textfield.getColor());
            final UCustomText text = new UCustomText(canvas) {
                @Override
                public Rectangle getBounds(int canvasWidth, int canvasHeight) {
                    Rectangle r = super.getBounds(canvasWidth, canvasHeight);
                    // The factors scale the location the superclass computed, not the canvas size.
                    // With r.x = 200 and posX 0.5, x = 100.
                    bounds.setLocation((int)(r.getX() * textfield.getPosX()), (int)(r.getY() * textfield.getPosY()));
                    return bounds;
                }
                
                @Override
                public String getText() {
                    // Substitution runs on every call, and the result is then fitted to the
                    // current canvas width by calculatePointedString.
                    return textRenderer.calculatePointedString(substituteVariables(super.getText()), getCurrentCanvasWidth());
                }
            };
            if (color!=null)
                text.setForeground(color);
            if (textfield.getFont()!=null) {
                // The family is always Meiryo; only the style and size come from the description's
                // font.
                Font meiryo = new Font("Meiryo",textfield.getFont().getStyle(),textfield.getFont().getSize());
                text.setFont(meiryo);
            }
            addTextChangeListener(new TextChangeListener(){
                @Override
                public final void onVariablesChanged() {
                    // The text is rebuilt from the original value each time, so earlier
                    // substitutions never accumulate.
                    text.setText(substituteVariables(textfield.getValue()));
                }
            });
            text.setAlpha(textfield.getAlpha());
            components.add(text);
        }
        
        if (layer.layers!=null) {
            // Sublayers recurse after this layer's own components, so they are drawn after them,
            // to any depth.
            for (OverlayScreenLayer sublayer : layer.layers) {
                addLayer(canvas, sublayer, paintOnlyInMixWindow);
            }
        }
    }
    
    private void addTextChangeListener(final TextChangeListener instance) {
        textChangeListeners.add(instance);
    }
    
    /**
     * Listeners run synchronously, in registration order, on the calling thread. A null value
     * later substitutes as the empty string.
     */
    public final void setVariable(final String key,final String value) {
        if (variables != null) {
            variables.put(key, value);
            if (textChangeListeners != null) {
                for (final TextChangeListener listener : textChangeListeners) {
                    listener.onVariablesChanged();
                }
            }
        }
    }
    
    /**
     * String.replaceAll treats keys as regular expressions, so characters such as . $ \ keep their
     * regex meaning; values are inserted literally. Keys are applied in HashMap order, which
     * is unspecified.
     */
    String substituteVariables(String text) {
        if (variables != null) {
            String retVal = text;
            // Each key's replacement feeds into the next key's input. For example, with SCORE
            // mapped to 3, "Score: SCORE" becomes "Score: 3".
            for (String key : variables.keySet()) {
                final String value = variables.get(key);
                retVal = retVal.replaceAll(key, value == null ? "" : Matcher.quoteReplacement(value));
            }
            return retVal;
        }else
            return text;
    }
    
}
