/*
 * Builds a flat list of GL components from an overlay screen description and paints them in list
 * order. Layers are walked depth-first: each one adds an optional background, image and text, then
 * its sublayers. Text components take a template value and fill it through a shared variable map.
 * putReplacement stores a value and has every text rebuild itself. init forwards the GL context to
 * each child, and paint hands each child the full canvas size so it can compute its own bounds
 * from fractional positions.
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

/**
 * Displays different overlay screen layers.
 */
public class OverlaySlideUI extends UCustomComponent{

	/** The parent component */
	private final OverlayContainer container;
	
	/** All available components */
	private final ArrayList<UCustomComponent> components;
	
	/**
	 * Its posX and posY are fractions of the available size.
	 */
	private OverlayScreenDescription screenDescription;
	
	/**
	 * Maps a variable pattern to its value and is shared by all text components of this overlay.
	 */
	private HashMap<String, String> replacements = new HashMap<String, String>();
	
	private Logger logger;
	
	/**
	 * Holds one listener per text layer, added in addLayer.
	 */
	private ArrayList<TextChangeListener> textChangeListeners = new ArrayList<TextChangeListener>();
	
	
	/**
	 * Contructor 
	 * - create all components.
	 * - bind them to the xml description.
	 *
	 * @param canvas the opengl canvas
	 * @param container the parent component for that this component manage the overlay screen definitions
	 * @param screenDescription the overlay screen definition to display
	 */
	public OverlaySlideUI(Canvas canvas, boolean onlyMW, OverlayContainer container,
			OverlayScreenDescription screenDescription) {
		super(canvas, onlyMW);
		logger = Logger.getLogger(this.getClass().getName());
		// Must be created before the layer loop, because addLayer appends to it.
		components = new ArrayList<UCustomComponent>();
		this.container = container;
		this.screenDescription = screenDescription;
		
		
		// A null layer list gives an overlay with no components.
		if(this.screenDescription.getLayers() != null) {
			for(OverlayScreenLayer layer : this.screenDescription.getLayers()) {
				addLayer(canvas, layer, onlyMW);
			}
		}
	}

	@Override
	public void init(GL2 gl) {
		super.init(gl);
		for(UCustomComponent comp : components) {
			if(comp != null)
				comp.init(gl);
		}
	}
	
	@Override
	public Rectangle getBounds(int availableWidth, int availableHeight) {
		// Example: posX 0.25 with width 1920 gives x 480, with the fraction truncated. The size of
		// bounds is not changed here.
		bounds.setLocation((int)(screenDescription.getPosX()*availableWidth),(int)(screenDescription.getPosY()*availableHeight));
		return bounds;
	}

	@Override
	public void paint(GL2 gl, int canvasWidth, int canvasHeight) {
		if(components != null) {
			for(UCustomComponent comp : components) {
				// A component paints when it is visible and not mix-window-only, or whenever it is
				// flagged mix-window-only, even if it is invisible.
				if(comp.isVisible()&& !comp.isPaintOnlyInMixWindow() || comp.isPaintOnlyInMixWindow()){
					int w = canvasWidth;
					int h = canvasHeight; 
					comp.paint(gl, w, h);
				}
			}
		}
	}
	
	private void addLayer(final Canvas canvas, OverlayScreenLayer layer, boolean onlyMW) {
		if(layer == null) {
			return;
		}
		
		if(layer.getBackgroundColor() != null) {
			// The background is skipped when the hex string yields no color.
			Color color = HC_AWT.hexStringToColor(layer.getBackgroundColor());
			USolidBackground solidBackground = null;
			if(color != null) {
				solidBackground = new USolidBackground(canvas, false, color);
				components.add(solidBackground);
			}
		}
		
		if(layer.getImage() != null) {
			final OverlayImage image = layer.getImage();
			InputStream is;
			try {
				is = container.openStream(image.getFile());
				BufferedImage imBuff = ImageIO.read(is);
				is.close();
				UCustomImage customImage = new UCustomImage(imBuff, canvas) {
					@Override
					public Rectangle getBounds(int width, int height) {
						// Example: width 1280, posX 0.5 and sizeX 0.25 give x 640 and width 320.
						bounds.setLocation((int)(width*image.getPosX()), (int)(height*image.getPosY()));
						bounds.setSize((int)(width*image.getSizeX()), (int)(height*image.getSizeY()));
						return bounds;
					}
				};
				customImage.setAlpha(image.getAlpha());
				// Aspect ratio is preserved unless the layer asks for stretching.
				customImage.setPreserveAspectRatio(!image.getStretching());
				components.add(customImage);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			} 
		}
		
		if(layer.getText() != null) {
			final OverlayText textfield = layer.getText();
			Color color = HC_AWT.hexStringToColor(textfield.getColor());
			final UCustomText text = new UCustomText(canvas) {
				@Override
				public Rectangle getBounds(int width, int height) {
					Rectangle r = super.getBounds(width, height);
					// Scales the parent's x and y by the fractions. For example, a parent x of 200
					// with posX 0.5 gives 100.
					bounds.setLocation((int)(r.getX()*textfield.getPosX()), (int)(r.getY()*textfield.getPosY()));
					return bounds;
				}
				@Override
				public String getText () {
					// Replacements are applied on every call, and the result is passed to the text
					// renderer with the current canvas width.
					return textRenderer.calculatePointedString(applyReplacements(super.getText()), getCurrentCanvasWidth());
				}
			};
			
			if(color != null) {
				text.setForeground(color);
			}
			if(textfield.getFont() != null)
				text.setFont(textfield.getFont());
			
			addTextChangeListener(new TextChangeListener() {
				@Override
				public void textChanged(String variable, String value) {
					// Rebuilds from the layer's template value rather than the current text, so
					// repeated updates never stack. The changed variable is ignored, and all
					// replacements are reapplied.
					text.setText(applyReplacements(textfield.getValue()));
				}
			});
			text.setAlpha(textfield.getAlpha());
			components.add(text);
		}
		
		// Sublayers come after this layer's own parts in the list, so they are painted later.
		if(layer.getLayers() != null) {
			for(OverlayScreenLayer sublayer : layer.getLayers()) {
				addLayer(canvas, sublayer, onlyMW);
			}
		}
	}
	
	private void addTextChangeListener(TextChangeListener textChangeListener) {
		textChangeListeners.add(textChangeListener);
	}
	
	public void putReplacement(String variable, String value) {
		if(replacements!= null) {
			// Putting the same variable again overwrites its value before the listeners run.
			replacements.put(variable, value);
			if(textChangeListeners != null) {
				for(TextChangeListener t : textChangeListeners) {
					t.textChanged(variable, value);
				}
			}
		}
	}
	
	private String applyReplacements(String text) {
		if(replacements != null) {
			String retVal = text;
			for(String key : replacements.keySet()) {
				// Keys are used as regular expressions; values are inserted literally. HashMap
				// iteration order is unspecified, so a value containing another key may or may not
				// be replaced.
				final String value = replacements.get(key);
				// A null value removes the match, because it is replaced with an empty string.
				retVal = retVal.replaceAll(key, value == null ? "" : Matcher.quoteReplacement(value));
			}
			return retVal;
		}
		else {
			// Without a map, the text is returned unchanged.
			return text;
		}
	}
}
