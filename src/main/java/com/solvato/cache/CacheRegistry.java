package com.solvato.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

public class CacheRegistry {

	
	/**
	 * Built eagerly when the class loads, so the cache manager exists before any getter runs.
	 */
	private static CacheRegistry instance = new CacheRegistry();
	private CacheManager manager;

	private static final String coverCacheName = "coverCache";
	private static final String skinCacheName = "skinCache";
	
	
	public static CacheRegistry getInstance() {
		return instance;
	}
	
	
	private CacheRegistry() {
		// prevent EhCache from getting the latest version from ehcache.org
		System.setProperty ("net.sf.ehcache.skipUpdateCheck", "true");
		
		// The cache names below must match caches defined in this classpath file, otherwise
		// getCache returns null.
		manager = CacheManager.create(getClass().getResource("/res/system/ehcache.xml"));
	}
	
	
	/**
	 * Get Covers Cache
	 */
	public Cache getCoverCache() {
		return manager.getCache(coverCacheName);
	}
	
	

	/**
	 * Get Skin Cache
	 */
	public Cache getSkinCache() {
		return manager.getCache(skinCacheName);
	}
	
	
	/**
	 * Shuts down the singleton CacheManager
	 */
	public void shutdown2() {
		CacheManager.getInstance().shutdown();
	}
	
}
