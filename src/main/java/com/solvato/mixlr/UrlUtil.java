/*
 * URL-encodes and decodes strings in UTF-8 and builds query strings. escape goes past URLEncoder's
 * form encoding: it turns the '+' used for spaces into %20, encodes '*' as %2A and leaves '~'
 * unencoded, and MixlrClient uses it for its query values. buildQuery and appendQuery join a map
 * into key=value pairs and add them to a URL.
 */
package com.solvato.mixlr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UrlUtil {
    private static final String EMPTY = "";
    private static final String ENCODING = "UTF-8";
    private static final String EQUALS = "=";
    private static final String AMPERSAND = "&";
    private static final char QUESTION_MARK = '?';
    private static final String ENCODING_ERROR_MESSAGE = String.format("Cannot find specified encoding: %s", ENCODING);
    /**
     * Applied in HashSet order, which doesn't matter: URLEncoder emits '+' only for spaces, since
     * a literal plus becomes %2B, so no replacement feeds another.
     */
    private static final Set<Replacement> REPLACEMENTS;

    static {
        Set<Replacement> replacements = new HashSet<Replacement>();
        replacements.add(new Replacement("*", "%2A"));
        replacements.add(new Replacement("+", "%20"));
        replacements.add(new Replacement("%7E", "~"));
        REPLACEMENTS = Collections.unmodifiableSet(replacements);
    }

    public static String buildQuery(Map<String, String> parameters) {
        // An empty map returns "" here because joinQuery's substring(1) would throw on an empty
        // buffer.
        return parameters.size() > 0 ? joinQuery(parameters) : EMPTY;
    }

    private static String joinQuery(Map<String, String> parameters) {
        StringBuffer query = new StringBuffer(parameters.size() * 20);
        for (String key : parameters.keySet()) {
            // Each pair starts with '&' and the first is cut off on return; a null value yields
            // the key alone, e.g. {a:"1", b:null} gives "a=1&b" in the map's key order.
            query.append(AMPERSAND).append(urlEncode(key));
            if (parameters.get(key) != null) {
                query.append(EQUALS).append(urlEncode(parameters.get(key)));
            }
        }
        return query.toString().substring(1);
    }

    /**
     * Example: "a b*~" is encoded to "a+b*%7E" and then becomes "a%20b%2A~".
     */
    public static String escape(String value) {
        String escaped = urlEncode(value);
        for (Replacement replacement : REPLACEMENTS) {
            escaped = replacement.apply(escaped);
        }
        return escaped;
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException(ENCODING_ERROR_MESSAGE, uee);
        }
    }

    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException(ENCODING_ERROR_MESSAGE, uee);
        }
    }

    public static String appendQuery(String url, Map<String, String> map) {
        String query = buildQuery(map);
        if (query.equals(EMPTY)) {
            return url;
        }
        // Joins with '&' when the URL already has a query, else with '?', e.g. "path?x=1" plus
        // {y:"2"} gives "path?x=1&y=2".
        String prefix = url + (url.indexOf(QUESTION_MARK) != -1 ? AMPERSAND : QUESTION_MARK);
        return prefix + query;
    }

    private static final class Replacement {

        private final String pattern;
        private final String replacement;

        Replacement(String pattern, String replacement) {
            this.pattern = pattern;
            this.replacement = replacement;
        }

        String apply(String value) {
            return value.replace(pattern, replacement);
        }
    }

}
