/*
 * Builds special effects widgets on the event thread and checks two things. Painting a laid-out
 * widget into an image must colour the footer panel with UMUIManager.toggleBackground. Two widgets
 * created one after the other must each keep an id made from their own two player numbers.
 */
package com.solvato.widgets.specialeffects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A widget paints with the footer that the widgets share, in the footer's colour. */
class SpecialEffectsWidgetTest {

    @Test
    void theFooterIsPaintedInItsColour() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SpecialEffectsWidget widget = new SpecialEffectsWidget("1+2", 1, 2);
            JFrame frame = new JFrame();
            frame.add(widget);
            frame.pack();
            // setSize after pack followed by validate lays the widget out at the 200 by 300 frame
            // size before it is painted.
            frame.setSize(200, 300);
            frame.validate();
            // The widget paints into an offscreen image of its own size, so pixels are read in
            // widget coordinates.
            BufferedImage image = new BufferedImage(widget.getWidth(), widget.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            widget.paint(g);
            g.dispose();

            JPanel footer = widget.getFooterPanel();
            // The sampled pixel is two pixels in from the footer's right edge, at half its height.
            // It is converted from footer coordinates to widget coordinates to index the image.
            Point right = SwingUtilities.convertPoint(footer, footer.getWidth() - 2, footer.getHeight() / 2, widget);
            assertEquals(UMUIManager.toggleBackground.getRGB(), image.getRGB(right.x, right.y));
            frame.dispose();
        });
    }

    @Test
    void eachWidgetKeepsTheIdOfItsOwnPlayers() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SpecialEffectsWidget first = new SpecialEffectsWidget("1+2", 1, 2);
            SpecialEffectsWidget second = new SpecialEffectsWidget("3+4", 3, 4);
            // The id is "special_effects" followed by both player numbers. Building the second
            // widget must not change the first one's id.
            assertEquals("special_effects12", first.getWidgetID());
            assertEquals("special_effects34", second.getWidgetID());
        });
    }
}
