/*
 * Static OpenGL helpers for a video widget: immediate-mode textured quad drawing, texture creation
 * from classpath resources or AWT images, image decoding through ImageIO, and a probe of the
 * current context. checkOpenGlEnvironment fills the shared static fields: version strings, vendor,
 * renderer, extension list, the NPOT and rectangle-texture flags, and hasNPOTQuirks. The getters
 * and log_graphiccard read those fields later, so that method must run first, and until it does
 * they return null or false. The File and URL readImage overloads open a stream and pass it to the
 * InputStream overload. Each method taking a GL expects that context to be current on the calling
 * thread.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES2;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.TextureData;
import com.jogamp.opengl.util.texture.TextureIO;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;
import com.solvato.settings.FeatureFlags;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class UOpenGL_HC {
	private static String glGLVersion;
	private static String glSLVersion;
	private static String glGLVendor;
	private static String glGLRenderer;
	private static String glGLExtensions;

	/**
	 * Written only by checkOpenGlEnvironment, like the two flags below, so all three stay false
	 * until it runs.
	 */
	private static boolean isNPOTSupport = false;
	private static boolean isRECTSupport = false;
	private static boolean hasNPOTQuirks = false;

	private static Logger logger = Logger.getLogger(UOpenGL_HC.class.getName());
	
	/**
	 * Draws a textured quad whose x0 and x1 edges are shortened at both ends by y1/left and
	 * y1/right, then draws a reflection quad that hangs from the edge with the smaller y. Example
	 * with y0 = 0, y1 = 100, left = 4, right = 0: y0Dist = 25, so the x0 edge runs from y = 25 to
	 * 75 while the x1 edge keeps the full 0 to 100 (before yOffset). A zero or negative left or
	 * right leaves that edge unshortened. Texture right() sits on the x0 side, so the image is
	 * mirrored horizontally compared with drawQuad.
	 */
	public static void drawQuadPerspectived(GL2 gl, float x0, float y0,
			float x1, float y1, TextureCoords texCoords, float left,
			float right, float xOffset, float yOffset, float tilingOffset)
	{
		float y0Dist = 0;
		float y1Dist = 0;
		
		if (left > 0 ){
			y0Dist = y1 / left;
		}
		if (right > 0 ){
			y1Dist = y1 / right;
		}
		 gl.glBegin(GL2.GL_QUADS);
		 
		 gl.glTexCoord2f( texCoords.right() + tilingOffset, texCoords.bottom() - tilingOffset);
		 gl.glVertex3f( xOffset + x0, y1 - (y0 + y0Dist) + yOffset, 0);

		 gl.glTexCoord2f( texCoords.left() - tilingOffset, texCoords.bottom() - tilingOffset);
		 gl.glVertex3f( xOffset + x1, y1 - (y0 + y1Dist) + yOffset, 0);
					 
		 gl.glTexCoord2f( texCoords.left() - tilingOffset, texCoords.top() + tilingOffset);
		 gl.glVertex3f( xOffset + x1, y1 - (y1 - y1Dist) + yOffset, 0);

		 gl.glTexCoord2f( texCoords.right() + tilingOffset, texCoords.top() + tilingOffset);
		 gl.glVertex3f( xOffset + x0, y1 - (y1 - y0Dist) + yOffset, 0);
		
		 gl.glEnd();

		 // mirrored reflection below the quad, fading to black
		 gl.glColor4f(0.5f, 0.5f, 0.5f,0.5f);
			 // Reuses the two smaller-y vertices of the first quad, where texture top() sits, so
			 // the reflection starts at that shared edge with the image flipped vertically; those
			 // vertices take the grey half-alpha colour.
			 gl.glBegin(GL2.GL_QUADS);
								 
			 gl.glTexCoord2f( texCoords.right() + tilingOffset, texCoords.top() + tilingOffset);
			 gl.glVertex3f( xOffset + x0, y1 - (y1 - y0Dist) + yOffset, 0);
			 gl.glTexCoord2f( texCoords.left() - tilingOffset, texCoords.top() + tilingOffset);
			 gl.glVertex3f( xOffset + x1, y1 - (y1 - y1Dist) + yOffset, 0);
			 			 
		 	 // The far vertices are black at half alpha, so with smooth shading the reflection
		 	 // blends from grey to black; this colour is still the current GL colour when the
		 	 // method returns.
		 	 gl.glColor4f(0.0f, 0.0f, 0.0f,0.5f);
			
			// x1Dist shifts both far reflection vertices sideways: right > 0 gives x1 / right (x1
			// = 200, right = 4 gives +50), otherwise left > 0 gives a leftward shift of x1 / left,
			// and both zero gives no shift.
			float x1Dist = 0;
			
			if (right > 0 ){
				x1Dist = x1 / right;
			}else if (left > 0 ){
				x1Dist = -(x1 / left);
			}
			
			gl.glTexCoord2f( texCoords.left() - tilingOffset, texCoords.bottom() - tilingOffset);	
			// Example with y1 = 100, right = 4, left = 0: y1Dist = 25, and the x1 corner lands at
			// y = 100 - (100 + 75 / 4) = -18.75 plus yOffset. With left and right both zero the
			// divisors are 0, and the divided term is taken as 0.
			gl.glVertex3f( xOffset + x1 + x1Dist, y1 - (y1 + (right + left / 2f == 0 ? 0 : (y1 - y1Dist) / (right + left / 2f))) + yOffset, 0);
	 		 
			gl.glTexCoord2f( texCoords.right() + tilingOffset, texCoords.bottom() - tilingOffset);
		 	 // Example with y1 = 100, left = 0, right = 4: y0Dist = 0 and the divisor is 4 / 2 + 0
		 	 // = 2, so the x0 far corner lands at y = 100 - (100 + 100 / 2) = -50 plus yOffset.
		 	 gl.glVertex3f( xOffset + x0 + x1Dist, y1 - (y1 + (right / 2f + left == 0 ? 0 : (y1 - y0Dist) / (right / 2f + left))) + yOffset, 0);
		 	 gl.glEnd();
	}

	/**
	 * Draws an axis-aligned textured quad from (x0, y0) to (x1, y1) at z = 0, with texture
	 * left/top at the x0/y0 corner. tilingOffset moves each texture coordinate outward: left and
	 * bottom decrease, right and top increase. A positive value therefore samples slightly beyond
	 * the texture's coordinate box, and 0 maps it exactly.
	 */
	public static void drawQuad(GL2 gl, float x0, float y0, float x1, float y1, TextureCoords texCoords, float tilingOffset) {
        gl.glBegin(GL2.GL_QUADS);

                gl.glTexCoord2f( texCoords.left() - tilingOffset, texCoords.top() + tilingOffset);
                gl.glVertex3f( x0, y0, 0);

                gl.glTexCoord2f( texCoords.right() + tilingOffset, texCoords.top() + tilingOffset);
                gl.glVertex3f( x1, y0, 0);

                gl.glTexCoord2f(  texCoords.right() + tilingOffset, texCoords.bottom()  - tilingOffset);
                gl.glVertex3f( x1, y1, 0);

                gl.glTexCoord2f( texCoords.left() - tilingOffset, texCoords.bottom() - tilingOffset);
                gl.glVertex3f( x0, y1, 0);
                
        gl.glEnd();

 	}
	

	/**
	 * Resolves resourceName relative to pClass and returns null, without throwing, when the
	 * resource is not found. The texture is made without mipmaps, so only linear min/mag filtering
	 * is set. Clamping both axes to the edge keeps border texels from blending with the opposite
	 * side. An IOException from TextureIO reaches the caller.
	 */
	protected static Texture loadTexture(GL2 gl, Class pClass, String resourceName) throws IOException {
		URL url;
		if ((url = pClass.getResource(resourceName)) != null) {
			Texture texture;
				texture = TextureIO.newTexture(url, false, null);
			texture.setTexParameteri(gl, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
			texture.setTexParameteri(gl, GL.GL_TEXTURE_MAG_FILTER,  GL.GL_LINEAR);

			texture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
			texture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);
			return texture;
		}
		return null;
	}

	/**
	 * Creates a new texture when texture is null; otherwise it uploads the image into the given
	 * texture and returns that same object. A null image, a GLException or an OutOfMemoryError is
	 * logged and returns null. In that case a caller that passed an existing texture still holds
	 * that texture.
	 */
	public static Texture loadTextureFromBufferedImage(GL2 gl, Texture texture,BufferedImage image) {
		try {
			if (image == null) {
				return null;
			}

			if (texture == null) {
				// Pixel-store state is changed only when creating a new texture; the update path
				// below uses whatever unpack state is already current.
				gl.glPixelStorei(GL2.GL_UNPACK_SWAP_BYTES, GL2.GL_FALSE);
				gl.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT, GL2.GL_FALSE);
				/*
				 * Determine the proper pixel transfer alignment from the
				 * image width.
				 */
				if ((image.getWidth() & 7) == 0) {
					// Example: width 640 gives 640 & 7 == 0, so alignment 8; width 642 fails the 8
					// and 4 tests (642 & 3 = 2) and gets 2; any odd width gets 1.
					gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 8);
				} else if ((image.getWidth() & 3) == 0) {
					gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 4);
				} else if ((image.getWidth() & 1) == 0) {
					gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 2);
				} else {
					gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
				}
				Texture newtexture;
				newtexture = AWTTextureIO.newTexture(GLProfile.getDefault(),image,false);
				newtexture.setTexParameteri(gl, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
				newtexture.setTexParameteri(gl, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);

				newtexture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
				newtexture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);

				return newtexture;
			} else {
				TextureData newTexData = AWTTextureIO.newTextureData(GLProfile.getDefault(), image, false);

				texture.updateImage(gl, newTexData);

				return texture;
			}
		} catch (GLException ex) {
			logger.log(Level.WARNING, "Error while (re)loading texture", ex);
			return null;
		} catch (java.lang.OutOfMemoryError ex) {
			logger.log(Level.WARNING, "Error while (re)loading texture" + ex);
			return null;
		}
		
	}
    /**
     * Asks GL for one new texture name and returns it; the name has no storage or parameters until
     * it is bound and filled.
     */
    private static int createTextureID(GL2 gl)
    {
        IntBuffer textureIds = IntBuffer.allocate(1);
        gl.glGenTextures(1, textureIds);
        return textureIds.get(0);
    }
    
	/**
	 * Returns null in four cases: the file is null, the file is unreadable, it cannot be opened,
	 * or no ImageIO reader decodes it. In the last case the path is printed to standard output.
	 * The stream opened here is closed in finally whatever readImage(InputStream) returns, and a
	 * failure to close is only logged.
	 */
	public static BufferedImage readImage(File file) {
		BufferedImage buff = null;

		if (file == null) {
			return null;
		}
		if (!file.canRead()) {
			return null;
		}

		InputStream in; 
		try{
			in  = new FileInputStream(file);
			try {
				if ((buff = readImage(in)) == null) {
					System.out.println("file = " + file);
				}
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		}
		return buff;
	}

	/**
	 * Opens the URL's stream and decodes it through readImage(InputStream); an IOException from
	 * opening is logged and null is returned, and the stream is closed in finally.
	 */
	public static BufferedImage readImage(URL url) {
		BufferedImage buff = null;

		InputStream in;
		try {
			in = url.openStream();
			try {
				if (in != null) {
					buff = readImage(in);
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}

		return buff;
	}

	/**
	 * Tries, in the order ImageIO returns them, each reader that claims the stream's format, and
	 * reads image index 0. A reader that throws is logged and the next one is tried; the loop
	 * stops at the first non-null image. Each reader is disposed after its attempt, and the
	 * ImageInputStream is closed at the end. Returns null when no ImageInputStream can be created
	 * or no reader succeeds.
	 */
	public static BufferedImage readImage(InputStream in) {
		BufferedImage image = null;
		ImageInputStream stream = null;
		try{ 
			stream = ImageIO.createImageInputStream(in);
		} catch(IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
		try {
			if (stream == null) {
				return null;
			}
			
			Iterator<ImageReader> iter = ImageIO.getImageReaders(stream);
			while (iter.hasNext()) {
				ImageReader reader = iter.next();
				reader.setInput(stream);
				try {
					image = reader.read(0);
				} catch (Exception ex) {
					logger.log(Level.WARNING, "", ex);
				} finally {
					reader.dispose();
				}
				if (image != null) {
					break;
				}
			}
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
		return image;
	}

	
	/**
	 * Caches driver strings and capability flags in the static fields. The shading-language
	 * version is read only when gl is a GL2ES2; otherwise it keeps its previous value. The
	 * extension list is stored one name per line.
	 */
	public static void checkOpenGlEnvironment(GL gl) {
		glGLVersion = gl.glGetString(GL.GL_VERSION);
        if (gl instanceof GL2ES2) {
            GL2ES2 gl2es2 = (GL2ES2) gl;
            glSLVersion = gl2es2.glGetString(GL2.GL_SHADING_LANGUAGE_VERSION);
        }
        glGLVendor = gl.glGetString(GL.GL_VENDOR);
		glGLRenderer = gl.glGetString(GL.GL_RENDERER);
        glGLExtensions = gl.glGetString(GL.GL_EXTENSIONS);
        glGLExtensions = glGLExtensions.replaceAll(" ", "\n");

        isNPOTSupport = gl.isNPOTTextureAvailable() && gl.isExtensionAvailable("GL_ARB_texture_non_power_of_two");
		isRECTSupport = gl.isExtensionAvailable("GL_ARB_texture_rectangle");

        // True when any of these holds: NPOT textures are not both available and advertised by
        // extension; rectangle textures are missing; the vendor string contains the matched
        // substring; or the feature flag forcing power-of-two sizes is set (default false).
        hasNPOTQuirks = !isNPOTSupport || !isRECTSupport || glGLVendor.contains("ATI") || FeatureFlags.getBooleanProperty("settings.video.force_power_of_two", false);
	}

	/**
	 * Renderer and vendor come from the cache filled by checkOpenGlEnvironment, while the version
	 * is queried live, so calling this first logs null for those two.
	 */
	public static void log_graphiccard(GL gl) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n");
		stringBuilder.append("\n");
		stringBuilder.append("#######################################");
		stringBuilder.append("\n");
		stringBuilder.append("##  GRAPHICS CARD SUPPORTS PROTOCOL  ##");
		stringBuilder.append("\n");
		stringBuilder.append("#######################################");
		stringBuilder.append("\n");
		stringBuilder.append(String.format("RENDERER :\t %s", getGLRenderer()));
		stringBuilder.append("\n");
		stringBuilder.append(String.format("VENDOR :\t %s", getGLVendor()));
		stringBuilder.append("\n");
		stringBuilder.append(String.format("VERSION :\t %s", getVersion(gl)));
		stringBuilder.append("\n");
		stringBuilder.append(String.format("isNPOTSupport :\t %s", isNPOTSupport));
		stringBuilder.append("\n");
		stringBuilder.append(String.format("isRECTSupport :\t %s", isRECTSupport));
		stringBuilder.append("\n\n\n");

		int[] maxTextureSize = new int[1];
		gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		stringBuilder.append(String.format("MAX_TEXTURE_SIZE :\t %d", maxTextureSize[0]));
		stringBuilder.append("\n");
		// GL_MAX_VIEWPORT_DIMS returns width and height
		int[] maxviewportdims = new int[2];
		gl.glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, maxviewportdims, 0);
		// Of the two viewport dimensions, only the first (width) is written to the log.
		stringBuilder.append(String.format("MAX_VIEWPORT_DIMS :\t %d", maxviewportdims[0]));
		stringBuilder.append("\n");
		int[] maxrenderbuffersize = new int[1];
		gl.glGetIntegerv(GL2.GL_MAX_RENDERBUFFER_SIZE, maxrenderbuffersize, 0);
		stringBuilder.append(String.format("MAX_RENDERBUFFER_SIZE :\t %d", maxrenderbuffersize[0]));
		stringBuilder.append("\n");

		logger.log(Level.INFO, stringBuilder.toString());
	}

    /**
     * Queries the live context rather than a cached value.
     */
    public static String getVersion(GL gl) {
		return gl.glGetString(GL.GL_VERSION);
	}

	/**
	 * Returns false until checkOpenGlEnvironment has run.
	 */
	public static boolean hasNPOTQuirks() {
		return hasNPOTQuirks;
	}

    public static String getSLVersion() {
		return glSLVersion;
	}

	public static String getGLVendor() {
		return glGLVendor;
	}

	public static String getGLRenderer() {
		return glGLRenderer;
	}

}
