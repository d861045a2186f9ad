/*
 * Builds BufferedImages whose raster lies over a ByteBuffer. create allocates a buffer or takes
 * one, wraps it in a DirectDataBufferByte and a pixel-interleaved raster, and pairs it with an
 * opaque 8-bit sRGB colour model unless another is given. getByteBuffer fetches that buffer back
 * out of the raster's data buffer.
 */
package com.solvato.widgets.video.glutils.ByteBuffered;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A BufferedImage whose pixels lie in a direct ByteBuffer, so OpenGL and the native video engine
 * read and write them without a copy. Pixels are interleaved bytes, one byte a channel, rows top
 * down without padding.
 */
public class DirectBufferedImage extends java.awt.image.BufferedImage {

    public enum Type {
        DIRECT_RGB(3),
        DIRECT_RGBA(4);

        public final int channels;

        Type(int channels) {
            this.channels = channels;
        }
    }

    /**
     * Raster over a DirectDataBufferByte; bandOffsets gives the byte of each band within a pixel.
     */
    public static class DirectWritableRaster extends WritableRaster {
        public DirectWritableRaster(int width, int height, int channels, int[] bandOffsets, DataBuffer dataBuffer) {
            // Pixel stride is channels and row stride is width * channels, so rows are packed
            // without padding; width 640 with 3 channels gives 1920 bytes per row.
            super(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, channels, width * channels, bandOffsets),
                    dataBuffer, new Point(0, 0));
        }
    }

    /** Bytes per pixel, the format the native engine fills the buffer in. */
    public final int pixelFormat;
    /** Alpha with which the image is drawn over another. */
    public float alpha = 1f;
    private final Type type;

    public DirectBufferedImage(Type type, ColorModel colorModel, DirectWritableRaster raster, boolean isRasterPremultiplied) {
        super(colorModel, raster, isRasterPremultiplied, null);
        this.type = type;
        this.pixelFormat = type.channels;
    }

    /**
     * An RGB image with a new direct buffer of width * height * 3 bytes.
     */
    public static DirectBufferedImage create(int width, int height) {
        return create(width, height, null, null);
    }

    /**
     * An RGB image over the given buffer (a new one when null); a buffer of a larger image is
     * shared, its first width * height * 3 bytes are the pixels.
     *
     * @param colorModel the color model, or null for sRGB without alpha
     */
    public static DirectBufferedImage create(int width, int height, ColorModel colorModel, ByteBuffer buffer) {
        Type type = Type.DIRECT_RGB;
        if (buffer == null) {
            // width * height * 3 is int arithmetic: 640 x 480 gives 921,600 bytes, while products
            // past Integer.MAX_VALUE wrap negative and allocateDirect throws. Native order affects
            // only multi-byte views of the buffer.
            buffer = ByteBuffer.allocateDirect(width * height * type.channels).order(ByteOrder.nativeOrder());
        }
        if (colorModel == null) {
            // Three 8-bit components, no alpha, opaque and not premultiplied, matching the RGB
            // raster built below.
            colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), createComponentBits(type.channels),
                    false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        }
        // Band offsets 0, 1 and 2 place red, green and blue at the first, second and third byte of
        // each pixel.
        DirectWritableRaster raster = new DirectWritableRaster(width, height, type.channels, new int[] {0, 1, 2},
                new DirectDataBufferByte(buffer));
        return new DirectBufferedImage(type, colorModel, raster, false);
    }

    /**
     * @return 8 bits for each of the channels
     */
    public static int[] createComponentBits(int channels) {
        int[] bits = new int[channels];
        // For example, 3 channels give {8, 8, 8}.
        java.util.Arrays.fill(bits, Byte.SIZE);
        return bits;
    }

    public ByteBuffer getByteBuffer() {
        // Relies on the raster built in create, whose data buffer is a DirectDataBufferByte.
        return ((DirectDataBufferByte) getRaster().getDataBuffer()).buffer;
    }

    public ByteBuffer getBuffer() {
        return getByteBuffer();
    }

    /**
     * @return bytes per row
     */
    public int getStride() {
        // The same row stride as the raster uses, for example 1920 for a 640-wide RGB image.
        return getWidth() * type.channels;
    }
}
