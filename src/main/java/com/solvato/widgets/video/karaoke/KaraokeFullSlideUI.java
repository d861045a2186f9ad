/*
 * Paints the full announcement overlay only while karaoke is enabled and the manager's slideShown
 * flag is set, filling singer, artist, title and a localized "sings" label before the base class
 * paints.
 */
package com.solvato.widgets.video.karaoke;

import com.bley.javax.swing.SwingFactory_HC;
import com.jogamp.opengl.GL2;
import com.solvato.widgets.video.screen.OverlayContainer;
import com.solvato.widgets.video.screen.OverlaySlideUI;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.awt.Canvas;

/**
 * OSD Message slide, displaying the announcement for a Song.
 */
public class KaraokeFullSlideUI extends OverlaySlideUI {
    /**
     * Looked up once, when the class loads, and shared by every instance.
     */
    private static String singsLabel = SwingFactory_HC.getInstance().createMessageNew("video/karaoke/message[@id='sings']");

    public KaraokeFullSlideUI(Canvas awtCanvas, OverlayContainer parent, OverlayScreenDescription context) {
        super(awtCanvas, true, parent, context);
    }


    @Override
    public void paint(GL2 gl, int viewPortWidth, int viewPortHeight) {
        KaraokeManager karaoke = KaraokeManager.getInstance();
        // KaraokeManager.end clears only warningShown, so this slide keeps painting until reset or
        // a new start or warning drops slideShown.
        if (karaoke.enabled && KaraokeManager.getInstance().slideShown) {

            super.setVariable("\\{SINGER\\}", KaraokeManager.getInstance().singer);

            super.setVariable("\\{ARTIST\\}", KaraokeManager.getInstance().artist);
            super.setVariable("\\{TITLE\\}", KaraokeManager.getInstance().title);
            super.setVariable("\\{SINGS\\}", singsLabel);

            super.paint(gl, viewPortWidth, viewPortHeight);
        }
    }
}
