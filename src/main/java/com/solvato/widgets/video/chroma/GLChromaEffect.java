/*
 * Singleton wrapper around a green-screen shader that makes pixels transparent where green is
 * strong and red and blue are weak. init compiles the shader from the two embedded sources; after
 * that, callers activate it with a texture, set the intensity uniform, draw, and deactivate. Every
 * method except init does nothing while no shader exists.
 */
package com.solvato.widgets.video.chroma;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;

public class GLChromaEffect {

    private static GLChromaEffect instance = null;
    /**
     * A pixel becomes fully transparent when green exceeds intensity and red and blue stay below
     * 0.4*intensity. Example: at intensity 0.8 this needs green>0.8 and red, blue<0.32, after
     * multiplying by the vertex color.
     */
    private String fragmentShader =
            "#version 110\n"
            + "varying vec4 vColor;\n"
            + "uniform float intensity;\n"
            + "uniform sampler2D uVideoframe; \n"
            + "void main (void)  \n"
            + "{ \n"
            + "   float trb = 0.4*intensity;  \n"
            + "   float tg = 1.0*intensity;\n"
            + "   //gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
            + "   vec4 tColor = texture2D(uVideoframe, gl_TexCoord[0].st ) * vColor;\n"
            + "   if( tColor.r<trb && tColor.g>tg && tColor.b<trb )\n   "
            + "{\n"
            + "       tColor = vec4(tColor.r, tColor.g, tColor.b, 0.0);\n"
            + "   } //tColor*=vec4(2.0,2.0,2.0,1.0);\n"
            + "   gl_FragColor = tColor;\n"
            + "}   ";

    /**
     * Keeps the fixed-function transform, passes texture unit 0's coordinates, and hands the
     * vertex colour to the fragment stage as vColor for the multiply.
     */
    String vertexShader = "varying vec4 vColor;\n"
            + "\n"
            + "void main(void)\n"
            + "{\n"
            + "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n"
            + "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n"
            + "   vColor = gl_Color;\n"
            + "}";
    private UShader shader;

    /**
     * @return the instance
     */
    public static synchronized GLChromaEffect getInstance() {
        // Created lazily under the class lock.
        if (instance == null) {
            instance = new GLChromaEffect();
        }
        return instance;
    }

    public void init(GLAutoDrawable glDrawable) {
        GL gl = glDrawable.getGL();
        GL2 gl2 = gl.getGL2();
        // Needs a current GL context, so it is called from a drawable callback before activate.
        shader = new UShader(fragmentShader, vertexShader);
        shader.init(glDrawable);
    }

    public void setChromaIntensity(GL2 gl, float intensity) {
        if (shader != null) {
            // Sets the uniform used in the threshold test; higher values make the key stricter for
            // green and looser for red and blue.
            shader.setParameterf(gl, "intensity", intensity);
        }
    }

    public void activate(GL2 gl, UTexture texture, float width, float height) {
        if (shader != null) {
            // Binds the shader with the given texture and size for the next draw calls.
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
