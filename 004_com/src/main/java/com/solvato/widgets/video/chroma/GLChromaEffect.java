/*
 * Makes a video texture transparent where it is strongly green, through one shared GLSL shader
 * pair held by a lazily created singleton. A caller first runs initShader with a drawable to build
 * the shader. Then, for each frame, it sets the intensity uniform, calls activate with the texture
 * and its size, draws, and calls deactivate. destroy releases the shader. Every method except
 * initShader does nothing while the shader has not been built, so calls made before initialization
 * are silently ignored.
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
	 * Synchronized so that two threads asking at the same moment cannot each create their own
	 * instance.
	 */
	public static synchronized GLChromaEffect getInstance() {
		if(instance == null) {
			instance = new GLChromaEffect();
		}
		return instance;
	}
	
	/**
	 * A pixel keeps its RGB but gets alpha 0 when red and blue both stay below 0.4*intensity and green
	 * exceeds intensity. With intensity 0.8 the limits are 0.32 and 0.8. The texel is multiplied
	 * by the vertex color before the test.
	 */
	private String fragmentSource = "#version 110\n"
			+ "varying vec4 vColor;\n"
			+ "uniform float intensity;\n"
			+ "uniform sampler2D uVideoframe; \n"
			+ "void main (void)  \n"
			+ "{ \n"
			+ "   float trb = 0.4*intensity;  \n"
			+ "   float tg = 1.0*intensity;\n"
			+ "   //gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
			+ "   vec4 tColor = texture2D(uVideoframe, gl_TexCoord[0].st ) * vColor;\n"
			+ "   if( tColor.r<trb && tColor.g>tg && tColor.b<trb )\n"
			+ "   {\n"
			+ "       tColor = vec4(tColor.r, tColor.g, tColor.b, 0.0);\n"
			+ "   } //tColor*=vec4(2.0,2.0,2.0,1.0);\n"
			+ "   gl_FragColor = tColor;\n"
			+ "}   ";
	
	/**
	 * Passes the fixed-function vertex color to the fragment stage as vColor, where the key test
	 * multiplies it into the texel. The texture coordinate of unit 0 is passed through unchanged.
	 */
	String vertexSource = "varying vec4 vColor;\n" + 
			  "\n" + 
			  "void main(void)\n" + 
			  "{\n" + 
			  "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" + 
			  "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" + 
			  "   vColor = gl_Color;\n" + 
			  "}";
	
	private UShader shader;
	
	
	public void initShader(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		GL2 gl2  = gl.getGL2();
		shader = new UShader(fragmentSource, vertexSource);
		shader.init(drawable);
	}
	
	public void setIntensity(GL2 gl, float intensity) {
		if(shader != null) {
			// The name must match the uniform declared in fragmentSource, or the value never
			// reaches the key test.
			shader.setParameterf(gl, "intensity", intensity);
		}
	}
	
	
	public void activate(GL2 gl, UTexture texture, float width, float height) {
		if(shader != null) {
			shader.activate(gl, texture, width, height);
		}
	}
	
	public void deactivate(GL2 gl) {
		if(shader != null) {
			shader.deactivate(gl);
		}
	}
	
	public void destroy(GL2 gl) {
		if(shader != null) {
			shader.destroy(gl);
		}
	}
}
