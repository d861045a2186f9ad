/*
 * Builds the crossfade shader pair and checks that the vertex source exists and that the fragment
 * source declares the uniforms texFrom, texTo and crossfader. The check matches declaration text
 * exactly, including spacing and the trailing semicolon.
 */
package com.solvato.widgets.video.chroma;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The video mix's crossfade shader pair, read from the built-in folder as VideoMixCanvas builds it. */
class VideoTransitionShaderTest {

    @Test
    void theCrossfadePairIsReadWithTheUniformsTheVideoMixSets() {
        VideoTransitionShader shader = new VideoTransitionShader();

        assertNotNull(shader.vertShader);
        assertTrue(shader.fragShader.contains("uniform sampler2D texFrom;"));
        assertTrue(shader.fragShader.contains("uniform sampler2D texTo;"));
        assertTrue(shader.fragShader.contains("uniform float crossfader;"));
    }
}
