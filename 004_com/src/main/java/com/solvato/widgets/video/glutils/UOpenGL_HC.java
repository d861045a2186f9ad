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

/**
 * Static helpers for immediate-mode quads, texture loading, image decoding and capability checks.
 * The fields below are filled only by checkOpenGlEnvironment, so until it runs the getters return
 * null and hasNPOTQuirks returns false.
 */
public class UOpenGL_HC {
    private static String glGLVersion;
    private static String glSLVersion;
    private static String glGLVendor;
    private static String glGLRenderer;
    private static String glGLExtensions;
    private static boolean isNPOTSupport = false;
    private static boolean isRECTSupport = false;
    private static boolean hasNPOTQuirks = false;
    private static Logger logger = Logger.getLogger(UOpenGL_HC.class.getName());

    /**
     * Draws an quad with perspective correction. Texture coordinates are
     * normally specified as 0,0 to 1,1
     *
     * @param gl the OpenGL object
     * @param x0 x of upper left
     * @param y0 y of upper left
     * @param x1 x of lower right
     * @param y1 y of down left
     * @param texCoords texture coordinates
     * @param tilingOffset the amount to offset the texture coordinates inward.
     * Prevents bleeding.
     * @param xOffset x offset to shift stuff till center
     */
    public static void drawQuadPerspectived(GL2 gl, float x0, float y0, float x1, float y1, TextureCoords texCoords, 
            float left, float right, float xOffset, float yOffset, float tilingOffset) {
        // These shorten the left and right edges, and stay 0 when left or right is 0 or negative.
        // Example: y1 = 100 and left = 4 give y0Dist = 25, so the x0 edge runs from y = 75 to y =
        // 25 when y0 is 0.
        float y0Dist = 0;
        float y1Dist = 0;
        
        if(left > 0) y0Dist = y1/left; 
        if(right > 0) y1Dist = y1/right;
        
        // Texture coordinates are swapped left to right here: right() goes on the x0 edge and
        // left() on the x1 edge.
        gl.glBegin(GL2.GL_QUADS);
        gl.glTexCoord2f(texCoords.right() + tilingOffset, texCoords.bottom() - tilingOffset);
        gl.glVertex3f(xOffset + x0, y1-(y0+y0Dist) + yOffset, 0);
        gl.glTexCoord2f(texCoords.left() - tilingOffset, texCoords.bottom() - tilingOffset);
        gl.glVertex3f(xOffset + x1, y1-(y0+y1Dist) + yOffset, 0);
        gl.glTexCoord2f(texCoords.left() - tilingOffset, texCoords.top() + tilingOffset);
        gl.glVertex3f(xOffset + x1, y1-(y1-y1Dist) + yOffset, 0);
        gl.glTexCoord2f(texCoords.right() + tilingOffset, texCoords.top() + tilingOffset);
        gl.glVertex3f(xOffset + x0, y1-(y1-y0Dist) + yOffset, 0);
        gl.glEnd(); 
        
        // The second quad starts on the first quad's top-coordinate edge. It fades from 0.5 grey
        // to 0.5 black across its vertices. The last glColor4f is still current GL state after
        // return, so callers must set their own color before drawing more.
        gl.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
        gl.glBegin(GL2.GL_QUADS);
        gl.glTexCoord2f(texCoords.right() + tilingOffset, texCoords.top() + tilingOffset);
        gl.glVertex3f(xOffset + x0, y1-(y1-y0Dist) + yOffset, 0);
        gl.glTexCoord2f(texCoords.left() - tilingOffset, texCoords.top() + tilingOffset);
        gl.glVertex3f(xOffset + x1, y1-(y1-y1Dist) + yOffset, 0);
        gl.glColor4f(0, 0, 0, 0.5f);
        float x1Dist = 0;
        // This horizontal shear is positive when right > 0, negative when only left > 0, and 0
        // when both are 0 or less.
        if(right > 0) x1Dist = x1/right; 
        else if(left > 0)  x1Dist = -(x1/left);
        gl.glTexCoord2f(texCoords.left() - tilingOffset, texCoords.bottom() - tilingOffset);
        // The divisor is right + left/2 here and right/2 + left on the next vertex. When it is 0,
        // as with left and right both 0, the divided term is taken as 0.
        gl.glVertex3f(xOffset + x1 + x1Dist, y1-(y1+((right/1) + (left/2) == 0 ? 0 : (y1-y1Dist)/((right/1) + (left/2)))) + yOffset, 0);
        gl.glTexCoord2f(texCoords.right() + tilingOffset, texCoords.bottom() - tilingOffset);
        gl.glVertex3f(xOffset + x0 + x1Dist, y1-(y1+((right/2) + (left/1) == 0 ? 0 : (y1-y0Dist)/((right/2) + (left/1)))) + yOffset, 0);  
        gl.glEnd();
    }
    
    /**
     * Draws an quad. Texture coordinates are normally specified as 0,0 to 1,1
     *
     * @param gl the OpenGL object
     * @param x0 x of upper left
     * @param y0 y of upper left
     * @param x1 x of lower right
     * @param y1 y of down left
     * @param texCoords texture coordinates
     * @param tilingOffset the amount to offset the texture coordinates inward.
     * Prevents bleeding.
     */
    public static void drawQuad(GL2 gl, float x0, float y0, float x1, float y1, TextureCoords texCoords, float tilingOffset) {
        // Vertices go in the order x0,y0 then x1,y0 then x1,y1 then x0,y1, each paired with the
        // matching corner of texCoords.
        gl.glBegin(GL2.GL_QUADS);
        gl.glTexCoord2f(texCoords.left() - tilingOffset, texCoords.top() + tilingOffset);
        gl.glVertex3f(x0, y0, 0);
        gl.glTexCoord2f(texCoords.right() + tilingOffset, texCoords.top() + tilingOffset);
        gl.glVertex3f(x1, y0, 0);
        gl.glTexCoord2f(texCoords.right() + tilingOffset, texCoords.bottom() - tilingOffset);
        gl.glVertex3f(x1, y1, 0);
        gl.glTexCoord2f(texCoords.left() - tilingOffset, texCoords.bottom() - tilingOffset);
        gl.glVertex3f(x0, y1, 0);      
        gl.glEnd(); 
    }

    /**
     * Load a Tex from a given resource name.
     *
     * @param resourceClass the class used for resource loading
     * @param resourceName the resource name of the texture
     * @return the texture or null if the specified resource not found
     * @throws java.io.IOException if an error occured while loading the
     * specified resource
     */
    protected static Texture loadTexture(GL2 gl, Class resourceClass, final String resourceName) throws IOException {
        // Class.getResource resolves a name without a leading "/" against the class's package. A
        // missing resource returns null rather than throwing.
        final URL url = resourceClass.getResource(resourceName);
        if (url != null) {
            // No mipmaps are built, which is why the min filter is plain GL_LINEAR. Clamping keeps
            // edge texels from blending with the opposite border.
            Texture texture = TextureIO.newTexture(url, false, null);
            texture.setTexParameteri(gl, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
            texture.setTexParameteri(gl, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
            texture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
            texture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);
            return texture;
        } else {
            return null;
        }
    }

    /**
     * Creates a texture from the given BufferedImage, or updates the given
     * texture with the image data if one is supplied.
     *
     * @param gl Rendering engine
     * @param texture existing texture to update, or null to create a new one
     * @param image Image data to be converted to texture
     * @return the texture, or null on failure or if no image was given
     */
    public static Texture loadTextureFromBufferedImage(GL2 gl, Texture texture, BufferedImage image) {
        try {
            if (image == null) {
                return null;
            }
            // These pixel-store settings are global GL state and stay set after return. The update
            // branch uses whatever state is current.
            if (texture == null) {
                gl.glPixelStorei(GL2.GL_UNPACK_ROW_LENGTH, 0);
                gl.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT, 0);
                // This picks the largest of 8, 4, 2 or 1 that divides the pixel width. Example:
                // 1920 gives 8, 1922 gives 2 and 1921 gives 1.
                if((image.getWidth() & 0x07) == 0) {
                    gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 8);
                } else if((image.getWidth() & 0x03) == 0) {
                    gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 4);
                } else if((image.getWidth() & 0x01) == 0) {
                    gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 2);
                } else {
                    gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
                }

                Texture newtexture = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);
                newtexture.setTexParameteri(gl, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
                newtexture.setTexParameteri(gl, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
                newtexture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
                newtexture.setTexParameteri(gl, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);
                texture = newtexture;
            } else {
                // This reuses the caller's texture object, so its parameters set at creation are
                // kept.
                TextureData newTexData = AWTTextureIO.newTextureData(GLProfile.getDefault(), image, false);
                texture.updateImage(gl, newTexData);
            }

            return texture;
        } catch (GLException ex) {
            logger.log(Level.WARNING, "Error while (re)loading texture", ex);
            return null;
        } catch (OutOfMemoryError ex) {
            logger.log(Level.WARNING, "Error while (re)loading texture" + ex);
            return null;
        }
    }

    /**
     * Allocates a new OpenGL texture ID.
     *
     * @param gl OpenGL context
     * @return New texture ID
     */
    private static int createTextureID(GL2 gl) {
        IntBuffer tmp = IntBuffer.allocate(1);
        gl.glGenTextures(1, tmp);
        return tmp.get(0);
    }

    /**
     * Read image from file, fail silently.
     *
     * @param file input image file
     * @return loaded image or null
     */
    public static BufferedImage readImage(File file) {
        // A null or unreadable file returns null without logging.
        if (file == null) {
            return null;
        }

        if (!file.canRead()) {
            return null;
        }

        FileInputStream fin = null;
        BufferedImage buff = null;
        try {
            fin = new FileInputStream(file);

        } catch (FileNotFoundException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            // The stream is decoded and closed here, so a missing file only logs and yields null.
            if (fin != null) {
                buff = readImage(fin);

                if (buff == null) {
                    System.out.println("file = " + file);
                }

                try {
                    fin.close();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return buff;
    }

    /**
     * Read image from url, fail silently.
     *
     * @param url of the image
     * @return loaded image or null
     */
    public static BufferedImage readImage(URL url) {
        // url is not null-checked, so null throws NullPointerException from openStream. Only
        // IOException is caught.
        InputStream in = null;
        BufferedImage buff = null;
        try {
            in = url.openStream();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (in != null) {
                buff = readImage(in);
                try {
                    in.close();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return buff;
    }

    /**
     * Read image from stream, fail silently.
     *
     * @param in source stream
     * @return loaded image or null
     */
    public static BufferedImage readImage(InputStream in) {
        // This method does not close the caller's InputStream; the File and URL overloads close
        // theirs.
        BufferedImage image = null;
        ImageInputStream stream = null;
        try {
            stream = ImageIO.createImageInputStream(in);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }

        if (stream != null) {
            // Each registered reader is tried in turn until one returns an image. Every reader is
            // disposed after its attempt, and read errors are logged and skipped.
            Iterator<ImageReader> iter = ImageIO.getImageReaders(stream);
            while (iter.hasNext()) {
                ImageReader reader = iter.next();
                reader.setInput(stream);
                try {
                    image = reader.read(0);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                } finally {
                    reader.dispose();
                }
                if (image != null) {
                    break;
                }
            }
        }

        // A null stream means no ImageIO provider accepted the input, and the result is then null.
        // Errors on close are ignored.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        return image;
    }

    /**
     * Checks if we have all needed features to support OpenGL Rendering engine.
     *
     * @param gl rendering engine
     */
    public static void checkOpenGlEnvironment(GL gl) {
        // Call this with a current context before reading hasNPOTQuirks or the cached strings.
        glGLVersion = gl.glGetString(GL.GL_VERSION);
        if (gl instanceof GL2ES2) {
            glSLVersion = gl.glGetString(GL2ES2.GL_SHADING_LANGUAGE_VERSION);
        }
        glGLVendor = gl.glGetString(GL.GL_VENDOR);
        glGLRenderer = gl.glGetString(GL.GL_RENDERER);
        // One extension per line.
        glGLExtensions = gl.glGetString(GL.GL_EXTENSIONS).replaceAll(" ", "\n");
        isNPOTSupport = gl.isNPOTTextureAvailable() && gl.isExtensionAvailable("GL_ARB_texture_non_power_of_two");
        isRECTSupport = gl.isExtensionAvailable("GL_ARB_texture_rectangle");
        // Quirks are assumed when NPOT or rectangle textures are missing, when the vendor string
        // contains "ATI" (case-sensitive), or when the force flag is set (default false).
        hasNPOTQuirks = !isNPOTSupport || !isRECTSupport || glGLVendor.contains("ATI") || FeatureFlags.getBooleanProperty("settings.video.force_power_of_two", false);
    } 
     
    /**
     * This queries the context each time instead of reading the cached value.
     */
    public static String getVersion(GL gl) {  
    return gl.glGetString(GL.GL_VERSION); 
    }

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
