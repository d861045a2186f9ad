/*
 * Wraps a GLSL shader that draws each texel of a texture as sampled, alpha included. It uses the
 * same sequence as the chroma effect: initShader, then activate, drawing, deactivate, and finally
 * destroy. Calls made before initShader do nothing. The sources and the shader are protected, and
 * initShader reads the sources only when it runs, so a subclass can replace them before that call.
 */
package com.solvato.widgets.video.chroma;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;

public class TransparentShader {
	
	
	
	/**
	 * The output is the unit-0 texel itself, with no vertex-color product and no key test.
	 */
	protected String fragmentSource = "#version 110\n"
			+ "varying vec4 vColor;\n"
			+ "uniform float intensity;\n"
			+ "uniform sampler2D uVideoframe; \n"
			+ "void main (void)  \n"
			+ "{ \n"
			+ "   gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
			+ "}   ";
	
	protected String vertexSource = "varying vec4 vColor;\n" + 
			  "\n" + 
			  "void main(void)\n" + 
			  "{\n" + 
			  "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" + 
			  "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" + 
			  "   vColor = gl_Color;\n" + 
			  "}";
	
	protected UShader shader;
	
	
	public void initShader(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		GL2 gl2  = gl.getGL2();
		shader = new UShader(fragmentSource, vertexSource);
		shader.init(drawable);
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
