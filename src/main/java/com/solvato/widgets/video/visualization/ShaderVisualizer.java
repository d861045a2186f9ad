/*
 * Renders an audio-reactive full-screen effect by drawing one quad through a fragment shader given
 * as GLSL source, paired with a fixed vertex shader that passes position, texture coordinate and
 * color through. The caller runs init once with a GL context, feeds audio values through
 * updateParameters and draws through display, while reshape supplies the viewport size that
 * display uses. When the fragment source mentions iChannel0, init creates a 64x2 luminance
 * texture. updateParameters refills that texture on the CPU, and each display call uploads it
 * first. The shader clock advances by one frame period per display call, not by wall-clock time.
 */
package com.solvato.widgets.video.visualization;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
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

public class ShaderVisualizer implements GLEventListener, IVideoVisualizer {

    private GLU glu = null;

    private int cellCountX = 8;

    private int cellCountY = 8;

    private float sharpness = 0.5f;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private UShader shader;

    /**
     * Shader time in seconds, grown by 1/fps on every display call and overwritten by resetTime.
     */
    private float elapsedTime;

    /**
     * Viewport size from the last reshape; display uses it for the viewport, the orthographic
     * projection and the quad corners, so it stays 0 until reshape runs.
     */
    private int width;

    private int height;

    private float alpha;

    private float beatIntensity;

    private double beatBPM;

    private float tilingOffset;

    /**
     * Frame rate used to step elapsedTime; 30 until updateParameters supplies another value.
     */
    private float fps = 30f;

    // DatumsParameter
    private TimeZone timeZone;

    /**
     * Created on the first display with timeZone and reused for every later frame.
     */
    private Calendar calendar;

    private FloatBuffer spectrumBuffer;

    private Texture texture;

    private TextureData textureData;

    /**
     * Decided once from the fragment source; it gates texture creation in init, the refill in
     * updateParameters and the upload in display.
     */
    private boolean usesChannel0 = false;

    public ShaderVisualizer(String fragmentShader) {

        String vertexShader = "varying vec4 vColor;\n" + //
                "\n" + //
                "void main(void)\n" + //
                "{\n" + //
                "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" + //
                "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" + //
                "   vColor = gl_Color;\n" + //
                "}";

        // A plain substring test, so any occurrence of the name in the source enables the audio
        // texture.
        this.usesChannel0 = fragmentShader.contains("iChannel0");

        shader = new UShader(fragmentShader, vertexShader);
    }

    @Override
    public void init(GLAutoDrawable drawable) {
        final GL2 gl = drawable.getGL().getGL2();
        glu = new GLU();

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // schwarz macht Bild
                                                 // durchsichtig
        gl.glClearDepth(1.0f); // depth buffer setup
        gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST); // best
                                                                      // perspective
                                                                      // correction
        gl.glShadeModel(GL2.GL_SMOOTH);

        shader.init(drawable);
        if (usesChannel0) {
            final int TEXTURE_LEN = 64;
            // one row for the spectrum, one row for the waveform
            ByteBuffer data = Buffers.newDirectByteBuffer(TEXTURE_LEN * 2);
            // Luminance with one unsigned byte per texel, so the 128-byte buffer maps bytes 0 to
            // 63 to the spectrum row and bytes 64 to 127 to the waveform row.
            textureData = new TextureData(gl.getGLProfile(), GL.GL_LUMINANCE, TEXTURE_LEN, 2, 0, GL.GL_LUMINANCE, GL.GL_UNSIGNED_BYTE, false, false,
                    false, data, null);
            texture = TextureIO.newTexture(textureData);
            shader.setUniformTexture(gl, "iChannel0", texture);
        }
    }

    /**
     * Stores the audio values for display and, once init has created the texture data, rewrites
     * its byte buffer in place; the bytes reach the GPU only in the next display call. Both
     * buffers are read by absolute index 0 to 63, so their positions are ignored and each must
     * hold at least 64 values.
     */
    @Override
    public final void updateParameters(float renderAlpha,
            float beatIntensity, double beatBPM, float tilingOffset, float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer) {
        this.alpha = renderAlpha;
        this.beatIntensity = beatIntensity;
        this.beatBPM = beatBPM;
        this.tilingOffset = tilingOffset;
        this.fps = fps;
        this.spectrumBuffer = spectrumBuffer;

        if (usesChannel0 && textureData != null) {

            ByteBuffer buffer = (ByteBuffer) textureData.getBuffer();
            // Spektrum Rendern

            for (int i = 0; i < 64; i++) {
                // Compresses the spectrum with a 0.45 power and scales by 512; a value of 0.25
                // gives about 0.536 × 512 ≈ 274.
                double targetHeight = Math.pow(spectrumBuffer.get(i), 0.45) * 256 * 2;
                // Keeps half of the previous byte and half of the target so bars move smoothly:
                // old byte 100 and target 274 give 50 + 137 = 187, which the clamp to 0..255
                // leaves as is.
                double newHeight = (buffer.get(i) & 0xFF) * .5 + targetHeight * .5;
                buffer.put(i, (byte) (int) Math.max(0, Math.min(newHeight, 255)));
            }

            // Wellenformdaten Rendern
            double oldY = 128;
            for (int i = 0; i < 64; i++) {
                // Maps a sample w to 128 + 64·w, clamped to 0..512, so w = 0.5 gives 160.
                double targetY = Math.max(0, Math.min(256 * 2, 128 + waveBuffer.get(i) * .125 * 256 * 2));
                // Blends 10% of this target with 90% of the previous sample's unblended target;
                // targets 128 then 160 store 16 + 115.2 ≈ 131.
                buffer.put(i + 64, (byte) (int) (targetY * .1 + oldY * .9));
                oldY = targetY;
            }

            // Resets the position to 0 so the upload in display reads the buffer from its start.
            buffer.rewind();
        }
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void display(GLAutoDrawable drawable) {
        final GL2 gl = drawable.getGL().getGL2();

        if (usesChannel0 && textureData != null) {
            // Uploads the bytes prepared by updateParameters before the quad samples the texture.
            texture.updateImage(gl, textureData);
        }

        // Saves depth, color and viewport state so glPopAttrib at the end restores the clear color
        // and viewport of the enclosing drawing.
        gl.glPushAttrib(GL2.GL_DEPTH_BUFFER_BIT | GL2.GL_COLOR_BUFFER_BIT | GL2.GL_VIEWPORT_BIT);

        gl.glClearColor(0, 0, 0, 1);
        // cleanup
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);

        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();

        // Prepare matrix
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glViewport(0, 0, width, height);
        // With identity projection and modelview, this ortho maps 0..width and 0..height to clip
        // space, so the quad below is given in pixels; for 512x512 the corner (512, 512) lands at
        // the top right.
        gl.glOrtho(0, width, 0, height, -1, 1);

        gl.glEnable(GL.GL_TEXTURE_2D);

        float ctX = sharpness;
        float ctY = sharpness;

        shader.activate(gl, null, width, height);

        final float DIVIDER = 4800f;

        float renderBPM = (float) beatBPM / DIVIDER;

        // Advances by one frame period, not measured time; at 30 fps each call adds about 0.0333
        // s.
        elapsedTime += 1.0 / fps;
        shader.setParameterf(gl, "time", elapsedTime);
        // The same value goes out under two uniform names, so shaders using either name receive
        // it.
        shader.setParameterf(gl, "iGlobalTime", elapsedTime);
        shader.setParameterf(gl, "beatIntensity", beatIntensity);

        // Datum
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        if (calendar == null) {
            calendar = Calendar.getInstance(timeZone);
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date currentTime = calendar.getTime();
        // Seconds since local midnight; 13:05:10 gives 10 + 300 + 46800 = 47110.
        float timeMilli = currentTime.getSeconds() + currentTime.getMinutes() * 60 + currentTime.getHours() * 3600;
        // Date's deprecated getters give the year minus 1900, a zero-based month and, from getDay,
        // the day of the week.
        shader.setParameter4f(gl, "iDate", currentTime.getYear(), currentTime.getMonth(), currentTime.getDay(), timeMilli);

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // One quad covering the whole viewport, so the fragment shader colors every pixel.
        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(0, 0, 0);
        gl.glVertex3f(0, height, 0);
        gl.glVertex3f(width, height, 0);
        gl.glVertex3f(width, 0, 0);
        gl.glEnd();

        boolean usesBeatData = usesChannel0;

        shader.deactivate(gl);
        gl.glPopAttrib();
    }

    @Override
    public final boolean usesSpectrumBuffer() {
        return usesChannel0;
    }

    @Override
    public void dispose(GLAutoDrawable drawable) {

    }

    @Override
    public final void destroy(GL2 gl) {
        if (shader != null) {
            shader.destroy(gl);
        }
    }

    @Override
    public final void resetTime(float timeToReset) {
        this.elapsedTime = 20000;

    }

}
