/*
 * Keeps a singleton map from service ids to encrypted URLs and decrypts an entry through UMS only
 * when getUrl is called. Localized entries are stored under "locale_id" keys beside a plain
 * default. isTrackingOnline combines a local network-interface check with a five-second DNS lookup
 * and socket connect to the tracking URL's host.
 */
package com.solvato.activation;

import com.solvato.util.UMS;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public final class ServiceEndpoints {
    private final Logger        logger = Logger.getLogger(this.getClass().getName());

    private static ServiceEndpoints instance;

    /**
     * Every value is stored encrypted; getUrl always decrypts, so plain URLs must never be put
     * here.
     */
    private final ConcurrentHashMap<String, String> urls = new ConcurrentHashMap<>();

    private ServiceEndpoints() {

        register("tracking",             "JiomAQokZ85sfA1gp/J84pP+pnnsKeQ1DudV3biBsTVrI1TSVSBdwzNl1MiqHNHL");
        register("alyevent",             "JiomAQokZ84+FDZsmOHBeLXqnv/hIGsdPiEdmVL6NJbBbEWOUaEjJgAim6T1y/IU");
        register("songtracking",         "JiomAQokZ85sfA1gp/J84pP+pnnsKeQ1DudV3biBsTVrI1TSVSBdw2mKoLJoTMLx");
        register("keyblacklist",         "JiomAQokZ85sfA1gp/J84pP+pnnsKeQ1DudV3biBsTUpfwoJ10j5Lg==");
        register("update-checker",       "JiomAQokZ85sfA1gp/J84pP+pnnsKeQ1DudV3biBsTUtAaUyWKv/DjXZprwwyDAfTOyY+gLC2X4=");
        register("logservice",           "JiomAQokZ85sfA1gp/J84pP+pnnsKeQ1DudV3biBsTVnk6eoVJjbEu4Zpbpa4Yzy");
        register("controllerinformation", "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VIZylTt8la51GRikO114hpsPjU/4wH4lCP");
        // The plain entry is the fallback for any locale without its own key.
        register("buyservice",            "JiomAQokZ84InNzPPrg5g+ItXRsg/gNGxNbZRNVMyIw=");  // default
        registerLocalized("buyservice", Locale.ENGLISH, "JiomAQokZ84InNzPPrg5g+ItXRsg/gNGxNbZRNVMyIw=");
        registerLocalized("buyservice", Locale.GERMAN, "JiomAQokZ84InNzPPrg5g/bVNIs4hSdxN06wltCmlVBx8VgZqXtS6Q==");
        register("downloadservice",       "JiomAQokZ84InNzPPrg5g/bVNIs4hSdxF5Ca0vF5RI6HeuO8LQQCMA==");  // default
        registerLocalized("downloadservice", Locale.ENGLISH, "JiomAQokZ84InNzPPrg5g/bVNIs4hSdxF5Ca0vF5RI6HeuO8LQQCMA==");
        registerLocalized("downloadservice", Locale.GERMAN, "JiomAQokZ84InNzPPrg5g/bVNIs4hSdx5jlUmsayqo/3/+G2E0TS2w==");
        register("helpservice",           "JiomAQokZ84InNzPPrg5g923hYLPQaqV6BmRkVTYFEg=");  // default
        registerLocalized("helpservice", Locale.ENGLISH, "JiomAQokZ84InNzPPrg5g923hYLPQaqV6BmRkVTYFEg=");
        registerLocalized("helpservice", Locale.GERMAN, "JiomAQokZ84InNzPPrg5g/bVNIs4hSdxjzdULqsB8aattjuBwZ48kg==");

        // These URLs are encrypted at construction so they fit the same decrypt path as the
        // prebuilt entries.
        register("marketing", UMS.getInstance()
                .encrypt("https://campaigns.example/getActiveMarketingCampaign"));
        register("marketing-record-view", UMS.getInstance()
                .encrypt("https://campaigns.example/recordMarketingCampaignView"));

    }

    private static final Object lock = new Object();

    public static ServiceEndpoints getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new ServiceEndpoints();
            } // synchronized
        } // if
        return instance;
    } // getInstance()

    private void register(final String id, final String encryptedUrl) {
        urls.put(id, encryptedUrl);
    }

    private void registerLocalized(final String id, final Locale locale, String urlEntry) {
        final String key = localizeKey(id, locale);
        urls.put(key, urlEntry);
    }

    /**
     * Example: Locale.GERMAN gives "de_buyservice" and that entry. A default locale of de_DE gives
     * "de_DE_buyservice", which is not registered, so the plain "buyservice" value is used. A null
     * locale uses the plain id directly.
     */
    public final String getUrl(final String id, final Locale locale) {
        final String localizedKey = localizeKey(id, locale);
        // try the localized key first, e.g. "de_buyservice", then fall back to the plain id
        return UMS.getInstance().decrypt(urls.getOrDefault(localizedKey, urls.get(id)));
    } // getUrl()

    /**
     * Locale.toString supplies the prefix, so a locale with a country produces keys such as
     * "en_US_tracking".
     */
    private static String localizeKey(String id, Locale locale) {
        if (locale != null) {
            return locale + "_" + id;
        }
        return id;
    }

    public final boolean isTrackingOnline() {
        if (!hasActiveNetworkInterface()) {
            return false;
        }

        // The default locale usually has no tracking key of its own, so this normally resolves to
        // the plain "tracking" URL.
        final String urlKey = getUrl("tracking", Locale.getDefault());
        return isReachable(urlKey);
    } // isTrackingOnline()

    /**
     * Counts an interface only if it is up, not loopback and has at least one address.
     */
    private static boolean hasActiveNetworkInterface()
    {
        try
        {
            for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if(networkInterface.isUp() && !networkInterface.isLoopback() && networkInterface.getInetAddresses().hasMoreElements())
                {
                    return true;
                }
            }
            return false;
        }
        catch(Exception ex)
        {
            // If the interfaces can't be listed, it answers true so the socket probe still
            // decides.
            return true;
        }
    }

    /**
     * check socket reachability of the url's host and port within five seconds
     * @param url url to check
     * @return true if a connection could be opened
     */
    private boolean isReachable(final String url) {
        boolean isOnline;
        final URI uri = URI.create(url);
        // For a URL without a host part, the whole string is treated as the host name.
        final String host = uri.getHost() == null ? uri.toString() : uri.getHost();
        final int port = uri.getPort() == -1? (uri.getScheme() != null && uri.getScheme().equals("https")) ? 443 : 80 : uri.getPort();
        try (Socket socket = new Socket()) {
            // The lookup runs on the common pool so that a slow DNS answer can be cut off after
            // five seconds. An unknown host comes back as an exception and makes the result false.
            InetAddress addr = CompletableFuture.supplyAsync(() -> {
                try {
                    return InetAddress.getByName(host);
                } catch (UnknownHostException e) {
                    throw new RuntimeException(e);
                }
            }).get(5, TimeUnit.SECONDS);
            // The connect has its own five-second limit, so the whole probe can take about ten
            // seconds.
            socket.connect(new InetSocketAddress(addr, port), 5 * 1000);
            isOnline = true;
        } catch (Exception ex) {
            isOnline = false;
        }
        return isOnline;
    }
}
