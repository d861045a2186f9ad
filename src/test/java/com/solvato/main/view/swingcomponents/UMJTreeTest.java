package com.solvato.main.view.swingcomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Striped rows: a tree given a background and then a second colour, as the playlists tree's
 * updateUI sets them, paints its odd rows in the second colour.
 */
class UMJTreeTest {

    @Test
    void secondColourSetAfterTheBackgroundPaintsTheOddRows() throws Exception {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            UMJTree tree = new UMJTree();
            tree.setModel(null);
            tree.setDrawStripes(true);
            tree.setRowHeight(20);
            tree.setBackground(Color.WHITE);
            tree.setBackground2(Color.RED);
            tree.setSize(100, 40);
            Graphics2D g = image.createGraphics();
            tree.paint(g);
            g.dispose();
        });
        assertEquals(Color.WHITE.getRGB(), image.getRGB(50, 10));
        assertEquals(Color.RED.getRGB(), image.getRGB(50, 30));
    }
}
