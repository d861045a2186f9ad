/*
 * Converts between path strings, File and URL for both Windows and Unix forms. toSafeURL
 * normalizes backslashes and drops a file: prefix. It then takes one of three routes: http text,
 * Windows drive paths, or anything else treated as a File. toFile converts the other way.
 * fileToURL builds on toSafeURL and turns its null into a MalformedURLException. The other methods
 * log failures and return null instead of throwing.
 */
package com.solvato.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * cross platform conversion between file and URLs
 *
 */
public class UrlConverter {

    private static final Logger logger = Logger.getLogger(UrlConverter.class.getName());

    private UrlConverter() {
        throw new IllegalStateException("UrlConverter class should not be instantiated");
    }

    /**
     * Converts a String into a safe URL.
     * 
     * <p>Handles various input formats (file:, http, Windows drive letters).
     * Encodes spaces in http URLs as %20 if nothing is encoded yet.</p>
     * 
     * @param uri The input URI/file path (can contain spaces, file:, http or Windows paths)
     * @return A valid URL instance or null in case of errors
     */
    public static URL toSafeURL(String uri) {
        if (uri == null) return null;
        try {
            // E.g. "C:\Music\a b.mp3" becomes "C:/Music/a b.mp3".
            String cleanUri = uri.replace("\\", "/");

            if (cleanUri.startsWith("file:")) {
                // Only the five characters "file:" are removed, so following slashes stay, e.g.
                // "file:/home/u/a.mp3" becomes "/home/u/a.mp3".
                cleanUri = cleanUri.substring(5);
            }

            if (cleanUri.startsWith("http")) {
                if (!cleanUri.contains("%")) {
                  cleanUri = cleanUri.replace(" ", "%20");
                }
                return java.net.URI.create(cleanUri).toURL();
            }

            // "C:/Music/a b.mp3" becomes the path "/C:/Music/a b.mp3". The multi-argument URI
            // constructor quotes the space, giving file:/C:/Music/a%20b.mp3.
            if (cleanUri.matches("^[a-zA-Z]:/.*")) {
                // Windows absolute path (drive letter)
                return new java.net.URI("file", null, "/" + cleanUri, null).toURL();
            }

            // toURI makes relative paths absolute against the working directory.
            return new File(cleanUri).toURI().toURL();

        } catch (Exception e) {
            logger.log(Level.WARNING, "Konnte URL nicht erzeugen für: " + uri, e);
            return null;
        }
    }
    
    /**
     * Converts a URL into a File instance.
     * 
     * <p>Strips the leading slash before a Windows drive letter. If the URL cannot be
     * converted to a URI, the decoded file part of the URL is used.</p>
     * 
     * @param url The URL instance to convert
     * @return A File instance or null if the url is null
     */
    public static File toFile(URL url) {
        if (url == null) return null;
        try {
            // url.toURI throws for unencoded characters such as spaces, and File(URI) throws for
            // non-file schemes or an authority part. Both cases fall back to the decoded file
            // part.
            File file = new File(url.toURI());
            String path = file.getPath();
            // E.g. "/C:/x" becomes "C:/x".
            if (path.startsWith("/") && path.length() > 2 && path.charAt(2) == ':') {
                return new File(path.substring(1));
            }
            return file;
        } catch (Exception e) {
            String filePath = url.getFile();
            try {
                // URLDecoder decodes %XX escapes and also turns '+' into a space.
                filePath = java.net.URLDecoder.decode(filePath, java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception ex) {
                logger.warning("Konnte Pfad nicht dekodieren: " + filePath);
            }

            if (filePath.startsWith("/") && filePath.length() > 2 && filePath.charAt(2) == ':') {
                filePath = filePath.substring(1);
            }

            return new File(filePath);
        }
    }

    /**
     * Converts a file to URL object with absolut path
     *
     * @param inputFile the source file
     * @return the URL or null if the input file is null
     * @throws MalformedURLException if the conversion failed
     */
    public static URL fileToURL(File inputFile) throws MalformedURLException {
        if (inputFile == null) {
            return null;
        }
        
        URL result = toSafeURL(inputFile.getAbsolutePath());
        
        // This branch only logs at FINER and does not change the result.
        if (HC_OS.isWindows() && result != null) {
            if (result.getPath().startsWith("/")) {
                logger.finer("URL path starts with '/' on Windows (expected in modern Java): " + result.getPath());
            }
        }
        
        if (result == null) { 
            throw new MalformedURLException("Conversion failed for: " + inputFile);
        }
        return result;
    }

    
}
