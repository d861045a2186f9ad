/*
 * Renders an SVG referenced by a URL into an in-memory ARGB image using Batik. Callers may first
 * call setTargetSize to store width and height hints, then call rasterize, which runs a fresh
 * transcoder with those hints. The inner transcoder's writeImage stores the result in the outer
 * image field, and rasterize returns that field.
 */
package com.solvato.ui;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;

 /**
  * Simple helper class to convert a vector graphic to an in-memory representation.
  */

public final class SvgRasterizer {
    /** Input. */
    private TranscoderInput input;

    /** Hints. */
    private TranscodingHints hints = new TranscodingHints();

    /** Contains the result of the conversion. */
    protected BufferedImage image;

    /**
 * Creates new instance that will use the URL provided.
 * @param url URL
 */

    public SvgRasterizer(final URL url) {

        // Only the URL's string form is kept; the document itself is read when rasterize runs.
        input = new TranscoderInput(url.toString());
    }

    /**
 * Renders the vector image to a buffer.
 * @return generated image
 * @throws TranscoderException anything bad happens
 */
    public final BufferedImage rasterize() throws TranscoderException {

        final BufferedImageTranscoder transcoder = new BufferedImageTranscoder();
        transcoder.setTranscodingHints(hints);
        // No TranscoderOutput is passed, since writeImage ignores it and only captures the image
        // into the enclosing instance.
        transcoder.transcode(input, null);
        return image;
    }

    /**
 * Set the default width.
 * @param width image width
 */
    private void setWidth(final float width) {
        // Non-positive values are ignored, so an earlier width hint stays in effect.
        if (width > 0) {
            hints.put(ImageTranscoder.KEY_WIDTH, Float.valueOf(width));
        }
    }

    /**
 * Set the default height.
 * @param height image height
 */
    private void setHeight(final float height) {
        if (height > 0) {
            hints.put(ImageTranscoder.KEY_HEIGHT, Float.valueOf(height));
        }
    }

    /**
 * Set the desired size.
 * @param newDim image dimension
 */
    public final void setTargetSize(final Dimension newDim) {
        // Each dimension is applied on its own: a size of 200 by 0 sets only the width hint and
        // leaves the height hint unchanged.
        if (newDim.width > 0) {
            setWidth(newDim.width);
        }
        if (newDim.height > 0) {
            setHeight(newDim.height);
        }
    }


    /**
 * The transcoder subclass used internally.
 */
    protected final class BufferedImageTranscoder extends ImageTranscoder {

        public final BufferedImage createImage(final int w, final int h) {
            // TYPE_INT_ARGB keeps an alpha channel, so transparent areas of the SVG stay
            // transparent.
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }

        public final void writeImage(final BufferedImage img, final TranscoderOutput output) throws TranscoderException {
            image = img;
        }
    }

}
