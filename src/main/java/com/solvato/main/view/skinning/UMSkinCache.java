/*
 * Serves skin images through an Ehcache cache keyed by each URL's external form, as one instance
 * created lazily. The constructor seeds a set of preloaded image paths, takes the skin cache and
 * the UMSkin instance, and starts one ImageQueueWatcher per available processor on a fixed pool;
 * those watchers take paths from imageQueue under its monitor, resolve them against the skin and
 * store the loaded images. The load methods record each requested URL, return the cached image on
 * a hit, and otherwise load directly with ImageLoader.
 */
package com.solvato.main.view.skinning;

import com.solvato.cache.CacheManagerHolder;
import com.solvato.ui.ImageLoader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public class UMSkinCache implements com.solvato.ui.skinning.imageloader.ImageLoader {

    Cache cache;
    
    private static UMSkinCache instance;
    
    public Queue<String> imageQueue = new LinkedList<String>();

    private ExecutorService executor;
	
    boolean stopped = false;

    Logger logger = Logger.getLogger(getClass().getName());
    
    UMSkin skin;

    private String imagePathRegex = "\"(\\/pics.*?)\"";
    /**
     * Captures a quoted string starting with /pics up to the next quote, so "/pics/b_menu.png" in
     * quotes yields /pics/b_menu.png; DOTALL lets the match cross line breaks.
     */
    public Pattern imagePathPattern = Pattern.compile(imagePathRegex, Pattern.DOTALL);
    
    public Set<String> preloadedPaths = new HashSet<String>();

    private Set<String> requestedPaths = new HashSet<String>();
    
    private UMSkinCache() {
		preloadedPaths.add("/pics/skinpreview.png");
		preloadedPaths.add("/pics/effects_widget.png");
		preloadedPaths.add("/pics/flanger_label_widget.png");
		preloadedPaths.add("/pics/b_undock_off.png");
		preloadedPaths.add("/pics/b_undock_off_over.png");
		preloadedPaths.add("/pics/b_undock_on_over.png");
		preloadedPaths.add("/pics/b_undock_on.png");
		preloadedPaths.add("/pics/b_prefs_off_over.png");
		preloadedPaths.add("/pics/b_prefs_on.png");
		preloadedPaths.add("/pics/b_prefs_off.png");
		preloadedPaths.add("/pics/b_prefs_on_over.png");

		preloadedPaths.add("/pics/icon_lock_on.png");
		preloadedPaths.add("/pics/icon_lock_off.png");
		preloadedPaths.add("/pics/b_menu.png");
		
    	cache = CacheManagerHolder.getInstance().getSkinCache();
		skin = UMSkin.getInstance();
		
		int nThreads = Runtime.getRuntime().availableProcessors();
		nThreads = Math.max(nThreads, 1);
        executor = Executors.newFixedThreadPool(nThreads);
        
        // one queue watcher per pool thread
    	for (int i=0; i < nThreads; i++) {
            // ImageQueueWatcher loops forever, so each pool thread stays bound to one watcher; it
            // runs here as a plain Runnable, not as its own thread.
            executor.execute(new ImageQueueWatcher(this));
    	}        
    }
    
    public static UMSkinCache getInstance() {
        if (instance == null) {
            instance = new UMSkinCache();
        }
        return instance;
    }
    
    @Override
    public final Image loadImage(URL path) {
    	requestedPaths.add(path.toExternalForm());
		Element imageEl = cache.get(path.toExternalForm());
		if (imageEl == null) {
			synchronized(imageQueue) {
				imageQueue.remove(path);
			}
			// On a miss this loads directly without storing the result, unlike the two methods
			// below.
			return ImageLoader.loadAwtImage(path);
		} else {
			return (Image) imageEl.getObjectValue();
		}
    }
    
    @Override
    public final BufferedImage loadBufferedImage(URL path) {
    	requestedPaths.add(path.toExternalForm());
		Element element = cache.get(path.toExternalForm());
		Image img;
		if (element == null) {
			synchronized(imageQueue) {
				imageQueue.remove(path);
			}
			img = ImageLoader.loadAwtImage(path);
			cache.put(new Element(path.toExternalForm(), img));
		} else {
			img = (Image) element.getObjectValue();
		}
		// A negative width or height means the size is not known yet or loading failed, so null is
		// returned instead of a converted image.
		if (img.getWidth(null) < 0 || img.getHeight(null) < 0)
			return null;
		else
			return ImageLoader.toBufferedImage(img, false);
    }

    @Override
    public final ImageIcon loadImageIcon(URL path) {
    	// A null path yields null before anything is recorded.
    	if (path == null)
    		return null;
    	requestedPaths.add(path.toExternalForm());
		Element element = cache.get(path.toExternalForm());
		Image img;
		if (element == null) {
			synchronized(imageQueue) {
				imageQueue.remove(path);
			}
			img = ImageLoader.loadAwtImage(path);
			cache.put(new Element(path.toExternalForm(), img));
			return new ImageIcon(img);
		} else {
			img = (Image) element.getObjectValue();
			return new ImageIcon(img);
		}
    }
}
