package com.solvato.main.view.skinning;

import com.solvato.ui.ImageLoader;

import java.awt.Image;
import java.net.URL;
import java.util.Objects;
import java.util.logging.Level;

import net.sf.ehcache.Element;

/**
 * Takes image paths from the queue of a skin cache, loads the images and puts them into the cache.
 */
class ImageQueueWatcher extends Thread {

    /**
     *	@param skinCache the cache whose queue is served
     */
    ImageQueueWatcher(UMSkinCache skinCache) {
	super();
	Objects.requireNonNull(skinCache);
	this.skinCache = skinCache;
    }

    private UMSkinCache skinCache;

    @Override
    public void run() {
	URL imageURL;
	Image img;
	// Runs for the life of the pool; there is no exit from the loop.
	while(true) {
		String imagePath;
		synchronized(skinCache.imageQueue) {
		    // wait releases the lock until another thread notifies on the queue. After waking or
		    // being interrupted the queue can still be empty, for example when another watcher
		    // took the path, so the path is checked for null below.
		    if (skinCache.imageQueue.isEmpty()) {
			try {
			    skinCache.imageQueue.wait();
			} catch (InterruptedException e) {
			    skinCache.logger.log(Level.WARNING, "", e);
			}
		    }
		    // poll returns null if the queue is empty
		    imagePath = skinCache.imageQueue.poll();
		}
    	    if (imagePath != null) {
    		// The path is resolved against the current skin and stored under the URL's external
    		// form, which is the key the loaders look up.
    		imageURL = skinCache.skin.getResource(imagePath);
    		img = ImageLoader.loadAwtImage(imageURL);
    		skinCache.cache.put(new Element(imageURL.toExternalForm(), img));
    	    }
    	}
    }
}
