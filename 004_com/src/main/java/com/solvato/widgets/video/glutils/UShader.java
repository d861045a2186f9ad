/*
 * Compiles and links a GLSL vertex and fragment shader pair on a JOGL GL2 context, then installs
 * the program and feeds its uniforms. init must run with a current context first: it checks driver
 * support, builds the program at most once, and sets shaderCreated only when compiling and linking
 * both succeed. activate installs the program and sets the frame sampler and resolution uniforms;
 * deactivate and destroy undo that. Uniform locations are cached by name and float values by
 * location, so setting the same value again makes no GL call; destroy clears both caches. When
 * shaders are unsupported, activate shows an error dialog once instead of drawing.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.util.glsl.ShaderUtil;
import com.jogamp.opengl.util.texture.Texture;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.settings.FeatureFlags;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class UShader {

    private enum UtilityVertexAttribute {

        AttribPosition,
        AttribTexCoord0,
        NumberOfAttributes,
    };

    private enum ShaderAttrib {

        GSamplers2D,
        GMVPMatrix,
        GNumUniforms,
    };

    /**
     * GL handles of the compiled shader objects; they are valid only while shaderCreated is true
     * or during createShaders.
     */
    private int vertShader;
    private int fragShader;
    /**
     * Starts true, so calling activate before init shows no dialog; with shaderCreated still false
     * it simply does nothing.
     */
    private boolean shaderSupported = true;
    private Logger logger = Logger.getLogger(getClass().getName());
    private int uniformVideoFrame;
    /**
     * Ensures the unsupported-graphics dialog appears at most once for this instance.
     */
    private boolean shownShaderMissingMessage = false;
    /**
     * Maps uniform name to location, including -1 for names the program lacks, so a missing
     * uniform is looked up only once.
     */
    private HashMap<String, Integer> parameterMap = new HashMap<>();

    /**
     * Holds the last float components sent to one uniform location; components a setter does not
     * use stay 0.
     */
    class FloatValues4 {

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

        float value1;
        float value2;
        float value3;
        float value4;

    };
    /**
     * Maps uniform location to the values last uploaded there. Entries stay correct because
     * uniform values belong to the program object and persist between glUseProgram calls.
     */
    private HashMap<Integer, FloatValues4> valueMap = new HashMap<>();

    private int program;
    /**
     * Default fragment shader: it writes the texel of uVideoframe at texture coordinate set 0 and
     * ignores vColor.
     */
    private String fragmentShader = "#version 110\n"
            + "varying vec4 vColor;\n"
            + "uniform sampler2D uVideoframe; \n"
            + "void main (void)  \n"
            + "{     \n"
            + "   gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
            + "}   ";
    /**
     * Default vertex shader using fixed-function built-ins: it transforms the vertex with the
     * current matrices and passes the vertex colour and texture coordinate set 0 on to the
     * fragment stage.
     */
    private String vertexShader = "varying vec4 vColor;\n"
            + "\n"
            + "void main(void)\n"
            + "{\n"
            + "   vColor = gl_Color;\n"
            + "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n"
            + "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n"
            + "}";

    private boolean shaderCreated;
    
    public UShader() {        
    }
    
    /**
     * The fragment source comes first and the vertex source second, the reverse of their usual
     * order.
     */
    public UShader(String fs, String vs) {        
        fragmentShader = fs;
        vertexShader = vs;
    }
    
    /**
     * Synchronized so that two threads sharing this instance cannot both pass the shaderCreated
     * check and build two programs. After a failed build, calling it again retries.
     */
    public synchronized void init(GLAutoDrawable drawable) {

        if (shaderCreated) {
            return;
        }

        GL glBase = drawable.getGL();

        GL2 gl = glBase.getGL2();

        // The result is kept so that activate can show the unsupported message later.
        shaderSupported = isShaderSupported(gl);

        if (!shaderSupported) {
            return;
        }

        createShaders(gl);
    }

    /**
     * Returns true only if JOGL reports a usable shader compiler and the driver lists all four ARB
     * shader extensions.
     */
    public boolean isShaderSupported(GL2 gl) {
        boolean retVal = true;

        if (!ShaderUtil.isShaderCompilerAvailable(gl)) {
            retVal = false;
        }

        if (retVal) {
            boolean glslSupported = gl.isExtensionAvailable("GL_ARB_shader_objects")
                    && gl.isExtensionAvailable("GL_ARB_fragment_shader")
                    && gl.isExtensionAvailable("GL_ARB_vertex_shader")
                    && gl.isExtensionAvailable("GL_ARB_shading_language_100");
            if (!glslSupported) {
                retVal = false;
            }
        }

        if (retVal) {
            String glRendererString = gl.glGetString(GL.GL_RENDERER);
            
            if (glRendererString != null && glRendererString.startsWith("Intel")
                    && FeatureFlags.getBooleanProperty("settings.video.block_intel_devices", true)
                    && !HC_OS.isMacOSX()) {
            }
        }
        return retVal;
    }

    private void createShaders(GL2 gl) {
        if (shaderCreated) {
            return;
        }

        // Each call appends a newline to the stored sources. A source that ends in a line without
        // a terminator, such as the default fragment shader's closing brace, still compiles.
        fragmentShader += "\n";
        vertexShader += "\n";

        vertShader = gl.glCreateShader(GL2.GL_VERTEX_SHADER);
        gl.glShaderSource(vertShader, 1, new String[]{vertexShader}, null);
        gl.glCompileShader(vertShader);
        try {
            checkCompileError(gl, vertShader);
        } catch (ShaderCompilerException e) {
            // Deleting the vertex shader here means a failed build leaves no shader objects
            // behind.
            logger.log(Level.WARNING, "", e);
            gl.glDeleteShader(vertShader);
            shaderCreated = false;
            return;
        }

        fragShader = gl.glCreateShader(GL2.GL_FRAGMENT_SHADER);
        gl.glShaderSource(fragShader, 1, new String[]{fragmentShader}, null);
        gl.glCompileShader(fragShader);
        try {
            checkCompileError(gl, fragShader);
        } catch (ShaderCompilerException e) {
            logger.log(Level.WARNING, "", e);
            // The vertex shader compiled but is deleted too, so no half-built state remains.
            gl.glDeleteShader(fragShader);
            gl.glDeleteShader(vertShader);
            shaderCreated = false;
            return;
        }

        program = gl.glCreateProgram();
        gl.glAttachShader(program, vertShader);
        gl.glAttachShader(program, fragShader);
        gl.glLinkProgram(program);
        gl.glValidateProgram(program);

        // Only reads the info log; it does not stop the build, so the link-status check below
        // decides the outcome.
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
     * Unbinds the program before deleting its objects. Clearing both caches matters because a
     * rebuilt program can give the same names different locations. Does nothing if no program was
     * built.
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
     * status.get() reads index 0 because the freshly created buffer is at position 0.
     */
    private void checkCompileError(GL2 gl, int id) throws ShaderCompilerException {
        IntBuffer status = Buffers.newDirectIntBuffer(1);
        gl.glGetShaderiv(id, GL2.GL_COMPILE_STATUS, status);
        if (status.get() == GL.GL_FALSE) {
            String errorInfo = getInfoLog(gl, id);
            throw new ShaderCompilerException(errorInfo);
        }
    }

    /**
     * The buffer is sized to the reported log length, which counts the terminating NUL, so the
     * decoded string can end with that character.
     */
    private String getInfoLog(GL2 gl, int id) {
        IntBuffer infoLogLength = Buffers.newDirectIntBuffer(1);
        gl.glGetShaderiv(id, GL2.GL_INFO_LOG_LENGTH, infoLogLength);
        ByteBuffer infoLog = Buffers.newDirectByteBuffer(infoLogLength.get(0));
        gl.glGetShaderInfoLog(id, infoLogLength.get(0), null, infoLog);
        return Charset.forName("US-ASCII").decode(infoLog).toString();
    }

    private void checkLinkAndValidationErrors(GL2 gl, int id) {
        IntBuffer status = Buffers.newDirectIntBuffer(1);
        gl.glGetProgramiv(id, GL2.GL_LINK_STATUS, status);
        if (status.get() == GL.GL_FALSE) {
            getInfoLog(gl, id);
        } else {
            // Resets the buffer position after the relative get above so the validate status is
            // written to index 0 and read from there.
            status.rewind();
            gl.glValidateProgram(id);
            gl.glGetProgramiv(id, GL2.GL_VALIDATE_STATUS, status);
            if (status.get() == GL.GL_FALSE) {
                getInfoLog(gl, id);
            }
        }
    }

    /**
     * width and height go to both the resolution (vec2) and iResolution (vec3, z = 0) uniforms.
     * Both go through the cached setters, so a GL call is made only when the size changes.
     */
    public void activate(GL2 gl, UTexture texture, float width, float height) {
        if (!shaderSupported) {
            if (!shownShaderMissingMessage) {
                final String msg = UMSwingFactory_HC.getUMInstance()
                        .createMessageNew("errors/jdialog[@id='graphics_card_not_supported']/message");
                final String title = UMSwingFactory_HC.getUMInstance()
                        .createMessageNew("errors/jdialog[@id='graphics_card_not_supported']/title");
                // The dialog is queued on the Swing event thread instead of being shown on the GL
                // thread. The flag below is set at once, so later frames do not queue more
                // dialogs.
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        UMJOptionPane.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
                    }
                });
                shownShaderMissingMessage = true;
            }
            return;
        }

        if (shaderCreated) {
            gl.glUseProgram(program);

            float[] squareVertices = {
                //  X,    Y
                -1.0f, -1.0f, 
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f
            };
            float[] texCoords = {
                0f, 1f,
                1f, 1f, 
                0f, 0f,
                1f, 0f
            };

            // Texture unit 0 holds the video frame.
            uniformVideoFrame = gl.glGetUniformLocation(program, "uVideoframe");            
            // A location of -1 means the linked program has no active uVideoframe uniform, for
            // example with a custom fragment shader that never uses it.
            if (uniformVideoFrame >= 0) {
                int textureId = 0;
                gl.glUniform1i(uniformVideoFrame, textureId);                
            }
            
            setParameter2f(gl, "resolution", width, height);
            setParameter3f(gl, "iResolution", width, height,0);
        }
    }
    
    /**
     * On a cache miss it asks GL and stores the answer, even -1. This requires a built program,
     * which every caller checks through shaderCreated first.
     */
    private int getUniformLocation(GL2 gl, String parameter) {
        int paramterInt = -1;
        if (parameterMap.containsKey(parameter)) {
            paramterInt = parameterMap.get(parameter);
        } else {
            paramterInt = gl.glGetUniformLocation(program, parameter);
            parameterMap.put(parameter, paramterInt);
        }
        return paramterInt;
    }

    /**
     * Unlike the float setters, this one keeps no cache and sends the value on every call.
     */
    public void setParameteri(GL2 gl, String parameter, int value) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                gl.glUniform1i(paramterInt, value); 
            }
        }
    }

    /**
     * Sends glUniform1f only when the value differs from the cached one. For example, calling it
     * twice with 1.5 makes a single GL call; a NaN value is sent every time because NaN != NaN.
     */
    public void setParameterf(GL2 gl, String parameter, float value) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                FloatValues4 values4 = null;
                if (valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                } 
                if (values4 == null || values4.value1 != value) {
                    values4 = new FloatValues4(value);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform1f(paramterInt, value); 
                }
            }
        }
    }

    /**
     * Resends both components if either one changed: after (640, 480), passing (640, 360) makes a
     * new call.
     */
    public void setParameter2f(GL2 gl, String parameter, float value1, float value2) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                FloatValues4 values4 = null;
                if (valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                } 
                if (values4 == null || values4.value1 != value1 || values4.value2 != value2) {
                    values4 = new FloatValues4(value1, value2);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform2f(paramterInt, value1, value2);
                }
            }
        }
    }

    /**
     * A uniform set earlier through another setter arity has its cached values compared too, so
     * the comparison also involves components that setter left at 0.
     */
    public void setParameter3f(GL2 gl, String parameter, float value1, float value2, float value3) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0 && paramterInt >= 0) {
                FloatValues4 values4 = null;
                if (valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                } 
                if (values4 == null || values4.value1 != value1 || values4.value2 != value2 || values4.value3 != value3) {
                    values4 = new FloatValues4(value1, value2, value3);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform3f(paramterInt, value1, value2, value3);
                }
            }
        }
    }

    public void setParameter4f(GL2 gl, String parameter, float value1, float value2, float value3, float value4) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0 && paramterInt >= 0) {
                FloatValues4 values4 = null;
                if (valueMap.containsKey(paramterInt)) {
                    values4 = valueMap.get(paramterInt);
                } 
                if (values4 == null || values4.value1 != value1 || values4.value2 != value2 || values4.value3 != value3 || values4.value4 != value4) {
                    values4 = new FloatValues4(value1, value2, value3, value4);
                    valueMap.put(paramterInt, values4);
                    gl.glUniform4f(paramterInt, value1, value2, value3, value4);
                }
            }
        }
    }
    
    /**
     * Points the sampler at texture unit 0. The Texture argument is not read, so binding the
     * texture to unit 0 is up to the caller.
     */
    public boolean setUniformTexture(GL2 gl, String parameter, Texture fftTexture) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                gl.glUniform1i(paramterInt, 0);
                return true;
            }
        }
        return false;
    }
    
    /**
     * The value goes to glUniform1i, which for a sampler uniform selects a texture unit number,
     * not a texture object name.
     */
    public boolean setUniformTextureId(GL2 gl, String parameter, int textureID) {
        if (shaderCreated) {
            int paramterInt = getUniformLocation(gl, parameter);
            if (paramterInt >= 0) {
                gl.glUniform1i(paramterInt, textureID);
                return true;
            }
        }
        return false;
    }

    /**
     * Binding program 0 returns to fixed-function rendering. It is skipped when no program was
     * built.
     */
    public void deactivate(GL2 gl) {
        if (shaderCreated) {
            gl.glUseProgram(0);
        }
    }
}
