package com.solvato.amazon;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Looks up cover images and detail pages through ItemSearch requests, trying endpoints in the
 * order preferred for the locale.
 */
public class AmazonImageSearcher {

    private String secretKey = "";
    private String accessKey = "";
    private Logger logger = Logger.getLogger(getClass().getName());
    private DocumentBuilderFactory documentBuilderFactory;
    private DocumentBuilder documentBuilder;
    private XPathExpression largeImageXPath;
    private XPathExpression mediumImageXPath;
    private XPathExpression detailPageXPath;
    private String associateTag = "";

    /**
     * A failure in any setup step is only logged; the affected field stays null and later lookups
     * check it and return null.
     */
    public AmazonImageSearcher() {
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // the responses are fetched from the network, so external entities are not resolved
        try {
            // If the factory rejects a feature, the remaining features in this block are skipped,
            // but the builder is still created.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, "", e);
        }
        documentBuilderFactory.setXIncludeAware(false);
        documentBuilderFactory.setExpandEntityReferences(false);
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, "", e);
        }
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            mediumImageXPath = xpath.compile("/ItemSearchResponse/Items/Item[1]/MediumImage/URL");
        } catch (XPathExpressionException e) {
            logger.log(Level.WARNING, "", e);
        }

        try {
            largeImageXPath = xpath.compile("/ItemSearchResponse/Items/Item[1]/LargeImage/URL");
        } catch (XPathExpressionException e) {
            logger.log(Level.WARNING, "", e);
        }
        try {
            detailPageXPath = xpath.compile("/ItemSearchResponse/Items/Item[1]/DetailPageURL");
        } catch (XPathExpressionException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * The no-argument constructor leaves the keys and associate tag as empty strings.
     */
    public AmazonImageSearcher(String accessKey, String secretKey, String associateTag) {
        this();
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.associateTag = associateTag;
    }

    /**
     * @return the accessKey
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * @return the secretKey
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * searches an image for that track and returns it synchronously.
     * this method blocks until an image was found or no suitable image was found.
     *
     * @param artist
     * @param release
     * @param track
     */
    public BufferedImage searchImage(String artist, String release, String track) {
        return searchImageOfType(artist, release, track, null);
    }

    /**
     * searches a url for that track synchronously, trying every endpoint in the order
     * preferred for the locale.
     *
     * if you want the actual image, use searchImage
     * if you only want the first url, use searchFirstImageUrl
     *
     * @param artist
     * @param releasename
     * @param name
     */
    public String searchImageUrl(String artist, String releasename, String name) {
        return searchImageUrlOfType(artist, releasename, name, null);
    }

    /**
     * Returns a detail page URL, not an image URL. Without an index, MP3 downloads are tried
     * before music at each endpoint. Returns the first non-null result, or null after all six
     * endpoints.
     */
    public String searchImageUrlOfType(String artists, String releaseName, String trackName, AmazonSearchIndex searchIndex) {
        String url = null;
        for (AmazonEndpoint e : AmazonEndpoint.valuesForLocale()) {
            // Reset so that a result from an earlier endpoint is never carried forward.
            url = null;
            if (searchIndex != null) {
                url = searchDetailPageUrl(artists, releaseName, trackName, e.getHost(), searchIndex);
            } else {
                url = lookupImageUrlForRegion(artists, releaseName, trackName, e.getHost());
            }
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * searches an image of a certain type
     * @param artists
     * @param releaseName 
     * @param trackName
     * @param searchIndex a type to search for. can be null, if you just want us to find one
     * @return 
     */
    public BufferedImage searchImageOfType(String artists, String releaseName, String trackName, AmazonSearchIndex searchIndex) {
        // Downloads from each endpoint in turn and stops at the first image that decodes. Returns
        // null if none does.
        BufferedImage img = null;
        AmazonEndpoint[] endpoints = AmazonEndpoint.valuesForLocale();
        for (AmazonEndpoint e : endpoints) {
            img = downloadImage(artists, releaseName, trackName, e.getHost(), searchIndex);
            if (img != null) {
                return img;
            }
        }
        return img;
    }

    public String searchFirstImageUrl(String artists, String releaseName, String trackName) {
        return searchFirstImageUrlOfType(artists, releaseName, trackName, null);
    }
    /**
     * looks up the image url only at the endpoint preferred for the locale.
     *
     * @param artists
     * @param releaseName
     * @param trackName
     * @param searchIndex
     */
    public String searchFirstImageUrlOfType(String artists, String releaseName, String trackName, AmazonSearchIndex searchIndex) {
        AmazonEndpoint[] endpoints = AmazonEndpoint.valuesForLocale();
        // The loop body returns on its first pass, so only the first endpoint is ever asked.
        for (AmazonEndpoint endpoint : endpoints) {
            return lookupImageUrl(artists, releaseName, trackName, endpoint.getHost(), searchIndex);
        }
        return null;
    }

    /**
     * downloads an image for a track using the Amazon Product Advertising API 
     * 
     * @param artists
     * @param releaseName
     * @param trackName
     * @param amazonRegion the host of the endpoint to ask
     * @param type the SearchIndex of the request; can be null
     */
    public BufferedImage downloadImage(String artists, String releaseName, String trackName, String amazonRegion, AmazonSearchIndex type) {
        // Returns null if no URL is found, if the download fails, or if ImageIO has no reader for
        // the format.
        BufferedImage img = null;
        String url = lookupImageUrl(artists, releaseName, trackName, amazonRegion, type);
        if (url != null) {
            try {
                // A malformed URL is also an IOException, so it ends up logged here as well.
                img = ImageIO.read(new URL(url));
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        return img;
    }

    /*
     * looks up the URL of an image; without a search index, MP3 downloads are tried before music
     * 
     * @returns the URL for the image of that track, or null if there is no such
     */
    public String lookupImageUrl(String artists, String releaseName, String trackName, String amazonRegion, AmazonSearchIndex searchIndex) {
        // An explicit index is searched alone. Null means MP3 downloads first, then music.
        if (searchIndex != null) {
            return searchMediumImageUrl(artists, releaseName, trackName, amazonRegion, searchIndex);
        }
        String url = searchMediumImageUrl(artists, releaseName, trackName, amazonRegion, AmazonSearchIndex.MP3DOWNLOADS);
        if (url == null) {
            url = searchMediumImageUrl(artists, releaseName, trackName, amazonRegion, AmazonSearchIndex.MUSIC);
        }
        return url;
    }

    public String lookupImageUrlAnyType(String artists, String releaseName, String trackName, String amazonRegion) {
        return lookupImageUrl(artists, releaseName, trackName, amazonRegion, null);
    }

    /**
     * searches an image for that track 
     *
     * @returns the URL for the image of the track, or null, if no suitable track was found
     */
    public String searchMediumImageUrl(String artists, String releaseName, String trackName, String amazonRegion, AmazonSearchIndex type) {
        // Despite the name, this returns the large image URL picked by parseImageUrl.
        if (type == null) {
            logger.info("no search type specified!");
            return null;
        }

        SolvaToEdition helper = null;
        try {
            // A new signing helper is built for each request, bound to this endpoint host and
            // these keys.
            helper = SolvaToEdition.create(amazonRegion, accessKey, secretKey);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed getting sign request helper", e);
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Version", "2011-11-01");
        params.put("AssociateTag", associateTag);
        params.put("Operation", "ItemSearch");
        params.put("SearchIndex", type.value);
        // Non-null parts are joined by commas and null parts are skipped. For example, artist "A",
        // no release and track "T" give "A,T". If all three are null, an empty Keywords value is
        // sent.
        String keywords = "";
        if (artists != null) {
            if (!keywords.isEmpty()) {
                keywords += ",";
            }
            keywords += artists;
        }
        if (releaseName != null) {
            if (!keywords.isEmpty()) {
                keywords += ",";
            }
            keywords += releaseName;
        }
        if (trackName != null) {
            if (!keywords.isEmpty()) {
                keywords += ",";
            }
            keywords += trackName;
        }
        System.out.println("keywords = " + keywords);
        params.put("Keywords", keywords);
        // Sorting by sales rank makes Item[1], the only item the XPaths read, the best seller.
        params.put("Sort", "salesrank");
        params.put("ResponseGroup", "Images");
        // A null result from signing is treated as "no result", the same as a failed lookup.
        final String requestUrl = helper.sign(params);
        if (requestUrl == null) {
            logger.warning("Failed signing request url!");
            return null;
        }
        return parseImageUrl(requestUrl);
    }

    /**
     * looks up the detail page url for a region; tries multiple search Types 
     * @param artists
     * @param folderName
     * @param name
     * @param amazonRegion
     * @return the detail page url, or null, if there is no such
     */
    public String lookupImageUrlForRegion(String artists, String folderName, String name, String amazonRegion) {
        // MUSIC is searched only when MP3DOWNLOADS finds nothing.
        String url = searchDetailPageUrl(artists, folderName, name, amazonRegion, AmazonSearchIndex.MP3DOWNLOADS);
        if (url == null) {
            url = searchDetailPageUrl(artists, folderName, name, amazonRegion, AmazonSearchIndex.MUSIC);
        }
        return url;
    }

    /**
     * searches the detail page for that track 
     *
     * @returns the URL of the detail page of the track, or null, if no suitable track was found
     */
    public String searchDetailPageUrl(String artists, String releaseName, String trackName, String amazonRegion, AmazonSearchIndex type) {

        if (type == null) {
            logger.info("no search type specified!");
            return null;
        }

        SolvaToEdition helper = null;
        try {
            helper = SolvaToEdition.create(amazonRegion, accessKey, secretKey);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed getting sign request helper", e);
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Version", "2011-11-01");
        params.put("AssociateTag", associateTag);
        params.put("Operation", "ItemSearch");
        params.put("SearchIndex", type.value);
        String keywords = "";
        if (artists != null) {
            if (!keywords.isEmpty()) {
                keywords += ",";
            }
            keywords += artists;
        }
        if (releaseName != null) {
            if (!keywords.isEmpty()) {
                keywords += ",";
            }
            keywords += releaseName;
        }
        if (trackName != null) {
            if (!keywords.isEmpty()) {
                keywords += ",";
            }
            keywords += trackName;
        }
        params.put("Keywords", keywords);
        params.put("Sort", "salesrank");
        // "Small" is enough here because only DetailPageURL is read from the response.
        params.put("ResponseGroup", "Small");
        final String requestUrl = helper.sign(params);
        if (requestUrl == null) {
            logger.warning("Failed signing request url!");
            return null;
        }
        return parseDetailPageUrl(requestUrl);
    }

    private String parseDetailPageUrl(String url) {
        if (documentBuilder == null) {
            logger.warning("No XML Parser!");
            return null;
        }

        Document document = null;
        try {
            // The signed URL is passed as a URI, so the parser fetches the response over the
            // network itself.
            document = documentBuilder.parse(url);
        } catch (SAXException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        if (document == null) {
            logger.warning("Failed parsing XML to Document!");
            return null;
        }

        if (detailPageXPath == null) {
            logger.warning("xpath is null!");
            return null;
        }

        Object o = null;
        try {
            // String evaluation yields an empty string when no item matches, so that case becomes
            // null below.
            o = detailPageXPath.evaluate(document);
        } catch (XPathExpressionException e) {
            logger.log(Level.WARNING, "", e);
        }
        if (o == null || !(o instanceof String)) {
            return null;
        }
        String s = ((String) o).trim();
        return s.isEmpty() ? null : s;
    }

    // returns the url of the large image
    private String parseImageUrl(String url) {
        if (documentBuilder == null) {
            logger.warning("No XML Parser!");
            return null;
        }

        Document document = null;
        try {
            document = documentBuilder.parse(url);
        } catch (SAXException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        if (document == null) {
            logger.warning("Failed parsing XML to Document!");
            return null;
        }

        if (mediumImageXPath == null) {
            logger.warning("xpath is null!");
            return null;
        }
        if (largeImageXPath == null) {
            logger.warning("xpath is null!");
            return null;
        }

        Object o = null;
        try {
            o = largeImageXPath.evaluate(document);
        } catch (XPathExpressionException e) {
            logger.log(Level.WARNING, "", e);
        }
        if (o == null || !(o instanceof String)) {
            return null;
        }
        // Whitespace-only values are treated as not found.
        String s = ((String) o).trim();
        return s.isEmpty() ? null : s;
    }
}
