/*
 * Draws 50 textured glow sprites that orbit a centre and drift inward at a speed tied to the beat
 * BPM, with additive blending. init loads the glow texture once and spreads the stars out. reshape
 * records the viewport size, and updateParameters stores the latest values, of which display reads
 * beatBPM. Each display call advances the animation one step per star, so on-screen speed also
 * depends on the frame rate.
 */
package com.solvato.widgets.video.visualization;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.imageio.ImageIO;

public class DefaultVideoVisualizer implements IVideoVisualizer{

    /**
     * Guards init so that repeated calls on the same instance do nothing.
     */
    private boolean initialized = false;
    
    private Texture texture;                        //Bildzeiger auf ein Texture Objekt
    private float texTop;                           //Bildkoordinaten Top
    private float texBottom;                        //Bildkoordinaten Bottom
    private float texLeft;                          //Bildkoordinaten Left
    private float texRight;                         //Bildkoordinaten Right
    /**
     * These are static, so all instances share them, and spinAngle accumulates across all of them.
     */
    private static float cameraDistance = -15.0f;          //Bewegung Tiefe
    private static float tiltAngle = 90.0f;
    private static float spinAngle = 0.0f;
    private static boolean drawMirror = true;
    
    /**
     * The length 50 is also hard-coded in the mirror index 50-i-1 in display, so both must change
     * together.
     */
    private Star[] stars = new Star[50];                //50 punktuelle Sterne
    
    private GLU glu;
    private float alpha;
    private float beatIntensity;
    private double beatBPM;
    private float tilingOffset;
    private int width,height;
    private float fps = 30.0f;
    
    @Override
    public void reshape(GLAutoDrawable glad, int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void init(GLAutoDrawable glad) {
        if (!initialized) {
            GL2 gl = glad.getGL().getGL2();
            glu = new GLU();
            
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.glClearDepth(1.0);
            gl.glEnable(GL2.GL_DEPTH_TEST);
            gl.glDepthFunc(GL2.GL_LEQUAL);
            gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
            gl.glShadeModel( GL2.GL_SMOOTH );
            
            try{
                BufferedImage image = ImageIO.read(getClass().getResource("/res/pics/widgets/video/glow256.png"));
                texture = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);
                gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
                gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
            }catch(GLException exception){
               exception.printStackTrace();
            } catch (IOException exception) {
               exception.printStackTrace();
            }
            TextureCoords textureCoords = texture.getImageTexCoords();
            texTop = textureCoords.top();
            texBottom = textureCoords.bottom();
            texLeft = textureCoords.left();
            texRight = textureCoords.right();
            texture.enable(gl);
            texture.bind(gl);
            gl.glEnable(GL2.GL_TEXTURE_2D);
            gl.glEnable(GL2.GL_BLEND);
            // SRC_ALPHA with ONE is additive blending, so overlapping glows brighten instead of
            // covering each other.
            gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
            
            // Star i starts at x = i/50*5. For example, i = 10 gives 1.0, so the stars cover the
            // range [0, 5).
            for(int i = 0; i < stars.length; i++){
                stars[i] = new Star();
                stars[i].x = ((float)i / (float)stars.length) * 5.0f;
            }
            initialized = true;
        }
    }
    
    @Override
    public final void resetTime(float fTime){
        
    }
    
    @Override
    public final void updateParameters(float alpha,float beatIntensity,double beatBPM,float tilingOffset,float fps,FloatBuffer leftSpectrum,FloatBuffer leftWaveform){
        this.alpha = alpha;
        this.beatIntensity = beatIntensity;
        this.beatBPM = beatBPM;
        this.tilingOffset = tilingOffset;
        this.fps = fps;
    }
    
    @Override
    public void display(GLAutoDrawable glad) {
        GL2 gl = glad.getGL().getGL2();
        int width,height;
        double beatBPM;
        width = this.width;
        height = this.height;
        beatBPM = this.beatBPM;
        gl.glEnable(GL2.GL_TEXTURE_2D);
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);

        // Only colour-buffer, viewport and depth attributes are saved and restored by glPopAttrib;
        // the matrices are not.
        gl.glPushAttrib(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_VIEWPORT_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        // height must be nonzero; before reshape runs, both width and height are 0.
        final float aspect = (float) width /  (float) height;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        glu.gluPerspective(45.0/*field of view in degree*/, aspect, 0.1 /* znear */, 100.0 /* zfar */);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Each star's glLoadIdentity discards this ortho matrix from the modelview.
        gl.glOrtho(0.0, 1.0, 0.0, 1.0, -1.0, 1.0);
    
        gl.glViewport(0, 0, width, height);
        texture.enable(gl);
        texture.bind(gl);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        // Per star: push back by cameraDistance, tilt, turn by the star's angle, move out along
        // the radius by x, undo both rotations so the sprite faces the viewer, then apply the
        // spin.
        for(int i = 0; i < stars.length; i++)	{
          gl.glLoadIdentity();
          gl.glTranslatef(0,0,cameraDistance);
          gl.glRotatef(tiltAngle, 1,0,0);				// tilt view 90 degrees
          gl.glRotatef(stars[i].angle, 0,1,0);
          gl.glTranslatef(stars[i].x,0,0);
          gl.glRotatef(-stars[i].angle, 0,1,0);
          gl.glRotatef(-tiltAngle, 1,0,0);
          gl.glRotatef(spinAngle, 0,0,1);
          gl.glColor4ub(stars[i].red, stars[i].green, stars[i].blue,(byte) 255);
          gl.glBegin(GL2.GL_QUADS);
      		gl.glTexCoord2f(texLeft, texBottom); gl.glVertex3f(-1, -1, 0);
              gl.glTexCoord2f(texRight, texBottom); gl.glVertex3f(1, -1, 0);
              gl.glTexCoord2f(texRight, texTop); gl.glVertex3f(1, 1, 0);
              gl.glTexCoord2f(texLeft, texTop); gl.glVertex3f(-1, 1, 0);
          gl.glEnd();
          if (drawMirror) {
            // The mirror quad uses the same transform with the colour of the star at the opposite
            // index (i = 0 uses star 49), and its texture coordinates are fixed at 0..1 and
            // flipped vertically.
            gl.glColor4ub(stars[50-i-1].red, stars[50-i-1].green, stars[50-i-1].blue,(byte) 255);
            gl.glBegin(GL2.GL_QUADS);
                gl.glTexCoord2f(0, 1); gl.glVertex3f(-1, -1, 0);
                gl.glTexCoord2f(1, 1); gl.glVertex3f(1, -1, 0);
                gl.glTexCoord2f(1, 0); gl.glVertex3f(1, 1, 0);
                gl.glTexCoord2f(0, 0); gl.glVertex3f(-1, 1, 0);
            gl.glEnd();
          }
          // At 120 BPM, speed = 0.04. Because it is added once per star, spinAngle grows by 50 ×
          // 0.04 = 2 degrees per frame.
          double speed = (beatBPM / 6000.0) * 2.0;
          spinAngle += speed;
          // Star i turns i/50 degrees per frame, so star 0 never orbits.
          stars[i].angle += ((float)i / (float)stars.length);		// rotate stars
          stars[i].x -= speed;							// move stars
          // A star that passes the centre jumps back 5 units to the outer edge and gets a new
          // random colour.
          if (stars[i].x < 0)	{
            stars[i].x += 5.0;
            stars[i].red = (byte) stars[i].random.nextInt(256);
            stars[i].green = (byte) stars[i].random.nextInt(256);
            stars[i].blue = (byte) stars[i].random.nextInt(256);
          }
        }
        gl.glPopAttrib();
    }


    @Override
    public final boolean usesSpectrumBuffer() {
        return false;
    }
    
    @Override
    public final void destroy(GL2 gl) {
        // texture is null if init never ran, so destroy is a no-op then.
        if (texture!=null) {
            texture.disable(gl);
            texture.destroy(gl);
        }
    }
    
    /**
     * Each star keeps its own Random for its initial colour and its recolouring.
     */
    class Star {
      public byte red;
      public byte green;
      public byte blue;
      public float x;
      public float angle;
      Random random = new Random();
        public Star()	{
        angle = 0.0f;
        red   = (byte) random.nextInt(256);
        green = (byte) random.nextInt(256);
        blue  = (byte) random.nextInt(256);
      }
    }
}
