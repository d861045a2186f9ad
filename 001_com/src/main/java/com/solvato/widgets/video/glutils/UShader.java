/*
 * Compiles a GLSL vertex and fragment shader pair into one program and lets the video drawing code
 * switch it on and off around a textured draw while feeding it uniform values. init checks the GL
 * context for a shader compiler and the ARB shader extensions, then builds the program once; the
 * shaderCreated flag gates every later call, so nothing reaches the GPU until a build has
 * succeeded. activate makes the program current and sets the video sampler and resolution
 * uniforms. The setParameter methods upload further uniforms through two caches, name to location
 * and location to last values, which skip repeated GL calls. deactivate returns to fixed-function
 * drawing, and destroy frees the GL objects and empties both caches so a later init starts fresh.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.util.glsl.ShaderUtil;
import com.jogamp.opengl.util.texture.Texture;
import com.solvato.monitor.FeatureFlags;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;

import javax.swing.JOptionPane;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple GLSL Shader
 * Uniforms set on activation (if present in the shader):
 * - sampler2D uVideoframe
 * - vec2 resolution
 * - vec3 iResolution
 */
public class UShader {

    /**
     * GL object names returned by glCreateShader; they are meaningful only during a build or while
     * shaderCreated is true.
     */
    private int vertShader;
    private int fragShader;

    /**
     * Starts true and is overwritten by init with the result of isShaderSupported; a false value
     * makes activate show the one-time error dialog and return instead of using the program.
     */
    private boolean shaderSupported = true;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Location of uVideoframe, looked up on every activate rather than through parameterMap; -1
     * when the program has no such uniform.
     */
    private int uniformVideoFrame;

    /**
     * Keeps the unsupported-card dialog to one showing per instance, however often activate is
     * called.
     */
    private boolean shownShaderMissingMessage = false;


    private enum UtilityVertexAttribute {AttribPosition, AttribTexCoord0, NumberOfAttributes }
    private enum ShaderAttrib { GSamplers2D, GMVPMatrix, GNumUniforms }

    // HashMap to store id of uniforms (with performance)
    private HashMap<String, Integer> parameterMap = new HashMap<String, Integer>();

    // HashMap to store values (with performance)
    private HashMap<Integer, FloatValues4> valueMap = new HashMap<Integer, FloatValues4>();


    public UShader() {
    }

    /**
     * The fragment source comes first. Sources are compiled only at init, so they must be set
     * before the first successful build.
     */
    public UShader(String fs, String vs) {
        fragmentShader = fs;
        vertexShader = vs;
    }

    /**
     * Holds the values last sent to a uniform location,
     * so unchanged values are not sent to the GPU again
     */
     class FloatValues4 {
        /**
         * Components not passed to a constructor stay 0; each float setter compares only the
         * components it sets.
         */
        float value1, value2, value3, value4;
        FloatValues4(float value1) {
            this.value1 = value1;
        }
        FloatValues4(float value1, float value2) {
            this.value1 = value1;
            this.value2 = value2;
        }
        FloatValues4(float value1, float value2, float value3) {
            this.value1 = value1;
            this.value2 = value2;
            this.value3 = value3;
        }
        FloatValues4(float value1, float value2, float value3, float value4) {
            this.value1 = value1;
            this.value2 = value2;
            this.value3 = value3;
            this.value4 = value4;
        }
    }




    ///////////////////////////////////////////////////////////////////////////////////////
    //////// initialization / activation / deactivation of shader
    ///////////////////////////////////////////////////////////////////////////////////////
    private boolean shaderCreated;



    /**
     * Synchronized, so two callers cannot build the program at the same time, and it returns at
     * once after a successful build. If the context lacks shader support, no GL objects are
     * created and shaderCreated stays false, so activate only shows the warning and every setter
     * does nothing.
     */
    public synchronized void init(GLAutoDrawable drawable) {
        if (shaderCreated) {
            return;
        }

        final GL gl_ = drawable.getGL();
        final GL2 gl  = gl_.getGL2();

        shaderSupported = isShaderSupported(gl);
        if (!shaderSupported) {
            return;
        }

        createShaders(gl);
    }

    /**
     * Returns true only when JOGL reports a shader compiler and all four ARB extensions (shader
     * objects, fragment shader, vertex shader, shading language 100) are present.
     */
    public boolean isShaderSupported(GL2 gl) {
        boolean retVal = true;

        // Check if shader compiler is available
        if (!ShaderUtil.isShaderCompilerAvailable(gl)) {
            retVal = false;
        }

        if (retVal) {
            final boolean _glslSupported= gl.isExtensionAvailable("GL_ARB_shader_objects") &&
                    gl.isExtensionAvailable("GL_ARB_fragment_shader") &&
                    gl.isExtensionAvailable("GL_ARB_vertex_shader") &&
                    gl.isExtensionAvailable("GL_ARB_shading_language_100");
            if (!_glslSupported) {
                retVal = false;
            }
        }
        if (retVal) {
            String glRendererString = gl.glGetString(GL.GL_RENDERER);

            // Intel renderer check; currently has no effect on the result
            if (glRendererString != null &&
                    glRendererString.startsWith("Intel") &&
                    FeatureFlags.getBoolean("settings.video.block_intel_devices", true) &&
                    !HC_OS.isMacOSX()) {
            }
        }

        return retVal;
    }



    /**
     * Default shader sources
     *
     * Call this shader from the component:
     *  - call init(drawable) to compile and link the shader
     *  - destroy(gl) to release it
     *  - activate() before the draw call of the imagetexture
     *  - deactivate() after finished
     */
    private String fragmentShader =
            "#version 110\n" +
            "varying vec4 vColor;\n" +
            "uniform sampler2D uVideoframe; \n" +
            "void main (void)  \n" +
            "{     \n" +
            "   gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n" +
            "}   ";
    /**
     * Passes the vertex color and texture coordinate 0 through and uses the fixed-function
     * transform, so the caller sets up matrices and texcoords with ordinary GL2 calls; the
     * fragment shader samples at the gl_TexCoord[0] written here.
     */
    private String vertexShader =
            "varying vec4 vColor;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            "   vColor = gl_Color;\n" +
            "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
            "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" +
            "}";


    /**
     * Compiles and links in order and stops at the first failure after deleting the objects made
     * so far. shaderCreated becomes true only at the very end, so a failed build leaves the
     * instance unbuilt and a later init tries again.
     */
    private void createShaders(GL2 gl) {
        if (shaderCreated) {
            return;
        }

        // Ends each source with a newline before it is handed to the compiler.
        fragmentShader += "\n";
        vertexShader += "\n";

        // Create shaders
        vertShader = gl.glCreateShader(GL2.GL_VERTEX_SHADER);
        // A count of 1 with null lengths makes GL read the whole Java string as the single source.
        gl.glShaderSource(vertShader, 1, (new String[]{vertexShader}), null);
        gl.glCompileShader(vertShader);

        try {
            // A compile failure is logged with the driver's info log as its message; only the
            // vertex shader exists yet, so only it is deleted.
            checkCompileError(gl, vertShader);
        } catch (ShaderCompilerException e) {
            logger.log(Level.WARNING, "", e);
            gl.glDeleteShader(vertShader);
            shaderCreated = false;
            return;
        }

        fragShader = gl.glCreateShader(GL2.GL_FRAGMENT_SHADER);
        gl.glShaderSource(fragShader, 1, (new String[]{fragmentShader}), null);
        gl.glCompileShader(fragShader);

        try {
            checkCompileError(gl, fragShader);
        } catch (ShaderCompilerException e) {
            logger.log(Level.WARNING, "", e);
            gl.glDeleteShader(fragShader);
            gl.glDeleteShader(vertShader);
            shaderCreated = false;
            return;
        }

        // Link
        program = gl.glCreateProgram();
        gl.glAttachShader(program, vertShader);
        gl.glAttachShader(program, fragShader);
        gl.glLinkProgram(program);
        gl.glValidateProgram(program);
        // This helper returns nothing to the caller; the link status is read again below to decide
        // whether the program is kept.
        checkLinkAndValidationErrors(gl, program);

        // A program that failed to link is dropped, so the next init builds again.
        IntBuffer linkStatus = Buffers.newDirectIntBuffer(1);
        gl.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus);
        if (linkStatus.get(0) == GL.GL_FALSE) {
            logger.log(Level.WARNING, "Shader program link failed");
            gl.glDeleteProgram(program);
            gl.glDeleteShader(fragShader);
            gl.glDeleteShader(vertShader);
            shaderCreated = false;
            return;
        }

        shaderCreated = true;
    }

    /**
     * Acts only on a built program. It first takes the program off the context, then deletes both
     * shaders and the program. The caches must be cleared because their locations and values
     * belong to the deleted program, and a rebuilt program may assign different locations.
     */
    public void destroy(GL2 gl) {
        if (shaderCreated) {
            deactivate(gl);

            gl.glDeleteShader(fragShader);
            gl.glDeleteShader(vertShader);
            gl.glDeleteProgram(program);

            parameterMap.clear();
            valueMap.clear();
            shaderCreated = false;
        }
    }

    /**
     * A status of 0 (GL_FALSE) means compilation failed; the thrown exception carries the shader's
     * info log text.
     */
    private void checkCompileError(GL2 gl, int id) throws ShaderCompilerException {
        IntBuffer status = Buffers.newDirectIntBuffer(1);
        gl.glGetShaderiv(id, GL2.GL_COMPILE_STATUS, status);
        if (status.get() == 0) {
            String errorInfo = getInfoLog(gl, id);
            throw new ShaderCompilerException(errorInfo);
        }
    }

    /**
     * Sizes a direct buffer from GL_INFO_LOG_LENGTH, reads the log into it and decodes the bytes
     * as US-ASCII.
     */
    private String getInfoLog(GL2 gl, int id) {
        IntBuffer infoLogLength = Buffers.newDirectIntBuffer(1);
        gl.glGetShaderiv(id, GL2.GL_INFO_LOG_LENGTH, infoLogLength);
        ByteBuffer infoLog = Buffers.newDirectByteBuffer(infoLogLength.get(0));
        gl.glGetShaderInfoLog(id, infoLogLength.get(0), null, infoLog);

        String infoString = Charset.forName("US-ASCII").decode(infoLog).toString();
        return infoString;
    }

    private void checkLinkAndValidationErrors(GL2 gl, int id) {

        // Check linker errors (the info log is read but not reported)
        IntBuffer status = Buffers.newDirectIntBuffer(1);
        gl.glGetProgramiv(id, GL2.GL_LINK_STATUS, status);
        if (status.get() == 0) {
            getInfoLog(gl, id);
        } else {
            // Check validation errors
            status.rewind();
            // The buffer was rewound just before this because the earlier get() left its position
            // at 1; the rewind makes the validate status be written and read at index 0 again.
            gl.glValidateProgram(id);
            gl.glGetProgramiv(id, GL2.GL_VALIDATE_STATUS, status);
            if (status.get() == 0) {
                getInfoLog(gl, id);
            }
        }
    }

    // Member Variables.
    private int program;
    /**
     * True from a successful activate until deactivate; isActive reports it.
     */
    private boolean isactive =false;

    /**
     * Activates the shader
     * Updates the uniforms
     */
    public void activate(GL2 gl, UTexture texture, float width, float height) {
        // When the context cannot run shaders, the user is told once, on the Swing event thread,
        // and the method returns. Both message texts are looked up on the calling thread before
        // the Runnable is queued.
        if (!shaderSupported) {
            if (!shownShaderMissingMessage) {
                // display popup window, about incompatible graphic card
                final String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='graphics_card_not_supported']/message");
                final String title = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='graphics_card_not_supported']/title");
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        UMJOptionPane.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
                    }
                });
                shownShaderMissingMessage = true;
            }
            return;
        }

        // Without a built program (init not called yet, or a failed build), activate does nothing
        // and isactive keeps its old value.
        if (shaderCreated) {
            // After this line the shader is applied
            gl.glUseProgram(program);
            isactive = true;

            // Set VertexAttributes
            float squareVertices[] = {
                    -1f, -1f,
                    1f, -1f,
                    -1f,  1f,
                    1f,  1f,
            };

            float textureVertices[] = {
                    0f,  1f,
                    1f,  1f,
                    0f,  0f,
                    1f,  0f,
            };



            // Bind the video frame sampler to texture unit 0
            uniformVideoFrame = gl.glGetUniformLocation(program, "uVideoframe");
            // glUniform1i on a sampler sets its texture unit, so the video texture must be bound
            // to unit 0 for the draw; a missing uniform (-1) is skipped.
            if (uniformVideoFrame >= 0) {
                gl.glUniform1i(uniformVideoFrame, 0);
            }

            // Both go through the value cache. A 640 by 480 canvas uploads resolution=(640,480)
            // and iResolution=(640,480,0) on the first frame and sends nothing again until the
            // size changes.
            setParameter2f(gl, "resolution", width, height);
            setParameter3f(gl, "iResolution", width, height, 0f);
        }
    }

    /**
     * Looks each name up once per built program and caches the result, including -1 for names the
     * program lacks, so a missing uniform costs a single GL query.
     */
    private int getUniformLocation(GL2 gl, String parameter) {
        int paramterInt = -1;
        if(parameterMap.containsKey(parameter)) {
            paramterInt = parameterMap.get(parameter);
        }
        else {
            paramterInt = gl.glGetUniformLocation(program, parameter);
            parameterMap.put(parameter, paramterInt);
        }
        return paramterInt;
    }

    /**
     * Unlike the float setters, this always uploads and does not touch valueMap. As with every
     * setter, glUniform writes to the program in use, so the call belongs between activate and
     * deactivate.
     */
    public void setParameteri(GL2 gl, String parameter, int value) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                gl.glUniform1i(paramterInt, value);
            }
        }
    }

    /**
     * The comparison uses !=, so a NaN never matches the cache and is uploaded on every call;
     * setting 1.5f twice uploads only once.
     */
    public void setParameterf(GL2 gl, String parameter, float value) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {

                // Return the value of the last frame
                FloatValues4 values4 = null;
                if(valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                }

                // Also set new values to speed up (without another gl.glUniform call)
                if(values4 == null || values4.value1 != value) {
                    values4 = new FloatValues4(value);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform1f(paramterInt, value);
                }
            }
        }
    }

    /**
     * Skips the upload when both components equal the cached ones; a change in either one re-sends
     * both and replaces the cache entry.
     */
    public void setParameter2f(GL2 gl, String parameter, float value1, float value2) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                // Return the value of the last frame
                FloatValues4 values4 = null;
                if(valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                }

                // Also set new values to speed up (without another gl.glUniform call)
                if(values4 == null || values4.value1 != value1 || values4.value2 != value2) {
                    values4 = new FloatValues4(value1, value2);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform2f(paramterInt, value1, value2);
                }
            }
        }
    }

    /**
     * Same caching rule with three components. valueMap is keyed by location alone, so all float
     * setters share one entry per location.
     */
    public void setParameter3f(GL2 gl, String parameter, float value1, float value2, float value3) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0 && paramterInt >= 0) {
                // Return the value of the last frame
                FloatValues4 values4 = null;
                if(valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                }

                // Also set new values to speed up (without another gl.glUniform call)
                if(values4 == null || values4.value1 != value1 || values4.value2 != value2 || values4.value3 != value3) {
                    values4 = new FloatValues4(value1, value2, value3);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform3f(paramterInt, value1, value2, value3);
                }
            }
        }
    }

    /**
     * Same caching rule for four components; any single difference re-sends all four.
     */
    public void setParameter4f(GL2 gl, String parameter, float value1, float value2, float value3, float value4) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0 && paramterInt >= 0) {
                // Return the value of the last frame
                FloatValues4 values4 = null;
                if(valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                }

                // Also set new values to speed up (without another gl.glUniform call)
                if(values4 == null || values4.value1 != value1 || values4.value2 != value2 || values4.value3 != value3 || values4.value4 != value4) {
                    values4 = new FloatValues4(value1, value2, value3, value4);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform4f(paramterInt, value1, value2, value3, value4);
                }
            }
        }
    }

    /**
     * Points the named sampler at texture unit 0 and returns whether the program has that uniform;
     * binding the texture to unit 0 is left to the caller.
     */
    public boolean setUniformTexture(GL2 gl, String parameter, Texture fftTexture) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                gl.glUniform1i(paramterInt, 0 );
                return true;
            }
        }
        return false;
    }

    /**
     * textureID is stored as the sampler's value, which GL reads as a texture unit index (0 for
     * GL_TEXTURE0), not as a texture object name.
     */
    public boolean setUniformTextureId(GL2 gl, String parameter, int textureID) {
        if (shaderCreated) {
            final int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                gl.glUniform1i(paramterInt, textureID );
                return true;
            }
        }
        return false;
    }

    /**
     * Deactivates the shader
     */
    public void deactivate(GL2 gl) {
        // Binding program 0 returns later draws to the fixed-function pipeline; isactive is reset
        // only when a program exists.
        if (shaderCreated) {
            gl.glUseProgram(0);
            isactive = false;
        }
    }

    public boolean isActive() {
        return isactive;
    }


}
