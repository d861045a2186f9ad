/*
 * Wraps one JOGL texture built from a BufferedImage, so that AWT images can be drawn as textured
 * OpenGL quads. Every load path, whether from a URL, a File or an image, ends in loadResource(gl,
 * image, force). That method may shrink the image and pad it to power-of-two sides, then uploads
 * it and derives currentTextureCoords so that quads sample only the image area. The draw methods
 * bind the texture and emit quads sized from targetWidth and targetHeight using those coordinates,
 * so a successful load with a current GL context must come first. A cached mean color of the
 * source image gives a contrasting black or white.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.ui.ImageUtils;
import com.solvato.util.HC_Image;
import com.solvato.util.ImageOrientation;
import com.solvato.util.ImageOrientationNotDetectedException;
import com.solvato.util.ImageRotater;

import java.awt.Color;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UTexture {
  /**
   * Caps the longer side, but only on the NPOT-quirk path of loadResource.
   */
  private final static int MAX_TEXTURE_DIMENSION=8192;
  
  private static Logger logger = Logger.getLogger(UTexture.class.getName());
  /**
   * Handed back to UOpenGL_HC.loadTextureFromBufferedImage on each load, so one texture object is
   * refreshed rather than a new one made each time.
   */
  private Texture texture;
  /**
   * Holds the image as passed in, before any padding. It is used for the identity check that skips
   * reloads and for the mean color.
   */
  private BufferedImage currentTextureImage;
  /**
   * Lazily computed by findMeanColor and cleared on every new load.
   */
  private Color averageBlurbColor;
  private URL ressourcePath;
  /**
   * Drawn size in pixels. It equals the image size unless the quirk path shrank it to fit
   * MAX_TEXTURE_DIMENSION, and it never includes padding.
   */
  private int targetWidth = 0;
  private int targetHeight = 0;
  // Part of the texture covered by the image, != 1 if the image was padded to a larger texture size
  private float scaledWidth = 1f;
  private float scaledHeight = 1f;
  /**
   * Null until the first successful upload; the flip methods replace it with swapped corners.
   */
  private TextureCoords currentTextureCoords;
  private float currentAlpha = 1.0f;
  /**
   * RGBA tint for draw when reset_alpha is true; the fourth slot is ignored there in favour of
   * currentAlpha.
   */
  private float[] color = {1f,1f,1f,1f}; 
  private ImageOrientation imageOrientation = ImageOrientation.TOP_LEFT_SIDE_NORMAL;

  public enum Scale {
    NORMAL(0),STRETCH(1),FILL(2);
    
    public int id;
    Scale(int id){
      this.id=id;
    }
    
    /**
     * Looks up by numeric id rather than by name; any unknown id gives FILL.
     */
    public static Scale valueOf(int id){
      for (Scale sc:values()){
        if (sc.id==id) return sc;
      }
      return FILL;
    }
    
  };
  
  protected UTexture(GL2 gl, BufferedImage image) {
		loadResource(gl, image);
	}
  /**
   * Goes straight to the image overload, so unlike loadResource(gl, URL) it does not read or apply
   * the orientation metadata.
   */
  protected UTexture(GL2 gl, URL res) {
    loadResource(gl, UOpenGL_HC.readImage(res));
  }

  /**
   * Without reuse, the fallback is tried when res is null or produced no texture, and the result
   * is null if both URLs are null. With reuse, only one URL is loaded and success is not checked.
   */
  public static UTexture loadTexture(GL2 gl,URL res,URL fallback,UTexture reuse){
    if (reuse==null){
      UTexture tex=null;
      if (res!=null)
        tex=new UTexture(gl,res);
      if ((tex==null || !tex.isValid()) && fallback!=null)
        tex=new UTexture(gl,fallback);
      return tex;
    } 
    if (res!=null)
      reuse.loadResource(gl,res);
    else
      reuse.loadResource(gl,fallback);
    return reuse;
  }

  public static UTexture loadTextureFromImage(GL2 gl,BufferedImage res,URL fallback,UTexture reuse){
    return loadTextureFromImage(gl, res, fallback, reuse,false);
  }
  
  
  /**
   * Without reuse, the fallback is used only when img is null, not when its upload fails. With
   * reuse, fallback is ignored and force is passed on to bypass the same-image check.
   */
  public static UTexture loadTextureFromImage(GL2 gl,BufferedImage img,URL fallback,UTexture reuse,boolean force){
    if (reuse==null){
      UTexture tex=null;
      if (img!=null){
        tex=new UTexture(gl,img);
      }
      if (tex==null && fallback!=null) 
        tex=new UTexture(gl,fallback);
      return tex;
    } else {
      reuse.loadResource(gl, img,force);
      return reuse;
    }
  }

  /**
   * Copies an AWT Image into a new compatible image and then flushes the source, so the source may
   * need reloading if used again.
   */
  public static BufferedImage makeBufferedImage(Image img){
    BufferedImage b = ImageUtils.createCompatibleImage(img.getWidth(null), img.getHeight(null),3);
    java.awt.Graphics g=b.createGraphics();
    g.drawImage(img, 0, 0,null);
    g.dispose();
    img.flush();
    return b;
    
  }
  
  public URL getRessourcePath() {
    return ressourcePath;
  }

  public BufferedImage getCurrentTextureImage() {
    return currentTextureImage;
  }

  public void loadFile(GL2 gl, String file) {
    loadResource(gl, UOpenGL_HC.readImage(new File(file)));
  }

  /**
   * Rotates the decoded image to the upright position given by its orientation metadata. If the
   * orientation cannot be detected, it logs a warning and treats the image as unrotated.
   */
  public void loadResource(GL2 gl, URL resource) {
    BufferedImage bi = UOpenGL_HC.readImage(resource);
    try{
      imageOrientation = HC_Image.getImageOrientation(resource);
      if (imageOrientation != ImageOrientation.TOP_LEFT_SIDE_NORMAL)
        bi = ImageRotater.rotateImage(bi, imageOrientation.rotation);
    } catch(ImageOrientationNotDetectedException e){
      logger.log(Level.WARNING, "", e);
      imageOrientation = ImageOrientation.TOP_LEFT_SIDE_NORMAL;
    }
    
    loadResource(gl, bi);
  }
  public void loadResource(GL2 gl, File resource) {
	  loadResource(gl, UOpenGL_HC.readImage(resource));
  }

  public void loadResource(GL2 gl, BufferedImage image) {
    loadResource(gl, image,false);
  }
  
	public void loadResource(GL2 gl, BufferedImage image,boolean force) {
    // A null image keeps the previous texture and coordinates unchanged.
    if (image == null)
      return;

    // BufferedImage does not override equals, so this is an identity test. Pixels changed in place
    // on the same instance need force=true to be uploaded again.
    if (!force && currentTextureImage != null && currentTextureImage.equals(image))
      return;
    
    currentTextureImage = image;
    averageBlurbColor = null;

    targetWidth = image.getWidth();
    targetHeight = image.getHeight();

    // On drivers with NPOT quirks, limit the size and pad the image to power-of-two dimensions
    if (UOpenGL_HC.hasNPOTQuirks()) {
      if (targetWidth > MAX_TEXTURE_DIMENSION || targetHeight > MAX_TEXTURE_DIMENSION || !isPowerOfTwo(targetWidth) || !isPowerOfTwo(targetHeight)) {
        if (targetWidth > MAX_TEXTURE_DIMENSION || targetHeight > MAX_TEXTURE_DIMENSION){
          // Shrinks while keeping the aspect ratio, for example 16000x4000 becomes 8192 by
          // 4000*8192/16000 = 2048. Square images take the else branch.
          if (targetWidth>targetHeight){
            targetHeight=targetHeight*MAX_TEXTURE_DIMENSION/targetWidth;
            targetWidth=MAX_TEXTURE_DIMENSION;
          }else{
            targetWidth=targetWidth*MAX_TEXTURE_DIMENSION/targetHeight;
            targetHeight=MAX_TEXTURE_DIMENSION;
          }
        }

        // Rounds up to the next power of two, e.g. 600 gives log2 ≈ 9.23, +0.5 ≈ 9.73, rounded to
        // 10, so 1024. A side that is already a power of two stays as it is.
        int t_width = isPowerOfTwo(targetWidth) ? targetWidth : (int) Math.pow(2, (int) Math.round(Math.log(targetWidth) / Math.log(2) + 0.5));
        int t_height = isPowerOfTwo(targetHeight) ? targetHeight : (int) Math.pow(2, (int) Math.round(Math.log(targetHeight) / Math.log(2) + 0.5));

        // The BufferedImage constructor rejects TYPE_CUSTOM, so such images are copied into
        // TYPE_INT_BGR instead.
        BufferedImage scaled = new BufferedImage(t_width, t_height, (image.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_BGR : image.getType());
        java.awt.Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // Draws the image into the top-left corner at the target size; the rest of the
        // power-of-two canvas stays empty.
        g.drawImage(image, 0, 0, targetWidth, targetHeight, null);
        image = scaled;
      }
    }

    if (image.getWidth()>0 && image.getHeight()>0){
      // Fraction of the padded texture the image covers. For example, 600x400 padded to 1024x512
      // gives 600/1024 ≈ 0.586 and 400/512 = 0.78125. When no padding happens, both are 1.
      scaledWidth=(float)targetWidth/image.getWidth();
      scaledHeight=(float)targetHeight/image.getHeight();
    } else scaledHeight=scaledWidth=1.f;
		  
    // May return null, in which case the earlier currentTextureCoords are kept.
    texture = UOpenGL_HC.loadTextureFromBufferedImage(gl, texture, image);
		if (texture!=null){
		  TextureCoords textureCoords = texture.getImageTexCoords();
		  // Scales every texture coordinate by the covered fraction, so a full quad samples only
		  // the image and not the padding.
		  currentTextureCoords = new TextureCoords(textureCoords.left()*scaledWidth, textureCoords.bottom()*scaledHeight, textureCoords.right()*scaledWidth, textureCoords.top()*scaledHeight);
		}
    // Each load resets the alpha set by setAlpha back to opaque.
    setAlpha(1.0f);
	}

	public TextureCoords getImageTexCoords() {
		return currentTextureCoords;
	}

	public void flipVertical() {
		// Swaps top and bottom, so calling it twice restores the coordinates. It needs a
		// successful load first, because currentTextureCoords starts as null.
		currentTextureCoords = new TextureCoords(currentTextureCoords.left(), currentTextureCoords.top(), currentTextureCoords.right(), currentTextureCoords.bottom());
	}

	public void flipHorizontal() {
		currentTextureCoords = new TextureCoords(currentTextureCoords.right(), currentTextureCoords.bottom(), currentTextureCoords.left(), currentTextureCoords.top());
	}

	/**
	 * Halves while even, so 12 goes to 6 and then 3 and gives false. It returns true for 1 and
	 * false for 0 or negative values.
	 */
	private boolean isPowerOfTwo(int x) {
		while (((x % 2) == 0) && x > 1)/* While x is even and > 1 */
			x /= 2;
		return (x == 1);
	}

	public void setAlpha(float alpha) {
		currentAlpha = alpha;
	}

	public void setColor(Color color){
	  // Writes the components into the existing array rather than allocating a new one.
	  this.color = color.getRGBComponents(this.color);
	}
	
	public void draw(GL2 gl) {
		draw(gl, 0, 0, 1.0d, true,true);
	}

	public void draw(GL2 gl, float x, float y, double scale) {
	  draw(gl, x, y, scale, true,true);
	}

	public void drawNonBlending(GL2 gl, float x, float y, double scale) {
    draw(gl, x, y, scale, false,true);
  }

	public void drawPreserveAlpha(GL2 gl, float x, float y, double scale) {
	  draw(gl, x, y, scale, true,false);
	}
	
	
	/**
	 * Both modes enable blending. alphablending=true adds the source onto the frame with GL_ONE,
	 * while false uses standard over-compositing. With reset_alpha=false, the current GL color is
	 * left as it is, so an alpha set by the caller survives.
	 */
	private void draw(GL2 gl, float x, float y, double scale, boolean alphablending,boolean reset_alpha) {
		if (texture != null) {
			texture.enable(gl);
			texture.bind(gl);
			gl.glEnable(GL2.GL_TEXTURE_2D);
			if (reset_alpha) gl.glColor4f(color[0],color[1],color[2], currentAlpha);
			
			if (alphablending) {
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
      } else {
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
      }

			float width = (float) (targetWidth * scale);
			float height = (float) (targetHeight * scale);
			UOpenGL_HC.drawQuad(gl, x, y, width + x, height + y, currentTextureCoords, 0);
		}
	}
  
  /**
   * The targetWidth and targetHeight parameters shadow the fields. The color is forced to opaque
   * white, ignoring the tint and setAlpha.
   */
  public void drawPerspective(GL2 gl, float xstart,float gap, float targetWidth, float targetHeight, float target_offset_xstart, float target_offset_xend,float xoffset,float yoffset, boolean alphablending) {
    if (texture != null) {
      texture.enable(gl);
      texture.bind(gl);
      gl.glEnable(GL2.GL_TEXTURE_2D);
        gl.glColor4f(1,1,1,1);
      
      if (alphablending) {
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
      } else {
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
      }

      UOpenGL_HC.drawQuadPerspectived(gl, xstart, gap, targetWidth, targetHeight, currentTextureCoords, target_offset_xstart,target_offset_xend, xoffset, yoffset, 0);
      
    }
  }

  
  /**
   * padding moves the quad between the corner (0) and the centre (1). For width 800 and w 400, dx
   * is 0 at padding 0 and 200 at padding 1, which centres it. Codes 6, 2 and 8 pick the SW, NE and
   * NW corners and anything else picks SE. Unboxing a null align_id throws. A scale of zero or
   * less draws nothing.
   */
  public void drawByGeoAlignment(GL2 gl,int width,int height, float padding,float scale,Integer align_id,float alpha) {
    if (texture==null)  return;
    if (scale>0){
      float w=targetWidth*scale,h=targetHeight*scale;
      float dx = (width-w)*0.5f * padding,dy = (height-h)*0.5f* padding;  
      gl.glEnable(GL2.GL_TEXTURE_2D);
      gl.glEnable(GL2.GL_BLEND);
      gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
      texture.enable(gl);
      texture.bind(gl);
      
      gl.glBegin(GL2.GL_QUADS);
      gl.glColor4f(1.0f,1.0f,1.0f,alpha);
      switch (align_id){
      case 6: //SW
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
        gl.glVertex3f(dx, dy, 0);         
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
        gl.glVertex3f(dx+w, dy, 0);
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
        gl.glVertex3f(dx+w, dy+h, 0);
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
        gl.glVertex3f(dx, dy+h, 0);
        break;
      case 2: //NE
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
        gl.glVertex3f(width-dx, height-dy, 0); 
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
        gl.glVertex3f(width-dx-w, height-dy, 0);
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
        gl.glVertex3f(width-dx-w, height-dy-h, 0);
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
        gl.glVertex3f(width-dx, height-dy-h, 0);
        break;
      case 8: //NW
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
        gl.glVertex3f(dx, height-dy, 0); 
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());
        gl.glVertex3f(dx+w, height-dy, 0);
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
        gl.glVertex3f(dx+w, height-dy-h, 0);
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
        gl.glVertex3f(dx, height-dy-h, 0);
        break;
      default: //SE
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.bottom());
        gl.glVertex3f(width-dx, dy, 0);         
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.bottom());
        gl.glVertex3f(width-dx-w, dy, 0);
        gl.glTexCoord2f(currentTextureCoords.left(), currentTextureCoords.top());
        gl.glVertex3f(width-dx-w, dy+h, 0);
        gl.glTexCoord2f(currentTextureCoords.right(), currentTextureCoords.top());          
        gl.glVertex3f(width-dx, dy+h, 0);
        break;
      }
      gl.glEnd();
    }   
    
    
  }

  public void draw(GL2 gl, double scale) {
    draw(gl, 0,0, scale);
  }

  /**
   * Blending is not changed here. STRETCH fills the area exactly. For an 800x600 area and a
   * 400x400 image, scalex is 2 and scaley is 1.5. NORMAL takes 1.5, so padx is 100 and pady is 0
   * (letterbox). FILL takes 2, so pady is -100 and the quad overflows the area.
   */
  public void drawScaled(GL2 gl,int width,int height,Scale scale){
    if (texture != null){
      texture.enable(gl);
      texture.bind(gl);
    }
    TextureCoords texCoords=getImageTexCoords();
    // Null texture coordinates mean nothing was ever uploaded, so nothing is drawn.
    if (texCoords==null) return;

    gl.glBegin(GL2.GL_QUADS);
    if (scale==Scale.STRETCH){
      gl.glTexCoord2f(texCoords.left(), texCoords.bottom());      
      gl.glVertex3f(0, 0, 0);
      gl.glTexCoord2f(texCoords.right(),texCoords.bottom());
      gl.glVertex3f((float)width, 0, 0);
      gl.glTexCoord2f(texCoords.right(),texCoords.top());
      gl.glVertex3f((float)width, (float)height, 0);
      gl.glTexCoord2f(texCoords.left(),texCoords.top());
      gl.glVertex3f(0, (float)height, 0);
    }else{
      float padx, pady;
      float scalex=(float)width/getWidth();
      float scaley=(float)height/getHeight();   
      float s;
      if (scale==Scale.NORMAL)
        s=Math.min(scalex, scaley);
      else
        s=Math.max(scalex, scaley);
        
      padx=(float) ((width-getWidth()*s)*0.5f);
      pady=(float) ((height-getHeight()*s)*0.5f);
    
      gl.glTexCoord2f(texCoords.left(), texCoords.bottom());      
      gl.glVertex3f((float)padx, (float)pady, 0);
      gl.glTexCoord2f(texCoords.right(),texCoords.bottom());
      gl.glVertex3f((float)(width-padx), (float)pady, 0);
      gl.glTexCoord2f(texCoords.right(),texCoords.top());
      gl.glVertex3f((float)(width-padx), (float)(height-pady), 0);
      gl.glTexCoord2f(texCoords.left(),texCoords.top());
      gl.glVertex3f((float)padx, (float)(height-pady), 0);
    }
    gl.glEnd();
    
  }
  

	public float getScale() {
		// Width over height as a float; a zero height yields infinity or NaN, not an exception.
		return (float) targetWidth / (float) targetHeight;
	}

	public float getWidth() {
		return targetWidth;
	}

	public float getHeight() {
		return targetHeight;
	}

	/**
	 * Transparent pixels keep their default 0 in the arrays but still count in the divisor, so
	 * they darken the mean. An empty image (long division by zero) or a missing image makes the
	 * method log and return magenta, which is not cached.
	 */
	private Color findMeanColor() {
		try {
			if (averageBlurbColor == null) {
				int height = currentTextureImage.getHeight();
				int width = currentTextureImage.getWidth();

				int[] red = new int[height * width];
				int[] green = new int[height * width];
				int[] blue = new int[height * width];

				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						currentTextureImage.getColorModel();
						int arraypos = i + j * width;
						// getRGB returns default sRGB ARGB regardless of the image's own type, so
						// these shifts are valid for any image type.
						int rgb = currentTextureImage.getRGB(i, j);
						int alpha = (rgb >> 24) & 0xFF;
						if (alpha > 0) {
							int rCol = (rgb >> 16) & 0xFF;
							red[arraypos] = rCol;
							int gCol = (rgb >> 8) & 0xFF;
							green[arraypos] = gCol;
							int bCol = (rgb) & 0xFF;
							blue[arraypos] = bCol;
						}
					}
				}
				long rSum = 0;
				long gSum = 0;
				long bSum = 0;
				for (int i = 0; i < red.length; i++) {
					rSum += red[i];
					gSum += green[i];
					bSum += blue[i];
				}
				averageBlurbColor = new Color((int) (rSum / red.length), (int) (gSum / green.length), (int) (bSum / blue.length));
			}
			return averageBlurbColor;
		} catch (Exception e) {
	    logger.log(Level.WARNING,"", e);
		}
		return new Color(255, 0, 255);
	}

	/**
	 * Converts an RGB color into its Y, U and V components, stored in yuv.
	 */
	private void rgb2yuv(int R, int G, int B, int[] yuv) {
		// Standard BT.601 luma weights; for 0..255 inputs y also stays in 0..255. Only yuv[0] is
		// read by the caller.
		int y = (int) (0.299 * R + 0.587 * G + 0.114 * B);
		int u = (int) ((B - y) * 0.492f);
		int v = (int) ((R - y) * 0.877f);
		yuv[0] = y;
		yuv[1] = u;
		yuv[2] = v;
	}

	/**
	 * Returns black for a bright mean image color and white for a dark one.
	 */
	public Color getInverseBlurbColor() {
		Color bColor = findMeanColor();
		int[] yuv = new int[3];
		rgb2yuv(bColor.getRed(), bColor.getGreen(), bColor.getBlue(), yuv);
		// For example, a mean of (200,200,200) gives a luma of 200, above 128, so the result is
		// black.
		if (yuv[0] > 128) {
			return new Color(0, 0, 0);
		} else {
			return new Color(255, 255, 255);
		}
	}
  protected Texture getInternalTexture() {
    return texture;
  }

  /**
   * False before any upload or after an upload that returned no texture.
   */
  public boolean isValid(){
    return texture!=null;
  }
}
