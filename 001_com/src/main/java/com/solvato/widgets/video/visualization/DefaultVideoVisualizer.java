/*
 * Draws 50 textured glow sprites that orbit and drift toward the centre, at a speed set by the
 * beat tempo passed to update. init must run once with a current GL context to load the glow
 * texture and seed the stars. After that, reshape records the viewport size, update stores
 * per-frame audio values, and each display call draws every star and advances its motion. The
 * camera and spin settings are static, so spinAngle is shared by, and advanced by, every instance
 * that draws, while the stars and texture belong to one instance.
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

public class DefaultVideoVisualizer implements IVideoVisualizer
{
    private boolean initialized = false;
    private Texture texture;
    private float textureTop;
    private float textureBottom;
    private float textureLeft;
    private float textureRight;
    private static float cameraDistance = -15.0f;
    private static float tiltAngle = 90.0f;
    private static float spinAngle = 0;
    private static float starScale = 1.0f;
    private static float glowScale = 1.0f;
    private static boolean mirrorStars = true;
    public static final int STAR_COUNT = 50;

    /**
     * Each star holds an orbit angle, a distance from the centre kept within [0, 5), and a random
     * colour. The array holds nulls until init fills it.
     */
    private Star stars[] = new Star[STAR_COUNT];

    private GLU glu;

    /**
     * Colour channels are random values from 0 to 255 stored in signed bytes. glColor4ub reads the
     * bits as unsigned, so 200 is stored as -56 and still drawn as 200.
     */
    class Star
    {
        public Star()
        {
            angle = 0.0f;
            red = (byte) random.nextInt(256);
            green = (byte) random.nextInt(256);
            blue = (byte) random.nextInt(256);
        }

        public void randomizeColor()
        {
            red = (byte) random.nextInt(256);
            green = (byte) random.nextInt(256);
            blue = (byte) random.nextInt(256);
        }

        public byte red;
        public byte green;
        public byte blue;
        public float distance;
        public float angle;
        private Random random = new Random();
    }

    private float alpha;
    private float beatIntensity;
    private double beatBPM;
    private float tilingOffset;
    private int viewWidth;
    private int viewHeight;
    private float fps = 30;

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
    }

    private void setupProjection(GL2 gl, int width, int height)
    {
        // A height of 0 makes this Infinity, or NaN when width is also 0, and that value goes
        // straight into gluPerspective.
        float aspect = (float)width/height;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        glu.gluPerspective(45,aspect,0.1,100.0);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        // This orthographic multiply lands on the modelview matrix, but drawStars loads identity
        // before each star, so star placement depends only on the perspective above.
        gl.glOrtho(0.0, 1.0, 0.0, 1.0, -1.0, 1.0);
    }

    @Override
    public void init(GLAutoDrawable drawable)
    {
        // Repeat calls do nothing, so the existing stars and texture are kept.
        if(!initialized)
        {
            GL2 gl = drawable.getGL().getGL2();
            glu = new GLU();
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);      // Black Background
            gl.glClearDepth(1.0f);            // Depth Buffer Setup
            gl.glEnable(GL2.GL_DEPTH_TEST);                // Enables Depth Testing
            gl.glDepthFunc(GL2.GL_LEQUAL);              // The Type Of Depth Test To Do
            gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);  // Really Nice Perspective Calculations
            gl.glShadeModel(GL2.GL_SMOOTH);                   // Enables Smooth Color Shading

            try
            {
                BufferedImage image = ImageIO.read(getClass().getResource("/res/pics/widgets/video/glow256.png"));
                texture = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);
                gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
                gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
            }
            catch (GLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The quad maps these image coordinates instead of fixed corners, so any padding or
            // flip that JOGL applied to the texture is respected.
            TextureCoords textureCoords = texture.getImageTexCoords();
            textureTop = textureCoords.top();
            textureBottom = textureCoords.bottom();
            textureLeft = textureCoords.left();
            textureRight = textureCoords.right();
            texture.enable(gl);
            texture.bind(gl);

            gl.glEnable(GL2.GL_TEXTURE_2D);            // Enable Texture Mapping
            gl.glEnable(GL2.GL_BLEND);            // Enable Blending
            // Additive blending: overlapping glows add their brightness instead of covering each
            // other.
            gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);        // Type Of Blending To Use

            // initialize the stars
            for (int loop=0; loop<stars.length; loop++)
            {
                stars[loop] = new Star();  // Create A New Star
                // Spreads the stars evenly outward: star 10 starts at 10/50*5 = 1.0 and star 49 at
                // 4.9.
                stars[loop].distance=(float)loop/STAR_COUNT*5.0f;   // Calculate Distance From The Center
            }
            initialized = true;
        }
    }

    private void drawStars(GL2 gl, int width, int height, double beatBPM)
    {
        gl.glEnable(GL2.GL_TEXTURE_2D);
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(770, 1);
        // Attributes are saved after texturing and blending are enabled, so both stay enabled
        // after the pop.
        gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);

        setupProjection(gl, width, height);
        gl.glViewport(0, 0, width, height);
        texture.enable(gl);
        texture.bind(gl);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT); // Clear The Screen And The Depth Buffer
        for (int loop = 0; loop < stars.length; loop++)
        {
            // Each star starts from identity. The scene is pushed back by cameraDistance, tilted,
            // and turned to the star's orbit angle, then moved out by its distance. The turn and
            // tilt are then undone so the sprite faces the viewer, and the shared spin is applied
            // last.
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, cameraDistance);
            gl.glRotatef(tiltAngle, 1, 0, 0);
            gl.glRotatef(stars[loop].angle, 0, 1, 0);
            gl.glTranslatef(stars[loop].distance, 0, 0);
            gl.glRotatef(-stars[loop].angle, 0, 1, 0);
            gl.glRotatef(-tiltAngle, 1, 0, 0);
            gl.glRotatef(spinAngle, 0, 0, 1);
            gl.glColor4ub((byte) stars[loop].red, (byte) stars[loop].green, (byte) stars[loop].blue, (byte) 0xFF);
            gl.glBegin(GL2.GL_QUADS);
            gl.glTexCoord2f(textureLeft, textureBottom);
            gl.glVertex3f(-1.0f, -1.0f, 0.0f);
            gl.glTexCoord2f(textureRight, textureBottom);
            gl.glVertex3f(1.0f, -1.0f, 0.0f);
            gl.glTexCoord2f(textureRight, textureTop);
            gl.glVertex3f(1.0f, 1.0f, 0.0f);
            gl.glTexCoord2f(textureLeft, textureTop);
            gl.glVertex3f(-1.0f, 1.0f, 0.0f);
            gl.glEnd();
            if (mirrorStars)
            {
                // Draws a second sprite at the same spot, coloured like the star at the opposite
                // index (0 pairs with 49, 1 with 48), using fixed 0/1 texture coordinates.
                gl.glColor4ub((byte) stars[(STAR_COUNT-loop-1)].red, (byte) stars[(STAR_COUNT-loop-1)].green, (byte) stars[(STAR_COUNT-loop-1)].blue, (byte) 0xFF);
                gl.glBegin(GL2.GL_QUADS);
                gl.glTexCoord2f(0, 1);
                gl.glVertex3f(-1.0f, -1.0f, 0.0f);
                gl.glTexCoord2f(1, 1);
                gl.glVertex3f(1.0f, -1.0f, 0.0f);
                gl.glTexCoord2f(1, 0);
                gl.glVertex3f(1.0f, 1.0f, 0.0f);
                gl.glTexCoord2f(0, 0);
                gl.glVertex3f(-1.0f, 1.0f, 0.0f);
                gl.glEnd();
            }

            // At 120 BPM addValue is 120/6000*2 = 0.04. Each star moves 0.04 inward per frame, and
            // because spinAngle grows once per star, the spin advances 50*0.04 = 2 degrees per
            // frame. At 0 BPM the stars neither drift nor spin.
            double addValue = ((double) beatBPM / 6000d) * 2;
            spinAngle += addValue;
            // Outer stars orbit faster, whatever the tempo: star 25 gains 25/50 = 0.5 degrees per
            // frame, and star 0 gains nothing.
            stars[loop].angle += (float) loop / STAR_COUNT;
            stars[loop].distance -= addValue;
            // A star that passes the centre wraps to the outer edge and gets a new colour; for
            // example, -0.02 becomes 4.98.
            if (stars[loop].distance < 0.0f)
            {
                stars[loop].distance += 5.0f;
                stars[loop].randomizeColor();
            }

        }
        gl.glPopAttrib();
    }



    @Override
    public void update(float alpha, float beatIntensity, double beatBPM, float tilingOffset, float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer)
    {
        this.alpha = alpha;
        this.beatIntensity = beatIntensity;
        this.beatBPM = beatBPM;
        this.tilingOffset = tilingOffset;
        this.fps = fps;
    }

    @Override
    public void display(GLAutoDrawable drawable)
    {
        GL2 gl = drawable.getGL().getGL2();
        // Uses the size from the last reshape and the tempo from the last update; both are zero
        // until those are called.
        drawStars(gl, viewWidth, viewHeight, beatBPM);
    }

    @Override
    public boolean usesAudioTexture()
    {
        // Stars react only to tempo, never to spectrum or waveform data.
        return false;
    }

    @Override
    public void destroy(GL2 gl)
    {
        // The null check covers destroy being called before init or after a texture load that
        // failed.
        if (texture != null)
        {
            texture.disable(gl);
            texture.destroy(gl);
        }

    }

    @Override
    public void setTime(float fTime)
    {
        
    }
}
