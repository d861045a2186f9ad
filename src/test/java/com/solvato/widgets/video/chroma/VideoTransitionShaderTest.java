/*
 * Checks that VideoTransitionShader's crossfade shader declares the uniforms the mix sets. It then
 * draws a two-texel webcam frame through GLChromaEffect on a 2×1 offscreen GL2 surface and reads
 * back each pixel's alpha.
 */
package com.solvato.widgets.video.chroma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The video mix's shaders: the crossfade pair read from the built-in folder as VideoMixCanvas builds it, and the webcam's chroma key. */
class VideoTransitionShaderTest {

    @Test
    void theCrossfadePairIsReadWithTheUniformsTheVideoMixSets() {
        VideoTransitionShader shader = new VideoTransitionShader();

        assertNotNull(shader.vertShader);
        // String.contains matches literally, so each uniform's type, name and semicolon must
        // appear exactly as written here.
        assertTrue(shader.fragShader.contains("uniform sampler2D texFrom;"));
        assertTrue(shader.fragShader.contains("uniform sampler2D texTo;"));
        assertTrue(shader.fragShader.contains("uniform float crossfader;"));
    }

    @Test
    void theChromaKeyClearsTheGreenScreenAndKeepsWhite() {
        GLProfile profile = GLProfile.get(GLProfile.GL2);
        GLCapabilities caps = new GLCapabilities(profile);
        caps.setOnscreen(false);
        // Without alpha bits the framebuffer stores no alpha, and the readback could not tell a
        // cleared pixel from a kept one.
        caps.setAlphaBits(8);
        // The 2×1 size matches the 2×1 texture, so each framebuffer pixel maps to one texel.
        GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, 2, 1);
        drawable.display();
        drawable.getContext().makeCurrent();
        try {
            GL2 gl = drawable.getGL().getGL2();
            GLChromaEffect chroma = GLChromaEffect.getInstance();
            chroma.init(drawable);

            // a webcam frame of a green-screen pixel and a white one
            int[] tex = new int[1];
            gl.glGenTextures(1, tex, 0);
            gl.glBindTexture(GL.GL_TEXTURE_2D, tex[0]);
            // NEAREST filtering stops the green and white texels from being averaged at their
            // shared edge.
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
            // Texel 0 is RGBA (0,255,0,255), which is pure green; texel 1 is (255,255,255,255),
            // which is white.
            gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, 2, 1, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE,
                    ByteBuffer.wrap(new byte[] {0, (byte) 255, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255}));
            gl.glEnable(GL.GL_TEXTURE_2D);
            // With blending off, the fragment's alpha is written as is, not mixed with what is
            // already in the framebuffer.
            gl.glDisable(GL.GL_BLEND);

            chroma.activate(gl, null, 2, 1);
            chroma.setChromaIntensity(gl, 0.5f);
            gl.glColor4f(1, 1, 1, 1);
            // With default matrices, corners from -1 to 1 cover the whole viewport, so both pixels
            // are drawn.
            gl.glBegin(GL2.GL_QUADS);
            gl.glTexCoord2f(0, 0); gl.glVertex2f(-1, -1);
            gl.glTexCoord2f(1, 0); gl.glVertex2f(1, -1);
            gl.glTexCoord2f(1, 1); gl.glVertex2f(1, 1);
            gl.glTexCoord2f(0, 1); gl.glVertex2f(-1, 1);
            gl.glEnd();
            chroma.deactivate(gl);

            ByteBuffer pixels = ByteBuffer.allocateDirect(8);
            gl.glReadPixels(0, 0, 2, 1, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
            // Byte 3 is pixel 0's alpha and byte 7 is pixel 1's; & 0xff turns the signed byte into
            // 0 to 255.
            assertEquals(0, pixels.get(3) & 0xff);
            assertEquals(255, pixels.get(7) & 0xff);
        } finally {
            // This runs in finally, so the context is released and the drawable destroyed even
            // when an assertion fails.
            drawable.getContext().release();
            drawable.destroy();
        }
    }
}
