package com.solvato.widgets.video.visualization;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import java.nio.FloatBuffer;

/**
 * Shared contract of the star and shader visualizers: updateParameters feeds per-frame audio
 * values, and display draws with them.
 */
public interface IVideoVisualizer
{
    void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

    void init(GLAutoDrawable drawable);

    void updateParameters(float alpha, float beatIntensity, double beatBPM, float tilingOffset, float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer);

    void display(GLAutoDrawable drawable);

    boolean usesSpectrumBuffer();

    void destroy(GL2 gl);

    void resetTime(float fTime);
}
