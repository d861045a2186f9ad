/*
 * Writes karaoke designs as zip files with a default.xml overlay and reads them through
 * OverlayContainer. The first test checks every attribute parsed from the nested layers, reads an
 * image entry from the same archive, and expects null for a description file that is not in the
 * archive. The second test builds an OverlaySlideUI whose image is missing from the archive. It
 * then checks that a singer name containing a dollar sign is substituted exactly as typed.
 */
package com.solvato.widgets.video.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;
import com.solvato.widgets.video.screen.xml.OverlayScreenLayer;

import java.awt.Canvas;
import java.awt.Font;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A karaoke design (a .umKST zip) read as VideoMixCanvas reads it: its default.xml overlay. */
class OverlayContainerTest {

    /**
     * The root has posX 0.1. One outer layer carries a colour and a stretched image with sizeY
     * 0.5, and a nested layer carries the {SINGER} text. The font string Arial-BOLD-24 is expected
     * to give the same Font as name Arial, style bold and size 24.
     */
    private static final String DEFAULT_XML = "<screendescription posX='0.1'><layers>"
            + "<layer><color>#000000</color><image file='back.png' stretching='true' sizeY='0.5'/>"
            + "<layers><layer><text color='#FFFF00' font='Arial-BOLD-24' posY='0.8' alpha='0.5'>{SINGER}</text></layer></layers>"
            + "</layer></layers></screendescription>";

    @Test
    void theOverlayDescriptionOfADesignIsRead(@TempDir Path dir) throws Exception {
        Path design = dir.resolve("design.umKST");
        // back.png is written before default.xml. Its three bytes are only counted when read back,
        // never decoded.
        try (OutputStream out = Files.newOutputStream(design); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("back.png"));
            zip.write(new byte[] {1, 2, 3});
            zip.putNextEntry(new ZipEntry("default.xml"));
            zip.write(DEFAULT_XML.getBytes(StandardCharsets.UTF_8));
        }
        OverlayContainer container = new OverlayContainer(design.toUri());

        OverlayScreenDescription description = container.loadDescription("default.xml");
        // Floats are compared exactly. 0.1f equals "0.1" parsed as a float, so the check holds
        // only if the value is parsed as a float.
        assertEquals(0.1f, description.getPosX());
        OverlayScreenLayer layer = description.layers.get(0);
        assertEquals("#000000", layer.color);
        assertEquals("back.png", layer.image.getFile());
        assertTrue(layer.image.getStretching());
        assertEquals(0.5f, layer.image.getSizeY());
        OverlayScreenLayer textLayer = layer.layers.get(0);
        assertEquals("{SINGER}", textLayer.text.getValue());
        assertEquals("#FFFF00", textLayer.text.getColor());
        assertEquals(new Font("Arial", Font.BOLD, 24), textLayer.text.getFont());
        assertEquals(0.8f, textLayer.text.getPosY());
        assertEquals(0.5f, textLayer.text.getAlpha());
        // the design's image is read from the same archive
        assertEquals(3, container.openEntry(layer.image.getFile()).readAllBytes().length);
        // a design without an end warning has none
        assertNull(container.loadDescription("endwarning.xml"));
    }

    @Test
    void aDesignWithoutItsImageShowsTheSingerAsTyped(@TempDir Path dir) throws Exception {
        Path design = dir.resolve("design.umKST");
        try (OutputStream out = Files.newOutputStream(design); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("default.xml"));
            zip.write(DEFAULT_XML.getBytes(StandardCharsets.UTF_8));
        }
        OverlayContainer container = new OverlayContainer(design.toUri());

        // back.png is not in the archive: the slide is built without it
        OverlaySlideUI slide = new OverlaySlideUI(new Canvas(), false, container, container.loadDescription("default.xml"));
        // The variable is given as a regular expression with its braces escaped. The value
        // contains "$", which a java.util.regex replacement would read as a group reference, so
        // the expected result shows it must come out literally.
        slide.setVariable("\\{SINGER\\}", "Ke$ha");
        assertEquals("Ke$ha", slide.substituteVariables("{SINGER}"));
    }
}
