/*
 * Rasterizes an SVG source into a BufferedImage with Batik. A constructor wraps the source in a
 * TranscoderInput, and the setters record options in a shared TranscodingHints map. rasterize then
 * runs an inner transcoder with those hints, and its writeImage callback stores the rendered image
 * in the result field, which rasterize returns. The hints must be set before rasterize is called,
 * because they are applied only when it runs.
 */
package com.solvato.ui;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.svg.SVGDocument;

public class SvgImageLoader {

  protected TranscoderInput input;
  protected TranscodingHints hints = new TranscodingHints();
  protected BufferedImage result;

  private SVGConverter converter;

  /**
   * Image Loader
   * @param uri
   */
  public SvgImageLoader(String uri) {
    input = new TranscoderInput(uri);
  }

  /**
   * Image Loader
   * @param url
   */
  public SvgImageLoader(URL url) {
    input = new TranscoderInput(url.toString());
  }

  /**
   * Image Loader
   * @param istream 
   */
  public SvgImageLoader(InputStream istream) {
    input = new TranscoderInput(istream);
  }

  /**
   * Image Loader
   * @param reader
   */
  public SvgImageLoader(Reader reader) {
    input = new TranscoderInput(reader);
  }

  /**
   * Image Loader
   * @param document
   */
  public SvgImageLoader(SVGDocument document) {
    input = new TranscoderInput(document);
  }

  /**
   * Rasterize the image file to a buffered image
   * @return java.awt.image.BufferedImage
   * @throws TranscoderException
   */
  public BufferedImage rasterize() throws TranscoderException {

    BufferedImageTranscoder r = new BufferedImageTranscoder();
    r.setTranscodingHints(hints);

    // A null output is enough here, because writeImage ignores it and only keeps the image in
    // result.
    r.transcode(input, null);

    return result;
  }

  public void setWidth(float width) {
    // A width of zero or less is ignored, so any earlier width hint stays in place.
    if (width > 0) {
      hints.put(ImageTranscoder.KEY_WIDTH, new Float(width));
    }
  }

  public void setPreserveAspectRatio(boolean preserve) {
    if (preserve) {
      // The flag is stored under a plain string key, and passing false removes the key instead of
      // storing false.
      hints.put("PRESERVE_ASPECT_RATIO", preserve);
    } else {
      hints.remove("PRESERVE_ASPECT_RATIO");
    }
  }

  public void setHeight(float height) {
    if (height > 0) {
      hints.put(ImageTranscoder.KEY_HEIGHT, new Float(height));
    }
  }

  public void setLanguage(String language) {
    hints.put(ImageTranscoder.KEY_LANGUAGE, language);
  }

  public void setPixelUnitToMillimeter(float px2mm) {
    hints.put(ImageTranscoder.KEY_PIXEL_UNIT_TO_MILLIMETER, new Float(
        px2mm));
  }

  public void setDpi(int dpi) {
    // Converts dots per inch to millimetres per pixel by dividing 25.4 mm per inch by dpi, so 96
    // dpi gives about 0.2646.
    setPixelUnitToMillimeter(25.4f / dpi);
  }

  public void setUserStylesheetUri(String uri) {
    hints.put(ImageTranscoder.KEY_USER_STYLESHEET_URI, uri);
  }

  public void setValidating(boolean b) {
    hints.put(ImageTranscoder.KEY_XML_PARSER_VALIDATING, 
        b ? Boolean.TRUE : Boolean.FALSE);    
  }
  
  public void setMedia(String media) {
    hints.put(ImageTranscoder.KEY_MEDIA, media);    

  }
  
  public void setAlternateStylesheet(String alternateStylesheet) {
    hints.put(ImageTranscoder.KEY_ALTERNATE_STYLESHEET, alternateStylesheet);    
  }
  
  public void setBackgroundColor(Paint p) {
    hints.put(ImageTranscoder.KEY_BACKGROUND_COLOR, p);    
  }

  /**
   * Resize the image to a fixed size
   * @param newDim Dimension
   */
  public void setSize(Dimension newDim) {
    // Each axis is set only when it is positive, so a zero height sets only the width hint.
    if (newDim.width > 0)  
      setWidth((float)newDim.width);
    if (newDim.height > 0)
      setHeight(newDim.height);
  }

  /**
   * Implementation of the Transcoder
   */
  protected class BufferedImageTranscoder extends ImageTranscoder {

    /**
     * Gives Batik an ARGB canvas, so transparent areas of the SVG stay transparent.
     */
    public BufferedImage createImage(int w, int h) {
      return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
      // Stores the image on the outer instance instead of writing it to the output, and a later
      // rasterize call replaces it.
      result = img;
    }
  }
}
