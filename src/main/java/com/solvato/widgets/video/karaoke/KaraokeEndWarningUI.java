/*
 * Paints the singer-change warning overlay only while karaoke is enabled and the manager's
 * warningShown flag is set. On each frame it copies the manager's current singer, title and artist
 * into the slide's placeholders before the base class paints it.
 */
package com.solvato.widgets.video.karaoke;

import com.jogamp.opengl.GL2;
import com.solvato.widgets.video.screen.OverlayContainer;
import com.solvato.widgets.video.screen.OverlaySlideUI;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.awt.Canvas;

/**
 * OSD Message slide, displaying the singer change warning for a Song.
 */
public class KaraokeEndWarningUI extends OverlaySlideUI {

    public KaraokeEndWarningUI(Canvas awtCanvas, OverlayContainer parent, OverlayScreenDescription context) {
        super(awtCanvas, true, parent, context);
    }


    @Override
    public void paint(GL2 gl, int viewPortWidth, int viewPortHeight) {
        KaraokeManager karaoke = KaraokeManager.getInstance();
        if (karaoke.enabled && KaraokeManager.getInstance().warningShown) {

            // The keys escape their braces, as a regular-expression pattern for the literal
            // {SINGER} would need.
            super.setVariable("\\{SINGER\\}", KaraokeManager.getInstance().singer);
            super.setVariable("\\{TITLE\\}", KaraokeManager.getInstance().title);
            super.setVariable("\\{ARTIST\\}", KaraokeManager.getInstance().artist);

            super.paint(gl, viewPortWidth, viewPortHeight);
        }
    }
}
