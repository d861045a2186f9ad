/*
 * Manages an offscreen render target: a framebuffer object with one colour texture attached, which
 * can later be drawn onto the screen as a textured quad. init creates the framebuffer and texture
 * and records whichever framebuffer was bound before, so enable and disable can switch rendering
 * between the two. draw needs a finished init because it binds the texture that init created. init
 * leaves the earlier framebuffer bound, so rendering goes to the screen until enable is called.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.TextureCoords;

public class UFrameBuffer {

    private int fboWidth = 0;
    private int fboHeight = 0;
    
    /**
     * Single-element arrays because the GL query and generate calls write their results into
     * arrays; this one holds the framebuffer that was bound at setup time, which init and disable
     * bind again.
     */
    private int[] defaultFBO = new int[1];
    private int[] fboHandle = new int[1];
    private int[] fboTex = new int[1];
    
    private boolean started = false;
    
    private float alpha = 1.0f;

    
    /**
     * creates a new FBO with the given size
     * @param gl
     * @param fbo_width
     * @param fbo_height 
     */
    private void setupFBO(GL2 gl, int fbo_width, int fbo_height) {
        //--Init
        gl.glEnable(GL2.GL_DEPTH_TEST);
        
        // get the default FBO to restore it later on
        gl.glGetIntegerv(GL.GL_FRAMEBUFFER_BINDING, defaultFBO, 0);
        
        //--Create the FBO--//
        gl.glGenFramebuffers(1, fboHandle, 0);
        gl.glGenTextures(1, fboTex, 0);
        
        gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, fboHandle[0]);
        gl.glBindTexture(GL.GL_TEXTURE_2D, fboTex[0]);
        // Allocates storage of the given size with no pixel data, so the texture contents are
        // undefined until something is rendered into the framebuffer.
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGB, fbo_width, fbo_height, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, null);
        
        // linear filtering for scaling the fbo texture
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
        
        // mirrored repeat wrapping
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_MIRRORED_REPEAT);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_MIRRORED_REPEAT);
        
        // attach the texture to FBO color attachment point
        gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, fboTex[0], 0);
        
        //--Does the GPU support current FBO configuration?--//
        int status = gl.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER);
        // The status is only printed, so setup carries on and the size is still stored whatever
        // the result.
        switch (status) {
            case GL.GL_FRAMEBUFFER_COMPLETE:
                break;
            case GL.GL_FRAMEBUFFER_UNSUPPORTED:
                System.out.println("fbo unsupported");
                break;
            default:
                System.out.println("Framebuffer Error");
                break;
        }
        
        fboWidth = fbo_width;
        fboHeight = fbo_height;

    }

    public void init(UAutoDrawable drawable) {
        // A width and height of -1 mean the drawable's own size is used.
        init(drawable, -1, -1);
    }

    public void init(UAutoDrawable drawable, int width, int height) {
        if (started) {
            return;
        }
        GL2 gl = drawable.getGL().getGL2();
        
        if (width == -1 && height == -1) {
            this.setupFBO(gl, drawable.getWidth(), drawable.getHeight());
        } else {
            this.setupFBO(gl, width, height);
        }
        
        // setupFBO leaves the new framebuffer bound, so the earlier one is bound again here.
        gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, defaultFBO[0]);
    }
 
    
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    
    public void draw(GL2 gl, float x, float y, float width, float height) {
        // Both matrices are reset and the ortho projection is applied to the modelview, so quad
        // coordinates are in the given units; with width 640 and height 360, the point (640,360)
        // maps to the top-right corner of the viewport.
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        
        gl.glOrtho(0.0, width, 0, height, -1, 1);

        gl.glEnable(GL.GL_TEXTURE_2D);
        
        gl.glBindTexture(GL.GL_TEXTURE_2D, fboTex[0]);
        gl.glColor4f(1, 1, 1, alpha);
        
        // enable texturing so that the texture can be seen
        gl.glEnable(GL.GL_TEXTURE_2D);
        
        // finally bind the rendered to texture as source for displaying
        gl.glBindTexture(GL.GL_TEXTURE_2D, fboTex[0]);
        
        // The texture coordinates have left and bottom at 1 and right and top at 0, which is
        // reversed on both axes compared with a plain 0 to 1 mapping.
        UOpenGL_HC.drawQuad(gl, width, y, x, height, new TextureCoords(1,1,0,0),0);
    }
 
    public void enable(GL2 gl) {
        // Rendering issued after this call goes into the texture returned by getFboTex, until
        // disable is called.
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
    
    public int getFboTex() {
        return fboTex[0];
    }
    

}
