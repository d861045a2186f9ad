/*
 * Manages one GLSL program built from a vertex and a fragment source. By default the vertex stage
 * uses the fixed-function transform and passes texture coordinate 0, and the fragment stage
 * samples the uVideoframe sampler. The lifecycle is init (probe support, compile, link), then
 * activate (use the program, point the sampler at unit 0, set resolution uniforms), the
 * setParameter methods, deactivate, and finally destroy, after which a later init builds again.
 * Uniform locations are cached by name and the last float values sent are cached by location, so
 * repeating an unchanged value issues no GL call. All state is per instance, and each call needs
 * the owning GL context current.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.util.glsl.ShaderUtil;
import com.jogamp.opengl.util.texture.Texture;
import com.solvato.settings.FeatureFlags;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class UShader{                
	
           enum ShaderAttrib{
                GSamplers2D,
                GMVPMatrix,
                GNumUniforms,
        };
        

	
	/**
	 * These shader names and the program name stay valid only while shaderCreated is true; destroy
	 * deletes them.
	 */
	private int vertShader; 
	private int fragShader;
        
        /**
         * Starts true, so calling activate before init neither builds anything nor shows the
         * dialog. init replaces it with the probe result each time it gets past the shaderCreated
         * check.
         */
        private boolean shaderSupported = true;
        
        private final Logger logger = Logger.getLogger(this.getClass().getName());
        
        
        private int uniformVideoFrame;

        /**
         * Limits the unsupported-card dialog to once per instance.
         */
        private boolean shownShaderMissingMessage = false;

        // Handles fragment/vertex shader parameters
        private final HashMap<String, Integer> parameterMap = new HashMap<>();
        /**
         * Holds the last values sent for each uniform location. destroy clears both maps because
         * the locations belong to the deleted program.
         */
        private final HashMap<Integer, FloatValues4> valueMap = new HashMap<>();
        
        /**
         * Snapshot of up to four floats last sent to one location. Components a constructor does
         * not take stay 0, and each setter compares only as many components as it sends.
         */
        class FloatValues4 {
                float value1;
                float value2;
                float value3;
                float value4;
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

        
        enum UtilityVertexAttribute {
                AttribPosition,
                AttribTexCoord0,
                NumberOfAttributes,
        };
	
	private int program;

	private boolean isactive = false;
	
	/**
	 * Default fragment source: outputs the uVideoframe texel at texture coordinate 0 without
	 * changing its colour.
	 */
	private String fragmentShader = 
		 "#version 110\n"
			+"varying vec4 vColor;\n"
			+"uniform sampler2D uVideoframe; \n"
			+"void main (void)  \n"
			+"{     \n"
			+"   gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
			+"}   "; 
	                 
	/**
	 * Default vertex source built on the fixed-function inputs; with no #version line it is
	 * compiled as GLSL 1.10, the same version the fragment source declares.
	 */
	private String vertexShader =        
		"varying vec4 vColor;\n"
			+"\n"
			+"void main(void)\n"
			+"{\n"
			+"   vColor = gl_Color;\n"
			+"   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n"
    		+"   gl_TexCoord[0]  = gl_MultiTexCoord0;\n"
			+"}";

	/**
	 * Set true only at the end of a successful createShaders and reset by destroy. While it is
	 * false, the setters, the GL part of activate, and deactivate do nothing.
	 */
	private boolean shaderCreated;

    public UShader() {
    }

    /**
     * Takes the fragment source first, then the vertex source.
     */
    public UShader(String fs, String vs) {
        this.fragmentShader = fs;
        this.vertexShader = vs;
    }

	/**
	 * Returns at once after a successful creation. When support is missing or compiling or
	 * linking fails, the next call probes and builds again. synchronized keeps two threads from
	 * building at the same time.
	 */
	public synchronized void init(GLAutoDrawable drawable) {
		if(shaderCreated) {
			return;
		}
        GL gl = drawable.getGL();
                GL2 gl2 = gl.getGL2();
        shaderSupported = isShaderSupported(gl2);
        if(!shaderSupported) {
                return;
        }
		createShaders(gl2);
        }

    /**
     * Returns true only when a GLSL compiler is available and all four ARB extensions (shader
     * objects, fragment shader, vertex shader, GLSL 1.00) are reported; the extension checks run
     * only if the compiler check passed.
     */
    public boolean isShaderSupported(GL2 gl) {
        boolean retVal = true;

        if(!ShaderUtil.isShaderCompilerAvailable(gl)) {
                retVal = false;
        }

        if(retVal) {
                boolean extensionsSupported = gl.isExtensionAvailable("GL_ARB_shader_objects")
                                                           && gl.isExtensionAvailable("GL_ARB_fragment_shader")
                                                           && gl.isExtensionAvailable("GL_ARB_vertex_shader")
                                                           && gl.isExtensionAvailable("GL_ARB_shading_language_100");
                if(!extensionsSupported) {
                        retVal = false;
                }
        }

        if(retVal) {
                final String glRendererString = gl.glGetString(GL.GL_RENDERER);
                if(glRendererString != null && glRendererString.startsWith("Intel")
                                && FeatureFlags.getBooleanProperty("settings.video.block_intel_devices", true)) {
                        HC_OS.isMacOSX();
                }
        }
	        
        return retVal;

    }
	
	/**
	 * Compiles the vertex source, then the fragment source, then links and validates.
	 * shaderCreated is set only once the link status is confirmed. Each failure path deletes the
	 * GL objects created so far and leaves shaderCreated false.
	 */
	private void createShaders(GL2 gl) {
		
		if(shaderCreated) {
			return;
		}
		
		// append a trailing new line to both shader sources
		fragmentShader =  fragmentShader+"\n";
		// The newline is appended on every attempt, so after n failed tries a source ends with n
		// extra newlines, which GLSL treats as whitespace.
		vertexShader = vertexShader+"\n";
		
		vertShader = gl.glCreateShader(GL2.GL_VERTEX_SHADER);
		
		gl.glShaderSource(vertShader, 1, new String[] { vertexShader }, null);
 		gl.glCompileShader(vertShader);  
 		try {
			checkCompileError(gl, vertShader);
		} catch (ShaderCompilerException e) {
			logger.log(Level.WARNING, "", e);
			gl.glDeleteShader(vertShader);
			shaderCreated = false;
			return;
		}
		
		fragShader = gl.glCreateShader(GL2.GL_FRAGMENT_SHADER);
 		gl.glShaderSource(fragShader, 1, new String[] { fragmentShader }, null);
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
		
		program = gl.glCreateProgram();
		
		gl.glAttachShader(program, vertShader);
		gl.glAttachShader(program, fragShader);
		
 		gl.glLinkProgram(program);
 		gl.glValidateProgram(program);
 		
 		// Returns nothing to this method; whether the program is kept rests on the link status
 		// read again below.
 		checkLinkAndValidationErrors(gl, program);
 		
 		// A program that failed to link is dropped, so the next init builds again.
 		IntBuffer linkStatus = Buffers.newDirectIntBuffer(1);
 		gl.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus);
 		if(linkStatus.get(0) == GL.GL_FALSE) {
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
	 * Unbinds the program before deleting it and the shaders, then clears both caches, since a
	 * rebuilt program may assign different locations. Does nothing when no program was built.
	 */
	public void destroy(GL2 gl) {
		if(shaderCreated) {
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
         * Reads the compile status with a relative get at position 0; on failure the shader's info
         * log becomes the exception message.
         */
        private void checkCompileError(GL2 gl, int id) throws ShaderCompilerException {
                IntBuffer status = Buffers.newDirectIntBuffer(1);
                gl.glGetShaderiv(id, GL2.GL_COMPILE_STATUS, status);
                if(status.get() == GL.GL_FALSE) {
                        String errorInfo = getInfoLog(gl, id);
                        throw new ShaderCompilerException(errorInfo);
                }
        }
        
        /**
         * Sizes the buffer from the reported log length, which under OpenGL counts the terminating
         * null, and decodes the whole buffer as US-ASCII.
         */
        private String getInfoLog(GL2 gl, int id) {
                IntBuffer infoLogLength = Buffers.newDirectIntBuffer(1);
                gl.glGetShaderiv(id, GL2.GL_INFO_LOG_LENGTH, infoLogLength);
                ByteBuffer infoLog = Buffers.newDirectByteBuffer(infoLogLength.get(0));
                gl.glGetShaderInfoLog(id, infoLogLength.get(0), null, infoLog);
                return StandardCharsets.US_ASCII.decode(infoLog).toString();
        }
        
        /**
         * Checks the link status first and skips validation when linking failed; otherwise it runs
         * glValidateProgram again and reads GL_VALIDATE_STATUS. Neither result changes
         * shaderCreated.
         */
        private void checkLinkAndValidationErrors(GL2 gl, int id) {
                IntBuffer status = Buffers.newDirectIntBuffer(1);
                gl.glGetProgramiv(id, GL2.GL_LINK_STATUS, status);
                if(status.get() == GL.GL_FALSE) {
                        getInfoLog(gl, id);
                        return; 
                } 
                
                // The first get() moved the buffer position to 1; rewinding returns it to 0 so the
                // validate status is written into the slot the next get() reads.
                status.rewind();
                gl.glValidateProgram(id);             
                
                gl.glGetProgramiv(id, GL2.GL_VALIDATE_STATUS, status);
                if(status.get() == GL.GL_FALSE) {
                        getInfoLog(gl, id);
                        return; 
                }           
        }
	 
	/**
	 * When the support probe failed, posts a localized error dialog once and returns. Otherwise,
	 * once the program exists, it is made current and the uVideoframe sampler is pointed at
	 * texture unit 0 if the shader declares it. Then resolution (vec2) and iResolution (vec3 with
	 * z = 0) are set. These go through the value cache, so activating again with the same size
	 * sends no uniform calls for them.
	 */
	public void activate(final GL2 gl, UTexture texture, float resX, float resY){

                if(!shaderSupported) {
                        // tell the user once that the graphics card is not supported
                        if(!shownShaderMissingMessage) {
                                final String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='graphics_card_not_supported']/message");
                                final String title = UMSwingFactory_HC.getUMInstance().createMessageNew("errors/jdialog[@id='graphics_card_not_supported']/title");

                                // The dialog is built on the Swing thread rather than the GL
                                // thread calling this method; the flag is set at once so later
                                // frames do not queue more dialogs.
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
		
		// in case the shader creation failed
		if(shaderCreated) {

			gl.glUseProgram(program);
			isactive = true;
			
			// Unlike the setters, this lookup bypasses the location cache and is repeated on each
			// activation.
			uniformVideoFrame = gl.glGetUniformLocation(program, "uVideoframe");
			if( uniformVideoFrame>= 0) {
				gl.glUniform1i(uniformVideoFrame, 0);
			}

			setParameter2f(gl, "resolution", resX, resY);	 
			setParameter3f(gl, "iResolution", resX, resY, 0);
		}
	}
        
        /**
         * Stores misses too: a name with no active uniform is cached as -1, so later calls skip
         * glGetUniformLocation and the setters' location >= 0 checks drop it.
         */
        private int getUniformLocation(GL2 gl, String parameter) {
                int location;
                if(parameterMap.containsKey(parameter)) {
                        location = parameterMap.get(parameter);
                } else {
                        location = gl.glGetUniformLocation(program, parameter);
                        parameterMap.put(parameter, location);
                }
                return location;
        }

        /**
         * glUniform calls apply to the program in use, so the setters belong between activate and
         * deactivate. Integer values bypass the value cache and are sent on every call.
         */
        public void setParameteri(GL2 gl, String parameter, int value) {
                int location;
                if(shaderCreated) {
                        location = getUniformLocation(gl, parameter);                       
                        if(location >= 0) {
                                gl.glUniform1i(location,value);
                        }                        
                }
        }

        /**
         * Sends only when no value is cached for the location or value1 differs, so calling with
         * 0.5 twice issues one glUniform1f. NaN never compares equal, so a NaN value is sent again
         * each time.
         */
        public void setParameterf(GL2 gl, String parameter, float value) {
                int location;
                if(shaderCreated) {
                        location = getUniformLocation(gl, parameter);                        
                        if(location >= 0) {
                                FloatValues4 values4 = null;
                                if(valueMap.containsKey(location)) {
                                        values4 = valueMap.get(location);
                                }
                                if(values4 == null || (values4.value1 != value)) {
                                        values4 = new FloatValues4(value);
                                        valueMap.put(location, values4);
                                        gl.glUniform1f(location,value);
                                }
                        }
                }
        }

        /**
         * Sends again when either component differs from the cache; a location last set through
         * setParameterf is compared against value2 = 0.
         */
        public void setParameter2f(GL2 gl, String parameter, float value1,float value2) {
                int location;
                if(shaderCreated) {
                        location = getUniformLocation(gl, parameter);
                        if(location >= 0) {                                
                                FloatValues4 values4 = null;
                                if(valueMap.containsKey(location)) {
                                        values4 = valueMap.get(location);
                                }
                                if(values4 == null ||
                                        (values4.value1 != value1) ||
                                        (values4.value2 != value2))                                          {                                        
                                        values4 = new FloatValues4(value1,value2);
                                        valueMap.put(location, values4);
                                        gl.glUniform2f(location,value1,value2);
                                }
                        }
                }
        }

        /**
         * Applies the same caching rule over three components; activate uses it for iResolution
         * with the third component 0.
         */
        public void setParameter3f(GL2 gl, String parameter, float value1,float value2, float value3) {
                int location;
                if(shaderCreated) {
                        location = getUniformLocation(gl, parameter);
                        if(location >= 0 &&
                           location >= 0) {
                                FloatValues4 values4 = null;
                                if(valueMap.containsKey(location)) {
                                        values4 = valueMap.get(location);
                                }
                                if(values4 == null ||
                                        (values4.value1 != value1) ||
                                        (values4.value2 != value2) ||
                                        (values4.value3 != value3))  {
                                        values4 = new FloatValues4(value1,value2,value3);
                                        valueMap.put(location, values4);
                                        gl.glUniform3f(location,value1,value2,value3);
                                }
                        }
                }
        }

        /**
         * All four components must match the cached ones to skip the glUniform4f call.
         */
        public void setParameter4f(GL2 gl, String parameter, float value1,float value2, float value3, float value4) {
                int location;
                if(shaderCreated) {
                        location = getUniformLocation(gl, parameter);
                        if(location >= 0 &&
                           location >= 0) {
                                FloatValues4 values4 = null;
                                if(valueMap.containsKey(location)) {
                                        values4 = valueMap.get(location);
                                }
                                if(values4 == null ||
                                        (values4.value1 != value1) ||
                                        (values4.value2 != value2) ||
                                        (values4.value3 != value3) ||
                                        (values4.value4 != value4))  {
                                        values4 = new FloatValues4(value1,value2,value3,value4);
                                        valueMap.put(location, values4);
                                        gl.glUniform4f(location,value1,value2,value3,value4);
                                }
                        }
                }
        }
	
        /**
         * Always points the sampler at texture unit 0. Returns true when the name resolves to an
         * active uniform, and false when it does not or no program exists.
         */
        public boolean setUniformTexture(GL2 gl, String parameter, Texture fftTexture) {
		if(shaderCreated) {
			int location = getUniformLocation(gl, parameter);
			if(location >= 0) {
				gl.glUniform1i(location,0);
				return true;
			}
		}
		return false;
	}
	
        /**
         * Stores textureID as the sampler's texture unit index, so it must be a unit number, such
         * as 1 for GL_TEXTURE1, not a texture object name. Neither texture setter uses the value
         * cache.
         */
        public boolean setUniformTextureId(GL2 gl, String parameter, int textureID) {
		if(shaderCreated) {
			int location = getUniformLocation(gl, parameter);
			if(location >= 0) {
				gl.glUniform1i(location,textureID);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns GL to the fixed-function pipeline. Uniform values stay stored in the program, which
	 * keeps the value cache valid for the next activate.
	 */
	public void deactivate(GL2 gl){
		if(shaderCreated) {
			gl.glUseProgram(0);
			isactive = false;
		}
	}

	/**
	 * Reflects only this instance's activate and deactivate calls, not which program GL actually
	 * has in use.
	 */
	public boolean isActive() {
		return isactive;
	}

   
}
