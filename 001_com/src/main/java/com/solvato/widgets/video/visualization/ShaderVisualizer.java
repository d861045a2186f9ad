/*
 * Renders a full-viewport quad through a given fragment shader and feeds it uniforms: accumulated
 * time, beat intensity and the current date. When the shader source mentions iChannel0, it also
 * feeds a 64x2 audio texture. The constructor hands both shader sources to UShader, and init sets
 * up GL state and the texture. update smooths incoming spectrum and waveform samples into the
 * texture's byte buffer, and display uploads that buffer, sets the uniforms and draws. update may
 * run before init and leaves the buffer alone until init has created it.
 */
package com.solvato.widgets.video.visualization;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureData;
import com.jogamp.opengl.util.texture.TextureIO;
import com.solvato.widgets.video.glutils.UShader;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

public class ShaderVisualizer implements GLEventListener, IVideoVisualizer
{
    private static String TEXTURE_LABEL = "Shader Visualizer Texture";
    private static final int DEFAULT_WIDTH = 1024;
    private static final int DEFAULT_HEIGHT = 768;
    private static final int DEFAULT_FPS = 60;
    public static final int SPECTRUM_SIZE = 64;
    private GLU glu;
    private int gridWidth = 8;
    private int gridHeight = 8;
    private float crossfade = 0.5f;
    private Logger logger = java.util.logging.Logger.getLogger(this.getClass().getName());
    private UShader shader;
    private float time;
    private int viewWidth;
    private int viewHeight;
    private float alpha;
    private float beatIntensity;
    private double beatBPM;
    private float tilingOffset;
    private float fps = 30;
    private TimeZone timeZone;
    private Calendar calendar;
    private FloatBuffer spectrumBuffer;
    private Texture audioTexture;
    private TextureData audioTextureData;
    private boolean hasAudioTexture = false;

    private void setGridWidth(int value)
    {
        gridWidth = value;
    }

    private void setGridHeight(int value)
    {
        gridHeight = value;
    }

    public ShaderVisualizer(String fragmentShader)
    {
        // The vertex stage passes position, the first texture coordinate and the vertex colour
        // through unchanged.
        String vertexShader =
        "varying vec4 vColor;\n" +
        "\n" +
        "void main(void)\n" +
        "{\n" +
        "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
        "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" +
        "   vColor = gl_Color;\n" +
        "}";
        // A plain substring test: any occurrence of iChannel0, even inside a comment, turns on the
        // audio texture path.
        hasAudioTexture = fragmentShader.contains("iChannel0");
        shader = new UShader(fragmentShader, vertexShader);
    }

    //PUBLIC----------------------------------------------------------------------------------------

    @Override
    public void init(GLAutoDrawable drawable)
    {
        GL2 gl = drawable.getGL().getGL2();
        glu = new GLU();
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);      // Black Background
        gl.glClearDepth(1.0f);            // Depth Buffer Setup
        gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);  // Really Nice Perspective Calculations
        gl.glShadeModel(GL2.GL_SMOOTH);                   // Enables Smooth Color Shading
        shader.init(drawable);
        if (hasAudioTexture)
        {
            // row 0: spectrum, row 1: waveform
            ByteBuffer buffer = Buffers.newDirectByteBuffer(SPECTRUM_SIZE * 2);
            // One unsigned byte per texel, 64 wide and 2 high, so indices 0–63 are row 0 and
            // 64–127 are row 1. A new direct buffer starts zeroed.
            audioTextureData = new TextureData(gl.getGLProfile(), GL2.GL_LUMINANCE, SPECTRUM_SIZE, 2, 0, GL2.GL_LUMINANCE, GL2.GL_UNSIGNED_BYTE, false, false, false, buffer, null);
            audioTexture = TextureIO.newTexture(audioTextureData);
            if (shader.setUniformTexture(gl, "iChannel0", audioTexture))
            {
            }
        }
    }

    @Override
    public void update(float alpha, float beatIntensity, double beatBPM, float tilingOffset, float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer)
    {
        this.alpha = alpha;
        this.beatIntensity = beatIntensity;
        this.beatBPM = beatBPM;
        this.tilingOffset = tilingOffset;
        this.fps = fps;
        this.spectrumBuffer = spectrumBuffer;
        // Once the texture exists, spectrumBuffer and waveBuffer must each have at least 64
        // readable floats.
        if(hasAudioTexture && audioTextureData != null)
        {
            ByteBuffer buffer = (ByteBuffer) this.audioTextureData.getBuffer();
            for(int x = 0; x < SPECTRUM_SIZE; x++)
            {
                for(int y = 0; y < 1; y++)
                {
                    // Masking with 0xFF reads the byte as 0–255. The new value is half the old
                    // value plus spectrum^0.45*256, clamped to 0–255: old 100 with input 0.1 gives
                    // 50 + 0.355*256 ≈ 140.9, stored as 140. A negative input makes pow return
                    // NaN, and the int cast turns that into 0.
                    double oldX = buffer.get(x) & 0xFF;
                    double newX = (oldX * 0.5) + (Math.pow(spectrumBuffer.get(x), 0.45d) * 512d * 0.5);
                    buffer.put(x, (byte) ((int)Math.max(0.0, Math.min(newX, 255.0))));
                }
            }
            // Starts at the centre value 128 and then holds the previous sample's unsmoothed
            // position.
            double oldX = 128.0;
            for(int x = 0; x < SPECTRUM_SIZE; x++)
            {
                int offset = x + SPECTRUM_SIZE;

                // Each sample maps to 128 + sample*64, clamped to 0–512, and is then mixed 10%
                // with 90% of the previous position. A first sample of 0.5 gives 160*0.1 + 128*0.9
                // = 131.2, stored as 131.
                double newX = Math.max(0.0,Math.min(512.0, 128.0 + (waveBuffer.get(x) * 0.125 * 512.0)));
                buffer.put(offset, (byte)(((newX*0.1) + (oldX*0.9))));
                oldX = newX;
            }
            // Absolute puts leave the position alone; rewinding keeps it at zero so the upload
            // starts at the first byte.
            buffer.rewind();
        }
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
    }

    private Date currentDate()
    {
        // The zone and calendar are created once and reused; each call only moves the calendar to
        // the current instant.
        if (timeZone == null)
        {
            timeZone = TimeZone.getDefault();
        }
        if(calendar == null)
        {
            calendar = Calendar.getInstance(timeZone);
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.getTime();
    }

    @Override
    public void display(GLAutoDrawable drawable)
    {
        GL2 gl = drawable.getGL().getGL2();
        if(hasAudioTexture)
        {
            if(audioTextureData != null)
            {
                // The texture is re-uploaded every frame from whatever update last wrote.
                audioTexture.updateImage(gl, audioTextureData);
            }
        }
        gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT); // Clear The Screen And The Depth Buffer
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        // Projection stays identity and the orthographic matrix goes on the modelview, so vertex
        // coordinates are pixels from the viewport's lower-left corner.
        gl.glMatrixMode(GL2.GL_MODELVIEW);      // Select The Modelview Matrix
        gl.glLoadIdentity();                // Reset The Modelview Matrix
        gl.glViewport(0, 0, viewWidth, viewHeight);
        gl.glOrtho(0.0, viewWidth, 0.0, viewHeight, -1.0, 1.0);
        gl.glEnable(GL2.GL_TEXTURE_2D);

        float xOffset = 10;
        float yOffset = 100;
        float rightDivider = crossfade;
        float leftDivider = 1.0f - crossfade;

        shader.activate(gl, null, viewWidth, viewHeight);
        float timeAdaption = ((float) beatBPM / 4800f);
        // Time advances by 1/fps per frame rather than by the wall clock: at 60 fps each frame
        // adds about 0.0167, and setTime replaces the total.
        time += (1.0 / fps);
        shader.setParameterf(gl, "time", time);
        shader.setParameterf(gl, "iGlobalTime", time);
        shader.setParameterf(gl, "beatIntensity", beatIntensity);
        Date date = currentDate();
        // Seconds since local midnight; for example, 01:02:03 gives 3 + 120 + 3600 = 3723.
        float timeMilli = date.getSeconds() + (date.getMinutes()*60) + (date.getHours() * 3600);
        // These getters return the year minus 1900, a month counted from 0, and the day of the
        // week (0 is Sunday), not the day of the month.
        shader.setParameter4f(gl, "iDate", date.getYear(), date.getMonth(), date.getDay(), timeMilli);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(0, 0, 0.0f);
        gl.glVertex3f(0, viewHeight, 0.0f);
        gl.glVertex3f(viewWidth, viewHeight, 0.0f);
        gl.glVertex3f(viewWidth, 0, 0.0f);
        gl.glEnd();

        if (hasAudioTexture)
        {
        }
        shader.deactivate(gl);
        gl.glPopAttrib();
    }

    @Override
    public boolean usesAudioTexture()
    {
        return hasAudioTexture;
    }

    @Override
    public void destroy(GL2 gl)
    {
        if (shader != null)
        {
            shader.destroy(gl);
        }
    }

    @Override
    public void setTime(float fTime)
    {
        this.time = fTime;
    }

    public void dispose(GLAutoDrawable drawable)
    {
    }
    public void setCrossfader(int crossfader)
    {
        // Maps a 0–1000 control value to 0–1; for example, 500 gives 0.5.
        this.crossfade = crossfader / 1000f;
    }
}
