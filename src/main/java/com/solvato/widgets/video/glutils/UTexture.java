package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.ui.ImageLoader;
import com.solvato.util.HC_Image;
import com.solvato.util.ImageOrientation;
import com.solvato.util.ImageOrientationNotDetectedException;
import com.solvato.util.ImageRotater;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

/**
 * Wraps an OpenGL texture and handles loading, scaling and drawing of it.
 */
public class UTexture {
    
    /**
     * 8192 is 2^13, and the shifts in loadResource depend on that.
     */
    private static final int MAX_TEXTURE_DIMENSION = 8192;
    
    private static Logger logger = Logger.getLogger(UTexture.class.getName());
    
    
    
    /**
     * The Scale enum defines how the {@link UTexture}'s
     * {@link UTexture#drawScaled(GL2, int, int, Scale)} method should scale it<br/>
     * <br/>
     * NORMAL scales the image uniformly to be within the borders of the screen<br/>
     * STRETCH stretches the image so it fills the screen<br/>
     * FILL scales the image uniformly so it fills the screen<br/>
     * <br/>
     * There are then the field {@link #id} and the method {@link #valueOf(int)} to
     * recognize the Scale by id, which is sometimes easier
     */
    public enum Scale {
        
        /** See the {@link Scale} enum documentation for an in-depth explanation */
        NORMAL(0),
        /** See the {@link Scale} enum documentation for an in-depth explanation */
        STRETCH(1),
        /** See the {@link Scale} enum documentation for an in-depth explanation */
        FILL(2);
        
        public int id;
        
        /**
         * Initializes the {@link Scale} enum instance with the specified id
         * @param id
         */
        private Scale(int id) {
            this.id = id;
        }
        
        /**
         * Finds the correct {@link Scale}-Instance with the specified id
         * @param id
         * @return the found Scale-Instance, the default FILL if id doesn't exist
         */
        public static Scale valueOf(int id) {
            // Unknown ids map to FILL instead of failing. This overload sits beside the enum's own
            // valueOf(String).
            for (Scale s : Scale.values()) {
                if (s.id == id) {
                    return s;
                }
            }
            return FILL; // default
        }
    }
    
    
    // internal texture
    private Texture texture;
    /**
     * Kept as the unpadded source. Its identity decides whether a reload can be skipped.
     */
    private BufferedImage currentTextureImage;
    private Color averageBlurbColor;
    private URL ressourcePath;
    
    // texture coords
    private int targetWidth = 0;
    private int targetHeight = 0;
    private float scaledWidth = 1;
    private float scaledHeight = 1;
    private TextureCoords currentTextureCoords;
    
    // render properties
    private float currentAlpha = 1;
    /**
     * RGBA. Index 3 is ignored when drawing.
     */
    private float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };
    
    /**
     * Updated only by loadResource(GL2, URL).
     */
    private ImageOrientation imageOrientation = ImageOrientation.TOP_LEFT_SIDE_NORMAL;
    
    
    
    
    
    /**
     * Loads a photo as {@link BufferedImage} from a path
     * @param gl current OpenGL context
     * @param image The {@link BufferedImage} to load
     */
    protected UTexture(GL2 gl, BufferedImage image) {
        loadResource(gl, image);
    }
    
    /**
     * Loads a photo as {@link BufferedImage} from a path
     * @param gl current OpenGL context
     * @param file The {@link URL} of the photo to load
     */
    protected UTexture(GL2 gl, URL file) {
        // This constructor does not apply the image orientation, unlike loadResource(GL2, URL).
        BufferedImage bImage = UOpenGL_HC.readImage(file);
        loadResource(gl, bImage);
    }
    
    /**
     * Loads a texture from a photo at the specified path.<br/>
     * Uses the specified texture instance instead of allocating a new one, if not null
     * @param gl Current OpenGL context
     * @param file The resource file to load
     * @param defaultRes Default texture to load as fallback
     * @param usedTexture Allocated texture instance
     * @return allocated UTexture instance
     */
    public static UTexture loadTexture(GL2 gl, URL file, URL defaultRes, UTexture usedTexture) {
        UTexture localTex;
        // Returns null when no instance is given and both file and defaultRes are null.
        if (usedTexture == null) {
            localTex = null;
            
            if (file != null) {
                localTex = new UTexture(gl, file);
            }
            // The default resource is tried when the file yields no texture. A reused instance
            // gets no such fallback.
            if ((localTex == null || !localTex.isValid()) && defaultRes != null) {
                localTex = new UTexture(gl, defaultRes);
            }
        } else {
            localTex = usedTexture;
            if (file != null) {
                usedTexture.loadResource(gl, file);
            } else {
                usedTexture.loadResource(gl, defaultRes);
            }
        }
        return localTex;
    }
    
    /**
     * Loads a texture from the specified image.<br/>
     * Uses the specified texture instance instead of allocating a new one, if not null
     * @param gl Current OpenGL context
     * @param imageToLoad The image to load
     * @param defaultRes Default texture to load as fallback
     * @param usedTexture Allocated texture instance
     * @return allocated UTexture instance
     */
    public static UTexture loadTextureFromImage(GL2 gl, BufferedImage imageToLoad,
            URL defaultRes, UTexture usedTexture) {
        return loadTextureFromImage(gl, imageToLoad, defaultRes, usedTexture, false);
    }

    /**
     * Loads a texture from the specified image.<br/>
     * Uses the specified texture instance instead of allocating a new one, if not null
     * @param gl Current OpenGL context
     * @param imageToLoad The image to load
     * @param defaultRes Default texture to load as fallback
     * @param usedTexture Allocated texture instance
     * @param forceLoad Force reloading the texture even if the image is unchanged
     * @return allocated UTexture instance
     */
    public static UTexture loadTextureFromImage(GL2 gl, BufferedImage imageToLoad,
    URL defaultRes, UTexture usedTexture, boolean forceLoad) {
    
    	UTexture localTex;
    	if (usedTexture == null) {
    		localTex = null;

    		if (imageToLoad != null) {
    			localTex = new UTexture(gl, imageToLoad);
    		}
    		// This falls back only when no image is given. A constructed texture that failed to
    		// load is returned as is.
    		if (localTex == null && defaultRes != null) {
    			localTex = new UTexture(gl, defaultRes);
            }
    	} else {
    		localTex = usedTexture;
    		usedTexture.loadResource(gl, imageToLoad, forceLoad);
    	}
    	return localTex;
    }
    
    /**
     * Makes a {@link BufferedImage} from a simple {@link Image}
     * @param img Source image
     * @return transformed {@link BufferedImage}
     */
    public static BufferedImage makeBufferedImage(Image img) {
        // Create a buffered image with transparency
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        // getWidth(null) returns -1 while the size is unknown, so img must already be fully
        // loaded.
        BufferedImage bimage = ImageLoader.createImage(w, h, Transparency.TRANSLUCENT);
        
        // Draw the image on to the buffered image
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();
        // Flushing releases the source image's cached resources after they have been copied.
        img.flush();
        // Return the buffered image
        return bimage;
    }
    
    //////////// Getters and Setters /////////////
    
    /**
     * Returns the path of the currently loaded resource
     * @return current resource path
     */
    public URL getRessourcePath() {
        return ressourcePath;
    }
    
    /**
     * Returns the currently loaded image
     * @return current texture image
     */
    public BufferedImage getCurrentTextureImage() {
        return currentTextureImage;
    }
    
    //////////// End getters and setters //////////////
    
    /** Loads a photo as {@link BufferedImage} from a path
     * @param gl The OpenGL context to initialize the texture with
     * @param path The path of the photo to load
     */
    public void loadFile(GL2 gl, String path) {
        BufferedImage bImage = UOpenGL_HC.readImage(new File(path));
        loadResource(gl, bImage);
    }
    
    /** 
     * Loads a photo as {@link BufferedImage} from a {@link URL}
     */
    public void loadResource(GL2 gl, URL url) {
        BufferedImage bImage = UOpenGL_HC.readImage(url);
        try {
            // Orientation is applied only on this URL path. Loads from a File or a BufferedImage
            // leave imageOrientation unchanged and the pixels unrotated.
            imageOrientation = HC_Image.getImageOrientation(url);
            if (imageOrientation != ImageOrientation.TOP_LEFT_SIDE_NORMAL) {
                // The image is rotated before upload, so width and height below already reflect
                // the rotation.
                bImage = ImageRotater.rotateImage(bImage, imageOrientation.rotation);
            }
        } catch (ImageOrientationNotDetectedException e) {
            imageOrientation = ImageOrientation.TOP_LEFT_SIDE_NORMAL;
            logger.log(Level.FINE, "ImageOrientation is not specified set to TOP_LEFT_SIDE_NORMAL",e);
        }
        loadResource(gl, bImage);
    }
    
    /** 
     * Loads a photo as {@link BufferedImage} from a {@link File}
     */
    public void loadResource(GL2 gl, File file) {
        BufferedImage bImage = UOpenGL_HC.readImage(file);
        loadResource(gl, bImage);
    }
    
    /** 
     * Loads a photo as {@link BufferedImage}
     */
    public void loadResource(GL2 gl, BufferedImage image) {
    	loadResource(gl, image, false);
    }

    /** 
     * Loads a photo as {@link BufferedImage}
     * @param gl Current OpenGL context
     * @param image The {@link BufferedImage} to load
     * @param forceLoad Forces the crafting of a new texture
     */
    public void loadResource(GL2 gl, BufferedImage image, boolean forceLoad) {
        if (image == null) {
            return;
        }
        
        // BufferedImage does not override equals, so only the same instance is skipped. If pixels
        // are changed in place, forceLoad is needed to upload them again.
        if (!forceLoad && currentTextureImage != null && currentTextureImage.equals(image)) {
            return;
        }
        
        currentTextureImage = image;
        // The cached mean colour belongs to the previous image and is recomputed on demand.
        averageBlurbColor = null;
        
        // Set the values for later scaling
        targetWidth = image.getWidth();
        targetHeight = image.getHeight();
        
        // Scale the image automatically, if the system needs POT textures
        if (UOpenGL_HC.hasNPOTQuirks() && (
                targetWidth > MAX_TEXTURE_DIMENSION ||
                targetHeight > MAX_TEXTURE_DIMENSION ||
                !isPowerOfTwo(targetWidth) ||
                !isPowerOfTwo(targetHeight))) {

            if (targetWidth > MAX_TEXTURE_DIMENSION || targetHeight > MAX_TEXTURE_DIMENSION) {
                if (targetWidth > targetHeight) {
                    // Shifting left by 13 multiplies by 8192, so the longer side becomes
                    // MAX_TEXTURE_DIMENSION and the shorter side keeps the aspect ratio. For
                    // example, 10000x5000 becomes 8192x4096. The shift must change if the constant
                    // changes.
                    targetHeight = (targetHeight << 13) / targetWidth;
                    targetWidth = MAX_TEXTURE_DIMENSION;
                } else {
                    targetWidth = (targetWidth << 13) / targetHeight;
                    targetHeight = MAX_TEXTURE_DIMENSION;
                }
            }

            // Calculate the nearest POT
            int n_width = isPowerOfTwo(targetWidth) ? targetWidth : (int) Math.pow(2, (int) Math.round(((Math.log(targetWidth) / Math.log(2))+0.5)));
            int n_height = isPowerOfTwo(targetHeight) ? targetHeight : (int) Math.pow(2, (int) Math.round(((Math.log(targetHeight) / Math.log(2))+0.5)));
            
            
            // TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so a fixed pixel type
            // is used for those images.
            BufferedImage npotImage = new BufferedImage(n_width, n_height, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_BGR : image.getType());
            Graphics2D gc = npotImage.createGraphics();
            gc.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
            gc.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            // The image fills only the top-left targetWidth x targetHeight area of the
            // power-of-two canvas. The scale factors below limit the texture coords to that area.
            gc.drawImage(image, 0, 0, targetWidth, targetHeight, null);
            image = npotImage;
        }
        // Calculate the scale factors
        if (image.getWidth()>0 && image.getHeight()>0) {
            // This is the ratio of the visible size to the uploaded size, and it is 1 when no
            // padding was added. For example, 1000x600 padded to 1024x1024 gives 0.977 and 0.586.
            scaledWidth = (float) targetWidth / (float) image.getWidth();
            scaledHeight = (float) targetHeight / (float) image.getHeight();
        } else {
            scaledHeight = 1.0f;
            scaledWidth = 1.0f;
        }
        
        // Scale the texture coords
        texture = UOpenGL_HC.loadTextureFromBufferedImage(gl, texture, image);
        if (texture != null) {
            TextureCoords textureCoords = texture.getImageTexCoords();
            // New coords are built here, so any earlier flipVertical or flipHorizontal is lost on
            // reload.
            this.currentTextureCoords = new TextureCoords(textureCoords.left() * scaledWidth, textureCoords.bottom() * scaledHeight,
                    textureCoords.right() * scaledWidth, textureCoords.top() * scaledHeight);
        }
        
        // Every successful load resets the alpha to fully opaque.
        setAlpha(1.0f);
    }
    
    /**
     * Returns the current scaledTexture coords
     * @return current texture coords
     */
    public TextureCoords getImageTexCoords() {
        return currentTextureCoords;
    }
    
    /**
     * Flips the textures along the vertical axis
     */    
    public void flipVertical() {
        // Swaps top and bottom. Calling it twice restores the original, and it requires coords
        // from a successful load.
        currentTextureCoords = new TextureCoords(currentTextureCoords.left(),currentTextureCoords.top(),
                currentTextureCoords.right(),currentTextureCoords.bottom());
    }
    
    /**
     * Flips the texture along the horizontal axis
     */
    public void flipHorizontal() {
        // Swaps left and right as well as top and bottom.
        currentTextureCoords = new TextureCoords(currentTextureCoords.right(),currentTextureCoords.bottom(),
                currentTextureCoords.left(),currentTextureCoords.top());
    }

    /**
     * helper to check if x is a Power of Two
     */
    private boolean isPowerOfTwo(int x) {
        // Zero and negative values return false, and 1 counts as a power of two.
        while (((x % 2) == 0) && x > 1) {/* While x is even and > 1 */
            x /= 2;
        }
        
        if (x == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Sets the alpha for the texture, if drawn 
     * @param alpha Alpha value from 0 to 1
     */
    public void setAlpha(float alpha) {
        currentAlpha = alpha;
    }
    
    /**
     * Sets the color for the texture, if drawn
     * @param color
     */
    public void setColor(Color color) {
        // The RGBA values are written into the existing 4-slot array. The alpha slot is unused by
        // draw, which takes currentAlpha instead.
        this.color = color.getRGBComponents(this.color);
    }
    
    /**
     * Draws the texture to the image
     * @param gl
     */
    public void draw(GL2 gl) {
        draw(gl, 0f, 0f, 1, true, true);
    }
    
    public void draw(GL2 gl, float x, float y, double scale) {
        draw(gl, x, y, scale, true, true);
    }
    
    /**
     * Draws the texture to the image, but without any alpha-blending
     * @param gl
     */
    public void drawNonBlending(GL2 gl, float x, float y, double scaleRatio) {
        draw(gl, x, y, scaleRatio, false, true);
    }    
    
    public void drawPreserveAlpha(GL2 gl, float x, float y, double scale) {
        draw(gl, x, y, scale, true, false);
    }
    
    private void draw(GL2 gl, float x, float y, double scale, boolean blending, boolean modifyAlpha) {
        
        if (texture != null) {
            // bind the Texture
            texture.enable(gl);
            texture.bind(gl);
            gl.glEnable(GL2.GL_TEXTURE_2D);

            // pass the stuff to OpenGL
            if (modifyAlpha) {
                // When modifyAlpha is false, whatever colour GL last had, including its alpha,
                // modulates the texture.
                gl.glColor4f(color[0], color[1], color[2], currentAlpha);
            }
            if (blending) {
                gl.glEnable(GL2.GL_BLEND);
                // Both branches enable GL_BLEND. The flag only chooses between additive blending
                // (ONE) and normal over-blending (ONE_MINUS_SRC_ALPHA).
                gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
            } else {
                gl.glEnable(GL2.GL_BLEND);
                gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            }
            
            // The size comes from the visible image size, not the padded power-of-two size.
            float w = (float) (targetWidth * scale);
            float h = (float) (targetHeight * scale);
            UOpenGL_HC.drawQuad(gl, x, y, x + w, y + h, currentTextureCoords, 0);
        }
    }

	public boolean checkNeedFlipVertical() {
		// This requires a loaded texture and throws when none exists.
		return texture.getMustFlipVertically();
	}
	
	public void setNeedFlipVertical(boolean isNeedFlipVertical) {
		texture.setMustFlipVertically(isNeedFlipVertical);
	}
    
    public void drawPerspective(GL2 gl, float x0, float y0, float x1, float y1, float left, 
                                float right, float xOffset, float yOffset, boolean blending){
    		
    	if (texture != null) {
            texture.enable(gl);
            texture.bind(gl);
            gl.glEnable(GL2.GL_TEXTURE_2D);

            // pass the stuff to OpenGL
            gl.glColor4f(1.f, 1.f, 1.f, 1.f);
            if (blending) {
                gl.glEnable(GL2.GL_BLEND);
                gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
            } else {
                gl.glEnable(GL2.GL_BLEND);
                gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            }
            
            // Colour is forced to opaque white, so setColor and setAlpha have no effect here.
            UOpenGL_HC.drawQuadPerspectived(gl, x0, y0, x1, y1, currentTextureCoords, left, right, xOffset, yOffset,0);
        }    	
    }
    
    /**
     * Draws the texture into a corner of the screen given by a {@link SwingConstants} direction,
     * south east if the direction is none of the other corners
     */
    public void drawByGeoAlignment(GL2 gl, int screenWidth, int screenHeight, float cornerRatio, float ratio, Integer orientation, float alpha) {
        if (texture == null) {
            return;
        }
        
        // A ratio of zero or less draws nothing.
        if (ratio > 0) {
	        float ow = this.targetWidth * ratio;
	        float oh = this.targetHeight * ratio;
	        // Offset is half the free space times cornerRatio. A value of 0 puts the image on the
	        // screen edge and 1 centres it. For example, screen 1920 with ow 400 and cornerRatio
	        // 0.5 gives x = 380.
	        float x = (screenWidth - ow) * 0.5f * cornerRatio;
	        float y = (screenHeight - oh) * 0.5f * cornerRatio;
	
	        // Bind the texture
	        gl.glEnable(GL2.GL_TEXTURE_2D);
	        gl.glEnable(GL2.GL_BLEND);
	        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
	        
	        texture.enable(gl);
	        texture.bind(gl);
	
	        gl.glBegin(GL2.GL_QUADS);
	        gl.glColor4f(1, 1, 1, alpha);
	        
	        // A null orientation fails on unboxing. Any value other than the three named corners
	        // falls to the south-east case, even though NORTH_WEST is listed after default.
	        switch (orientation) {
	            case SwingConstants.NORTH_EAST:
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
	                // Vertices assume y grows upward, so north corners are placed at screenHeight
	                // - y.
	                gl.glVertex3f(screenWidth - x, screenHeight - y, 0);
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
	                gl.glVertex3f((screenWidth - x) - ow, screenHeight - y, 0);
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
	                gl.glVertex3f((screenWidth - x) - ow, (screenHeight - y) - oh, 0);
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
	                gl.glVertex3f(screenWidth - x, (screenHeight - y) - oh, 0);
	                break;
	            case SwingConstants.SOUTH_WEST:
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
	                gl.glVertex3f(x, y, 0);
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
	                gl.glVertex3f(x + ow, y, 0);
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
	                gl.glVertex3f(x + ow, y + oh, 0);
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
	                gl.glVertex3f(x, y + oh, 0);
	                break;
	            default: // south east
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
	                gl.glVertex3f(screenWidth - x, y, 0);
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
	                gl.glVertex3f((screenWidth - x) - ow, y, 0);
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
	                gl.glVertex3f((screenWidth - x) - ow, y + oh, 0);
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
	                gl.glVertex3f(screenWidth - x, y + oh, 0);
	                break;
	            case SwingConstants.NORTH_WEST:
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
	                gl.glVertex3f(x, screenHeight - y, 0);
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
	                gl.glVertex3f(x + ow, screenHeight - y, 0);
	                gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
	                gl.glVertex3f(x + ow, (screenHeight - y) - oh, 0);
	                gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
	                gl.glVertex3f(x, (screenHeight - y) - oh, 0);
	                break;                  
	        }
	        gl.glEnd();
        }
    }
    
    public void draw(GL2 gl, double scale) {
        draw(gl, 0,0,scale);
    }
    
    
    /**
     * Draws the image scaled into the visible part
     * @param gl
     * @param canvasWidth
     * @param canvasHeight
     * @param scale How to scale the image, see {@link Scale}
     */
    public void drawScaled(GL2 gl, int canvasWidth, int canvasHeight, Scale scale) {
    	
        if (texture != null) {
        	
            texture.enable(gl);
            texture.bind(gl);
        }
        TextureCoords texCoords = getImageTexCoords();
        if (texCoords == null) {
            return;
        }
        gl.glBegin(GL2.GL_QUADS);        
        if (scale == Scale.STRETCH) {
            gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
            gl.glVertex3f(0, 0, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
            gl.glVertex3f(canvasWidth, 0, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.top());
            gl.glVertex3f(canvasWidth, canvasHeight, 0);
            gl.glTexCoord2f(texCoords.left(), texCoords.top());
            gl.glVertex3f(0, canvasHeight, 0);
        } else {
            // Scale uses the visible size. A zero width or height gives an infinite or NaN scale.
            float scalex = canvasWidth / this.getWidth();
            float scaley = canvasHeight / this.getHeight(); 
            float scaleFactor = 1;
            if (scale == Scale.NORMAL) {
                // NORMAL takes the smaller factor to fit inside the canvas, and FILL takes the
                // larger one to cover it. For example, canvas 1920x1080 with image 1000x1000 gives
                // 1.08 with padx 420, or 1.92 with pady -420.
                scaleFactor = Math.min(scalex, scaley);
            } else {
                scaleFactor = Math.max(scalex, scaley);
            }
            // A negative padding puts the quad beyond the canvas edges, so the overflow is
            // clipped.
            float padx = (canvasWidth - (this.getWidth()*scaleFactor))*0.5f;
            float pady = (canvasHeight - (this.getHeight()*scaleFactor))*0.5f;
            
            gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
            gl.glVertex3f(padx, pady, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
            gl.glVertex3f(canvasWidth-padx, pady, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.top());
            gl.glVertex3f(canvasWidth-padx, canvasHeight-pady, 0);
            gl.glTexCoord2f(texCoords.left(), texCoords.top());
            gl.glVertex3f(padx, canvasHeight-pady, 0);
        }
        gl.glEnd();
    }
    
    /**
     * Draws the image scaled into the visible part
     * @param gl
     * @param canvasWidth
     * @param canvasHeight
     * @param scale How to scale the image, see {@link Scale}
     * @param rotation
     */
    public void drawRotationScaled(GL2 gl, int canvasWidth, int canvasHeight, Scale scale, double rotation) {
        if (texture != null) {
            texture.enable(gl);
            texture.bind(gl);
        }
        TextureCoords texCoords = getImageTexCoords();
        if (texCoords == null) {
            return;
        }
        
        // The push and pop keep the rotation from leaking into later drawing.
        gl.glPushMatrix();
        // Integer division happens before widening, so an odd width of 1921 rotates about x = 960.
        gl.glTranslated(canvasWidth / 2, canvasHeight / 2, 0);
        gl.glRotated(-rotation, 0, 0, 1);
        gl.glTranslated( -canvasWidth / 2, -canvasHeight / 2, 0);
        gl.glBegin(GL2.GL_QUADS);
        
        
        if (scale == Scale.STRETCH) {
            gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
            gl.glVertex3f(0, 0, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
            gl.glVertex3f(canvasWidth, 0, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.top());
            gl.glVertex3f(canvasWidth, canvasHeight, 0);
            gl.glTexCoord2f(texCoords.left(), texCoords.top());
            gl.glVertex3f(0, canvasHeight, 0);
        } else {
            float scalex = canvasWidth / this.getWidth();
            float scaley = canvasHeight / this.getHeight(); 
            float scaleFactor = 1;
            if (scale == Scale.NORMAL) {
                scaleFactor = Math.min(scalex, scaley);
            } else {
                scaleFactor = Math.max(scalex, scaley);
            }
            float padx = (canvasWidth - (this.getWidth()*scaleFactor))*0.5f;
            float pady = (canvasHeight - (this.getHeight()*scaleFactor))*0.5f;
            
            gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
            gl.glVertex3f(padx, pady, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
            gl.glVertex3f(canvasWidth-padx, pady, 0);
            gl.glTexCoord2f(texCoords.right(), texCoords.top());
            gl.glVertex3f(canvasWidth-padx, canvasHeight-pady, 0);
            gl.glTexCoord2f(texCoords.left(), texCoords.top());
            gl.glVertex3f(padx, canvasHeight-pady, 0);
        }
        
        
        
        gl.glEnd();
        gl.glPopMatrix();
    }
    
    /**
     * Returns the aspect ratio (width / height)
     * @return
     */
    public float getScale() {
        // A height of 0 yields Infinity, or NaN when the width is also 0, because float division
        // does not throw.
        return (float) this.targetWidth / (float) this.targetHeight;
    }
    
    /**
     * Returns the scaled width of the image
     * @return scaled width
     */
    public float getWidth() {
        return targetWidth;
    }
    
    /**
     * Returns the scaled height of the image
     * @return scaled height
     */
    public float getHeight() {
        return targetHeight;
    }
    
    /////////// Color Modifiers ///////////
    /**
     * Finds the average Color of the Blurb
     * @return Returns the found Color
     */
    private Color findMeanColor() {
        try {
            if (averageBlurbColor == null) {
                // w holds the height and h the width. The loops below go over rows j and columns
                // i, so getRGB(i, j) stays in range.
                int w = currentTextureImage.getHeight();
                int h = currentTextureImage.getWidth();
                
                // This reads the original image, not the padded power-of-two copy.
                int[] red = new int[w * h];
                int[] green = new int[w * h];
                int[] blue = new int[w * h];
                
                for (int j = 0; j < w; j++) {
                    for (int i = 0; i < h; i++) {

                        currentTextureImage.getColorModel();
                        int arraypos = i + j * h;
                        int rgb = currentTextureImage.getRGB(i, j);

                        // Do not consider transparent pixels
                        if ((rgb >>> 24) > 0) {
                            int rCol = (rgb >> 16) & 0xFF;
                            red[arraypos] = rCol;
                            int gCol = (rgb >> 8) & 0xFF;
                            green[arraypos] = gCol;
                            int bCol = rgb & 0xFF;
                            blue[arraypos] = bCol;
                        }
                    }
                }
                
                long rSum = 0, gSum = 0, bSum = 0;
                for (int i = 0; i < red.length; i++) {
                    rSum += red[i];
                    gSum += green[i];
                    bSum += blue[i];
                }
                // Only a successful result is cached. An empty image divides by zero, and a
                // missing image throws; both fall to the magenta fallback on every call.
                averageBlurbColor = new Color((int) (rSum / red.length), (int) (gSum / green.length), (int) (bSum / blue.length));
            }
            return averageBlurbColor;
        } catch (Exception e) {
            logger.log(Level.WARNING,"",e);
            // The magenta fallback is not cached.
            return new Color(255,0,255);
        }
    }
    
    /**
     * Converts a RGB color to an YUV color value
     * @param r The Red channel value
     * @param g The Green channel value
     * @param b The Blue channel value
     * @param yuv An Array with 3 Slots, to store the YUV values in
     */
    private void rgb2yuv(int r, int g, int b, int[] yuv) {
        // Luma uses the 0.299/0.587/0.114 weights, so Y stays within 0 to 255 for 0 to 255 inputs.
        final int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        final int u = (int) ((b - y) * 0.492f);
        final int v = (int) ((r - y) * 0.877f);
        yuv[0] = y;
        yuv[1] = u;
        yuv[2] = v;
    }
    
    /**
     * Calculates a color that is the most obvious color different to the average BlurbColor
     * Relies on {@link #findMeanColor()}, where the average color is calculated
     * @return Returns the inverse color, either black or white, depending on the average color and its brightness
     */
    public Color getInverseBlurbColor() {
        // calculate the inverse color from the cached average color
        Color bColor = findMeanColor();
        int[] yuv = new int[3];
        rgb2yuv(bColor.getRed(), bColor.getGreen(), bColor.getBlue(), yuv);
        // Bright means give black and dark means give white. For example, a mean of (200,200,200)
        // gives Y = 200, so the result is black.
        if (yuv[0] > 128) {
            return new Color(0, 0, 0);
        } else {
            return new Color(255, 255, 255);
        }
    }
    
    /**
     * Gets the internal texture
     * @return the texture
     */
    protected Texture getInternalTexture() {
        return texture;
    }

	public boolean isValid() {
		// Becomes true once any upload has produced a texture, and stays true across later failed
		// loads.
		if(texture != null)
			return true;
		return false;
	}
}
