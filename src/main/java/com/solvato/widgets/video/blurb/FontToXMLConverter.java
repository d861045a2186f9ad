package com.solvato.widgets.video.blurb;

import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class FontToXMLConverter implements Converter<Font> {

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Each attribute is read on its own. A missing or unparsable one is logged and keeps its
     * default: Lucida Grande, size 12, style 0. For example, size="abc" gives size 12 with the
     * family and style from the XML.
     */
    @Override
    public Font read(InputNode node) {
        String family = "Lucida Grande";
        Integer size = 12,
                style = 0;
        try {
            family = node.getAttribute("family").getValue();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        try {
            size = Integer.valueOf(node.getAttribute("size").getValue());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        try {
            style = Integer.valueOf(node.getAttribute("style").getValue());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return new Font(family, style, size);
    }

    @Override
    public void write(OutputNode node, Font font) {
        // getSize is an integer, so a fractional point size does not survive a write/read round
        // trip.
        node.setAttribute("family", font.getName());
        node.setAttribute("size", String.valueOf(font.getSize()));
        node.setAttribute("style", String.valueOf(font.getStyle()));
        // Drop the "class" attribute so only the font attributes are written
        node.getAttributes().remove("class");
    }

}
