/*
 * Builds the side bar background from two layers: a classpath image tiled in both directions, with
 * a fixed matte colour drawn over it at 40% opacity.
 */
package com.solvato.main.view.skinning;

import java.awt.Color;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

public class SideBarBackgroundPainter extends CompoundPainter {
    private Logger logger = Logger.getLogger(this.getClass().getName());


    public SideBarBackgroundPainter() {
        ImagePainter imagePainter = null;
        try {
            imagePainter = new ImagePainter(ImageIO.read(getClass().getResource("/res/pics/bg-furley-bg.png")));
            imagePainter.setVerticalRepeat(true);
            imagePainter.setHorizontalRepeat(true);

            AlphaPainter alphaPainter = new AlphaPainter();
            // A value of 0.4 means the matte is 40% opaque, so the tiled image still shows
            // through.
            alphaPainter.setAlpha(0.4f);
            alphaPainter.setPainters(new Painter[]{new MattePainter(new Color(0xD7DEE6), true)});

            setPainters(new Painter[]{imagePainter, alphaPainter});
        } catch (IOException e) {
            // If the image cannot be read, no painters are set and the failure is only logged.
            logger.log(Level.WARNING, "", e);
        }



    }
}
