package com.solvato.widgets.video.visualization;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import java.nio.FloatBuffer;

/**
 * Shared contract of the star and shader visualizers: update feeds per-frame audio values, and
 * display draws with them.
 */
public interface IVideoVisualizer
{
    void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

    void init(GLAutoDrawable drawable);

    void update(float alpha, float beatIntensity, double beatBPM, float tilingOffset, float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer);

    void display(GLAutoDrawable drawable);

    boolean usesAudioTexture();

    void destroy(GL2 gl);

    void setTime(float fTime);
}
