/*
 * Holds one shared chroma-key shader program. The vertex stage passes texture coordinates and the
 * vertex colour through. The fragment stage multiplies the sampled frame by that colour and clears
 * alpha on strongly green pixels. Callers fetch the single instance and call init with a drawable
 * whose GL context is usable, then set the intensity, wrap drawing between activate and
 * deactivate, and finally call destroy. Until init has run, every other method does nothing
 * because the shader is still null.
 */
package com.solvato.widgets.video.chroma;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;

/**
 * Configuration for open GL chroma key shader!
 */
public class GLChromaEffect {

    /**
     * Created lazily by getInstance and never cleared; destroy leaves both this object and its
     * shader field in place.
     */
    private static GLChromaEffect instance = null;

    /**
     * Pixels whose red and blue stay below 0.4*intensity and whose green exceeds intensity get
     * alpha 0. Example: intensity 0.8 gives thresholds 0.32 and 0.8, so (0.2, 0.9, 0.1) is keyed
     * out and (0.5, 0.9, 0.4) stays.
     */
    private String fragmentShader = """
            #version 110
            varying vec4 vColor;
            uniform float intensity;
            uniform sampler2D uVideoframe;\s
            void main (void) \s
            {\s
               float trb = 0.4*intensity; \s
               float tg = 1.0*intensity;
               //gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);
               vec4 tColor = texture2D(uVideoframe, gl_TexCoord[0].st ) * vColor;
               if( tColor.r<trb && tColor.g>tg && tColor.b<trb )
               {
                   tColor = vec4(tColor.r, tColor.g, tColor.b, 0.0);
               } //tColor*=vec4(2.0,2.0,2.0,1.0);
               gl_FragColor = tColor;
            }  \s""";

    /**
     * Its vColor output feeds the fragment shader's multiply, so the current GL colour tints the
     * frame before the green test runs.
     */
    String vertexShader = "" +
            "varying vec4 vColor;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            (
                    "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
                    "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" +
                    "   vColor = gl_Color;\n" +
                            "}");

    private UShader shader;

    public static synchronized GLChromaEffect getInstance() {
        if (instance == null) {
            instance = new GLChromaEffect();
        }

        return instance;
    }

    /**
     * Builds a new UShader from both sources on every call and assigns it to the field, replacing
     * any earlier one.
     */
    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        GL2 gl2 = gl.getGL2();

        shader = new UShader(fragmentShader, vertexShader);
        shader.init(drawable);
    }

    /**
     * The value reaches the fragment shader's intensity uniform, which sets both thresholds. Green
     * must exceed the value itself, while red and blue must stay under 0.4 times it.
     */
    public void setChromaIntensity(GL2 gl, float intensity) {
        if (shader != null) {
            shader.setParameterf(gl, "intensity", intensity);
        }
    }

    public void activate(GL2 gl, UTexture texture, float width, float height) {
        if (shader != null) {
            shader.activate(gl, texture, width, height);
        }
    }

    public void deactivate(GL2 gl) {
        if (shader != null) {
            shader.deactivate(gl);
        }
    }

    public void destroy(GL2 gl) {
        if (shader != null) {
            shader.destroy(gl);
        }
    }
}
