/*
 * Static helpers that load images from URLs and redraw them into BufferedImages matching a
 * screen's GraphicsConfiguration. loadCachedImage chooses among ImageIO, Toolkit, SwingX and
 * ImageIcon strategies according to the shared loadMode, or uses SkinningCacheManager's memory
 * cache when the caching flag is set. loadIcon sends SVG resources through a rasterize-and-scale
 * path that is cached both in ImageCache memory and as PNG files on disk, and loads all other
 * resources through a MediaTracker. Further helpers resize images, paint components into images,
 * load HiDPI icons and set a button's UI delegate.
 */
package com.solvato.ui;

import com.bley.java.io.HC_Persistence;
import com.solvato.jnative.JNative;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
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

public class ImageLoader {

	/** Loading strategy: 0 ImageIO, 1 Toolkit, 2 SwingX GraphicsUtilities, 3 ImageIcon. */
	private static int loadMode = 3;
	/**
	 * Filled in lazily on the first loadHiDpiIcon call and then reused by every later call.
	 */
	private static GraphicsConfiguration graphicsConfig = null;
	private static Logger logger = Logger.getLogger(ImageLoader.class.getName());

	public static boolean isCaching() {
		return caching;
	}

	public static void setCaching(boolean useMemoryCaching) {
		caching = false;
	}

	private static boolean caching = false;

	/**
	 * No component is passed, so the default screen device's configuration is used.
	 */
	public static BufferedImage createImage(int width, int height, int transparency) {
		return createCompatibleImage(null, width, height, transparency);
	}

	/**
	 * Always takes the Toolkit path, whatever loadMode is set to.
	 */
	public static BufferedImage loadBufferedImage(URL url) {
		return loadViaToolkit(url);
	}

	public static Image loadAwtImage(URL url) {
		return new ImageIcon(url).getImage();
	}

	/**
	 * When caching is enabled, a memory-cache miss loads the image with SwingX and stores it. A
	 * load failure is logged and null is returned. Otherwise the branch is chosen by loadMode;
	 * with the default of 3, the image is decoded by ImageIcon and then copied into a compatible
	 * image.
	 */
	public static BufferedImage loadCachedImage(URL url) {
		BufferedImage buff = null;
		if (caching) {
			buff = SkinningCacheManager.getMemoryImage(url);
			if (buff == null) {
				try {
					buff = GraphicsUtilities.loadCompatibleImage(url);
					SkinningCacheManager.putMemoryImage(url, buff);
				} catch (IOException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		} else if (loadMode == 2) {
			try {
				buff = GraphicsUtilities.loadCompatibleImage(url);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				return null;
			}
		} else if (loadMode == 0) {
			buff = readWithImageIO(url);
		} else if (loadMode == 1) {
			buff = loadViaToolkit(url);
		} else if (loadMode == 3) {
			Image image = new ImageIcon(url).getImage();
			BufferedImage img = toBufferedImage(image, false);
			buff = img;
		} else {
			buff = loadViaToolkit(url);
		}
		return buff;
	}

	/**
	 * Loads the specified Image and creates a compatible version of the Image
	 * using the ImageIO library.
	 * 
	 * @return a hardware compatible image
	 **/
	private static BufferedImage readWithImageIO(URL url) {
		BufferedImage buff = null;
		try {
			buff = ImageIO.read(url);
			buff = toBufferedImage(buff, false);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return buff;
	}

	/**
	 * Loads the specified Image via the Toolkit, waits for it with a
	 * MediaTracker and draws it into a compatible image.
	 * 
	 * @return a hardware compatible image
	 **/
	private static BufferedImage loadViaToolkit(URL url) {
		Image img = Toolkit.getDefaultToolkit().getImage(url);
		// MediaTracker needs some component, and an unattached label is enough. waitForAll blocks
		// until the image has finished loading; an interruption is only logged, and the copy goes
		// ahead with whatever has loaded.
		MediaTracker mt = new MediaTracker(new JLabel(""));
		mt.addImage(img, 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
		Image imgToDraw = img;
		Graphics g;

		int w = img.getWidth(null);
		int h = img.getHeight(null);
		BufferedImage buffer = createCompatibleImage(null, w, h, BufferedImage.TRANSLUCENT);
		g = buffer.createGraphics();
		g.drawImage(imgToDraw, 0, 0, null);
		g.dispose();

		// The pixels now live in the compatible buffer, so the Toolkit image's resources can be
		// released.
		img.flush();

		return buffer;
	}

	/**
	 * Draws the given image into a new compatible BufferedImage. A
	 * BufferedImage source keeps its transparency, any other image is drawn
	 * into a translucent one.
	 * 
	 * @param img
	 *            an Image to be converted
	 * @param flushImage
	 *            not used
	 */
	public static BufferedImage toBufferedImage(Image img, boolean flushImage) {
		BufferedImage buff = null;
		// A BufferedImage source keeps its transparency mode, so an opaque image stays OPAQUE. Any
		// other Image may carry alpha, so it gets TRANSLUCENT.
		if (img instanceof BufferedImage) {
			BufferedImage im = (BufferedImage) img;
			buff = createCompatibleImage(null, img.getWidth(null), img.getHeight(null), im.getTransparency());
		} else {
			buff = createCompatibleImage(null, img.getWidth(null), img.getHeight(null), BufferedImage.TRANSLUCENT);
		}

		Graphics g = buff.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();

		return buff;
	}

	/**
	 * Unlike toBufferedImage, the copy is always TRANSLUCENT, whatever the source's transparency.
	 */
	public static BufferedImage copyImage(Image img) {
		BufferedImage buff = null;
		buff = createCompatibleImage(null, img.getWidth(null), img.getHeight(null), BufferedImage.TRANSLUCENT);

		Graphics g = buff.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();

		return buff;

	}

	/**
	 * A null URL returns null without logging. Any exception thrown while loading is logged and
	 * also gives null.
	 */
	public static ImageIcon loadImageIcon(URL url) {
		if (url == null) {
			return null;
		}
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(loadViaToolkit(url));
		} catch (Exception e) {
			icon = null;
			logger.log(Level.WARNING, "Image " + url + "not found!", e);
		}

		return icon;
	}

	/**
	 * @see java.awt.GraphicsConfiguration#createCompatibleImage(int, int, int)
	 */
	public static BufferedImage createCompatibleImage(JComponent comp, int width, int height, int transparency) {
		GraphicsConfiguration conf = null;
		// A component's configuration is used only when the component is non-null and reports one.
		// Otherwise the default screen device's default configuration is used.
		if (comp == null || (conf = comp.getGraphicsConfiguration()) == null) {
			GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice device = environment.getDefaultScreenDevice();
			conf = device.getDefaultConfiguration();
		}

		return conf.createCompatibleImage(width, height, transparency);
	}

	/**
	 * Creates an opaque compatible image in memory that is the same size as
	 * the passed component and paints the component on it.
	 * 
	 * @param component
	 *            to paint to an image
	 * @param transparency
	 *            not used, the resulting image is always opaque
	 **/
	public static BufferedImage paintComponentToImage(Component component, boolean transparency) {
		// A component that has not been laid out yet has a zero size, so its preferred size is
		// used instead.
		Dimension size = component.getSize();
		if (size.width == 0 || size.height == 0) {
			size = component.getPreferredSize();
		}
		BufferedImage image = null;
		if (component instanceof JComponent) {
			image = ImageLoader.createCompatibleImage((JComponent) component, size.width, size.height,
					BufferedImage.OPAQUE);
		} else {
			image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D g2d = image.createGraphics();
		component.paint(g2d);
		g2d.dispose();
		return image;
	}

	/**
	 * Any rasterization failure is logged and reported as null, which makes loadRenderedIcon
	 * return null.
	 */
	private static BufferedImage rasterizeSvg(URL path) {
		SvgRasterizer r = new SvgRasterizer(path);
		try {
			return r.rasterize();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);

			return null;
		}
	}

	/**
	 * The cache key is the cache directory plus the ratio, an underscore and the file name, with
	 * the extension text replaced by png. Memory ImageCache is checked first, then the files on
	 * disk (a hit is copied into memory), and rendering happens only when both miss.
	 */
	private static ImageIcon loadRenderedIcon(URL path, double ratio, int maxHeight) {
		ImageIcon ii = null;

		AppDefaults.getInstance();
		File cacheDir = AppDefaults.getCacheDirectory();

		File file = new File(path.getFile());
		String name = file.getName();
		name = ratio + "_" + name;
		String ext = HC_Persistence.getExtension(name);
		name = name.replace(ext, "png");

		File imgPathNew = new File(cacheDir.getAbsolutePath() + File.separator + name);
		String imgPath = imgPathNew.getAbsolutePath();

		if (ImageCache.getInstance().hasImage(imgPath)) {
			ii = new ImageIcon(ImageCache.getInstance().getImage(imgPath));
		} else {
			ii = findCachedIcon(imgPath);

			if (ii != null)
				ImageCache.getInstance().putImage(imgPath, ii.getImage());
		}

		if (ii == null) {
			// The first rasterization is at natural size, only to learn the SVG's width and
			// height. A second rasterizer then renders at the target size.
			BufferedImage buff = rasterizeSvg(path);
			if (buff == null) {
				return null;
			}
			int w = buff.getWidth();
			int h = buff.getHeight();

			SvgRasterizer r = new SvgRasterizer(path);

			Dimension bounds = new Dimension(w, h);
			Dimension newSize = bounds;

			Dimension targetSize;
			// Example: a 300x200 SVG with ratio 2 becomes 600x400. With a maxHeight of 300, the
			// height is capped to 300 and the width becomes 300 * 1.5 = 450, keeping the aspect
			// ratio. Zero bounds or a non-positive ratio give a 0x0 target.
			if (bounds.width <= 0 || bounds.height <= 0 || ratio <= 0) {
				targetSize = new Dimension(0, 0);
			} else {
				Dimension size = new Dimension();
				size.width = (int) Math.max(1, bounds.width * ratio);
				size.height = (int) Math.max(1, bounds.height * ratio);

				if (maxHeight > 0 && size.height > maxHeight) {
					// resize image
					size.height = maxHeight;
					double rati = (double) bounds.width / bounds.height;
					size.width = (int) Math.max(1, size.height * rati);
				}
				targetSize = size;
			}

			r.setTargetSize(targetSize);
			try {
				BufferedImage b = r.rasterize();
				// The result is stored on disk and in memory so that later calls hit a cache. A
				// TranscoderException is only logged and leaves the icon null.
				saveCachedPng(path, b, ratio);
				ImageCache.getInstance().putImage(imgPath, b);

				ii = new ImageIcon(b);
			} catch (TranscoderException e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		return ii;
	}

	/**
	 * Searches the cache directory for a file whose absolute path equals the key and returns an
	 * icon for the first match, or null.
	 */
	private static ImageIcon findCachedIcon(String imgPath) {
		AppDefaults.getInstance();
		File cacheDir = AppDefaults.getCacheDirectory();

		for (File imgFile : cacheDir.listFiles()) {
			String absPath = imgFile.getAbsolutePath();
			if (absPath.equals(imgPath)) {
				ImageIcon imageIcon;
				imageIcon = new ImageIcon(absPath);

				return imageIcon;
			}
		}

		return null;
	}

	/**
	 * Returns true only when ImageIO.write completes. An IOException is printed and gives false.
	 */
	private static boolean saveCachedPng(URL path, BufferedImage b, double ratio) {
		File file = new File(path.getFile());
		String name = file.getName();
		name = ratio + "_" + name;
		String ext = HC_Persistence.getExtension(name);
		name = name.replace(ext, "png");

		File imgPathNew = new File("data/cache/" + name);
		boolean succ = false;
		try {
			ImageIO.write(b, "png", imgPathNew);
			succ = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return succ;
	}

	private static ImageIcon loadIconWithTracker(Component parent, URL path) {
		if (parent == null) {
			// With no parent, the first frame that exists is used as the tracker's component.
			parent = Frame.getFrames()[0];
		}
		MediaTracker mt = new MediaTracker(parent);
		ImageIcon ii = new ImageIcon(path);
		mt.addImage(ii.getImage(), 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
		return ii;
	}

	/**
	 * SVG is recognized by its extension, ignoring case. An SVG gives null when no default size is
	 * known; every other path goes through the MediaTracker loader.
	 */
	public static ImageIcon loadIcon(Component parent, URL path) {
		AppDefaults.getInstance();
		AppDefaults.getInstance();
		Dimension defaultSize = AppDefaults.getDefaultSize();
		int maxHeight = 768;
		ImageIcon ii = null;

		String ext;
		boolean isSvg = path != null && (ext = HC_Persistence.getExtension(path.toExternalForm())) != null
				&& ext.toLowerCase().equals("svg");
		if (isSvg) {
			if (defaultSize != null) {
				int w = defaultSize.width;
				// The ratio is the default width divided by 1024 in integer arithmetic: 2048 gives
				// 2, 1920 gives 1, and anything below 1024 gives 0.
				ii = loadRenderedIcon(path, w / 1024, maxHeight);
			}
		} else
			ii = loadIconWithTracker(parent, path);
		return ii;
	}

	/**
	 * replaces the UI delegate of the given button depending if we are on mac or
	 * not
	 * 
	 * @param button
	 *            the button to modify
	 */
	public static void applyNativeButtonUi(UMJButton button) {
		// On macOS the Aqua delegate is loaded by reflection. If that fails, the error is logged
		// and the method falls through to the button's default UI update.
		if (HC_OS.isMacOSX()) {
			// try to apply the aqua ui

			try {
				final String AQUA_UI_DELEGATE = "com.apple.laf.AquaButtonUI";
				Class uiClass = Class.forName(AQUA_UI_DELEGATE);
				ButtonUI ui = (ButtonUI) uiClass.newInstance();
				button.setUI(ui);
				return;
			} catch (Exception ex) {
				logger.log(Level.WARNING, "", ex);
			}
		}

		// fall back to the button's default UI update
		button.superUpdateUI();
	}

	public static BufferedImage resizeImage(BufferedImage image, int width, int height) {

		// The result keeps the source's image type and is drawn with bicubic interpolation to the
		// exact size requested, so the aspect ratio is not preserved.
		BufferedImage buff = new BufferedImage(width, height, image.getType());
		Graphics2D g2 = buff.createGraphics();

		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		g2.drawImage(image, 0, 0, width, height, null);
		g2.dispose();
		buff.flush();

		return buff;
	}

	/**
	 * Load and rescale the icon depending on the actual display's scaling.
	 * <p>
	 * The HiDPI variant of the image path is resolved via JNative.
	 * 
	 * @param imagePath
	 *            the class path resource of the image
	 * @param imageInClassPath
	 *            not used
	 */
	public static ImageIcon loadHiDpiIcon(String imagePath, boolean imageInClassPath) {

		if (null == graphicsConfig) {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			graphicsConfig = ge.getDefaultScreenDevice().getDefaultConfiguration();
		}

		GraphicsDevice monitorDevice = graphicsConfig.getDevice();
		// On a display scaled 2.0, a 64x64 HiDPI resource is scaled down to 32x32 logical pixels,
		// which the scaled screen draws with 64 device pixels.
		double scaleXFactor = monitorDevice.getDefaultConfiguration().getDefaultTransform().getScaleX();

		String hiDPIImagePath = JNative.getImagePathForHiDPI(imagePath);

		ImageIcon img = new ImageIcon(ImageLoader.class.getResource(hiDPIImagePath));
		img.setImage(img.getImage().getScaledInstance((int) (img.getIconWidth() / scaleXFactor),
				(int) (img.getIconHeight() / scaleXFactor), Image.SCALE_SMOOTH));
		return img;
	}

}
