/*
 * Lazily creates a single RouteResolver and maps route paths to URLs.
 */
package com.solvato.license;

public final class RouteResolver {
    private static RouteResolver instance;
    private static final Object lock = new Object();

    private RouteResolver() {
    }

    public static RouteResolver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RouteResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Static and independent of the instance: the route goes straight to WebAssetLocator's
     * resolveUrl.
     */
    public static String resolve(String route) {
        return WebAssetLocator.getInstance().resolveUrl(route);
    }
}
