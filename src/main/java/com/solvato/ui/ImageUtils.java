/*
 * Static helpers that turn images from URLs, files or the classpath into BufferedImages or
 * ImageIcons suited to the default screen. Raster loading goes through one of several loaders
 * picked by the static loadMethod and useMemoryCaching flags. SVG icons are rasterized to a target
 * size and kept in two layers: ImageCache in memory and PNG files on disk. Both layers use the
 * absolute path of the cache file as the key, and an SVG is only rasterized when neither layer has
 * it. Scaling helpers measure sizes against a 1024-pixel-wide reference taken from CacheSettings.
 * The class also loads HiDPI image variants and checks once whether volatile images can be
 * created.
 */
package com.solvato.ui;

import com.bley.java.io.HC_Persistence;
import com.solvato.jnative.JNative;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ButtonUI;

import org.apache.batik.transcoder.TranscoderException;
import org.jdesktop.swingx.util.GraphicsUtilities;

public class ImageUtils {

    /**
     * Loader choices used by loadCompatibleImage; they only take effect while useMemoryCaching is
     * false.
     */
    public static final int LOAD_METHOD_IMAGEIO = 0;
    public static final int LOAD_METHOD_TOOLKIT = 1;
    public static final int LOAD_METHOD_GRAPHICS_UTILITIES = 2;
    public static final int LOAD_METHOD_IMAGE_ICON = 3;

    /**
     * Global and mutable: a change affects every later loadCompatibleImage call across the
     * application.
     */
    public static int loadMethod = LOAD_METHOD_IMAGE_ICON;
    /**
     * Filled lazily by getDefaultGraphicsConfiguration; it is public, so a value assigned ahead of
     * time is used as is.
     */
    public static GraphicsConfiguration defaultConfiguration;

    private static Logger logger =
        Logger.getLogger(ImageUtils.class.getName());
    /**
     * When true, loadCompatibleImage ignores loadMethod and always loads through
     * GraphicsUtilities, caching each result per URL in SkinningCacheManager.
     */
    private static boolean useMemoryCaching = false;
    /**
     * Three-state flag: null means not yet probed; otherwise it holds the cached probe result.
     */
    private static Boolean volatileImageSupported = null;

    public static int getLoadMethod() {
        return loadMethod;
    }

    public static void setLoadMethod(int LOAD_IMAGE_METHOD) {
        ImageUtils.loadMethod = LOAD_IMAGE_METHOD;
    }

    public static boolean isUseMemoryCaching() {
        return useMemoryCaching;
    }

    public static void setUseMemoryCaching(boolean useMemoryCaching) {
        ImageUtils.useMemoryCaching = useMemoryCaching;
    }

    public static void addHoverListener(JComponent component) {
        // One DragMoveHandler instance receives both motion and press/release events, so it can
        // track state across a drag.
        DragMoveHandler handler = new DragMoveHandler(component);
        component.addMouseMotionListener(handler);
        component.addMouseListener(handler);
    }

    public static BufferedImage createCompatibleImage(int width, int height,
        int transparency) {
        return createCompatibleImage(null, width, height, transparency);
    }

    /*
     * Public interface for image loader (abstraction layer)
     *
     */
    public static BufferedImage loadBufferedImage(URL url) {
        // Always uses the toolkit loader, whatever loadMethod is set to.
        return loadWithToolkit(url);
    }

    public static Image loadRawImage(URL url) {
        // Returns the ImageIcon's image directly, without copying it into a compatible buffer.
        return loadImageFromIcon(url);
    }

    public static BufferedImage loadCompatibleImage(URL url) {
        BufferedImage cachedImage = null;
        if (useMemoryCaching) {
            // The memory cache is keyed by URL; if loading throws an IOException, nothing is
            // stored, so the next call tries the URL again.
            cachedImage = SkinningCacheManager.getMemoryImage(url);
            if (cachedImage == null) {
                try {
                    cachedImage = GraphicsUtilities.loadCompatibleImage(url);
                    SkinningCacheManager.putMemoryImage(url, cachedImage);
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        } else {
            if (loadMethod == LOAD_METHOD_GRAPHICS_UTILITIES) {
                try {
                    cachedImage = GraphicsUtilities.loadCompatibleImage(url);
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                    return null;
                }
            } else if (loadMethod == LOAD_METHOD_IMAGEIO) {
                cachedImage = loadWithImageIO(url);
            } else if (loadMethod == LOAD_METHOD_TOOLKIT) {
                cachedImage = loadWithToolkit(url);
            } else if (loadMethod == LOAD_METHOD_IMAGE_ICON) {
                cachedImage = loadWithImageIcon(url);
            } else { // use default method (toolkit)
                cachedImage = loadWithToolkit(url);
            }
        }
        return cachedImage;
    }

    public static BufferedImage loadWithImageIO(URL url) {
        try {
            Image img = ImageIO.read(url);
            // The decoded image is copied into a screen-compatible buffer and is not flushed.
            return toCompatibleImage(img);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }

    }

    public static BufferedImage loadWithImageIcon(URL url) {
        Image img = new ImageIcon(url).getImage();
        return toCompatibleImage(img);
    }

    public static Image loadImageFromIcon(URL url) {
        return new ImageIcon(url).getImage();
    }

    /**
     * Loads the image with the toolkit and waits until it is fully loaded.
     */
    public static BufferedImage loadWithToolkit(URL url) {
        Image img = Toolkit.getDefaultToolkit().getImage(url);
        // MediaTracker needs a component to track against, and a new empty JLabel fills that role.
        MediaTracker mt = new MediaTracker(new JLabel(""));
        mt.addImage(img, 0);
        try {
            mt.waitForAll();
        } catch (InterruptedException e) {
            // An interrupt is only logged, and the method goes on using whatever the image has
            // loaded so far.
            logger.log(Level.WARNING, "", e);
        }
        Image imgToDraw = img;
        int w = imgToDraw.getWidth(null);
        int h = imgToDraw.getHeight(null);
        // The copy is always TRANSLUCENT so any alpha channel survives; the toolkit image is then
        // flushed to free its resources.
        BufferedImage buffer = createCompatibleImage(w, h, Transparency.TRANSLUCENT);
        Graphics graphics = buffer.createGraphics();
        graphics.drawImage(imgToDraw, 0, 0, null);
        graphics.dispose();
        img.flush();
        return buffer;
    }

    public static BufferedImage toCompatibleImage(Image img) {
        return toCompatibleImage(img, false);
    }

    public static BufferedImage toCompatibleImage(Image img, boolean flushImage) {
        BufferedImage buffer = null;
        // A BufferedImage source keeps its own transparency in the copy; any other Image is copied
        // as TRANSLUCENT.
        if (img instanceof BufferedImage) {
            buffer = createCompatibleImage(img.getWidth(null), img.getHeight(null),
                ((BufferedImage)img).getTransparency());
        } else {
            buffer = createCompatibleImage(img.getWidth(null), img.getHeight(null),
                Transparency.TRANSLUCENT);
        }
        Graphics graphics = buffer.createGraphics();
        graphics.drawImage(img, 0, 0, null);
        graphics.dispose();
        if(flushImage) {
            img.flush();
        }
        return buffer;
    }

    public static BufferedImage copyToCompatibleImage(Image img) {
        // Always copies to a TRANSLUCENT buffer and never flushes the source, so the caller can
        // keep using it.
        BufferedImage buffer = createCompatibleImage(img.getWidth(null),
            img.getHeight(null), Transparency.TRANSLUCENT);
        Graphics graphics = buffer.createGraphics();
        graphics.drawImage(img, 0, 0, null);
        graphics.dispose();
        return buffer;
    }

    public static BufferedImage loadCompatibleImageWithImageIO(URL url) {
        BufferedImage img = null;
        try {
            img = ImageIO.read(url);
            // Keeps the decoded image's transparency, then flushes the decoded image once it has
            // been copied.
            BufferedImage buffer = createCompatibleImage(img.getWidth(null),
                                        img.getHeight(null),
                                        img.getTransparency());
            Graphics graphics = buffer.createGraphics();
            graphics.drawImage(img, 0, 0, null);
            graphics.dispose();
            img.flush();
            return buffer;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
    }

    public static ImageIcon loadImageIcon(URL url) {
        // A null URL, or any exception raised while loading, gives null; loading errors are also
        // logged as warnings.
        if (url == null) {
            return null;
        }
        ImageIcon imageIcon = null;

        try {
            imageIcon = new ImageIcon(loadBufferedImage(url));
        } catch(Exception e) {
            imageIcon = null;
            logger.log(Level.WARNING, "Image " + url + "not found!", e);
        }
        return imageIcon;
    }

    public static BufferedImage createCompatibleImage(JComponent comp, int width,
        int height, int transparency) {
        GraphicsConfiguration config = null;
        // When there is no component, or the component reports no graphics configuration, the
        // default screen device's configuration is used.
        if (comp != null) {
            config = comp.getGraphicsConfiguration();
            if (config == null) {
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice device = env.getDefaultScreenDevice();
                config = device.getDefaultConfiguration();
            }
        } else {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice device = env.getDefaultScreenDevice();
            config = device.getDefaultConfiguration();
        }
        return config.createCompatibleImage(width, height, transparency);
    }

    public static TextRecord getButtonImagePaths(String baseImagePath) {
        TextRecord paths = new TextRecord();
        // The path must contain a dot; for example, "/pics/b_general.png" becomes
        // "/pics/b_general_off_left.png", "_off_center" and "_off_right" in value1 to value3.
        int extensionIndex = baseImagePath.lastIndexOf(".");
        String extension = baseImagePath.substring(extensionIndex);
        baseImagePath = baseImagePath.substring(0, extensionIndex);

        paths.value1 = baseImagePath.concat("_off_left").concat(extension);
        paths.value2 = baseImagePath.concat("_off_center").concat(extension);
        paths.value3 = baseImagePath.concat("_off_right").concat(extension);

        String imageNonPressedRight = "";
        String imageNonPressedCenter = "";

        return paths;
    }

    public static BufferedImage renderComponentToImage(Component component, boolean useTransparency) {
        BufferedImage img = null;
        Dimension size = component.getSize();
        // If either dimension is zero the preferred size is used instead, so a component that has
        // never been laid out can still be captured.
        if (size.width == 0 || size.height == 0) {
            size = component.getPreferredSize();
        }
        // Swing components get a screen-compatible image; other components get a plain RGB image,
        // or ARGB when transparency is requested.
        if (component instanceof JComponent) {
            int trans = Transparency.OPAQUE;
            if(useTransparency) {
                trans = Transparency.TRANSLUCENT;
            }
            img = createCompatibleImage((JComponent)component, size.width,
                size.height, trans);
        } else {
            int type = BufferedImage.TYPE_INT_RGB;
            if (useTransparency) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            img = new BufferedImage(size.width, size.height, type);
        }
        Graphics2D g2d = img.createGraphics();
        component.paint(g2d);
        g2d.dispose();
        return img;
    }

    public static void loadGeneralPicture(String[] args) {
        getButtonImagePaths("/pics/b_general.png");
    }

    // method to change image for hires
    public static ImageIcon loadScaledIcon(Component component, URL path,
        int maxHeight, Dimension refDimension) {
        // For SVG files the icon is scaled through refDimension with its height capped at
        // maxHeight; raster files load at their natural size and ignore both arguments.
        if (isSvg(path)) {
            return ImageUtils.loadSvgIconScaledByHeight(component, path, maxHeight,
                refDimension);
        } else {
            return loadRasterIcon(component, path);
        }
    }

    public static ImageIcon loadSizedIcon(Component component, URL path,
        int width, int height) {
        // Width and height apply only to SVG files; raster images keep their natural size.
        if (isSvg(path)) {
            return loadSvgIcon(path, width, height);
        } else {
            return loadRasterIcon(component, path);
        }
    }

    public static ImageIcon loadRatioIcon(Component component, URL path, float ratio,
        int maxHeight) {
        if (isSvg(path)) {
            // Ratio and maxHeight apply only to SVG files; raster images keep their natural size.
            return loadScaledSvgIcon(component, path, ratio, maxHeight);
        } else {
            return loadRasterIcon(component, path);
        }
    }

    public static boolean isSvg(URL path) {
        if (path == null) {
            return false;
        }
        // The extension test ignores case, so ".SVG" also counts; a missing extension counts as
        // not SVG.
        String ext = HC_Persistence.getExtension(path.toExternalForm());
        if (ext != null && ext.toLowerCase().equals("svg")) {
            return true;
        }
        return false;
    }

    public static BufferedImage rasterizeSvg(URL path) {
        // Rasterizes at the loader's default size; any exception is logged and yields null.
        SvgImageLoader rasterizer = new SvgImageLoader(path);
        try {
            return rasterizer.rasterize();
        } catch(Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    public static Dimension scaleDimension(Dimension dim, double ratio, int maxHeight) {
        Dimension scaled = new Dimension();
        // Both sides are multiplied by ratio and truncated, so 200x100 at 0.5 gives 100x50; if the
        // height exceeds maxHeight, it is set to maxHeight and the width becomes maxHeight times
        // ratio.
        scaled.width = (int) (dim.width * ratio);
        scaled.height = (int) (dim.height * ratio);
        if (scaled.height > maxHeight) {
            scaled.height = maxHeight;
            scaled.width = (int) (scaled.height * ratio);
        }
        return scaled;
    }

    public static ImageIcon loadScaledSvgIcon(Component component, URL path,
        double ratio, int maxHeight) {
        ImageIcon renderedImage = null;
        // Lookup order is the in-memory ImageCache, then a PNG in the cache directory, and only
        // then rasterizing; the key is the cache file's absolute path.
        String imageID = buildCachePathForRatio(path, ratio);
        if (ImageCache.getInstance().hasImage(imageID)) {
            renderedImage = new ImageIcon(ImageCache.getInstance().getImage(imageID));
        } else {
            // try to find an icon file to avoid time consuming renderings
            renderedImage = findCachedIcon(imageID);
            if (renderedImage != null) {
                // add to our internal cache
                ImageCache.getInstance().putImage(imageID, renderedImage.getImage());
            }
        }
        if (renderedImage == null) {
            // The first rasterization only finds the SVG's natural size, which scaleDimension
            // needs; the second one renders at the scaled size.
            BufferedImage origImg = rasterizeSvg(path);
            if (origImg == null) {
                return null;
            }
            SvgImageLoader rasterizer = new SvgImageLoader(path);
            Dimension oldDim = new Dimension(origImg.getWidth(), origImg.getHeight());
            Dimension newDim = scaleDimension(oldDim, ratio, maxHeight);
            rasterizer.setSize(newDim);
            try {
                BufferedImage buff = rasterizer.rasterize();
                // The result is stored on disk and in memory so that later calls with the same
                // path and ratio skip rendering.
                writeRatioCacheFile(path, buff, ratio);
                ImageCache.getInstance().putImage(imageID, buff);
                renderedImage = new ImageIcon(buff);
            } catch(TranscoderException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        return renderedImage;
    }

    public static ImageIcon loadSvgIconForComponent(Component component,
        URL path) {
        ImageIcon renderedImage = null;
        Dimension dim = component.getSize();
        // The component's current size is part of the key, so each distinct size produces its own
        // rendering and cache file.
        String imageID = buildCachePath(path, dim);
        if (ImageCache.getInstance().hasImage(imageID)) {
            renderedImage = new ImageIcon(ImageCache.getInstance().getImage(imageID));
        } else {
            // try to find an icon file to avoid time consuming renderings
            renderedImage = findCachedIcon(imageID);
            if (renderedImage != null) {
                // add to our internal cache
                ImageCache.getInstance().putImage(imageID, renderedImage.getImage());
            }
        }
        if (renderedImage == null) {
            SvgImageLoader rasterizer = new SvgImageLoader(path);
            // The aspect ratio is not preserved, so the SVG is stretched to fill the component
            // exactly.
            rasterizer.setPreserveAspectRatio(false);
            rasterizer.setSize(dim);
            try {
                BufferedImage buff = rasterizer.rasterize();
                writeCacheFile(imageID, buff);
                ImageCache.getInstance().putImage(imageID, buff);
                renderedImage = new ImageIcon(buff);
            } catch(TranscoderException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        return renderedImage;
    }

    private static String buildCachePath(URL path, Dimension dim) {
        File cacheDir = CacheSettings.getInstance().getCacheDir();
        File origImgPath = new File(path.getFile());
        String name = origImgPath.getName();
        // For a 64x32 size and "icon.svg", the name becomes "64_32_icon.svg" and then
        // "64_32_icon.png" inside the cache directory.
        name = dim.width + "_" + dim.height + "_" + name;
        String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");
        // replace swaps every occurrence of the extension text in the name, not only the final
        // suffix.
        File imgPathNew = new File(cacheDir.getAbsolutePath() +
            File.separator + name);
        return imgPathNew.getAbsolutePath();
    }

    private static String buildCachePathForRatio(URL path, double ratio) {
        File cacheDir = CacheSettings.getInstance().getCacheDir();
        File origImgPath = new File(path.getFile());
        String name = origImgPath.getName();
        // The ratio is printed the way Java prints a double, so 0.5 with "icon.svg" gives
        // "0.5_icon.svg" before the extension becomes png.
        name = ratio + "_" + name;
        String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");
        File imgPathNew = new File(cacheDir.getAbsolutePath() +
            File.separator + name);
        return imgPathNew.getAbsolutePath();
    }

    private static ImageIcon findCachedIcon(String imageID) {
        File cacheDir = CacheSettings.getInstance().getCacheDir();
        ImageIcon icon = null;

        File[] images = cacheDir.listFiles();
        // Scans the directory listing and compares absolute paths; the first exact match is loaded
        // from disk, and no match returns null.
        for(File img : images) {
            String imgPathStr = img.getAbsolutePath();
            if (imgPathStr.equals(imageID)) {
                icon = new ImageIcon(imgPathStr);
                break;
            }
        }

        return icon;
    }
    private static boolean writeRatioCacheFile(URL path, BufferedImage img, double ratio) {
        boolean succ = false;
        File origImgPath = new File(path.getFile());
        String name = origImgPath.getName();
        name = ratio + "_" + name;
        String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");
        // The file is written under the relative path "data/cache/", so findCachedIcon only finds
        // it later if the CacheSettings cache directory is that same directory.
        File imgPathNew = new File("data/cache/" + name);
        try {
            ImageIO.write(img, "png", imgPathNew);
            succ = true;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return succ;
    }

    private static boolean writeCacheFile(String imageID, BufferedImage img) {
        boolean succ = false;
        try {
            // The cache key is itself the target file path, so the memory key and the disk file
            // always match.
            ImageIO.write(img, "png", new File(imageID));
            succ = true;
        } catch(IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        return succ;
    }


    public static ImageIcon loadSvgIcon(URL path, int width, int height) {
        // No caching at all: each call rasterizes again; a TranscoderException is logged and gives
        // null.
        SvgImageLoader rasterizer = new SvgImageLoader(path);
        rasterizer.setWidth(width);
        rasterizer.setHeight(height);
        try {
            BufferedImage buff = rasterizer.rasterize();
            return new ImageIcon(buff);
        } catch(TranscoderException e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }


    /**
     * Returns null without a reference dimension.
     */
    public static ImageIcon loadSvgIconScaledByHeight(Component component,
        URL path, int maxHeight, Dimension refDimension) {
        float ratio;
        Dimension dimension;
        dimension = refDimension;
        if (dimension == null) {
            return null;
        }
        // The ratio is the reference width over 1024; a width of 2048 gives 2.0 and 1280 gives
        // 1.25.
        ratio = (float)dimension.width / 1024;
        return loadScaledSvgIcon(component, path, ratio, maxHeight);
    }

    public static ImageIcon loadSvgIconAtPreferredSize(Component component,
        URL path) {
        Dimension dim = component.getPreferredSize();
        // The SVG is rendered at its natural size, with the height capped at the component's
        // preferred height.
        float ratio = 1f;
        int maxHeight = dim.height;
        return loadScaledSvgIcon(component, path, ratio, maxHeight);
    }

    public static ImageIcon loadRasterIcon(Component component, URL path) {
        if (component == null) {
            // Without a component, the first open frame (or a plain label if none exists) serves
            // as the tracker's target.
            Frame[] frames = Frame.getFrames();
            component = frames.length > 0 ? frames[0] : new JLabel("");
        }
        // The call blocks until the tracker reports the image as done loading, so the returned
        // icon already knows its size.
        MediaTracker mt = new MediaTracker(component);
        ImageIcon imageIcon = new ImageIcon(path);
        mt.addImage(imageIcon.getImage(), 0);
        try {
            mt.waitForAll();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
        return imageIcon;
    }

    public static ImageIcon loadDisplaySizedIcon(Component component, URL path) {
        // The reference height and dimension come from CacheSettings, so icons follow the
        // configured display size.
        return loadScaledIcon(component, path,
                              CacheSettings.getInstance().getDefaultHeight(),
                              CacheSettings.getInstance().getDefaultDimension());
    }

    public static ImageIcon loadDisplaySizedSvgIcon(Component component, URL path) {
        return loadSvgIconScaledByHeight(component, path,
            CacheSettings.getInstance().getDefaultHeight(),
            CacheSettings.getInstance().getDefaultDimension());
    }

    public static void setScaledLocation(JComponent component, Point referenceLocation) {
        // Both coordinates are multiplied by the scale factor and truncated; with a factor of 1.5,
        // the point (100,40) becomes (150,60).
        float ratio = getScaleFactor();
        Point p = new Point();
        p.x = (int) (referenceLocation.getX() * ratio);
        p.y = (int) (referenceLocation.getY() * ratio);
        component.setLocation(p);
    }

    public static Point scalePoint(Point referenceLocation) {
        float ratio = getScaleFactor();
        Point p = new Point();
        p.x = (int) (referenceLocation.getX() * ratio);
        p.y = (int) (referenceLocation.getY() * ratio);
        return p;
    }

    public static float getScaleFactor() {
        // The configured default width over 1024; 1536 gives 1.5.
        return (float)
            CacheSettings.getInstance().getDefaultDimension().width / 1024;
    }

    /**
     * Use correct cocoa button ui on Mac OS X.
     */
    public static void applyButtonUI(UMJButton button) {
        if (HC_OS.isMacOSX()) { // Cocoa Button on Mac
            try {
                // The Aqua UI class is loaded by reflection, and any failure falls back to the
                // button's standard UI update.
                Class aquaButtonUIClass = Class.forName("com.apple.laf.AquaButtonUI");
                ButtonUI ui = (ButtonUI)aquaButtonUIClass.newInstance();
                button.setUI(ui);
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
                button.superUpdateUI();
            }
        } else { // Use Standard Button on other OS
            button.superUpdateUI();
        }
    }

    public static BufferedImage scaleImage(BufferedImage image, int newWidth, int newHeight) {
        // The new image takes the source's type and is drawn with bicubic interpolation to fit
        // exactly newWidth by newHeight.
        BufferedImage buff = new BufferedImage(newWidth, newHeight,
            image.getType());
        Graphics2D g2d = buff.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.drawImage(image, 0, 0, newWidth, newHeight, null);
        g2d.dispose();
        buff.flush();
        return buff;
    }

    public static BufferedImage drawImageAtOffset(BufferedImage image, int x, int y,
        int newWidth, int newHeight) {
        BufferedImage buff = new BufferedImage(newWidth, newHeight,
            image.getType());
        Graphics2D g2d = buff.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // The source is drawn at its natural size at (x,y) with no scaling, so areas it does not
        // cover keep the initial zero pixels.
        g2d.drawImage(image, x, y, null);
        g2d.dispose();
        buff.flush();
        return buff;
    }

    public static BufferedImage resizeImage(BufferedImage image,
        int newWidth, int newHeight) {
        // Crops or pads the image to the new size instead of scaling it.
        return drawImageAtOffset(image, 0, 0, newWidth, newHeight);
    }

    public static ImageIcon loadHiDPIIcon(String imagePath,
        boolean imageInClassPath) {
        float scaleFactor = JNative.getDisplayScaleFactor();

        String hiDPIImagePath = JNative.getImagePathForHiDPI(imagePath);

        ImageIcon img = null;
        if (imageInClassPath) {
            img = new ImageIcon(ImageUtils.class.getResource(hiDPIImagePath));
        } else {
            img = new ImageIcon(hiDPIImagePath);
        }
        // The HiDPI variant is divided by the display factor; at 2.0 a 64x64 file becomes a 32x32
        // icon that is smoothly downscaled.
        img.setImage(img.getImage().getScaledInstance(
            (int)(img.getIconWidth()/scaleFactor),
            (int)(img.getIconHeight()/scaleFactor),
            Image.SCALE_SMOOTH));

        return img;
    }

    public static BufferedImage loadScaledImage(String imagePath,
        boolean imageInClassPath) {
        float scaleFactor = JNative.getDisplayScaleFactor();

        String hiDPIImagePath = JNative.getImagePathForHiDPI(imagePath);

        BufferedImage img = null;
        if (imageInClassPath) {
            img = ImageUtils.loadBufferedImage(
                ImageUtils.class.getResource(hiDPIImagePath));
        } else {
            try {
                // The file path is turned into a URL so that loading goes through the same toolkit
                // path as classpath resources.
                img = ImageUtils.loadBufferedImage(new File(hiDPIImagePath).toURL());
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        // As in loadHiDPIIcon, the size is divided by the display factor, here using bicubic
        // scaleImage.
        img = ImageUtils.scaleImage(img,
            (int)(img.getWidth()/scaleFactor), (int)(img.getHeight()/scaleFactor));
        return img;
    }

    public static VolatileImage createVolatileImage(int width, int height,
        int transparency) throws AWTException {
        // Asks for accelerated image capabilities and may throw AWTException when those cannot be
        // met.
        return getDefaultGraphicsConfiguration().createCompatibleVolatileImage(
            width, height, new ImageCapabilities(true), transparency);
    }

    public static GraphicsConfiguration getDefaultGraphicsConfiguration() {
        if (defaultConfiguration == null) {
            GraphicsEnvironment ge =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
            defaultConfiguration =
                    ge.getDefaultScreenDevice().getDefaultConfiguration();
        }
        return defaultConfiguration;
    }

    public static boolean isVolatileImageSupported() {
        if (volatileImageSupported == null) {
            try {
                // A 1x1 probe is created once and the result is kept in volatileImageSupported; an
                // AWTException records false.
                VolatileImage img =
                    createVolatileImage(1, 1, Transparency.TRANSLUCENT);
                volatileImageSupported = img != null;
                img = null;
            } catch (AWTException e) {
                volatileImageSupported = false;
            }
        }
        return volatileImageSupported;
    }

}
