/*
 * Eagerly builds one shared Ehcache manager from a classpath configuration file, then hands out
 * its skin cache by name.
 */
package com.solvato.cache;

import lombok.Getter;
import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

public final class CacheManagerHolder {
	
	private static @Getter CacheManagerHolder instance = new CacheManagerHolder();
	public CacheManager cacheManager;

	private CacheManagerHolder() {
	    // Set before create so Ehcache skips its update check.
	    System.setProperty ("net.sf.ehcache.skipUpdateCheck", "true");
		cacheManager = CacheManager.create(this.getClass().getResource("/res/system/ehcache.xml"));
	}

	public final Cache getSkinCache() {
		return cacheManager.getCache("skinCache");
	}
	
}
