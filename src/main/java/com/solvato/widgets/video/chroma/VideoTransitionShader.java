/*
 * Loads GLSL vertex and fragment source from the transition shader directory inside the resource
 * jar when it is constructed. init compiles it into a UShader, and the uniform setters and
 * activate/deactivate pass through to it and do nothing before init. transitionEffect is only
 * stored and read back for callers.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class VideoTransitionShader {
	protected UShader shader;
	protected String vertShader;
	protected String fragShader;
	protected TransitionEffect transitionEffect;

	public VideoTransitionShader() {
		
		 // Scans every file in the directory; if several names end in frag or vert, the last one
		 // listed wins, and with none the source stays null.
		 ArrayList<URL> shaderFiles = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getVideoTransitionShaderSystemDirectory());
		 for (URL shaderFile : shaderFiles)
			{
				// Lower-cased so upper-case suffixes match; the check is on the suffix without a
				// dot.
				final String filename = shaderFile.getFile().toLowerCase();
				if (filename.endsWith("frag"))
				{
					try
					{
						// A read error is only printed, so the previous value, or null, stays in
						// place.
						fragShader = IOUtils.toString(shaderFile, StandardCharsets.UTF_8);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

				}
				if (filename.endsWith("vert"))
				{
					try
					{
						vertShader = IOUtils.toString(shaderFile, StandardCharsets.UTF_8);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
	}

	public void init(GLAutoDrawable glDrawable) {
		GL gl = glDrawable.getGL();
		GL2 gl2 = gl.getGL2();
		// Compiles with whatever sources the constructor read; needs a current GL context.
		this.shader = new UShader(this.fragShader, this.vertShader);
		this.shader.init(glDrawable);
	}

	public void activate(GL2 gl, UTexture texture, float f, float g) {
		if (this.shader != null) {
			this.shader.activate(gl, texture, f, g);
		}
	}

	public void deactivate(GL2 gl) {
		if (this.shader != null) {
			this.shader.deactivate(gl);
		}
	}

	public void destroy(GL2 gl) {
		if (this.shader != null) {
			this.shader.destroy(gl);
		}
	}

	/**
	 * Points a sampler uniform at a texture unit index.
	 */
	public void setUniformTextureId(GL2 gl, String uniformName, int unit) {
		if (this.shader != null) {
			this.shader.setUniformTextureId(gl, uniformName, unit);
		}
	}


	public void setParameterf(GL2 gl, String uniformName, float value) {
		if (this.shader != null) {
			this.shader.setParameterf(gl, uniformName, value);
		}
	}
	public void setParameteri(GL2 gl, String uniformName, int value) {
		if (this.shader != null) {
			this.shader.setParameteri(gl, uniformName, value);
		}
	}

	public TransitionEffect getTransitionEffect()
	{
		return transitionEffect;
	}

	public void setTransitionEffect(TransitionEffect transitionEffect)
	{
		this.transitionEffect = transitionEffect;
	}

	/**
	 * The double arguments are narrowed to float for the GL uniform.
	 */
	public void setParameter2f(GL2 gl, String uniformName, double f, double g) {
		if (this.shader != null) {
			this.shader.setParameter2f(gl, uniformName, (float) f, (float) g);
		}
	}
}
