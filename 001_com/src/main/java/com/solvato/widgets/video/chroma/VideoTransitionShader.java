/*
 * Reads a vertex shader and a fragment shader from the transition shader directory of the resource
 * jar when constructed, then compiles them into one UShader on init. After init, the class
 * forwards activation and uniform updates to that shader by uniform name: floats, ints, float
 * pairs and texture units. Every forwarding method is a no-op before init. The selected
 * TransitionEffect is only stored here for callers to read back.
 */
package com.solvato.widgets.video.chroma;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class VideoTransitionShader {

    protected UShader shader;
    protected String vertshader;
    protected String fragshader;
    protected TransitionEffect transitionEffect;

    /**
     * Reads each listed file whose lower-cased name ends in frag or vert. When several files
     * match, the last one in list order wins. When none match, the field stays null and is handed
     * to UShader as it is.
     */
    public VideoTransitionShader() {
        ArrayList<URL> systemShaderfiles = HC_Persistence.
                getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(),
                        SystemPreferences.getInstance().getVideoTransitionShaderSystemDirectory());

        for (URL shaderfile : systemShaderfiles) {
            String filename = shaderfile.getFile().toLowerCase();
            // wenn es ein fragment shader ist
            if (filename.endsWith("frag")) {
                // lese die Shader-Datei in den String fragshader ein
                try {
                    fragshader = IOUtils.toString(shaderfile);
                } catch (IOException ex) {
                    // A read failure is only printed. The field keeps its earlier value, which is
                    // null if nothing was read before.
                    ex.printStackTrace();
                }

            }
            if (filename.endsWith("vert")) {
                // lese die Shader-Datei in den String vertshader ein
                try {
                    vertshader = IOUtils.toString(shaderfile);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        GL2 gl2 = gl.getGL2();

        shader = new UShader(fragshader, vertshader);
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

    public void setUniformTextureId(GL2 gl2, String texFrom, int textureUnit) {
        if (shader != null) {
            shader.setUniformTextureId(gl2, texFrom, textureUnit);
        }
    }

    public void setParameterf(GL2 gl2, String crossfader, float value) {
        if (shader != null) {
            shader.setParameterf(gl2, crossfader, value);
        }
    }

    public void setParameteri(GL2 gl2, String transitionpixelmode, int value) {
        if (shader != null) {
            shader.setParameteri(gl2, transitionpixelmode, value);
        }
    }

    public TransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    public void setTransitionEffect(TransitionEffect transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    /**
     * The doubles are narrowed to float before they reach the uniform, so precision beyond float
     * range is lost.
     */
    public void setParameter2f(GL2 gl, String video_size, double width, double height) {
        if (shader != null) {
            shader.setParameter2f(gl, video_size, (float) width, (float) height);
        }
    }
}
