/*
 * Builds signed request URLs for the Amazon product search. sign copies and sorts the parameters,
 * adds the access key and a GMT timestamp, encodes them and signs the canonical string with one
 * HMAC shared by all calls.
 */
package com.solvato.amazon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the requests of the Amazon product search (signature version 2): the parameters, with the
 * access key and a timestamp added, are sorted and URL-encoded, and their HMAC-SHA256 under the
 * secret key is appended as "Signature".
 */
public class SolvaToEdition {

    private static final String REQUEST_URI = "/onca/xml";

    private final String endpoint;
    private final String accessKey;
    private final Mac mac;

    private SolvaToEdition(String endpoint, String accessKey, String secretKey)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // Lowercased once, because the same host text goes into both the signed string and the
        // URL.
        this.endpoint = endpoint.toLowerCase();
        this.accessKey = accessKey;
        // The key is set once; doFinal resets the Mac, so the same instance can sign the next
        // request.
        mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    }

    public static SolvaToEdition create(String endpoint, String accessKey, String secretKey)
            throws NoSuchAlgorithmException, InvalidKeyException {
        return new SolvaToEdition(endpoint, accessKey, secretKey);
    }

    /** The signed request URL for the parameters. */
    public String sign(Map<String, String> params) {
        // TreeMap orders the keys by String.compareTo. The added keys overwrite caller entries of
        // the same name, and a null key makes the copy throw. Example: {Operation=ItemSearch,
        // Keywords=a b} gives AWSAccessKeyId, Keywords, Operation, Timestamp.
        SortedMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.put("AWSAccessKeyId", accessKey);
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; the time is
        // UTC to the second.
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        timestamp.setTimeZone(TimeZone.getTimeZone("GMT"));
        sorted.put("Timestamp", timestamp.format(new Date()));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        // Example: GET, the host, /onca/xml and
        // AWSAccessKeyId=...&Keywords=a%20b&Operation=ItemSearch&Timestamp=... joined by newlines.
        String toSign = "GET\n" + endpoint + "\n" + REQUEST_URI + "\n" + query;
        String signature;
        // Mac is not thread-safe, so concurrent sign calls take turns on it.
        synchronized (mac) {
            signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        }
        // The Base64 signature is encoded again because it can contain +, / and =.
        return "http://" + endpoint + REQUEST_URI + "?" + query + "&Signature=" + encode(signature);
    }

    /** RFC 3986 encoding: spaces as %20, '~' kept. */
    private static String encode(String value) {
        // URLEncoder gives '+' for a space, leaves '*' as is and encodes '~'; the replacements
        // turn these into %20, %2A and ~. A null value becomes an empty string.
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
