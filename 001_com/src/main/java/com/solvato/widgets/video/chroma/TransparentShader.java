/*
 * Wraps a pass-through shader that draws the bound texture exactly as sampled, alpha included, and
 * ignores both the vertex colour and the declared intensity uniform. Call init once a drawable is
 * available, then bracket drawing with activate and deactivate, and call destroy at the end.
 * Before init, these calls do nothing.
 */
package com.solvato.widgets.video.chroma;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;

public class TransparentShader {
    /**
     * Protected so a subclass can supply different sources. New sources take effect only if they
     * are set before init builds the shader from them.
     */
    protected String fragmentShader =
              """
                      #version 110
                      varying vec4 vColor;
                      uniform float intensity;
                      uniform sampler2D uVideoframe;\s
                      void main (void) \s
                      {\s
                         gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);
                      }  \s""";

    protected String vertexShader = "" +
            "varying vec4 vColor;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            (
                    "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
                    "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" +
                    "   vColor = gl_Color;\n" +
                    "}");

    protected UShader shader;

    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();

        shader = new UShader(fragmentShader, vertexShader);
        shader.init(drawable);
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
