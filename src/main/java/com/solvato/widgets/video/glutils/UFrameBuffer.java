/*
 * Manages one offscreen framebuffer with a color texture, so a scene can be rendered into the
 * texture and drawn later as a textured quad. Call init first with a current GL2 context; it
 * creates the objects and remembers the framebuffer that was bound before. enable redirects
 * rendering into the texture, disable restores the remembered framebuffer, and draw paints the
 * texture with the set alpha.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.TextureCoords;

public class UFrameBuffer {
	private  int fboWidth = 0;
	private  int fboHeight = 0;
	/**
	 * Framebuffer that was bound when setupFBO ran; disable and init return to it.
	 */
	private int defaultFBO[] = new int[1];
	/**
	 * Handle arrays have one element because the GL gen and get calls write into arrays; they hold
	 * 0 until setupFBO runs.
	 */
	private  int fboHandle[] = new int[1];
	private  int fboTex[] = new int[1];
	private boolean started = false;
	private float alpha = 1.0f;

	private void setupFBO(GL2 gl, int fbo_width, int fbo_height) {
		gl.glEnable(GL.GL_DEPTH_TEST);
		// Captured before binding the new framebuffer, so this records the previous target rather
		// than this one.
		gl.glGetIntegerv(GL.GL_FRAMEBUFFER_BINDING, defaultFBO, 0);

		gl.glGenFramebuffers(1, fboHandle, 0);
		gl.glGenTextures(1, fboTex, 0);
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, fboHandle[0]);
		gl.glBindTexture(GL.GL_TEXTURE_2D, fboTex[0]);

		// A null data pointer allocates the texture storage without uploading any pixels.
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL2.GL_RGB, fbo_width, fbo_height, 0, GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, null);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_MIRRORED_REPEAT);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_MIRRORED_REPEAT);

		gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, fboTex[0], 0);

		// An incomplete status is only printed; the handles and size are still stored and the
		// method returns normally.
		int status = gl.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER);

		switch(status) {
			case GL.GL_FRAMEBUFFER_COMPLETE:
				break;

			case GL.GL_FRAMEBUFFER_UNSUPPORTED:
				System.out.println("fbo unsupported"); break;
			default:
				System.out.println("Framebuffer Error");
				break;
		}

		this.fboWidth = fbo_width;
		this.fboHeight = fbo_height;
	}

	public void init(UAutoDrawable glDrawable) {
		init(glDrawable, -1, -1);
	}

	public void init(UAutoDrawable glDrawable, int width, int height) {
		if (!started) {
			GL2 gl = glDrawable.getGL().getGL2();
			// The pair −1, −1 means size the buffer to the drawable's current surface via getWidth
			// and getHeight, e.g. init(d) on an 800x600 surface gives an 800x600 texture.
			if (width == -1 && height == -1) {
				setupFBO(gl, glDrawable.getWidth(), glDrawable.getHeight());
			} else {
				setupFBO(gl, width, height);				
			}
			// Rebinding the saved framebuffer leaves later drawing on the previous target until
			// enable is called.
			gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, defaultFBO[0]);
		}
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/**
	 * Both matrices are reset on every call, so any transform set up by earlier drawing is
	 * discarded.
	 */
	public void draw(GL2 gl, float x, float y, float width, float height) {
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// With the modelview matrix active, the orthographic mapping goes onto it, sending 0 to
		// width and 0 to height onto the full viewport.
		gl.glOrtho(0.0, width, 0.0, height, -1.0, 1.0);

		gl.glEnable(GL2.GL_TEXTURE_2D);
		gl.glBindTexture(GL2.GL_TEXTURE_2D, fboTex[0]);
		// Texture colors are multiplied by opaque white and the alpha from setAlpha.
		gl.glColor4f(1f,1f, 1f, alpha);

		gl.glEnable(GL2.GL_TEXTURE_2D);
		gl.glBindTexture(GL2.GL_TEXTURE_2D, fboTex[0]);

		// JOGL's TextureCoords order is left, bottom, right, top, so this passes left 1, bottom 1,
		// right 0, top 0.
		TextureCoords textureCoords = new TextureCoords(1, 1, 0, 0);
		UOpenGL_HC.drawQuad(gl, width, y, x, height, textureCoords, 0);

	}

	public void enable(GL2 gl) {
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, fboHandle[0]);

	}

	public void disable(GL2 gl) {
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, defaultFBO[0]);
	}

	public int getWidth() {
		return fboWidth;
	}

	public int getHeight() {
		return fboHeight;
	}

	/**
	 * Returns the GL texture name, or 0 if init has not run.
	 */
	public int getFboTex() {
		return fboTex[0];
	}
}
